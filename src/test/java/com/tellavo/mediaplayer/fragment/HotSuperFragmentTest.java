package com.tellavo.mediaplayer.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tellavo.mediaplayer.R;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        shadowOf(Looper.getMainLooper()).idle();

        HotFragment page = (HotFragment) hot.getFragment(hot.currentPage);
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.llWebView)).getChildAt(0)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/news/yule", url);
        StubServer.start(StubServer.DEFAULT_PORT);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<h1>娱乐</h1>"));
        } finally {
            StubServer.stop();
        }

        page.getView().findViewById(R.id.btn_fenxiang).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("我在视频播放器里看热点资讯\r\n在这里我们发现一款好棒的节目:【" + url + "】推荐给您",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
