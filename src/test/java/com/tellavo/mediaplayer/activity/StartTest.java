/*
 * Follows the app from launch. It covers the WelcomePageActivity consent dialog, login with saved
 * credentials, each MainActivity tab and the back key on the hot page, the discover grid, and the
 * relay of a download broadcast to the service. StubServer runs once for the whole class, so users
 * registered by one test remain for the rest. AppHost.prepare runs before each test, and tests
 * that read AppConfig call AppConfig.Init first. startedFrom is how the welcome-screen tests wait
 * for the screen's asynchronous hand-off.
 */
package com.tellavo.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.tellavo.mediaplayer.AppHost;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.dialog.FirstProtocolDialog;
import com.tellavo.mediaplayer.download.DownloaderFileService;
import com.tellavo.mediaplayer.fragment.DiscoverFragment;
import com.tellavo.mediaplayer.fragment.HotFragment;
import com.tellavo.mediaplayer.fragment.HotSuperFragment;
import com.tellavo.mediaplayer.fragment.LocalMediaFragment;
import com.tellavo.mediaplayer.fragment.WifiTransferFragment;
import com.tellavo.mediaplayer.pay.CacheUtils;
import com.tellavo.mediaplayer.pay.HttpUtils;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.dto.RegisterUserDto;
import com.tellavo.mediaplayer.reawrd.util.PreferenceUtils;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

/** The start (WelcomePageActivity) and the main screen, as a user starts the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Set afresh in setUp for each test.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
    }

    /** Runs the main looper until the welcome screen starts its next activity. */
    private static Intent startedFrom(WelcomePageActivity welcome) throws InterruptedException {
        // Runs at most 1000 rounds, about 20 s. Each round idles the looper before sleeping, so
        // posted work runs first, then checks for a started intent.
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(welcome).getNextStartedActivity();
        }
        // The check is written as a boolean, so a timeout fails here rather than as a null pointer
        // in the caller.
        assertTrue(next != null);
        return next;
    }

    @Test
    public void firstLaunchAsksForConsentUntilGivenThenOpensTheMainScreen() throws Exception {
        WelcomePageActivity first = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstProtocolDialog && dialog.isShowing());
        // Declining finishes the welcome screen without starting another activity.
        dialog.findViewById(R.id.tvSecondary).performClick();
        assertTrue(first.isFinishing());

        // A second launch shows the dialog again, because declining saved no consent.
        WelcomePageActivity second = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstProtocolDialog && dialog.isShowing());
        dialog.findViewById(R.id.tvPrimary).performClick();
        assertEquals(MainActivity.class.getName(), startedFrom(second).getComponent().getClassName());
        assertTrue(second.isFinishing());
        // Accepting stores the consent flag under IS_CONFIRM_PROTOCOL.
        assertTrue(new PreferenceUtils(app).getBooleanPreference("IS_CONFIRM_PROTOCOL", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void aLaterLaunchLogsInWithTheSavedCredentials() throws Exception {
        // The user is registered on the stub, and consent is preset as it would be after the first
        // launch.
        HttpUtils.getService(CommonApiService.class).register(new RegisterUserDto("starter", "secret1"));
        new PreferenceUtils(app).setBooleanPreference("IS_CONFIRM_PROTOCOL", true);

        // With a wrong password the welcome screen still moves on, but shows an error toast and
        // leaves the user logged out.
        CacheUtils.setUserNamePassword("starter", "wrong12");
        startedFrom(Robolectric.buildActivity(WelcomePageActivity.class).setup().get());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(CacheUtils.isLogin());

        CacheUtils.setUserNamePassword("starter", "secret1");
        startedFrom(Robolectric.buildActivity(WelcomePageActivity.class).setup().get());
        assertTrue(CacheUtils.isLogin());
        assertEquals("starter", CacheUtils.getLoginData().getUserName());
    }

    @Test
    public void eachTabShowsItsPageAndBackStepsThroughTheNewsHistory() throws Exception {
        // AppConfig must be initialised before MainActivity builds pages that read it.
        AppConfig.Init(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour};
        Class<?>[] pages = {LocalMediaFragment.class, WifiTransferFragment.class, HotSuperFragment.class, DiscoverFragment.class};
        // After each tab click and idle, exactly one fragment may be visible, and it must be the
        // page listed at the same index.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int shown = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    assertEquals(pages[i], f.getClass());
                    shown++;
                }
            }
            assertEquals(1, shown);
        }

        main.findViewById(R.id.tvThree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 relies on the fragment manager listing the pages in tab order, with the hot page
        // third.
        HotSuperFragment hot = (HotSuperFragment) main.getSupportFragmentManager().getFragments().get(2);
        HotFragment page = (HotFragment) hot.getFragment(hot.currentPage);
        WebView web = findWebView(page.getView());
        // Two history entries give the WebView a page to go back to. Back therefore calls goBack
        // once instead of finishing the main screen.
        shadowOf(web).pushEntryToHistory(AppConfig.configBean.cpuidorurl);
        shadowOf(web).pushEntryToHistory(web.getUrl() + "/1");
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theDiscoverGridOpensAPlatformsScreen() {
        AppConfig.Init(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvFour).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.recycler);
        // Without a measure and layout pass the grid has no children to click. A 1000 by 1000 box
        // gives it room.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineMediaActivity.class.getName(), next.getComponent().getClassName());
        // The first grid cell corresponds to the first online menu entry, so its platform is
        // passed on.
        assertEquals(AppConfig.onlineMenuInfos.get(0).platform, next.getStringExtra("EXTRA_PLATFORM"));
    }

    @Test
    public void theMainScreenRelaysADownloadRequestToTheDownloadService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<DownloadInfo> infos = new ArrayList<>();
        // The broadcast carries type 3 and an empty list. Idling delivers it, and the main screen
        // must start DownloaderFileService with the same extras.
        main.sendBroadcast(new Intent("com.duoduoapp.nbplayer.ACTION_DOWNLOAD").putExtra("EXTRA_TYPE", 3).putExtra("EXTRA_DOWNINFO", infos));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloaderFileService.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("EXTRA_TYPE", 0));
        assertEquals(infos, started.getSerializableExtra("EXTRA_DOWNINFO"));
    }

    /**
     * Depth-first search returning the first WebView in child order, or null when the tree holds
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
