/*
 * Stand-in for the Baidu cloud player SDK's player interface (com.baidu.cloud.media.player), which
 * no registry serves. BDCloudMediaPlayer implements it over android.media.MediaPlayer.
 */
package com.baidu.cloud.media.player;

public interface IMediaPlayer {

    String getDataSource();

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
