/*
 * Builds the discover screen: a grid of online video platforms taken from
 * AppConfig.onlineMenuInfos, plus rows for local files, recommendations, rewards, settings and
 * more. initView binds each row to this fragment's onClick and shows or hides the recommend,
 * reward and more rows from AppConfig flags. It then creates the adapter and fills it through
 * initData. Tapping a grid cell passes its platform to jumpVideo, which opens OnlineMediaActivity;
 * each other row starts its own activity, opens the settings dialog or shows a toast.
 */
package com.tellavo.mediaplayer.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.LocalFilesActivity;
import com.tellavo.mediaplayer.activity.OnlineMediaActivity;
import com.tellavo.mediaplayer.activity.RecommendationActivity;
import com.tellavo.mediaplayer.adapter.OnlineMediaMenuAdapter;
import com.tellavo.mediaplayer.bean.OnlineVideoMenuInfo;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.dialog.SettingDialog;
import com.tellavo.mediaplayer.fm.FmAudioActivity;
import com.tellavo.mediaplayer.reawrd.GiveRewardActivity;
import com.tellavo.mediaplayer.reawrd.RewardGiveRankingActivity;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.ToastUtil;
import com.yingyongduoduo.ad.bean.VideoBean;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragmentView implements IData , View.OnClickListener {


    private OnlineMediaMenuAdapter mAdapter;
    private List<OnlineVideoMenuInfo> datas = new ArrayList<>();

    private View rlRecommend, rlMore ;

    /**
     * Must run after mAdapter exists, which initView ensures by calling it last. Each configured
     * VideoBean becomes one menu entry whose two drawables are picked by platform; any unlisted
     * platform gets the generic app icon with the youku conversion image.
     */
    private void initData(){
        for (VideoBean videoBean : AppConfig.onlineMenuInfos) {
            switch (videoBean.platform) {
                case "iqiyi":
                    datas.add(new OnlineVideoMenuInfo(videoBean.name, videoBean.platform, R.drawable.ic_menu_aiqiyi, R.drawable.aiqiyi_conversion));
                    break;
                case "youku":
                    datas.add(new OnlineVideoMenuInfo(videoBean.name, videoBean.platform, R.drawable.youku_logo, R.drawable.youku_conversion));
                    break;
                case "leshi":
                    datas.add(new OnlineVideoMenuInfo(videoBean.name, videoBean.platform, R.drawable.ic_menu_leshi, R.drawable.leshi_conversion));
                    break;
                default:
                    datas.add(new OnlineVideoMenuInfo(videoBean.name, videoBean.platform, R.drawable.icon, R.drawable.youku_conversion));
                    break;
            }
        }
        mAdapter.setDatas(datas);

    }

    @Override
    protected void initView(View view) {
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        // The header shows the app's own icon resource, read from its application info.
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);

        View tvGiveReward = view.findViewById(R.id.tvGiveReward);
        tvGiveReward.setOnClickListener(this);

        View ivSetting = view.findViewById(R.id.ivSetting);
        ivSetting.setOnClickListener(this);

       View llFm =  view.findViewById(R.id.llFm);
        // The FM row is always hidden here, so its listener and the llFm branch of onClick only
        // take effect if this visibility is changed.
        llFm.setVisibility(View.GONE);
        llFm.setOnClickListener(this);

        View rlLocalFile = view.findViewById(R.id.rlLocalFile);
        rlLocalFile.setOnClickListener(this);

        View rlReward = view.findViewById(R.id.rlReward);
        View rlRewardRanking = view.findViewById(R.id.rlRewardRanking);
        // Both reward rows, and below also the more row, follow AppConfig.isShowDs, the same flag
        // the base class uses for the title-bar reward link.
        rlReward.setVisibility(AppConfig.isShowDs()?View.VISIBLE:View.GONE);
        rlRewardRanking.setVisibility(AppConfig.isShowDs()?View.VISIBLE:View.GONE);
        rlReward.setOnClickListener(this);
        rlRewardRanking.setOnClickListener(this);

        rlRecommend = view.findViewById(R.id.rlRecommend);
        rlRecommend.setOnClickListener(this);

        rlMore = view.findViewById(R.id.rlMore);
        rlMore.setOnClickListener(this);

        rlRecommend.setVisibility(AppConfig.isShowSelfAD()?View.VISIBLE:View.GONE);
        rlMore.setVisibility(AppConfig.isShowDs()?View.VISIBLE:View.GONE);
        // The adapter callback receives the tapped position and item; only the item's platform is
        // used.
        mAdapter = new OnlineMediaMenuAdapter(context, (position, info) -> {
            jumpVideo(info.getPlatform());
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        initData();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRecommend:
                startActivity(new Intent(context, RecommendationActivity.class));
                break;
            case R.id.rlMore:
                ToastUtil.show(context, "敬请期待...");
                break;
            case R.id.rlLocalFile:
                startActivity(new Intent(context, LocalFilesActivity.class));
                break;
            case R.id.ivSetting:
                // A new SettingDialog is created on each tap.
                SettingDialog settingDialog = new SettingDialog(context);
                settingDialog.show();
                break;
            case R.id.tvGiveReward:
                startActivity(new Intent(context, GiveRewardActivity.class));
                break;
            case R.id.rlReward:
                startActivity(new Intent(context, GiveRewardActivity.class));
                break;
            case R.id.rlRewardRanking:
                startActivity(new Intent(context, RewardGiveRankingActivity.class));
                break;
            case R.id.llFm:
                Intent it = new Intent(context, FmAudioActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    /**
     * The platform travels under the key EXTRA_PLATFORM, which OnlineMediaActivity has to read
     * under the same key. Any result comes back to this fragment's onActivityResult with request
     * code 1001.
     */
    private void jumpVideo(String platform) {
        Intent it = new Intent(context, OnlineMediaActivity.class);
        it.putExtra("EXTRA_PLATFORM", platform);
        startActivityForResult(it, 1001);
    }
}
