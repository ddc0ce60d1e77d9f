/*
 * Shows one web page in a WebView with an editable address bar. The starting address comes from
 * the "url" extra and is mirrored in the text field, and each in-page navigation updates the
 * field. The search button loads whatever was typed, back steps through the WebView history before
 * closing, and a touch outside the focused text field hides the keyboard. onDestroy tears down the
 * WebView and nulls the field, which onBackPressed checks.
 */
package com.tellavo.mediaplayer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tellavo.mediaplayer.R;

public class WebActivity extends BaseActivity {
    private WebView mWebView = null;
    private EditText et_search;
    private LinearLayout la_back, la_search;
    /**
     * Set only from the extras in onCreate; it stays null when the intent has no bundle or no
     * "url" key, and is passed unchanged to setText and loadUrl.
     */
    String url;
    Context context;
    @Override
    protected int layoutId() {
        return R.layout.activity_web;
    }
    @Override
    protected void initView() {

    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
              url = bundle.getString("url");
            }
        }

        la_back = (LinearLayout) findViewById(R.id.la_back);
        la_search = (LinearLayout) findViewById(R.id.la_search);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText(url);
        // Must run after la_back, la_search and et_search are looked up, because it registers
        // listeners on them; mWebView is read only when search is clicked, so assigning it
        // afterwards is enough.
        initClick();
        mWebView = (WebView) findViewById(R.id.cpuWebview);
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        mWebView.getSettings().setAppCacheEnabled(true);    //开启应用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);  // 根据cache-control决定是否从网络上取数据。
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels any address starting with "intent" or "youku", so the
                // page stays put and the address bar keeps its previous text.
                if(url.startsWith("intent") || url.startsWith("youku")){
                    return true;
                }
                et_search.setText(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    private void initClick(){
        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        la_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text goes to loadUrl as typed; no scheme or search query is built
                // from it.
                String searchstr = et_search.getText().toString().trim();
                mWebView.loadUrl(searchstr);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Replaces the page with an empty document before the history is cleared and the view
            // is detached and destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
    /**
     * 获取点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so this runs once per gesture; the event is still
        // dispatched normally afterwards, so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 判定是否需要隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds come from getLocationInWindow and use strict comparisons, so a touch on the
            // edge counts as outside: a field at left 0 and width 300 hides the keyboard for x = 0
            // or x = 300 but not for x = 150.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad container is looked up and passed to adControl on every resume, not just the
        // first.
        LinearLayout ad_layout = (LinearLayout) findViewById(R.id.AdLinearLayout);
        adControl.addAdNew(ad_layout,this);
    }

    @Override
    public void onBackPressed() {
        // Web history is used first; the activity closes only when there is no earlier page or the
        // WebView has already been destroyed.
        if(mWebView!=null && mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            finish();
        }
    }
}
