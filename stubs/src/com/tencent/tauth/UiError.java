// Stand-in for the QQ sign-in SDK: an error report.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}
