/*
 * Shows a title-less dialog with two RadioButtons and yes/no buttons, and passes the chosen
 * option's string to a listener on confirm. One onClick handler serves all four views: the option
 * buttons mark themselves checked, yes reports the checked option and closes, and no just closes.
 */
package cn.valvivio.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.valvivio.ui.R;

public class SexDialogFragment extends DialogFragment implements View.OnClickListener {
    private OnDialogPassListener mListener;
    private String mTitle;
    /**
     * Read in onClick to decide which string the listener receives.
     */
    private RadioButton man;
    private RadioButton women;
    private TextView mTvTitle;
    private View mBtnYes;
    private View mBtnNo;
    public interface OnDialogPassListener{
        void onDialogPass( String text);
    }

    /**
     * System recreation uses this constructor, which leaves mListener null, so onCreate closes the
     * dialog.
     */
    public SexDialogFragment() {}


    /**
     * The listener only arrives through the constructor, so a recreated fragment has none and
     * closes itself in onCreate.
     */
    public static SexDialogFragment newInstance(OnDialogPassListener listener ) {
        return new SexDialogFragment(listener);
    }

    @SuppressLint("ValidFragment")
    public SexDialogFragment(OnDialogPassListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closing here keeps a recreated dialog from calling a null listener on yes.
        if (mListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_sex, container, false);
        mTvTitle = v.findViewById(R.id.tvTitle);

        // Every clickable view routes to this fragment's onClick, where view ids choose the
        // action.
        man = v.findViewById(R.id.btnMan);
        man.setOnClickListener(this);
        women = v.findViewById(R.id.btnWomen);
        women.setOnClickListener(this);

        mBtnYes = v.findViewById(R.id.btnYes);
        mBtnYes .setOnClickListener(this);
        mBtnNo = v.findViewById(R.id.btnNo);
        mBtnNo.setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnNo:
                dismiss();
                break;
            case R.id.btnYes:
                // man is checked first, so if both buttons are checked man's string wins; if
                // neither is checked, the listener is not called but the dialog still closes.
                if (man.isChecked()){
                    mListener.onDialogPass("男");
                }else if (women.isChecked()){
                    mListener.onDialogPass("女");
                }
                dismiss();
                break;
            // This branch sets only the clicked button's checked state and leaves the other button
            // unchanged.
            case R.id.btnMan:
                man.setChecked(true);
                break;
            case R.id.btnWomen:
                women.setChecked(true);
                break;
        }

    }
}
