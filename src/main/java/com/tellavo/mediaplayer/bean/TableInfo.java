/*
 * Read-only holder for one column page; with no setters, title, pageId and scal are set only when
 * JSON is parsed into it. For example, a scal of 0.75 means a grid image 75 units tall for every
 * 100 wide.
 */
package com.tellavo.mediaplayer.bean;

import java.io.Serializable;

/**
 * 频道下的一个栏目页（Gson 由插件返回的 JSON 解析：title、pageId、scal 网格图片的高宽比）。
 */
public class TableInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String pageId;
    private float scal;

    public String getTitle() {
        return title;
    }

    public String getPageId() {
        return pageId;
    }

    public float getScal() {
        return scal;
    }
}
