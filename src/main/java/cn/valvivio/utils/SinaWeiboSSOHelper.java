/*
 * Drives Weibo login in three steps. SsoHandler authorizes; AuthListener stores the returned token
 * through SinaAccessTokenKeeper and asks UsersAPI for the profile; UserRequstListener turns the
 * profile into a SinaInfo, saves it through KeepSession and opens LoginActivity. The constructor
 * casts its context to Activity, so the helper must be built from an Activity.
 */
package cn.valvivio.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.valvivio.dean.SinaInfo;
import cn.valvivio.ui.LoginActivity;
import cn.valvivio.widget.CustomToast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 该类用于封装微博认证、登录流程以及调用 OpenAPI 等操作。
 */
public class SinaWeiboSSOHelper {

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";// 应用的 APP_KEY

	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	/**
	 * 应用的权限，多个权限之间用英文逗号分割。
	 */
	public static final String SCOPE = "email";

	public Context context;
	public SsoHandler mSsoHandler;

	public AuthInfo authInfo;
	public AuthListener authListener;

	public SinaWeiboSSOHelper(Context context) {
		this.context = context;
		authInfo = new AuthInfo(context, APP_KEY, REDIRECT_URL, SCOPE);
		// Throws ClassCastException unless the context is an Activity.
		mSsoHandler = new SsoHandler((Activity) context, authInfo);
		authListener = new AuthListener();
	}

	/**
	 * Authorization results go to the listener passed in, not to the authListener field. Because
	 * the AuthListener constructor is private, outside callers can only obtain one through that
	 * field.
	 */
	public void doLogin(AuthListener authListener) {
		mSsoHandler.authorize(authListener);
	}

	private class UserRequstListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// An empty reply is ignored. A JSON error after the toast stops the flow before
			// anything is saved or any activity starts.
			if (!TextUtils.isEmpty(response)) {
				JSONObject object;
				try {
					object = new JSONObject(response);
					
					CustomToast.showToast(context, "授权成功", 1500);
					SinaInfo info = new SinaInfo();
					// Rereads the token stored by AuthListener.onComplete, which is why that
					// method writes the token before calling show.
					Oauth2AccessToken accessToken = SinaAccessTokenKeeper
							.readAccessToken(context);
					info.setAccessToken(accessToken.getToken());
					info.setOpenid(accessToken.getUid());
					info.setNickname(object.getString("name"));
					// Only "m" and "w" set a sex; any other value leaves it unset.
					if (object.optString("gender").equals("m")) {
						info.setSex("男");
					} else if (object.optString("gender").equals("w")) {
						info.setSex("女");
					}
					info.setPhoto(object.getString("profile_image_url"));
					Log.e("sina_image", object.getString("profile_image_url"));
					KeepSession.writeSinaInfo(context, info);
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("sina", "yes");
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public class AuthListener implements WeiboAuthListener {

		private AuthListener() {
		}

		@Override
		public void onComplete(Bundle values) {
			Log.e("response", "WeiboAuthListener");
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				Log.e("sina_accessstoken", accessToken.getUid());
				SinaAccessTokenKeeper.writeAccessToken(context, accessToken);
				UsersAPI usersAPI = new UsersAPI(context, APP_KEY, accessToken);
				// The uid must be numeric for parseLong to succeed. The profile reply arrives in
				// UserRequstListener.onComplete.
				usersAPI.show(Long.parseLong(accessToken.getUid()),
						new UserRequstListener());
			} else {
				// When the session is missing or invalid, shows the bundle's "code" value, or an
				// empty toast when there is none.
				String code = values.getString("code", "");
				CustomToast.showToast(context, code, 1500);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
		}

	}
}
