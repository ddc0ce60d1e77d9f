/*
 * Shows a bottom-anchored confirmation dialog for a delete action and reports the user's choice.
 * The constructor runs init, which inflates the layout and wires the confirm and close views, so
 * the setters can be chained right after construction and setContent can write straight to the
 * text view. Tapping confirm calls the DeleteListener with this dialog and then dismisses it;
 * tapping close only dismisses.
 */
package com.tellavo.mediaplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;

public class DeleteDialog extends Dialog implements View.OnClickListener {
    private TextView tvContent;
    private DeleteListener deleteListener;
    private Context context;
    private String content;

    public DeleteDialog setListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    public DeleteDialog(Context context) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        init();
    }

    /**
     * Chainable wrapper around setCanceledOnTouchOutside, which returns void; init already turns
     * outside-touch cancelling on, so a call here matters only to turn it off.
     */
    public DeleteDialog setCanceledOnTouchOutsides(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * A null content leaves the text the layout or an earlier call set; the text view check only
     * matters before init has assigned it.
     */
    public DeleteDialog setContent(String content) {
        this.content = content;
        if (content != null) {
            if (tvContent != null) {
                tvContent.setText(content);
            }
        }
        return this;
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_delete);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = null;
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialogAnimationStyle);
            window.setGravity(Gravity.BOTTOM);
            attributes = window.getAttributes();
        }
        if (attributes != null) {
            // Full width and content height, with bottom gravity and the animation style above,
            // make the dialog sit as a sheet along the bottom edge.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        tvContent = findViewById(R.id.tvContent);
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
                // The listener runs before dismiss, so it can still use the dialog it receives.
                deleteListener.onConfirm(this);
                dismiss();
                break;
        }
    }

    public interface DeleteListener {
        void onConfirm(DeleteDialog dialog);
    }
}
