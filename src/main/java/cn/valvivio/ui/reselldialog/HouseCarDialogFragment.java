/*
 * Collects a user's house and car details in a full-screen, untitled dialog. It has three
 * dropdowns for house type, property age and certificate status, a house value field, a have-car
 * radio pair and a car value field. The dropdown and radio listeners only record selections in
 * fields and show or hide the house and car sections; the text fields are read when the confirm
 * button is tapped. onClick picks one of four paths from the house type and the car flag and runs
 * checkHouseInput and/or checkCarInput as needed. Only on success does it pass all five values to
 * the listener and dismiss, sending empty strings as the value of a house or car the user does not
 * have.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.MyMaterialBetterSpinner;

/**
 * A simple {@link Fragment} subclass.
 * {@link HouseCarDialogFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HouseCarDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HouseCarDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * The house type code is the dropdown position, so 0 means no property, which hides the house
     * section and skips house validation; any higher code requires the house inputs.
     */
    private static final String[] House_TYPE = new String[] {
            "无房产", "住宅", "商铺","办公楼", "厂房",
            "经适/限价房", "房改/危改房","小产权房", "宅基地/自建房", "商住两用房",
            "军产房", "别墅" };
    /**
     * Unlike the other dropdowns, positions here are stored shifted by one, so the first entry
     * becomes property age 1 and the last becomes 6.
     */
    private static final String[] PropertyAge_TYPE = new String[] {
            "10年以下", "10-15年（含）","15-20年（含）", "20-25年（含）", "25-30年（含）",
            "30年以上" };

    private static final String[] PropertyCert_TYPE = new String[] {
            "无房产证", "可以","有，但暂未拿到" };

    /**
     * The three selection codes start at -1, meaning nothing chosen; checkHouseInput refuses -1
     * for both age and certificate.
     */
    private int mHouseType;
    private int mPropertyAge;
    private int mPropertyCert;
    /**
     * Text read through Check.delTrim from the value fields; it is filled only when the matching
     * check runs and stays empty otherwise.
     */
    private String mCarValue;
    private String mHouseValue;

    private RadioGroup mcarRadio;
    private RadioButton mbtnCar;
    private RadioButton mbtnNoCar;

    /**
     * True while the have-car radio button is checked; the same listener also decides whether the
     * car section is visible.
     */
    private boolean BLhavaCar;

    private View mLyHaveHouse;
    private View mLyHaveCar;

    private MyMaterialBetterSpinner mSpinnerHouse;
    private MyMaterialBetterSpinner mSpinnerPropertyAge;
    private MyMaterialBetterSpinner mSpinnerPropertyCert;
    private EditText medHouseValue;
    private EditText medCarValue;
    private View mBtnYes;
    private View mBtnNo;

    private OnFragmentInteractionListener mListener;

    public HouseCarDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HouseCarDialogFragment.
     */
    public static HouseCarDialogFragment newInstance(OnFragmentInteractionListener listener) {
        HouseCarDialogFragment fragment = new HouseCarDialogFragment(listener);
        return fragment;
    }

    /**
     * A listener given only here is lost if the fragment is recreated by the system; the
     * recreated fragment closes itself in onCreate.
     */
    @SuppressLint("ValidFragment")
    public HouseCarDialogFragment(OnFragmentInteractionListener listener){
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
            // Runs after super.onStart so the size applies to the dialog it has shown; both
            // dimensions at MATCH_PARENT make the dialog fill the screen.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Selections are reset on each view creation, so a rebuilt view starts with no house type,
        // age or certificate chosen and no car.
        mHouseType = -1;
        mPropertyAge = -1;
        mPropertyCert = -1;
        mCarValue = "";
        mHouseValue ="";
        BLhavaCar = false;

        View root = inflater.inflate(R.layout.fragment_house_car_dialog, container, false);
        // Asked for here, before DialogFragment gives the window its content after onCreateView,
        // because a window feature cannot be requested once content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mLyHaveCar = root.findViewById(R.id.LyHaveCar);
        mLyHaveHouse = root.findViewById(R.id.LyHaveHouse);

        mSpinnerHouse = root.findViewById(R.id.spinnerHouse);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, House_TYPE);
        mSpinnerHouse.setAdapter(adapter);
        mSpinnerHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
               // Position 0 hides the house section; any other position shows it and stores the
               // same number as the type. Going back to 0 keeps any earlier age and certificate
               // picks, and those are sent unchanged on confirm.
               if(position == 0){
                   mHouseType = 0;
                   mLyHaveHouse.setVisibility(View.GONE);
               }else {
                   mLyHaveHouse.setVisibility(View.VISIBLE);
                   switch (position) {
                       case 1:
                           mHouseType = 1;
                           break;
                       case 2:
                           mHouseType = 2;
                           break;
                       case 3:
                           mHouseType = 3;
                           break;
                       case 4:
                           mHouseType = 4;
                           break;
                       case 5:
                           mHouseType = 5;
                           break;
                       case 6:
                           mHouseType = 6;
                           break;
                       case 7:
                           mHouseType = 7;
                           break;
                       case 8:
                           mHouseType = 8;
                           break;
                       case 9:
                           mHouseType = 9;
                           break;
                       case 10:
                           mHouseType = 10;
                           break;
                       case 11:
                           mHouseType = 11;
                           break;

                   }
               }
            }
        });
        medHouseValue = root.findViewById(R.id.edHouseValue);
        mSpinnerPropertyAge = root.findViewById(R.id.spinnerPropertyAge);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, PropertyAge_TYPE);
        mSpinnerPropertyAge.setAdapter(adapter1);
        mSpinnerPropertyAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: choosing the 15-20 year entry, position 2, stores 3.
                switch (position){
                    case 0:
                        mPropertyAge = 1;
                        break;
                    case 1:
                        mPropertyAge = 2;
                        break;
                    case 2:
                        mPropertyAge = 3;
                        break;
                    case 3:
                        mPropertyAge = 4;
                        break;
                    case 4:
                        mPropertyAge = 5;
                        break;
                    case 5:
                        mPropertyAge = 6;
                        break;
                }
            }
        });
        mSpinnerPropertyCert = root.findViewById(R.id.spinnerPropertyCert);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, PropertyCert_TYPE);
        mSpinnerPropertyCert.setAdapter(adapter2);
        mSpinnerPropertyCert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position){
                    case 0:
                        mPropertyCert = 0;
                        break;
                    case 1:
                        mPropertyCert = 1;
                        break;
                    case 2:
                        mPropertyCert = 2;
                        break;
                }

            }
        });

        medCarValue = root.findViewById(R.id.edCarValue);
        mcarRadio = root.findViewById(R.id.carRadio);
        mbtnCar = root.findViewById(R.id.btnCar);
        mbtnNoCar = root.findViewById(R.id.btnNoCar);
        mcarRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId == mbtnCar.getId()){
                    mLyHaveCar.setVisibility(View.VISIBLE);
                    BLhavaCar = true;
                } else if (checkedId == mbtnNoCar.getId()) {
                    mLyHaveCar.setVisibility(View.GONE);
                    BLhavaCar = false;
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
                // When mHouseType is still -1, none of the four branches matches, so the tap
                // neither reports nor shows an error and the dialog stays open. With no house, the
                // house value goes out empty and property age and certificate are passed as they
                // are, -1 if never picked.
                if(mHouseType == 0 && !BLhavaCar){
                    mListener.onFragmentInteraction(mHouseType,"",mPropertyAge,mPropertyCert,"");
                    dismiss();
                }else if(mHouseType == 0 && BLhavaCar){
                    if(checkCarInput()) {
                        mListener.onFragmentInteraction(mHouseType, "", mPropertyAge, mPropertyCert, mCarValue);
                        dismiss();
                    }
                }else if(mHouseType > 0 && !BLhavaCar){
                    if(checkHouseInput()) {
                        mListener.onFragmentInteraction(mHouseType, mHouseValue, mPropertyAge, mPropertyCert,"");
                        dismiss();
                    }
                }else if(mHouseType > 0 && BLhavaCar){
                    // The && stops at the first failed check, so a car value error is shown only
                    // once the house inputs pass.
                    if(checkHouseInput() && checkCarInput()) {
                        mListener.onFragmentInteraction(mHouseType, mHouseValue, mPropertyAge, mPropertyCert, mCarValue);
                        dismiss();
                    }
                }
                break;
            case R.id.btnNo:
                dismiss();
                break;
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty value, then format, then
     * property age, then certificate. Value problems appear as an error on the field and missing
     * selections as a toast. Returns true only when all four pass, and mHouseValue keeps the text
     * read from the field either way.
     */
    private boolean checkHouseInput(){
        boolean valid=false;
        mHouseValue = Check.delTrim(medHouseValue);
        if(!"".equals(mHouseValue)) {
            if(houseValueVerify(mHouseValue)){
                if(-1 != mPropertyAge){
                    if(-1 != mPropertyCert){
                         valid = true;
                    }else{
                        CustomToast.showToast(getActivity(), "请选择是否有房产证", 1000);
                    }
                }else {
                    CustomToast.showToast(getActivity(), "请选择房龄", 1000);
                }
            }else {
                medHouseValue.setError("请填写正确的房产估值");
            }
        }else {
            medHouseValue.setError("房产估值不能为空");
        }
        return valid;
    }

    private boolean checkCarInput(){
        boolean valid;
        // An empty value fails the pattern, so it gets the same field error as a malformed one.
        mCarValue = Check.delTrim(medCarValue);
        if(carValueVerify(mCarValue)){
            valid = true;
        }else {
            valid = false;
            medCarValue.setError("请填写估值");
        }
        return valid;
    }

    private boolean houseValueVerify(String houseValue) {
        // Whole-string match of one to four digits without a leading zero, that is 1 to 9999:
        // "850" passes, while "0" and "12000" fail.
        String regex = "[1-9][0-9]{0,3}";
        return houseValue.matches(regex);
    }

    private boolean carValueVerify(String carValue) {
        // Same shape with at most three digits, 1 to 999: "35" passes, while "1000" and "035"
        // fail.
        String regex = "[1-9][0-9]{0,2}";
        return carValue.matches(regex);
    }

    /**
     * Receives house type, house value text, property age code, certificate code and car value
     * text, in that order. The values are the strings that passed the patterns above, not numbers.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(int housetype,String housevalue,
                                   int propertyage,int propertycert, String carvalue);
    }


}
