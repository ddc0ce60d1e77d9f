/*
 * Shows a full-width bottom sheet with three screen-mode options, and the index passed in marks
 * one of them as selected. A tap clears all three selections, reports the tapped option's index
 * (0, 1 or 2) to the listener set with setListener, and then marks the tapped view. The dialog
 * stays open after a choice.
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
import android.widget.TextView;

import com.tellavo.mediaplayer.R;

public class PlayerScreenModeDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private int screenSize;
    /**
     * Must be set through setListener before any option is tapped, because onClick calls it
     * without a null check.
     */
    private PlayerSettingDialogListener listener;

    private TextView tvScreen1,tvScreen2,tvScreen3;

    public PlayerScreenModeDialog setListener(PlayerSettingDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public PlayerScreenModeDialog setCancelables(boolean cancelable){
        setCancelable(cancelable);
        return this;
    }
    /**
     * screenSize is an option index from 0 to 2; any other value leaves every option unselected.
     */
    public PlayerScreenModeDialog(@NonNull Context context,int screenSize) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        this.screenSize = screenSize;
        init();
    }

    private void init(){
        setContentView(R.layout.dialog_player_screen_mode);
        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            // Bottom gravity, together with MATCH_PARENT width and WRAP_CONTENT height below,
            // makes the window a full-width sheet as tall as its layout.
            window.setWindowAnimations(R.style.BottomDialogAnimationStyle);// 添加动画
            window.setGravity(Gravity.BOTTOM);
            params = window.getAttributes();
        }

        if (params != null) {
            params.width = MATCH_PARENT;
            params.height = WRAP_CONTENT;
            window.setAttributes(params);
        }

        tvScreen1 = findViewById(R.id.tvScreen1);
        tvScreen2 = findViewById(R.id.tvScreen2);
        tvScreen3 = findViewById(R.id.tvScreen3);

        tvScreen1.setOnClickListener(this);
        tvScreen2.setOnClickListener(this);
        tvScreen3.setOnClickListener(this);

        setContent();
    }

    /**
     * Maps the starting index to its view: 0 is tvScreen1, 1 is tvScreen2 and 2 is tvScreen3.
     */
    private void setContent(){
        switch (screenSize){
            case 0:
                tvScreen1.setSelected(true);
                break;
            case 1:
                tvScreen2.setSelected(true);
                break;
            case 2:
                tvScreen3.setSelected(true);
                break;
        }
    }

    /**
     * Keeps exactly one option selected: it clears all three, reports the index in the same order
     * setContent uses, then selects the clicked view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvScreen1:
                clearScreenSizeSelected();
                listener.onScreenSize(0);
                break;
            case R.id.tvScreen2:
                clearScreenSizeSelected();
                listener.onScreenSize(1);
                break;
            case R.id.tvScreen3:
                clearScreenSizeSelected();
                listener.onScreenSize(2);
                break;
        }
        // Runs for whichever view was clicked, after the clear, so the new choice stays
        // highlighted.
        v.setSelected(true);
    }

    private void clearScreenSizeSelected(){
        tvScreen1.setSelected(false);
        tvScreen2.setSelected(false);
        tvScreen3.setSelected(false);
    }



    public interface PlayerSettingDialogListener {
        void onScreenSize(int screenSize);
    }
}
