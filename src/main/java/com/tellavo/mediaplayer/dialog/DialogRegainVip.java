/*
 * Asks for an order number in a centered dialog and passes non-blank input to its listener, which
 * receives the dialog and is left to dismiss it. The constructor runs init, which sizes the window
 * and wires the confirm and close views, so the listener can be chained on right after
 * construction.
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

public class DialogRegainVip extends Dialog implements View.OnClickListener {
    private EditText etNumber;
    private RenameListener renameListener;
    private Context context;

    public DialogRegainVip setListener(RenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }

    public DialogRegainVip(Context context) {
        super(context, R.style.dialog_translation);
        this.context = context;
        init();
    }


    private void init() {
        // Back presses close the dialog, but touches outside it do not, so a tap beside the box
        // cannot discard typed input.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_regain_vip);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            attributes = window.getAttributes();
        }
        if (attributes != null) {
            // Leaves a 40dp margin in total; at 1080px wide and density 3 this gives 1080 - 120 =
            // 960px.
            attributes.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(getContext(), 40);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        etNumber = findViewById(R.id.etNumber);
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
                String name = etNumber.getText().toString();
                // A blank or whitespace-only number stops here with a toast; the listener is not
                // called and the dialog stays open.
                if (name.trim().equals("")) {
                    ToastUtil.show(context, "商户单号不能为空");
                    return;
                }
                // The untrimmed text is passed on, and the dialog is not dismissed here.
                renameListener.onConfirm(name, this);
                break;
        }
    }

    public interface RenameListener {
        void onConfirm(String password, DialogRegainVip dialog);
    }
}
