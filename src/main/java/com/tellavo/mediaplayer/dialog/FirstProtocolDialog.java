/*
 * Shows the first-run agreement dialog: a welcome line with the app name, a notice with two
 * tappable links that open the agreement and privacy screens, and a permission note. Unlike the
 * dialogs that build their views in the constructor, this one builds them in onCreate, so they
 * exist only once the dialog is first shown. Both buttons dismiss the dialog and then report
 * consent or rejection to the listener. It cannot be cancelled by back press or outside touch, so
 * one of the buttons must be used.
 */
package com.tellavo.mediaplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.ProtocolActivity;
import com.tellavo.mediaplayer.activity.ProtocolPrivacyActivity;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;

public class FirstProtocolDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ProtocolClickListener listener;

    public FirstProtocolDialog(Context context) {
        super(context, R.style.dialog_translation);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_first_protocol);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 88% of the screen width, truncated; a 1080px screen gives 950px.
            attributes.width = (int) (getScreenWidth(mContext) * 0.88);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        tvTitle.getPaint().setFakeBoldText(true);

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        String appName = PublicUtil.getAppName();
        // The span offsets below depend on this exact text: the part before the notice is the five
        // welcome characters, the app name and a newline, so it is appName.length() + 6 long.
        spannableBuilder.append("欢迎您使用" + appName + "\n").append("我们非常重视您的隐私和个人信息保护，请您充分阅读并理解《用户协议》和《隐私政策》，我们将按照前述政策为您提供更好的服务，点击同意按钮表示您同意以上协议。\n" +
                "以下为权限说明：\n").append("本地视频、音频页面需要获取文件读取权限，用于读取本地视频、音频；");

        ClickableSpan protocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, ProtocolActivity.class));
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, ProtocolPrivacyActivity.class));
            }
        };

        // With a four-character app name, end is 4, so the agreement link covers indexes 37 to 43
        // and the privacy link 44 to 50.
        int end = appName.length();

        // Offsets of 《用户协议》 and 《隐私政策》 in the text, shifted by the app name length
        spannableBuilder.setSpan(protocol, end + 33, end + 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(privacy, end + 40, end + 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableBuilder);

        // Colors the text from the start up to end + 91 black and the two link ranges blue.
        spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, end + 91, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), end + 33, end + 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), end + 40, end + 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again so the text view shows the color spans added after the first setText.
        tvContent.setText(spannableBuilder);

        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    /**
     * Returns the width in pixels, read from the application context's display metrics.
     */
    public static int getScreenWidth(Context mContext) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        DisplayMetrics display = mContext.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        return screenWidth;
    }

    public static int getScreenHeight(Context mContext) {
        DisplayMetrics display = mContext.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        return screenHeight;
    }

    /**
     * Rounds to the nearest pixel: 50dp at density 2.75 is 137.5 + 0.5, truncated to 138.
     */
    public static int dp2px(Context mContext, float dipValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public FirstProtocolDialog setListener(ProtocolClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, for either button.
        dismiss();
        switch (v.getId()) {
            case R.id.tvPrimary:
                listener.onConsent();
                break;
            case R.id.tvSecondary:
                listener.onReject();
                break;
        }
    }

    public interface ProtocolClickListener {
        void onConsent();

        void onReject();
    }
}
