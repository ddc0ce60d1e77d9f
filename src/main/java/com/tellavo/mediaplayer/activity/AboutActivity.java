/*
 * Fills the about screen from the installed package's own data: the launcher icon, the app name
 * and the package version name shown with a leading "V", each read through PublicUtil when
 * initView runs.
 */
package com.tellavo.mediaplayer.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;

/**
 * 关于我们：应用图标、名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        setTitle("关于我们");
        ((ImageView) findViewById(R.id.ivIcon)).setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        ((TextView) findViewById(R.id.tvAppname)).setText(PublicUtil.getAppName());
        ((TextView) findViewById(R.id.tvVersion)).setText("V" + PublicUtil.getAppInfo().versionName);
    }
}
