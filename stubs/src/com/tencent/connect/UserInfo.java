// Stand-in for the QQ sign-in SDK: answers the profile of the signed-in user at once (the avatar URL
// points at the loopback address, so nothing leaves the machine).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final String openId;

	public UserInfo(Context context, QQToken token) {
		openId = token.getOpenId();
	}

	/**
	 * Answers synchronously, unlike the SDK's network request.
	 */
	public void getUserInfo(IUiListener listener) {
		try {
			listener.onComplete(new JSONObject().put("nickname", "QQ用户" + openId.substring(openId.length() - 4))
					.put("gender", "男").put("figureurl_qq_2", "http://127.0.0.1/qq/avatar/" + openId + ".png"));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
