/*
 * Collects phone, SMS code, email, password and user name for the account whose user_id arrives in
 * the launching Intent, then posts them to the fill-info endpoint. A captcha image is fetched
 * first, and its text must be typed before sendSMS will ask the server for an SMS code. After a
 * successful send, a background countdown shows the remaining seconds on the SMS button until
 * countFinish makes it clickable again. The register button runs the annotation-based validator
 * plus a custom phone-length rule, and register is called only when validation succeeds. Each
 * request shows a MaterialDialog spinner that its response and error handlers dismiss.
 */
package cn.valvivio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.MD5;
import cn.valvivio.utils.MyImageRequest;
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

public class ThirdLoginActivity extends AppCompatActivity implements
        View.OnClickListener, Validator.ValidationListener, TextWatcher {
    /**
     * Created in initView and bound to this activity, so validate() checks the annotated fields
     * below and reports to onValidationSucceeded or onValidationFailed.
     */
    private Validator validator;
    @NotEmpty(message = "手机不能为空")
    private SearchEditText mPhone;
    @Email(message = "邮箱不正确")
    private EditText edEmail;
    @ConfirmPassword(message = "两次密码不匹配")
    private PasswordEditText edCkPass;
    /**
     * Requires at least 6 characters; register trims the value and MD5-hashes it before sending.
     */
    @Password(message = "密码不合要求", min = 6)
    private PasswordEditText edPass;
    @NotEmpty(message = "验证码不能为空")
    private EditText edsms;
    @NotEmpty(message = "用户名不能为空")
    private SearchEditText mUserName;

    private Button RegBtn;
    private TextView mBtnSMS;
    private View mLyBack;
    private MaterialDialog pd;
    private MaterialDialog pdsms;

    private ImageView mVerifyImage;
    private EditText medverify;
    private TextView mbtnVerify;
    /**
     * Read from the launching Intent's user_id extra and sent with the registration as is; it is
     * null when the extra is absent.
     */
    private String mUserID;

    private static final String URL_SMS = ServerInfo.getNewSmsUrl();
    private static final String URL_REG = ServerInfo.getFillInfoUrl();
    /**
     * Countdown length in seconds after an SMS is sent; time counts down from this value and is
     * set back to it when each countdown finishes.
     */
    private static final int RETRY_INTERVAL = 60;
    private int time = RETRY_INTERVAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login);
        Intent intent = getIntent();
        // Read before initView so the value is ready when register builds its parameters.
        mUserID = intent.getStringExtra("user_id");
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
        RegBtn = findViewById(R.id.btnReg);

        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        mbtnVerify = findViewById(R.id.btnVerify);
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
        // Requested as soon as the captcha views are bound, so the image loads while the user
        // fills in the form.
        getVerifyImage();
        mUserName = findViewById(R.id.edRgUserName);
        mUserName
                .setListener(new SearchEditText.Listener() {

                    @Override
                    public void doSearch() {
                        // The field's search action is used here to clear its text.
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
        // This activity's onTextChanged enables or disables the SMS button as the phone text
        // changes.
        mPhone.addTextChangedListener(this);
        edsms = findViewById(R.id.edsms);
        mBtnSMS = findViewById(R.id.btnSendsms);

        RegBtn.setOnClickListener(this);
        mBtnSMS.setOnClickListener(this);

        // Starts disabled because the phone field is empty at this point; restoring phone text
        // below fires onTextChanged, which can enable it again.
        mBtnSMS.setClickable(false);
        // Only email, password, phone and SMS code are restored from the saved bundle.
        if (savedInstanceState != null) {
            edEmail.setText(savedInstanceState.getString("email"));
            edPass.setText(savedInstanceState.getString("password"));
            mPhone.setText(savedInstanceState.getString("phone"));
            edsms.setText(savedInstanceState.getString("smscode"));
        }


        validator = new Validator(this);
        validator.setValidationListener(this);
        //添加自定义规则
        QuickRule<EditText> PhoneRule = new QuickRule<EditText>() {
            @Override
            public boolean isValid(EditText view) {
                boolean result = true;
                if (view.getText().length() < 11) {
                    result = false;
                }
                return result;
            }

            @Override
            public String getMessage(Context context) {
                return "手机号不正确";
            }
        };
        validator.put(mPhone, PhoneRule);
    }

    private void getVerifyImage() {
        // On success the image is shown and the retry button is hidden and made unclickable; on
        // failure the reverse happens, so each tap on either view starts a new request.
        MyImageRequest imageRequest = new MyImageRequest(
                ServerInfo.getVerifyImageUrl(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        mVerifyImage.setVisibility(View.VISIBLE);
                        mbtnVerify.setVisibility(View.GONE);
                        mbtnVerify.setClickable(false);
                        mVerifyImage.setImageBitmap(response);
                    }
                }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("下载图片结果", "失败");
                mVerifyImage.setVisibility(View.GONE);
                mbtnVerify.setVisibility(View.VISIBLE);
                mbtnVerify.setText("获取失败，重新获取");
                mbtnVerify.setClickable(true);
            }
        }
        );
        // The request is tagged verifyImage and added to the queue shared through AppController.
        AppController.getInstance().addToRequestQueue(imageRequest, "verifyImage");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // 保存
        savedInstanceState.putString("phone", mPhone.getText().toString().trim());
        savedInstanceState.putString("password", edPass.getText().toString().trim());
        savedInstanceState.putString("email", edEmail.getText().toString()
                .trim());
        savedInstanceState.putString("smscode", edsms.getText().toString().trim());
        savedInstanceState.putString("user_id", mUserID);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void sendSMS() {
        // The empty check uses the trimmed captcha text, but the length check uses the raw text;
        // for example, a 3-character entry sets an error and no request is sent.
        if (Check.delTrim(medverify).equals("")) {
            medverify.setError("请填写图形验证码");
        } else if (medverify.getText().length() < 4) {
            medverify.setError("验证码长度不对");
        } else {
            pdsms = new MaterialDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
            pdsms.setView(view)
                    .setCanceledOnTouchOutside(true)
                    .show();
            Map<String, String> params = new HashMap<>();
            // The phone number is sent untrimmed, while the captcha text is trimmed.
            params.put("phone", mPhone.getText().toString());
            params.put("verify", Check.delTrim(medverify));
            Response.Listener<JSONObject> listenerSms =
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            // A missing code becomes -1 and falls through to the default branch.
                            int code = response.optInt("code", -1);
                            String msg = response.optString("msg");
                            pdsms.dismiss();
                            switch (code) {
                                case 0: {
                                    // Code 0 starts the countdown and makes the button unclickable
                                    // until countFinish runs.
                                    countDown();
                                    mBtnSMS.setClickable(false);
                                    CustomToast.showToast(ThirdLoginActivity.this, "短信已发送至手机，注意查收", 1000);
                                    break;
                                }
                                // These codes show the server's msg only when it is non-empty;
                                // otherwise the user sees nothing.
                                case 2004:case 2005:case 9002:{
                                    if(!msg.equals(""))
                                        CustomToast.showToast(ThirdLoginActivity.this, msg, 1000);
                                }break;
                                case 9003: {
                                    CustomToast.showToast(ThirdLoginActivity.this, "超过短信发送限制", 1000);
                                    break;
                                }
                                default: {
                                    CustomToast.showToast(ThirdLoginActivity.this, "发送验证码请求失败", 1000);
                                    break;
                                }
                            }
                        }
                    };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    pdsms.dismiss();
                    // A ServerError means the server replied with an error status; any other
                    // Volley error, such as a timeout or no connection, gets the connection
                    // message instead.
                    if (error instanceof ServerError) {
                        CustomToast.showToast(ThirdLoginActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                    } else {
                        CustomToast.showToast(ThirdLoginActivity.this, "无法连接服务器,请稍候重试", 1000);
                    }
                }
            };
            // The request is tagged SMScode and handed to APIManager together with the endpoint,
            // the parameters and both listeners.
            APIManager.createRequest(this,
                    "SMScode",
                    URL_SMS,
                    params,
                    listenerSms,
                    errorListener);
        }


    }

    private void countDown() {
        // Runs on its own thread so the one-second sleeps do not block the UI thread; every view
        // change goes through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Post-decrement: starting from 60, the loop runs 60 times and shows 59 down to 0,
                // and time ends at -1 before it is reset.
                while (time-- > 0) {
                    String unReceive = String.valueOf(time) + getResources()
                            .getString(R.string.sms_time_text);
                    updateTvUnreceive(unReceive);
                    Log.i("time is about ", unReceive);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Sets the interrupt flag again after catching the exception.
                        Thread.currentThread().interrupt();
                    }
                }
                countFinish();
                // Reset so that the next successful send counts down from 60 again.
                time = RETRY_INTERVAL;
            }
        }).start();
    }

    private void countFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnSMS.setText(R.string.getsms);
                // Makes the button clickable again regardless of what the phone field holds.
                mBtnSMS.setClickable(true);
            }
        });
    }

    private void updateTvUnreceive(final String unReceive) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnSMS.setText(unReceive);
            }
        });
    }

    @Override
    public void onValidationSucceeded() {

        // Reached only after every rule has passed, including the custom phone-length rule.
        register();
    }

    private void register() {
        pd = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
        pd.setView(view)
                .setCanceledOnTouchOutside(true)
                .show();
        Map<String, String> params = new HashMap<>();
        params.put("phone", Check.delTrim(mPhone));
        // The password is trimmed and hashed with MD5.getMD5, so only the hash goes into the
        // parameters.
        String passMD5 = MD5.getMD5(Check.delTrim(edPass));
        params.put("password", passMD5);
        params.put("smscode", Check.delTrim(edsms));
        params.put("email", Check.delTrim(edEmail));
        params.put("username", Check.delTrim(mUserName));
        params.put("user_id", mUserID);
        Response.Listener<JSONObject> listenerReg =
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response", response.toString());
                        // A missing code becomes -1 and shows the generic failure message.
                        int code = response.optInt("code", -1);
                        String msg = response.optString("msg");
                        pd.dismiss();
                        switch (code) {
                            case 0: {
                                CustomToast.showToast(ThirdLoginActivity.this, "注册成功", 1000);
                                // On success LoginActivity is started and this activity is
                                // finished, so pressing back does not return to the form.
                                Intent intent = new Intent(ThirdLoginActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            }
                            // These codes show the server's msg for 1500 ms, or nothing at all
                            // when msg is empty.
                            case 2001:
                            case 2002:
                            case 2003:
                            case 2004:
                            case 2005:
                            case 2006: {
                                if (!msg.equals(""))
                                    CustomToast.showToast(ThirdLoginActivity.this, msg, 1500);
                                break;
                            }
                            default: {
                                CustomToast.showToast(ThirdLoginActivity.this, "注册失败", 1000);
                                break;
                            }
                        }
                    }
                };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pd.dismiss();
                if (error instanceof ServerError) {
                    CustomToast.showToast(ThirdLoginActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                } else {
                    CustomToast.showToast(ThirdLoginActivity.this, "无法连接服务器,请稍候重试", 1000);
                }
            }
        };
        APIManager.createRequest(this,
                "Register",
                URL_REG,
                params,
                listenerReg,
                errorListener);
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Every failing view gets its collated message: an EditText shows it inline through
        // setError, and any other view shows it as a long Toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            // Display error messages ;)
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
        //动态变化
        if (mPhone.getText().length() > 0) {
            // Any non-empty phone text makes the SMS button clickable and gives it the active
            // colour and background; empty text disables it and greys it out.
            mBtnSMS.setClickable(true);
            int color = getResources().getColor(R.color.notice_sms_color);
            mBtnSMS.setTextColor(color);
            mBtnSMS.setBackgroundResource(R.drawable.yellow_border_background);
        } else {
            mBtnSMS.setClickable(false);
            int color = getResources().getColor(R.color.notice_text);
            mBtnSMS.setTextColor(color);
            mBtnSMS.setBackgroundResource(R.drawable.grey_border_background);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume to StatService analytics, paired with the onPause call below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LyBack:
                onBackPressed();
                break;
            case R.id.btnSendsms:
                sendSMS();
                break;
            case R.id.btnReg:
                // Registration always goes through validation first; register is only called from
                // onValidationSucceeded.
                validator.validate();
                break;
            default:
                break;
        }

    }
}
