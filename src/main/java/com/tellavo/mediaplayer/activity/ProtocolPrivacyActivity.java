/*
 * Shows the privacy policy in a WebView with JavaScript enabled, reusing ProtocolActivity's layout
 * and its JsInterface, which is exposed to scripts as DuanZiObject. Unlike the agreement screen,
 * it loads a remote page rather than a bundled asset. Each onResume adds an ad to ad_layout.
 */
package com.tellavo.mediaplayer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;

public class ProtocolPrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("隐私政策");
        initView();
    }

    @Override
    protected int layoutId() {
        // Same layout as ProtocolActivity, so both screens rely on the webView and ad_layout ids
        // it defines.
        return R.layout.activity_protocol;
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Same bridge class and the same three values as the agreement screen.
        ProtocolActivity.JsInterface jsInterface = new ProtocolActivity.JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ"));
        webView.addJavascriptInterface(jsInterface, "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //禁止保存密码
        webSettings.setSavePassword(false);
        //禁止访问本地文件
        webSettings.setAllowFileAccess(false);
        // App name, company name and QQ are passed, encoded, as the query parameters n, gs and qq,
        // so the remote page can show them as well.
        webView.loadUrl("https://policy-host.example/bfq_policy.html" + "?n=" + Uri.encode(PublicUtil.getAppName()) +
                "&gs=" + Uri.encode(PublicUtil.metadata("COMPANY_NAME")) +
                "&qq=" + Uri.encode(PublicUtil.metadata("KEFU_QQ")));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume here, on every resume.
        LinearLayout layout = findViewById(R.id.ad_layout);
        adControl.addAdNew(layout, this);
    }
}
