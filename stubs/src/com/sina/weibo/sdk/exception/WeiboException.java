// Stand-in for the Weibo sign-in SDK: its error type.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
