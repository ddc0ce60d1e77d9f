/*
 * Loads the DASHANG products into a three-column grid and keeps exactly one of them checked as
 * currentBean. pay() sends the anonymous nick and the trimmed wish as JSON extJson through
 * PayInterface.pay. The outcome returns through EventBus to payEvent on the main thread. EventBus
 * registration happens in initView and is undone in onDestroy, which also clears the activity held
 * by PayDao.
 */
package com.tellavo.mediaplayer.reawrd;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.BaseActivity;
import com.tellavo.mediaplayer.adapter.RewardCommodityAdapter;
import com.tellavo.mediaplayer.eventbus.PayEventBus;
import com.tellavo.mediaplayer.pay.AppExecutors;
import com.tellavo.mediaplayer.pay.BaseDto;
import com.tellavo.mediaplayer.pay.DataResponse;
import com.tellavo.mediaplayer.pay.HttpUtils;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.PayDao;
import com.tellavo.mediaplayer.pay.common.dto.DashangDto;
import com.tellavo.mediaplayer.pay.common.vo.ProductVO;
import com.tellavo.mediaplayer.pay.constants.PayTypeEnum;
import com.tellavo.mediaplayer.pay.interfaces.PayInterface;
import com.tellavo.mediaplayer.reawrd.manager.GiveRewardDialogManager;
import com.tellavo.mediaplayer.reawrd.util.GsonUtil;
import com.tellavo.mediaplayer.reawrd.util.NickSignUtil;
import com.tellavo.mediaplayer.reawrd.util.PreferenceUtils;
import com.tellavo.mediaplayer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * @effect 打赏：选金额，写祝福，以匿名昵称支付；支付完成后记下已打赏
 */
public class GiveRewardActivity extends BaseActivity {
    private RewardCommodityAdapter adapter;
    /**
     * getProducts replaces this list wholesale. The selection lambda reads the field each time it
     * runs, so it always walks the current products.
     */
    private List<ProductVO> list = new ArrayList<>();
    /**
     * Null until products load or a cell is tapped; pay() refuses to run while it is null.
     */
    private ProductVO currentBean;
    private EditText etWish;
    private String nick;

    @Override
    protected int layoutId() {
        return R.layout.activity_give_reward;
    }

    @Override
    protected void initView() {
        setTitle("打赏");
        EventBus.getDefault().register(this);
        // Read once per screen, so the name shown and the nick sent with the payment are the same.
        nick = NickSignUtil.getNickSign();
        ((TextView) findViewById(R.id.tvNick)).setText(nick);
        etWish = findViewById(R.id.etWish);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(context, 3));
        // Single choice: every product except the tapped one, compared by identity, is unchecked.
        // The whole grid is then redrawn.
        adapter = new RewardCommodityAdapter(context, list, (position, product) -> {
            for (ProductVO bean : list) {
                bean.setChecked(bean == product);
            }
            currentBean = product;
            adapter.notifyDataSetChanged();
        });
        recycler.setAdapter(adapter);
        findViewById(R.id.btnPay).setOnClickListener(v -> pay());
        getProducts();
    }

    private void getProducts() {
        showProgress();
        AppExecutors.runNetworkIO(() -> {
            // This is a blocking call on the network executor. The result is handled on the UI
            // thread below, because views and the adapter may only be touched there.
            DataResponse<List<ProductVO>> response = HttpUtils.getService(CommonApiService.class).products("DASHANG", new BaseDto());
            runOnUiThread(() -> {
                hideProgress();
                // An empty product list counts as a failure, so list.get(0) below never runs on an
                // empty list.
                if (response.success() && response.getData().size() > 0) {
                    list = response.getData();
                    // The first amount is preselected, and the value returned by setChecked
                    // becomes currentBean.
                    currentBean = list.get(0).setChecked(true);
                    adapter.setDatas(list);
                } else {
                    ToastUtil.show(context, "获取打赏金额失败");
                }
            });
        });
    }

    private void pay() {
        if (currentBean == null) {
            ToastUtil.show(context, "请选择打赏金额");
            return;
        }
        DashangDto dashangDto = new DashangDto();
        dashangDto.nickName = nick;
        // Surrounding spaces are dropped; an empty wish is sent as "".
        dashangDto.remark = etWish.getText().toString().trim();
        // 结果以 PayEventBus 回到 payEvent
        PayInterface.pay(this, currentBean.getSku(), currentBean.getPrice(), PayTypeEnum.ALIPAY_APP, GsonUtil.toJson(dashangDto), "");
    }

    /**
     * Receives every PayEventBus posted while this activity is registered, not only the one from
     * its own pay() call.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEventBus payEventBus) {
        if (payEventBus.isSucceed()) {
            // Written to the default preferences under the key GiveRewardDialogManager reads,
            // before the screen closes.
            new PreferenceUtils(context).setBooleanPreference(GiveRewardDialogManager.SP_DASHANG, true);
            ToastUtil.show(context, "打赏成功，感谢您的支持！");
            finish();
        } else {
            ToastUtil.show(context, payEventBus.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the activity that PayInterface.pay stored in PayDao, so it is not held after
        // destroy.
        PayDao.getInstance().setActivity(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
