/*
 * Distinguishes a pull-to-refresh load from an append load.
 */
package com.tellavo.mediaplayer.views;

/**
 * 列表加载方式：下拉刷新 / 上拉加载更多
 */
public enum LoadType {
    REFRESH, LOAD
}
