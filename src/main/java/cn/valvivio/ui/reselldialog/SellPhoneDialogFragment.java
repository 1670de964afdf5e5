package cn.valvivio.ui.reselldialog;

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

public class SellPhoneDialogFragment extends DialogFragment {
	private OnFragmentInteractionListener mListener;

	private SearchEditText mEditText;
	private View mBtnYes;
	private View mBtnNo;

	public SellPhoneDialogFragment() {
		// Required empty public constructor
	}

	@SuppressLint("ValidFragment")
	public SellPhoneDialogFragment(OnFragmentInteractionListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mListener == null) {
			dismiss();
		}
	}

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param listener
	 *            监听类
	 * @return A new instance of fragment SellPhoneDialogFragment.
	 */
	public static SellPhoneDialogFragment newInstance(
			OnFragmentInteractionListener listener) {
		// As with the other dialogs, the listener lives only in a field and is lost if the system
		// recreates the fragment, which then closes itself in onCreate.
		SellPhoneDialogFragment fragment = new SellPhoneDialogFragment(listener);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_sell_phone_dialog,
				container, false);
		mEditText = v.findViewById(R.id.edinput);
		mEditText.setListener(new SearchEditText.Listener() {
			@Override
			public void doSearch() {
				mEditText.setText("");
			}
		});
		mBtnYes = v.findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = Check.delTrim(mEditText);
				// Only the length is checked, so any 11 characters pass; the length() > 0 test is
				// covered by the == 11 test.
				if (phone.length() > 0 && phone.length() == 11) {
					mListener.onFragmentInteraction(phone);
					dismiss();
				} else {
					mEditText.setError("手机号码无效");
				}
			}
		});
		mBtnNo = v.findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置无标题
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return v;
	}

	/**
	 * 回调接口，用于接收输入的手机号码
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String phone);
	}

}
