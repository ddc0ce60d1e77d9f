/*
 * Builds a styled confirmation dialog and shows it straight away. Builder collects the texts, an
 * optional second button, cancelability and one listener, and build inflates the layout, sizes the
 * window and wires up the clicks. ListenerRealize implements both callbacks with empty bodies, so
 * a caller can extend it and override only the one it needs.
 */
package com.tellavo.mediaplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.utils.ScreenUtils;

/**
 * 标题、正文和一个或两个按钮的提示框：
 * new DialogTextViewBuilder.Builder(context, 标题, 正文, 按钮一).twoButton(按钮二).listener(..).build(false)
 * 点任一按钮先关闭对话框，再回调 oneClick / twoClick。
 */
public class DialogTextViewBuilder {

    public interface DialogOnClickListener {
        void oneClick();

        void twoClick();
    }

    public static class ListenerRealize implements DialogOnClickListener {
        @Override
        public void oneClick() {
        }

        @Override
        public void twoClick() {
        }
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String oneButtonText;
        private String twoButtonText;
        /**
         * Starts as true; isCancelable only ever sets it to false, and no method sets it back to
         * true.
         */
        private boolean cancelable = true;
        /**
         * May stay null; both click handlers check it before calling.
         */
        private DialogOnClickListener listener;

        public Builder(Context context, String title, String content, String oneButtonText) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.oneButtonText = oneButtonText;
        }

        /**
         * If this stays unset, or is set to null or an empty string, build hides the second button
         * and gives it no click handler.
         */
        public Builder twoButton(String twoButtonText) {
            this.twoButtonText = twoButtonText;
            return this;
        }

        /**
         * 返回键不能关闭，只能点按钮
         */
        public Builder isCancelable() {
            this.cancelable = false;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 创建并显示
         *
         * @param canceledOnTouchOutside 点外部是否关闭
         */
        public Dialog build(boolean canceledOnTouchOutside) {
            // Creates a new Dialog on every call, so calling build twice shows two dialogs.
            final Dialog dialog = new Dialog(context, R.style.myDialogStyle);
            dialog.setContentView(R.layout.dialog_text_view_builder);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Makes the dialog the screen width minus 60 dp. For example, if dp2px turns 60
                // into 180 on a screen 1080 px wide, the dialog is 900 px wide.
                attributes.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 60);
                // The changed attributes are written back with setAttributes, which applies the
                // new width to the window.
                window.setAttributes(attributes);
            }
            ((TextView) dialog.findViewById(R.id.tvDialogTitle)).setText(title);
            ((TextView) dialog.findViewById(R.id.tvDialogContent)).setText(content);
            TextView tvOne = dialog.findViewById(R.id.tvDialogOne);
            TextView tvTwo = dialog.findViewById(R.id.tvDialogTwo);
            tvOne.setText(oneButtonText);
            tvOne.setOnClickListener(v -> {
                // Dismisses before the callback runs, so the dialog is already closed when a
                // callback opens another dialog or leaves the screen.
                dialog.dismiss();
                if (listener != null) listener.oneClick();
            });
            if (TextUtils.isEmpty(twoButtonText)) {
                tvTwo.setVisibility(View.GONE);
            } else {
                tvTwo.setText(twoButtonText);
                tvTwo.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) listener.twoClick();
                });
            }
            // Shown here; the returned Dialog lets the caller dismiss it later.
            dialog.show();
            return dialog;
        }
    }
}
