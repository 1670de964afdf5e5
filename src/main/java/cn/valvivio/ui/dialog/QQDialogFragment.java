/*
 * Shows a title-less dialog with one SearchEditText and yes/no buttons, and hands the typed text
 * to a listener when the user confirms. The listener is supplied through newInstance and held only
 * in a field.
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

public class QQDialogFragment extends DialogFragment {
    /**
     * Null whenever the system builds the fragment through the no-arg constructor.
     */
    private OnDialogPassListener mListener;
    private String mTitle;

    private TextView mTvTitle;
    private SearchEditText mEditText;
    private View mBtnYes;
    private View mBtnNo;
    public interface OnDialogPassListener{
        void onDialogPass( String text);
    }

    /**
     * Used by the system when it recreates the fragment; it leaves mListener null, which onCreate
     * treats as a signal to close.
     */
    public QQDialogFragment() {}


    /**
     * The listener is passed through the constructor and not saved in arguments, so a fragment the
     * system recreates from its no-arg constructor has none and closes itself in onCreate.
     */
    public static QQDialogFragment newInstance(OnDialogPassListener listener ) {
        return new QQDialogFragment(listener);
    }

    @SuppressLint("ValidFragment")
    public QQDialogFragment(OnDialogPassListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closing here keeps the yes button from calling a listener that is null.
        if (mListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_qq, container, false);
        mTvTitle = v.findViewById(R.id.tvTitle);
        mEditText = v.findViewById(R.id.edinput);
        // Whenever SearchEditText calls doSearch, the field is simply emptied.
        mEditText.setListener(new SearchEditText.Listener() {
            @Override
            public void doSearch() {
                mEditText.setText("");
            }
        });
        mBtnYes = v.findViewById(R.id.btnYes);
        mBtnYes .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed exactly as typed, with no trimming, and the dialog then
                // closes.
                mListener.onDialogPass(mEditText.getText().toString());
                dismiss();
            }
        });
        mBtnNo = v.findViewById(R.id.btnNo);
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Drops the window title bar; this is requested before the dialog's content view is set
        // from the returned view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

}
