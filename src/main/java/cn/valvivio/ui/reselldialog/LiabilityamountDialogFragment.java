/*
 * Asks whether there is a liability and, if so, its amount, then hands the result to the listener
 * given at construction. The radio group sets BLoverdue and shows or hides the amount area.
 * onClick reads that flag when confirm is pressed. With the flag set, the text from Check.delTrim
 * is passed on only after numVerify accepts it; otherwise an error is set on the field and the
 * dialog stays open. With the flag clear, an empty string is passed, and cancel closes without
 * calling the listener.
 */
package cn.valvivio.ui.reselldialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;
import cn.valvivio.widget.SearchEditText;

public class LiabilityamountDialogFragment extends DialogFragment implements View.OnClickListener {
	
	private View mLyOverdue;
	private SearchEditText medOverdue;
	private RadioGroup moverdueRadio;
	private RadioButton mbtnOverdue,mbtnNoOverdue;
	private View mBtnNo;
	private View mBtnYes;
	/**
	 * True only while the overdue button is checked. It decides whether confirm validates an
	 * amount or reports an empty one, and onCreateView resets it each time the view is built.
	 */
	private boolean BLoverdue;

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String liabilityAmount);
	}
	private OnFragmentInteractionListener mListener;

	public LiabilityamountDialogFragment() {
	}
	
	public static LiabilityamountDialogFragment newInstance(OnFragmentInteractionListener listener) {
		LiabilityamountDialogFragment fragment = new LiabilityamountDialogFragment(listener);
		return fragment;
	}
	
	/**
	 * The listener lives only in this field, so a fragment recreated by the system through the
	 * no-arg constructor has a null listener and closes itself in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public LiabilityamountDialogFragment(OnFragmentInteractionListener listener) {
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
		BLoverdue = false;
		View v = inflater.inflate(R.layout.fragment_overdue,container, false);
		
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mLyOverdue = v.findViewById(R.id.LyLiabilityamount);
		medOverdue = v.findViewById(R.id.edOverdue);
		
		// The search callback here only empties the field.
		medOverdue.setListener(new SearchEditText.Listener() {
            public void doSearch() {
            	medOverdue.setText("");
            }
        });
		
		moverdueRadio = v.findViewById(R.id.overdueRadioGroup);
		mbtnOverdue = v.findViewById(R.id.btnOverdue);
		mbtnNoOverdue = v.findViewById(R.id.btnNoOverdue);
		
		moverdueRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				Log.e("OverdueDialogFragment", "radioButton");
				// Only the two known button ids change state. Any other checked id, such as -1
				// after the group is cleared, leaves the flag and the visibility as they were.
				if (checkedId == mbtnOverdue.getId()) {
					BLoverdue = true;
					mLyOverdue.setVisibility(View.VISIBLE);
				} else if (checkedId == mbtnNoOverdue.getId()) {
					BLoverdue = false;
					mLyOverdue.setVisibility(View.GONE);
				}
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
			// A blank amount and a malformed one get different error texts, and neither closes the
			// dialog.
			if (true == BLoverdue) {
				String liabilityAmount = Check.delTrim(medOverdue);
				if (!"".equals(liabilityAmount)) {
					if (numVerify(liabilityAmount)) {
						mListener.onFragmentInteraction(liabilityAmount);
						dismiss();
					}else {
						medOverdue.setError("请填写正确的负债金额");
					}
				} else {
					medOverdue.setError("请填写负债金额");
				}
				
			} else {
				// With no liability chosen, including when neither radio button was picked, the
				// listener receives "" and the dialog closes.
				mListener.onFragmentInteraction("");
				dismiss();
			}
			break;
		case R.id.btnNo:
			Log.e("OverdueDialogFragment", "yes");
			dismiss();
			break;
		default:
			break;
		}

	}
	/**
	 * Needs a whole-string match against one of three patterns: integers 1 to 999, one-decimal
	 * values 0.1 to 0.9, or 1.0 to 9.9. For example "250" and "3.5" pass, while "0.0", "12.5",
	 * "1000" and "05" fail.
	 */
	public static boolean numVerify(String str) {
        String regEx = "[1-9][0-9]{0,2}";
        String regEx2 = "[0]\\.[1-9]";
        String regEx3 = "[1-9]\\.[0-9]";
        
        return str.matches(regEx)||str.matches(regEx2)||str.matches(regEx3);
    }
}
