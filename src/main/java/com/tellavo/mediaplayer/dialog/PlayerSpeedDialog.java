/*
 * Shows a full-width bottom sheet with four playback-speed options and marks the one matching the
 * index passed in. A tap clears the other selections, reports an index from 0 to 3 to the listener
 * set through setListener, and highlights the tapped view. The dialog does not close itself, so
 * the caller decides when to dismiss it.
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

public class PlayerSpeedDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private int playSpeed;
    /**
     * Must be assigned through setListener before the user taps an option, since onClick calls it
     * unconditionally.
     */
    private PlayerSpeedSettingDialogListener listener;

    private TextView tvPlaySpeed05,tvPlaySpeed10,tvPlaySpeed15,tvPlaySpeed20;

    public PlayerSpeedDialog setListener(PlayerSpeedSettingDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public PlayerSpeedDialog setCancelables(boolean cancelable){
        setCancelable(cancelable);
        return this;
    }
    /**
     * playSpeed is an index from 0 to 3, not a speed value. Values outside that range show no
     * option selected.
     */
    public PlayerSpeedDialog(@NonNull Context context,int playSpeed) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        this.playSpeed = playSpeed;
        init();
    }

    private void init(){
        setContentView(R.layout.dialog_player_speed);
        Window window = getWindow();

        WindowManager.LayoutParams params = null;
        if (window != null) {
            // Slide animation and bottom gravity; the width and height set below make the window
            // span the screen and wrap its content.
            window.setWindowAnimations(R.style.BottomDialogAnimationStyle);// 添加动画
            window.setGravity(Gravity.BOTTOM);
            params = window.getAttributes();
        }

        if (params != null) {
            params.width = MATCH_PARENT;
            params.height = WRAP_CONTENT;
            window.setAttributes(params);
        }

        tvPlaySpeed05 = findViewById(R.id.tvPlaySpeed05);
        tvPlaySpeed10 = findViewById(R.id.tvPlaySpeed10);
        tvPlaySpeed15 = findViewById(R.id.tvPlaySpeed15);
        tvPlaySpeed20 = findViewById(R.id.tvPlaySpeed20);

        tvPlaySpeed05.setOnClickListener(this);
        tvPlaySpeed10.setOnClickListener(this);
        tvPlaySpeed15.setOnClickListener(this);
        tvPlaySpeed20.setOnClickListener(this);

        setContent();
    }

    /**
     * Index 0 selects tvPlaySpeed05, 1 selects tvPlaySpeed10, 2 selects tvPlaySpeed15 and 3
     * selects tvPlaySpeed20; onClick reports the same order back.
     */
    private void setContent(){
        switch (playSpeed){
            case 0:
                tvPlaySpeed05.setSelected(true);
                break;
            case 1:
                tvPlaySpeed10.setSelected(true);
                break;
            case 2:
                tvPlaySpeed15.setSelected(true);
                break;
            case 3:
                tvPlaySpeed20.setSelected(true);
                break;
        }
    }
    /**
     * Clears all four views first so that only one stays selected, notifies the listener with the
     * index, and then selects the clicked view. Tapping the already-selected option reports its
     * index again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvPlaySpeed05:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(0);
                break;
            case R.id.tvPlaySpeed10:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(1);
                break;
            case R.id.tvPlaySpeed15:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(2);
                break;
            case R.id.tvPlaySpeed20:
                clearPlaySpeedSelected();
                listener.onPlaySpeed(3);
                break;
        }
        v.setSelected(true);
    }

    /**
     * Resets every option's selected state; onClick calls it before the tapped view is reselected.
     */
    private void clearPlaySpeedSelected(){
        tvPlaySpeed05.setSelected(false);
        tvPlaySpeed10.setSelected(false);
        tvPlaySpeed15.setSelected(false);
        tvPlaySpeed20.setSelected(false);
    }

    public interface PlayerSpeedSettingDialogListener {
        void onPlaySpeed(int playSpeed);
    }
}
