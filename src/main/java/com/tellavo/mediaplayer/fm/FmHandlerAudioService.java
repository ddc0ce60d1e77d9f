/*
 * Plays an FM station's live or replay stream from a floating-window service, using a shared
 * BDCloudMediaPlayer. The base service calls the play, pause, resume, stop, seek and restart hooks
 * here, one for each incoming command. onCreate sizes the window from the screen height and builds
 * the player with its listeners. playFm then resets the player, sets the chosen URL and prepares
 * asynchronously, and the prepared callback starts playback. A one-second timer counts seekProcess
 * while playback runs and is stopped on pause, stop, incomplete buffering and destroy.
 */
package com.tellavo.mediaplayer.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.FmGroupInfo;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.Logger;
import com.tellavo.windows.StandOutWindow;
import com.tellavo.windows.Window;
import com.tellavo.windows.WindowStandOutFlags;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class FmHandlerAudioService extends FmHandlerService implements IData {

    /**
     * Shared by every timer task; while it is true, ticks do not count.
     */
    private static boolean isTimerWait = false;

    /**
     * Static, so a single player is shared across instances; onCreate replaces it and onDestroy
     * releases it.
     */
    private static BDCloudMediaPlayer player;

    private Context context;

    /**
     * The station passed to the last playFm call.
     */
    private FmGroupInfo fmNodesBean;

    public FmHandlerAudioService() {
    }

    private int heightPixels;
    private int widthPixels;

    private final String time = "";

    private int winHeight;

    // 播放状态 直播/回播
    private String type = "";

    /**
     * The stream URL chosen by the last playFm call; restartFm reuses it.
     */
    private String url = "";

    private final String duration = "0";

    private final int position = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();

        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;

        // Float division of the screen height by 1280. For example, a 1920 px screen gives 1.5 and
        // a window height of 300 px, while a 1280 px screen gives 200 px.
        bili = heightPixels / baseHeight;
        winHeight = (int) (bili * 200);
        initPlayer();
    }

    private final float baseHeight = 1280F;
    private float bili = 1;

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        player = new BDCloudMediaPlayer(context);

        // Time is counted only while the buffer is full: any percentage below 100 stops the timer,
        // and a later 100 starts a fresh one.
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(IMediaPlayer player, int percent) {
                if (percent == 100) {
                    startTimer();
                } else {
                    stopTimer();
                }
            }
        });

        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Playback begins as soon as the prepareAsync call in playFm or restartFm
                // completes.
                player.start();
                System.out.println("准备完成:" + mp.getDataSource());
                startTimer();
            }
        });

        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {// 播放完成
                System.out.println("播放完成:" + mp.getDataSource());
                // The message depends only on the play type from the last playFm call.
                if (PLAY_TYPE_LIVE.equals(type)) {
                    Toast.makeText(context, "节目正在维护，暂时不能播放哦", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "已经播放完了或者不支持回播哦", Toast.LENGTH_SHORT).show();
                }
            }
        });

        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                System.out.println("fm setOnErrorListener");
                return false;
            }
        });

    }

    @Override
    public String getAppName() {

        return PublicUtil.getAppName();
    }

    @Override
    public int getAppIcon() {
        try {
            // Falls back to the bundled icon when the app info cannot be read.
            return PublicUtil.getAppInfo().applicationInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable.icon;
    }

    @SuppressWarnings("unused")
    @Override
    public void createAndAttachView(int id, RelativeLayout contentView) {
        Logger.debug("createAndAttachView");

        View layout = LayoutInflater.from(context).inflate(R.layout.fm_buttom, null, true);

        LinearLayout menu_share = (LinearLayout) layout.findViewById(R.id.la_xia);

        // Full width, with the scaled height computed in onCreate.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, winHeight);
        layout.setLayoutParams(layoutParams);
        // add it to the window
        contentView.addView(layout);

    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {

        StandOutLayoutParams params = new StandOutLayoutParams(id, 1, 1,
                0, 0);
        return params;
    }

    @Override
    public int getFlags(int id) {
        return super.getFlags(id)
                // 关闭按钮不可点击
                | WindowStandOutFlags.FLAG_DECORATION_CLOSE_DISABLE

                // window边界聚焦取消
                | WindowStandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE

                // 最大化 最小化
                | WindowStandOutFlags.FLAG_DECORATION_MAXIMIZE_DISABLE

                // 去掉标题栏
                | WindowStandOutFlags.FLAG_DECORATION_TITLE_DISABLE

                // resize 无效
                | WindowStandOutFlags.FLAG_DECORATION_RESIZE_DISABLE

                // 隐藏
                | WindowStandOutFlags.FLAG_WINDOW_HIDE_ENABLE;
    }

    @Override
    protected void playFm(FmGroupInfo fmNodesBean, String type) {
        this.type = type;
        this.fmNodesBean = fmNodesBean;
        // Any type other than live, including null, uses the replay URL.
        if (PLAY_TYPE_LIVE.equals(type)) {
            url = fmNodesBean.getLiveUrl();
        } else {
            url = fmNodesBean.getReplayUrl();
        }

        // Restarts the elapsed-seconds count for the new stream.
        seekProcess = 0;

        // Recreates the player if onDestroy released it.
        if (player == null) {
            player = new BDCloudMediaPlayer(context);
        }
        System.out.println("fm url :" + url);
        // Stop and reset return the player to its idle state, so a new data source can be set.
        player.stop();
        player.reset();
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
            // If the URL is rejected, the player stays reset with no source and nothing plays.
            return;
        }
        player.prepareAsync();
    }

    @Override
    protected boolean isPlayFm() {
        if (player != null && player.isPlaying()) {

            return true;
        }

        return false;
    }

    @Override
    protected void pauseFm() {
        if (player != null) {
            player.pause();
            // Stopping the timer freezes seekProcess at its current count.
            stopTimer();
        }
    }

    @Override
    protected void resumeFm() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    protected void stopFm() {
        if (player != null) {
            player.stop();
            stopTimer();
        }
    }

    @Override
    protected void seekTo(int position) {
        // Live streams cannot seek, so the request is dropped.
        if (PLAY_TYPE_LIVE.equals(type)) {
            return;
        }
        if (player != null) {
            player.pause();
            // Seeks 200 ms after pausing, then plays on. The Handler posts to the looper of the
            // calling thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The player is gone if the service was destroyed meanwhile.
                    if (player != null) {
                        player.seekTo(position);
                        player.start();
                    }
                }
            }, 200);
        }
    }

    private boolean isLive() {
        return PLAY_TYPE_LIVE.equals(type);
    }

    @Override
    protected int getWindowWidth() {
        return widthPixels;
    }

    @Override
    protected int getWindowHeight() {
        return winHeight;
    }

    @Override
    protected void restartFm() {
        // Reloads the stored URL from scratch. The base class calls this when the system restarts
        // the sticky service with a null intent after playback had been requested.
        if (player != null) {
            player.stop();
            player.reset();
            try {
                player.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            player.prepareAsync();
        }
    }

    /**
     * Both objects are recreated on each start, because a cancelled java.util.Timer or TimerTask
     * cannot be scheduled again.
     */
    private Timer timer;
    private MyTimerTask timerTask;

    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new MyTimerTask();
        }
        // start the timer
        timerTask.start();
        // The first tick comes after one second and then one per second, so seekProcess tracks
        // elapsed playing seconds.
        timer.schedule(timerTask, 1 * 1000, 1 * 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            // Also sets the shared wait flag, so a tick that is already running does not count.
            timerTask.stop();
            timerTask = null;
        }
    }

    /**
     * Seconds counted by the timer task; playFm sets it back to zero.
     */
    private int seekProcess = 0;

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not on the main thread.
            if (!isTimerWait) {
                seekProcess++;
            }
        }

        public void start() {
            isTimerWait = false;
        }

        public void stop() {
            isTimerWait = true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static player is freed with the service; onCreate makes a new one.
        stopTimer();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; callers reach the service only through startService commands.
        return null;
    }

}
