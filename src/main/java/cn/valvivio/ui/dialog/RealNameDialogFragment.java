/*
 * Shows a title-less dialog whose title and input hint come from fragment arguments, and passes
 * the entered text, run through Check.delTrim, to a listener on confirm. newInstance stores the
 * title and hint in a Bundle, onCreate reads them back into fields, and onCreateView applies them
 * to the title view and the input. The no button just closes the dialog.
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
import cn.valvivio.utils.Check;
import cn.valvivio.widget.SearchEditText;

public class RealNameDialogFragment extends DialogFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String TITLE = "title";
    private static final String HINT_TEXT = "hinttext";
    private OnDialogPassListener mListener;
    private String mTitle;
    /**
     * Holds the hint text read from the HINT_TEXT argument.
     */
    private String mHindtext;

    private TextView mTvTitle;
    private SearchEditText mEditText;
    private View mBtnYes;
    private View mBtnNo;
    public interface OnDialogPassListener{
        void onDialogPass( String text);
    }

    /**
     * The system calls this on recreation; arguments are restored, but mListener stays null.
     */
    public RealNameDialogFragment() {}


    /**
     * Title and hint go into the arguments so they survive recreation, but the listener lives only
     * in a field, so a recreated fragment closes itself in onCreate.
     */
    public static RealNameDialogFragment newInstance(String title,String hintText,OnDialogPassListener listener ) {
        RealNameDialogFragment fragment = new RealNameDialogFragment(listener);
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(HINT_TEXT,hintText);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ValidFragment")
    public RealNameDialogFragment(OnDialogPassListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null only when no Bundle was set, as with a bare no-arg construction;
        // the title and hint then stay null.
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
            mHindtext = getArguments().getString(HINT_TEXT);
        }
        // Without a listener the yes button would have nothing to call, so the dialog closes at
        // once.
        if (mListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_realname, container, false);
        mTvTitle = v.findViewById(R.id.tvTitle);
        // mTitle was filled in onCreate, which runs before onCreateView, so the title is already
        // available here.
        mTvTitle.setText(mTitle);
        mEditText = v.findViewById(R.id.edinput);
        mEditText.setListener(new SearchEditText.Listener() {
            @Override
            public void doSearch() {
                // When SearchEditText calls doSearch, the field is emptied.
                mEditText.setText("");
            }
        });
        mEditText.setHint(mHindtext);
        mBtnYes = v.findViewById(R.id.btnYes);
        mBtnYes .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives whatever Check.delTrim returns for the field, not the raw
                // text, and then the dialog closes.
                mListener.onDialogPass(Check.delTrim(mEditText));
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
        // Requests a window with no title bar before the dialog's content view is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }
}
