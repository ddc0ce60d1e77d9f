/*
 * Opens a URL in an AgentWeb-managed WebView inside llWebView, launched through startActivity with
 * the "url" and "isShowWebControl" extras. The flag chooses between a plain title bar and a
 * control bar whose buttons go back, forward, reload or return to the starting URL. The chrome
 * client copies each page title into both bars. It hides the title and ad areas while a page shows
 * a full-screen custom view, and landscape rotation also hides the title. Keys go to AgentWeb
 * first, and onDestroy destroys the cached WebView before AgentWeb's lifecycle teardown.
 */
package com.tellavo.mediaplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.tellavo.mediaplayer.R;

public class WebPlayUrlActivity extends BaseActivity {
    /** 视频url地址 */
    private String url;
    /** WebView 容器 */
    private LinearLayout llWebView;
    private LinearLayout ad_layout;
    /** 不显示控制栏时的标题栏 */
    private View webTitle;
    /** web视图控制栏 */
    private View webControlTitle;
    /** 是否显示Web视图控制栏 */
    private boolean isShowWebControl;

    /** 标题*/
    private TextView tvTitle;
    /** 控制栏标题 */
    private TextView tvTitleControl;
    /**  标题栏 */
    private View titleLayout;

    private WebView mWebView;
    private AgentWeb mAgentWeb;

    android.webkit.WebChromeClient.CustomViewCallback mCallback;
    /**
     * initView reads back the extras set here; isShowWebControl defaults to false when it is
     * absent.
     */
    public static void startActivity(Context context, String url, boolean isShowWebControl) {
        Intent intent = new Intent(context, WebPlayUrlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isShowWebControl", isShowWebControl);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_web_play_url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("视频播放");
    }

    @Override
    protected void initView() {
        llWebView = findViewById(R.id.llWebView);
        ad_layout = findViewById(R.id.ad_layout);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitleControl = findViewById(R.id.tvTitleControl);
        titleLayout = findViewById(R.id.titleLayout);
        webTitle = findViewById(R.id.webTitle);
        webControlTitle = findViewById(R.id.webControlTitle);
        findViewById(R.id.llBack).setOnClickListener(v -> goBack());
        findViewById(R.id.llReturns).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.llForward).setOnClickListener(v -> goForward());
        findViewById(R.id.llHome).setOnClickListener(v -> goHomePage());
        findViewById(R.id.llRefresh).setOnClickListener(v -> reload());

        // Kept in a field because goHomePage reloads this same address after clearing history.
        url = getIntent().getStringExtra("url");
        isShowWebControl = getIntent().getBooleanExtra("isShowWebControl", false);

        // Exactly one bar is visible: webControlTitle when the flag is true, webTitle otherwise.
        webTitle.setVisibility(isShowWebControl ? View.GONE : View.VISIBLE);
        webControlTitle.setVisibility(isShowWebControl ? View.VISIBLE : View.GONE);

        // The WebView fills llWebView in both directions.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, 3)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .go(url);
        // These settings are applied to AgentWeb's WebView after go(url) has already started the
        // load.
        mAgentWeb.getWebCreator().getWebView().getSettings().setSavePassword(false);
        mAgentWeb.getWebCreator().getWebView().getSettings().setAllowFileAccess(false);
    }

    /**
     * Both clients are field initializers, so they exist before initView passes them to the
     * AgentWeb builder.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url == null) {
                return false;
            }

            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return true;
            }

            return false;
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Entering a full-screen custom view hides the title and ad areas; the callback is
            // kept in mCallback.
            titleLayout.setVisibility(View.GONE);
            ad_layout.setVisibility(View.GONE);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Shows both areas again, including titleLayout in landscape, where
            // onConfigurationChanged had hidden it.
            titleLayout.setVisibility(View.VISIBLE);
            ad_layout.setVisibility(View.VISIBLE);
            super.onHideCustomView();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Both title views are updated, so the title is current in whichever bar initView made
            // visible.
            tvTitle.setText(title);
            tvTitleControl.setText(title);
            super.onReceivedTitle(view, title);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientations leave the title bar as it is.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                titleLayout.setVisibility(View.VISIBLE);
                //竖屏
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                titleLayout.setVisibility(View.GONE);
                //横屏
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first; only keys it does not handle reach the activity.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the WebView from AgentWeb on first use and caches it; mAgentWeb must already be set
     * by initView.
     */
    private WebView getWebView() {
        if (mWebView == null) {
            mWebView = mAgentWeb.getWebCreator().getWebView();
        }

        return mWebView;
    }

    /**
     * 返回
     */
    public void goBack() {
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            // With no web history left, the activity's own back handling runs.
            onBackPressed();
        }
    }


    /**
     * 前进
     */
    public void goForward() {
        if (getWebView() != null && getWebView().canGoForward()) {
            getWebView().goForward();
        }
    }

    /**
     * 刷新
     */
    public void reload() {
        if (getWebView() != null) {
            getWebView().reload();
        }
    }

    /**
     * 返回首页
     */
    public void goHomePage() {
        if (getWebView() != null) {
            getWebView().clearHistory();
            getWebView().loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Ads are requested on every resume, before super.onResume.
        adControl.addAdNew(ad_layout,this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (getWebView() != null) {
            // The WebView is destroyed directly, and then AgentWeb's lifecycle onDestroy runs.
            getWebView().destroy();
        }
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
