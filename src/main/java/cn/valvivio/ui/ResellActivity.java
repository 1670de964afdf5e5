/*
 * Runs a form screen that collects the fields of a resell listing, one dialog per row, and posts
 * them to the server. Every dialog callback writes into one shared ResellItem and sets that
 * field's boolean flag. The callback also updates the row's label. publish checks that all
 * required flags are set, then maps the item into request parameters and handles the JSON reply.
 * The draft survives pauses and recreation: onPause writes it to Hawk, setview reads it back
 * during onCreate, and onDestroy deletes it once the screen is finishing.
 */
package cn.valvivio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valvivio.dean.secondManager.ResellItem;
import cn.valvivio.ui.dialog.CityDialogFragment;
import cn.valvivio.ui.dialog.IDcardDialogFragment;
import cn.valvivio.ui.dialog.SexDialogFragment;
import cn.valvivio.ui.reselldialog.AgeDialogFragment;
import cn.valvivio.ui.reselldialog.CreditDialogFragment;
import cn.valvivio.ui.reselldialog.HouseCarDialogFragment;
import cn.valvivio.ui.reselldialog.LiabilityamountDialogFragment;
import cn.valvivio.ui.reselldialog.LoanCompanyFragment;
import cn.valvivio.ui.reselldialog.LoanDialogFragment;
import cn.valvivio.ui.reselldialog.PriceDialogFragment;
import cn.valvivio.ui.reselldialog.ReasonDialogFragment;
import cn.valvivio.ui.reselldialog.SellJobFragment;
import cn.valvivio.ui.reselldialog.SellPhoneDialogFragment;
import cn.valvivio.ui.reselldialog.SellRealNameDialogFragment;
import cn.valvivio.ui.reselldialog.SocialSecurityDialogFragment;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.KeyTag;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * Acts as the click listener for every row and the commit button, so all taps go through the
 * single switch in onClick.
 */
public class ResellActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Tappable rows; each one is bound in initView and opens its own dialog in onClick, apart from
     * LyBack, which leaves the screen.
     */
    private View mLyBack, mLyName, mLySex, mLyCity, mLyAge, mLyIdCard, mLyLoan,
            mLyJob, mLyPhone, mLyHouse, mLyCredit, mLySocialSecurity, mLyLoanCompany, mLyLiabilityamount,
            mLyPrice, mLyReason;
    /**
     * Labels beside the rows. Name, sex, city, age, phone and price show the entered value; the
     * other rows only show the fixed "已填写" marker once answered.
     */
    private TextView mtvRealname, mtvSex, mtvCity, mtvAge, mtvIdCard, mtvLoan, mtvJob, mtvPhone,
            mtvHouse, mtvCredit, mtvSocialSecurity, mtvLoanCompany, mtvLiabilityamount, mtvPrice, mtvReason;
    private Button mbtnCommit;
    /**
     * The draft being edited, shared by every dialog callback, setview, publish and onPause; its
     * mBL* flags record which rows have been answered.
     */
    private ResellItem item;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resell);
        // initData runs first, so the draft restored by setview in initView is kept.
        initData();
        initView();
    }

    /**
     * Starts with an empty draft; setview replaces it when a saved draft exists.
     */
    private void initData() {
        item = new ResellItem();
    }

    /**
     * Binds every row and label first and calls setview last, because setview writes into labels
     * that must already be found.
     */
    private void initView() {
        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        mLyName = findViewById(R.id.LyName);
        mLyName.setOnClickListener(this);
        mLySex = findViewById(R.id.LySex);
        mLySex.setOnClickListener(this);
        mLyCity = findViewById(R.id.LyCity);
        mLyCity.setOnClickListener(this);
        mLyIdCard = findViewById(R.id.LyIdCard);
        mLyIdCard.setOnClickListener(this);
        mLyLoan = findViewById(R.id.LyLoan);
        mLyLoan.setOnClickListener(this);
        mLyJob = findViewById(R.id.LyJob);
        mLyJob.setOnClickListener(this);
        mLyAge = findViewById(R.id.LyAge);
        mLyAge.setOnClickListener(this);
        mLyPhone = findViewById(R.id.LyPhone);
        mLyPhone.setOnClickListener(this);
        mLyHouse = findViewById(R.id.LyHouse);
        mLyHouse.setOnClickListener(this);
        mLyCredit = findViewById(R.id.LyCredit);
        mLyCredit.setOnClickListener(this);
        mLySocialSecurity = findViewById(R.id.LySocialSecurity);
        mLySocialSecurity.setOnClickListener(this);
        mLyLoanCompany = findViewById(R.id.LyLoanCompany);
        mLyLoanCompany.setOnClickListener(this);
        mLyLiabilityamount = findViewById(R.id.LyLiabilityamount);
        mLyLiabilityamount.setOnClickListener(this);
        mLyPrice = findViewById(R.id.LyPrice);
        mLyPrice.setOnClickListener(this);
        mLyReason = findViewById(R.id.LyReason);
        mLyReason.setOnClickListener(this);


        mtvRealname = findViewById(R.id.tvRealName);
        mtvSex = findViewById(R.id.tvSex);
        mtvPhone = findViewById(R.id.tvPhone);
        mtvCity = findViewById(R.id.tvCity);
        mtvAge = findViewById(R.id.tvAge);
        mtvIdCard = findViewById(R.id.tvIdCard);
        mtvLoan = findViewById(R.id.tvLoan);
        mtvJob = findViewById(R.id.tvJob);
        mtvHouse = findViewById(R.id.tvHouse);
        mtvCredit = findViewById(R.id.tvCredit);
        mtvSocialSecurity = findViewById(R.id.tvSocialSecurity);
        mtvLoanCompany = findViewById(R.id.tvLoanCompany);
        mtvLiabilityamount = findViewById(R.id.tvLiabilityamount);
        mtvPrice = findViewById(R.id.tvPrice);
        mtvReason = findViewById(R.id.tvReason);
        mbtnCommit = findViewById(R.id.btnCommit);
        mbtnCommit.setOnClickListener(this);

        setview();

    }

    /**
     * Rebuilds the labels from a saved draft. Each row is shown only if its flag is set, using the
     * same value or marker its dialog callback would have written.
     */
    private void setview() {
        // The draft is restored only when the tag key holds something other than "0"; onPause
        // writes "1", onDestroy removes both keys once the screen finishes, so a restore happens
        // after pause/resume or recreation within the same life of this screen, not after a full
        // finish.
        if (!"0".equals(Hawk.get(KeyTag.getPublishSell_Tag, "0"))) {

            // Replaces the empty draft made in initData with the stored object, so later edits and
            // publish work on the restored values.
            item = Hawk.get(KeyTag.getPublishSell);
            if (item != null) {
                if (item.mBLName) {
                    mtvRealname.setText(item.getName());
                }
                if (item.mBLSex) {
                    // Sex is stored as an int: 1 shows "男", and any other value shows "女",
                    // matching the mapping in the sex dialog callback.
                    if (item.getSex() == 1) {
                        mtvSex.setText("男");
                    } else {
                        mtvSex.setText("女");
                    }
                }

                if (item.mBLCity) {
                    mtvCity.setText(item.getDistrictName());
                }

                if (item.mBLIdCard) {
                    mtvIdCard.setText("已填写");
                }

                if (item.mBLLoan) {
                    mtvLoan.setText("已填写");
                }

                if (item.mBLJob) {
                    mtvJob.setText("已填写");
                }

                if (item.mBLAge) {
                    mtvAge.setText(item.getAge());
                }

                if (item.mBLPhone) {
                    mtvPhone.setText(item.getPhone());
                }

                if (item.mBLHouse) {
                    mtvHouse.setText("已填写");
                }

                if (item.mBLCredit) {
                    mtvCredit.setText("已填写");
                }

                if (item.mBLSocialSecurity) {
                    mtvSocialSecurity.setText("已填写");
                }
                if (item.mBLLoanCompany) {
                    mtvLoanCompany.setText("已填写");
                }

                if (item.mBLLiability_amount) {
                    mtvLiabilityamount.setText("已填写");
                }

                if (item.mBLPrice) {
                    mtvPrice.setText(item.getPrice());
                }

                if (item.mBLReason) {
                    mtvReason.setText("已填写");
                }
            }


        }
    }

    @Override
    public void onClick(View v) {
        // One fragment manager is shared by every dialog shown below; most dialogs are shown with
        // an empty tag.
        FragmentManager fm = getSupportFragmentManager();
        switch (v.getId()) {

            case R.id.btnCommit:
                publish();
                break;

            case R.id.LyBack:
                onBackPressed();
                break;

            case R.id.LyCity:
                // Stores both the district id and its name. The id is what publish sends as
                // district_id; the name is only for the label and for restoring the draft.
                CityDialogFragment cityfg = CityDialogFragment.newInstance(new CityDialogFragment.OnDialogPassListener() {
                    @Override
                    public void onDialogPass(String text, int id) {
                        item.mBLCity = true;
                        item.setDistrictId(id);
                        item.setDistrictName(text);
                        mtvCity.setText(text);
                    }
                });
                cityfg.show(fm, "");
                break;


            case R.id.LyName:

                // Blank text is ignored, so closing the dialog with nothing typed keeps any
                // earlier name and leaves the flag unchanged.
                SellRealNameDialogFragment.OnDialogPassListener realNamelistener = new SellRealNameDialogFragment.OnDialogPassListener() {
                    @Override
                    public void onDialogPass(String text) {
                        if (!text.equals("")) {
                            item.mBLName = true;
                            item.setName(text);
                            mtvRealname.setText(text);
                        }
                    }
                };
                SellRealNameDialogFragment realNameDialogFragment = SellRealNameDialogFragment.newInstance(
                        "设置姓名", "请输入姓名", realNamelistener);
                realNameDialogFragment.show(fm, "realname");
                break;


            case R.id.LyIdCard:

                // The ID number is kept in the draft, but the label shows only the marker. A blank
                // answer leaves the row unanswered.
                IDcardDialogFragment IDfg = IDcardDialogFragment.newInstance(new IDcardDialogFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(String text) {

                        if (!"".equals(text)) {
                            item.mBLIdCard = true;
                            mtvIdCard.setText("已填写");
                            item.setIdCard(text);
                        }

                    }
                });
                IDfg.show(fm, "");
                break;

            case R.id.LySex:

                // Any text other than "男" is stored as 0, so the sex flag is set by every callback
                // from this dialog.
                SexDialogFragment sexDialogFragment = SexDialogFragment.newInstance(new SexDialogFragment.OnDialogPassListener() {
                    @Override
                    public void onDialogPass(String text) {

                        item.mBLSex = true;
                        if (text.equals("男")) {
                            mtvSex.setText("男");
                            item.setSex(1);
                        } else {
                            mtvSex.setText("女");
                            item.setSex(0);
                        }
                    }
                });
                sexDialogFragment.show(fm, "sex");
                break;


            case R.id.LyPhone:

                // Here the flag is set before the empty check. An empty answer therefore counts as
                // answered, while the label and stored phone change only for non-empty text.
                SellPhoneDialogFragment phonefg = SellPhoneDialogFragment.newInstance(new SellPhoneDialogFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(String text) {

                        item.mBLPhone = true;
                        if (!"".equals(text)) {
                            mtvPhone.setText(text);
                            item.setPhone(text);
                        }
                    }
                });
                phonefg.show(fm, "");
                break;
            case R.id.LyAge:
                // Same order as the phone row: the flag is set for any callback, and the age value
                // and label are updated only for non-empty text.
                AgeDialogFragment agefg = AgeDialogFragment.newInstance(new AgeDialogFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(String text) {

                        item.mBLAge = true;
                        if (!"".equals(text)) {
                            mtvAge.setText(text);
                            item.setAge(text);
                        }
                    }
                });
                agefg.show(fm, "");
                break;

            case R.id.LyLoan:
                // The amount text and the loan type are stored together only for non-empty text;
                // publish sends them as amount and cat_id.
                LoanDialogFragment loanfg = LoanDialogFragment.newInstance(new LoanDialogFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(String text, int loanType) {

                        if (!"".equals(text)) {
                            item.mBLLoan = true;
                            mtvLoan.setText("已填写");
                            item.setAmount(text);
                            item.setCatID(loanType);
                        }
                    }
                });
                loanfg.show(fm, "");

                break;

            case R.id.LyJob:
                // The flag is set for every callback, but the other values are copied only when
                // Job is not -1. publish later picks which of these values to send from the job
                // code.
                SellJobFragment jobfg = SellJobFragment.newInstance(new SellJobFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(int Job, int Company, int OperateDuration, int RegisteredAddress, int Turnover, int AccountTurnover, int Salarybank, int Salarycash, int Salarymonth, String ServiceLength, int CashTurnover) {
                        item.mBLJob = true;
                        if (-1 != Job) {
                            mtvJob.setText("已填写");
                            item.setJob(Job);
                            item.setCompany(Company);
                            item.setOperateDuration(OperateDuration);
                            item.setRegisteredAddress(RegisteredAddress);
                            item.setTurnover(Turnover);
                            item.setAccountTurnover(AccountTurnover);
                            item.setSalarybank(Salarybank);
                            item.setSalarycash(Salarycash);
                            item.setSalarymonth(Salarymonth);
                            item.setServiceLength(ServiceLength);
                            item.setCashTurnover(CashTurnover);
                        }
                    }
                });
                jobfg.show(fm, "");

                break;

            case R.id.LyHouse:
                HouseCarDialogFragment housefg = HouseCarDialogFragment.newInstance(new HouseCarDialogFragment.OnFragmentInteractionListener() {

                    @Override
                    public void onFragmentInteraction(int houseType, String houseValue, int PropertyAge, int PropertyCert, String CarValue) {

                        // The row stays unanswered only when there is no house type (negative) and
                        // the car value is empty. For example, houseType 0 with an empty car value
                        // still marks the row as filled.
                        if (houseType < 0 && "".equals(CarValue)) {

                        } else {
                            item.mBLHouse = true;
                            mtvHouse.setText("已填写");

                            item.setHouseType(houseType);
                            //房产价值，只有房产类型不为空，才 有值
                            item.setHouseValue(houseValue);
                            item.setPropertyAge(PropertyAge);
                            item.setPropertyCert(PropertyCert);

                            item.setCarValue(CarValue);
                        }


                    }
                });
                housefg.show(fm, "");

                break;

            case R.id.LyCredit:
                // A negative credit value is ignored; otherwise the credit code and the overdue
                // value are stored together.
                CreditDialogFragment creditDialogFragment = CreditDialogFragment.newInstance(new CreditDialogFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(int credit, int isOverdue) {

                        if (credit > -1) {
                            item.mBLCredit = true;
                            mtvCredit.setText("已填写");

                            item.setCredit(credit);
                            item.setOverdue(isOverdue);
                        }
                    }
                });
                creditDialogFragment.show(fm, "");
                break;

            case R.id.LySocialSecurity:
                // Always marks the row as filled, even if both strings are empty; publish leaves
                // out whichever of them is empty.
                SocialSecurityDialogFragment socialSecurityfg = SocialSecurityDialogFragment.newInstance(new SocialSecurityDialogFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(String insurance, String fund) {
                        item.mBLSocialSecurity = true;
                        mtvSocialSecurity.setText("已填写");
                        item.setSocialUnsuranceTime(insurance);
                        item.setAccumulationFundTime(fund);
                    }
                });
                socialSecurityfg.show(fm, "");
                break;

            case R.id.LyLoanCompany:
                // Any text, including an empty one, marks the row as filled; publish sends
                // loan_company only when it is non-empty.
                LoanCompanyFragment loanCompanyFragment = LoanCompanyFragment.newInstance(new LoanCompanyFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(String text) {
                        item.mBLLoanCompany = true;
                        mtvLoanCompany.setText("已填写");
                        item.setLoan_company(text);
                    }
                });
                loanCompanyFragment.show(fm, "");
                break;

            case R.id.LyLiabilityamount:
                // Like the loan-company row: the flag is always set, and an empty liability amount
                // is simply not sent.
                LiabilityamountDialogFragment liabilityamountDialogFragment = LiabilityamountDialogFragment.newInstance(new LiabilityamountDialogFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(String text) {
                        item.mBLLiability_amount = true;
                        mtvLiabilityamount.setText("已填写");
                        item.setLiability_amount(text);
                    }
                });
                liabilityamountDialogFragment.show(fm, "");
                break;

            case R.id.LyPrice:
                // Only a non-empty price marks the row, and the price text itself is shown as the
                // label.
                PriceDialogFragment pricefg = PriceDialogFragment.newInstance(new PriceDialogFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(String text) {
                        if (!"".equals(text)) {
                            item.mBLPrice = true;
                            mtvPrice.setText(text);
                            item.setPrice(text);
                        }
                    }
                });
                pricefg.show(fm, "");

                break;


            case R.id.LyReason:
                // A non-empty reason marks the row; the text is sent as memo, and the label shows
                // only the marker.
                ReasonDialogFragment reasonDialogFragment = ReasonDialogFragment.newInstance(new ReasonDialogFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onFragmentInteraction(String text) {

                        if (!"".equals(text)) {
                            item.mBLReason = true;
                            item.setReason(text);
                            mtvReason.setText("已填写");
                        }

                    }
                });
                reasonDialogFragment.show(fm, "");
                break;

        }

    }


    /**
     * Builds the form-style parameter map from the draft and sends it when every required flag is
     * set. Otherwise it shows one toast naming the first missing row.
     */
    private void publish() {
        Map<String, String> params = new HashMap<>();
        // The ID card is optional: it is not part of the required check below. It is added here
        // first, but it only goes out when the full check passes and the request is built.
        if (item.mBLIdCard) {
            if (!"".equals(item.getIdCard())) {
                params.put("IDCard", item.getIdCard());
            }

        }
        // Fourteen required flags, checked in the same order as the else-if chain of reminders
        // below.
        if (item.mBLName && item.mBLSex && item.mBLCity && item.mBLLoan &&
                item.mBLJob && item.mBLAge && item.mBLPhone && item.mBLHouse && item.mBLCredit &&
                item.mBLSocialSecurity && item.mBLLoanCompany && item.mBLLiability_amount
                && item.mBLPrice && item.mBLReason) {

            params.put("name", item.getName());
            params.put("sex", String.valueOf(item.getSex()));
            params.put("district_id", String.valueOf(item.getDistrictId()));
            params.put("amount", item.getAmount());
            params.put("cat_id", String.valueOf(item.getCatID()));
            // The job code is sent under the key identity; the same code picks which job-detail
            // fields follow.
            params.put("identity", String.valueOf(item.getJob()));
            params.put("company", String.valueOf(item.getCompany()));

            // Each job code sends its own group of fields. For example, code 3 adds salary_bank,
            // salary_cash, salary_month and service_length. Codes outside 1 to 4 add nothing
            // beyond identity and company.
            if (item.getJob() > -1) {
                switch (item.getJob()) {
                    case 1:
                        params.put("operate_duration", String.valueOf(item.getOperateDuration()));
                        params.put("registered_address", String.valueOf(item.getRegisteredAddress()));
                        params.put("turnover", String.valueOf(item.getTurnover()));
                        params.put("account_turnover", String.valueOf(item.getAccountTurnover()));
                        break;

                    case 2:
                        params.put("operate_duration", String.valueOf(item.getOperateDuration()));
                        params.put("registered_address", String.valueOf(item.getRegisteredAddress()));
                        params.put("turnover", String.valueOf(item.getTurnover()));
                        params.put("cash_turnover", String.valueOf(item.getCashTurnover()));
                        break;


                    case 3:
                        params.put("salary_bank", String.valueOf(item.getSalarybank()));
                        params.put("salary_cash", String.valueOf(item.getSalarycash()));
                        params.put("salary_month", String.valueOf(item.getSalarymonth()));
                        params.put("service_length", item.getServiceLength());
                        break;


                    case 4:
                        params.put("salary_cash", String.valueOf(item.getSalarycash()));
                        break;
                }
            }

            params.put("age", item.getAge());
            params.put("phone", item.getPhone());


            // A house type of 0 or more is sent as property; for a non-zero type, the valuation,
            // age and certificate are sent too. For example, type 0 sends only property=0.
            if (item.getHouseType() > -1) {//房产

                params.put("property", String.valueOf(item.getHouseType()));
                if (item.getHouseType() != 0) {
                    params.put("property_valuation", String.valueOf(item.getHouseValue()));
                    params.put("property_age", String.valueOf(item.getPropertyAge()));
                    params.put("property_cert", String.valueOf(item.getPropertyCert()));

                }
            }

            // The car valuation is sent as-is, only when non-empty.
            if (!"".equals(item.getCarValue())) {
                params.put("car_valuation", item.getCarValue());
            }

            // 征信记录
            if (item.getCredit() > -1) {
                // The credit code is always sent once it is non-negative. The overdue value is
                // added only for codes 2 to 5, so codes 0 and 1 send credit alone.
                params.put("credit", String.valueOf(item.getCredit()));
                switch (item.getCredit()) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        params.put("overdue", String.valueOf(item.getOverdue()));
                        break;

                }
            }

            // The optional text fields below are left out when empty, so the server never receives
            // blank values for them.
            if (!"".equals(item.getSocialUnsuranceTime())) {
                params.put("social_insurance_time", String.valueOf(item.getSocialUnsuranceTime()));

            }

            if (!"".equals(item.getAccumulationFundTime())) {
                params.put("accumulation_fund_time", String.valueOf(item.getAccumulationFundTime()));

            }


            if (!"".equals(item.getLoan_company())) {

                params.put("loan_company", item.getLoan_company());
            }


            if (!"".equals(item.getLiability_amount())) {
                params.put("liability_amount", item.getLiability_amount());

            }

            if (!"".equals(item.getPrice())) {


                params.put("price", item.getPrice());

            }


            if (!"".equals(item.getReason())) {

                params.put("memo", item.getReason());
            }


            // The session token comes from KeepSession and is added last, alongside the form
            // fields.
            params.put("token", KeepSession.getToken(this));
            // A progress dialog stays up while the request runs; both the success and error
            // listeners dismiss it first.
            final MaterialDialog pd = new MaterialDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
            TextView tvNotice = view.findViewById(R.id.tvnotice);
            tvNotice.setText("发布甩单中……");
            pd.setView(view)
                    .setCanceledOnTouchOutside(true)
                    .show();

            // Dispatches on the numeric code in the JSON reply; only code 0 counts as success and
            // closes the form.
            Response.Listener<JSONObject> publishListener = new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    Log.e("response", response.toString());
                    // A reply without a code reads as -1, and optString gives an empty msg when
                    // absent, so such replies fall to the default failure branch.
                    int code = response.optInt("code", -1);
                    String msg = response.optString("msg");
                    switch (code) {
                        case 0:
                            CustomToast.showToast(ResellActivity.this, "发布成功", 1000);
                            // Finishing here makes onDestroy delete the saved draft, so the next
                            // visit starts with an empty form.
                            finish();
                            break;
                        // Opens the third-party login screen and passes user_id as a string; the
                        // form stays open, and if user_id is missing only a log line is written.
                        case 2010:
                            int uid = response.optInt("user_id", -1);
                            if (-1 != uid) {
                                Intent thirdintent = new Intent(ResellActivity.this, ThirdLoginActivity.class);
                                thirdintent.putExtra("user_id", String.valueOf(uid));
                                ResellActivity.this.startActivity(thirdintent);
                            } else {
                                Log.e("第三方user_id", "为空");
                            }
                            break;
                        // These three codes send the user to the login screen and close the form,
                        // which also clears the draft through onDestroy.
                        case 1001:
                        case 1002:
                        case 1003:
                            startActivity(new Intent(ResellActivity.this, LoginActivity.class));
                            finish();
                            break;
                        // Shows the server's message only if it is non-empty; otherwise nothing is
                        // shown.
                        case 1000:
                            if (!"".equals(msg)) {
                                CustomToast.showToast(ResellActivity.this, msg, 1000);
                            }
                            break;
                        default:
                            if (!msg.equals("")) {
                                Log.e("发布甩单", msg);
                            }
                            CustomToast.showToast(ResellActivity.this, "发布失败", 1000);
                            break;
                    }
                }
            };

            // Network failures get one of two toasts: ServerError gets its own message, and every
            // other VolleyError gets the connection message.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    pd.dismiss();
                    if (error instanceof ServerError) {
                        CustomToast.showToast(ResellActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                    } else {
                        CustomToast.showToast(ResellActivity.this, "无法连接服务器,请稍候重试", 1000);
                    }
                }
            };

            // Sends the map to the resell-publish URL through APIManager, tagged "publishResell";
            // the reply arrives in one of the two listeners above.
            APIManager.createRequest(ResellActivity.this, "publishResell", ServerInfo.getPublishResellUrl(), params, publishListener,
                    errorListener);
        } else {
            // Only the first missing row in this order is reported, so the user fixes one row per
            // tap on commit.
            if (!item.mBLName) {
                CustomToast.showToast(this, "请填写贷款人姓名", 1000);
            } else if (!item.mBLSex) {
                CustomToast.showToast(this, "请填写贷款人性别", 1000);
            } else if (!item.mBLCity) {
                CustomToast.showToast(this, "请选择城市", 1000);
            } else if (!item.mBLLoan) {
                CustomToast.showToast(this, "请填写贷款金额及类型", 1000);
            } else if (!item.mBLJob) {
                CustomToast.showToast(this, "请选择职业身份和单位", 1000);
            } else if (!item.mBLAge) {
                CustomToast.showToast(this, "请填写年龄", 1000);
            } else if (!item.mBLPhone) {
                CustomToast.showToast(this, "请填写手机号码", 1000);
            } else if (!item.mBLHouse) {
                CustomToast.showToast(this, "请填写房产车辆信息", 1000);
            } else if (!item.mBLCredit) {
                CustomToast.showToast(this, "请填写信用记录", 1000);
            } else if (!item.mBLSocialSecurity) {
                CustomToast.showToast(this, "请填写社保和公积金情况", 1000);
            } else if (!item.mBLLoanCompany) {
                CustomToast.showToast(this, "请填写贷款情况", 1000);
            } else if (!item.mBLLiability_amount) {
                CustomToast.showToast(this, "请填写负债情况", 1000);
            } else if (!item.mBLPrice) {
                CustomToast.showToast(this, "请填写甩单价格", 1000);
            } else if (!item.mBLReason) {
                CustomToast.showToast(this, "请填写甩单原因", 1000);
            }

        }
    }


    /**
     * This also runs after the onPause save, so the delete here removes the draft that was just
     * written whenever the screen is finishing.
     */
    @Override
    protected void onDestroy() {
        // Clearing both keys here means a new ResellActivity starts with an empty form once this
        // one is finished; a recreation keeps the draft saved in onPause.
        if (isFinishing()) {
            Hawk.delete(KeyTag.getPublishSell_Tag);
            Hawk.delete(KeyTag.getPublishSell);
        }
        super.onDestroy();
        Log.e("ApplyActivity", "onDestroy");

    }

    /**
     * Saves the draft and sets the tag to "1" on every pause, so setview can restore it when the
     * activity is recreated.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ApplyActivity", "onPause");

        Hawk.put(KeyTag.getPublishSell_Tag, "1");
        Hawk.put(KeyTag.getPublishSell, item);
    }


}
