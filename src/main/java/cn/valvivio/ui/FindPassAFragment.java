/*
 * First step of password recovery: collects an account name and an email, checks them, and posts
 * them to the password URL. A button tap runs the Saripaar validator, which uses the field
 * annotations plus an email QuickRule and reports back to onValidationSucceeded or
 * onValidationFailed. On code 0 the trimmed email goes to the host through DataPassListener. Codes
 * 1001 to 1003 restart at login, 2010 opens the fill-info screen when a user id is given, and any
 * other code shows the server's message in a dialog.
 */
package cn.valvivio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.OnRequestCompletedListener;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.BuilderDiaglog;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.SearchEditText;

import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassAFragment extends Fragment implements
				View.OnClickListener, Validator.ValidationListener
		{
	private Validator validator;
	private Button mBtnSendEmail;
	
	/**
	 * Checked together with the email QuickRule added in initView.
	 */
	@NotEmpty(message = "邮箱不能为空")
	private SearchEditText mEmail;
	
	/**
	 * The account name, sent as the username. The Password rule only enforces a minimum of 5 characters.
	 */
	@Password(message = "输入不合要求",min = 5)
	private SearchEditText mUserName;
	
	
	/**
	 * Assigned in onAttach by casting the host context, so a host that does not implement
	 * DataPassListener fails with a ClassCastException there.
	 */
	DataPassListener mCallback;
	private Activity mActivity;
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_find_pass_a,
				container, false);
		mActivity= getActivity();
		
		initView(rootView);
		return rootView;
	}

	public void initView(View v) {
		mBtnSendEmail = v.findViewById(R.id.btnSendEmail);
		
		mUserName = v.findViewById(R.id.edPhone);
		// The field's listener here only clears its text.
		mUserName.setListener(new SearchEditText.Listener() {
			
			@Override
			public void doSearch() {
				mUserName.setText("");
			}
		});
		
		mEmail = v.findViewById(R.id.edEmail);
		mEmail.setListener(new SearchEditText.Listener() {
			
			@Override
			public void doSearch() {
				mEmail.setText("");
				
			}
		});
		
		mBtnSendEmail.setOnClickListener(this);
		
		
		 // Initialize Validator
	    validator = new Validator(this);
	    // The Validator scans this fragment's annotated fields and reports results to this
	    // fragment's listener methods.
	    validator.setValidationListener(this);

	    // Initialize QuickRules and add it to Validator
	    QuickRule<EditText> EmailRule = new QuickRule<EditText>() {
	      @Override
	      public boolean isValid(EditText view) {
	        String email = Check.delTrim(view);
	        // The text is trimmed first. An empty value fails before the format check runs.
	        return !"".equals(email) && Check.emailVerify(email);
	      }

	      @Override
	      public String getMessage(Context context) {
	        return "邮箱不正确";
	      }
	    };

	    validator.put(mEmail, EmailRule);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnSendEmail:
			validator.validate();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onValidationSucceeded() {
		Map<String, String> params = new HashMap<String, String>();
		
		// Both values are trimmed before sending.
		params.put("username",Check.delTrim(mUserName));
		params.put("email", Check.delTrim(mEmail));
		
		OnRequestCompletedListener listener = new OnRequestCompletedListener() {

			@Override
			public void onRequestCompleted(JSONObject response) throws JSONException {

				Log.e("response", response.toString());

				
				// getInt throws JSONException when "code" is missing, and onRequestCompleted
				// declares that exception.
				int code = response.getInt("code");
				
				switch (code) {
				
				case 0:
					if (isAdded()) {
						CustomToast.showToast(mActivity, "发送成功",1000);
						// Hands the trimmed email to the host for the next step.
						mCallback.passData(Check.delTrim(mEmail));
					}
					break;
				case 1001:
				case 1002:
				case 1003:

					if(mActivity != null){
						// Opens login and finishes the current host activity.
						startActivity(new Intent(mActivity, LoginActivity.class));
						mActivity.finish();
					}
				
					break;
				case 2010:
					
	                if(mActivity != null){        
					   int uid = response.optInt("user_id", -1);
						// Uses the fill-info screen only when the response has a user id, and the
						// host must be a BossActivity.
						if(-1 != uid){
							((BossActivity)mActivity).jumpToFillInfo(uid);
						}
			   }
					break;
				default:

					if (isAdded()) {
						// Shows the server's msg text as the error.
						MaterialDialog dialog = new BuilderDiaglog(getActivity(),
								response.optString("msg"), "错误提示").getDialog();
						dialog.show();
					}
					break;

				}
			}
		};
		
		MaterialDialog pd = new MaterialDialog(getActivity());
		MaterialDialog errorPd = new MaterialDialog(getActivity());
		// Its only button closes the error dialog.
		errorPd.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				errorPd.dismiss();
				
			}
		});
		// APIManager shows errorPd when the request fails; pd is only passed along.
		APIManager.createRequest(getActivity(), "sendmail", ServerInfo.getPassUrl(), params, listener,pd,errorPd);

		
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// Each failed field that is an EditText shows its message inline. Any other view shows it
		// in a long toast.
		for (ValidationError error : errors) {
	        View view = error.getView();
	        String message = error.getCollatedErrorMessage(getActivity());

	        // Display error messages ;)
	        if (view instanceof EditText) {
	          ((EditText) view).setError(message);
	        } else {
	          Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	        }
	      }
		
	}

	public interface DataPassListener {
		  void passData(String data);
	  }
	
	@Override
	  public void onAttach(Context context) {
	    super.onAttach(context);
	    mCallback = (DataPassListener)context;
	  }

	
	@Override
	public void onDetach() {
		// Cleared so that late responses skip the branches that check mActivity for null.
		mActivity = null;
		super.onDetach();
	}	  
}
