/*
 * Runs a two-step verification dialog against one server URL. The user types the text shown in a
 * fetched image; this enables the SMS button. Pressing it posts that text with step 0, and on
 * success a countdown thread blocks resending. Pressing confirm validates the SMS code field and
 * then posts it with step 1; only a success code calls the listener and closes the dialog. The
 * activity reference, the countdown counter and the error listener are fields shared by the UI
 * callbacks, the network callbacks and the countdown thread.
 */
package cn.valvivio.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvivio.ui.R;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.MyImageRequest;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Use the {@link UnbundPhoneFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class UnbundPhoneFragment extends DialogFragment implements View.OnClickListener, Validator.ValidationListener,
        TextWatcher {
    /**
     * Both the SMS request and the code check post to this address; only the step parameter tells
     * them apart.
     */
    private static final String URL = ServerInfo.getVerifyMobileUrl();
    /**
     * Seconds the SMS button stays locked after a successful send. The countdown thread also uses
     * it to reset the counter.
     */
    private static final int RETRY_INTERVAL = 60;

    private View mBtnNo;
    private View mBtnYes;
    private TextView mBtnSMS, mTvTitle, mbtnVerify;
    private EditText medverify, mCode;
    private Response.ErrorListener errorListener;
    private Validator mValidator;
    private OnDialogPassListener mListener;
    private ImageView mVerifyImage;
    private Activity mactivity;

    /**
     * Counter shared between the countdown thread, which decrements it, and its reset after each
     * run. It is read across threads without synchronization.
     */
    private int time = RETRY_INTERVAL;
    private MyThread thread;

    /**
     * Called once the server accepts the SMS code; the shown code always passes an empty string.
     */
    public interface OnDialogPassListener {
        void onDialogPass(String result);
    }

    /**
     * Registering this fragment as the validation listener routes the result of validate() to
     * onValidationSucceeded or onValidationFailed.
     */
    public UnbundPhoneFragment() {
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
    }

    /**
     * The listener lives only in a field: a fragment the system rebuilds through the empty
     * constructor has none and closes itself in onCreate. Both constructors create the validator
     * that onCreateView registers a rule on.
     */
    @SuppressLint("ValidFragment")
    public UnbundPhoneFragment(OnDialogPassListener listener) {
        this();
        mListener = listener;
    }
    /**
     * The only way shown to attach a listener; fragments built without one close themselves in
     * onCreate.
     */
    public static UnbundPhoneFragment newInstance(OnDialogPassListener listener) {
        return new UnbundPhoneFragment(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mactivity = getActivity();
        // With no listener, a successful verification would have nothing to report to, so the
        // dialog dismisses itself at once.
        if (mListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         View v = inflater.inflate(R.layout.dialog_unbund, container, false);

        mTvTitle = v.findViewById(R.id.tvTitle);

        mbtnVerify = v.findViewById(R.id.btnVerify);
        mbtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyImage();
            }
        });

        mVerifyImage = v.findViewById(R.id.verifyImage);
        mVerifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyImage();
            }
        });
        medverify = v.findViewById(R.id.edverify);
        medverify.addTextChangedListener(this);
        // The first image is requested as soon as the views exist; both the image and the fallback
        // button fetch a new one when tapped.
        getVerifyImage();
        mCode = v.findViewById(R.id.edcode);
        // Checks only length: for example, a 5-character code fails with the error text and a
        // 6-character one passes. Content is not checked.
        QuickRule<EditText> CodeRule = new QuickRule<EditText>() {
            @Override
            public boolean isValid(EditText view) {
                boolean result = true;
                if (view.getText().length() < 6) {
                    result = false;
                }
                return result;
            }

            @Override
            public String getMessage(Context context) {
                return "验证码不合法";
            }
        };
        // The rule is bound to the SMS code field, so validate() from the confirm button checks
        // only that field.
        mValidator.put(mCode, CodeRule);

        mBtnYes = v.findViewById(R.id.btnYes);
        mBtnYes.setOnClickListener(this);
        mBtnNo = v.findViewById(R.id.btnNo);
        mBtnNo.setOnClickListener(this);
        mBtnSMS = v.findViewById(R.id.btnSendsms);
        mBtnSMS.setOnClickListener(this);
        // The SMS button starts disabled; onTextChanged enables it once the image-text field is
        // non-empty.
        mBtnSMS.setClickable(false);

        // The untitled window feature is requested here, before the returned view becomes the
        // dialog's content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendsms:
                sendSMS();
                break;
            case R.id.btnNo:
                dismiss();
                break;
            case R.id.btnYes:
                // Validation does not send anything itself. The request is sent from
                // onValidationSucceeded, so a short code never reaches the server.
                mValidator.validate();
                break;
        }
    }

    /**
     * On success the image replaces the retry button. On failure the button comes back with retry
     * text and becomes tappable. The two zero sizes ask for the bitmap without a target size.
     */
    private void getVerifyImage() {
        MyImageRequest imageRequest = new MyImageRequest(ServerInfo.getVerifyImageUrl(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        mVerifyImage.setVisibility(View.VISIBLE);
                        mbtnVerify.setVisibility(View.GONE);
                        mbtnVerify.setClickable(false);

                        mVerifyImage.setImageBitmap(response);
                    }
                }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("下载图片结果", "失败");
                        mVerifyImage.setVisibility(View.GONE);
                        mbtnVerify.setVisibility(View.VISIBLE);

                        mbtnVerify.setText("获取失败，重新获取");
                        mbtnVerify.setClickable(true);
                    }
                });
        // The request is tagged so it can be found in the shared queue by that name.
        AppController.getInstance().addToRequestQueue(imageRequest, "verifyImage");
    }

    @Override
    public void onValidationSucceeded() {
        updatePhone();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // EditText errors are shown inline on the field; errors on any other view fall back to a
        // long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mactivity);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(mactivity, message, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field directly rather than the callback's text. An empty field disables the
        // SMS button and greys it; any text enables it with the highlight colour and yellow
        // border.
        if (medverify.getText().length() > 0) {
            mBtnSMS.setClickable(true);
            if (mactivity != null) {
                int color = ContextCompat.getColor(mactivity, R.color.notice_sms_color);
                mBtnSMS.setTextColor(color);
            }
            mBtnSMS.setBackgroundResource(R.drawable.yellow_border_background);
        } else {
            mBtnSMS.setClickable(false);
            if (mactivity != null) {
                int color = ContextCompat.getColor(mactivity, R.color.notice_text);
                mBtnSMS.setTextColor(color);
            }
            mBtnSMS.setBackgroundResource(R.drawable.grey_border_background);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Step 0 of the exchange sends the typed image text and the session token. The server's result
     * code picks the feedback.
     */
    private void sendSMS() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("verify", Check.delTrim(medverify));
        params.put("step", "0");
        params.put("token", KeepSession.getToken(mactivity));
        Response.Listener<JSONObject> listenerSms = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                // A missing code becomes -1, which lands in the default branch and shows the
                // generic failure toast.
                int code = response.optInt("code", -1);
                String msg = Check.optStringC(response, "msg");
                switch (code) {
                    case 0:
                        // Success starts the countdown and disables the button; countFinish
                        // enables it again when the count ends.
                        countDown();
                        mBtnSMS.setClickable(false);
                        CustomToast.showToast(mactivity, "短信已发送至手机，注意查收", 1000);
                        break;
                    case 2004:
                    case 2005:
                    case 9002:
                        // These codes show the server's own message, but only when it is non-empty
                        // and the fragment is still added.
                        if (!"".equals(msg) && isAdded()) {
                            CustomToast.showToast(mactivity, msg, 1500);
                        }
                        break;
                    case 9003:
                        CustomToast.showToast(mactivity, "超过短信发送限制", 1000);
                        break;
                    default:
                        if (!"".equals(msg)) {
                            Log.e("发送验证码失败", msg);
                        }
                        CustomToast.showToast(mactivity, "验证码发送失败", 1000);
                        break;
                }
            }
        };
        // Stored in a field because updatePhone reuses the same listener. ServerError and every
        // other failure get different toasts, each shown only while the fragment is added.
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                if (error instanceof ServerError) {
                    if (isAdded()) {
                        CustomToast.showToast(mactivity, "服务器暂无法访问,请稍候重试", 1000);
                    }
                } else {
                    if (isAdded()) {
                        CustomToast.showToast(mactivity, "无法连接服务器,请稍候重试", 1000);
                    }
                }
            }
        };
        APIManager.createRequest(getActivity(), "SMScode", URL, params, listenerSms, errorListener);
    }

    /**
     * Step 1 sends the SMS code with the token to the same URL. On code 0 it reports success to
     * the listener and dismisses the dialog; any other code only shows a failure toast.
     */
    private void updatePhone() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", KeepSession.getToken(getActivity()));
        params.put("verify", Check.delTrim(mCode));
        params.put("step", "1");
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                int code = response.optInt("code", -1);
                // Requiring a live activity means a response that arrives after detach neither
                // calls the listener nor dismisses.
                if (code == 0) {
                    if (mactivity != null) {
                        CustomToast.showToast(mactivity, "身份验证成功", 1000);
                        mListener.onDialogPass("");
                        dismiss();
                    }
                } else {
                    if (mactivity != null) {
                        CustomToast.showToast(mactivity, "身份验证失败", 1000);
                    }
                }
            }
        };

        APIManager.createRequest(getActivity(), "SMScode", URL, params, listener, errorListener);

    }

    /**
     * Each call starts a new thread. The field keeps only the latest, which is the one onDetach
     * interrupts.
     */
    private void countDown() {
        thread = new MyThread();
        thread.start();
    }

    private class MyThread extends Thread {
        @Override
        public void run() {
            while (time-- > 0) {
                // Stops counting once the fragment is removed; countFinish and the reset still run
                // after the break.
                if (!isAdded()) {
                    break;
                } else {
                    final String unReceive = String.valueOf(time) + "秒后重发";
                    updateTvUnreceive(unReceive);
                    Log.i("time is about ", unReceive);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // The interrupt flag is restored rather than swallowed. Each later sleep
                        // then throws at once, so the remaining counts pass without waiting unless
                        // removing the fragment stops the loop first.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            // Runs after a full count or an early exit, so the button is re-enabled unless the
            // activity is already gone.
            countFinish();
            time = RETRY_INTERVAL;
        }
    }

    /**
     * The thread cannot touch views, so the label change is posted to the activity's UI thread. It
     * is skipped once onDetach has cleared the activity.
     */
    private void updateTvUnreceive(final String unReceive) {
        Log.e("isDetached", String.valueOf(isDetached()));
        if (mactivity != null) {
            mactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBtnSMS.setText(unReceive);
                }
            });
        }
    }

    /**
     * Restores the default button text and makes it clickable again on the UI thread, if an
     * activity is still attached.
     */
    private void countFinish() {
        if (mactivity != null) {
            mactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBtnSMS.setText(R.string.getsms);
                    mBtnSMS.setClickable(true);
                }
            });
        }
    }

    /**
     * Clearing the activity makes the pending callbacks and thread updates skip their UI work.
     * Interrupting the thread cuts short its current sleep.
     */
    @Override
    public void onDetach() {
        mactivity = null;
        if (thread != null) {
            thread.interrupt();
        }
        super.onDetach();
    }

    /**
     * Kept so network callbacks and the countdown thread have a context after getActivity() might
     * no longer be used.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mactivity = activity;
    }
}
