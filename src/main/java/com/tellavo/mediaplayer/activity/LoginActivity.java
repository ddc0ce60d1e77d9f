/*
 * Checks that both fields are filled, sends them to CommonApiService.login on the network executor
 * and handles the answer on the UI thread. On success it caches the credentials and the returned
 * login data, announces the login with a LoginEvent on the default EventBus, and closes; on
 * failure it shows the server's message and stays open. The register link opens RegisterActivity
 * on top of this screen.
 */
package com.tellavo.mediaplayer.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.eventbus.LoginEvent;
import com.tellavo.mediaplayer.pay.AppExecutors;
import com.tellavo.mediaplayer.pay.CacheUtils;
import com.tellavo.mediaplayer.pay.DataResponse;
import com.tellavo.mediaplayer.pay.HttpUtils;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.dto.RegisterUserDto;
import com.tellavo.mediaplayer.pay.common.vo.LoginVO;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 登录页面：登录成功后保存登录信息，发出 LoginEvent 并关闭
 */
public class LoginActivity extends BaseActivity {
    private EditText etUserName, etPassword;

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setTitle("登录");
        ((ImageView) findViewById(R.id.ivIcon)).setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(v -> login());
        findViewById(R.id.tvRegister).setOnClickListener(v -> startActivity(new Intent(context, RegisterActivity.class)));
    }

    private void login() {
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Both values are trimmed first, so a field holding only spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ToastUtil.show(context, "请输入用户名和密码");
            return;
        }
        showProgress();
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> response = HttpUtils.getService(CommonApiService.class).login(new RegisterUserDto(userName, password));
            // Views, toasts and finish() must run on the UI thread, so the network result is
            // handed back here.
            runOnUiThread(() -> {
                hideProgress();
                if (response.success()) {
                    // The cache is written before the event is posted, so subscribers reacting to
                    // LoginEvent can already read the stored login data.
                    CacheUtils.setUserNamePassword(userName, password);
                    CacheUtils.setLoginData(response.getData());
                    EventBus.getDefault().post(new LoginEvent());
                    ToastUtil.show(context, "登录成功");
                    finish();
                } else {
                    ToastUtil.show(context, response.getMessage());
                }
            });
        });
    }
}
