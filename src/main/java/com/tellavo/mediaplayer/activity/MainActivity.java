/*
 * Drives a four-tab bottom bar in which each text view selects one fragment: LocalMediaFragment,
 * WifiTransferFragment, HotSuperFragment or DiscoverFragment, all shown in one container. A click
 * or onResume goes through setCurrentClick. That method restyles the four tabs, then hides every
 * created fragment and adds or shows the chosen one in a single transaction, and finally records
 * the index for the next onResume. Fragments are created lazily and kept in fields, so switching
 * back reuses them. The activity also registers a receiver that forwards download broadcasts to
 * DownloaderFileService, and it routes back presses to in-page navigation or an ad call.
 */
package com.tellavo.mediaplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.download.DownloaderFileService;
import com.tellavo.mediaplayer.fragment.DiscoverFragment;
import com.tellavo.mediaplayer.fragment.HotFragment;
import com.tellavo.mediaplayer.fragment.HotSuperFragment;
import com.tellavo.mediaplayer.fragment.LocalMediaFragment;
import com.tellavo.mediaplayer.fragment.WifiTransferFragment;
import com.tellavo.mediaplayer.reawrd.manager.GiveRewardDialogManager;
import com.yingyongduoduo.ad.ADControl;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements IData {
    /**
     * Titles indexed by tab position 0 to 3; setTabSelection passes titleText[position] to
     * setTitle, so this order must match the indices used in onClick.
     */
    private String[] titleText=new String[]{"\u5f71\u97f3\u5e93","WIFI\u4f20\u8f93","\u70ed\u70b9\u8d44\u8baf","\u53d1\u73b0"};
    /**
     * Index of the shown tab; -1 until the first selection, which onResume maps to tab 0.
     */
    private int currentClick;
    private FragmentManager fragmentManager;
    /**
     * Reassigned by every setTabSelection and committed within that same call; it holds no meaning
     * between switches.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Each fragment field stays null until its tab is first chosen; non-null means it was added to
     * the container, so later selections only hide or show it.
     */
    private LocalMediaFragment localMediaFragment;
    private WifiTransferFragment wifiTransferFragment;
    private HotSuperFragment hotSuperFragment;
    private DiscoverFragment discoverFragment;

    private TextView tvOne=null;
    private TextView tvTwo=null;
    private TextView tvThree=null;
    private TextView tvFour=null;

    public MainActivity() {
        // -1 marks that no tab is chosen yet, letting the first onResume pick tab 0 while later
        // resumes keep the user's tab.
        currentClick=-1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAd();
    }

    DownLoadReceiver receiver;
    @Override
    protected void initView() {
        // Registered before the views are looked up; removeReceiver in onDestroy is the matching
        // unregister.
        initReceiver();
        fragmentManager=getSupportFragmentManager();
        tvOne=(TextView)findViewById(R.id.tvOne);
        tvTwo=(TextView)findViewById(R.id.tvTwo);
        tvThree=(TextView)findViewById(R.id.tvThree);
        tvFour=(TextView)findViewById(R.id.tvFour);

        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);

        // A hidden tab can't be clicked, so index 2 or 3 is then reached only if currentClick
        // already holds it.
        if (!AppConfig.isShowCpuWeb()) {
            tvThree.setVisibility(View.GONE);
        }

        if (!AppConfig.isShowOnlineVideo()) {
            tvFour.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume currentClick is -1, so tab 0 is selected; later resumes reapply the
        // saved index, which re-runs the fragment transaction and restyles the bar.
        setCurrentClick(currentClick==-1?0:currentClick);
        adControl.addAdNew((LinearLayout) findViewById(R.id.ad_layout), this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Maps each tab view id to the index shared by titleText, setImageViewAndTextChoice
            // and setTabSelection.
            case R.id.tvOne:
                setCurrentClick(0);
                break;
            case R.id.tvTwo:
                setCurrentClick(1);
                break;
            case R.id.tvThree:
                setCurrentClick(2);
                break;
            case R.id.tvFour:
                setCurrentClick(3);
                break;
        }
    }

    /**
     * All four tabs are reset to the default icon and grey text, then only the chosen one gets its
     * click icon and theme colour; an index outside 0-3 leaves every tab in the default style.
     */
    private void setImageViewAndTextChoice(int position) {
        //全部设置成未点击状态
        Drawable drawable1=getResources().getDrawable(R.drawable.ic_menu1_default);
        tvOne.setCompoundDrawablesWithIntrinsicBounds(null,drawable1,null,null);
        tvOne.setTextColor(Color.parseColor("#666666"));
        Drawable drawable2=getResources().getDrawable(R.drawable.ic_menu2_default);
        tvTwo.setCompoundDrawablesWithIntrinsicBounds(null,drawable2,null,null);
        tvTwo.setTextColor(Color.parseColor("#666666"));
        Drawable drawable3=getResources().getDrawable(R.drawable.ic_menu3_default);
        tvThree.setCompoundDrawablesWithIntrinsicBounds(null,drawable3,null,null);
        tvThree.setTextColor(Color.parseColor("#666666"));
        Drawable drawable4=getResources().getDrawable(R.drawable.ic_menu4_default);
        tvFour.setCompoundDrawablesWithIntrinsicBounds(null,drawable4,null,null);
        tvFour.setTextColor(Color.parseColor("#666666"));
        switch (position) {
            case 0:
                drawable1=getResources().getDrawable(R.drawable.ic_menu1_click);
                tvOne.setCompoundDrawablesWithIntrinsicBounds(null,drawable1,null,null);
                tvOne.setTextColor(getResources().getColor(R.color.colorTheme));
                break;
            case 1:
                drawable2=getResources().getDrawable(R.drawable.ic_menu2_click);
                tvTwo.setCompoundDrawablesWithIntrinsicBounds(null,drawable2,null,null);
                tvTwo.setTextColor(getResources().getColor(R.color.colorTheme));
                break;
            case 2:
                drawable3=getResources().getDrawable(R.drawable.ic_menu3_click);
                tvThree.setCompoundDrawablesWithIntrinsicBounds(null,drawable3,null,null);
                tvThree.setTextColor(getResources().getColor(R.color.colorTheme));
                break;
            case 3:
                drawable4=getResources().getDrawable(R.drawable.ic_menu4_click);
                tvFour.setCompoundDrawablesWithIntrinsicBounds(null,drawable4,null,null);
                tvFour.setTextColor(getResources().getColor(R.color.colorTheme));
                break;
        }
    }

    /**
     * 切换点击
     */
    private void setCurrentClick(int currentClick) {
        setImageViewAndTextChoice(currentClick);
        setTabSelection(currentClick);
        // The field is written only after the switch, so it always names the tab whose fragment
        // was last shown; onBackPressed and onResume read it.
        this.currentClick=currentClick;
    }

    private void setTabSelection(int position) {
        // A fresh transaction for each switch: every known fragment is hidden first and only the
        // chosen one is added or shown, so one fragment is visible after the commit.
        fragmentTransaction=fragmentManager.beginTransaction();

        //先把所有的Fragment隐藏
        highFragment(fragmentTransaction);

        // position must be 0-3, because titleText is indexed before the switch; a larger value
        // throws ArrayIndexOutOfBoundsException here.
        setTitle(titleText[position]);

        switch (position) {
            case 0:
                //判断是否初始化过
                if (localMediaFragment==null){
                    //初始化一个Fragment并添加数据
                    localMediaFragment=new LocalMediaFragment();
                    fragmentTransaction.add(R.id.fragmentContainer,localMediaFragment);
                }else{
                    //显示出来
                    fragmentTransaction.show(localMediaFragment);
                }
                break;
            case 1:
                if (wifiTransferFragment==null) {
                    wifiTransferFragment=new WifiTransferFragment();
                    fragmentTransaction.add(R.id.fragmentContainer,wifiTransferFragment);
                } else {
                    fragmentTransaction.show(wifiTransferFragment);
                }
                break;
            case 2:
                if (hotSuperFragment==null) {
                    hotSuperFragment= HotSuperFragment.getInstance(true);
                    fragmentTransaction.add(R.id.fragmentContainer,hotSuperFragment);
                } else {
                    fragmentTransaction.show(hotSuperFragment);
                }
                break;
            case 3:
                if (discoverFragment==null) {
                    discoverFragment=new DiscoverFragment();
                    fragmentTransaction.add(R.id.fragmentContainer,discoverFragment);
                } else {
                    fragmentTransaction.show(discoverFragment);
                }
                break;
        }
        // commit would throw if called after the activity saved its state; commitAllowingStateLoss
        // does not, but the switch may then be lost if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        hideKeyboard();
    }

    /**
     * Queues a hide for each fragment created so far; a null field was never added, so there is
     * nothing to hide.
     */
    private void highFragment(FragmentTransaction transaction) {
        if (localMediaFragment!=null) {
            transaction.hide(localMediaFragment);
        }
        if (wifiTransferFragment!=null) {
            transaction.hide(wifiTransferFragment);
        }
        if (hotSuperFragment!=null) {
            transaction.hide(hotSuperFragment);
        }
        if (discoverFragment!=null) {
            transaction.hide(discoverFragment);
        }
    }

    @Override
    public void onBackPressed() {
         // On tab 2 the current page of hotSuperFragment is asked whether it can go back; if so it
         // navigates within itself, otherwise adControl.showTPAD is called. super.onBackPressed is
         // never called in this method.
         if (currentClick==2) {
            if (hotSuperFragment!=null) {
                // The cast assumes the current page is a HotFragment; any other type throws
                // ClassCastException.
                HotFragment fragment= (HotFragment) hotSuperFragment.getFragment(hotSuperFragment.currentPage);
                if (fragment!=null) {
                    if (fragment.canGoBack()) {
                        fragment.goBack();
                    } else {
                        adControl.showTPAD(this);
                    }
                    return;
                }
            }
         }
        adControl.showTPAD(this);
    }

    private void initAd() {
        ADControl.InitGDTMuBanTP(this);
        ADControl.update(this);
        GiveRewardDialogManager.showDashangDialog(this);
    }

    private void initReceiver(){
        receiver=new DownLoadReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.duoduoapp.nbplayer.ACTION_DOWNLOAD");
        // only senders holding the app's signature permission (the app itself) reach it
        registerReceiver(receiver,filter,getPackageName()+".permission.DOWNLOAD",null);
    }

    private void removeReceiver(){
        if (receiver!=null){
            // Clearing the field makes a second call do nothing instead of unregistering twice,
            // which would throw IllegalArgumentException.
            unregisterReceiver(receiver);
            receiver=null;
        }
    }

    @Override
    protected void onDestroy() {
        removeReceiver();
        // Clearing the fields drops the activity's references to the fragments; the null checks
        // don't change the result.
        if (localMediaFragment!=null) {
            localMediaFragment=null;
        }
        if (wifiTransferFragment!=null) {
            wifiTransferFragment=null;
        }
        if (hotSuperFragment!=null) {
            hotSuperFragment=null;
        }
        if (discoverFragment!=null) {
            discoverFragment=null;
        }
        super.onDestroy();
    }

    /**
     * Inner class tied to this activity's lifetime: created and registered in initView,
     * unregistered in onDestroy.
     */
    class DownLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent==null){
                return;
            }
            // The download list and the EXTRA_TYPE int are copied into an explicit intent for
            // DownloaderFileService; getInt yields 0 when EXTRA_TYPE is absent.
            ArrayList downList= (ArrayList) intent.getSerializableExtra("EXTRA_DOWNINFO");
            Intent startIntent = new Intent();
            startIntent.setClass(context,DownloaderFileService.class);
            startIntent.putExtra("EXTRA_TYPE", intent.getExtras().getInt("EXTRA_TYPE"));
            startIntent.putExtra("EXTRA_DOWNINFO",downList);
            context.startService(startIntent);
        }
    }
}
