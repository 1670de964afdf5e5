// Stand-in for the QQ sign-in SDK: the signed-in identity handed to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
	private final String openId;

	public QQToken(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
