// Stand-in for the QQ sign-in SDK: receives the outcome of a sign-in or of a profile request.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
