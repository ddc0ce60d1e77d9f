/*
 * Checks that the browser screen loads the address passed in the "url" extra, loads a typed
 * address when the search button is clicked, and handles link clicks through its WebViewClient.
 * The later steps depend on the activity state left by the earlier ones.
 */
package com.tellavo.mediaplayer.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.tellavo.mediaplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void theBrowserLoadsATypedAddressAndFollowsLinks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/news/keji");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.cpuWebview);
        EditText address = activity.findViewById(R.id.et_search);
        assertEquals("http://127.0.0.1:18080/news/keji", shadowOf(web).getLastLoadedUrl());

        // The spaces around the address must be trimmed, because the assertion below expects the
        // bare URL.
        address.setText(" http://127.0.0.1:18080/news/tiyu ");
        activity.findViewById(R.id.la_search).performClick();
        assertEquals("http://127.0.0.1:18080/news/tiyu", shadowOf(web).getLastLoadedUrl());

        // A non-http scheme has to be claimed by the client. A true return tells the WebView not
        // to load it itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "youku://play?vid=1"));
        // For an ordinary http link, the return value is not checked. The test only checks that
        // the address bar now shows the followed URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/news/tiyu/2");
        assertEquals("http://127.0.0.1:18080/news/tiyu/2", address.getText().toString());
    }
}
