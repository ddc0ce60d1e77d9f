/*
 * Shows a web page for the id the fragment was created with, hosted by AgentWeb inside llWebView,
 * with a share button that sends the current address as plain text. The inflated view is built
 * once and kept in a field. Later onCreateView calls detach it from its old parent and return it,
 * so the loaded page survives view recreation. getUrl picks the start address from
 * AppConfig.configBean, and the navigation helpers act on the WebView that getWebView caches from
 * AgentWeb.
 */
package com.tellavo.mediaplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.data.IData;
import com.yingyongduoduo.ad.config.AppConfig;

public class HotFragment extends BaseFragment implements IData {
    private WebView mWebView = null;
    private AgentWeb mAgentWeb;
    private LinearLayout llWebView;
    View view = null;
    private String id;

    public HotFragment() {
    }

    public HotFragment(String id) {
        this.id = id;
        // Kept in the arguments too, so a fragment recreated through the empty constructor has it.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            // Read only on the first build; if neither a constructor id nor arguments exist, id
            // stays null and getUrl formats it as the text null.
            if (getArguments() != null) id = getArguments().getString("id");
            view = inflater.inflate(R.layout.fragment_hot, container, false);
            llWebView = (LinearLayout) view.findViewById(R.id.llWebView);
            view.findViewById(R.id.btn_fenxiang).setOnClickListener(view -> {
                if (getWebView() != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setType("text/plain");
                    // The longer share text, with the configured share info first, is used only
                    // when the public config, its share info and the isFengxiang flag are all
                    // present; otherwise a short default line with the URL is sent.
                    if (AppConfig.publicConfigBean != null && AppConfig.publicConfigBean.fenxiangInfo != null && AppConfig.isFengxiang()) {
                        intent.putExtra(Intent.EXTRA_TEXT, AppConfig.publicConfigBean.fenxiangInfo + "\r\n在这里我们发现一款好棒的节目:【" + getWebView().getUrl() + "】推荐给您");
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, "推荐给您一个有趣的网页:" + getWebView().getUrl());
                    }
                    startActivity(intent);
                }
            });
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(llWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件。
                    .useDefaultIndicator(-1, 3)//设置进度条颜色与高度，-1为默认颜色。
                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新。
                    .setWebViewClient(mWebViewClient)//自定义加入的WebViewClient。
                    .createAgentWeb()//创建AgentWeb。
                    .ready()//设置 WebSettings。
                    .go(getUrl());//WebView载入该url地址的页面并显示。
            WebView webView = mAgentWeb.getWebCreator().getWebView();
            // Password saving and file access are turned off on the created WebView right after go
            // has started the first page load.
            webView.getSettings().setSavePassword(false);
            mAgentWeb.getWebCreator().getWebView().getSettings().setAllowFileAccess(false);
        } else {
            // A reused view still attached to a previous parent must be removed before it is
            // returned, or adding it again throws.
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeView(view);
            }
        }
        return view;
    }

    /**
     * Caches the WebView on the first call. It needs mAgentWeb, so it and every helper that calls
     * it require onCreateView to have run first.
     */
    private WebView getWebView() {
        if (mWebView == null) {
            mWebView = mAgentWeb.getWebCreator().getWebView();
        }
        return mWebView;
    }

    // A configured http(s) address is used directly (with the id filled in if it has %s);
    // otherwise the configured value is put into a cpu.baidu.com address together with the id.
    private String getUrl() {
        if (AppConfig.configBean != null && AppConfig.configBean.cpuidorurl != null
                && (AppConfig.configBean.cpuidorurl.startsWith("http://") || AppConfig.configBean.cpuidorurl.startsWith("https://"))) {
            if (AppConfig.configBean.cpuidorurl.contains("%s")) {
                return String.format(AppConfig.configBean.cpuidorurl, id);
            }
            return AppConfig.configBean.cpuidorurl;
        }

        // Example: id 7 and configured value k give the path /7/k under that host; with no
        // configBean the second segment becomes the text null.
        return String.format("https://cpu.baidu.com/%s/%s", id, AppConfig.configBean == null ? null : AppConfig.configBean.cpuidorurl);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true for any scheme other than http or https keeps the WebView from
            // loading it, and nothing else handles such links here, so they are ignored. http and
            // https links load in place.
            String url = request.getUrl().toString();
            if (url == null) return false;
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return true;
            }
            return false;
        }
    };

    public Boolean canGoBack() {
        return (getWebView() != null && getWebView().canGoBack()) ? true : false;
    }

    public void goBack() {
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();//返回WebView的上一页面
        }
    }

    public void goForward() {
        if (getWebView() != null && getWebView().canGoForward()) {
            getWebView().goForward();
        }
    }

    public void reload() {
        if (getWebView() != null) {

            getWebView().reload();//刷新当前页面
        }
    }

    public void goHomePage() {
        if (getWebView() != null) {
            getWebView().clearHistory();//清除WebView的浏览历史
            getWebView().loadUrl(getUrl());//重新加载主页
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Teardown order is: blank the page, clear history, detach the WebView from its parent,
        // then destroy it, so it is out of the view tree before destroy. The cached field is then
        // cleared and AgentWeb's own lifecycle is closed.
        if (getWebView() != null) {
            getWebView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            getWebView().clearHistory();
            ((ViewGroup) getWebView().getParent()).removeView(mWebView);
            getWebView().destroy();
            mWebView = null;
        }
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
