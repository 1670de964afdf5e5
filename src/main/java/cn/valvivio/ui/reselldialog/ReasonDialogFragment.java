/*
 * Lets the user tick reasons from a fixed set plus an optional custom reason, and reports them
 * joined into one string to the listener given at construction. Ticking memo0 to memo7 adds a
 * fixed text each, while ticking memo8 reveals mLyInput, which holds medmemo9 for custom text. On
 * confirm, onClick builds the string in checkbox order, each entry ending in a semicolon. The
 * dialog closes only when that string is non-empty and a ticked memo8 has text; otherwise it shows
 * a field error or a toast. Cancel closes without calling the listener.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.SearchEditText;

public class ReasonDialogFragment extends DialogFragment implements
		View.OnClickListener {

	private CheckBox memo0;
	private CheckBox memo1;
	private CheckBox memo2;
	private CheckBox memo3;
	private CheckBox memo4;
	private CheckBox memo5;
	private CheckBox memo6;
	private CheckBox memo7;
	/**
	 * Has no fixed text of its own; it only toggles the custom input area.
	 */
	private CheckBox memo8;
	private SearchEditText medmemo9;
	private View mBtnNo;
	private View mBtnYes;
	private View mLyInput;

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String reason);
	}

	private OnFragmentInteractionListener mListener;

	public ReasonDialogFragment() {
	}

	public static ReasonDialogFragment newInstance(
			OnFragmentInteractionListener listener) {
		ReasonDialogFragment fragment = new ReasonDialogFragment(listener);
		return fragment;
	}

	@SuppressLint("ValidFragment")
	public ReasonDialogFragment(OnFragmentInteractionListener listener) {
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
		// getDialog() is null when the fragment is not shown as a dialog; otherwise the window is
		// stretched to fill the screen in both directions.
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
		View v = inflater.inflate(R.layout.fragment_reason_dialog, container,
				false);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		memo0 = v.findViewById(R.id.memo0);
		memo1 = v.findViewById(R.id.memo1);
		memo2 = v.findViewById(R.id.memo2);
		memo3 = v.findViewById(R.id.memo3);
		memo4 = v.findViewById(R.id.memo4);
		memo5 = v.findViewById(R.id.memo5);
		memo6 = v.findViewById(R.id.memo6);
		memo7 = v.findViewById(R.id.memo7);
		memo8 = v.findViewById(R.id.memo8);

		mLyInput = v.findViewById(R.id.LyInput);
		memo8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Visibility follows memo8 alone. Hiding the area does not clear medmemo9, but its
				// text is read only while memo8 is ticked.
				if (isChecked == true) {
					mLyInput.setVisibility(View.VISIBLE);

				} else if (isChecked == false) {
					mLyInput.setVisibility(View.GONE);
				}
			}
		});

		
		medmemo9 = v.findViewById(R.id.edmemo9);
		
		medmemo9.setListener(new SearchEditText.Listener() {
            public void doSearch() {
                medmemo9.setText("");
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
			// 0: no custom reason, 1: custom reason added, 2: custom reason missing
			int customState = 0;
			// Enters when at least one fixed reason is ticked, or memo8 is ticked with non-empty
			// text. The case of memo8 plus a fixed reason but empty text also enters, and is held
			// back below by customState = 2.
			if (memo0.isChecked() || memo1.isChecked() || memo2.isChecked()
					|| memo3.isChecked() || memo4.isChecked()
					|| memo5.isChecked() || memo6.isChecked()
					|| memo7.isChecked()
					|| (memo8.isChecked() && (!"".equals(Check
							.delTrim(medmemo9))))) {
				// Entries are appended in the fixed order memo0 to memo7, then the custom text.
				// For example, ticking memo1 and memo3 gives "工资收入没有达到要求;贷款额度太高;".
				StringBuffer stBuffer = new StringBuffer("");
				if (memo0.isChecked()) {
					stBuffer.append("缺少工资流水;");
				}
				if (memo1.isChecked()) {
					stBuffer.append("工资收入没有达到要求;");
				}
				if (memo2.isChecked()) {
					stBuffer.append("信用没有达到要求;");
				}
				if (memo3.isChecked()) {
					stBuffer.append("贷款额度太高;");
				}
				if (memo4.isChecked()) {
					stBuffer.append("客户不能接受利率;");
				}
				if (memo5.isChecked()) {
					stBuffer.append("不愿意做抵押贷款;");
				}
				if (memo6.isChecked()) {
					stBuffer.append("营业执照未满一年;");
				}
				if (memo7.isChecked()) {
					stBuffer.append("非本地户口;");
				}
				if (memo8.isChecked()) {
					if (!"".equals(Check.delTrim(medmemo9))) {
						// The custom text gets the same trailing semicolon, so custom text "abc"
						// after memo0 gives "缺少工资流水;abc;".
						stBuffer.append(Check.delTrim(medmemo9) + ";");
						customState = 1;
					}
					else if ("".equals(Check.delTrim(medmemo9))) {
						customState = 2;
						medmemo9.setError("请填写甩单理由");
					}
				}
				
				// Only finishes when memo8 is unticked (customState = 0) or has text (= 1); with 2 the
				// dialog stays open showing the error.
				if (customState == 1 || customState ==0) {
					mListener.onFragmentInteraction(stBuffer.toString());
					dismiss();
				}
			} else {
				// Reached when nothing is ticked, or when only memo8 is ticked with empty text.
				// The latter gets the field error and the former the toast; neither closes the
				// dialog.
				if (memo8.isChecked() && "".equals(Check.delTrim(medmemo9))) {
					medmemo9.setError("请填写甩单理由");
				}else {
					CustomToast.showToast(getActivity(), "请选择甩单理由", 1000);
				}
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
