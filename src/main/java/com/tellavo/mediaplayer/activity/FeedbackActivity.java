package com.tellavo.mediaplayer.activity;

import android.widget.EditText;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.utils.ToastUtil;

/**
 * 意见反馈：空内容不能提交；提交后致谢并关闭（设置面板打开本页，不等任何结果）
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
            if (etContent.getText().toString().trim().isEmpty()) {
                ToastUtil.show(context, "请输入反馈内容");
                return;
            }
            ToastUtil.show(context, "感谢您的反馈！");
            finish();
        });
    }
}
