/*
 * Provides a lasting nickname signature. getNickSign reads it from the file at
 * PAY_NICK_FILE_LOCAL_PATH, falls back to the "nick" preferences, and generates a value when both
 * are empty. getUUID keeps a random UUID in the "uuid" preferences, creating it on first use.
 */
package com.tellavo.mediaplayer.reawrd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellavo.mediaplayer.activity.MyApplication;
import com.tellavo.mediaplayer.pay.constants.Constant;
import com.tellavo.mediaplayer.utils.TimeUtils;

import java.io.File;
import java.util.Random;
import java.util.UUID;

public class NickSignUtil {

	private static String getUUID() {
		String uuid = "";
		SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("uuid", Context.MODE_PRIVATE);
		// The first call generates and saves a UUID, and later calls return the stored one.
		if (preferences != null) {
			uuid = preferences.getString("uuid", "");
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				preferences.edit().putString("uuid", uuid).apply();
			}
		}
		return uuid;
	}

	public static String getNickSign() {
		String nickSign = "";
		PreferenceUtils preferenceUtils = new PreferenceUtils(MyApplication.getContext(), "nick");
		try { // 如果本地没有缓存，则创建缓存
			File privateDir = new File(Constant.PAY_NICK_FILE_LOCAL_PATH);
			nickSign = FileUtils.readFileFromSDCard(privateDir);
			if (TextUtils.isEmpty(nickSign)) { // 文件中不存在
				nickSign = preferenceUtils.getStringPreference("nick", "");
			}
			// 两者皆不存在，就生成值
			nickSign = saveNickSign(nickSign);
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback is an 8-digit day-hour-minute-second stamp.
			if (TextUtils.isEmpty(nickSign)) {
				nickSign = TimeUtils.getSystemTime("ddHHmmss");
			}
			saveNickSign(nickSign);
		}
		return nickSign;
	}

	private static String saveNickSign(String nickSign) {
		// Non-empty input is returned unchanged and nothing is written. Only a freshly generated
		// value is persisted.
		if (TextUtils.isEmpty(nickSign)) {
			if (TextUtils.isEmpty(nickSign)) {
				// ddHHmmss is at most 31235959, and adding under 100000 stays well within int. For
				// example, 15103045 + 4321 gives 15107366.
				int time = Integer.valueOf(TimeUtils.getSystemTime("ddHHmmss")) + getRandomInt();
				nickSign = String.valueOf(time);
			}
			if (!TextUtils.isEmpty(nickSign)) {
				// 先清除
				FileUtils.deleteFile(Constant.PAY_NICK_FILE_LOCAL_PATH);
				FileUtils.writeFileToSDCard(new File(Constant.PAY_NICK_FILE_LOCAL_PATH), nickSign);
				new PreferenceUtils(MyApplication.getContext(), "nick").setStringPreference("nick", nickSign);
			}
		}
		return nickSign;
	}

	private static int getRandomInt() {
		Random random = new Random();
		// The result is from 0 to 99999.
		return random.nextInt(100000);
	}
}
