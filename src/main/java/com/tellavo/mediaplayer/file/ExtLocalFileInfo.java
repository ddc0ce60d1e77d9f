/*
 * Carries only a path string; ExtVideoFinder.filterFile judges the file by that path alone.
 */
package com.tellavo.mediaplayer.file;

/**
 * 查找时交给 filterFile 判断的一个文件。
 */
public class ExtLocalFileInfo {

    private String path;

    public ExtLocalFileInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
