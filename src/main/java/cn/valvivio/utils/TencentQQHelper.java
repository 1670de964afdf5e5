/*
 * Wraps QQ login. login starts authorization with mloginListener, whose completion stores the
 * openid, token and expiry through KeepSession, builds a UserInfo from the Tencent session and
 * calls getUserInfo, which saves the profile as a QQinfo. BaseUIListener adapts the SDK callback
 * to doComplete and shows toasts on error or cancel.
 */
package cn.valvivio.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.valvivio.dean.QQinfo;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentQQHelper {
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	public static final String SCOPE = "get_simple_userinfo";
	public Context context;
	public Tencent tencent;
	public BaseUIListener mloginListener;
	public UserInfo userInfo;

	public TencentQQHelper(Context context) {
		this.context = context;
		// Created with the application context, while login still casts the stored context to
		// Activity.
		tencent = Tencent.createInstance(APP_ID,
				context.getApplicationContext());
		Log.e("tencent",tencent.toString());
		mloginListener = new BaseUIListener() {
			@Override
			protected void doComplete(JSONObject values) {
				TencentQQToken qqToken = new TencentQQToken();
				try {
					// If a field is missing, the later fields stay unset, yet the partial token is
					// still written below.
					qqToken.setOpenid(values.getString("openid"));
					qqToken.setAccess_token(values.getString("access_token"));
					qqToken.setExpires_in(values.getString("expires_in"));
					Log.e("openid=access=token", values.getString("openid")+":"+values.getString("expires_in"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				KeepSession.writeAccessToken(context, qqToken);
				userInfo = new UserInfo(context, tencent.getQQToken());
				getUserInfo();
			}
		};
	}

	public void login() {
		// Acts as a toggle: without a valid session it logs in; otherwise it logs out and starts
		// no login.
		if (!tencent.isSessionValid()) {
			tencent.login((Activity) context, SCOPE, mloginListener);
		}else{
			tencent.logout(context);
		}
	}

	/**
	 * userInfo is set only by mloginListener, so calling this before a completed login throws
	 * NullPointerException.
	 */
	public void getUserInfo(){
		userInfo.getUserInfo(new BaseUIListener() {
			
			@Override
			protected void doComplete(JSONObject values) throws JSONException {
				QQinfo qinfo = new QQinfo();
				qinfo.setNickname(values.getString("nickname"));
				qinfo.setSex(values.getString("gender"));
				// The openid and token come from the copy the login listener wrote to KeepSession.
				qinfo.setAccessToken(KeepSession.readAccessToken(context).getAccess_token());
				qinfo.setOpenid(KeepSession.readAccessToken(context).getOpenid());
				// Prefers figureurl_qq_2 when it is present and non-empty; otherwise falls back to
				// figureurl_qq_1.
				if(!values.isNull("figureurl_qq_2")&&!values.getString("figureurl_qq_2").equals("")){
					qinfo.setPhoto(values.getString("figureurl_qq_2"));
				}else{
					qinfo.setPhoto(values.getString("figureurl_qq_1"));
				}
				KeepSession.writeQQinfo(context, qinfo);
			}
		});
	}
	
	public class BaseUIListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			try {
				// Assumes the SDK response is a JSONObject. A JSONException from doComplete is
				// only printed, leaving that handler's work unfinished.
				doComplete((JSONObject)response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Does nothing by default; subclasses override it to handle the parsed reply.
		 */
		protected void doComplete(JSONObject values) throws JSONException {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消操作", Toast.LENGTH_SHORT).show();
		}
	}
}
