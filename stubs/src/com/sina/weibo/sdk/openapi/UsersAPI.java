// Stand-in for the Weibo sign-in SDK: answers the profile of the signed-in user at once (the avatar URL
// points at the loopback address, so nothing leaves the machine).
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/**
	 * Answers synchronously, unlike the SDK's network request.
	 */
	public void show(long uid, RequestListener listener) {
		String id = String.valueOf(uid);
		try {
			listener.onComplete(new JSONObject().put("name", "微博用户" + id.substring(id.length() - 4))
					.put("gender", "m").put("profile_image_url", "http://127.0.0.1/weibo/avatar/" + id + ".png").toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
