// Stand-in for the QQ sign-in SDK: login opens AuthActivity for a result; onActivityResultData then
// completes with an identity generated here (the same openid for the whole process, a new token on
// each sign-in), or cancels when the screen did not answer RESULT_OK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

public class Tencent {
	private static final int REQUEST_LOGIN = 11101;
	private static final String OPENID = String.valueOf(1000000000L + new Random().nextInt(900000000));
	private static Tencent pending;
	private QQToken token;

	/**
	 * Ignores appId, which the SDK uses to identify the app.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token != null;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		pending = this;
		activity.startActivityForResult(new Intent(activity, AuthActivity.class), REQUEST_LOGIN);
		return 0;
	}

	public void logout(Context context) {
		token = null;
	}

	public QQToken getQQToken() {
		return token;
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		Tencent tencent = pending;
		if (requestCode != REQUEST_LOGIN || tencent == null) {
			return false;
		}
		pending = null;
		if (resultCode != Activity.RESULT_OK) {
			listener.onCancel();
			return true;
		}
		// Grants without credentials, unlike the SDK.
		tencent.token = new QQToken(OPENID);
		try {
			listener.onComplete(new JSONObject().put("openid", OPENID)
					.put("access_token", UUID.randomUUID().toString().replace("-", "")).put("expires_in", "7776000"));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return true;
	}
}
