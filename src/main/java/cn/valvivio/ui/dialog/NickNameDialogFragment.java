/*
 * Prompts for one line of text and passes whatever was typed straight to the listener when the
 * user confirms, with no checking. newInstance stores the title and hint in the arguments.
 * onCreate copies them into fields, and onCreateView applies them to the inflated views, so the
 * arguments must be set before the fragment is created. The cancel button closes without calling
 * the listener.
 */
package cn.valvivio.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.valvivio.ui.R;
import cn.valvivio.widget.SearchEditText;

/**
 * Generic single-line input dialog; the title and hint come through the arguments Bundle so they
 * survive recreation, though the listener does not: a recreated dialog closes itself.
 */
public class NickNameDialogFragment extends DialogFragment {
	private static final String TITLE = "title";
	private static final String HINT_TEXT = "hinttext";

	private OnDialogPassListener mListener;
	private SearchEditText mEditText;
	private TextView mTvTitle;
	private String mTitle;
	private View mBtnYes;
	private View mBtnNo;
	private String mHindtext;

	/**
	 * Only the title and hint go into the Bundle; the constructor keeps the listener in a field.
	 */
	public static NickNameDialogFragment newInstance(String title,String hinttText,
													 OnDialogPassListener listener) {
		NickNameDialogFragment fragment = new NickNameDialogFragment(listener);
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(HINT_TEXT, hinttText);
		fragment.setArguments(args);
		return fragment;
	}

	public NickNameDialogFragment() {
		// Required empty public constructor
	}

	@SuppressLint("ValidFragment")
	public NickNameDialogFragment(OnDialogPassListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// There are no arguments when the fragment is built through a constructor instead of
		// newInstance; the title and hint then stay null.
		if(getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
			mHindtext = getArguments().getString(HINT_TEXT);
		}
		// A recreated instance has no listener to deliver to, so it is dismissed immediately.
		if (mListener == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.dialog_nickname, container, false);
		mTvTitle = v.findViewById(R.id.tvTitle);
		mTvTitle.setText(mTitle);
		mEditText = v.findViewById(R.id.edinput);
		// The input widget's doSearch callback is used here to empty the field.
		mEditText.setListener(new SearchEditText.Listener() {
			@Override
			public void doSearch() {
				mEditText.setText("");
			}
		});
		mEditText.setHint(mHindtext);
		mBtnYes = v.findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The text is neither trimmed nor checked for being empty, so an empty field
					// delivers an empty string.
					mListener.onDialogPass(mEditText.getText().toString());
					dismiss();
			}
		});
		
		mBtnNo = v.findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Must run before the dialog attaches the returned view, because window features can only
		// be requested before content is set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return v;
	}

	public interface OnDialogPassListener {
		void onDialogPass(String result);
	}

}
