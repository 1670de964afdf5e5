/*
 * Lets a signed-in user change their password. The Saripaar Validator checks the three password
 * fields. On success, the current and new passwords are each passed through MD5.getMD5 and posted
 * with the session token through APIManager. The server's numeric code decides what follows:
 * success, or codes 1001 to 1003, sends the user to LoginActivity and closes this screen, while
 * any other code shows a failure toast and leaves the form open. initView must run before any
 * click, because it assigns the annotated fields and creates the validator.
 */
package cn.valvivio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.MD5;
import cn.valvivio.utils.OnRequestCompletedListener;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import info.velrivia.androidpaswordedittext.PasswordEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends AppCompatActivity implements View.OnClickListener, Validator.ValidationListener {

    @NotEmpty(message = "不能为空")
    private PasswordEditText mNowPass;

    /**
     * Saripaar rejects a new password shorter than six characters here.
     */
    @Password(message = "无效的密码", min = 6)
    private PasswordEditText mNewPass;

    @ConfirmPassword(message = "两次密码不匹配")
    private PasswordEditText mCkPass;

    private Button mBtnCommit;

    private View mLyBack;

    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        initView();
    }

    /**
     * Saripaar reads the annotated fields when validating, so they must hold the inflated views
     * before validate() is first called. Both the back row and the commit button route their
     * clicks to onClick.
     */
    public void initView() {
        mNowPass = findViewById(R.id.edNowPass);
        mNewPass = findViewById(R.id.edNewPass);
        mCkPass = findViewById(R.id.edCkPass);

        mBtnCommit = findViewById(R.id.btnSendEmail);
        mBtnCommit.setOnClickListener(this);
        validator = new Validator(this);
        validator.setValidationListener(this);

        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LyBack:
                onBackPressed();
                break;

            case R.id.btnSendEmail:
                // The result comes back through onValidationSucceeded or onValidationFailed, not
                // as a return value.
                validator.validate();

                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        Map<String, String> params = new HashMap();
        // The session token identifies the user to the server, alongside the hashed old and new
        // passwords.
        params.put("token", KeepSession.getToken(this));
        String passMD5 = MD5.getMD5(Check.delTrim(mNowPass));
        params.put("password", passMD5);
        params.put("newpassword", MD5.getMD5(Check.delTrim(mNewPass)));

        MaterialDialog pd = new MaterialDialog(this);
        // Declared final so the anonymous button listener can dismiss it; both dialogs are handed
        // to createRequest.
        final MaterialDialog errorPd = new MaterialDialog(this);
        errorPd.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorPd.dismiss();
            }
        });
        OnRequestCompletedListener listener = new OnRequestCompletedListener() {
            @Override
            public void onRequestCompleted(JSONObject response) throws JSONException {
                Log.e("response", response.toString());
                // A response without a code becomes -1, which falls through to the default failure
                // branch.
                int code = response.optInt("code", -1);
                response.optString("msg");
                switch (code) {
                    case 0:
                        Toast.makeText(ChangePassActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ChangePassActivity.this, LoginActivity.class));
                        ChangePassActivity.this.finish();
                        break;
                    // Codes 1001 to 1003 also return to the login screen, but without the success
                    // toast.
                    case 1001:
                    case 1002:
                    case 1003:
                        startActivity(new Intent(ChangePassActivity.this, LoginActivity.class));
                        ChangePassActivity.this.finish();
                        break;
                    default:
                        CustomToast.showToast(ChangePassActivity.this, "修改密码失败", 1000);
                        break;
                }
            }
        };
        APIManager.createRequest(this, "ChangePass", ServerInfo.getNewPassUrl(), params, listener,
                pd, errorPd);

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // A failed field whose view is an EditText gets its message inline; any other view falls
        // back to a long toast.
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
}
