/*
 * Robolectric tests that drive login, registration, the settings panel, buying and regaining VIP,
 * tipping, the daily tip prompt, the tip ranking, feedback, the about screen, the app wall and the
 * WeChat pay callback against StubServer, which is started once for the class. Direct calls
 * through HttpUtils' CommonApiService create accounts, orders and payments before a screen is
 * built. The screens answer on other threads, so await idles the main looper until a condition
 * holds. The static AccountApi.payAnswer flag is set true where a payment should succeed, and
 * @After resets it. The instance subscribes to EventBus only inside the WeChat test, to collect
 * PayEventBus posts.
 */
package com.tellavo.mediaplayer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.mediaplayer.AppHost;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.AboutActivity;
import com.tellavo.mediaplayer.activity.FeedbackActivity;
import com.tellavo.mediaplayer.activity.LoginActivity;
import com.tellavo.mediaplayer.activity.RecommendationActivity;
import com.tellavo.mediaplayer.activity.RegisterActivity;
import com.tellavo.mediaplayer.dialog.SettingDialog;
import com.tellavo.mediaplayer.eventbus.PayEventBus;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.dto.CreateOrderDto;
import com.tellavo.mediaplayer.pay.common.dto.OrderStatusDto;
import com.tellavo.mediaplayer.pay.common.dto.RegisterUserDto;
import com.tellavo.mediaplayer.pay.constants.Constant;
import com.tellavo.mediaplayer.pay.constants.PayTypeEnum;
import com.tellavo.mediaplayer.reawrd.GiveRewardActivity;
import com.tellavo.mediaplayer.reawrd.MemberSearchPayActivity;
import com.tellavo.mediaplayer.reawrd.RewardGiveRankingActivity;
import com.tellavo.mediaplayer.reawrd.manager.GiveRewardDialogManager;
import com.tellavo.mediaplayer.reawrd.util.PreferenceUtils;
import com.tellavo.mediaplayer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubserver.AccountApi;
import stubserver.StubServer;

/** The account, VIP, tip and app-wall screens against the stand-in server in this process. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * A new list per test, since JUnit creates a fresh instance for each test method.
     */
    private final List<PayEventBus> payEvents = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class and stopped after all tests; the feedback test stops and
        // restarts it partway through.
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void unpaid() {
        // Reset after every test so that a test setting payAnswer to true cannot make a later
        // test's payment succeed.
        ReflectionHelpers.setStaticField(AccountApi.class, "payAnswer", false);
    }

    @Subscribe
    public void onPay(PayEventBus event) {
        // Called for each PayEventBus post while this instance is registered, which happens only
        // in the WeChat test.
        payEvents.add(event);
    }

    /** Runs the main looper until done holds (the server answers on other threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of an idle and a 20 ms sleep, about ten seconds, giving server
        // threads time to post back.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails here if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private static boolean toast(String text) {
        // equals is called on the expected text, so an absent toast (null) gives false instead of
        // throwing.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static CommonApiService api() {
        // Calls return their response directly, so state made through them exists before the
        // screen under test asks for it.
        return HttpUtils.getService(CommonApiService.class);
    }

    private static void logIn(String name) {
        // The register result is ignored, so a name that is already registered still logs in.
        api().register(new RegisterUserDto(name, "secret1"));
        // The login data is stored through CacheUtils, the same place that isLogin and isVIP are
        // checked against later.
        CacheUtils.setLoginData(api().login(new RegisterUserDto(name, "secret1")).getData());
    }

    private static Activity host() {
        // A plain activity to host dialogs and to record the activities they start.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void registerThenLogInRefusingAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        // The register screen is built from the intent that tapping tvRegister recorded.
        ActivityController<RegisterActivity> rc = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        RegisterActivity register = rc.get();
        type(register, R.id.etUserName, "erin");
        type(register, R.id.etPassword, "secret1");
        type(register, R.id.etPasswordConfirm, "secret1");
        ((CheckBox) register.findViewById(R.id.cbProtocol)).setChecked(true);
        register.findViewById(R.id.btnRegister).performClick();
        // Registration success is seen as the screen finishing; its controller is then destroyed.
        await(register::isFinishing);
        rc.destroy();

        type(login, R.id.etUserName, "erin");
        type(login, R.id.etPassword, "wrong12");
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> toast("用户名或密码错误"));
        // A wrong password leaves no login stored.
        assertFalse(CacheUtils.isLogin());
        type(login, R.id.etPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        await(login::isFinishing);
        assertEquals("erin", CacheUtils.getLoginData().getUserName());
    }

    @Test
    public void settingsPanelShowsTheLoggedInNameLogsOutAndDeletesTheAccount() throws Exception {
        // The account exists on the server, but the login happens through the panel's own flow.
        api().register(new RegisterUserDto("fay", "secret1"));
        Activity host = host();
        SettingDialog panel = new SettingDialog(host);
        panel.show();
        TextView name = panel.findViewById(R.id.tvUsername);
        assertEquals("注册/登录", name.getText().toString());
        name.performClick();
        // Tapping the name recorded a LoginActivity intent, and that intent builds the login
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        type(login, R.id.etUserName, "fay");
        type(login, R.id.etPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // The panel's name label is expected to change to the user name once the login completes.
        await(() -> "fay".contentEquals(name.getText()));

        panel.findViewById(R.id.llExit).performClick();
        // tvDialogOne is the confirming choice of the two-button dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogOne).performClick();
        assertEquals("注册/登录", name.getText().toString());
        assertFalse(CacheUtils.isLogin());
        // The delete-account row is hidden while no one is logged in.
        assertEquals(View.GONE, panel.findViewById(R.id.llDeleteAccount).getVisibility());

        logIn("fay");
        panel.dismiss();
        // A new panel is built after logging in again through the API, so it reads the new login
        // state.
        panel = new SettingDialog(host);
        panel.show();
        panel.findViewById(R.id.llDeleteAccount).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogOne).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.etName)).setText("secret1");
        password.findViewById(R.id.tvConfirm).performClick();
        await(() -> !CacheUtils.isLogin());
        assertFalse(password.isShowing());
        assertEquals("注册/登录", text(panel.getWindow().getDecorView(), R.id.tvUsername));
        // After deletion, the same credentials no longer log in on the server.
        assertFalse(api().login(new RegisterUserDto("fay", "secret1")).success());
        panel.dismiss();
    }

    @Test
    public void regainingVipTakesAPaidOrderAndRefusesAnUnknownOne() throws Exception {
        ReflectionHelpers.setStaticField(AccountApi.class, "payAnswer", true);
        // The order is created and paid with no login, so no account holds it until it is
        // regained.
        String orderNo = api().createOrder(new CreateOrderDto("vip_month", null, PayTypeEnum.ALIPAY_APP, "{}")).getData().getOrderNo();
        api().payOrder(new OrderStatusDto(orderNo)); // paid with no one logged in: no account holds it
        logIn("gus");
        SettingDialog panel = new SettingDialog(host());
        panel.show();
        panel.findViewById(R.id.llRegainVip).performClick();
        Dialog regain = ShadowDialog.getLatestDialog();
        regain.findViewById(R.id.tvConfirm).performClick();
        // An empty number is refused on the spot with a toast, so no await is needed.
        assertTrue(toast("商户单号不能为空"));
        TextView number = regain.findViewById(R.id.etNumber);
        number.setText("no-such-order");
        regain.findViewById(R.id.tvConfirm).performClick();
        await(() -> toast("订单不存在"));
        // An unknown order keeps the dialog open and grants no VIP.
        assertTrue(regain.isShowing());
        assertFalse(CacheUtils.isVIP());

        number.setText(orderNo);
        regain.findViewById(R.id.tvConfirm).performClick();
        await(() -> toast("恢复成功"));
        assertFalse(regain.isShowing());
        assertTrue(CacheUtils.isVIP());
        panel.dismiss();
    }

    @Test
    public void buyingVipEndsUnpaidUnlessTheStandInPays() throws Exception {
        logIn("hal");
        ActivityController<MemberSearchPayActivity> c = Robolectric.buildActivity(MemberSearchPayActivity.class).setup();
        MemberSearchPayActivity pay = c.get();
        // The price label fills once the product list arrives; the first product is 6 yuan.
        await(() -> "去开通 6元".equals(text(pay.getWindow().getDecorView(), R.id.tvPay)));
        pay.findViewById(R.id.payButton).performClick();
        // payAnswer is false here, so the payment is expected to end unpaid.
        await(() -> toast("支付未完成"));
        assertFalse(CacheUtils.isVIP());

        ReflectionHelpers.setStaticField(AccountApi.class, "payAnswer", true);
        ListView products = pay.findViewById(R.id.recycler);
        // Picking the second product updates the label synchronously to its 30-yuan price.
        products.getChildAt(1).performClick();
        assertEquals("开通授权 ￥30", text(pay.getWindow().getDecorView(), R.id.tvPay));
        pay.findViewById(R.id.payButton).performClick();
        // ends once the screen has its result; a test that ends with an event still on its way
        // to the main thread leaves EventBus's main-thread poster stuck for later tests
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "开通成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(CacheUtils.isVIP());
        c.destroy();
    }

    @Test
    public void aTipEndsUnpaidUnlessTheStandInPays() throws Exception {
        Constant.PAY_NICK_FILE_LOCAL_PATH = RuntimeEnvironment.getApplication().getFilesDir() + "/nick.txt"; // as MyApplication.initSDK does
        ActivityController<GiveRewardActivity> c = Robolectric.buildActivity(GiveRewardActivity.class).setup();
        GiveRewardActivity tip = c.get();
        RecyclerView amounts = tip.findViewById(R.id.recycler);
        // Waits for the five tip amounts to load.
        await(() -> amounts.getAdapter().getItemCount() == 5);
        assertFalse(text(tip.getWindow().getDecorView(), R.id.tvNick).isEmpty());
        type(tip, R.id.etWish, "加油");
        tip.findViewById(R.id.btnPay).performClick();
        await(() -> toast("支付未完成"));
        // An unpaid tip leaves the screen open.
        assertFalse(tip.isFinishing());

        ReflectionHelpers.setStaticField(AccountApi.class, "payAnswer", true);
        // Picks the fifth amount before paying again with payAnswer true.
        amounts.getChildAt(4).findViewById(R.id.itemRoot).performClick();
        tip.findViewById(R.id.btnPay).performClick();
        await(tip::isFinishing);
        // After a paid tip the tip button is expected to be hidden.
        assertTrue(GiveRewardDialogManager.isHideDashangButton(tip));
        c.destroy();
    }

    @Test
    public void theDailyTipPromptOpensTheTipScreenOrStopsForThisVersion() throws Exception {
        AppConfig.Init(RuntimeEnvironment.getApplication());
        Activity host = host();
        PreferenceUtils prefs = new PreferenceUtils(host);
        prefs.setStringPreference("firstInstall", "0001010000"); // installed long ago
        GiveRewardDialogManager.showDashangDialog(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Confirming the prompt starts GiveRewardActivity.
        assertEquals(GiveRewardActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        prefs.setStringPreference(GiveRewardDialogManager.SP_DASHANG_DATE, ""); // another day
        GiveRewardDialogManager.showDashangDialog(host);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // tvNotWarn stops the prompt, so after the date is cleared once more no new dialog appears
        // and the latest one is still this prompt.
        prompt.findViewById(R.id.tvNotWarn).performClick();
        prefs.setStringPreference(GiveRewardDialogManager.SP_DASHANG_DATE, "");
        GiveRewardDialogManager.showDashangDialog(host);
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theTipRankingIsPagedAndReSorted() throws Exception {
        logIn("ivy");
        ReflectionHelpers.setStaticField(AccountApi.class, "payAnswer", true);
        // Eleven paid tips: i even gives dashang_2 six times and i odd gives dashang_50 five
        // times, so they exceed one page of ten.
        for (int i = 0; i < 11; i++) {
            // A 2 ms pause so no two orders are created in the same millisecond.
            Thread.sleep(2);
            String sku = i % 2 == 0 ? "dashang_2" : "dashang_50";
            api().payOrder(new OrderStatusDto(api().createOrder(new CreateOrderDto(sku, null, PayTypeEnum.ALIPAY_APP, "{}")).getData().getOrderNo()));
        }
        ActivityController<RewardGiveRankingActivity> c = Robolectric.buildActivity(RewardGiveRankingActivity.class).setup();
        RewardGiveRankingActivity ranking = c.get();
        ListView list = ranking.findViewById(R.id.recycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11); // ten rows and the footer
        assertEquals("打赏 2元", text(list.getAdapter().getView(0, null, list), R.id.tvMoneySum));
        // Loading more fetches the eleventh tip, so the count grows past 11.
        ranking.onLoadMore();
        await(() -> list.getAdapter().getCount() > 11);

        ranking.findViewById(R.id.llRight).performClick();
        // Chooses the amount sort from the popup opened by llRight.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvRewardSort).performClick();
        await(() -> "打赏 50元".equals(text(list.getAdapter().getView(0, null, list), R.id.tvMoneySum)));
        // A count of 11 again means the re-sort reloads from the first page instead of appending
        // to the loaded rows.
        assertEquals(11, list.getAdapter().getCount());
        c.destroy();
    }

    @Test
    public void feedbackReachesTheServerOrStaysOpenAndAboutShowsTheApp() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.btnSubmit).performClick();
        // Empty content is refused locally with a toast, and the screen stays open.
        assertTrue(toast("请输入反馈内容"));
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.etContent, "希望支持更多格式");
        feedback.findViewById(R.id.btnSubmit).performClick();
        await(feedback::isFinishing);
        assertTrue(toast("感谢您的反馈！"));
        // The server keeps the received feedback texts in a static list on AccountApi.
        List<String> received = ReflectionHelpers.getStaticField(AccountApi.class, "feedback");
        assertTrue(received.contains("希望支持更多格式"));

        // Stopping the server makes the submit fail; finally restarts it for later tests and for
        // the class-level stop.
        StubServer.stop();
        try {
            FeedbackActivity offline = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            type(offline, R.id.etContent, "服务器停了");
            offline.findViewById(R.id.btnSubmit).performClick();
            await(() -> toast("网络连接失败，请稍后重试"));
            assertFalse(offline.isFinishing());
            assertEquals("服务器停了", text(offline.getWindow().getDecorView(), R.id.etContent));
        } finally {
            // Restarted on the same default port the class started it on.
            StubServer.start(StubServer.DEFAULT_PORT);
        }

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name), text(about.getWindow().getDecorView(), R.id.tvAppname));
        assertEquals("V1.0", text(about.getWindow().getDecorView(), R.id.tvVersion));
    }

    @Test
    public void theAppWallListsItsEntriesWithTheirInstallState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        UtilInitial.init(app);
        AppConfig.Init(app);
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.recorder";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registers an installed package so that one wall entry reports itself as installed.
        shadowOf(app.getPackageManager()).installPackage(installed);

        ActivityController<RecommendationActivity> c = Robolectric.buildActivity(RecommendationActivity.class).setup();
        ListView wall = c.get().findViewById(R.id.listView);
        // Waits until the wall lists its three entries.
        await(() -> wall.getAdapter().getCount() == 3);
        View first = wall.getAdapter().getView(0, null, wall);
        View last = wall.getAdapter().getView(2, null, wall);
        assertEquals("便签", text(first, R.id.tv_name));
        assertEquals("下载", text(first, R.id.btn_chaozuo));
        assertEquals("录音机", text(last, R.id.tv_name));
        // The installed entry offers to open the app, while the first entry offers a download.
        assertEquals("打开", text(last, R.id.btn_chaozuo));
        c.destroy();
    }

    @Test
    public void theWeChatPayCallbackPostsItsResult() throws Exception {
        logIn("jon");
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        // errCode 0 marks a successful payment, and extData carries the order number back.
        resp.errCode = 0;
        resp.extData = "order-7";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = bundle;
        // The SDK builds the intent to WXPayEntryActivity, and the shadow records it instead of
        // starting it.
        MMessageActV2.send(app, args); // as WeChat answers
        Intent intent = shadowOf(app).getNextStartedActivity();

        // Registered only around building the entry activity, and unregistered in finally so no
        // other test's events are collected.
        EventBus.getDefault().register(this);
        try {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
            // Exactly one event is expected, posted while the activity was being set up.
            assertEquals(1, payEvents.size());
            assertTrue(payEvents.get(0).isSucceed());
            assertEquals("order-7", payEvents.get(0).getOrderNo());
            assertTrue(entry.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
