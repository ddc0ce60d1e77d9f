/*
 * Collects a password in a centered dialog that cannot be cancelled, and hands non-blank input to
 * a RenameListener. init runs in the constructor, sizing the window and wiring the confirm and
 * close views. Confirm does not dismiss the dialog; the listener receives the dialog and decides
 * when to close it.
 */
package com.tellavo.mediaplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.utils.ScreenUtils;
import com.tellavo.mediaplayer.utils.ToastUtil;

public class DialogInputPassword extends Dialog implements View.OnClickListener {
    private EditText etName;
    private RenameListener renameListener;
    private Context context;

    public DialogInputPassword setListener(RenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }

    public DialogInputPassword(Context context) {
        super(context, R.style.dialog_translation);
        this.context = context;
        init();
    }


    private void init() {
        // With cancelable off, back presses and outside touches do not close the dialog; only the
        // close view does.
        setCancelable(false);
        setContentView(R.layout.dialog_input_password);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            attributes = window.getAttributes();
        }
        if (attributes != null) {
            // Leaves a 50dp margin in total; at 1080px width and density 3 the dialog is 1080 -
            // 150 = 930px wide.
            attributes.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(getContext(), 50);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        etName = findViewById(R.id.etName);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.tvConfirm:
                String name = etName.getText().toString();
                // Input of only spaces is rejected with a toast and the dialog stays open;
                // otherwise the untrimmed text is what the listener gets.
                if (name.trim().equals("")) {
                    ToastUtil.show(context, "密码不能为空");
                    return;
                }
                // No dismiss follows, so the dialog stays up until the listener closes it.
                renameListener.onConfirm(name, this);
                break;
        }
    }

    public interface RenameListener {
        void onConfirm(String password, DialogInputPassword dialog);
    }
}
