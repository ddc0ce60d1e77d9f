/*
 * Opens OnlineMediaListActivity for title id "iq2001" on the "iqiyi" platform, waits for its
 * episode rows, and checks the labels of the second row. It then clicks that row and builds
 * WebPlayUrlActivity from the recorded intent, checking the URL its WebView loaded and that the
 * control title is hidden.
 */
package com.tellavo.mediaplayer.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.mediaplayer.AppHost;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.pay.UtilInitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineMediaListActivityTest {

    @Test
    public void aTitlesEpisodesAreListedAndOneOpensTheWebPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        UtilInitial.init(app);
        Intent intent = new Intent(app, OnlineMediaListActivity.class)
                .putExtra("EXTRA_CVID", "iq2001").putExtra("EXTRA_TITLE", "长安月下").putExtra("platform", "iqiyi");
        OnlineMediaListActivity activity = Robolectric.buildActivity(OnlineMediaListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_local);
        // Waits at most 100 rounds of a 50 ms sleep plus a looper idle, about 5 s, and stops as
        // soon as three rows exist.
        for (int i = 0; i < 100 && list.getChildCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("长安月下", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        // Row index 1 is the second episode, and its count label ends with a trailing space.
        assertEquals("第2集 ", ((TextView) row.findViewById(R.id.tv_videoCount)).getText().toString());
        assertEquals("长安月下 第2集", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        row.findViewById(R.id.la_content).performClick();
        // The click only records the intent. The player is then built from that intent by hand.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPlayUrlActivity.class.getName(), play.getComponent().getClassName());
        // A default of true means the check passes only if the extra is present and false.
        assertFalse(play.getBooleanExtra("isShowWebControl", true));
        WebPlayUrlActivity player = Robolectric.buildActivity(WebPlayUrlActivity.class, play).setup().get();
        // The WebView is the first child of the first child of llWebView, so changing that nesting
        // breaks these casts.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) player.findViewById(R.id.llWebView)).getChildAt(0)).getChildAt(0);
        // The loaded URL points at the loopback stub on port 18080, using the episode id iq2001_2.
        assertEquals("http://127.0.0.1:18080/media/iq2001_2/1.mp4?bytes=40960", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, player.findViewById(R.id.webControlTitle).getVisibility());
    }
}
