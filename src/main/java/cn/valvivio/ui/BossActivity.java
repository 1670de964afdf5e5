/*
 * Runs the main screen: a pager of five tabs switched by bottom radio buttons, plus a side drawer
 * whose header shows the account portrait and user name. On creation it shows any portrait already
 * saved in the app data directory. updateUi then either restores cached account info in a
 * background task or requests it from the server, stores the result with Hawk, and downloads a new
 * portrait only when the URL has changed. Static timestamps shared with other screens record when
 * each tab last loaded, and cleanTime zeroes them all. The local broadcast receiver is registered
 * only between onResume and onPause.
 */
package cn.valvivio.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.valvivio.dean.AccountInfo;
import cn.valvivio.pageradapter.FragmentAdapter;
import cn.valvivio.service.UpdateBroadcastReceiver;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.BitmapUtils;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.KeyTag;
import cn.valvivio.utils.OnImageRequestCompletedListener;
import cn.valvivio.utils.ParseObj;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.CustomViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.grobas.view.PolygonImageView;

import org.json.JSONObject;

/**
 * 首页账户信息展示activity
 *
 */
public class BossActivity extends AppCompatActivity implements
        View.OnClickListener {

    // 记录各个tab加载数据的时间，间隔之内不跟新数据
    public static long exclusiveTime = 0; // 独家接单
    public static long shareTime = 0; // 共享接单
    public static long userSystemTime = 0; // 会员系统管理
    public static long userShareTime = 0; // 联盟共享用户
    public static long userManualTime = 0; // 共享用户人工接收
    public static long productExistTime = 0; // 产品中心已有产品
    public static long productExtendTime = 0; // 产品中心扩展产品
    public static long accountLogTime = 0; // 订单评分
    public static long accountDetailTime = 0; // 账户详情
    public static long personInfoTime = 0; // 个人信息
    public static long epointTime = 0;// 回收站
    public static long pointTime = 0; // 会员积分
    public static long msgTime = 0; // 站内信
    public static long HelpTime = 0; // 帮助接口
    /**
     * Set to createTime after each account request that returns code 0. updateUi compares it with
     * the activity's creation time to choose between the cache and the network, and a "pay" intent
     * clears it to force a reload.
     */
    public static long AccountInfoTime=0;//个人中心

    public static final int TAB_QIANGDAN = 0; // 接单信息
    public static final int TAB_USER = 1; // 会员系统
    public static final int TAB_PRODUCT = 2; // 产品中心
    public static final int TAB_CHARGE = 3; // 财务中心
    public static final int TAB_ME = 4; // 我的

    /**
     * Static guard so repeated jumpToLogin calls start LoginActivity only once. Because it is
     * static, it stays false across instances until some instance's onStop sets it back to true.
     */
    private static boolean isJump = true;
    private static boolean isFirstLoad = true;
    /**
     * Captured once in onCreate. Both the cache-age check and the timestamp saved after a
     * successful load use this moment, not the time the response arrives.
     */
    private Calendar createTime;
    private static String URL_ACCOUNT = ServerInfo.getAccountInfoUrl(); //账户信息的接口
    private String imageUrl;
    // 上次按返回键的时间
    private long exitTime = 0;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private RadioButton charge;
    private RadioButton qiangdan;
    private RadioButton product;
    private RadioButton me;
    private RadioButton user;
    private CustomViewPager viewPager;
    private AppController app;
    private PolygonImageView mPortrait;
    private File image;
    private TextView mtvUserName;

    private boolean isCheck;

    /**
     * Built with this activity as its argument and reused for each onResume/onPause register and
     * unregister pair.
     */
    private final BroadcastReceiver mBroadcastReceiver = new UpdateBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boss);
        createTime = Calendar.getInstance();// 获得当前时间
        app = AppController.getInstance();

        mDrawerLayout = findViewById(R.id.dl_main_drawer);
        mNavigationView = findViewById(R.id.nv_main_navigation);
        mNavigationView.getMenu().getItem(0).setChecked(true);
        if (mNavigationView != null) {
            setupDrawerContent(mNavigationView);
        }

        View headerView=mNavigationView.inflateHeaderView(R.layout.navigation_header);
            mPortrait=headerView.findViewById(R.id.portrait);
            //将该路径path赋给file
            String localImage=getApplicationInfo().dataDir+"/image/photo.png";
            image = new File(localImage);

            if (image.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                mPortrait.setImageBitmap(myBitmap);
            }


        mtvUserName=headerView.findViewById(R.id.tvUserName);


        viewPager = findViewById(R.id.viewpager);
        // Swiping is turned off, so the tab changes only through the bottom buttons, the drawer
        // and onNewIntent.
        viewPager.setPagingEnabled(false);

        qiangdan = findViewById(R.id.qiangdanBtn);
        product = findViewById(R.id.productBtn);
        me = findViewById(R.id.meBtn);
        user = findViewById(R.id.userBtn);
        charge = findViewById(R.id.chargeBtn);

        qiangdan.setOnClickListener(this);
        product.setOnClickListener(this);
        me.setOnClickListener(this);
        user.setOnClickListener(this);
        charge.setOnClickListener(this);

        FragmentAdapter adapter = new FragmentAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Must run after mPortrait, mtvUserName and image are set, because both the cached path
        // and the network path write into them.
        updateUi();
    }



    /**
     * 注册本地广播接收器
     */
    private void regReceiver() {

        //创建过滤器
        IntentFilter filter = new IntentFilter();
        //Action要和发出的广播中设置的Action一致
        filter.addAction("cn.valvivio.service.action.BAZ");
        //获取广播的单例
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        //注册广播接收器
        bm.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {

        cleanTime();

        super.onDestroy();
    }

    /**
     * 更新界面状态
     */
    private void updateUi() {


        // Integer minutes since the last load, measured from activity creation. Example: a load 60
        // min 59 s earlier gives 3659000 / 60000 = 60, which is still <= 60, so the cache is used.
        // At 61 minutes, or when the time is 0 after cleanTime, the server is queried instead.
        if (AccountInfoTime != 0
                && (createTime.getTimeInMillis() - AccountInfoTime) / (1000 * 60) <= 60) {
            isFirstLoad = true;
            new jsonToListAsync().execute();
            Log.e("BossActivitya+Time", "小于60分钟");
        } else {
            getAccountData();
        }
    }

    /**
     * 设置抽屉展示界面账户
     *
     */
    private void getAccountData() {


        Response.Listener<JSONObject> accountLoad = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                // A missing code reads as -1, so only an explicit 0 counts as success. Any other
                // response is dropped and leaves AccountInfoTime unchanged.
                int code = response.optInt("code", -1);
                if (0 == code) {
                    JSONObject obj = response.optJSONObject("data");

                    if (null != obj) {
                        AccountInfo item = ParseObj.getAccountInfoItem(obj);
                        imageUrl=item.getImgUrl();
                        Log.e("imageurl",imageUrl);
                        String username=item.getUsername();
                        // An empty name keeps whatever the header already shows.
                        if (!"".equals(username)){
                            mtvUserName.setText(username);
                        }
                        // Cached so that jsonToListAsync can restore the header within the
                        // 60-minute window without a request.
                        Hawk.put(KeyTag.getAccountInfo, item);

                        if (!imageUrl.equals("")){
                            //判断图片是否是被存储过
                            if (image.exists()&&!image.isDirectory()&&Hawk.get("down_success")!=Boolean.valueOf(false)&&imageUrl.equals(Hawk.get("photoUrl",""))){
                                Log.e("图片相同","啦啦啦啦");
                            }else {
                                //图片网络请求，第二个参数是图片名字
                                Log.e("执行图片请求","执行了");
                                // The URL is saved before the download finishes, and down_success
                                // is only ever set to true in this code.
                                Hawk.put("photoUrl",imageUrl);
                                APIManager.createImageRequest(imageUrl, "photo", new OnImageRequestCompletedListener() {
                                    @Override
                                    public void onImageRequestCompleted(Bitmap bitmap) {
                                        Log.e("图片请求完成了","完成了");
                                        // Writes photo.png into the portrait directory and reports
                                        // whether it succeeded. The header reloads from the file
                                        // either way, so after a failed write an older photo.png
                                        // can still be shown.
                                        boolean isdown=BitmapUtils.createImageFromBitmap(bitmap,"photo.png",getApplicationInfo().dataDir+"/image/");
                                        if (isdown){
                                            Hawk.put("down_success",true);
                                        }

                                        if (image.exists()) {
                                            Bitmap myBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                                            Log.e("设置头像", "执行到了");
                                            mPortrait.setImageBitmap(myBitmap);
                                        }
                                    }
                                });

                            }


                        }

                    }

                    // 记录该次请求的时间
                    AccountInfoTime = createTime.getTimeInMillis();


                }
            }
        };


        // 设置请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", KeepSession.getToken(this));

        // 创建请求并执行
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }
        };

        // Sends the token-only parameters to the account URL under the tag "AccountInfo"; failures
        // are only printed by errorListener.
        APIManager.createRequest(this, "AccountInfo", URL_ACCOUNT, params,
                accountLoad, errorListener);
    }

    /**
     * Decodes the given file directly into the drawer portrait and sets the name, without touching
     * the Hawk cache or the timestamps.
     */
    public void setPortrait(File file,String name) {
        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        Log.e("设置头像", "执行到了");
        mPortrait.setImageBitmap(myBitmap);
        mtvUserName.setText(name);
    }

    /**
     * Exposes the pager so other code can switch tabs through the TAB_ constants.
     */
    public CustomViewPager getViewPager() {
        return viewPager;
    }

    public void open() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView
                .setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The account item switches to the finance tab rather than opening a
                        // screen. The switch-account item is never marked checked because it
                        // finishes this activity.
                        switch (menuItem.getItemId()) {
                            case R.id.account_yc:
                                viewPager.setCurrentItem(TAB_CHARGE);
                                menuItem.setChecked(true);
                                break;
                            case R.id.siteMsg_yc:
                                startActivity(new Intent(BossActivity.this,
                                        MsgHolderActivity.class));
                                menuItem.setChecked(true);
                                break;
                            case R.id.epoint_yc:
                                startActivity(new Intent(BossActivity.this,
                                        EpointHolderActivity.class));
                                menuItem.setChecked(true);
                                break;
                            case R.id.switchAccout:
                                switchAccout();
                                break;
                            case R.id.setting:
                                 menuItem.setChecked(true);
                                startActivity(new Intent(BossActivity.this,
                                                SetActivity.class));

                                break;

                        }
                        // Runs for every item, and returning true lets the drawer show the
                        // selection.
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    /**
     * 用户切换账户
     */
    private void switchAccout() {

        // Local data is cleared and pending requests are cancelled before the timestamps are
        // reset. The next login therefore starts with no cached tabs and no responses still
        // arriving from the old account.
        app.cleanData();
        app.cancelAllRequests();
        cleanTime();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qiangdanBtn:
                viewPager.setCurrentItem(TAB_QIANGDAN);
                break;
            case R.id.userBtn:
                viewPager.setCurrentItem(TAB_USER);
                break;
            case R.id.productBtn:
                viewPager.setCurrentItem(TAB_PRODUCT);
                break;
            case R.id.chargeBtn:
                viewPager.setCurrentItem(TAB_CHARGE);
                break;
            case R.id.meBtn:
                viewPager.setCurrentItem(TAB_ME);
                break;

            default:
                break;
        }
    }

    /**
     * 跳到登录界面重新登录
     */
    public void jumpToLogin() {

        // 避免重复响应

        if (isJump) {
            // Cleared before cancelling and navigating, so a second call made before onStop does
            // nothing.
            isJump = false;
            app.cancelAllRequests();
            cleanTime();
            startActivity(new Intent(BossActivity.this,
                    LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onStop() {

        // Re-arms jumpToLogin once this activity is no longer visible.
        isJump = true;
        super.onStop();
    }

    /**
     * 清除缓存时间
     */
    public static void cleanTime() {
        // Zeroing a timestamp makes the owning screen treat its data as never loaded. For
        // AccountInfoTime, updateUi's != 0 check then forces a network request.
        exclusiveTime = 0;
        shareTime = 0;
        userSystemTime = 0;
        userShareTime = 0;
        userManualTime = 0;
        productExistTime = 0;
        productExtendTime = 0;
        accountLogTime = 0;
        accountDetailTime = 0;
        personInfoTime = 0;
        epointTime = 0;
        pointTime = 0;
        msgTime = 0;
        HelpTime = 0;
        AccountInfoTime=0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 handles only the first event of a held back key, so holding it can't
        // trigger exit twice.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                mDrawerLayout.closeDrawers();
            else
                exit();
        }
        // Returns false in every case, including after the drawer closes or exit runs.
        return false;
    }

    private void exit() {
        // Two-press exit. Example: a press at t shows the toast and stores t; a second press at t
        // + 1200 ms is within 1500 ms and exits, while one at t + 2000 ms only shows the toast
        // again.
        if ((System.currentTimeMillis() - exitTime) > 1500) {
            CustomToast.showToast(getApplicationContext(), "再按一次退出程序",
                    1000);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // After finish, System.exit ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    /**
     * 跳转去登陆或注册页面
     */
    public void jumpToFillInfo(int user_id) {
        // -1 marks a missing third-party id, and then nothing is started.
        if (-1 != user_id) {

            // 跳转到填写页面
            Intent i = new Intent(BossActivity.this, ThirdLoginActivity.class);
            i.putExtra("user_id", String.valueOf(user_id));
            startActivity(i);
        } else {
            Log.e("第三方user_id", "为空");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Registration is paired with the unregister in onPause, so the receiver is never
        // registered twice.
        regReceiver();//注册广播
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        //取消注册广播接收器
        bm.unregisterReceiver(mBroadcastReceiver);
        StatService.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The "update" extra picks which cached timestamps to clear and which tab to show. An
        // unknown tag does nothing, and a missing one is only logged.
        String tag=intent.getStringExtra("update");
        Log.e("BossActivity","onstart");
        if (tag!=null){
            switch (tag){
                case "pay":
                    // Clearing both times makes the account header and the order-score tab reload
                    // on their next check.
                    AccountInfoTime = 0;
                    accountLogTime = 0;
                    viewPager.setCurrentItem(TAB_CHARGE);
                    break;
                // "apply" and "changeinfo" are handled the same way: the personal info reloads and
                // the "me" tab is shown.
                case "apply":
                    personInfoTime = 0;
                    viewPager.setCurrentItem(TAB_ME);
                    break;
                case "changeinfo":
                    personInfoTime = 0;
                    viewPager.setCurrentItem(TAB_ME);
                    break;

            }


        }else {
            Log.e("tag","空");
        }

    }

    //读取缓存的类

    class jsonToListAsync extends AsyncTask<Void, Void, AccountInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the AccountInfo cached by getAccountData off the main thread, and onPostExecute
         * applies it on the UI thread.
         */
        @Override
        protected AccountInfo doInBackground(Void... params) {
            return Hawk.get(KeyTag.getAccountInfo);
        }

        @Override
        protected void onPostExecute(AccountInfo temp) {
            super.onPostExecute(temp);
            // Null when nothing has been cached yet, and then the header keeps its current
            // contents.
            if (temp != null) {
                if (image.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                    mPortrait.setImageBitmap(myBitmap);
                }
                mtvUserName.setText(temp.getUsername());
            }
        }
    }
}
