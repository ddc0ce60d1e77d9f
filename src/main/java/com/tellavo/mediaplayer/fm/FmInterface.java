/*
 * Declares three callbacks that each take an FmGroupInfo and a position, with a group index for
 * play and pause, plus a three-value FM enum.
 */
package com.tellavo.mediaplayer.fm;

import com.tellavo.mediaplayer.bean.FmGroupInfo;

public interface FmInterface {

    public enum FM {
        live, back, yuyue
    }

    void onRewind(FmGroupInfo fmGroupInfo, int position);

    void onItemPlay(FmGroupInfo fmGroupInfo, final int group, final int position);

    void onItemPause(FmGroupInfo fmGroupInfo, final int group, final int position);

}
