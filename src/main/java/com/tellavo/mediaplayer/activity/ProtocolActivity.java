/*
 * Shows the user agreement from a bundled asset page in a WebView with JavaScript enabled.
 * initView builds a JsInterface holding the app name, company name and the KEFU_QQ metadata value,
 * exposes it to page scripts as DuanZiObject, then loads the page. Each onResume adds an ad to the
 * ad_layout container.
 */
package com.tellavo.mediaplayer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;

public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户协议");
        initView();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        JsInterface jsInterface = new JsInterface(this,
                PublicUtil.getAppName(),
                PublicUtil.metadata("COMPANY_NAME"),
                PublicUtil.metadata("KEFU_QQ"));
        // Registered before loadUrl so the object is already present when the page's scripts run.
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
        webView.loadUrl("file:///android_asset/agreement.html");
    }

    /**
     * 前端交互
     */
    public static class JsInterface {
        private Context mContext;

        private String appName;

        private String companyName;

        private String qq;

        public JsInterface(Context context, String appName, String companyName, String qq) {
            mContext = context;
            this.appName = appName;
            this.companyName = companyName;
            this.qq = qq;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return qq;
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the ad is added again each time the screen returns to the
        // front.
        LinearLayout layout = findViewById(R.id.ad_layout);
        adControl.addAdNew(layout, this);
        super.onResume();
    }
}
