/*
 * Persists a Weibo OAuth token (uid, token string and expiry time) in one preferences file, and
 * can read it back or wipe it. Writer and reader share the three key constants, so renaming a key
 * means previously stored values are no longer found.
 */
package cn.valvivio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * @描述 该类用于保存 Token信息到 SharedPreferences 并提供读取功能
 */
public class SinaAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_weibo_token";
	private static final String KEY_ACCESS_TOKEN = "access_token_sina";
	private static final String KEY_EXPIRES_IN = "expires_in_sina";
	private static final String KEY_UID = "uid_sina";

	/**
	 * 保存 AccessToken 到 SharedPreferences
	 * 
	 * @param context
	 *            Context
	 * @param token
	 *            Token信息
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or null token makes this return without writing anything.
		if (context == null || token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	/**
	 * 从 SharedPreferences 读取 AccessToken 信息
	 * 
	 * @param context
	 *            Context
	 * @return 返回 Token 信息
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (context == null) {
			return null;
		}
		// For a non-null context a token object is always returned, even if nothing was ever
		// saved; in that case it carries the defaults, including an expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}

	/**
	 * 清空 SharedPreferences 中 AccessToken 信息
	 * 
	 * @param context
	 *            Context
	 */
	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Removes every key in this preferences file, not just the three above.
		editor.clear();
		editor.commit();
	}
}
