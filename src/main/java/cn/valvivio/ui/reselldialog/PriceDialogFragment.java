/*
 * Shows a single price field and hands the result of Check.delTrim to the listener given at
 * construction once priceVerify accepts it. Empty and malformed input set the same error on the
 * field and keep the dialog open, and cancel closes without calling the listener.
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

public class PriceDialogFragment extends DialogFragment {

	private SearchEditText mEditText;
	private View mBtnYes;
	private View mBtnNo;
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String price);
	}
	private OnFragmentInteractionListener mListener;
	
	public PriceDialogFragment() {
	}
	
	@SuppressLint("ValidFragment")
	public PriceDialogFragment(OnFragmentInteractionListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mListener == null) {
			dismiss();
		}
	}
	
	public static PriceDialogFragment newInstance(OnFragmentInteractionListener listener) {
		PriceDialogFragment fragment = new PriceDialogFragment(listener);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_price_dialog, container, false);
		mEditText = v.findViewById(R.id.edinput);
		// The search callback here only empties the field.
		mEditText.setListener(new SearchEditText.Listener() {
            public void doSearch() {
                mEditText.setText("");
            }
        });
		
		
		mBtnYes = v.findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String price = Check.delTrim(mEditText);
				if (price.length() > 0) {
					if (priceVerify(price)) {
						mListener.onFragmentInteraction(price);
						dismiss();
					}else {
						mEditText.setError("请输入正确的价格");
					}
				} else {
					mEditText.setError("请输入正确的价格");
				}
			}
		});
		
		mBtnNo = v.findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Runs before the returned view is set as the dialog's content; Window.requestFeature has
		// to be called before content is added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		return v;
	}
	
	/**
	 * Needs a whole-string match for integers 1 to 999. For example "99" passes, while "0", "1.5"
	 * and "1000" fail.
	 */
	public static boolean priceVerify(String str) {
		String regEx = "[1-9][0-9]{0,2}";
        return str.matches(regEx);
    }
}
