/*
 * Shows a full-screen, untitled dialog where the user picks a two-year credit record from a
 * dropdown and, for records that involve overdue payments, answers a yes/no overdue question with
 * radio buttons. The dropdown and radio listeners only store the choice in mRecord and BLoverdue
 * and show or hide the overdue section. Nothing is reported until the confirm button is tapped.
 * onClick then checks that a record was chosen, hands the pair to the listener supplied at
 * construction and dismisses the dialog. The cancel button dismisses without calling the listener.
 */
package cn.valvivio.ui.reselldialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.valvivio.ui.R;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.MyMaterialBetterSpinner;

/**
 * A simple {@link Fragment} subclass.
 * {@link CreditDialogFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CreditDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreditDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Order matters here: a dropdown position becomes the record code directly, so index 0 is code
     * 0 and the last entry is code 5. onClick treats codes 0 and 1 differently from codes 2
     * through 5.
     */
    private static final String[] Record_TYPE = new String[] {
            "无信用卡或贷款", "信用良好","1次逾期不超过3个月", "1次逾期超过3个月", "多次逾期但都未超过30天",
            "长期多次逾期（90天、半年内60天、多次30天）" };

    /**
     * Selected record code, -1 until the user picks an entry; onCreateView resets it so every new
     * view starts with nothing chosen.
     */
    private int mRecord;
    /**
     * 1 when the overdue radio button is checked, 0 when the other one is checked or when neither
     * has been touched yet.
     */
    private int BLoverdue;
    private RadioGroup moverdueRadio;
    private View mLyOverdue;
    private RadioButton mbtnOverdue;
    private RadioButton mbtnNoOverdue;

    private MyMaterialBetterSpinner mSpinnerRecord;
    private OnFragmentInteractionListener mListener;
    private View mBtnYes;
    private View mBtnNo;

    public CreditDialogFragment() {
        // Required empty public constructor
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CreditDialogFragment.
     */
    public static CreditDialogFragment newInstance(OnFragmentInteractionListener listener) {
        CreditDialogFragment fragment = new CreditDialogFragment(listener);
        return fragment;
    }

    /**
     * As with the other dialogs, a listener given only through this constructor is lost when the
     * system recreates the fragment, which then closes itself in onCreate.
     */
    @SuppressLint("ValidFragment")
    public CreditDialogFragment(OnFragmentInteractionListener listener){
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
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Runs after super.onStart so the size applies to the dialog that call has just shown;
            // MATCH_PARENT for both sides makes it fill the screen.
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRecord = -1;
        BLoverdue = 0;
        View root = inflater.inflate(R.layout.fragment_credit_dialog, container, false);

        // Removing the title has to be requested before the window receives its content view,
        // which DialogFragment sets only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mLyOverdue = root.findViewById(R.id.LyLiabilityamount);
        moverdueRadio = root.findViewById(R.id.overdueRadio);
        mbtnOverdue = root.findViewById(R.id.btnOverdue);
        mbtnNoOverdue = root.findViewById(R.id.btnNoOverdue);
        moverdueRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("OverdueDialogFragment", "radioButton");
                if(checkedId == mbtnOverdue.getId()){
                    BLoverdue = 1;
                } else if (checkedId == mbtnNoOverdue.getId()) {
                    BLoverdue = 0;
                }
            }
        });
        mSpinnerRecord = root.findViewById(R.id.spinnerRecord);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, Record_TYPE);
        mSpinnerRecord.setAdapter(adapter);
        mSpinnerRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each position maps to the same record code; codes 0 and 1 hide the overdue
                // section and codes 2 to 5 show it. Hiding the section does not reset BLoverdue,
                // which is why onClick sends 0 for codes 0 and 1 instead of the stored value.
                switch (position){
                    case 0:
                        mRecord = 0;
                        mLyOverdue.setVisibility(View.GONE);
                        break;
                    case 1:
                        mRecord = 1;
                        mLyOverdue.setVisibility(View.GONE);
                        break;
                    case 2:
                        mRecord = 2;
                        mLyOverdue.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mRecord = 3;
                        mLyOverdue.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mRecord = 4;
                        mLyOverdue.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        mRecord = 5;
                        mLyOverdue.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });
        mBtnYes = root.findViewById(R.id.btnYes);
        mBtnYes.setOnClickListener(this);
        mBtnNo = root.findViewById(R.id.btnNo);
        mBtnNo.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnYes:
                // Example: picking position 3 and checking the overdue button gives mRecord 3 and
                // BLoverdue 1, so the listener receives (3, 1); picking position 1 afterwards
                // gives (1, 0). With no pick, only a toast appears and the dialog stays open.
                if(-1 == mRecord) {
                    CustomToast.showToast(getActivity(), "请选择两年内信用", 1000);
                }else if(mRecord == 0 || mRecord == 1){
                    mListener.onFragmentInteraction(mRecord,0);
                    dismiss();
                }else if(mRecord ==2 || mRecord == 3|| mRecord ==4|| mRecord ==5){
                    mListener.onFragmentInteraction(mRecord, BLoverdue);
                    dismiss();
                }
                break;
            case R.id.btnNo:
                dismiss();
                break;
        }

    }

    public interface OnFragmentInteractionListener{
        void onFragmentInteraction(int record, int blOverdue);

    }

}
