/*
 * Collects a loan amount and a loan type, then reports both to the listener given at construction.
 * Picking a spinner item turns its position into a type code in mLoanType, which starts at -1 each
 * time the view is built. Confirm checks the amount with numVerify first and the type second, so
 * the listener is called only when both are valid. A bad amount sets a field error, a missing type
 * shows a toast, and cancel closes without calling the listener. onStart stretches the dialog
 * window to fill the screen.
 */
package cn.valvivio.ui.reselldialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.MyMaterialBetterSpinner;

public class LoanDialogFragment extends DialogFragment {

	/**
	 * Spinner labels in display order. onItemClick maps the array position to a code, so
	 * reordering the array changes which code each label yields.
	 */
	private static final String[] LOAN_TYPE = new String[] {"购房贷款", "购车贷款", "消费贷款", "经营贷款"}; 
	private EditText mtvLoadNum;
	private MyMaterialBetterSpinner mSpinner;
	private View mBtnNo;
	private View mBtnYes;
	/**
	 * -1 means no type has been picked yet; otherwise it holds one of 0x31 to 0x34.
	 */
	private int mLoanType;
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String amount, int loanType);
	}
	private OnFragmentInteractionListener mListener;

	public LoanDialogFragment() {
	}
	
	public static LoanDialogFragment newInstance(OnFragmentInteractionListener listener) {
		LoanDialogFragment fragment = new LoanDialogFragment(listener);
		return fragment;
	}
	
	@SuppressLint("ValidFragment")
	public LoanDialogFragment(OnFragmentInteractionListener listener) {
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
	public void onStart() {
	    super.onStart();

	    // safety check
	    Dialog dialog = getDialog();
	    // getDialog() is null when the fragment is not shown as a dialog, and then the resize is
	    // skipped.
	    if (dialog != null) {
	        int width = ViewGroup.LayoutParams.MATCH_PARENT;
	        int height = ViewGroup.LayoutParams.MATCH_PARENT;
	        dialog.getWindow().setLayout(width, height);
	    }
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mLoanType = -1;
		View v = inflater.inflate(R.layout.fragment_loan_dialog, container, false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mtvLoadNum = v.findViewById(R.id.tvLoadNum);
		
		mSpinner = v.findViewById(R.id.spinner1);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, LOAN_TYPE);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// map the selected item to its loan type code
				switch (position) {
				case 0:
					// Position 0 gives 0x31, and each following position adds one, up to 0x34 for
					// position 3.
					mLoanType = 0x31;
					break;
				case 1:
					mLoanType = 0x32;
					break;
				case 2:
					mLoanType = 0x33;
					break;
				case 3:
					mLoanType = 0x34;
					break;
				// Any other position keeps the previous value, which may still be -1.
				default:
	
					break;
				}
			}
		});
		
		
		mBtnYes = v.findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String loanAmount = Check.delTrim(mtvLoadNum);
				if (loanAmount.length() > 0) {
					if (numVerify(loanAmount)) {
						if (-1 != mLoanType) {
							mListener.onFragmentInteraction(loanAmount, mLoanType);
							dismiss();
						}else {
							CustomToast.showToast(getActivity(), "请选择贷款类型", 1000);
						}
					}else {
						mtvLoadNum.setError("请输入正确的贷款金额");
					}
				}else {
					mtvLoadNum.setError("请输入正确的贷款金额");
				}
			}
		});
		
		mBtnNo = v.findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		return v;
	}
	
	/**
	 * Needs a whole-string match for integers 1 to 9999 with no leading zero and no decimals. For
	 * example "800" passes, while "0", "12.5" and "10000" fail.
	 */
	public static boolean numVerify(String str) {
        String regEx = "[1-9][0-9]{0,3}";
        
        return str.matches(regEx);
    }
}
