/*
 * Plays one local file at a time with a BDCloudMediaPlayer drawn on a SurfaceView, and builds the
 * list the user can switch to. initView binds the controls, builds the playlist, creates the
 * player with its prepared and completion listeners, starts the first file and starts a
 * once-a-second progress updater. The prepared flag is the shared gate: play() clears it, the
 * prepared listener sets it, and seeking, play/pause, speed changes, the progress display and
 * saveHistory all check it. The playlist, speed and screen-mode dialogs report back through
 * onSelectPlay, onPlaySpeed and onScreenSize; onPause saves history and pauses, and onDestroy
 * stops the updater and releases the player.
 */
package com.tellavo.mediaplayer.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.bean.FavoriteBean;
import com.tellavo.mediaplayer.bean.HistoryBean;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.db.DBHelper;
import com.tellavo.mediaplayer.dialog.OnPlaylistDialog;
import com.tellavo.mediaplayer.dialog.PlayerScreenModeDialog;
import com.tellavo.mediaplayer.dialog.PlayerSpeedDialog;
import com.tellavo.mediaplayer.utils.LocalMediaDataUtil;
import com.tellavo.mediaplayer.utils.ScreenUtils;
import com.tellavo.mediaplayer.utils.TextContentUtil;
import com.tellavo.mediaplayer.utils.ToastUtil;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 本地视频/音频播放器。EXTRA_DATA 是要播放的文件，EXTRA_PROGRESS 是开始位置（毫秒）。
 * 播放列表：EXTRA_PLAY_TYPE 为 0/1 时是 EXTRA_GROUP_NAME 分组的文件，为 2 时是播放历史（按 EXTRA_LIST_SORT 排序）。
 * 离开页面或换播别的文件时，把播放进度写进播放历史。
 */
public class MediaPlayerActivity extends BaseActivity implements IData, SurfaceHolder.Callback,
        OnPlaylistDialog.PlayerListDialogListener, PlayerSpeedDialog.PlayerSpeedSettingDialogListener,
        PlayerScreenModeDialog.PlayerSettingDialogListener {

    /**
     * 倍速对话框的 0..3
     */
    private static final float[] SPEEDS = {0.5f, 1.0f, 1.5f, 2.0f};

    private BDCloudMediaPlayer player;
    private SurfaceView surfaceView;
    private TextView tvPlay, tvCurrent, tvTotal, tvSpeed;
    private SeekBar seekBar;

    private DownloadInfo info;
    private int playType;
    /**
     * Same order as the list shown in the playlist dialog, so a dialog position indexes straight
     * into it.
     */
    private List<DownloadInfo> playList = new ArrayList<>();
    /**
     * 播放历史列表时与 playList 一一对应，换播时从这里取进度；分组列表时为 null。
     */
    private List<HistoryBean> histories;
    /**
     * Position in milliseconds to seek to once the current file is prepared; 0 starts from the
     * beginning.
     */
    private long startProgress;
    private boolean prepared;
    /**
     * Index into SPEEDS, not a factor: the default 1 means 1.0x. Kept across files so the prepared
     * listener can reapply it.
     */
    private int playSpeed = 1;
    private int screenSize = 0;

    private Handler handler = new Handler();
    /**
     * Re-posts itself every 1000 ms for the whole life of the activity and reads the player only
     * while prepared; the label gets whole seconds, e.g. 125400 ms becomes 125.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (prepared) {
                seekBar.setProgress((int) player.getCurrentPosition());
                tvCurrent.setText(TextContentUtil.getTime((int) (player.getCurrentPosition() / 1000)));
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_media_player;
    }

    @Override
    protected void initView() {
        surfaceView = findViewById(R.id.surfaceView);
        tvPlay = findViewById(R.id.tvPlay);
        tvCurrent = findViewById(R.id.tvCurrent);
        tvTotal = findViewById(R.id.tvTotal);
        tvSpeed = findViewById(R.id.tvSpeed);
        seekBar = findViewById(R.id.seekBar);
        surfaceView.getHolder().addCallback(this);
        tvPlay.setOnClickListener(this);
        tvSpeed.setOnClickListener(this);
        findViewById(R.id.tvPlaylist).setOnClickListener(this);
        findViewById(R.id.tvScreenMode).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The bar's maximum is the duration in milliseconds, so its progress is passed to
            // seekTo unchanged; drags before preparation are ignored.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (prepared) {
                    player.seekTo(seekBar.getProgress());
                }
            }
        });
        // Applies the default mode to the surface size; it touches only the view, so the player
        // need not exist yet.
        onScreenSize(screenSize);

        playType = getIntent().getIntExtra("EXTRA_PLAY_TYPE", 0);
        loadPlayList();

        player = new BDCloudMediaPlayer(context);
        // Runs for every file, not just the first: it sets the seek bar range, resumes at
        // startProgress and reapplies a non-default speed before starting.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            seekBar.setMax((int) player.getDuration());
            tvTotal.setText(TextContentUtil.getTime((int) (player.getDuration() / 1000)));
            if (startProgress > 0) {
                player.seekTo(startProgress);
            }
            if (playSpeed != 1) {
                player.setSpeed(SPEEDS[playSpeed]);
            }
            player.start();
            tvPlay.setText("暂停");
        });
        player.setOnCompletionListener(mp -> {
            // 播完回到开头，播放历史里的进度也就是 0
            player.seekTo(0);
            tvPlay.setText("播放");
        });
        // The player and its listeners must exist before this first play call.
        play((DownloadInfo) getIntent().getSerializableExtra("EXTRA_DATA"), getIntent().getLongExtra("EXTRA_PROGRESS", 0));
        handler.post(progressUpdater);
    }

    private void loadPlayList() {
        DBHelper dbHelper = DBHelper.getInstance(context);
        // History mode keeps histories alongside playList in the same order; group mode leaves
        // histories null, which onSelectPlay reads as start at 0.
        if (playType == 2) {
            // 与播放历史页面相同的排序：0 日期，1 名称，2 大小，3 类型
            int sort = getIntent().getIntExtra("EXTRA_LIST_SORT", 0);
            // Newest first, because b is compared to a. Example for sort 3: a video (type 0) comes
            // before an audio file (type 1), and two videos fall back to newest first.
            Comparator<HistoryBean> byDate = (a, b) -> Long.compare(b.getTime(), a.getTime());
            // Names use Chinese-locale collation; size sorts largest first; any sort value other
            // than 1, 2 or 3 falls back to date.
            Comparator<HistoryBean> comparator = sort == 1 ? (a, b) -> Collator.getInstance(Locale.CHINA).compare(a.getName(), b.getName())
                    : sort == 2 ? (a, b) -> Long.compare(b.getFileSize(), a.getFileSize())
                    : sort == 3 ? (a, b) -> a.getFileType() != b.getFileType() ? a.getFileType() - b.getFileType() : byDate.compare(a, b)
                    : byDate;
            histories = dbHelper.queryHistoryBeans();
            Collections.sort(histories, comparator);
            for (HistoryBean bean : histories) {
                playList.add(LocalMediaDataUtil.historyToDownloadBean(bean));
            }
        } else {
            playList = dbHelper.queryLocalVideoInfosBeGroupName(getIntent().getStringExtra("EXTRA_GROUP_NAME"));
        }
    }

    /**
     * Clears prepared so controls and saveHistory ignore the player until the new file is ready,
     * then resets the player and starts asynchronous preparation.
     */
    private void play(DownloadInfo item, long progress) {
        info = item;
        startProgress = progress;
        prepared = false;
        setTitle(getShowName(item));
        findViewById(R.id.tvAudio).setVisibility(item.getFileType() == 0 ? View.GONE : View.VISIBLE);
        tvPlay.setText("播放");
        player.reset();
        try {
            player.setDataSource(item.getDir());
            player.prepareAsync();
        } catch (IOException e) {
            // prepared stays false here, so the file is neither playable nor written to history.
            ToastUtil.show(context, "无法播放该文件");
        }
    }

    /**
     * Prefers name_cid and falls back to name when it is null or empty; the title and the playlist
     * dialog both use this.
     */
    private String getShowName(DownloadInfo item) {
        return TextUtils.isEmpty(item.getName_cid()) ? item.getName() : item.getName_cid();
    }

    /**
     * 记下当前文件的播放历史和进度（同一 vid 只有一条）；没能开始播放的文件不记。
     */
    private void saveHistory() {
        // A file that never finished preparing has no meaningful position, so nothing is written.
        if (!prepared) {
            return;
        }
        HistoryBean bean = new HistoryBean();
        bean.setVid(info.getVid());
        bean.setCid(info.getCid());
        bean.setName(info.getName());
        bean.setName_cid(info.getName_cid());
        bean.setFilePath(info.getDir());
        bean.setFileSize(info.getFileSize());
        bean.setFileType(info.getFileType());
        bean.setTime(System.currentTimeMillis());
        bean.setAllTime(info.getAllTime());
        // The current position in milliseconds becomes the resume point the next time this file is
        // chosen from history.
        bean.setProgress(player.getCurrentPosition());
        // Copied from the launching intent; it is null when the intent has no EXTRA_TYPE.
        bean.setType(getIntent().getStringExtra("EXTRA_TYPE"));
        bean.setPlatform(info.getPlatform());
        bean.setCid_scal_small(info.getCid_scal_small());
        bean.setCid_scal_big(info.getCid_scal_big());
        bean.setCid_thumbnail(info.getCid_thumbnail());
        bean.setCid_bigThumbnail(info.getCid_bigThumbnail());
        bean.setVid_thumbnail(info.getVid_thumbnail());
        bean.setVid_bigThumbnail(info.getVid_bigThumbnail());
        DBHelper.getInstance(context).insertOrUpdateHistoryBean(bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPlay:
                if (!prepared) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                    tvPlay.setText("播放");
                } else {
                    player.start();
                    tvPlay.setText("暂停");
                }
                break;
            case R.id.tvPlaylist:
                // getCurrentPlay gives the dialog the index of the playing file, or -1 when its
                // vid is not in the list.
                new OnPlaylistDialog(context, getFavoriteBeans(), playType, getCurrentPlay()).setListener(this).show();
                break;
            case R.id.tvSpeed:
                new PlayerSpeedDialog(context, playSpeed).setListener(this).show();
                break;
            case R.id.tvScreenMode:
                new PlayerScreenModeDialog(context, screenSize).setListener(this).show();
                break;
        }
    }

    private List<FavoriteBean> getFavoriteBeans() {
        List<FavoriteBean> beans = new ArrayList<>();
        for (DownloadInfo item : playList) {
            FavoriteBean bean = new FavoriteBean();
            bean.setName_cid(getShowName(item));
            bean.setFileSize(item.getFileSize());
            bean.setFileType(item.getFileType());
            bean.setAllTime(item.getAllTime());
            bean.setVid_thumbnail(item.getVid_thumbnail());
            bean.setVid_bigThumbnail(item.getVid_bigThumbnail());
            beans.add(bean);
        }
        return beans;
    }

    private int getCurrentPlay() {
        for (int i = 0; i < playList.size(); i++) {
            // Matches by vid rather than by object, because the first file comes from the intent
            // while playList holds objects built from the database.
            if (playList.get(i).getVid().equals(info.getVid())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onSelectPlay(int position, FavoriteBean play) {
        // Save first: play() replaces info and clears prepared, after which the old file's
        // position could no longer be recorded.
        saveHistory();
        // In history mode the chosen item resumes from its stored progress at the same index;
        // otherwise it starts at 0.
        play(playList.get(position), histories == null ? 0 : histories.get(position).getProgress());
    }

    @Override
    public void onPlaySpeed(int playSpeed) {
        // Stored even before preparation, so the prepared listener applies it when the file is
        // ready. Label example: index 2 shows 1.5X.
        this.playSpeed = playSpeed;
        if (prepared) {
            player.setSpeed(SPEEDS[playSpeed]);
        }
        tvSpeed.setText(SPEEDS[playSpeed] + "X");
    }

    /**
     * 0 为 16:9，1 为 4:3（按屏幕宽度），2 为铺满。
     */
    @Override
    public void onScreenSize(int screenSize) {
        this.screenSize = screenSize;
        // Example with a 1080 px wide screen: mode 0 gives 1080 x 607 (1080*9/16 rounded down),
        // mode 1 gives 1080 x 810, mode 2 fills the parent both ways.
        int width = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = screenSize == 2 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        params.height = screenSize == 0 ? width * 9 / 16 : screenSize == 1 ? width * 3 / 4 : ViewGroup.LayoutParams.MATCH_PARENT;
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved while the position is still current; onPause also comes before onDestroy, so
        // history is written before the player is released.
        saveHistory();
        if (prepared && player.isPlaying()) {
            player.pause();
            tvPlay.setText("播放");
        }
    }

    @Override
    protected void onDestroy() {
        // The updater is removed before release so it never queries a released player.
        handler.removeCallbacks(progressUpdater);
        player.release();
        super.onDestroy();
    }
}
