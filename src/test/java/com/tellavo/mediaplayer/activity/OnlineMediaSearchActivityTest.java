/*
 * Covers each branch the search screen takes. A blank keyword is refused with a toast and no
 * dialog, and a logged-out user gets a dialog that leads to LoginActivity. A logged-in user
 * without VIP gets an alert that leads to the VIP purchase screen, while a VIP user gets both
 * result lists, including taps into each list and a re-search that empties one of them. setUp
 * starts StubServer before building the activity. tearDown clears AccountApi.payAnswer and stops
 * the server so one test's paid state or server does not carry into the next. Users are registered
 * and logged in through the same CommonApiService, and the login is stored with CacheUtils, where
 * the activity reads it when searching.
 */
package com.tellavo.mediaplayer.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.mediaplayer.AppHost;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.pay.BaseDto;
import com.tellavo.mediaplayer.pay.CacheUtils;
import com.tellavo.mediaplayer.pay.HttpUtils;
import com.tellavo.mediaplayer.pay.UtilInitial;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.dto.CreateOrderDto;
import com.tellavo.mediaplayer.pay.common.dto.OrderStatusDto;
import com.tellavo.mediaplayer.pay.common.dto.RegisterUserDto;
import com.tellavo.mediaplayer.pay.common.vo.LoginVO;
import com.tellavo.mediaplayer.pay.constants.PayTypeEnum;
import com.tellavo.mediaplayer.reawrd.MemberSearchPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.AccountApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineMediaSearchActivityTest {
    /**
     * Created when JUnit constructs the test instance, which is before setUp starts the server, so
     * requests are only sent later from test methods.
     */
    private final CommonApiService api = HttpUtils.getService(CommonApiService.class);
    private OnlineMediaSearchActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        UtilInitial.init(app);
        // The server is started before the activity is built, so any request made during setup can
        // reach it.
        StubServer.start(StubServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(OnlineMediaSearchActivity.class,
                new Intent(app, OnlineMediaSearchActivity.class).putExtra("EXTRA_PLATFORM", "iqiyi")).setup().get();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(AccountApi.class, "payAnswer", false);
        StubServer.stop();
    }

    /**
     * Types the keyword and clicks the search button without idling the looper, so assertions
     * right after see only what the click does synchronously.
     */
    private void search(String word) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(word);
        activity.findViewById(R.id.la_search).performClick();
    }

    /**
     * Registers a name and logs in with the same fixed password, then stores the login data in
     * CacheUtils. Each test uses its own name.
     */
    private void logIn(String name) {
        api.register(new RegisterUserDto(name, "secret1"));
        CacheUtils.setLoginData(api.login(new RegisterUserDto(name, "secret1")).getData());
    }

    /**
     * Pops the next recorded activity intent, and throws if nothing was started.
     */
    private String next() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        search("  ");
        assertEquals("请输入关键字后点击搜索", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggedOutItAsksToLogIn() {
        search("长安");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前页面需要登录才能操作，请您先登录", ((TextView) dialog.findViewById(R.id.tvDialogContent)).getText().toString());
        // The single dialog button is the one that leads to LoginActivity.
        dialog.findViewById(R.id.tvDialogOne).performClick();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void loggedInWithoutVipItOffersTheVipScreen() {
        logIn("search_plain");
        search("长安");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("搜索功能需要开通VIP", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so work posted by the button click runs before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MemberSearchPayActivity.class.getName(), next());
    }

    @Test
    public void withVipBothKindsOfResultsAreListed() throws Exception {
        logIn("search_vip");
        // Turned on before the order is paid, and reset by tearDown.
        ReflectionHelpers.setStaticField(AccountApi.class, "payAnswer", true);
        api.payOrder(new OrderStatusDto(api.createOrder(new CreateOrderDto("vip_month", new BigDecimal("6"),
                PayTypeEnum.ALIPAY_APP, "{}")).getData().getOrderNo()));
        // The cached login still holds the features fetched before payment, so the fresh features
        // are copied in and saved back for the activity to read.
        LoginVO login = CacheUtils.getLoginData();
        login.setUserFeatures(api.userFeatures(new BaseDto()).getData());
        CacheUtils.setLoginData(login);

        EditText field = activity.findViewById(R.id.et_search);
        field.setText("长安");
        // This search uses the Enter key on the field rather than the search button.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView boutique = null, synthesize = null;
        // A fragment whose class simple name starts with "OnlineBoutique" is the boutique list,
        // and any other becomes the synthesize list. If a kind is missing, its variable stays null
        // and the wait loop throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().startsWith("OnlineBoutique")) boutique = (ListView) f.getView();
            else synthesize = (ListView) f.getView();
        }
        // Waits at most 200 rounds of a 20 ms sleep plus an idle until the counts reach 3 and 5.
        for (int i = 0; i < 200 && (boutique.getAdapter().getCount() < 3 || synthesize.getAdapter().getCount() < 5); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, boutique.getAdapter().getCount()); // header, one programme, footer
        View programme = boutique.getChildAt(1);
        assertEquals("长安月下", ((TextView) programme.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("主演:沈青禾", ((TextView) programme.findViewById(R.id.tv_yanyuan)).getText().toString());
        assertEquals(5, synthesize.getAdapter().getCount()); // header, three episodes, footer
        View episode = synthesize.getChildAt(1);
        assertEquals("长安月下 第1集", ((TextView) episode.findViewById(R.id.tv_title)).getText().toString());

        // A programme row opens the episode list with its cvid, while an episode row opens
        // WebActivity with the media URL.
        programme.findViewById(R.id.la_content).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineMediaListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("iq2001", list.getStringExtra("EXTRA_CVID"));
        episode.findViewById(R.id.la_content).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/media/iq2001_1/1.mp4?bytes=46080", web.getStringExtra("url"));

        search("zzz无此片"); // a new keyword that finds nothing empties 综合
        // Waits for the synthesize count to fall back to 2, meaning only the header and footer are
        // left.
        for (int i = 0; i < 200 && synthesize.getAdapter().getCount() > 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, synthesize.getAdapter().getCount()); // header and footer only
    }
}
