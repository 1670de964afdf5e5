/*
 * Signs the user in by username and password, QQ or Sina Weibo, and each path ends in a Volley
 * request whose JSON reply comes back to the shared onResponse. The password path goes through the
 * Saripaar validator: the login button only calls validate(), and the request is built in
 * onValidationSucceeded. The QQ and Sina paths record the chosen provider in thirdLoginType before
 * launching it, so that onActivityResult can pass the result to the matching helper and then post
 * the stored openid and profile fields. The loading dialog pd is shared by all paths and closed by
 * onResponse or by an error listener. On code 0 the username, token and user id are saved and
 * BossActivity opens.
 */
package cn.valvivio.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvivio.R;
import cn.valvivio.dean.QQinfo;
import cn.valvivio.dean.SinaInfo;
import cn.valvivio.service.UpdateBroadcastReceiver;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.MD5;
import cn.valvivio.utils.OnSingleClickListener;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.utils.SinaWeiboSSOHelper;
import cn.valvivio.utils.TencentQQHelper;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.SearchEditText;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.orhanobut.hawk.Hawk;
import com.tencent.tauth.Tencent;

import info.velrivia.androidpaswordedittext.PasswordEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * 登录和注册页面
 * 包含第三方登录
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, Response.Listener<JSONObject>, Validator.ValidationListener {
    private Button mainButton;
    private TextView tvForgetPass;
    private TextView tvRegister;
    @Password(message = "用户名不合要求", min = 5)
    private SearchEditText edName;

    @Password(message = "密码不合要求", min = 6)
    private PasswordEditText edPass;

    private ImageView mImageQQ;
    private ImageView mImageSina;
    /**
     * 0 means no provider has been chosen, 1 means QQ and 2 means Sina. The click listeners set it
     * before authorization starts and onActivityResult reads it, and it keeps the last chosen
     * value between attempts.
     */
    private int thirdLoginType = 0;
    private TencentQQHelper qqHelper;
    private SinaWeiboSSOHelper sinaHelper;
    private Validator validator;
    /**
     * Every request path creates a new dialog here before sending, and onResponse or the error
     * listener dismisses whichever dialog was created last.
     */
    private MaterialDialog pd;
    private MaterialDialog pdsina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        Hawk.put("down_success", false);
        // When the intent carries a "sina" extra equal to "yes", sinaLogin runs at once using the
        // Sina info already held by KeepSession, with no click on the Sina icon.
        String sina = getIntent().getStringExtra("sina");
        if (sina != null) {
            if (sina.equals("yes")) {
                sinaLogin();
            }
        }
    }


    /**
     * The validator has to be created here because the login button's handler calls
     * validator.validate(), and it reads the annotated edName and edPass fields, which must
     * already be bound.
     */
    public void initView() {
        mainButton = findViewById(R.id.btnLogin);
        tvForgetPass = findViewById(R.id.tvForgetPass);
        tvRegister = findViewById(R.id.tvRegister);
        edName = findViewById(R.id.edName);
        // Fills in the name saved by the last successful login in onResponse, and leaves the field
        // as it is when nothing non-empty has been saved.
        if (!KeepSession.getPreferences(this, "UserName").equals("")) {
            edName.setText(KeepSession.getPreferences(this, "UserName"));
        }
        // The SearchEditText doSearch callback is used here only to clear the username field.
        edName.setListener(new SearchEditText.Listener() {

            @Override
            public void doSearch() {
                edName.setText("");
            }
        });

        edPass = findViewById(R.id.edPass);
        mImageQQ = findViewById(R.id.imageQQ);
        mImageQQ.setOnClickListener(getListener(2));
        mImageSina = findViewById(R.id.imageSina);
        mImageSina.setOnClickListener(getListener(3));
        mainButton.setOnClickListener(getListener(1));
        tvForgetPass.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * Handles only the forgot-password and register links, and each opens its screen on top of
     * this one. Other view ids reach the default branch and do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvForgetPass:
                Intent findPassIntent = new Intent(LoginActivity.this, FindPassActivity.class);
                startActivity(findPassIntent);
                break;
            case R.id.tvRegister:
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                break;

            default:
                break;
        }

    }


    /**
     * Code 1 is the login button, 2 is QQ and 3 is Sina. Any other code returns null, which would
     * remove the click handler from the view it is set on.
     */
    private OnSingleClickListener getListener(int code) {
        OnSingleClickListener resultListener = null;
        switch (code) {
            case 1:
                resultListener = new OnSingleClickListener() {

                    @Override
                    public void singleClick(View v) {
                        validator.validate();
                    }
                };
                break;
            case 2:
                resultListener = new OnSingleClickListener() {

                    @Override
                    public void singleClick(View v) {
                        thirdLoginType = 1;
                        // AppController data is cleared before authorization. A new helper is
                        // built on each click, so onActivityResult always works with the helper
                        // from the latest attempt.
                        AppController.getInstance().cleanData();
                        qqHelper = new TencentQQHelper(LoginActivity.this);
                        qqHelper.login();
                    }
                };
                break;
            case 3:
                resultListener = new OnSingleClickListener() {

                    @Override
                    public void singleClick(View v) {
                        thirdLoginType = 2;
                        AppController.getInstance().cleanData();
                        sinaHelper = new SinaWeiboSSOHelper(LoginActivity.this);
                        sinaHelper.doLogin(sinaHelper.authListener);
                    }
                };
                break;
        }
        return resultListener;
    }

    /**
     * The thirdLoginType check assumes that the helper for that provider was set by the same
     * click, because a QQ type with a null qqHelper could not reach the tencent check. For QQ, the
     * result goes to the Tencent SDK together with the helper's listener, and the QQ info saved in
     * KeepSession is read back afterwards. For Sina, only the SSO handler callback runs here,
     * while the request itself is built in sinaLogin.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "执行了");
        if (thirdLoginType == 1) {
            if (qqHelper.tencent != null) {
                Log.e("qq第三方登录", "执行了");
                Tencent.onActivityResultData(requestCode, resultCode, data, qqHelper.mloginListener);
                QQinfo info = KeepSession.readQQinfo(this);
                // The request is sent only when the stored openid is non-empty; otherwise the
                // event is logged and no dialog appears.
                if (!"".equals(info.getOpenid())) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("third_type", "1");
                    params.put("openid", info.getOpenid());
                    params.put("photo", info.getPhoto());
                    params.put("nickname", info.getNickname());
                    params.put("sex", info.getSex());
                    params.put("accesstoken", info.getAccessToken());
                    pd = new MaterialDialog(this);
                    View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
                    TextView tvnotice = view.findViewById(R.id.tvnotice);
                    tvnotice.setText("登录中");
                    pd.setView(view)
                            .setCanceledOnTouchOutside(true)
                            .show();

                    // A ServerError means the server replied with an error status and gets the
                    // "unavailable" message. Any other VolleyError, such as a timeout or a missing
                    // connection, gets the "cannot connect" message. The dialog is dismissed first
                    // in both cases.
                    Response.ErrorListener errorListener = new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            error.printStackTrace();
                            if (error instanceof ServerError) {
                                CustomToast.showToast(LoginActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                            } else {
                                CustomToast.showToast(LoginActivity.this, "无法连接服务器,请稍候重试", 1000);
                            }
                        }
                    };

                    // The reply goes to this activity's onResponse, the same handler that serves
                    // password login, so the server's code selects the branch taken.
                    APIManager.createRequest(this, "thirdLogin", ServerInfo.getThirdPartyLoginUrl(), params, this, errorListener);
                } else {
                    Log.e("qq openid", "null");
                }
            }
        } else if (thirdLoginType == 2) {
            Log.e("执行了新浪", "sina");
            if (sinaHelper.mSsoHandler != null) {
                Log.e("sina第三方登录", "执行了");
                sinaHelper.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                KeepSession.readSinaInfo(this);

            }

        }

    }

    /**
     * Saripaar calls this only after every annotated field has passed. The trimmed password is
     * hashed with MD5 and sent with encrypt set to "1", and the trimmed username is sent as it is.
     */
    @Override
    public void onValidationSucceeded() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", Check.delTrim(edName));
        params.put("encrypt", "1");
        String passMD5 = MD5.getMD5(Check.delTrim(edPass));
        params.put("password", passMD5);
        pd = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
        TextView tvnotice = view.findViewById(R.id.tvnotice);
        tvnotice.setText("登录中");
        pd.setView(view)
                .setCanceledOnTouchOutside(true)
                .show();
        final MaterialDialog errorPd = new MaterialDialog(this);
        errorPd.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.dismiss();
                errorPd.dismiss();
            }
        });
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                error.printStackTrace();
                if (error instanceof ServerError) {
                    CustomToast.showToast(LoginActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                } else {
                    CustomToast.showToast(LoginActivity.this, "无法连接服务器,请稍候重试", 1000);
                }
            }
        };

        APIManager.createRequest(this, "login", ServerInfo.getLoginUrl(), params, this, errorListener);
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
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

    /**
     * Builds the same request as the QQ path, but with third_type "2". When the stored Sina openid
     * is empty it returns without showing a dialog or sending anything.
     */
    private void sinaLogin() {

        SinaInfo info = KeepSession.readSinaInfo(this);
        if (!"".equals(info.getOpenid())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("third_type", "2");
            params.put("openid", info.getOpenid());
            params.put("photo", info.getPhoto());
            params.put("nickname", info.getNickname());
            params.put("sex", info.getSex());
            params.put("accesstoken", info.getAccessToken());
            pd = new MaterialDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
            TextView tvnotice = view.findViewById(R.id.tvnotice);
            tvnotice.setText("登录中");
            pd.setView(view)
                    .setCanceledOnTouchOutside(true)
                    .show();

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    error.printStackTrace();
                    if (error instanceof ServerError) {
                        CustomToast.showToast(LoginActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                    } else {
                        CustomToast.showToast(LoginActivity.this, "无法连接服务器,请稍候重试", 1000);
                    }
                }
            };

            APIManager.createRequest(this, "thirdLogin", ServerInfo.getThirdPartyLoginUrl(), params, this, errorListener);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply with no code becomes -1 and falls through to the generic failure branch. pd is
        // dismissed before any branch runs, so every outcome closes the loading dialog.
        int code = response.optInt("code", -1);
        String msg = Check.optStringC(response, "msg");
        String token = Check.optStringC(response, "token");
        pd.dismiss();

        switch (code) {
            case 0:
                // A missing user_id is saved as -1. Example: when the saved name is "alice" and
                // the field holds "bob", cached data is cleared and "bob" is saved; when the field
                // holds "alice" nothing is cleared. The token and user id are saved in both cases.
                int ownUserID = response.optInt("user_id", -1);
                String savedName = KeepSession.getPreferences(this, "UserName");
                String newUserName = Check.delTrim(edName);
                if (!"".equals(savedName)) {
                    if (!newUserName.equals(savedName)) {
                        AppController.getInstance().cleanData();
                        KeepSession.savePreferences(this, "UserName", newUserName);
                    }
                } else {
                    KeepSession.savePreferences(this, "UserName", newUserName);
                }
                KeepSession.savePreferences(this, "token", token);
                KeepSession.saveInt(this, "own_user_id", ownUserID);

                Intent intent = new Intent(LoginActivity.this, BossActivity.class);
                startActivity(intent);
                finish();
                break;
            // For codes 2000 and 2003 the server's msg is shown only when it is non-empty;
            // otherwise the failure passes without any visible notice.
            case 2000:
            case 2003:
                if (!"".equals(msg)) {
                    CustomToast.showToast(this, msg, 1000);
                }
                break;
            // The user id is saved even when it is -1, but ThirdLoginActivity opens only for a
            // real id, which is passed as a string. finish() is not called, so this screen stays
            // underneath.
            case 2010:
                int uid = response.optInt("user_id", -1);
                KeepSession.saveInt(this, "own_user_id", uid);
                if (-1 != uid) {
                    Intent i = new Intent(LoginActivity.this, ThirdLoginActivity.class);
                    i.putExtra("user_id", String.valueOf(uid));
                    startActivity(i);
                } else {
                    Log.e("第三方user_id", "为空");
                }
                break;
            // Any other code logs the server msg when there is one and always shows the generic
            // failure toast.
            default:
                if (!"".equals(msg)) {
                    Log.e("登录失败", msg);
                }

                CustomToast.showToast(this, "登录失败", 1000);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered in onResume and unregistered in onPause, so it only hears
        // broadcasts while this screen is in the foreground, and the two calls stay paired.
        regReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        bm.unregisterReceiver(mBroadcastReceiver);
    }

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.valvivio.service.action.BAZ");
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        bm.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * The receiver is created once per activity instance at construction, so it already exists
     * when onResume first registers it.
     */
    private final BroadcastReceiver mBroadcastReceiver = new UpdateBroadcastReceiver(this);


}
