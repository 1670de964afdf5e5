/*
 * Runs the sign-up screen. The user loads an image captcha, requests an SMS code for the entered
 * phone number, then submits a form that Saripaar validates field by field before the registration
 * request is sent. initView must run first, because it binds every widget and creates the
 * Validator that the other methods use. sendSMS and register each show a loading dialog, queue a
 * Volley request through APIManager, and dismiss that dialog in both the success and the error
 * callback. A successful SMS request starts a background countdown thread that rewrites the SMS
 * button text once a second through the UI thread and resets the shared time counter when it ends.
 */
package cn.valvivio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvivio.service.UpdateBroadcastReceiver;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.MD5;
import cn.valvivio.utils.MyImageRequest;
import cn.valvivio.utils.OnSingleClickListener;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.SearchEditText;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import info.velrivia.androidpaswordedittext.PasswordEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener,
        Validator.ValidationListener, TextWatcher {

    /**
     * Saripaar reads these field annotations when validate() runs, and the message of each failed
     * rule is shown on that field.
     */
    @NotEmpty(message = "用户名不能为空")
    private SearchEditText mUserName;                                               // 用户名

    @Email(message = "邮箱不正确")
    private EditText edEmail;                                                      //邮箱

    @Password(min = 6, message = "密码不合要求")
    private PasswordEditText edPass;                                               // 密码输入框

    /**
     * Saripaar checks ConfirmPassword against the field annotated with Password, so the two
     * annotations must stay on the pair of password fields.
     */
    @ConfirmPassword(message = "两次密码不匹配")
    private PasswordEditText edCkPass;                                          //重复密码输入框

    @NotEmpty(message = "手机不能为空")
    private SearchEditText mPhone;                                                   //手机号

    @NotEmpty(message = "验证码不能为空")
    private EditText edsms;                                                      //验证码输入框

    private Button RegBtn;                                                       // 注册按钮

    private TextView mBtnSMS;   // 验证码按钮

    /**
     * Both endpoint URLs are read from ServerInfo once, when the class loads, because they are
     * static final.
     */
    private static final String URL_SMS = ServerInfo.getNewSmsUrl();         //短信接口

    private static final String URL_REG = ServerInfo.getRegUrl();           //注册接口

    /**
     * The countdown length is in seconds. When a countdown ends, time is set back to this value,
     * so every countdown starts again from 60.
     */
    private static final int RETRY_INTERVAL = 60;                          // 重发间隔

    /**
     * This counter is shared between the UI class and MyThread, which decrements it from a
     * background thread.
     */
    private int time = RETRY_INTERVAL;                                    // 重发

    private View mLyBack;                                // 返回按钮

    private MaterialDialog pdsms;                                       // 发送短信进度条

    private MaterialDialog pd;                                          // 注册提示框

    /**
     * Only the most recent countdown thread is held here, and onDestroy interrupts it.
     */
    private MyThread thread;                                          // 定时器

    private Validator validator;                                    // 表单验证

    private ImageView mVerifyImage;    // 验证码图片

    private TextView mbtnVerify;       // 重新获取验证码

    /**
     * This holds the typed text of the image captcha, which is sent as the "verify" parameter of
     * the SMS request.
     */
    private EditText medverify;     //验证码

    private TextView mtvagrement;   //注册协议

    /**
     * The receiver is registered in onResume and unregistered in onPause, so it only gets
     * broadcasts while this screen is in the foreground.
     */
    private final BroadcastReceiver mBroadcastReceiver = new UpdateBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView(savedInstanceState);

    }

    /**
     * Binds the widgets, requests the first captcha image, puts back saved form text and builds
     * the Validator with an extra phone rule.
     */
    public void initView(Bundle savedInstanceState) {

        RegBtn = findViewById(R.id.btnReg);
        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        mbtnVerify = findViewById(R.id.btnVerify);
        // Both the retry text and the captcha image itself request a new captcha, so tapping the
        // image refreshes it.
        mbtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyImage();
            }
        });
        mVerifyImage = findViewById(R.id.verifyImage);
        mVerifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyImage();
            }
        });
        medverify = findViewById(R.id.edverify);
        // The image response arrives asynchronously. By then mVerifyImage and mbtnVerify are
        // already bound, so its callbacks can use them.
        getVerifyImage();
        mUserName = findViewById(R.id.edRgUserName);
        // On these input widgets, doSearch just empties the field.
        mUserName.setListener(new SearchEditText.Listener() {
            @Override
            public void doSearch() {
                mUserName.setText("");
            }
        });
        edEmail = findViewById(R.id.edRgemail);
        edCkPass = findViewById(R.id.edRgCkPass);
        edPass = findViewById(R.id.edRgpass);
        mPhone = findViewById(R.id.edRgPhone);
        mPhone.setListener(new SearchEditText.Listener() {
            @Override
            public void doSearch() {
                mPhone.setText("");
            }
        });
        //手机号有输入时才允许发送短信
        mPhone.addTextChangedListener(this);
        edsms = findViewById(R.id.edsms);
        mBtnSMS = findViewById(R.id.btnSendsms);
        // The result of validate() comes back through onValidationSucceeded or onValidationFailed,
        // and only success goes on to register().
        RegBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void singleClick(View v) {
                validator.validate();
            }
        });
        mBtnSMS.setOnClickListener(this);
        // The button starts disabled, but the text watcher is already attached, so restoring a
        // saved phone number below fires onTextChanged and enables the button again.
        mBtnSMS.setClickable(false);
        // Only the email, password, phone and SMS code are restored; the username and the
        // confirmation password start empty after recreation.
        if (savedInstanceState != null){
            edEmail.setText(savedInstanceState.getString("email"));
            edPass.setText(savedInstanceState.getString("password"));
            mPhone.setText(savedInstanceState.getString("phone"));
            edsms.setText(savedInstanceState.getString("smscode"));
        }
        mtvagrement = findViewById(R.id.tvagrement);
        mtvagrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page with an ACTION_VIEW intent, which hands it to whatever
                // app handles the URI.
                Uri uri = Uri.parse("http://www.appsite.example/register/agreement.aspx");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // The Validator scans this activity's annotated fields, so it must be built after those
        // fields are bound above.
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Only the length is checked. A 10-character entry fails, and any entry of 11 or more
        // characters passes whatever it contains.
        QuickRule<EditText> PhoneRule = new QuickRule<EditText>() {
            @Override
            public boolean isValid(EditText view) {
                boolean result = true;
                if(view.getText().length()<11){
                    result = false;
                }
                return result;
            }

            @Override
            public String getMessage(Context context) {
                return "手机号不正确";
            }
        };

        // This rule is added on top of the NotEmpty annotation on mPhone, so an empty phone field
        // fails both.
        validator.put(mPhone,PhoneRule);

    }

    //获取验证码图片
    private void getVerifyImage(){
        // On success the bitmap replaces the retry text. On failure the retry text is shown and
        // made clickable again, so the user can ask for another image.
        MyImageRequest imageRequest = new MyImageRequest(ServerInfo.getVerifyImageUrl(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        mVerifyImage.setVisibility(View.VISIBLE);
                        mbtnVerify.setVisibility(View.GONE);
                        mbtnVerify.setClickable(false);
                        mVerifyImage.setImageBitmap(response);
                    }
                }, 0, 0, null,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("下载图片结果", "失败");
                        mVerifyImage.setVisibility(View.GONE);
                        mbtnVerify.setVisibility(View.VISIBLE);
                        mbtnVerify.setText("获取失败，重新获取");
                        mbtnVerify.setClickable(true);
                    }
                });

        //添加到队列中
        AppController.getInstance().addToRequestQueue(imageRequest,"verifyImage");
    }

    @Override
    public void onClick(View v) {
        // Only the back view and the SMS button use this shared listener; the other views have
        // listeners of their own.
        switch (v.getId()) {
            case R.id.LyBack:
                onBackPressed();
                break;
            case R.id.btnSendsms:
                sendSMS();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in initView, or the fields come back empty.
        savedInstanceState.putString("phone", mPhone.getText().toString().trim());
        savedInstanceState.putString("password", edPass.getText().toString().trim());
        savedInstanceState.putString("email", edEmail.getText().toString().trim());
        savedInstanceState.putString("smscode", edsms.getText().toString().trim());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Checks the image captcha first: an empty result from Check.delTrim shows the fill-in error,
     * and otherwise the raw text length must be at least 4, so "abc" gets the length error and no
     * request is sent.
     */
    private void sendSMS() {
        if(Check.delTrim(medverify).equals("")){
            medverify.setError("请填写图形验证码");
        }
        else if(medverify.getText().length()<4){
            medverify.setError("验证码长度不对");
        }
        else {
        // A new dialog is made for each request, and the callbacks dismiss whichever one pdsms
        // currently refers to.
        pdsms = new MaterialDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
        pdsms.setView(view)
                .setCanceledOnTouchOutside(true)
                .show();
        Map<String, String> params = new HashMap<>();
        // The phone is sent untrimmed here, while register() passes it through Check.delTrim.
        params.put("phone", mPhone.getText().toString());
        params.put("verify", Check.delTrim(medverify));
        Response.Listener<JSONObject> listenerSms = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                // optInt gives -1 when "code" is missing or not numeric, which falls into the
                // default branch.
                int code = response.optInt("code", -1);
                String msg = response.optString("msg");
                // The dialog is dismissed before the switch, so it closes whatever code comes
                // back.
                pdsms.dismiss();
                switch (code){
                    case 0:
                        // The button stays disabled until countFinish enables it when the
                        // countdown ends.
                        RegisterActivity.this.countDown();
                        RegisterActivity.this.mBtnSMS.setClickable(false);
                        CustomToast.showToast(RegisterActivity.this, "短信已发送至手机，注意查收", 1000);
                        break;
                    // For these codes the server's own msg is shown, and nothing is shown if msg
                    // is empty.
                    case 2004:
                    case 2005:
                    case 9002:
                        if (!msg.equals("")) {
                            CustomToast.showToast(RegisterActivity.this, msg, 1000);
                        }
                        break;
                    case 9003:
                        CustomToast.showToast(RegisterActivity.this, "超过短信发送限制", 1500);
                        break;
                    default:
                        CustomToast.showToast(RegisterActivity.this, "发送验证码请求失败", 1000);
                        break;
                }

            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pdsms.dismiss();
                // A ServerError means the server answered with an error response. Any other
                // VolleyError, such as a timeout or no connection, gets the connection message.
                if (error instanceof ServerError) {
                    CustomToast.showToast(RegisterActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                } else {
                    CustomToast.showToast(RegisterActivity.this, "无法连接服务器,请稍候重试", 1000);
                }
            }
        };
        //添加到请求队列中
        APIManager.createRequest(RegisterActivity.this, "SMScode", URL_SMS, params, listenerSms,
                errorListener);

        }
    }


    @Override
    public void onValidationSucceeded() {
        register();
    }

    private void register() {

        // Same dialog pattern as sendSMS: the field keeps the newest dialog, and both callbacks
        // dismiss it.
        pd = new MaterialDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
        pd.setView(view)
                .setCanceledOnTouchOutside(true)
                .show();

        Map<String, String> params = new HashMap<>();
        params.put("phone", Check.delTrim(mPhone));
        // Only the MD5.getMD5 result of the password goes into the request, never the typed text.
        String passMD5 = MD5.getMD5(Check.delTrim(edPass));
        params.put("password", passMD5);
        params.put("smscode", Check.delTrim(edsms));
        params.put("email", Check.delTrim(edEmail));
        params.put("username", Check.delTrim(mUserName));
        Response.Listener<JSONObject> listenerReg = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                int code = response.optInt("code", -1);
                String msg = response.optString("msg");
                pd.dismiss();
                switch (code) {
                    // On success the login screen is opened and this activity finishes, so Back
                    // does not return to the filled form.
                    case 0:
                        CustomToast.showToast(RegisterActivity.this, "注册成功", 1000);
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    // For these codes the server's msg is shown if it is non-empty; any other code
                    // gets the generic failure text.
                    case 2001:
                    case 2002:
                    case 2003:
                    case 2004:
                    case 2005:
                    case 2006:
                        if (!msg.equals("")) {
                            CustomToast.showToast(RegisterActivity.this, msg, 1500);
                        }
                        break;
                    default:
                        CustomToast.showToast(RegisterActivity.this, "注册失败", 1000);
                        break;
                }

            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pd.dismiss();
                if (error instanceof ServerError) {
                    CustomToast.showToast(RegisterActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                } else {
                    CustomToast.showToast(RegisterActivity.this, "无法连接服务器,请稍候重试", 1000);
                }
            }
        };
        //添加到请求队列中
        APIManager.createRequest(RegisterActivity.this, "Register", URL_REG, params, listenerReg,
                errorListener);

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // getCollatedErrorMessage joins the messages of all failed rules on one view. EditText
        // views show them inline, and any other view falls back to a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the phone field itself rather than s. Any text at all enables the button with the
        // yellow style, and an empty field disables it and turns it grey.
        if(mPhone.getText().length()>0){
            mBtnSMS.setClickable(true);
            int color = ContextCompat.getColor(this, R.color.notice_sms_color);
            mBtnSMS.setTextColor(color);
            mBtnSMS.setBackgroundResource(R.drawable.yellow_border_background);
        }
        else{
            mBtnSMS.setClickable(false);
            int color = ContextCompat.getColor(this, R.color.notice_text);
            mBtnSMS.setTextColor(color);
            mBtnSMS.setBackgroundResource(R.drawable.grey_border_background);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //注册广播
    @Override
    public void onResume(){
        super.onResume();
        // Registration here pairs with the unregister in onPause, so the same receiver is never
        // registered twice.
        regReceiver();
        StatService.onResume(this);
    }

    //注册广播
    private void regReceiver(){
        IntentFilter filter = new IntentFilter();
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        filter.addAction("cn.valvivio.service.action.BAZ");
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        bm.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onPause(){
        super.onPause();
        //取消注册广播
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        bm.unregisterReceiver(mBroadcastReceiver);
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // thread is null until the first successful SMS request, hence the check.
        if(thread!=null)
            thread.interrupt();
    }

    /**
     * Each call starts a fresh thread, and all threads share the same time counter.
     */
    private void countDown() {
        thread = new MyThread();
        thread.start();
    }

    private void countFinish() {

        // countFinish runs on MyThread, so the view changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                mBtnSMS.setText(R.string.getsms);
                mBtnSMS.setClickable(true);
            }
        });

    }

    /**
     * This is called from MyThread each second, so the text update is posted to the UI thread.
     */
    private void updateTvUnreceive(final String unReceive) {

        runOnUiThread(new Runnable() {
            public void run() {

                mBtnSMS.setText(unReceive);

            }
        });
    }

    /**
     * Counts down once a second from the shared time value, showing the remaining seconds followed
     * by the sms_time_text string, then restores the button and resets the counter.
     */
    private class MyThread extends Thread {

        @Override
        public void run() {
            // The post-decrement compares before it subtracts. Starting at 60, the first pass
            // shows 59 and the last pass shows 0; then 0 > 0 fails, time becomes -1 and is reset
            // to 60 below. The loop also stops once the activity is destroyed.
            while (time-- > 0 && !isDestroyed()) {
                String unReceive = String.valueOf(time) + getResources().
                        getString(R.string.sms_time_text);
                updateTvUnreceive(unReceive);
                Log.i("time is about ", unReceive);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Sets the interrupt flag again after catching the exception; the loop
                    // condition itself only checks time and isDestroyed().
                    currentThread().interrupt();
                }
            }
            countFinish();
            // Resetting after countFinish lets the next countDown start from the full interval.
            time = RETRY_INTERVAL;
        }
    }
}
