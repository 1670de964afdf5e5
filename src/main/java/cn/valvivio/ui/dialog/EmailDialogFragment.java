/*
 * Collects an email address in a dialog and hands it to a listener only after it passes
 * validation. The Saripaar Validator built in onCreateView reads the @Email annotation on the
 * input field. The confirm button only triggers validation. The validation callbacks then either
 * deliver the text and close the dialog, or mark the errors and leave it open.
 */
package cn.valvivio.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvivio.ui.R;
import cn.valvivio.widget.SearchEditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;

import java.util.List;

public class EmailDialogFragment extends DialogFragment {

	private OnDialogPassListener mListener;
	/**
	 * Saripaar finds this annotation when validate() runs, so the field must already hold the
	 * inflated view before the confirm button is clicked; the message is what the failure callback
	 * displays.
	 */
	@Email(message = "邮箱地址不合法")
	private SearchEditText mEditText;
	private TextView mTvTitle;
	private String mTitle;
	private View mBtnYes;
	
	private Validator validator;

	public static EmailDialogFragment newInstance(OnDialogPassListener listener) {
		return new EmailDialogFragment(listener);
	}

	public EmailDialogFragment() {
		// Required empty public constructor
	}

	/**
	 * The listener lives only in a field, so a fragment rebuilt through the empty constructor has
	 * none and closes itself in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public EmailDialogFragment(OnDialogPassListener listener) {
		mListener = listener;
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
		View v = inflater.inflate(R.layout.dialog_email, container, false);
		mTvTitle = v.findViewById(R.id.tvTitle);
		mEditText = v.findViewById(R.id.edinput);
		mBtnYes = v.findViewById(R.id.btnYes);
		
		// 邮箱正则表达式验证
		validator = new Validator(this);
		validator.setValidationListener(new Validator.ValidationListener() {
				@Override
				public void onValidationSucceeded() {
					// The text is passed exactly as typed, untrimmed, and the dialog then closes;
					// on failure the listener is never called.
					mListener.onDialogPass(mEditText.getText().toString());
					dismiss();
				}

				@Override
				public void onValidationFailed(List<ValidationError> errors) {
					// Each failed rule is shown on its own view: an EditText gets an inline error,
					// and any other view gets a long toast instead.
					for (ValidationError error : errors) {
						View view = error.getView();
						String message = error.getCollatedErrorMessage(getActivity());

						// Display error messages
						if (view instanceof EditText) {
							((EditText) view).setError(message);
						} else {
							Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			});
		
		
		mBtnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validator.validate();
			}
		});
		// requestFeature is only accepted before the window's content is set, so it has to run
		// here, before the dialog attaches the returned view.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return v;
	}

	public interface OnDialogPassListener {
		void onDialogPass(String result);
	}

}
