/*
 * Immutable value for one local-file group row: the constructor sets name, total byte size, file
 * count and type, and only getters follow. DBHelper builds it from the file_group table and writes
 * it back there, where type 0 selects video groups and 1 audio groups.
 */
package com.tellavo.mediaplayer.bean;

import java.io.Serializable;

/**
 * 本地文件的一个分组（如“全部视频”“QQ音频”）：文件总大小、文件个数，type 0 视频，1 音频。
 */
public class LocalFileGroupingBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private long fileSize;
    private int count;
    private int type;

    public LocalFileGroupingBean(String name, long fileSize, int count, int type) {
        this.name = name;
        this.fileSize = fileSize;
        this.count = count;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
