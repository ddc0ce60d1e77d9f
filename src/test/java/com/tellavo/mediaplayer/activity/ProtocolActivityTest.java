/*
 * Builds ProtocolActivity with no extras and checks its title and that its WebView loaded the
 * bundled agreement page. It also checks that the object registered as the "DuanZiObject"
 * JavaScript interface returns the app name, company name and contact number.
 */
package com.tellavo.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    @Test
    public void agreementPageGetsTheAppDetailsThroughTheBridge() {
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertEquals("file:///android_asset/agreement.html", web.getLastLoadedUrl());
        // The bridge is looked up by the name the page uses, and the cast fails if another type is
        // registered under it.
        ProtocolActivity.JsInterface bridge = (ProtocolActivity.JsInterface) web.getJavascriptInterface("DuanZiObject");
        assertEquals(activity.getString(R.string.app_name), bridge.getAppName());
        assertEquals("Tellavo", bridge.getCompanyName());
        assertEquals("10000", bridge.getKeFuQQ());
    }
}
