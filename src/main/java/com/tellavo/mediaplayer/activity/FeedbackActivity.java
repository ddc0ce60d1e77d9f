/*
 * Sends the trimmed text of the feedback box to CommonApiService.feedback on the network executor,
 * with the loading dialog shown meanwhile, and handles the reply back on the UI thread.
 */
package com.tellavo.mediaplayer.activity;

import android.widget.EditText;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.pay.ApiResponse;
import com.tellavo.mediaplayer.pay.AppExecutors;
import com.tellavo.mediaplayer.pay.HttpUtils;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.dto.FeedbackDto;
import com.tellavo.mediaplayer.utils.ToastUtil;

/**
 * 意见反馈：空内容不能提交；内容发到账户服务器，成功后致谢并关闭，失败时提示原因并留在本页
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        setTitle("意见反馈");
        EditText etContent = findViewById(R.id.etContent);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String content = etContent.getText().toString().trim();
            // Whitespace-only input trims to empty and is rejected before any request is made.
            if (content.isEmpty()) {
                ToastUtil.show(context, "请输入反馈内容");
                return;
            }
            showProgress();
            AppExecutors.runNetworkIO(() -> {
                ApiResponse response = HttpUtils.getService(CommonApiService.class).feedback(new FeedbackDto(content));
                // The response is obtained off the UI thread, but views and toasts must be touched
                // on the UI thread; the dialog is hidden in both branches.
                runOnUiThread(() -> {
                    hideProgress();
                    if (response.success()) {
                        ToastUtil.show(context, "感谢您的反馈！");
                        finish();
                    } else {
                        ToastUtil.show(context, response.getMessage());
                    }
                });
            });
        });
    }
}
