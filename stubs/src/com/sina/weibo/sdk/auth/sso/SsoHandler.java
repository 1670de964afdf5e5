// Stand-in for the Weibo sign-in SDK: signs in at once with an identity generated here (the same uid for
// the whole process, a new token on each sign-in).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
	private static final String UID = String.valueOf(1000000000L + new Random().nextInt(900000000));

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/**
	 * Answers at once, without the SDK's Weibo sign-in.
	 */
	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", UID);
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "7776000");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
