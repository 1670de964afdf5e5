/*
 * Asks whether a loan was applied for elsewhere and, if so, the lending company's name, then
 * reports it to the listener given at construction. The radio group sets BLloanHistory and shows
 * or hides the name area, and onClick reads the flag on confirm. With the flag set, a non-empty
 * result from Check.delTrim is passed on and the dialog closes, while an empty one sets an error
 * and keeps the dialog open. With the flag clear, an empty string is passed, and cancel only
 * closes.
 */
package cn.valvivio.ui.reselldialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;
import cn.valvivio.widget.SearchEditText;

public class LoanCompanyFragment extends DialogFragment implements
View.OnClickListener {
	
	private View mBtnNo;
	private View mBtnYes;
	private View mLyLendHouse;
	private SearchEditText medLendingHouse;
	private RadioGroup mloanHistoryRadio;
	private RadioButton mbtnLended,mbtnNoLended;
	
	/**
	 * Reset to false each time the view is built, so "no radio button picked" behaves the same as
	 * "not lended" on confirm.
	 */
	private boolean BLloanHistory;
	
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String companyName);
	}
	private OnFragmentInteractionListener mListener;
	
	public LoanCompanyFragment() {
	}
	
	public static LoanCompanyFragment newInstance(OnFragmentInteractionListener listener) {
		LoanCompanyFragment fragment = new LoanCompanyFragment(listener);
		return fragment;
	}

	/**
	 * A fragment rebuilt through the no-arg constructor keeps no listener and closes itself in
	 * onCreate.
	 */
	@SuppressLint("ValidFragment")
	public LoanCompanyFragment(OnFragmentInteractionListener listener) {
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
		
		BLloanHistory = false;
		
		View v = inflater.inflate(R.layout.fragment_loan_company, container, false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mLyLendHouse = v.findViewById(R.id.LyLoanCompany);
		mloanHistoryRadio = v.findViewById(R.id.loanHistoryRadio);
		
		mbtnLended = v.findViewById(R.id.btnLended);
		mbtnNoLended = v.findViewById(R.id.btnNoLended);
		mloanHistoryRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known button ids change state. Any other id leaves the flag and the
				// field's visibility unchanged.
				if (checkedId == mbtnLended.getId()) {
					BLloanHistory = true;
					mLyLendHouse.setVisibility(View.VISIBLE);
					
				} else if (checkedId == mbtnNoLended.getId()) {
					BLloanHistory = false;
					mLyLendHouse.setVisibility(View.GONE);
				}
			}
		});
		
		medLendingHouse = v.findViewById(R.id.edLendingHouse);
		
		// The search callback here only empties the field.
		medLendingHouse.setListener(new SearchEditText.Listener() {
            public void doSearch() {
            	medLendingHouse.setText("");
            }
        });
		
		mBtnYes = v.findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(this);
		mBtnNo = v.findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(this);
		
		return v;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnYes:
			if (true == BLloanHistory) {
				// Unlike the amount dialogs, any non-empty name is accepted; there is no format
				// check.
				String companyName = Check.delTrim(medLendingHouse);
				if (!"".equals(companyName)) {
					mListener.onFragmentInteraction(companyName);
					dismiss();
				} else {
					medLendingHouse.setError("请填写申请的贷款公司名称");
				}
			} else {
				mListener.onFragmentInteraction("");
				dismiss();
			}
			break;
		case R.id.btnNo:
			dismiss();
			break;
		default:
			break;
		}
	}
}
