/*
 * Builds every directory from the storage root that EnvironmentFile returns. The recovered video
 * and image directories sit under the recover directory.
 */
package com.tellavo.mediaplayer.file;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地媒体查找用的目录：查找的根目录，按路径分组的相册/QQ/微信目录（多个用 "," 分隔，与
 * ExtFileFinder 的 separator 相同），以及不进入的文件恢复目录。
 */
public class ExtPathUtil {

    public static List<String> getRootDirs() {
        List<String> rootDirs = new ArrayList<>();
        // Only the storage root, so a search from here covers all of external storage.
        rootDirs.add(EnvironmentFile.getSDPath());
        return rootDirs;
    }

    public static String getAlbumDirs() {
        return EnvironmentFile.getSDPath() + "/DCIM";
    }

    public static String getQQDirs() {
        String sd = EnvironmentFile.getSDPath();
        // Lists both capitalisations, since on a case-sensitive file system the folder may exist
        // under either; the two full paths are joined by a comma.
        return sd + "/Tencent/MobileQQ," + sd + "/tencent/MobileQQ";
    }

    public static String getWxDirs() {
        String sd = EnvironmentFile.getSDPath();
        // Three candidate locations, joined by commas in the same way.
        return sd + "/Tencent/MicroMsg," + sd + "/tencent/MicroMsg," + sd + "/Android/data/com.tencent.mm/MicroMsg";
    }

    public static String getFileRecoverDir() {
        return EnvironmentFile.getSDPath() + "/FileRecover";
    }

    public static String getRecoveredVideoDir() {
        return getFileRecoverDir() + "/video";
    }

    public static String getRecoveredImageDir() {
        return getFileRecoverDir() + "/image";
    }
}
