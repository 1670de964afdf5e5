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

/**
 * A simple {@link Fragment} subclass.
 * {@link AgeDialogFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AgeDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgeDialogFragment extends DialogFragment {

    /**
     * Dialog that asks for an age and passes the accepted text to the listener; nothing is
     * returned when the user cancels.
     */
    private SearchEditText mEditText;
    private View mBtnYes;
    private View mBtnNo;

    private OnFragmentInteractionListener mListener;

    public AgeDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The listener is held only in a field, so a fragment recreated by the system through the
     * empty constructor has no listener and closes itself in onCreate.
     */
    @SuppressLint("ValidFragment")
    public AgeDialogFragment(OnFragmentInteractionListener listener){
        mListener = listener;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AgeDialogFragment.
     */
    public static AgeDialogFragment newInstance(OnFragmentInteractionListener listener) {
        AgeDialogFragment fragment = new AgeDialogFragment(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_age_dialog, container, false);

        mEditText = root.findViewById(R.id.edinput);
        mEditText.setListener(new SearchEditText.Listener() {
            @Override
            public void doSearch() {
                // The input widget's search action clears the field instead of submitting it.
                mEditText.setText("");
            }
        });


        mBtnYes = root.findViewById(R.id.btnYes);
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String age = Check.delTrim(mEditText);
                // The length test runs first, so an empty trimmed entry is rejected without
                // reaching the age check.
                if(age.length()>0
                        && Check.ageVerify(age)) {
                    // The listener receives the trimmed text, not a parsed number, and the dialog
                    // closes only after a valid entry.
                    mListener.onFragmentInteraction(age);
                    dismiss();
                }else{
                    mEditText.setError("年龄不合法");
                }
            }
        });
        mBtnNo = root.findViewById(R.id.btnNo);
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The title feature must be requested here, before the dialog window shows its content, or
        // the request has no effect.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return root;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String input);
    }

}
