/*
 * Creates folder trees and removes them by depth-first deletion.
 */
package com.tellavo.mediaplayer.utils;

import java.io.File;

/**
 * 文件夹的创建与删除。
 */
public class LocalMediaFileUtil {

    /**
     * 创建文件夹（连同不存在的上级文件夹）。
     */
    public static boolean creatFolder(String path) {
        File dir = new File(path);
        // An existing folder returns true without calling mkdirs, which would return false for it.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除文件夹及其中的全部内容。
     */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted first because a non-empty folder cannot be deleted.
                // listFiles is null for plain files, which ends the recursion.
                delete(child);
            }
        }
        return file.delete();
    }
}
