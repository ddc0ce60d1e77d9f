/*
 * Registration screen: it checks the typed user name and password locally, then calls
 * LoginInterfaces.register and waits for the outcome as a RegisterResponse on EventBus. initView
 * registers for events, sets the app icon, builds the agreement checkbox text with links to the
 * two policy screens, and wires the login link (which only closes this screen) and the register
 * button. onDestroy unregisters from EventBus.
 */
package com.tellavo.mediaplayer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.pay.RegisterResponse;
import com.tellavo.mediaplayer.pay.common.dto.RegisterUserDto;
import com.tellavo.mediaplayer.pay.interfaces.LoginInterfaces;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
    private CheckBox cbProtocol;
    private EditText etUserName, etPassword, etPasswordConfirm;

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so registerEvent receives responses only
        // while this screen exists.
        EventBus.getDefault().register(this);

        ImageView ivIcon = findViewById(R.id.ivIcon);
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);

        cbProtocol = findViewById(R.id.cbProtocol);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        etPasswordConfirm = findViewById(R.id.etPasswordConfirm);

        initProtocol();

        findViewById(R.id.tvLogin).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.btnRegister).setOnClickListener(v -> {
            register();
        });
    }

    private void initProtocol() {
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append("同意《用户协议》和《隐私政策》");

        ClickableSpan protocol = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(context, ProtocolActivity.class));
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(context, ProtocolPrivacyActivity.class));
            }
        };
        // Span ends are exclusive. 2 to 8 covers characters 2–7, the first bracketed title; the
        // joining character at 8 stays plain; and 9 to the length (15) covers the second title.
        // Changing the text means changing these indexes too.
        ss.setSpan(protocol, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(privacy, 9, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        cbProtocol.setText(ss);

        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#1975FE")), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#1975FE")), 9, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes the ClickableSpans respond to taps inside the checkbox
        // text.
        cbProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        cbProtocol.setText(ss);
    }

    private void register() {
        // All three values are trimmed first, so surrounding spaces neither count toward the
        // length limits nor get sent to register.
        String username = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String passwordConfirm = etPasswordConfirm.getText().toString().trim();

        // Checks run in order and stop at the first failure with a toast: user name length 3–11,
        // password length 6–16, none of the listed special characters, matching confirmation, then
        // the agreement box. For example, the user name "ab" fails at once with length 2.
        if (username.length() < 3 || username.length() > 11) {
            ToastUtil.show(context, "请输入3-11位的用户名");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.show(context, "请输入6-16位的密码");
            return;
        }
        if (hasSpecialCharacter(password)) {
            ToastUtil.show(context, "密码只能输入字母和数字");
            return;
        }
        if (!password.equals(passwordConfirm)) {
            ToastUtil.show(context, "两次输入的密码不一致");
            return;
        }
        if (!cbProtocol.isChecked()) {
            ToastUtil.show(context, "请先勾选同意用户协议和隐私政策");
            return;
        }

        // Nothing is returned here; the outcome arrives later in registerEvent.
        LoginInterfaces.register(new RegisterUserDto(username, password));
    }

    /**
     * Delivered on the main thread, so the toast and finish can touch the UI. On failure the
     * response's message is shown and the screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEvent(RegisterResponse response) {
        if (response.success()) {
            ToastUtil.show(context, "注册成功！");
            finish();
        } else {
            ToastUtil.show(context, response.getMessage());
        }
    }

    private Boolean hasSpecialCharacter(String name) {
        // find looks for any one occurrence, so a single character from this class, ASCII or
        // full-width punctuation, anywhere in the text makes the result true.
        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(name);
        return matcher.find();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
