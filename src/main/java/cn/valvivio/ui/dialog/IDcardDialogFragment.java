/*
 * Asks for an ID card number in a dialog and reports it to a listener given at construction. The
 * confirm handler accepts an empty entry or one that Check.IDCardValidate approves, delivers it
 * and closes. Anything else keeps the dialog open with an inline error. A fragment rebuilt without
 * a listener closes itself in onCreate.
 */
package cn.valvivio.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;
import cn.valvivio.widget.SearchEditText;

import java.text.ParseException;

public class IDcardDialogFragment extends DialogFragment {
	private OnFragmentInteractionListener mListener;
	private SearchEditText mEditText;
	private View mBtnYes;
	private View mBtnNo;

	public static IDcardDialogFragment newInstance(OnFragmentInteractionListener listener) {
		return new IDcardDialogFragment(listener);
	}

	public IDcardDialogFragment() {
		// Required empty public constructor
	}

	@SuppressLint("ValidFragment")
	public IDcardDialogFragment(OnFragmentInteractionListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a listener the confirm button would have nowhere to deliver, so an instance
		// recreated through the empty constructor is dismissed at once.
		if (mListener == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_idcard_dialog, container, false);
		mEditText = v.findViewById(R.id.edinput);
		mEditText.setListener(new SearchEditText.Listener() {
			@Override
			public void doSearch() {
				mEditText.setText("");
			}
		});
		
		mBtnYes = v.findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = Check.delTrim(mEditText);
				try {
					// Both a valid number and an empty entry reach the listener through the same
					// call; "" closes the dialog, while a non-empty value the check rejects shows
					// the inline error.
					if (id.length() > 0 && Check.IDCardValidate(id)) {
						mListener.onFragmentInteraction(id);
						dismiss();
					} else if(id.length() == 0){
						mListener.onFragmentInteraction(id);
						dismiss();
					} else {
						mEditText.setError("无效的身份证");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		mBtnNo = v.findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return v;
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(String result);
	}

}
