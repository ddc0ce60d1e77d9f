/*
 * Lets a logged-in user pick a product from a list fetched from the server, pay for it, and then
 * waits for the server to confirm the order. Replies come back as EventBus events handled on the
 * main thread. A List<ProductVO> event fills the list, a PayEventBus event starts polling the
 * order status, and a PayResultEventBus event shows the closing dialog. Both a confirmed payment
 * and the order-number dialog behind llRegainVip rewrite the user features in the cached login
 * data. Both then post the same success event, so they end in the same dialog.
 */
package com.tellavo.mediaplayer.reawrd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.BaseActivity;
import com.tellavo.mediaplayer.activity.LoginActivity;
import com.tellavo.mediaplayer.dialog.DialogRegainVip;
import com.tellavo.mediaplayer.dialog.DialogTextViewBuilder;
import com.tellavo.mediaplayer.eventbus.LoginEvent;
import com.tellavo.mediaplayer.eventbus.PayEventBus;
import com.tellavo.mediaplayer.eventbus.PayResultEventBus;
import com.tellavo.mediaplayer.pay.AppExecutors;
import com.tellavo.mediaplayer.pay.BaseDto;
import com.tellavo.mediaplayer.pay.CacheUtils;
import com.tellavo.mediaplayer.pay.DataResponse;
import com.tellavo.mediaplayer.pay.HttpUtils;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.PayDao;
import com.tellavo.mediaplayer.pay.common.dto.DashangDto;
import com.tellavo.mediaplayer.pay.common.dto.MergeFeatureFromOrderDto;
import com.tellavo.mediaplayer.pay.common.dto.OrderStatusDto;
import com.tellavo.mediaplayer.pay.common.vo.LoginVO;
import com.tellavo.mediaplayer.pay.common.vo.OrderVO;
import com.tellavo.mediaplayer.pay.common.vo.ProductVO;
import com.tellavo.mediaplayer.pay.common.vo.UserFeatureVO;
import com.tellavo.mediaplayer.pay.constants.PayTypeEnum;
import com.tellavo.mediaplayer.pay.interfaces.PayInterface;
import com.tellavo.mediaplayer.reawrd.adapter.MemberSearchPayAdapter;
import com.tellavo.mediaplayer.reawrd.util.GsonUtil;
import com.tellavo.mediaplayer.reawrd.util.NetStateUtils;
import com.tellavo.mediaplayer.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @effect 开通服务
 */
public class MemberSearchPayActivity extends BaseActivity implements View.OnClickListener {


    private View wechatPay;
    private View alipay;
    private ListView listView;
    private MemberSearchPayAdapter searchPayAdapter;
    private View payButton;
    /**
     * Starts as an empty ProductVO. initAdapter replaces it with the first product, and the
     * adapter's selection listener replaces it with whichever item is tapped.
     */
    private ProductVO currentBean = new ProductVO();
    private List<ProductVO> list;
    private TextView tvPay;

    /**
     * Controls the polling loop in getOrderStatus. It is set true before the loop starts and
     * cleared by the PAID, REFUNDED and CLOSED branches to stop it.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);

    @Override
    protected int layoutId() {
        return R.layout.activity_member_search_pay;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration comes before judgeLogin, so the product-list reply to getPayVipList can
        // reach PayVipBus.
        EventBus.getDefault().register(this);
        initView();
        judgeLogin();
    }


    /**
     * Also runs again from loginBus and from payVip, so each path goes through the same check.
     */
    private void judgeLogin() {
        if (!CacheUtils.isLogin()) {
            loginTip();
        } else {
            //获取vip列表数据
            getPayVipList();
        }
    }


    private void loginTip() {
        // The first button opens LoginActivity and the second finishes this activity.
        new DialogTextViewBuilder.Builder(context, "温馨提示", "当前页面需要登录才能操作，请您先登录", "登录")
                .isCancelable()
                .twoButton("退出").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                startActivity(new Intent(context, LoginActivity.class));
            }

            @Override
            public void twoClick() {
                finish();
            }
        }).build(false);
    }

    /**
     * Once a LoginEvent is posted, the check runs again and the product list is requested without
     * reopening the page.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginBus(LoginEvent loginEvent) {
        judgeLogin();
    }


    @Override
    protected void initView() {
        setTitle("开通服务");

        wechatPay = findViewById(R.id.wechatPay);
        alipay = findViewById(R.id.alipay);
        listView = (ListView) findViewById(R.id.recycler);
        tvPay = (TextView) findViewById(R.id.tvPay);
        payButton = findViewById(R.id.payButton);
        payButton.setOnClickListener(this);
        findViewById(R.id.llRegainVip).setOnClickListener(this);
    }

    /**
     * Nothing is returned here; the list arrives later as a List<ProductVO> event in PayVipBus,
     * which hides this progress indicator.
     */
    private void getPayVipList() {
        showProgress();
        PayInterface.getProductList();
    }

    /**
     * Receives any List<ProductVO> posted on the bus. A null or empty list disables the pay button
     * and offers a retry; otherwise the button is re-enabled and the adapter is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void PayVipBus(List<ProductVO> productVOList) {
        hideProgress();
        if (productVOList == null || productVOList.size() == 0) {
            notDataHint();
        } else {
            payButton.setClickable(true);
            list = productVOList;
            initAdapter();
        }
    }


    private void notDataHint() {
        // The button stays unclickable until a non-empty list arrives in PayVipBus.
        payButton.setClickable(false);

        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true).setPositiveButton("重试", (DialogInterface di, int i) -> {
                    getPayVipList();
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Builds a new adapter on each call and preselects the first product. For example, a first
     * price of 30 makes the label read "去开通 30元".
     */
    private void initAdapter() {
        searchPayAdapter = new MemberSearchPayAdapter(this, list);
        listView.setAdapter(searchPayAdapter);
        if (list != null && list.size() > 0) {
            // setChecked returns the product itself, so the checked item becomes currentBean.
            currentBean = list.get(0).setChecked(true);
            tvPay.setText("去开通 " + currentBean.getPrice() + "元");
        }
        searchPayAdapter.setOnDashangListener((ProductVO currentBean) -> {
            for (ProductVO bean : list) {
                // Uses reference comparison, so only the tapped instance stays checked and all
                // others are cleared.
                bean.setChecked(bean == currentBean);
            }

            this.currentBean = currentBean;

            searchPayAdapter.notifyDataSetChanged();
        });

        // The adapter reports an amount, and the label is rewritten in a different wording from
        // the initial one.
        searchPayAdapter.setMoneyChangListener((BigDecimal money) -> {
            tvPay.setText("开通授权 ￥" + String.valueOf(money));
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payButton:/*支付逻辑*/
                payVip();
                break;
            case R.id.llRegainVip:
                regainVip();
                break;
        }
    }

    /**
     * The dialog supplies an order number, and the request runs on a network thread. On success
     * the returned features replace those in the cached login data, the dialog is closed, and a
     * success event is posted that payResultEvent turns into the finishing dialog. On failure the
     * server message is shown and the dialog stays open.
     */
    private void regainVip() {
        new DialogRegainVip(context).setListener((orderNo, dialogRegainVip) -> {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<List<UserFeatureVO>> response = HttpUtils.getService(CommonApiService.class)
                        .mergeFeatureFromOrder(new MergeFeatureFromOrderDto(orderNo));

                // Switches back to the UI thread because dismissing the dialog and showing the
                // toast touch views.
                runOnUiThread(() -> {
                    if (response.success()) {
                        LoginVO loginVO = CacheUtils.getLoginData();
                        loginVO.setUserFeatures(response.getData());
                        CacheUtils.setLoginData(loginVO);

                        if (dialogRegainVip != null) {
                            dialogRegainVip.dismiss();
                        }

                        EventBus.getDefault().post(new PayResultEventBus().setSuccess(true));
                    } else {
                        ToastUtil.show(context, response.getMessage());
                    }
                });
            });
        }).show();
    }

    private void payVip() {
        // The checks run in order: no network (state 0), not logged in, then no products. Each one
        // stops before a payment is started.
        if (NetStateUtils.getNetworkState(this) == 0) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CacheUtils.isLogin()) {
            judgeLogin();
            return;
        }
        if (list == null || list.size() == 0) {
            notDataHint();
            return;
        }

        // When the adapter reports isOtherPay, both price and SKU come from the last item of the
        // adapter's list instead of currentBean. The two lines must use the same source so the SKU
        // matches the price.
        BigDecimal price = searchPayAdapter.isOtherPay() ? searchPayAdapter.getList().get(searchPayAdapter.getList().size() - 1).getPrice() : currentBean.getPrice();
        String payId = searchPayAdapter.isOtherPay() ? searchPayAdapter.getList().get(searchPayAdapter.getList().size() - 1).getSku() : currentBean.getSku();

        // A price of zero or less is rejected with a prompt to choose a plan.
        if (price.compareTo(BigDecimal.ZERO) <= 0) {
            Toast.makeText(this, "请选择会员", Toast.LENGTH_SHORT).show();
            return;
        }

        // The pay type passed is the constant ALIPAY_APP. The outcome comes back as a PayEventBus
        // event handled in payEvent.
        PayInterface.pay(this, payId, price, PayTypeEnum.ALIPAY_APP, GsonUtil.toJson(new DashangDto()), "");
    }


    @Override
    public void onDestroy() {
        // Clears the activity held by the PayDao singleton so it does not keep a reference to this
        // destroyed activity.
        PayDao.getInstance().setActivity(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    /**
     * The dialog cannot be cancelled. Its button sets RESULT_OK and finishes the activity for both
     * success and failure messages.
     */
    private void showPaySuccessDialog(String title, String content) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content).setCancelable(false).setPositiveButton("确定", (di, i) -> {
            setResult(RESULT_OK);
            finish();
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEventBus payEventBus) {
        // Only a successful payment leads to polling with its order number; otherwise the message
        // is shown as a toast.
        if (payEventBus.isSucceed()) {
            getOrderStatus(payEventBus.getOrderNo());
        } else {
            ToastUtil.show(context, payEventBus.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEventBus payResultEventBus) {
        // Hides the progress indicator shown by getOrderStatus or getPayVipList. A null event is
        // treated as a sync failure.
        hideProgress();
        if (payResultEventBus != null) {
            if (payResultEventBus.isSuccess()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", payResultEventBus.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新打开APP");
        }
    }


    /**
     * Shows a progress indicator that cannot be cancelled, then queries the order on a network
     * thread until a final status clears shouldLoading. PENDING waits 3 s before the next query.
     * For example, an order confirmed 7 s after the first query is seen on the fourth query, at
     * about 9 s.
     */
    private void getOrderStatus(String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...",false);
        shouldLoading.set(true);
        AppExecutors.runNetworkIO(() -> {
            //检查服务器最新数据
            CommonApiService service = HttpUtils.getService(CommonApiService.class);
            while (shouldLoading.get()) {
                DataResponse<OrderVO> response = service.orderStatus(new OrderStatusDto(orderNo));
                if (response.success()) {
                    // Statuses not listed here, and unsuccessful responses, leave the flag set, so
                    // the loop queries again.
                    switch (response.getData().getPayStatus()) {
                        case PENDING:
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                // An interruption is only printed, and the loop keeps going.
                                e.printStackTrace();
                            }
                            break;
                        case PAID:
                            // The flag is cleared first, so the loop ends after this pass whether
                            // or not the feature fetch succeeds.
                            shouldLoading.set(false);
                            // Refetches the features so the cached login data reflects the
                            // purchase before the success event is posted.
                            DataResponse<List<UserFeatureVO>> userFeatureResponse = service.userFeatures(new BaseDto());
                            if (userFeatureResponse.success()) {
                                LoginVO loginVO = CacheUtils.getLoginData();
                                loginVO.setUserFeatures(userFeatureResponse.getData());
                                CacheUtils.setLoginData(loginVO);
                                EventBus.getDefault().post(new PayResultEventBus().setSuccess(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEventBus().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEventBus().setSuccess(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEventBus().setSuccess(false).setResult("交易已关闭"));
                            break;
                    }
                }
            }
        });
    }


}
