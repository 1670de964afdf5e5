/*
 * A certification-application screen that collects city, real name, display name, ID number, ID
 * photo, employer, office phone, address and work photo, then submits them in one request. On
 * creation it either restores a locally kept draft or fetches the profile from the server, and
 * both paths leave the form state in the shared PersonInfo field item. Taps on each row open
 * either a dialog fragment, whose callback writes into item directly, or a child activity, whose
 * result comes back through onActivityResult keyed by request code. onPause writes item as a
 * draft, the back row and a finishing onDestroy clear it, and the commit button checks city,
 * company and ID number before updateApplyInfo posts every field.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valvivio.R;
import cn.valvivio.citylist.CityActivity;
import cn.valvivio.dean.PersonInfo;
import cn.valvivio.ui.dialog.AddressActivity;
import cn.valvivio.ui.dialog.IdCardActivity;
import cn.valvivio.ui.dialog.NickNameDialogFragment;
import cn.valvivio.ui.dialog.OfficePhoneActivity;
import cn.valvivio.ui.dialog.PhotoActivity;
import cn.valvivio.ui.dialog.RealNameDialogFragment;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.OnSingleClickListener;
import cn.valvivio.utils.ParseObj;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class ApplyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both URLs are read from ServerInfo once, when the class loads, and are shared by all
     * instances.
     */
    private static String MODIFY_APPLY_INFO_URL = ServerInfo.getModifyApplyInfoUrl();
    private static String PER_INFO_URL = ServerInfo.getUserInfoUrl();

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Both photo
     * rows use REQUEST_PHOTO (2), so the result's "tag" extra, not the code, decides which photo
     * field is set.
     */
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_CITY = 8;
    private static final int REQUEST_IDCARD = 9;
    private static final int REQUEST_COMPANY = 10;
    private static final int REQUEST_PHONE = 11;
    private static final int REQUEST_ADDRESS = 12;

    private TextView mHeadText;
    private Button mBtnCommit;
    private View mLyCity, mLyName, mLyNickName, mLyIdCard, mLyIdCardPhoto, mLyCompany, mLyOfficePhone,
            mLyAdress, mLyWorkPhoto;
    private TextView mtvCity, mtvRealname, mtvNickName, mtvIdCard, mtvIdCardPhoto, mtvCompany, mtvOfficePhone,
            mtvAddress, mtvWorkPhoto;
    private View mLyBack;
    /**
     * Holds every edit on the form and is what gets saved as the draft and sent on commit. It
     * stays null until the draft is read in onCreate or the profile request answers with code 0.
     */
    private PersonInfo item;
    private ScrollView mLyScrollVIew;
    private View mLyload, mLyerror;
    private ProgressBar mProgressBar;
    private TextView mTvReload;
    private ImageView mimageError;
    /**
     * Progress dialog for a submission; a new one is built on each commit and dismissed by
     * whichever listener answers.
     */
    private MaterialDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);

        Log.e("ApplyActivity","onCreate");

        // Views must be bound first, because both branches below change mLyload and mLyScrollVIew.
        initView();
        //检查是否有临时信息
        if (KeepSession.getTag(this, KeepSession.APPLY).equals("1")) {
            Log.e("ApplyActivity","getTempData");
            item = KeepSession.getPersonInfoPreferences(this, KeepSession.APPLY);
            mLyload.setVisibility(View.GONE);
            mLyScrollVIew.setVisibility(View.VISIBLE);
            // When the stored draft cannot be read, item stays null and the labels keep their
            // layout defaults.
            if (item != null) setview(item);
        } else {
            Log.e("ApplyActivity","getNetData");
            getPersonData();
        }
    }

    /**
     * Shows the spinner, hides the error panel and posts the session token to the user-info URL
     * through APIManager. Code 0 reveals the form, codes 1001 to 1003 go to LoginActivity and
     * close this screen, and other codes or transport errors show the error panel. The reload text
     * view calls this again, so it has to reset the spinner and panel itself.
     */
    private void getPersonData() {

        mProgressBar.setVisibility(View.VISIBLE);
        mLyerror.setVisibility(View.INVISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(this));

        Response.Listener<JSONObject> personDataListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                // A response with no code reads as -1 and falls into the default branch.
                int code = response.optInt("code", -1);
                String msg = response.optString("msg");
                switch (code) {
                    case 0:
                        mLyload.setVisibility(View.GONE);
                        mLyScrollVIew.setVisibility(View.VISIBLE);
                        JSONObject obj = response.optJSONObject("data");
                        // With code 0 but no data object, the form is shown empty over an empty
                        // profile.
                        if (obj != null) {
                            item = ParseObj.getPersonInfo(obj);
                            setview(item);
                        } else {
                            item = new PersonInfo();
                        }
                        break;
                    // The same three codes are handled the same way in updateApplyInfo's listener.
                    case 1001:
                    case 1002:
                    case 1003:
                        startActivity(new Intent(ApplyActivity.this, LoginActivity.class));
                        finish();
                        break;
                    default:
                        if (!msg.equals(""))
                            Log.e("获取认证资料失败", msg);
                        mProgressBar.setVisibility(View.GONE);
                        mLyerror.setVisibility(View.VISIBLE);
                        // A server-reported failure hides the error image and puts a message in
                        // the reload text view. That view is still the btnReload click target, so
                        // tapping it retries just as after a transport error.
                        mimageError.setVisibility(View.INVISIBLE);
                        mTvReload.setText("服务器暂无法使用，请稍候再试");
                        CustomToast.showToast(ApplyActivity.this, "获取认证资料失败", 1000);
                        break;
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                mLyerror.setVisibility(View.VISIBLE);
                mimageError.setVisibility(View.VISIBLE);
                mTvReload.setText("重新加载");
                // ServerError means the server answered with an error status. Other VolleyErrors,
                // such as timeouts or no connection, get the second toast.
                if (error instanceof ServerError) {
                    CustomToast.showToast(ApplyActivity.this, "获取个人资料失败,服务器暂无法访问", 1500);
                } else
                    CustomToast.showToast(ApplyActivity.this, "获取个人资料失败,无法连接服务器", 1500);
            }
        };
        APIManager.createRequest(this, "PersonInfo", PER_INFO_URL, params, personDataListener, errorListener);
    }

    /**
     * Binds every view and makes this activity the click listener for the nine rows, the back row
     * and the reload text. The commit button gets its own listener.
     */
    private void initView() {
        mHeadText = findViewById(R.id.textView2);
        mHeadText.setText("申请认证");
        mLyCity = findViewById(R.id.LyCity);
        mLyCity.setOnClickListener(this);
        mLyName = findViewById(R.id.LyName);
        mLyName.setOnClickListener(this);
        mLyNickName = findViewById(R.id.LyNickName);
        mLyNickName.setOnClickListener(this);
        mLyIdCard = findViewById(R.id.LyIdCard);
        mLyIdCard.setOnClickListener(this);
        mLyIdCardPhoto = findViewById(R.id.LyIdCardPhoto);
        mLyIdCardPhoto.setOnClickListener(this);
        mLyCompany = findViewById(R.id.LyCompany);
        mLyCompany.setOnClickListener(this);
        mLyOfficePhone = findViewById(R.id.LyOfficePhone);
        mLyOfficePhone.setOnClickListener(this);
        mLyAdress = findViewById(R.id.LyAdress);
        mLyAdress.setOnClickListener(this);
        mLyWorkPhoto = findViewById(R.id.LyWorkPhoto);
        mLyWorkPhoto.setOnClickListener(this);

        mLyScrollVIew = findViewById(R.id.LyScrollVIew);
        // Kept invisible until item exists. Invisible views take no touches, so no row handler can
        // run against a null item.
        mLyScrollVIew.setVisibility(View.INVISIBLE);

        mLyload = findViewById(R.id.Lyload);
        mLyerror = findViewById(R.id.Lyerror);
        mProgressBar = findViewById(R.id.progressBar);
        mTvReload = findViewById(R.id.btnReload);
        mTvReload.setOnClickListener(this);
        mimageError = findViewById(R.id.imageError);

        //以下是控件
        mtvCity = findViewById(R.id.tvCity);
        mtvRealname = findViewById(R.id.tvRealname);
        mtvNickName = findViewById(R.id.tvNickName);
        mtvIdCard = findViewById(R.id.tvIdCard);
        mtvIdCardPhoto = findViewById(R.id.tvIdCardPhoto);
        mtvCompany = findViewById(R.id.tvCompany);
        mtvOfficePhone = findViewById(R.id.tvOfficePhone);
        mtvAddress = findViewById(R.id.tvAddress);
        mtvWorkPhoto = findViewById(R.id.tvWorkPhoto);

        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);

        mBtnCommit = findViewById(R.id.btnCommit);
        // The checks run in a fixed order: city, then company, then ID number, and only the first
        // failure is toasted. For example, with a city chosen but company and ID both empty, only
        // the company toast shows. Name, display name, phone, address and photos are not required
        // here.
        mBtnCommit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void singleClick(View v) {
                // The district name is checked twice, so the city counts as missing only when the
                // name is empty and the id is 0 or less. A name alone, or an id alone, passes.
                // This reads item directly; the form, and so this button, shows only once item
                // is set.
                if (item.getDistrictName().equals("") && item.getDistrictId() <= 0 && item.getDistrictName().equals("")) {
                    CustomToast.showToast(ApplyActivity.this, "请选择所在城市", 1500);
                } else if (item.getCompany().equals("")) {
                    CustomToast.showToast(ApplyActivity.this, "请填写单位", 1500);
                } else if (item.getIdentId().equals("")) {
                    CustomToast.showToast(ApplyActivity.this, "请填写身份证号", 1500);
                } else
                    updateApplyInfo();
            }
        });
    }

    //回显文字内容
    private void setview(PersonInfo item) {
        // Each label is set only for a non-empty value, so calling this never clears a label back
        // to its default.
        if (!item.getDistrictName().equals("")) mtvCity.setText(item.getDistrictName());
        if (!item.getRealname().equals("")) mtvRealname.setText(item.getRealname());
        if (!item.getNickName().equals(""))
            mtvNickName.setText(item.getNickName());
        if (!item.getIdentId().equals("")) mtvIdCard.setText(item.getIdentId());
        // For the two photos only an uploaded-status text is shown, never the stored path.
        if (!item.getQualifyPhoto().equals("")) mtvIdCardPhoto.setText("已上传");
        if (!item.getCompany().equals("")) mtvCompany.setText(item.getCompany());
        if (!item.getOfficePhone().equals(""))
            mtvOfficePhone.setText(item.getOfficePhone());
        if (!item.getAddress().equals("")) mtvAddress.setText(item.getAddress());
        if (!item.getEmployeePhoto().equals("")) mtvWorkPhoto.setText("已上传");
    }


    @Override
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        switch (v.getId()) {
            case R.id.LyBack:
                // The draft is cleared before leaving, so pressing back drops unsent edits. The
                // system back key skips this line, but onDestroy clears the draft when the screen
                // finishes.
                KeepSession.clearApplyTemp(ApplyActivity.this);
                onBackPressed();
                break;
            case R.id.LyCity:
                Intent cityIntent = new Intent(this, CityActivity.class);
                startActivityForResult(cityIntent, REQUEST_CITY);
                break;
            case R.id.LyName:
                // Empty text from the dialog is ignored, so a name already set cannot be cleared
                // through this dialog. The label and item are updated together to keep them in
                // step.
                RealNameDialogFragment.OnDialogPassListener realNamelistener = new RealNameDialogFragment.OnDialogPassListener() {
                    @Override
                    public void onDialogPass(String text) {
                        if (!text.equals("")) {
                            mtvRealname.setText(text);
                            item.setRealname(text);
                        }
                    }
                };
                RealNameDialogFragment.newInstance("设置姓名", "请输入真实姓名", realNamelistener).
                        show(fm, "realname");
                break;
            case R.id.LyNickName:
                NickNameDialogFragment.OnDialogPassListener nickNameListener = new NickNameDialogFragment.OnDialogPassListener() {
                    @Override
                    public void onDialogPass(String text) {
                        if (!text.equals("")) {
                            mtvNickName.setText(text);
                            item.setNickName(text);
                        }
                    }
                };
                NickNameDialogFragment.newInstance("设置显示名", "请输入显示名", nickNameListener).
                        show(fm, "nickname");
                break;
            case R.id.LyIdCard:
                Intent idcardIntent = new Intent(this, IdCardActivity.class);
                // The current value goes to the child screen as an extra, so that screen receives
                // what is already on the form.
                idcardIntent.putExtra("oldIdCard", item.getIdentId());
                startActivityForResult(idcardIntent, REQUEST_IDCARD);
                break;
            case R.id.LyIdCardPhoto:
                Intent photoIntent = new Intent(this, PhotoActivity.class);
                photoIntent.putExtra("oldPath", item.getQualifyPhoto());
                // "1" marks the ID photo and "2" the work photo. onActivityResult reads a "tag"
                // extra from the result and uses the same two values to choose the field.
                photoIntent.putExtra("tag", "1");
                startActivityForResult(photoIntent, REQUEST_PHOTO);
                break;
            case R.id.LyCompany:
                Intent companyIntent = new Intent(this, SetCompanyActivity.class);
                companyIntent.putExtra("oldcompany", item.getCompany());
                startActivityForResult(companyIntent, REQUEST_COMPANY);
                break;
            case R.id.LyOfficePhone:
                Intent officePhoneIntent = new Intent(this, OfficePhoneActivity.class);
                officePhoneIntent.putExtra("oldPhone", item.getOfficePhone());
                startActivityForResult(officePhoneIntent, REQUEST_PHONE);
                break;
            case R.id.LyAdress:
                Intent addressIntent = new Intent(this, AddressActivity.class);
                addressIntent.putExtra("oldAddress", item.getAddress());
                startActivityForResult(addressIntent, REQUEST_ADDRESS);
                break;
            case R.id.LyWorkPhoto:
                Intent workPhotoIntent = new Intent(this, PhotoActivity.class);
                workPhotoIntent.putExtra("oldPath", item.getEmployeePhoto());
                workPhotoIntent.putExtra("tag", "2");
                startActivityForResult(workPhotoIntent, REQUEST_PHOTO);
                break;
            case R.id.btnReload:
                // Retries only the server fetch; any saved draft is left as it is.
                getPersonData();
                break;
            default:
                break;
        }
    }

    //处理各个模块返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch acts only on RESULT_OK, so a cancelled child screen leaves item and the
        // labels unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CITY:
                Log.e("城市返回执行判断", "执行了");
                if (resultCode == RESULT_OK) {
                    // The city name and its district id both come back as strings. The id is
                    // parsed to an int: for example, "110" becomes 110, and any id above 0 passes
                    // the commit check even if the name were empty.
                    String city = data.getStringExtra("CITY");
                    String districtId = data.getStringExtra("ID");
                    mtvCity.setText(city);
                    item.setDistrictName(city);
                    Log.e("所选城市id", districtId);
                    item.setDistrictId(Integer.parseInt(districtId));
                }
                break;
            case REQUEST_IDCARD:
                if (resultCode == RESULT_OK) {
                    String idcard = data.getStringExtra("NewIdCard");
                    if (idcard != null && !idcard.equals("")) {
                        mtvIdCard.setText(idcard);
                        item.setIdentId(idcard);
                    }
                }
                break;
            case REQUEST_PHOTO:
                if (resultCode == RESULT_OK) {
                    String imageurl = data.getStringExtra("path");
                    Log.e("imageurl", imageurl);
                    String tag = data.getStringExtra("tag");
                    if (imageurl != null && !imageurl.equals("")) {
                        // A tag other than "1" or "2" drops the returned path without changing
                        // anything.
                        if (tag.equals("1")) {
                            mtvIdCardPhoto.setText("已上传");
                            item.setQualifyPhoto(imageurl);
                        } else if (tag.equals("2")) {
                            mtvWorkPhoto.setText("已上传");
                            item.setEmployeePhoto(imageurl);
                        }
                    }
                }
                break;
            case REQUEST_COMPANY:
                if (resultCode == RESULT_OK) {
                    String company = data.getStringExtra("company");
                    Log.e("companyname", company);
                    String company_id = data.getStringExtra("company_id");
                    Log.e("company_id", company_id);
                    // The company is stored only when both the name and its id are non-empty. The
                    // id is parsed to an int and later sent as company_id, and the label shows a
                    // filled-in status text instead of the name.
                    if (company != null && !company.equals("") && company_id != null && !company_id.equals("")) {
                        mtvCompany.setText("已填写");
                        item.setCompany(company);
                        item.setCompanyId(Integer.parseInt(company_id));
                    }
                }
                break;
            case REQUEST_PHONE:
                if (resultCode == RESULT_OK) {
                    String phone = data.getStringExtra("NewOfficePhone");
                    if (phone != null && !phone.equals("")) {
                        mtvOfficePhone.setText(phone);
                        item.setOfficePhone(phone);
                    }
                }
                break;
            case REQUEST_ADDRESS:
                if (resultCode == RESULT_OK) {
                    String address = data.getStringExtra("NewAddress");
                    if (address != null && !address.equals("")) {
                        // As with the company, the label shows only a filled-in status text, while
                        // item keeps the full address.
                        mtvAddress.setText("已填写");
                        item.setAddress(address);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, copies every field of item into form parameters and posts them to
     * the modify-application URL. The dialog can be dismissed by tapping outside it, and no cancel
     * handler is set here. Both listeners call pd.dismiss when they run.
     */
    private void updateApplyInfo() {
        pd = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
        TextView tvTips = view.findViewById(R.id.tvnotice);
        tvTips.setText("提交申请中……");
        pd.setView(view)
                .setCanceledOnTouchOutside(true)
                .show();

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pd.dismiss();
                if (error instanceof ServerError) {
                    CustomToast.showToast(ApplyActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                } else
                    CustomToast.showToast(ApplyActivity.this, "无法连接服务器,请稍候重试", 1000);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(this));
        // Every field is sent even when it is empty, and the int fields go as decimal strings. For
        // example, an untouched company id of 0 is sent as "0".
        params.put("show_name", item.getNickName());
        params.put("name", item.getRealname());
        params.put("district_name", item.getDistrictName());
        params.put("district_id", String.valueOf(item.getDistrictId()));
        params.put("id_num", item.getIdentId());
        params.put("qualify_photo", item.getQualifyPhoto());
        params.put("company", item.getCompany());
        params.put("company_id", String.valueOf(item.getCompanyId()));
        params.put("office_phone", item.getOfficePhone());
        params.put("address", item.getAddress());
        params.put("employee_photo", item.getEmployeePhoto());

        Response.Listener<JSONObject> applyInfoListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed before the switch, so it closes on every code, including
                // ones that keep this screen open.
                pd.dismiss();
                Log.e("response", response.toString());
                int code = response.optInt("code", -1);
                String msg = response.optString("msg");
                switch (code) {
                    case 0:
                        CustomToast.showToast(ApplyActivity.this, "已提交认证资料", 1000);
                        // On success BossActivity is opened with update=apply, and the chosen city
                        // name and id are also written as general preferences. finish() then leads
                        // to onDestroy, which clears the draft.
                        Intent i = new Intent(ApplyActivity.this, BossActivity.class);
                        i.putExtra("update", "apply");
                        startActivity(i);
                        //储存变更至本地
                        KeepSession.savePreferences(ApplyActivity.this, "city_name", item.getDistrictName());
                        KeepSession.savePreferences(ApplyActivity.this, "city_id", String.valueOf(item.getDistrictId()));
                        finish();
                        break;
                    // Code 1000 shows the server's message as-is and keeps the screen open so the
                    // user can correct the form and resend.
                    case 1000:
                        if (!"".equals(msg)) {
                            CustomToast.showToast(ApplyActivity.this, msg, 1000);
                        }
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                        startActivity(new Intent(ApplyActivity.this, LoginActivity.class));
                        finish();
                        break;
                    // Code 2010 reads user_id, with -1 standing for a missing value, and opens
                    // ThirdLoginActivity with the id as a string. This screen is not finished in
                    // this branch.
                    case 2010:
                        int uid = response.optInt("user_id", -1);
                        if (-1 != uid) {
                            Intent thirdIntent = new Intent(ApplyActivity.this, ThirdLoginActivity.class);
                            thirdIntent.putExtra("user_id", String.valueOf(uid));
                            startActivity(thirdIntent);
                        } else {
                            Log.e("第三方user_id", "为空");
                        }
                        break;
                    default:
                        if (!msg.equals(""))
                            Log.e("提交认证失败", msg);
                        CustomToast.showToast(ApplyActivity.this, "提交失败", 1000);
                        break;
                }
            }
        };
        // Sends the request built above. Its listeners run later, after this method has returned.
        APIManager.createRequest(this, "changInfo", MODIFY_APPLY_INFO_URL, params, applyInfoListener, errorListener);

    }

    @Override
    protected void onDestroy() {
        // The draft is cleared before super.onDestroy when the screen finishes, so a later visit
        // refetches from the server; a configuration change recreates the form from the draft.
        if (isFinishing()) {
            KeepSession.clearApplyTemp(ApplyActivity.this);
        }
        super.onDestroy();
        Log.e("ApplyActivity","onDestroy");
    }

    /**
     * Runs whenever another activity covers this one, including each picker opened from onClick,
     * so the draft is written before those screens start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ApplyActivity","onPause");
        // Saving here is what lets a return to this screen after a child screen or a restart reuse
        // the edited form instead of loading it again. The draft is cleared again when the screen
        // finishes and on the back button.
        if (item != null) {
            KeepSession.savePersonInfoPreferences(this, item, KeepSession.APPLY);
        }
    }
}
