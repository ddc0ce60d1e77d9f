/*
 * Hosts the FM radio screen: a tab for each program category, a play/pause bar, a replay popup and
 * an exit dialog. onCreate builds the views and listeners, then loadData fetches the categories on
 * a worker thread and posts message 1000 to uiHandler, which fills the tab adapter and starts the
 * first program. Tab pages report play and pause through the FmInterface callbacks onItemPlay and
 * onItemPause, which share typePosition, programPosition, channel and name with the bar, the popup
 * and resumeFm. Selection lives as checked flags on the FmGroupInfo items held by FmData, and
 * setTablayoutPage rebuilds the pages so they redraw those flags. Playback itself goes through
 * static FmHandlerService calls aimed at FmHandlerAudioService.
 */
package com.tellavo.mediaplayer.fm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.FmGroupInfo;
import com.tellavo.mediaplayer.bean.FmProgramInfo;
import com.tellavo.mediaplayer.cache.FileMemoryCache;
import com.tellavo.mediaplayer.cache.IFileMemoryCache;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.reawrd.GiveRewardActivity;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.TimeUtil;
import com.yingyongduoduo.ad.ADControl;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class FmAudioActivity extends FragmentActivity implements IData, FmInterface {

    private ProgressDialog loadingDialog;
    private Context context;
    private View la_menu, include, la_play, la_pause, v_jintian, v_mingtian, v_zuotian, llCancel;
    private LinearLayout la_dialog, la_jintian, la_mingtian, la_zuotian;
    private TextView tv_jintian, tv_mingtian, tv_zuotian, tvRight, tvBroadcastingName, tvProgramName;
    /**
     * Categories in tab order, filled by the worker thread in loadData; after setData,
     * tablayoutAdapter holds this same list object.
     */
    private List<FmProgramInfo> fmBeans = new ArrayList<>();
    private LinearLayout llReturn;
    /**
     * channel and name belong to the program last started by onItemPlay and parameterize the
     * replay fragments; channelTmp is the channel the popup last showed, so show() resets its tab
     * only when the channel changed.
     */
    private String channel = "", name = "", channelTmp = "";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TablayoutAdapter tablayoutAdapter;
    private FragmentManager mFragmentManager;
    /**
     * Replay fragments keyed by channel plus tab index, reused when the popup switches back to a
     * tab; emptied in onDestroy.
     */
    private IFileMemoryCache<Fragment> memoryCache = new FileMemoryCache<Fragment>();
    /**
     * Category index and program index of the current program, starting at 0,0; they index fmBeans
     * and the FmData program list of that category.
     */
    private int typePosition = 0, programPosition = 0;
    private ADControl adControl = new ADControl();


    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * delivers to the main looper and handleMessage may touch views.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:// FM categories loaded, start playing the first program
                    hideProgress();
                    // A message that arrives after the screen is destroyed is ignored.
                    if (tablayoutAdapter != null && !isDestroyed()) {
                        tablayoutAdapter.setData(fmBeans);
                        // Plays only if the first category has a program. It starts item 0,0,
                        // which matches the initial typePosition and programPosition, so
                        // onItemPlay has no other item to uncheck.
                        if (hasProgram()) {
                            onItemPlay(FmData.getInstance(context).getFmNodesBeans(fmBeans.get(0).getCategoryId()).get(0), 0, 0);
                        }
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_audio);
        context = this;
        initView();
        setOnclick();
        loadData();
    }

    /**
     * Only clears the checked flag; typePosition and programPosition stay, so the play button
     * resumes this same program.
     */
    @Override
    public void onItemPause(FmGroupInfo info, int group, int position) {
        FmData.getInstance(context).getFmNodesBeans(fmBeans.get(group).getCategoryId()).get(position).setChecked(false);
        setTablayoutPage();
        tvBroadcastingName.setTextColor(getResources().getColor(R.color.gray_text_color));
        tvProgramName.setTextColor(getResources().getColor(R.color.gray_text_color));
        pauseFm();
    }

    /**
     * 暂停播放某个广播
     */
    private void pauseFm() {
        FmHandlerService.pause(context, FmHandlerAudioService.class);
        la_pause.setVisibility(View.GONE);
        la_play.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemPlay(FmGroupInfo info, int group, int position) {
        // The new item is checked first and the previous one unchecked only if it differs, so a
        // repeat tap on the same item is not checked and then unchecked again.
        FmData.getInstance(context).getFmNodesBeans(fmBeans.get(group).getCategoryId()).get(position).setChecked(true);
        if (typePosition != group || programPosition != position) {
            FmData.getInstance(context).getFmNodesBeans(fmBeans.get(typePosition).getCategoryId()).get(programPosition).setChecked(false);
            typePosition = group;
            programPosition = position;
        }
        // Stops the current stream before the new one is requested.
        FmHandlerService.pause(context, FmHandlerAudioService.class);
        // channel and name feed show() and changeFragment, so the replay popup follows the program
        // started here.
        channel = info.getChannelId();
        name = info.getName();
        tvBroadcastingName.setText(fmBeans.get(group).getName());
        tvBroadcastingName.setTextColor(getResources().getColor(R.color.colorTheme));
        tvProgramName.setText(info.getName());
        tvProgramName.setTextColor(getResources().getColor(R.color.colorTheme));
        setTablayoutPage();
        playFm(info);
    }

    private void playFm(FmGroupInfo info) {

        // An item without a live URL is still checked and shown as current, but nothing plays and
        // the play and pause buttons keep their state.
        if (!TextUtils.isEmpty(info.getLiveUrl())) {
            FmHandlerService.play(context, FmHandlerAudioService.class, info, FmHandlerService.PLAY_TYPE_LIVE);
            la_play.setVisibility(View.GONE);
            la_pause.setVisibility(View.VISIBLE);
        }
    }

    private void setTablayoutPage() {
        // Setting the adapter again makes ViewPager drop its pages and ask getItem for new ones,
        // so each list redraws the checked flags; setAdapter moves back to the first page, which
        // is why the saved index is restored.
        int position = mViewPager.getCurrentItem();
        mViewPager.setAdapter(tablayoutAdapter);
        mViewPager.setCurrentItem(position);
    }

    /**
     * Closes the popup, keeps the current program checked and plays info's replay URL as
     * PLAY_TYPE_BACK; typePosition and programPosition are left unchanged.
     */
    @Override
    public void onRewind(FmGroupInfo info, int position) {
        dismiss();
        FmData.getInstance(context).getFmNodesBeans(fmBeans.get(typePosition).getCategoryId()).get(programPosition).setChecked(true);
        setTablayoutPage();
        FmHandlerService.pause(context, FmHandlerAudioService.class);
        // Shows the program name and the replay title on two lines, while the broadcasting name
        // keeps the category set by onItemPlay.
        tvProgramName.setText(info.getName() + "\n" + info.getTitle());
        tvBroadcastingName.setTextColor(getResources().getColor(R.color.colorTheme));
        tvProgramName.setTextColor(getResources().getColor(R.color.colorTheme));
        // As in playFm, without a replay URL nothing plays and the buttons keep their state.
        if (!TextUtils.isEmpty(info.getReplayUrl())) {
            FmHandlerService.play(context, FmHandlerAudioService.class, info, FmHandlerService.PLAY_TYPE_BACK);
            la_play.setVisibility(View.GONE);
            la_pause.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        // The spinner is cancelable, so the user may close it before data arrives; message 1000
        // still calls hideProgress.
        showProgress("", "加载中...", true);
        // Fetches the category list on a worker thread and hands off to the main thread through
        // message 1000, sent only after fmBeans is filled.
        new Thread(() -> {
            fmBeans.clear();
            Looper.prepare();
            fmBeans.addAll(FmData.getInstance(context).getFmTypeBeans());
            uiHandler.sendEmptyMessage(1000);
        }).start();
    }

    /**
     * 继续播放当前广播
     */
    private void resumeFm() {
        // Resumes the item at typePosition and programPosition without reloading its URL. Until
        // categories with a program have arrived there is nothing to resume.
        if (!hasProgram()) {
            return;
        }
        // Re-checks the item, since onItemPause cleared its flag.
        FmData.getInstance(context).getFmNodesBeans(fmBeans.get(typePosition).getCategoryId()).get(programPosition).setChecked(true);
        FmHandlerService.resume(context, FmHandlerAudioService.class);
        la_pause.setVisibility(View.VISIBLE);
        la_play.setVisibility(View.GONE);
        tvBroadcastingName.setTextColor(getResources().getColor(R.color.colorTheme));
        tvProgramName.setTextColor(getResources().getColor(R.color.colorTheme));
        setTablayoutPage();
    }

    /**
     * Whether the current category has the current program. typePosition and programPosition
     * change only to a program that exists, so this is false only before one has loaded.
     */
    private boolean hasProgram() {
        return typePosition < fmBeans.size() && programPosition < FmData.getInstance(context).getFmNodesBeans(fmBeans.get(typePosition).getCategoryId()).size();
    }

    private void setOnclick() {
        // The title bar's return button skips the popup check that back has and only toggles the
        // exit dialog.
        llReturn.setOnClickListener(v -> {
            if (isDialogShow()) {
                dismissFinishDialog();
            } else {
                showFinishDialog();
            }
        });
        View llRight = findViewById(R.id.llRight);
        // llRight is shown only when AppConfig.isShowDs() is true and opens GiveRewardActivity.
        llRight.setVisibility(AppConfig.isShowDs() ? View.VISIBLE : View.GONE);
        llRight.setOnClickListener(v -> startActivity(new Intent(context, GiveRewardActivity.class)));
        la_menu.setOnClickListener(v -> showRewind());
        // Pauses the item at typePosition and programPosition by the same path a list item uses.
        la_pause.setOnClickListener(v -> onItemPause(FmData.getInstance(context).getFmNodesBeans(fmBeans.get(typePosition).getCategoryId()).get(programPosition), typePosition, programPosition));
        la_play.setOnClickListener(v -> resumeFm());
        llCancel.setOnClickListener(v -> dismiss());
        // Each popup tab highlights its own title and shows the replay list for index 0, 1 or 2,
        // which changeFragment turns into a date through TimeUtil.getDateByPosition.
        la_zuotian.setOnClickListener(v -> {
            clickTitle(R.id.la_zuotian);
            changeFragment(0);
        });
        la_jintian.setOnClickListener(v -> {
            clickTitle(R.id.la_jintian);
            changeFragment(1);
        });
        la_mingtian.setOnClickListener(v -> {
            clickTitle(R.id.la_mingtian);
            changeFragment(2);
        });
    }

    private void initView() {
        mTabLayout = findViewById(R.id.mTabLayout);
        mViewPager = findViewById(R.id.mViewPager);
        TextView textView = findViewById(R.id.tvTitle);
        textView.setText("FM调频");
        tvRight = findViewById(R.id.tvRight);
        tvRight.setText("打赏");
        tvBroadcastingName = findViewById(R.id.tvBroadcastingName);
        tvProgramName = findViewById(R.id.tvProgramName);
        PublicUtil.setTextViewBold(tvProgramName);
        llReturn = findViewById(R.id.llReturn);
        la_dialog = findViewById(R.id.la_dialog);
        include = findViewById(R.id.include);
        // The play bar controls sit in the included layout and the replay tabs in include_dialog,
        // so they are looked up inside those views.
        la_menu = include.findViewById(R.id.la_menu);
        la_play = include.findViewById(R.id.la_play);
        la_pause = include.findViewById(R.id.la_pause);
        View popView = findViewById(R.id.include_dialog);
        la_zuotian = popView.findViewById(R.id.la_zuotian);
        la_jintian = popView.findViewById(R.id.la_jintian);
        la_mingtian = popView.findViewById(R.id.la_mingtian);
        tv_zuotian = popView.findViewById(R.id.tv_zuotian);
        tv_jintian = popView.findViewById(R.id.tv_jintian);
        tv_mingtian = popView.findViewById(R.id.tv_mingtian);
        v_zuotian = popView.findViewById(R.id.v_zuotian);
        v_jintian = popView.findViewById(R.id.v_jintian);
        v_mingtian = popView.findViewById(R.id.v_mingtian);
        llCancel = popView.findViewById(R.id.llCancel);
        mFragmentManager = getSupportFragmentManager();
        tablayoutAdapter = new TablayoutAdapter(mFragmentManager);
        // The adapter starts with an empty list until setData; setupWithViewPager builds the tabs
        // from getPageTitle.
        mViewPager.setAdapter(tablayoutAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void showRewind() {
        if (isPopShow()) {
            dismiss();
        } else {
            show();
        }
    }

    private boolean isShow = false;

    public void show() {
        isShow = true;
        la_dialog.setVisibility(View.VISIBLE);
        // Reopening the popup for the same channel keeps the tab last chosen. Example: the popup
        // showed channel "c7", onItemPlay then sets channel to "c9", so the next show() selects
        // tab 1 and uses cache key "c91".
        if (!channel.equals(channelTmp)) {
            channelTmp = channel;
            clickTitle(R.id.la_jintian);
            changeFragment(1);
        }
    }

    public void dismiss() {
        isShow = false;
        la_dialog.setVisibility(View.GONE);
    }

    public boolean isPopShow() {
        return isShow;
    }

    /**
     * 切换标题
     */
    private void clickTitle(int id) {
        // Highlights the underline and text of the matching id and resets the other two; an id
        // matching none resets all three.
        if (id == R.id.la_zuotian) {
            v_zuotian.setBackgroundColor(context.getResources().getColor(R.color.colorTheme));
            tv_zuotian.setTextColor(context.getResources().getColor(R.color.colorTheme));
        } else {
            v_zuotian.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
            tv_zuotian.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        if (id == R.id.la_jintian) {
            v_jintian.setBackgroundColor(context.getResources().getColor(R.color.colorTheme));
            tv_jintian.setTextColor(context.getResources().getColor(R.color.colorTheme));
        } else {
            v_jintian.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
            tv_jintian.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        if (id == R.id.la_mingtian) {
            v_mingtian.setBackgroundColor(context.getResources().getColor(R.color.colorTheme));
            tv_mingtian.setTextColor(context.getResources().getColor(R.color.colorTheme));
        } else {
            v_mingtian.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
            tv_mingtian.setTextColor(context.getResources().getColor(R.color.text_color));
        }
    }

    /**
     * 切换fragment
     */
    private void changeFragment(int position) {
        Fragment fragment;
        // The key is the channel string with the index appended; channel "c7" with index 2 gives
        // "c72", so each channel keeps up to three cached fragments.
        if (memoryCache.containsKey(channel + position)) {
            fragment = memoryCache.get(channel + position);
        } else {
            // A new fragment gets the date for this index and this activity as its callback.
            fragment = new FmListenBackFragment(channel, name, TimeUtil.getDateByPosition(position), position, this);
            memoryCache.put(channel + position, fragment);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pop_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 显示进度条
     */
    private void showProgress(String title, String message, boolean b) {
        // One dialog is reused; its title, message and cancelable flag are set on every call, and
        // show() is skipped if it is already visible.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(b);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private AlertDialog alertDialog;

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("退出后将不能收听FM电台");
        builder.setCancelable(true);
        // Stops playback and the service, then closes the screen.
        builder.setNegativeButton("不再收听", (dialog, which) -> {
            FmHandlerService.stop(context, FmHandlerAudioService.class);
            FmHandlerService.stopService(context);
            finish();
        });
        builder.setPositiveButton("后台收听", (dialog, which) -> {
            // Sends the task to the background without finishing, and nothing here stops playback.
            moveTaskToBack(true);
        });
        alertDialog = builder.create();
    }

    /**
     * 判断对话框是否显示
     */
    public boolean isDialogShow() {
        // The exit dialog is built lazily by whichever of the three dialog methods runs first.
        if (alertDialog == null) {
            initDialog();
        }
        return alertDialog.isShowing();
    }

    /**
     * 显示对话框
     */
    public void showFinishDialog() {
        if (alertDialog == null) {
            initDialog();
        }
        alertDialog.show();
    }

    /**
     * 对话框隐藏
     */
    public void dismissFinishDialog() {
        if (alertDialog == null) {
            initDialog();
        }
        alertDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad view is requested again each time the screen returns.
        adControl.addAdNew(findViewById(R.id.AdLinearLayout), this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the replay popup and otherwise toggles the exit dialog; super is never
        // called, so back alone never finishes the screen.
        if (isPopShow()) {
            dismiss();
        } else {
            if (isDialogShow()) {
                dismissFinishDialog();
            } else {
                showFinishDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops cached replay fragments and clears the FmData singleton; playback is not stopped
        // here.
        memoryCache.clear();
        FmData.getInstance(context).clear();
    }


    /**
     * If an FmAudioFragment for the current category is attached, the toggle goes through it so
     * onItemPlay or onItemPause runs; otherwise the checked flag and playback change directly.
     */
    private void setItemPlayAndPause(boolean play) {
        FmAudioFragment fragment = getPlayFragment();
        if (fragment == null || fragment.fmProgramInfo == null) {
            FmGroupInfo bean = FmData.getInstance(context).getFmNodesBeans(fmBeans.get(typePosition).getCategoryId()).get(programPosition);
            bean.setChecked(play);
            if (play) {
                playFm(bean);
            } else {
                pauseFm();
            }
        } else {
            fragment.onPlayAndPause(programPosition, play);
        }
    }

    /**
     * Returns the index of the first program whose name equals the shown program text minus its
     * first three characters, or 0 when none matches; the text needs at least three characters or
     * substring throws.
     */
    private int getPlayProgramPostion(int typePosition) {
        List<FmGroupInfo> list = FmData.getInstance(context).getFmNodesBeans(fmBeans.get(typePosition).getCategoryId());
        String name = tvProgramName.getText().toString().substring(3);
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Walks the fragment manager's fragments in order and returns the first whose category id
     * matches the current category, or null if none does.
     */
    private FmAudioFragment getPlayFragment() {
        mFragmentManager = getSupportFragmentManager();
        String categoryId = fmBeans.get(typePosition).getCategoryId();
        for (Fragment fragment : mFragmentManager.getFragments()) {
            FmAudioFragment f = (FmAudioFragment) fragment;
            if (f.fmProgramInfo.getCategoryId().equals(categoryId)) {
                return f;
            }
        }
        return null;
    }

    class TablayoutAdapter extends FragmentStatePagerAdapter {

        /**
         * Empty until setData; afterwards it is the same list object as the activity's fmBeans.
         */
        private List<FmProgramInfo> fmBeans = new ArrayList<>();

        public void setData(List<FmProgramInfo> list) {
            fmBeans = list;
            notifyDataSetChanged();
        }

        public TablayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FmAudioFragment.newInstance(position, fmBeans.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fmBeans.get(position).getName();
        }

        @Override
        public int getCount() {
            return fmBeans.size();
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged discard and recreate every page, so setData
         * refreshes all tabs.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
