/*
 * Decides whether to show the reward dialog through a chain of early returns. It checks, in order,
 * a config flag, whether the user already rewarded, a per-version opt-out, the first minutes after
 * install, and whether the dialog was already shown today. When the dialog does show, today's
 * yyyyMMdd date is saved, so it appears at most once per calendar day. isHideDashangButton reads
 * the same SP_DASHANG flag that suppresses the dialog.
 */
package com.tellavo.mediaplayer.reawrd.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tellavo.mediaplayer.reawrd.GiveRewardDialog;
import com.tellavo.mediaplayer.reawrd.util.PreferenceUtils;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.TimeUtil;
import com.tellavo.mediaplayer.utils.TimeUtils;
import com.yingyongduoduo.ad.config.AppConfig;

public class GiveRewardDialogManager {
	
	private static final String SP_FIRST_INSTALL = "firstInstall";
	public static final String SP_DASHANG = "dashang";
	public static final String SP_NOTWARN = "notWarn";
	public static final String SP_VERSION = "version";
	public static final String SP_DASHANG_DATE = "dashangDate";
	public static final String SP_SEARCH_PAY = "searchPay";

	public static void showDashangDialog(Activity activity) {
		if(!AppConfig.isShowDs()){
			return;
		}
		PreferenceUtils utils = new PreferenceUtils(activity);
		boolean dashang = utils.getBooleanPreference(SP_DASHANG, false);
		if (dashang) {
			return;
		}
		PackageInfo pi = PublicUtil.getAppInfo();
		// With no package info, versionCode stays 0. A missing SP_VERSION also reads as 0, so an
		// opt-out then still matches.
		int versionCode = 0;
		if(pi != null){
			versionCode = pi.versionCode;
		}
		
		boolean notWarn = utils.getBooleanPreference(SP_NOTWARN, false);
		// The opt-out holds only for the stored version code. After the code changes, the checks
		// continue.
		if (notWarn && utils.getIntPreference(SP_VERSION, 0) == versionCode) {
			return;
		}
		// The install stamp is first written here. It is therefore recorded only once a call gets
		// past the earlier returns.
		if(isFirstInstallUse(activity)){//刚安装 不展示
			return;
		}
		String lastDate = utils.getStringPreference(SP_DASHANG_DATE,"");
		String date = TimeUtils.getSystemTime("yyyyMMdd");
		// Equal yyyyMMdd strings mean the dialog was already shown on this calendar day.
		if(lastDate.equals(date)){ //当天展示过一次 不展示
			return ;
		}
		new GiveRewardDialog(activity).show();
		// The date is saved only after show() is called, so the early returns never count as a
		// display.
		utils.setStringPreference(SP_DASHANG_DATE, TimeUtils.getSystemTime("yyyyMMdd"));
		return;
	}
	
	/**
	 * The first call records the install stamp and returns true. Later calls return true while the
	 * yyMMddHHmm stamps are at most 2 minutes apart; for example, stamps ending 1259 and 1301 still
	 * count as first use, and 1302 does not.
	 */
	private static boolean isFirstInstallUse(Context context){
		boolean result = true;
		PreferenceUtils utils = new PreferenceUtils(context);
		String installDate = utils.getStringPreference(SP_FIRST_INSTALL, "");
		if(TextUtils.isEmpty(installDate)){
			utils.setStringPreference(SP_FIRST_INSTALL, TimeUtils.getSystemTime("yyMMddHHmm"));
			return result;
		}else{
			// If either stamp fails to parse, result stays true and the call counts as first use.
			try {
				long today = TimeUtil.getTime("yyMMddHHmm", TimeUtils.getSystemTime("yyMMddHHmm"));
				long install = TimeUtil.getTime("yyMMddHHmm", installDate);
				// 2 * 60 * 1000 is 120000 ms, and both stamps have minute precision.
				if(today - install > 2 * 60 * 1000){
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Reads the same flag that showDashangDialog checks first, with false as the default.
	 */
	public static boolean isHideDashangButton(Activity activity){
		PreferenceUtils utils = new PreferenceUtils(activity);
		boolean dashang = utils.getBooleanPreference(SP_DASHANG, false);
		if (dashang) {
			return true;
		}
		return false;
	}
}
