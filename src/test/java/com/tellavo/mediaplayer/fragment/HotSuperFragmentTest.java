/*
 * Robolectric tests that add HotSuperFragment or a single HotFragment to a bare FragmentActivity
 * and check the URL each page's WebView last loaded, which the url helper reads from the WebView's
 * shadow. One test moves the pager to item 1, fetches that URL from StubServer and checks that the
 * share button's ACTION_SEND text embeds it. Another recreates the activity and checks that the
 * restored fragment's first page loads the first entry of AppConfig.hotChannels. The last test
 * nulls AppConfig.configBean and checks that a page still loads a URL.
 */
package com.tellavo.mediaplayer.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tellavo.mediaplayer.R;
import com.yingyongduoduo.ad.bean.ConfigBean;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotSuperFragmentTest {

    @Test
    public void aChannelPageLoadsItsNewsAndSharesItsLink() throws Exception {
        AppConfig.Init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotSuperFragment hot = HotSuperFragment.getInstance(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        ((ViewPager) hot.getView().findViewById(R.id.hotPager)).setCurrentItem(1);
        // Runs the main-looper work queued by the page switch, so currentPage and its fragment are
        // settled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        HotFragment page = (HotFragment) hot.getFragment(hot.currentPage);
        String url = url(page);
        // Pager item 1 is expected to be the yule channel, served from the local host.
        assertEquals("http://127.0.0.1:18080/news/yule", url);
        // The server starts only after the URL is read, so the page's load does not depend on it;
        // stopping it in finally frees the port for later tests.
        StubServer.start(StubServer.DEFAULT_PORT);
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes the Scanner return the whole response body as one token.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<h1>娱乐</h1>"));
        } finally {
            StubServer.stop();
        }

        page.getView().findViewById(R.id.btn_fenxiang).performClick();
        // The shadow records the share intent instead of launching a chooser, so its action and
        // text can be read back.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("我在视频播放器里看热点资讯\r\n在这里我们发现一款好棒的节目:【" + url + "】推荐给您",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String url(HotFragment page) {
        // The WebView is the first child of the first child of llWebView, so a change to that
        // nesting breaks these casts.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.llWebView)).getChildAt(0)).getChildAt(0);
        // Only the shadow's record of the last loaded URL is read; no page content is fetched
        // here.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aRecreatedScreenLoadsTheSameChannel() {
        AppConfig.Init(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, HotSuperFragment.getInstance(true), "hot").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate tears down and rebuilds the activity, so the fragment has to be found again by
        // its "hot" tag instead of reusing the first instance.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        HotSuperFragment hot = (HotSuperFragment) host.get().getSupportFragmentManager().findFragmentByTag("hot");
        assertEquals("http://127.0.0.1:18080/news/" + AppConfig.hotChannels.get(0).id, url((HotFragment) hot.getFragment(0)));
    }

    @Test
    public void aChannelPageOpensBeforeTheConfigIsLoaded() {
        // The static config is saved, nulled and restored in finally, because static state
        // outlives the test.
        ConfigBean config = AppConfig.configBean;
        AppConfig.configBean = null;
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            HotFragment page = new HotFragment("yule");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // With no config loaded, the page is expected to fall back to a cpu.baidu.com address
            // for its channel.
            assertTrue(url(page).startsWith("https://cpu.baidu.com/yule/"));
        } finally {
            AppConfig.configBean = config;
        }
    }
}
