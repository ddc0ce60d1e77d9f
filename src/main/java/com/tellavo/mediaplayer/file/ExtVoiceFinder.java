/*
 * Reuses ExtVideoFinder unchanged apart from type code 1 and the audio kind, which change both the
 * filter and every group name.
 */
package com.tellavo.mediaplayer.file;

/**
 * 本地音频查找器：在整个手机存储里找音频文件，分组名与 LocalMediaVoiceFragment 存入的相同。
 */
public class ExtVoiceFinder extends ExtVideoFinder {

    public ExtVoiceFinder() {
        super(1, "音频");
    }
}
