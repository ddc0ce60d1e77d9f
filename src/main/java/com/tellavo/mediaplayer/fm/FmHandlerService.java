/*
 * Base for a floating-window service that plays FM stations and is controlled entirely through
 * startService commands. Static helpers such as play, pause and seekTo build an intent with an
 * action and extras, start the service with it and remember it as the current intent. The play and
 * resume helpers also show window 0, and finish hides it. onStartCommand maps each action to an
 * abstract playback hook and updates the static isPlaying flag; a null intent from a sticky
 * restart calls restartFm.
 */
package com.tellavo.mediaplayer.fm;

import android.content.Context;
import android.content.Intent;

import com.tellavo.mediaplayer.bean.FmGroupInfo;
import com.tellavo.windows.StandOutWindow;

/**
 * 电台 浮动小窗口
 */
public abstract class FmHandlerService extends StandOutWindow {

    /**
     * Set by any non-null command; it gates restartFm after a sticky restart of this instance.
     */
    private boolean isPlay = false;

    public static final String PLAY_FMNodesBean = "PLAY_FMNodesBean";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_RESUME = "ACTION_RESUME";
    public static final String ACTION_STOP = "ACTION_STOP";

    public static final String PLAY_TYPE = "PLAY_TYPE";
    public static final String PLAY_TYPE_LIVE = "PLAY_TYPE_LIVE";
    public static final String PLAY_TYPE_BACK = "PLAY_TYPE_BACK";

    public static final String PLAY_POSITION = "PLAY_POSITION";
    public static final String ACTION_SEEK = "ACTION_SEEK";

    /**
     * Global playing flag: true after play or resume, false after pause or stop, and unchanged by
     * seek.
     */
    public static boolean isPlaying = false;

    public static void play(Context context,
                            Class<? extends FmHandlerService> cls, FmGroupInfo fmGroupInfo, String playType) {

        // Shows window id 0 before sending the command.
        show(context, cls, 0);
        Intent intent = new Intent(context, cls).setAction(ACTION_PLAY)
                .putExtra(PLAY_FMNodesBean, fmGroupInfo).putExtra(PLAY_TYPE, playType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);

        // Remembered so that stopService can later stop the service with it.
        FmHandlerService.intent = intent;

    }

    public static void pause(Context context,
                             Class<? extends FmHandlerService> cls) {

        Intent intent = new Intent(context, cls).setAction(ACTION_PAUSE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);

        FmHandlerService.intent = intent;
    }

    public static void resume(Context context,
                              Class<? extends FmHandlerService> cls) {

        show(context, cls, 0);
        Intent intent = new Intent(context, cls).setAction(ACTION_RESUME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);

        FmHandlerService.intent = intent;
    }

    public static void stop(Context context,
                            Class<? extends FmHandlerService> cls) {

        Intent intent = new Intent(context, cls).setAction(ACTION_STOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);

        FmHandlerService.intent = intent;
    }

    public static void seekTo(Context context,
                              Class<? extends FmHandlerService> cls, int position) {

        Intent intent = new Intent(context, cls).setAction(ACTION_SEEK)
                .putExtra(PLAY_POSITION, position);

        context.startService(intent);

        FmHandlerService.intent = intent;
    }

    public static void finish(Context context,
                              Class<? extends FmHandlerService> cls) {
        finish(context, cls, false);
    }

    public static void finish(Context context,
                              Class<? extends FmHandlerService> cls, boolean hasStop) {

        // With hasStop, the stop command is sent before window 0 is hidden; otherwise no stop
        // command is sent.
        if (hasStop) {
            stop(context, cls);
        }

        hide(context, cls, 0);
    }

    public static void stopService(Context context) {
        // Does nothing until one of the helpers has sent a command.
        if (null == intent) {
            return;
        }
        context.stopService(getCurrentIntent());
    }

    /**
     * The last intent sent by any helper, whatever its action.
     */
    public static Intent intent = null;

    public static Intent getCurrentIntent() {
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            String action = intent.getAction();
            isPlay = true;
            // A running stream is stopped before the new one is prepared.
            if (ACTION_PLAY.equals(action)) {
                FmGroupInfo fmGroupInfo = (FmGroupInfo) intent
                        .getSerializableExtra(PLAY_FMNodesBean);
                String playtype = intent.getStringExtra(PLAY_TYPE);
                if (isPlayFm()) {
                    stopFm();
                }
                playFm(fmGroupInfo, playtype);
                isPlaying = true;
            } else if (ACTION_PAUSE.equals(action)) {
                pauseFm();
                isPlaying = false;
            } else if (ACTION_RESUME.equals(action)) {
                resumeFm();
                isPlaying = true;
            } else if (ACTION_STOP.equals(action)) {
                stopFm();
                isPlaying = false;
            } else if (ACTION_SEEK.equals(action)) {
                // A missing position defaults to 0.
                int position = intent.getIntExtra(PLAY_POSITION, 0);
                seekTo(position);
            }
        } else {
            // 结合根据 所发送的 Intent 为 null 的情况判断是否需要重启视频资源
            if (isPlay) {
                restartFm();
            }
        }

        // Sticky, so the system may restart the service after killing it and deliver a null
        // intent.
        return START_STICKY;
    }

    /**
     * By default this reports that nothing is playing, so ACTION_PLAY skips stopFm unless a
     * subclass overrides it.
     */
    protected boolean isPlayFm() {
        return false;
    }

    protected abstract void restartFm();

    protected abstract void stopFm();

    protected abstract void resumeFm();

    protected abstract void pauseFm();

    protected abstract void playFm(FmGroupInfo fmGroupInfo, String playtype);

    protected abstract void seekTo(int position);

    protected abstract int getWindowWidth();

    protected abstract int getWindowHeight();

}
