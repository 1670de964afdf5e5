package cn.valvivio.ui.reselldialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;
import cn.valvivio.widget.SearchEditText;

public class SellRealNameDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private static final String TITLE = "title";
	private static final String HINT_TEXT = "hinttext";
	private String mTitle;
	private String mHintText;

	private OnDialogPassListener mListener;

	private TextView mTvTitle;
	private SearchEditText mEditText;
	private View mBtnYes;
	private View mBtnNo;

	/**
	 * 创建当前Dialog
	 * 
	 * @param title
	 *            对话框标题
	 * @param hintText
	 *            输入框提示文字
	 * @param listener
	 *            监听类
	 */
	public static SellRealNameDialogFragment newInstance(String title,
			String hintText, OnDialogPassListener listener) {
		SellRealNameDialogFragment fragment = new SellRealNameDialogFragment(
				listener);
		// Title and hint go into the arguments Bundle, so they survive recreation; the listener
		// does not, so a recreated fragment closes itself in onCreate.
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(HINT_TEXT, hintText);
		fragment.setArguments(args);
		return fragment;
	}

	public SellRealNameDialogFragment() {
		// Required empty public constructor
	}

	@SuppressLint("ValidFragment")
	public SellRealNameDialogFragment(OnDialogPassListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments mTitle and mHintText stay null, and the title and hint are set from
		// those nulls.
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
			mHintText = getArguments().getString(HINT_TEXT);
		}
		if (mListener == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_sell_real_name_dialog,
				container, false);
		// 设置无标题
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 找到TextView
		mTvTitle = v.findViewById(R.id.tvTitle);
		// 设置标题
		mTvTitle.setText(mTitle);
		// 找到编辑框
		mEditText = v.findViewById(R.id.edinput);
		mEditText.setListener(new SearchEditText.Listener() {
			@Override
			public void doSearch() {
				mEditText.setText("");
			}
		});
		// The hint is whatever was passed to newInstance, read back in onCreate.
		mEditText.setHint(mHintText);
		mBtnYes = v.findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(this);
		mBtnNo = v.findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(this);
		return v;
	}

	/**
	 * 回调接口，用于接收输入的姓名
	 */
	public interface OnDialogPassListener {
		// 传递监听方法
		public void onDialogPass(String name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnYes:
			String name = Check.delTrim(mEditText);
			// A name that is empty after trimming is refused; any other text is accepted without
			// further checks.
			if (!"".equals(name)) {
				mListener.onDialogPass(name);
				dismiss();
			} else {
				mEditText.setError("请输入姓名");
			}
			break;
		// Both buttons share this handler, so they are told apart by view id.
		case R.id.btnNo:
			dismiss();
			break;
		}
	}
}
