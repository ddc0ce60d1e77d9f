package com.tellavo.mediaplayer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tellavo.mediaplayer.eventbus.PayEventBus;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.dto.DeleteUserBySelfDto;
import com.tellavo.mediaplayer.pay.common.dto.MergeFeatureFromOrderDto;
import com.tellavo.mediaplayer.pay.common.dto.OrderStatusDto;
import com.tellavo.mediaplayer.pay.common.dto.RegisterUserDto;
import com.tellavo.mediaplayer.pay.common.vo.LoginVO;
import com.tellavo.mediaplayer.pay.common.vo.OrderVO;
import com.tellavo.mediaplayer.pay.constants.PayTypeEnum;
import com.tellavo.mediaplayer.pay.interfaces.LoginInterfaces;
import com.tellavo.mediaplayer.pay.interfaces.PayInterface;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubserver.AccountApi;
import stubserver.StubServer;

/** The account and payment client against the stand-in server in this process. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
        AccountApi.setPayAnswer(false);
    }

    @Subscribe
    public void onRegister(RegisterResponse response) {
        events.add(response);
    }

    @Subscribe
    public void onDelete(DeleteAccountResponse response) {
        events.add(response);
    }

    @Subscribe
    public void onPay(PayEventBus event) {
        events.add(event);
    }

    private <T> T next(Class<T> type) throws InterruptedException {
        Object event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        return type.cast(event);
    }

    private static CommonApiService api() {
        return HttpUtils.getService(CommonApiService.class);
    }

    private void registerAndLogIn(String name) throws InterruptedException {
        LoginInterfaces.register(new RegisterUserDto(name, "secret1"));
        assertTrue(next(RegisterResponse.class).success());
        DataResponse<LoginVO> login = api().login(new RegisterUserDto(name, "secret1"));
        assertTrue(login.success());
        CacheUtils.setLoginData(login.getData());
    }

    @Test
    public void registerThenLogInRefusingATakenNameAndAWrongPassword() throws Exception {
        registerAndLogIn("alice");
        assertTrue(CacheUtils.isLogin());
        assertEquals("alice", CacheUtils.getLoginData().getUserName());
        assertEquals("wx0000000000000000", CacheUtils.getLoginData().getConfig("wxappId", ""));

        LoginInterfaces.register(new RegisterUserDto("alice", "other12"));
        RegisterResponse taken = next(RegisterResponse.class);
        assertFalse(taken.success());
        assertEquals("该用户名已被注册", taken.getMessage());
        assertFalse(api().login(new RegisterUserDto("alice", "wrong12")).success());
    }

    @Test
    public void deletingTheAccountNeedsItsPassword() throws Exception {
        registerAndLogIn("bob");
        LoginInterfaces.deleteAccount(new DeleteUserBySelfDto("wrong12"));
        assertFalse(next(DeleteAccountResponse.class).success());
        LoginInterfaces.deleteAccount(new DeleteUserBySelfDto("secret1"));
        assertTrue(next(DeleteAccountResponse.class).success());
        assertFalse(api().login(new RegisterUserDto("bob", "secret1")).success());
    }

    @Test
    public void aNetworkFailureIsAnUnsuccessfulResponse() throws Exception {
        StubServer.stop();
        try {
            DataResponse<?> response = api().configs(new BaseDto());
            assertFalse(response.success());
            assertNotNull(response.getMessage());
        } finally {
            StubServer.start(StubServer.DEFAULT_PORT);
        }
    }

    @Test
    public void payingAnswersUnpaidUntilATestSetsItPaid() throws Exception {
        registerAndLogIn("carol");
        assertFalse(api().mergeFeatureFromOrder(new MergeFeatureFromOrderDto("no-such-order")).success());
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        PayInterface.pay(activity, "vip_month", new BigDecimal("6"), PayTypeEnum.ALIPAY_APP, "{}", "");
        PayEventBus unpaid = next(PayEventBus.class);
        assertFalse(unpaid.isSucceed());
        assertEquals(OrderVO.PayStatus.PENDING, api().orderStatus(new OrderStatusDto(unpaid.getOrderNo())).getData().getPayStatus());
        assertFalse(api().mergeFeatureFromOrder(new MergeFeatureFromOrderDto(unpaid.getOrderNo())).success());

        AccountApi.setPayAnswer(true);
        PayInterface.pay(activity, "vip_month", new BigDecimal("6"), PayTypeEnum.ALIPAY_APP, "{}", "");
        PayEventBus paid = next(PayEventBus.class);
        assertTrue(paid.isSucceed());
        assertEquals(OrderVO.PayStatus.PAID, api().orderStatus(new OrderStatusDto(paid.getOrderNo())).getData().getPayStatus());
        assertFalse(CacheUtils.isVIP());
        LoginVO loginVO = CacheUtils.getLoginData();
        loginVO.setUserFeatures(api().userFeatures(new BaseDto()).getData());
        CacheUtils.setLoginData(loginVO);
        assertTrue(CacheUtils.isVIP());

        // another account regains the paid order by its number
        registerAndLogIn("dave");
        assertFalse(CacheUtils.isVIP());
        loginVO = CacheUtils.getLoginData();
        loginVO.setUserFeatures(api().mergeFeatureFromOrder(new MergeFeatureFromOrderDto(paid.getOrderNo())).getData());
        CacheUtils.setLoginData(loginVO);
        assertTrue(CacheUtils.isVIP());
    }
}
