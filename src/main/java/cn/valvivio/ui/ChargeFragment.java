/*
 * Collects a top-up amount and checks it with Saripaar, using a @NotEmpty annotation plus a
 * QuickRule. On success it opens BankCardFragment with the device ID and the amount, in place of
 * this fragment. The view, the validator and the rule are all built in onCreateView. The charge
 * button triggers validation, and the listener callbacks drive the next step.
 */
package cn.valvivio.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvivio.utils.Check;
import cn.valvivio.widget.SearchEditText;

import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class ChargeFragment extends Fragment implements View.OnClickListener, Validator.ValidationListener {
    private TextView mHeadText;

    private View mLyBack; //返回键
    @NotEmpty(message = "输入不能为空")
    private SearchEditText mMoney;

    private Button mButton;

    private Validator validator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_charge, container, false);

        mHeadText = v.findViewById(R.id.textView2);
        mHeadText.setText("账户充值");
        mMoney = v.findViewById(R.id.edCharge);
        // Whenever SearchEditText invokes doSearch on this listener, the amount field is cleared.
        mMoney.setListener(new SearchEditText.Listener() {
            @Override
            public void doSearch() {
                mMoney.setText("");
            }
        });
        mButton = v.findViewById(R.id.btnCharge);
        mButton.setOnClickListener(this);
        mLyBack = v.findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);

        validator = new Validator(this);
        validator.setValidationListener(this);
        // Accepts whole amounts of at least 500 that are multiples of 100: 600 passes, 550 fails
        // because 550 % 100 = 50, and 400 fails for being under 500. A failure is reported through
        // onValidationFailed with this rule's message.
        QuickRule<EditText> moneyRule = new QuickRule<EditText>() {
            @Override
            public boolean isValid(EditText view) {

                String text = Check.delTrim(view);
                // An empty field is left to its @NotEmpty rule, which shows its own message.
                if ("".equals(text)) {
                    return true;
                }
                boolean result = false;
                int money = Integer.parseInt(text);

                if (money >= 500 && money % 100 == 0) {
                    result = true;
                }
                return result;
            }

            @Override
            public String getMessage(Context context) {
                return "充值金额必须大于500元且为100整数 ";
            }
        };
        // Registers the quick rule alongside the @NotEmpty annotation, so both run on each
        // validate() call.
        validator.put(mMoney, moneyRule);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCharge:
                validator.validate();
                break;
            case R.id.LyBack:
                // Has the same effect as pressing the system Back key.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Reads the device identifier through TelephonyManager; if it comes back null, nothing is
        // opened and the form stays as it is.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI_Number = telephonyManager.getDeviceId();
        if (IMEI_Number != null) {
            // amount is passed in cents
            BankCardFragment fg = BankCardFragment.newInstance(IMEI_Number, Check.delTrim(mMoney) + "00");
            // Replaces whatever fragment fills R.id.placeholder in the host layout; the back-stack
            // entry lets the Back key return to this form.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.placeholder, fg, "CardFragment")
                    .addToBackStack(null)
                    .commit();

        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Shows each message inline on EditText views, and as a long toast for any other view.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
