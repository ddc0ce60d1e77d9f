/*
 * Pairs a category id with its display name in a Serializable value, so it can be put into an
 * Intent extra.
 */
package com.tellavo.mediaplayer.bean;

import java.io.Serializable;

/**
 * 电台分类。
 */
public class FmProgramInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String categoryId;
    private String name;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
