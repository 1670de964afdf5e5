/*
 * Shows a dialog for entering an ID card number, checks it with Check.IDCardValidate, and hands a
 * passing value to the listener given to newInstance before closing. The listener is kept only in
 * a field, so onCreate closes any instance built without one, while onCreateView wires up the
 * clear action, the confirm check and the cancel button.
 */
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

import java.text.ParseException;

/**
 * SellIDCard页面，输入身份证信息对话框
 * 
 */
public class SellIDcardDialogFragment extends DialogFragment {

	private OnFragmentInteractionListener mListener; // 监听类

	private SearchEditText mEditText; // 输入编辑框
	private View mBtnYes; // 确定按钮
	private View mBtnNo; // 取消按钮

	/**
	 * 创建当前Dialog
	 * 
	 * @param listener
	 *            监听类，用于在Dialog结束后获取Dialog的数据
	 */
	public static SellIDcardDialogFragment newInstance(
			OnFragmentInteractionListener listener) {
		// The listener is held only in a field, not in the arguments Bundle, so a fragment the
		// system recreates through the empty constructor has a null listener and closes itself.
		SellIDcardDialogFragment fragment = new SellIDcardDialogFragment(
				listener);
		return fragment;
	}

	public SellIDcardDialogFragment() {
		// 空的构造函数
	}

	@SuppressLint("ValidFragment")
	public SellIDcardDialogFragment(OnFragmentInteractionListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This covers the empty constructor the system uses when it recreates the fragment, which
		// leaves no listener to report to.
		if (mListener == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sell_idcard_dialog,
				container, false);
		// 找到编辑框对象
		mEditText = v.findViewById(R.id.edinput);
		// The edit box's search action only empties the field and never submits it.
		mEditText.setListener(new SearchEditText.Listener() {
			@Override
			public void doSearch() {
				mEditText.setText("");
			}
		});

		mBtnYes = v.findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String id = Check.delTrim(mEditText);
				// An empty id fails the length test first, so IDCardValidate is never called for
				// it and the field shows the error instead.
				try {
					// 如果身份证有效，传递身份证信息给父类并关闭Dialog
					if (id.length() > 0 && Check.IDCardValidate(id)) {
						mListener.onFragmentInteraction(id);
						dismiss();
					} else {
						mEditText.setError("无效的身份证");
					}
				} catch (ParseException e) {
					// If validation throws ParseException, the trace is printed and the dialog
					// stays open with no error on the field.
					e.printStackTrace();
				}

			}
		});
		mBtnNo = v.findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss(); // 关闭
			}
		});
		// 设置无标题
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above is made before the returned view is set as the dialog's
		// content, which requestFeature requires.
		return v;
	}

	/**
	 * 回调接口，用于接收输入的身份证号
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String id);
	}
}
