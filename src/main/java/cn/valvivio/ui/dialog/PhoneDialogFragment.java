/*
 * Changes the account's mobile number in two server steps. The first requests an SMS code for the
 * typed number. The second submits the number, the code and the session token together. Typing in
 * the number field enables the SMS button; after a successful send, a background thread that
 * shares the time field shows a 60-second countdown on it. Confirming runs the Saripaar validator,
 * whose only rule, added in onCreateView, checks the code length. On success the update request is
 * sent, and the listener gets the number once the server accepts it.
 */
package cn.valvivio.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvivio.ui.R;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.OnRequestCompletedListener;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.SearchEditText;

import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneDialogFragment extends DialogFragment implements
		android.view.View.OnClickListener , Validator.ValidationListener , TextWatcher {
	/**
	 * Read once when the class is initialised and shared by every instance.
	 */
	private static final String URL = ServerInfo.getSmsUrl();
	private Validator mValidator;

	private OnDialogPassListener mListener;
	private SearchEditText mPhone;
	private EditText mCode;
	private TextView mTvTitle;
	private String mTitle;
	private View mBtnYes;
	private View mBtnNo;
	private TextView mBtnSMS;
	/**
	 * Set in onAttach and cleared in onDetach; the countdown thread uses it both to reach the UI
	 * thread and as its stop signal.
	 */
	private Activity mactivity;
	/**
	 * Seconds left in the countdown; the worker thread decrements it and resets it to
	 * RETRY_INTERVAL when it ends, so it always holds the starting value of the next countdown.
	 */
	private int time = RETRY_INTERVAL;
	private MyThread thread;
	private static final int RETRY_INTERVAL = 60;    //重发时间

	public PhoneDialogFragment() {
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
	}

	/**
	 * The listener lives only in a field: a fragment the system rebuilds through the empty
	 * constructor has none and closes itself in onCreate. Both constructors create the validator
	 * that onCreateView registers a rule on.
	 */
	@SuppressLint("ValidFragment")
	public PhoneDialogFragment(OnDialogPassListener listener) {
		this();
		mListener = listener;
	}

	public static PhoneDialogFragment newInstance(
			OnDialogPassListener listener) {
		return new PhoneDialogFragment(listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (mListener == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.dialog_phone, container, false);
		mTvTitle = v.findViewById(R.id.tvTitle);
		mPhone = v.findViewById(R.id.edinput);
		mPhone.addTextChangedListener(this);
		mPhone.setListener(new SearchEditText.Listener() {
			@Override
			public void doSearch() {
				mPhone.setText("");
			}
		});
		mCode = v.findViewById(R.id.edcode);
		QuickRule<EditText> CodeRule = new QuickRule<EditText>() {
			@Override
			public boolean isValid(EditText view) {
				boolean result = true;
				// Only the length is checked: "12345" fails, while "123456" or any longer text
				// passes, digits or not.
				if(view.getText().length() < 6) {
					return false;
				}

				return result;				
			}

			@Override
			public String getMessage(Context context) {
				return "验证码不合法";
			}
		};
		
		// The rule is registered on the validator that both constructors create; the number field
		// has no rule, so validation never looks at it.
		mValidator.put(mCode, CodeRule);
		mBtnYes = v.findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(this);
		mBtnNo = v.findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(this);
		mBtnSMS = v.findViewById(R.id.btnSendsms);
		mBtnSMS.setOnClickListener(this);
		// Starts disabled; onTextChanged enables it once the number field holds any text.
		mBtnSMS.setClickable(false);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return v;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSendsms:
			sendSMS();
			break;
		case R.id.btnNo:
			dismiss();
			break;
		case R.id.btnYes:
			mValidator.validate();
			break;
		default:
			break;
		}
	}

	@Override
	public void onValidationSucceeded() {
		updatePhone();
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		for (ValidationError error : errors) {
			View view = error.getView();
			String message = error.getCollatedErrorMessage(mactivity);

			// Display error messages
			if (view instanceof EditText) {
				((EditText) view).setError(message);
			} else {
				Toast.makeText(mactivity, message, Toast.LENGTH_LONG).show();
			}
		}

	}

	public interface OnDialogPassListener {
		void onDialogPass(String result);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Any non-empty number enables the SMS button with the highlight colours, and an empty
		// field disables it with the grey ones; the colours change only while attached, but
		// clickability changes in every case.
		if(mPhone.getText().length() > 0) {
			mBtnSMS.setClickable(true);
			if(mactivity != null) {
				int color = ContextCompat.getColor(mactivity, R.color.notice_sms_color);
				mBtnSMS.setTextColor(color);
				mBtnSMS.setBackgroundResource(R.drawable.yellow_border_background);
			}
		} else {
			mBtnSMS.setClickable(false);
			if(mactivity != null) {
				int color = ContextCompat.getColor(mactivity, R.color.notice_text);
				mBtnSMS.setTextColor(color);
				mBtnSMS.setBackgroundResource(R.drawable.grey_border_background);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	private void sendSMS() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", Check.delTrim(mPhone));
		OnRequestCompletedListener listenerSms = new OnRequestCompletedListener() {
			@Override
			public void onRequestCompleted(JSONObject response) throws JSONException {
				Log.e("response", response.toString());
				// A missing code reads as -1 and falls to the generic failure toast; a missing msg
				// reads as an empty string, so the server-message branch then shows nothing.
				int code = response.optInt("code", -1);
				String msg = response.optString("msg");
				switch (code) {
					case 0:
						// Starts the countdown, which relabels the button each second, then makes
						// the button unclickable until countFinish or a later text change enables
						// it again.
						countDown();
						mBtnSMS.setClickable(false);
						CustomToast.showToast(mactivity, "短信已发送至手机，注意查收", 1000);
						break;
					case 9003:
						CustomToast.showToast(mactivity, "超过短信发送限制", 1500);
						break;
					case 2004:
					case 2005:
					case 9002:
						if (!"".equals(msg)) {
							CustomToast.showToast(mactivity, msg, 1500);
						}
						break;
					default:
						CustomToast.showToast(mactivity, "验证码发送失败", 1000);
						break;
				}
			}
		};
		MaterialDialog pd = new MaterialDialog(mactivity);
		final MaterialDialog errorPd = new MaterialDialog(mactivity);
		errorPd.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				errorPd.dismiss();
			}
		});

		// The progress dialog and errorPd are handed to APIManager along with the request tag;
		// errorPd's only button closes it.
		APIManager.createRequest(mactivity, "SMScode", URL, params,
				listenerSms, pd, errorPd);
	}

	private void updatePhone() {
		Map<String, String> params = new HashMap<String, String>();
		// The number is read from the field again here, so the one submitted is whatever the field
		// holds now, not necessarily the number the code was sent to.
		params.put("token", KeepSession.getToken(mactivity));
		params.put("phone", Check.delTrim(mPhone));
		params.put("code", Check.delTrim(mCode));
		OnRequestCompletedListener listener = new OnRequestCompletedListener() {
			@Override
			public void onRequestCompleted(JSONObject response) throws JSONException {
				Log.e("response", response.toString());
				int code = response.optInt("code", -1);
				String msg = response.optString("msg");
				if (code == 0) {
					// The response can arrive after the dialog has gone; isAdded guards the toast,
					// the dismiss and the listener call, so a late success reaches no one.
					if (isAdded()) {
						CustomToast.showToast(mactivity, "手机修改成功", 1000);
						dismiss();
						mListener.onDialogPass(Check.delTrim(mPhone));
					}

				} else {
					if (!"".equals(msg) && mactivity != null) {
						CustomToast.showToast(mactivity, msg, 1000);
					}
				}
			}
		};
		MaterialDialog pd = new MaterialDialog(mactivity);
		final MaterialDialog errorPd = new MaterialDialog(mactivity);
		errorPd.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				errorPd.dismiss();
			}
		});
		APIManager.createRequest(mactivity, "SMScode",
				ServerInfo.getModifyMobileUrl(), params, listener, pd, errorPd);
	}

	private void countDown() {
		thread = new MyThread();
		thread.start();
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			// The test runs before the decrement: starting at 60, the labels run 59, 58 … 0 over
			// about 60 one-second steps, and time ends at -1 before the reset below. The loop also
			// stops once mactivity is cleared.
			while (time-- > 0 && mactivity != null) {
				String unReceive = String.valueOf(time) + "秒后重发";
				updateTvUnreceive(unReceive);
				Log.i("time is about ", unReceive);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// 再次中断线程
					e.printStackTrace();
					// Restores the interrupt flag; after onDetach mactivity is null, so the loop
					// ends at its next check.
					Thread.currentThread().interrupt();
				}
			}
			countFinish();
			// The reset comes after countFinish, so the next successful send counts down from the
			// full interval.
			time = RETRY_INTERVAL;
		}
	}

	private void updateTvUnreceive(final String unReceive) {
		Log.e("isDetached", String.valueOf(isDetached()));
		// The label must change on the UI thread; after detach nothing is posted.
		if (mactivity != null) {
			mactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBtnSMS.setText(unReceive);
				}
			});
		}
	}

	private void countFinish() {
		if (mactivity != null) {
			mactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBtnSMS.setText(R.string.getsms);
					// Puts back the button's resource label and makes it clickable again.
					mBtnSMS.setClickable(true);
				}
			});
		}
	}

	@Override
	public void onDetach() {
		// Cleared first so the countdown thread stops using the old activity; the interrupt wakes
		// the thread from its sleep so it sees the change promptly.
		mactivity = null;
		if (thread != null) {
			thread.interrupt();
		}
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
	}

}
