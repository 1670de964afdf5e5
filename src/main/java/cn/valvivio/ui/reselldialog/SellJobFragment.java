/*
 * Shows a full-screen dialog that collects a person's occupation details for a transfer listing.
 * The first dropdown picks one of four job types, and that choice shows or hides the other groups
 * of dropdowns. Each dropdown's click listener stores a numeric code in an int field; every field
 * starts at -1, meaning nothing has been picked yet. When the confirm button is pressed, onClick
 * checks only the fields that belong to the chosen job. If they are all filled, passJobToListener
 * sends every code plus the work-years text to the listener and closes the dialog. The listener
 * must be supplied through the one-argument constructor or newInstance, and onCreateView must have
 * run before any button click is handled.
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
import android.widget.EditText;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.MyMaterialBetterSpinner;

//转让信息中 - 个人信息 转让 职业信息
public class SellJobFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Gets the final answers through passJobToListener. It is only set by the one-argument
     * constructor, so a fragment built any other way has no listener.
     */
    private OnFragmentInteractionListener mListener;

    //职业选择
    private static final String[] Job_TYPE={"个体工商户","企业主","上班工薪族","无固定职业"};

    /**
     * Position i in this list becomes mCompany code i+1, so the order here must match the code
     * table on mCompany. For example, "世界500强" at position 2 becomes code 3.
     */
    private static final String[] Company_TYPE={"国家机关\\事业单位","大型国企","世界500强","普通企业","外资企业","个体工商户","其他"};
    /**
     * Positions 0 to 5 become mOperateDuration codes 1 to 6; for example, "2-3年" at position 2
     * becomes 3.
     */
    private static final String[] OperateDuration_TYPE={"不足1年","1-2年","2-3年","3-4年","4-5年","5年以上"};
    /**
     * Here the dropdown position is used directly as the code, so position 0 stores 0, which is a
     * real answer and not the -1 "unselected" value.
     */
    private static final String[] RegisteredAddres_TYPE={"未注册","本地","外地"};

    /**
     * Twelve ranges whose position+1 becomes mTurnover. For example, "5万-10万" at position 2
     * becomes code 3.
     */
    private static final String[] Turnover_TYPE={"2万及以下","2万-5万","5万-10万","10万-20万","20万-30万","30万-50万","50万-100万","100万-200万","200万-300万","300万-400万","400万-500万","500万以上"};
    /**
     * Same twelve ranges as Turnover_TYPE, with the same position+1 mapping, but feeding
     * mCashTurnover.
     */
    private static final String[] CashTurnover_TYPE={"2万及以下","2万-5万","5万-10万","10万-20万","20万-30万","30万-50万","50万-100万","100万-200万","200万-300万","300万-400万","400万-500万","500万以上"};
    /**
     * Same ranges again, with the same position+1 mapping, feeding mAccountTurnover.
     */
    private static final String[] AccountTurnover_TYPE={"2万及以下","2万-5万","5万-10万","10万-20万","20万-30万","30万-50万","50万-100万","100万-200万","200万-300万","300万-400万","400万-500万","500万以上"};

    //上班工薪族
    private static final String[] Salarybank_TYPE={"没有工资卡","2000元以下","2000-3000元","3000-4000元","4000-6000元","6000-8000元","8000-10000元","10000-15000元","15000-20000元","20000元以上"};
    /**
     * Position equals code, 0 to 9, so position 0 stores the real answer 0.
     */
    private static final String[] Salarycash_TYPE={"不发现金","2000元以下","2000-3000元","3000-4000元","4000-6000元","6000-8000元","8000-10000元","10000-15000元","15000-20000元","20000元以上"};
    /**
     * Five entries; position equals the mSalarymonth code, 0 to 4.
     */
    private static final String[] Salarymonth_TYPE={"无流水","3月以下","3月（含）-6月","6月（含）-12月","1年以上"};

    /**
     * Its item listener sets mJob and switches the visibility of the grouped layouts below.
     */
    private MyMaterialBetterSpinner mSpinnerJob;
    /**
     * Its selection is required for all four job types in onClick.
     */
    private MyMaterialBetterSpinner mSpinnerCompany;
    /**
     * Required only for job codes 1 and 2.
     */
    private MyMaterialBetterSpinner mSpinnerOperateDuration;
    /**
     * Required only for job codes 1 and 2.
     */
    private MyMaterialBetterSpinner mSpinnerRegisteredAddress;

    //个体工商户
    private MyMaterialBetterSpinner mSpinnerTurnover;
    /**
     * Its layout is shown for job code 1, and its value is required only for that job.
     */
    private MyMaterialBetterSpinner mSpinnerAccountTurnover;
    //企业主
    private MyMaterialBetterSpinner mSpinnerCashTurnover;

    //上班工薪族
    private MyMaterialBetterSpinner mSpinnerSalarybank;
    /**
     * Its value is required for job codes 3 and 4.
     */
    private MyMaterialBetterSpinner mSpinnerSalarycash;
    /**
     * Its value is required only for job code 3.
     */
    private MyMaterialBetterSpinner mSpinnerSalarymonth;

    //显示隐藏
    private View mLyentrepreneur;
    /**
     * Shown only for job code 2. The job listener hides it for every other job.
     */
    private View mLyCashTurnover;
    /**
     * Shown only for job code 1.
     */
    private View mLyAccountTurnover;

    /**
     * Shown only for job code 3. Job codes 2 and 4 hide it, and job code 1 leaves it as it was.
     */
    private View mLycommuter;
    /**
     * Shown for job codes 3 and 4, and hidden for job code 2.
     */
    private View mLySalarycash;

    //工龄
    private String mServiceLength;
    /**
     * Read only when confirm is pressed with job code 3. The text is then checked by
     * serviceLengthVerify.
     */
    private EditText mtvServiceLength;

    /**
     * Both buttons are routed to this fragment's onClick.
     */
    private View mBtnYes;
    private View mBtnNo;

    //职业：1-个体工商户；2-企业主；3-上班工薪族；4-无固定职业
    private int mJob;
    //单位类型：1-国家机关\事业单位;2-大型国企；3-世界500强；4-普通企业；5-外资企业；6-个体工商户；7-其他
    private int mCompany;

    //营业执照注册年限：1-不足1年；2-1~2年；3-2~3年；4-3~4年；5-4~5年；6-5年以上
    private int mOperateDuration;
    //营业执照注册地：0-未注册 ；1-本地 ；2-外地
    private int mRegisteredAddress;
    //总经营流水：1-2万及以下；2-2万-5万；3-5万-10万；4-10万-20万；5-20万-30万；6-30万-50万；
    //7-50万-100万；8-100万-200万；9-200万-300万；10-300万-400万；11-400万-500万；12-500万以上；
    private int mTurnover;
    //对公账户流水：1-2万及以下；2-2万-5万；3-5万-10万；4-10万-20万；5-20万-30万；6-30万-50万；7-50万-100万；8-100万-200万；9-200万-300万；10-300万-400万；11-400万-500万；12-500万以上；
    private int mAccountTurnover;

    //银行卡发放工资
    //0-没有工资卡 ； 1-2000元以下 ； 2-2000-3000元  ； 3-3000-4000元 ；4-4000-6000元  ； 5-6000-8000元  ；6-8000-10000元  ；7-10000-15000元  ；8-15000-20000元  ；9-20000元以上
    private int mSalarybank;
    //现金发放工资 ：0-不发现金 ； 1-2000元以下 ； 2-2000-3000元 ； 3-3000-4000元  ；4-4000-6000元 ； 5-6000-8000元 ；6-8000-10000元 ；7-10000-15000元  ；8-15000-20000元 ；9-20000元以上
    private int mSalarycash;
    //银行卡月平均流水：0-无流水 ； 1-三个月以下  ； 2-3个月（含）到6个月 ；3-6个月（含）到12个月  ；4-一年以上
    private int mSalarymonth;

    //企业主
    private int mCashTurnover;



    /**
     * Used when the system recreates the fragment. In that case mListener stays null.
     */
    public SellJobFragment() {
    }

    /**
     * The listener is passed only through this constructor and is not saved in the arguments. If
     * the system recreates the fragment through the no-arg constructor, mListener is null and
     * the fragment closes itself in onCreate.
     */
    @SuppressLint("ValidFragment")
    public SellJobFragment(OnFragmentInteractionListener listener) {
        // The listener reference is held directly and is not saved in a Bundle.
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListener == null) {
            dismiss();
        }
    }

    /**
     * Only wraps the one-argument constructor. No arguments Bundle is set, so nothing survives
     * recreation.
     */
    public static SellJobFragment newInstance(OnFragmentInteractionListener listener) {
        SellJobFragment fragment = new SellJobFragment(listener);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT for both sizes makes the dialog fill the screen. It is applied in
            // onStart because the dialog window exists by then; getDialog can be null when the
            // fragment is not shown as a dialog, hence the check.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // -1 is the "not chosen" marker that onClick tests. It cannot be 0, because 0 is a valid
        // code for registered address and the three salary fields. Resetting here also clears old
        // answers whenever the view is rebuilt.
        mJob = -1;
        mCompany = -1;
        mOperateDuration = -1;
        mRegisteredAddress = -1;
        mTurnover = -1;
        mAccountTurnover = -1;
        mSalarybank = -1;
        mSalarycash = -1;
        mSalarymonth = -1;
        mCashTurnover = -1;

        // Jobs other than 3 never read the text box, so the listener receives this empty string
        // unless a job-3 confirm attempt stored text earlier.
        mServiceLength="";


        View v = inflater.inflate(R.layout.fragment_sell_job, container, false);
        // The window feature has to be requested before the dialog gets its content view, which
        // DialogFragment sets only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // These layouts are looked up before the job listener is attached, because that listener
        // toggles their visibility.
        mLycommuter = v.findViewById(R.id.Lycommuter);
        mLySalarycash = v.findViewById(R.id.LySalarycash);
        mLyentrepreneur=v.findViewById(R.id.Lyentrepreneur);
        mLyCashTurnover=v.findViewById(R.id.LyCashTurnover);
        mLyAccountTurnover=v.findViewById(R.id.LyAccountTurnover);

        mSpinnerJob= v.findViewById(R.id.spinnerJob);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, Job_TYPE);
        mSpinnerJob.setAdapter(adapter);
        mSpinnerJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.e("mSpinnerJob",String.valueOf(position));
                // Only the layouts named in each case change. Fields already picked for hidden
                // groups keep their values and are still sent to the listener. For example,
                // choosing bank salary code 3 under job 3 and then switching to job 4 still passes
                // 3.
                switch (position)
                {
                    case 0://个体工商户
                        // The job code is position+1, so the four list entries map to codes 1 to
                        // 4.
                        mJob=1;
                        Log.e("mSpinnerJob","0");
                        // Job code 1 shows the business group with account turnover and hides cash
                        // turnover. It does not change the salaried layouts.
                        mLyentrepreneur.setVisibility(View.VISIBLE);
                        mLyCashTurnover.setVisibility(View.GONE);
                        mLyAccountTurnover.setVisibility(View.VISIBLE);
                        break;
                    case 1://企业主
                        mJob=2;
                        Log.e("mSpinnerJob","1");
                        // Job code 2 swaps account turnover for cash turnover and hides both
                        // salaried layouts.
                        mLyentrepreneur.setVisibility(View.VISIBLE);
                        mLyCashTurnover.setVisibility(View.VISIBLE);
                        mLyAccountTurnover.setVisibility(View.GONE);
                        mLycommuter.setVisibility(View.GONE);
                        mLySalarycash.setVisibility(View.GONE);
                        break;
                    case 2://上班工薪族
                        mJob=3;
                        Log.e("mSpinnerJob","2");
                        // Job code 3 hides every business layout and shows both salaried layouts.
                        mLyentrepreneur.setVisibility(View.GONE);
                        mLyCashTurnover.setVisibility(View.GONE);
                        mLyAccountTurnover.setVisibility(View.GONE);
                        mLycommuter.setVisibility(View.VISIBLE);
                        mLySalarycash.setVisibility(View.VISIBLE);
                        break;
                    case 3://无固定职业
                        mJob=4;
                        Log.e("mSpinnerJob","3");
                        // Job code 4 leaves only the salary-in-cash layout visible, which matches
                        // the single extra field its validation checks.
                        mLyentrepreneur.setVisibility(View.GONE);
                        mLyCashTurnover.setVisibility(View.GONE);
                        mLyAccountTurnover.setVisibility(View.GONE);
                        mLycommuter.setVisibility(View.GONE);
                        mLySalarycash.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        mSpinnerCompany= v.findViewById(R.id.spinnerCompany);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, Company_TYPE);
        mSpinnerCompany.setAdapter(adapter1);
        mSpinnerCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0 to 6 matches no case and leaves the previous mCompany value
                // unchanged.
                switch (position)
                {
                    case 0:
                        mCompany=1;
                        break;
                    case 1:
                        mCompany=2;
                        break;
                    case 2:
                        mCompany=3;
                        break;
                    case 3:
                        mCompany=4;
                        break;
                    case 4:
                        mCompany=5;
                        break;
                    case 5:
                        mCompany=6;
                        break;
                    case 6:
                        mCompany=7;
                        break;
                }
            }
        });
        mSpinnerOperateDuration= v.findViewById(R.id.spinnerOperateDuration);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, OperateDuration_TYPE);
        mSpinnerOperateDuration.setAdapter(adapter2);
        mSpinnerOperateDuration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code is position+1. For example, picking "4-5年" at position 4 stores 5.
                switch (position)
                {
                    case 0:
                        mOperateDuration=1;
                        break;
                    case 1:
                        mOperateDuration=2;
                        break;
                    case 2:
                        mOperateDuration=3;
                        break;
                    case 3:
                        mOperateDuration=4;
                        break;
                    case 4:
                        mOperateDuration=5;
                        break;
                    case 5:
                        mOperateDuration=6;
                        break;
                }
            }
        });
        mSpinnerRegisteredAddress= v.findViewById(R.id.spinnerRegisteredAddress);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, RegisteredAddres_TYPE);
        mSpinnerRegisteredAddress.setAdapter(adapter3);
        mSpinnerRegisteredAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Identity mapping. Picking "未注册" stores 0, which counts as answered because only
                // -1 fails validation.
                switch (position)
                {
                    case 0:
                        mRegisteredAddress=0;
                        break;
                    case 1:
                        mRegisteredAddress=1;
                        break;
                    case 2:
                        mRegisteredAddress=2;
                        break;
                }
            }
        });


        mSpinnerTurnover= v.findViewById(R.id.spinnerTurnover);
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, Turnover_TYPE);
        mSpinnerTurnover.setAdapter(adapter4);
        mSpinnerTurnover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("mTurnover ",String.valueOf(position));
                // The code is position+1 across all twelve cases. For example, picking "50万-100万"
                // at position 6 stores 7.
                switch (position)
                {
                    case 0:
                        mTurnover=1;
                        break;
                    case 1:
                        mTurnover=2;
                        break;
                    case 2:
                        mTurnover=3;
                        break;
                    case 3:
                        mTurnover=4;
                        break;
                    case 4:
                        mTurnover=5;
                        break;
                    case 5:
                        mTurnover=6;
                        break;
                    case 6:
                        mTurnover=7;
                        break;
                    case 7:
                        mTurnover=8;
                        break;
                    case 8:
                        mTurnover=9;
                        break;
                    case 9:
                        mTurnover=10;
                        break;
                    case 10:
                        mTurnover=11;
                        break;
                    case 11:
                        mTurnover=12;
                        break;

                }
            }
        });


        mSpinnerAccountTurnover= v.findViewById(R.id.spinnerAccountTurnover);
        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, AccountTurnover_TYPE);
        mSpinnerAccountTurnover.setAdapter(adapter5);
        mSpinnerAccountTurnover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("mAccountTurnover ",String.valueOf(position));
                // Same position+1 mapping as mTurnover, but stored in mAccountTurnover.
                switch (position)
                {
                    case 0:
                        mAccountTurnover=1;
                        break;
                    case 1:
                        mAccountTurnover=2;
                        break;
                    case 2:
                        mAccountTurnover=3;
                        break;
                    case 3:
                        mAccountTurnover=4;
                        break;
                    case 4:
                        mAccountTurnover=5;
                        break;
                    case 5:
                        mAccountTurnover=6;
                        break;
                    case 6:
                        mAccountTurnover=7;
                        break;
                    case 7:
                        mAccountTurnover=8;
                        break;
                    case 8:
                        mAccountTurnover=9;
                        break;
                    case 9:
                        mAccountTurnover=10;
                        break;
                    case 10:
                        mAccountTurnover=11;
                        break;
                    case 11:
                        mAccountTurnover=12;
                        break;

                }
            }
        });

        mSpinnerCashTurnover= v.findViewById(R.id.spinnerCashTurnover);
        ArrayAdapter<String> adapter9 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, CashTurnover_TYPE);
        mSpinnerCashTurnover.setAdapter(adapter9);
        mSpinnerCashTurnover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same position+1 mapping, stored in mCashTurnover. This is the only turnover
                // field validated for job code 2.
                switch (position)
                {
                    case 0:
                        mCashTurnover=1;
                        break;
                    case 1:
                        mCashTurnover=2;
                        break;
                    case 2:
                        mCashTurnover=3;
                        break;
                    case 3:
                        mCashTurnover=4;
                        break;
                    case 4:
                        mCashTurnover=5;
                        break;
                    case 5:
                        mCashTurnover=6;
                        break;
                    case 6:
                        mCashTurnover=7;
                        break;
                    case 7:
                        mCashTurnover=8;
                        break;
                    case 8:
                        mCashTurnover=9;
                        break;
                    case 9:
                        mCashTurnover=10;
                        break;
                    case 10:
                        mCashTurnover=11;
                        break;
                    case 11:
                        mCashTurnover=12;
                        break;

                }
            }
        });


        // Only the reference is kept here. Its text is read in onClick.
        mtvServiceLength=v.findViewById(R.id.tvServiceLength);

        mSpinnerSalarybank= v.findViewById(R.id.spinnerSalarybank);
        ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, Salarybank_TYPE);
        mSpinnerSalarybank.setAdapter(adapter6);
        mSpinnerSalarybank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Identity mapping. Position 0 ("没有工资卡") stores 0, a valid answer distinct from
                // -1.
                switch (position)
                {
                    case 0:
                        mSalarybank=0;
                        break;
                    case 1:
                        mSalarybank=1;
                        break;
                    case 2:
                        mSalarybank=2;
                        break;
                    case 3:
                        mSalarybank=3;
                        break;
                    case 4:
                        mSalarybank=4;
                        break;
                    case 5:
                        mSalarybank=5;
                        break;
                    case 6:
                        mSalarybank=6;
                        break;
                    case 7:
                        mSalarybank=7;
                        break;
                    case 8:
                        mSalarybank=8;
                        break;
                    case 9:
                        mSalarybank=9;
                        break;

                }
            }
        });
        mSpinnerSalarycash= v.findViewById(R.id.spinnerSalarycash);
        ArrayAdapter<String> adapter7 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, Salarycash_TYPE);
        mSpinnerSalarycash.setAdapter(adapter7);
        mSpinnerSalarycash.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Identity mapping for positions 0 to 9. Position 0 ("不发现金") stores 0.
                switch (position)
                {
                    case 0:
                        mSalarycash=0;
                        break;
                    case 1:
                        mSalarycash=1;
                        break;
                    case 2:
                        mSalarycash=2;
                        break;
                    case 3:
                        mSalarycash=3;
                        break;
                    case 4:
                        mSalarycash=4;
                        break;
                    case 5:
                        mSalarycash=5;
                        break;
                    case 6:
                        mSalarycash=6;
                        break;
                    case 7:
                        mSalarycash=7;
                        break;
                    case 8:
                        mSalarycash=8;
                        break;
                    case 9:
                        mSalarycash=9;
                        break;
                }
            }
        });
        mSpinnerSalarymonth= v.findViewById(R.id.spinnerSalarymonth);
        ArrayAdapter<String> adapter8 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, Salarymonth_TYPE);
        mSpinnerSalarymonth.setAdapter(adapter8);
        mSpinnerSalarymonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Identity mapping for positions 0 to 4.
                switch (position)
                {
                    case 0:
                        mSalarymonth=0;
                        break;
                    case 1:
                        mSalarymonth=1;
                        break;
                    case 2:
                        mSalarymonth=2;
                        break;
                    case 3:
                        mSalarymonth=3;
                        break;
                    case 4:
                        mSalarymonth=4;
                        break;
                }
            }
        });
        mBtnYes = v.findViewById(R.id.btnYes);
        // Registering this fragment for both buttons means onClick tells them apart by view id.
        mBtnYes.setOnClickListener(this);
        mBtnNo = v.findViewById(R.id.btnNo);
        mBtnNo.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; a click from any other view does nothing.
        switch (v.getId())
        {
            case R.id.btnNo:
                dismiss();
                break;
            case R.id.btnYes:
                // The job must be chosen before anything else is checked, because the set of
                // required fields depends on it.
                if(-1 == mJob)
                {
                    CustomToast.showToast(getActivity(),"请选择职业身份",1000);
                }
                else {

                    // Each job checks only the fields its layout shows, in the order they appear
                    // on screen. Only the first missing field is reported. passJobToListener runs only
                    // when every check for that job passes.
                    switch (mJob)
                    {
                        // Requires company, licence years, licence location, total turnover and
                        // account turnover. Cash turnover is not checked here.
                        case 1://个体工商户
                            if(-1==mCompany)
                                CustomToast.showToast(getActivity(),"请选择单位类型",1000);
                            else if(-1==mOperateDuration)
                                CustomToast.showToast(getActivity(),"请选择营业执照注注册年限",1000);
                            else if(-1==mRegisteredAddress)
                                CustomToast.showToast(getActivity(),"请选择营业执照注册地",1000);
                            else if(-1==mTurnover)
                                CustomToast.showToast(getActivity(),"请选择总经营流水",1000);
                            else if(-1==mAccountTurnover)
                                CustomToast.showToast(getActivity(),"请选择对公账户流水",1000);
                            else
                                passJobToListener();
                            break;
                        case 2://企业主
                            // Same checks as job code 1, except cash turnover replaces account
                            // turnover as the last required field.
                            if(-1==mCompany)
                                CustomToast.showToast(getActivity(),"请选择单位类型",1000);
                            else if(-1==mOperateDuration)
                                CustomToast.showToast(getActivity(),"请选择营业执照注注册年限",1000);
                            else if(-1==mRegisteredAddress)
                                CustomToast.showToast(getActivity(),"请选择营业执照注册地",1000);
                            else if(-1==mTurnover)
                                CustomToast.showToast(getActivity(),"请选择总经营流水",1000);
                            else if(-1==mCashTurnover)
                                CustomToast.showToast(getActivity(),"请选择现金结算流水",1000);
                            else
                                passJobToListener();
                            break;
                        case 3://上班工薪族
                            // The text is read at confirm time so the latest edit is used. The
                            // stored value stays in mServiceLength even if the user later switches
                            // to another job.
                            mServiceLength= Check.delTrim(mtvServiceLength);
                            // Requires company, both salary dropdowns and the bank record period,
                            // then valid work-years text. An empty string or one that fails
                            // serviceLengthVerify gives the same message.
                            if(-1==mCompany)
                                CustomToast.showToast(getActivity(),"请选择单位类型",1000);
                            else if(-1==mSalarybank)
                                CustomToast.showToast(getActivity(),"请选择银行卡发放工资",1000);
                            else if(-1==mSalarycash)
                                CustomToast.showToast(getActivity(),"请选择现金发放工资",1000);
                            else if(-1==mSalarymonth)
                                CustomToast.showToast(getActivity(),"请选择银行流水",1000);
                            else if("".equals(mServiceLength)||!serviceLengthVerify(mServiceLength))
                                CustomToast.showToast(getActivity(),"请填写工龄",1000);
                            else
                                passJobToListener();
                            break;
                        case 4://无固定职业
                            // Only company and salary-in-cash are required. Every other field may
                            // still be -1 when passed on.
                            if(-1==mCompany)
                                CustomToast.showToast(getActivity(),"请选择单位类型",1000);
                            else if(-1==mSalarycash)
                                CustomToast.showToast(getActivity(),"请选择现金发放工资",1000);
                            else
                                passJobToListener();
                            break;

                        // mJob is only ever -1, which is handled above, or 1 to 4, so this branch
                        // is not reached by the code shown.
                        default:
                            CustomToast.showToast(getActivity(),"请选择职业身份",1000);
                            break;
                    }

                }
                break;
        }
    }

    /**
     * Sends every field no matter which job was chosen, so fields for other jobs arrive as -1 or
     * as values left over from earlier picks. The dialog is dismissed only after the callback
     * returns.
     */
    private  void passJobToListener()
    {
        // The argument order follows the interface, where cashTurnover comes last and not next to
        // the other turnover values.
        mListener.onFragmentInteraction(mJob, mCompany, mOperateDuration, mRegisteredAddress, mTurnover,mAccountTurnover,
                mSalarybank,mSalarycash, mSalarymonth,mServiceLength,mCashTurnover);
        dismiss();
    }
    private boolean serviceLengthVerify(String str) {
        // String.matches needs the whole string to match. The pattern allows 1 to 4 digits with no
        // leading zero, so "1" and "9999" pass, while "0", "05" and "10000" fail.
        String regExp = "[1-9][0-9]{0,3}";
        if (str.matches(regExp)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The receiver gets the job code, the -1-or-code values of all ten dropdowns, and the
     * work-years text. It must read each value according to the job code, because fields unrelated
     * to that job are not cleared.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int job, int company, int operateDuration, int registeredAddress, int turnover,int accountTurnover,
                                   int salarybank, int salarycash, int salarymonth, String serviceLength,int cashTurnover);
    }


}
