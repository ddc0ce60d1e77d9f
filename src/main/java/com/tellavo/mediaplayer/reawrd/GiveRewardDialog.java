/*
 * The dialog width is the screen width minus 60dp. Every button dismisses the dialog first.
 * Confirm then opens GiveRewardActivity, and not-warn stores the flag together with the current
 * version code in the default preferences.
 */
package com.tellavo.mediaplayer.reawrd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.reawrd.manager.GiveRewardDialogManager;
import com.tellavo.mediaplayer.reawrd.util.PreferenceUtils;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.ScreenUtils;

/**
 * 每日打赏提示（GiveRewardDialogManager 弹出）：去打赏，或本版本不再提醒
 */
public class GiveRewardDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    public GiveRewardDialog(Activity activity) {
        super(activity, R.style.dialog_translation);
        this.activity = activity;
        setContentView(R.layout.dialog_give_reward);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Example: on a 1080px screen at density 3, 60dp is 180px, so the dialog is 900px
            // wide.
            attributes.width = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 60);
            window.setAttributes(attributes);
        }
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvNotWarn).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the switch, so the close button needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.tvConfirm:
                activity.startActivity(new Intent(activity, GiveRewardActivity.class));
                break;
            case R.id.tvNotWarn:
                // GiveRewardDialogManager 只在同一版本内不再提醒
                PreferenceUtils utils = new PreferenceUtils(activity);
                utils.setBooleanPreference(GiveRewardDialogManager.SP_NOTWARN, true);
                // The version code is 0 when the package lookup fails.
                utils.setIntPreference(GiveRewardDialogManager.SP_VERSION, PublicUtil.getVersionCode());
                break;
        }
    }
}
