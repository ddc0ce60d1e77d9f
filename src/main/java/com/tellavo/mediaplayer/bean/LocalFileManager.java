/*
 * Singleton helper for the file browser: getFiles turns one directory listing into LocalFileInfo
 * items, and getMimeDrawable maps a MimeType to an icon resource.
 */
package com.tellavo.mediaplayer.bean;

import com.tellavo.mediaplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件浏览：列出文件夹的内容，给文件类别配图标。
 */
public class LocalFileManager {

    private static final LocalFileManager INSTANCE = new LocalFileManager();

    public static LocalFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * 文件夹在前，文件在后，各按名称排序；读不了的文件夹为空。
     */
    public List<LocalFileInfo> getFiles(File dir) {
        List<LocalFileInfo> infos = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            // Any directory sorts before any file, and names are compared, ignoring case, only
            // when both entries are the same kind. So a folder "zeta" still sorts ahead of a file
            // "Alpha".
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                infos.add(new LocalFileInfo(file));
            }
        }
        return infos;
    }

    public int getMimeDrawable(LocalFileInfo.MimeType mimeType) {
        // Only AUDIO has its own icon here; IMAGE, VIDEO and OTHER all get the generic icon.
        return mimeType == LocalFileInfo.MimeType.AUDIO ? R.drawable.ic_file_audio : R.drawable.ic_file_other;
    }
}
