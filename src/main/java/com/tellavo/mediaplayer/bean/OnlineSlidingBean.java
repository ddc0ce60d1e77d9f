/*
 * Holds a channel group's id and name with no setters or constructor arguments, so the fields are
 * only filled reflectively when JSON is parsed into it.
 */
package com.tellavo.mediaplayer.bean;

import java.io.Serializable;

/**
 * 在线视频的一个频道分组（Gson 由插件返回的 JSON 解析：id、name）。
 */
public class OnlineSlidingBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
