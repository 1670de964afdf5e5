/*
 * Profile editing screen: it loads the user's profile from the server, or from a copy cached in
 * KeepSession, fills one row per field, and lets the user change some fields through dialog
 * fragments or child activities before posting the whole profile back. Every edit updates both the
 * shared `item` PersonInfo and its row label, and `item` is what gets saved and submitted. onPause
 * writes `item` to the cache and onCreate reads it back when the cache tag is "1". A submit needs
 * a city; on success the city goes to preferences and BossActivity opens. Server codes 1001 to
 * 1003 send the user to LoginActivity.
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

import cn.valvivio.citylist.CityActivity;
import cn.valvivio.dean.PersonInfo;
import cn.valvivio.ui.dialog.NickNameDialogFragment;
import cn.valvivio.ui.dialog.PhoneDialogFragment;
import cn.valvivio.ui.dialog.PhotoActivity;
import cn.valvivio.ui.dialog.QQDialogFragment;
import cn.valvivio.ui.dialog.RealNameDialogFragment;
import cn.valvivio.ui.dialog.SexDialogFragment;
import cn.valvivio.ui.dialog.SinaDialogFragment;
import cn.valvivio.ui.dialog.UnbundPhoneFragment;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.OnSingleClickListener;
import cn.valvivio.utils.ParseObj;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.BuilderDiaglog;
import cn.valvivio.widget.CustomToast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * 个人资料修改页面
 */
public class ChangeInfoActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Value put under the UPDATE key when BossActivity is started after a successful save.
     */
    public static final String CHANGE_INFO = "changeinfo";
    public static final String UPDATE = "update";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell a city
     * pick from a portrait upload.
     */
    private static final int REQUEST_CITY = 8;
    private static final int REQUEST_PORTRAIT=12;
    /**
     * Both URLs are read from ServerInfo once, when the class is loaded.
     */
    private static String PER_INFO_URL = ServerInfo.getUserInfoUrl();
    private static String MODIFY_INFO_URL = ServerInfo.getModifyInfoUrl();

    /**
     * 加载控件
     */
    private ProgressBar mProgressBar;
    /**
     * Loading layer with a spinner, and an error layer inside it; both sit over the form until a
     * fetch succeeds.
     */
    private View mLyload;
    private View mLyerror;
    private ImageView mimageError;
    /**
     * Retry control: a click calls getPersonData again, and on a server-side failure its text
     * carries the error message.
     */
    private TextView mTvReload;
    private ScrollView mLyScrollVIew;


    //头像
    private View mLyPortrait;
    private TextView mPhoto;
    //用户名
    private TextView mName;
    private View mLyName;
    //邮箱
    private View mLyEmail;
    private TextView mEmail;  //邮箱
    //真实姓名
    private View mLyRealName;
    private TextView mRealName;  //真实姓名
    //显示名
    private View mLyNickName;
    private TextView mNickName;  //昵称
    //性别
    private View mLySex;
    private TextView mSex;  //性别
    //手机
    private View mLyPhone;
    private TextView mPhone;  //手机
    //QQ
    private View mLyQq;
    private TextView mQq;  //QQ
    //微博
    private View mLySina;
    private TextView mSina;  //微博
    //城市
    private View mLyCity;
    private TextView mtvCity;
    //修改提交
    private Button mBtnCommit;
    //返回
    private View mLyBack;

    //个人资料
    private PersonInfo item;

    /**
     * Stays true until the unbind dialog passes once. After that, tapping the phone row opens the
     * bind dialog directly. It is a plain field and is not cached, so a recreated screen starts at
     * true again.
     */
    private boolean needsUnbind = true;

    /**
     * Progress dialog for a submit; both submit callbacks dismiss it.
     */
    private MaterialDialog pd;


    /**
     * Profile edit screen. While the screen is open, the edited PersonInfo is kept in KeepSession
     * slot 1, so edits survive a pause or recreation. The slot is cleared on back and when the
     * screen finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chage_info);

        initView();
        //有临时保存的个人信息时直接使用
        if (KeepSession.getTag(this,KeepSession.CHANGE).equals("1")){
            item =KeepSession.getPersonInfoPreferences(this,KeepSession.CHANGE);
            mLyload.setVisibility(View.GONE);
            mLyScrollVIew.setVisibility(View.VISIBLE);
            // If the cache yields no profile, the form is shown with the layout's default texts.
            if (item!=null){
                setview(item);
            }

        }else{
            //获取个人资料
            getPersonData();
        }
    }

    /**
     * Binds every view and makes this activity the click handler for the rows, the retry control
     * and the back area. The form starts INVISIBLE, so nothing shows until data is loaded.
     */
    private void initView() {
        //加载控件
        mLyPortrait = findViewById(R.id.LyPortrait);
        mLyPortrait.setOnClickListener(this);
        mLyName = findViewById(R.id.LyName);
        mLyName.setOnClickListener(this);

        mLyEmail = findViewById(R.id.LyEmail);
        mLyEmail.setOnClickListener(this);
        mLyRealName = findViewById(R.id.LyRealName);
        mLyRealName.setOnClickListener(this);

        mLySex = findViewById(R.id.LySex);
        mLySex.setOnClickListener(this);
        mLyNickName = findViewById(R.id.LyNickName);
        mLyNickName.setOnClickListener(this);

        mLyPhone = findViewById(R.id.LyPhone);
        mLyPhone.setOnClickListener(this);
        mLyQq = findViewById(R.id.LyQq);
        mLyQq.setOnClickListener(this);

        mLySina = findViewById(R.id.LySina);
        mLySina.setOnClickListener(this);
        mLyCity = findViewById(R.id.LyCity);
        mLyCity.setOnClickListener(this);
        mLyScrollVIew = findViewById(R.id.LyScrollVIew);
        mLyScrollVIew.setVisibility(View.INVISIBLE);
        //加载中和加载错误
        mLyload = findViewById(R.id.Lyload);
        mLyerror = findViewById(R.id.Lyerror);
        mProgressBar = findViewById(R.id.progressBar);
        mTvReload = findViewById(R.id.btnReload);
        mTvReload.setOnClickListener(this);

        mimageError = findViewById(R.id.imageError);


        mPhoto = findViewById(R.id.tvPhoto);
        mName = findViewById(R.id.tvname);
        mEmail = findViewById(R.id.tvEmail);
        mRealName = findViewById(R.id.tvRealName);

        mNickName = findViewById(R.id.tvNickname);
        mSex = findViewById(R.id.tvSex);
        mPhone = findViewById(R.id.tvPhone);
        mQq = findViewById(R.id.tvQQ);
        mSina = findViewById(R.id.tvSina);

        mtvCity = findViewById(R.id.tvCity);

        mBtnCommit = findViewById(R.id.btnCommit);
        // Submission needs a city. A blank name together with an id of 0 or below is refused with
        // a toast; either a name or a positive id is enough. For example, name "" with id 0 shows
        // the toast, while name "" with id 12 submits.
        mBtnCommit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void singleClick(View v) {
                //判断用户是否输入城市
                if( (item.getDistrictName()==null || "".equals( item.getDistrictName())) && item.getDistrictId()<=0){
                    CustomToast.showToast(ChangeInfoActivity.this, "请填写城市", 1000);
                }else {
                    updateInfo();
                }

            }
        });

        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);


    }

    /**
     * 获取个人资料
     */
    private void getPersonData() {
        // Fetches the profile with the session token. Success fills `item` and the form, auth
        // codes redirect to login, and every other outcome shows the error layer.
        mProgressBar.setVisibility(View.VISIBLE);
        mLyerror.setVisibility(View.INVISIBLE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", KeepSession.getToken(this));

        Response.Listener<JSONObject> personDataListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                // A reply without a code becomes -1 and falls to the default branch.
                int code = response.optInt("code", -1);
                String msg = response.optString("msg");

                switch (code) {
                    case 0:   //获取个人资料成功后
                        //获取data
                        mLyload.setVisibility(View.GONE);
                        mLyScrollVIew.setVisibility(View.VISIBLE);

                        // If code is 0 but there is no data object, the form is shown empty over
                        // an empty profile.
                        JSONObject obj = response.optJSONObject("data");
                        if (obj != null) {
                            item = ParseObj.getPersonInfo(obj);
                            setview(item);
                        } else {
                            item = new PersonInfo();
                        }

                        break;
                    // These three codes make the user log in again; this screen finishes so that
                    // back does not return to an empty form.
                    case 1001:
                    case 1002:
                    case 1003:
                        Intent intent = new Intent(ChangeInfoActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    // Server-side failure: the error image is hidden and the retry control shows
                    // the service message instead of "reload". A click still retries.
                    default:
                        if (!msg.equals("")) {
                            Log.e("获取个人资料失败", msg);
                        }
                        mProgressBar.setVisibility(View.GONE);
                        mLyerror.setVisibility(View.VISIBLE);
                        mimageError.setVisibility(View.INVISIBLE);
                        mTvReload.setText("服务器暂无法使用，请稍候再试");
                        CustomToast.showToast(ChangeInfoActivity.this, "获取个人资料失败", 1000);


                        break;
                }

            }
        };
        // Network-level failure: the error image and the "reload" text are shown. ServerError
        // picks a server-unreachable toast over a no-connection toast, and a general failure toast
        // follows either one.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                mLyerror.setVisibility(View.VISIBLE);
                mimageError.setVisibility(View.VISIBLE);
                mTvReload.setText("重新加载");
                if (error instanceof ServerError) {
                    CustomToast.showToast(ChangeInfoActivity.this, "获取个人资料失败,服务器暂无法访问", 1000);
                } else {
                    CustomToast.showToast(ChangeInfoActivity.this, "获取个人资料失败,无法连接服务器", 1000);
                }
                CustomToast.showToast(ChangeInfoActivity.this, "获取个人资料失败", 1000);
            }

        };

        // Volley runs the request in the background and delivers both callbacks on the main
        // thread, so they can touch views directly.
        APIManager.createRequest(this, "PersonInfo", PER_INFO_URL, params, personDataListener, errorListener);
    }

    /**
     * A label is overwritten only when its field is non-empty, so empty fields keep the layout's
     * placeholder text. equals is called on each getter's result, so each must return a non-null
     * string. Sex 0 shows 男, 1 shows 女, and any other value leaves the label unchanged.
     */
    private void setview(PersonInfo item) {
        if (!item.getHeadUrl().equals("")) {
            mPhoto.setText("已上传");
        }

        if (!item.getDistrictName().equals("")) {
            mtvCity.setText(item.getDistrictName());
        }
        if (!item.getUsername().equals("")) {
            mName.setText(item.getUsername());
        }

        if (!item.getEmail().equals("")) {
            mEmail.setText(item.getEmail());
        }
        if (!item.getRealname().equals("")) {
            mRealName.setText(item.getRealname());
        }

        if (!item.getNickName().equals("")) {
            mNickName.setText(item.getNickName());
        }
        if (!item.getMobile().equals("")) {
            mPhone.setText(item.getMobile());
        }
        if (!item.getQQ().equals("")) {
            mQq.setText(item.getQQ());
        }

        if (!item.getWeibo().equals("")) {
            mSina.setText(item.getWeibo());
        }

        if (item.getSex() == 0) {
            mSex.setText("男");
        } else if (item.getSex() == 1) {
            mSex.setText("女");
        }


    }

    /**
     * Dispatches clicks from the rows, back and retry. Dialog results come back through listeners
     * that write into `item` and the row label together.
     */
    @Override
    public void onClick(View v) {
        // 获取一个Fragment管理器
        FragmentManager fm = getSupportFragmentManager();
        switch (v.getId()) {
            // Clearing before going back means a later visit fetches from the server instead of
            // restoring these unsaved edits.
            case R.id.LyBack:
                KeepSession.clearChangeTemp(this);
                onBackPressed();
                break;
            //用户名  用户名不可以修改
            case R.id.LyName:
                // Username and email only show a read-only notice; neither is changed here.
                BuilderDiaglog builder = new BuilderDiaglog(this, "用户名不可修改", "提示");
                builder.getDialog().show();
                break;
            case R.id.LyNickName:
                //昵称
                //回调对话框
                NickNameDialogFragment.OnDialogPassListener nickNameListener = new NickNameDialogFragment.OnDialogPassListener() {
                    @Override
                    public void onDialogPass(String text) {
                        if (!text.equals("")) {
                            item.setNickName(text);
                            mNickName.setText(text);
                        }
                    }
                };
                NickNameDialogFragment nickNameDialogFragment = NickNameDialogFragment.newInstance("设置显示名", "请输入显示名", nickNameListener);
                nickNameDialogFragment.show(fm, "nickname");

                break;
            case R.id.btnReload:
                getPersonData();
                break;
            // Passes the current head URL as "oldPath" and the tag "3" to PhotoActivity. The new
            // URL comes back under REQUEST_PORTRAIT.
            case R.id.LyPortrait:
                //头像上传
                Intent photoIntent=new Intent(this,PhotoActivity.class);
                Log.e("照片传值",item.getHeadUrl());
                photoIntent.putExtra("oldPath",item.getHeadUrl());
                photoIntent.putExtra("tag","3");
                startActivityForResult(photoIntent,REQUEST_PORTRAIT);
                break;
            case R.id.LyEmail:

                BuilderDiaglog builderEmail = new BuilderDiaglog(this, "邮箱不可修改", "提示");
                builderEmail.getDialog().show();
                break;


            //真实名
            case R.id.LyRealName:
                //回调对话框
                RealNameDialogFragment.OnDialogPassListener realNamelistener = new RealNameDialogFragment.OnDialogPassListener() {
                    @Override
                    public void onDialogPass(String text) {
                        if (!text.equals("")) {
                            item.setRealname(text);
                            mRealName.setText(text);
                        }
                    }
                };
                RealNameDialogFragment realNameDialogFragment = RealNameDialogFragment.newInstance("设置姓名", "请输入真实姓名", realNamelistener);
                realNameDialogFragment.show(fm, "realname");

                break;

            //用户性别
            case R.id.LySex:

                // Only the exact text 男 maps to 0; any other text, including an empty one, becomes
                // 1 (女).
                SexDialogFragment sexDialogFragment = SexDialogFragment.newInstance(new SexDialogFragment.OnDialogPassListener() {
                    @Override
                    public void onDialogPass(String text) {
                        if (text.equals("男")) {
                            mSex.setText("男");
                            item.setSex(0);
                        } else {
                            mSex.setText("女");
                            item.setSex(1);
                        }
                    }
                });
                sexDialogFragment.show(fm, "sex");
                break;
            case R.id.LyPhone:
                //已有手机号时先解绑，没有就直接绑定
                if (!"".equals(item.getMobile()) && needsUnbind) {
                    UnbundPhoneFragment unbundPhoneFragment = UnbundPhoneFragment.newInstance(new UnbundPhoneFragment.OnDialogPassListener() {
                        @Override
                        public void onDialogPass(String text) {
                            needsUnbind = false;
                            addPhone(fm);

                        }
                    });
                    unbundPhoneFragment.show(fm, "unbundphone");
                } else {
                    addPhone(fm);
                }
                break;
            case R.id.LyQq:
                //QQ
                QQDialogFragment qqDialogFragment = QQDialogFragment.newInstance(new QQDialogFragment.OnDialogPassListener() {
                    @Override
                    public void onDialogPass(String text) {
                        item.setQQ(text);
                        if (text.equals("")) {
                            mQq.setText("未填写");
                        } else {
                            mQq.setText(text);
                        }
                    }
                });
                qqDialogFragment.show(fm, "qq");
                break;
            case R.id.LySina:
                //微博
                SinaDialogFragment sinaDialogFragment = SinaDialogFragment.newInstance(new SinaDialogFragment.OnDialogPassListener() {
                    @Override
                    public void onDialogPass(String text) {
                        item.setWeibo(text);
                        if (text.equals("")) {
                            mSina.setText("未填写");
                        } else {
                            mSina.setText(text);
                        }
                    }
                });
                sinaDialogFragment.show(fm, "sina");

                break;

            case R.id.LyCity:
                // CityActivity returns the city name and id to onActivityResult under
                // REQUEST_CITY.
                Intent cityIntent = new Intent(this, CityActivity.class);
                startActivityForResult(cityIntent, REQUEST_CITY);
                break;


            default:
                break;
        }
    }

    /**
     * 修改个人资料
     */
    private void updateInfo() {

        // The dialog can be dismissed by touching outside while the request still runs; the
        // callbacks still call dismiss.
        pd = new MaterialDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
        TextView tvnotice = view.findViewById(R.id.tvnotice);
        tvnotice.setText("提交中……");
        pd.setView(view).setCanceledOnTouchOutside(true).show();

        //错误回调
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pd.dismiss();
                if (error instanceof ServerError) {
                    CustomToast.showToast(ChangeInfoActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                } else {
                    CustomToast.showToast(ChangeInfoActivity.this, "无法连接服务器,请稍候重试", 1000);
                }

            }
        };
        // Form parameters for the modify request. Sex is left out when it is neither 0 nor 1. The
        // district id is always sent as a decimal string, so "0" goes out when no id was chosen.
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", KeepSession.getToken(this));
        params.put("realname", item.getRealname());
        if (item.getSex() == 1) {
            params.put("sex", "女");
        } else if (item.getSex() == 0) {
            params.put("sex", "男");
        }
        params.put("nickname", item.getNickName());
        params.put("qq", item.getQQ());
        params.put("weibo", item.getWeibo());
        Log.e("@item.getHeadUrl()",item.getHeadUrl());
        params.put("photo", item.getHeadUrl());
        params.put("district_name", item.getDistrictName());
        params.put("district_id", String.valueOf(item.getDistrictId()));

        // Code 0 saves the city, opens BossActivity and finishes. Code 1000 shows the server
        // message only if there is one. Code 2010 opens ThirdLoginActivity with the user id but
        // keeps this screen. Any other code shows a generic failure toast.
        Response.Listener<JSONObject> modifyInfoListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pd.dismiss();
                Log.e("response", response.toString());
                int code = response.optInt("code", -1);
                String msg = response.optString("msg");
                switch (code) {
                    case 0: //上传个人资料成功后
                        Log.e("上传个人资料", "成功了");
                        CustomToast.showToast(ChangeInfoActivity.this, "修改成功", 1000);
                        Intent i = new Intent(ChangeInfoActivity.this, BossActivity.class);
                        i.putExtra(UPDATE, CHANGE_INFO);
                        //设置city数据到preferences
                        KeepSession.savePreferences(ChangeInfoActivity.this, "city_name", item.getDistrictName());
                        KeepSession.savePreferences(ChangeInfoActivity.this, "city_id", String.valueOf(item.getDistrictId()));
                        startActivity(i);
                        // Finishing makes onDestroy see isFinishing, so the cached edit copy is
                        // cleared.
                        finish();
                        break;
                    case 1000:
                        if (!"".equals(msg)) {
                            CustomToast.showToast(ChangeInfoActivity.this, msg, 1000);
                        }
                        break;
                    case 2010:  //第三方绑定
                        // Without a user_id the third-party step is only logged, and the user
                        // stays on this screen with no toast.
                        int uid = response.optInt("user_id", -1);
                        if (-1 != uid) {
                            Intent thirdIntent = new Intent(ChangeInfoActivity.this, ThirdLoginActivity.class);
                            thirdIntent.putExtra("user_id", String.valueOf(uid));
                            startActivity(thirdIntent);

                        } else {
                            Log.e("第三方user_id", "为空");
                        }
                        break;
                    default:
                        if (!msg.equals("")) {
                            Log.e("修改资料msg", msg);
                        }

                        CustomToast.showToast(ChangeInfoActivity.this, "修改资料失败", 1000);

                        break;

                }
            }
        };

        APIManager.createRequest(this, "changInfo", MODIFY_INFO_URL, params, modifyInfoListener, errorListener);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CITY:
                Log.e("城市返回执行判断","执行了");
                if (resultCode == RESULT_OK) {
                    // The name is stored even when no id extra comes back; in that case the
                    // earlier id is kept. The id must be a decimal string for parseInt, for
                    // example "12" becomes 12.
                    String city = data.getStringExtra("CITY");
                    String districtId=data.getStringExtra("ID");
                    mtvCity.setText(city);
                    item.setDistrictName(city);
                    if (districtId!=null) {
                        Log.e("所选城市id",districtId);
                        item.setDistrictId(Integer.parseInt(districtId));
                    }
                }
                break;
            case REQUEST_PORTRAIT:
                if (resultCode == RESULT_OK) {
                    String imageurl = data.getStringExtra("path");
                    // Only a non-empty path replaces the head URL; it is later sent as the "photo"
                    // parameter.
                    if(imageurl!=null && !imageurl.equals("")) {
                        Log.e("@ChangeInfoActivity", "onActivityResult:" + imageurl);
                        mPhoto.setText("已上传");
                        item.setHeadUrl(imageurl);
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
   *绑定手机
   * */
    private void addPhone(FragmentManager fm) {

        // The bound number goes into the label and into item, so the saved form shows it after a
        // recreation. The phone is not sent with the other fields.
        PhoneDialogFragment.OnDialogPassListener phoneListener = new PhoneDialogFragment.OnDialogPassListener() {
            @Override
            public void onDialogPass(String text) {
                // Unlike the nickname, an empty number is accepted and shows the 未填写 placeholder.
                item.setMobile(text);
                if (text.equals("")) {
                    mPhone.setText("未填写");
                } else {
                    mPhone.setText(text);
                }
            }
        };
        PhoneDialogFragment phoneDialogFragment = PhoneDialogFragment.newInstance(phoneListener);
        phoneDialogFragment.show(fm, "phone");
    }



    @Override
    protected void onDestroy() {
        //销毁时清除临时保存的个人资料
        // Only when the screen finishes: a configuration change recreates it from the cache.
        // Clearing happens after onPause has saved. Together these keep the cache alive only while
        // the screen is open.
        if (isFinishing()) {
            KeepSession.clearChangeTemp(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // `item` is still null while the first fetch is pending, so nothing is cached then. Child
        // screens such as CityActivity and PhotoActivity pause this one, so edits made before
        // opening them are saved here.
        if (item!=null){
            KeepSession.savePersonInfoPreferences(this,item,KeepSession.CHANGE);
        }

        super.onPause();
    }
}
