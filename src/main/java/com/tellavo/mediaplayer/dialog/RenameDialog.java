/*
 * Shows a bottom-sheet editor prefilled with the current name and the cursor placed at its end.
 * Confirm checks the entered text and hands it to the listener together with this dialog, so the
 * listener decides when to dismiss it. The close control only dismisses the dialog.
 */
package com.tellavo.mediaplayer.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.utils.ToastUtil;

public class RenameDialog extends Dialog implements View.OnClickListener{

    private Context context;

    private String name;
    private RenameListener renameListener;

    private EditText etName;

    public RenameDialog setListener(RenameListener listener) {
        this.renameListener = listener;
        return this;
    }

    /**
     * name must be non-null, because init reads its length to place the cursor.
     */
    public RenameDialog(@NonNull Context context, String name) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        this.name = name;
        init();
    }

    private void init(){
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_rename);
        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialogAnimationStyle);// 添加动画
            window.setGravity(Gravity.BOTTOM);
            params = window.getAttributes();
        }

        if (params != null) {
            params.width = MATCH_PARENT;
            params.height = WRAP_CONTENT;
            window.setAttributes(params);
        }

        etName = findViewById(R.id.etName);
        etName.setText(name);
        // Places the cursor after the last character so typing appends to the existing name.
        etName.setSelection(name.length());

        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    /**
     * For confirm, whitespace-only text is rejected, and so is text exactly equal to the original.
     * The equality check uses the untrimmed text, so with original "a" the entry " a" passes. A
     * valid name goes to renameListener, which must already be set; the dialog stays open until
     * that listener closes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.tvConfirm:
                String name = etName.getText().toString();
                if(name.trim().equals("")){
                    ToastUtil.show(context, "名称不能为空");
                    return;
                }
                if(name.equals(this.name)){
                    ToastUtil.show(context, "名称不能相同");
                    return;
                }
                renameListener.onConfirm(name, this);
                break;
        }
    }

    /**
     * Receives the dialog itself so the handler can dismiss it after the rename succeeds or keep
     * it open on failure.
     */
    public interface RenameListener{
        void onConfirm(String newName, RenameDialog dialog);
    }
}
