/*
 * Drives the account client against StubServer, which the class starts once on its default port
 * before all tests and stops after them. The tests expect calls through LoginInterfaces to answer
 * by posting a RegisterResponse or DeleteAccountResponse on the default EventBus. Each test's
 * instance subscribes before the test and unsubscribes after it, the two handlers put every event
 * in a queue, and next() waits for the oldest one. Direct calls through the CommonApiService from
 * HttpUtils return their result at once, and the VIP test needs no server, only the login data set
 * in CacheUtils.
 */
package com.tellavo.mediaplayer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.dto.DeleteUserBySelfDto;
import com.tellavo.mediaplayer.pay.common.dto.RegisterUserDto;
import com.tellavo.mediaplayer.pay.common.vo.LoginVO;
import com.tellavo.mediaplayer.pay.interfaces.LoginInterfaces;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubserver.StubServer;

/**
 * The account client's error paths and the VIP rule, against the stand-in server in this process
 * (the successful register, login, delete and purchase are in AccountScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
    /**
     * A blocking queue lets next() wait for an event that has not been posted yet; since JUnit
     * makes a fresh instance for each test, nothing left from one test is seen by the next.
     */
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
    }

    @Subscribe
    public void onRegister(RegisterResponse response) {
        events.add(response);
    }

    @Subscribe
    public void onDelete(DeleteAccountResponse response) {
        events.add(response);
    }

    /**
     * Fails the test when nothing arrives within ten seconds, because poll then gives null. Throws
     * ClassCastException when the oldest event is of the other type, so events must be taken in
     * the order they were posted.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        Object event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        return type.cast(event);
    }

    private static CommonApiService api() {
        return HttpUtils.getService(CommonApiService.class);
    }

    @Test
    public void registeringATakenNameIsRefusedWithTheServersMessage() throws Exception {
        LoginInterfaces.register(new RegisterUserDto("alice", "secret1"));
        // The first register of alice must succeed before the second one, with another password,
        // can be refused as taken; the queue keeps the two responses in that order.
        assertTrue(next(RegisterResponse.class).success());
        LoginInterfaces.register(new RegisterUserDto("alice", "other12"));
        RegisterResponse taken = next(RegisterResponse.class);
        assertFalse(taken.success());
        assertEquals("该用户名已被注册", taken.getMessage());
    }

    @Test
    public void deletingTheAccountWithAWrongPasswordIsRefused() throws Exception {
        // Registers and logs in directly rather than through LoginInterfaces, so no events are
        // queued and next() sees only the delete response. The login data is put in CacheUtils
        // before deleteAccount is called.
        api().register(new RegisterUserDto("bob", "secret1"));
        CacheUtils.setLoginData(api().login(new RegisterUserDto("bob", "secret1")).getData());
        LoginInterfaces.deleteAccount(new DeleteUserBySelfDto("wrong12"));
        DeleteAccountResponse refused = next(DeleteAccountResponse.class);
        assertFalse(refused.success());
        assertEquals("密码错误", refused.getMessage());
    }

    @Test
    public void aNetworkFailureIsAnUnsuccessfulResponse() throws Exception {
        // With the server stopped, configs cannot connect. The test expects this to come back as a
        // DataResponse with success false and a message, not as a thrown exception.
        StubServer.stop();
        try {
            DataResponse<?> response = api().configs(new BaseDto());
            assertFalse(response.success());
            assertNotNull(response.getMessage());
        } finally {
            // Restarts on the same port so later tests, and the stop in @AfterClass, still find a
            // running server.
            StubServer.start(StubServer.DEFAULT_PORT);
        }
    }

    @Test
    public void vipLastsUntilTheFeatureEndsOrForEverWithNoEnd() {
        LoginVO.UserFeatureDto vip = new LoginVO.UserFeatureDto();
        vip.feature = "VIP";
        // An end time one second in the past makes the VIP feature expired, so isVIP must be
        // false; with validEndTime null the same feature counts as never ending.
        vip.validEndTime = new Date(System.currentTimeMillis() - 1000);
        LoginVO loginVO = new LoginVO();
        loginVO.setUserFeatures(Collections.singletonList(vip));
        CacheUtils.setLoginData(loginVO);
        assertFalse(CacheUtils.isVIP());
        vip.validEndTime = null;
        // The list and the login data are set again after the change, so isVIP sees the new end
        // time even if CacheUtils keeps its own copy of the earlier data.
        loginVO.setUserFeatures(Collections.singletonList(vip));
        CacheUtils.setLoginData(loginVO);
        assertTrue(CacheUtils.isVIP());
    }
}
