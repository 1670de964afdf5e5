/*
 * Shows the signed-in user's account screen: balance, points, e-points, name, verification state
 * and a portrait, plus buttons that open other activities. Account data comes from a Volley
 * request built in getAccountData and answered by the one listener made in initListener. A
 * successful reply is drawn by setView and cached in Hawk, and the portrait is downloaded to a
 * file in the app data dir when the saved copy is missing or out of date. updateUi runs from
 * onCreateView and onResume: it draws the cached account and asks the server only when the shared
 * BossActivity.personInfoTime is unset or old, while pull-to-refresh always refetches.
 */
package cn.valvivio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valvivio.dean.AccountInfo;
import cn.valvivio.ui.dialog.PhotoUploadActivity;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.BitmapUtils;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.KeyTag;
import cn.valvivio.utils.OnImageRequestCompletedListener;
import cn.valvivio.utils.ParseObj;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.grobas.view.PolygonImageView;

import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Resolved once when the class loads and shared by every instance of the fragment.
     */
    private static String URL = ServerInfo.getAccountInfoUrl();
    /**
     * Replaced with a new listener on each getAccountData call.
     */
    Response.ErrorListener errorListener;
    private View mHelp, mEpoint, mSiteMsg,mSecondMarket, mLyBack,mSet;
    private ImageView mChageIcon;
    private PolygonImageView mPortrait;
    private TextView mGetEpoint, mGetPoint, mtvname, mtvpoint, mtvbalance, mtvEpiont, mtvchargeBtn, mtvVerify;
    /**
     * Set on each onCreateView; it is both the reference time for the staleness check and the
     * stamp written to BossActivity.personInfoTime after a successful fetch.
     */
    private Calendar createTime;
    private boolean isFirstLoad=true;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Path of the saved portrait file; the response listener builds the same path again when it
     * downloads a new one.
     */
    private String localImage;
    /**
     * Created once by initListener and reused for every account request, so it must exist before
     * getAccountData runs.
     */
    private Response.Listener<JSONObject> mRefreshListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("meFragment", "onCreateView");
        createTime = Calendar.getInstance();
        // Must run before updateUi below, because updateUi may call getAccountData, which hands
        // mRefreshListener to the request.
        initListener();
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        mChageIcon = rootView.findViewById(R.id.editImage);
        mChageIcon.setOnClickListener(this);
        mLyBack = rootView.findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        mtvVerify = rootView.findViewById(R.id.tvVerify);
        mtvVerify.setOnClickListener(this);
        mSiteMsg = rootView.findViewById(R.id.siteMsg);
        mSiteMsg.setOnClickListener(this);
        mEpoint = rootView.findViewById(R.id.epoint);
        mEpoint.setOnClickListener(this);
        mHelp = rootView.findViewById(R.id.help);
        mHelp.setOnClickListener(this);
        mSet = rootView.findViewById(R.id.btnSet);
        mSet.setOnClickListener(this);
        mSecondMarket = rootView.findViewById(R.id.secondMarket);
        mSecondMarket.setOnClickListener(this);
        mtvchargeBtn = rootView.findViewById(R.id.tvChargeBtn);
        mtvchargeBtn.setOnClickListener(this);
        mtvbalance = rootView.findViewById(R.id.tvBalance);
        mtvpoint = rootView.findViewById(R.id.tvPoint);
        mtvEpiont = rootView.findViewById(R.id.tvEpoint);
        mGetEpoint = rootView.findViewById(R.id.tvGetEpoint);
        mGetEpoint.setOnClickListener(this);
        mGetPoint = rootView.findViewById(R.id.tvGetPoint);
        mGetPoint.setOnClickListener(this);
        mtvname = rootView.findViewById(R.id.tvName);
        mPortrait = rootView.findViewById(R.id.portrait);
        mPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PhotoUploadActivity.class));
            }
        });
        // Shows a portrait saved by an earlier download at once, before any reply arrives; if no
        // file exists the layout's default image stays.
        localImage = getActivity().getApplicationInfo().dataDir+"/image/photo.png";
        File image = new File(localImage);
        if (image.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
            mPortrait.setImageBitmap(myBitmap);
        }

        // The refresh layout has to be found before updateUi, since both request listeners call
        // setRefreshing on it.
        setSwipeRefreshLayout(rootView);
        updateUi();

        return rootView;
    }

    private void updateUi() {
        // Reloads from the server only when no fetch time is recorded or the last one is more than
        // 30 minutes old. For example, a fetch 31 minutes back gives a value of 31, which passes;
        // at exactly 30 minutes it does not. createTime is captured once in onCreateView, so onResume
        // compares against that moment rather than the current time.
        if (BossActivity.personInfoTime == 0 || (createTime.getTimeInMillis() - BossActivity.personInfoTime) / 1000 / 60 > 30) {
            Log.e("me", "大于30或为0");
            getAccountData();
        }
        isFirstLoad=true;
        // The cached account is drawn even when a fetch was just started above, so the screen has
        // data while the request is in flight; the reply later overwrites it through setView.
        final AccountInfo cached = Hawk.get(KeyTag.getAccountInfo);
        if(cached!=null){
            isFirstLoad=false;
            setView(cached);
        }
    }

    private void setSwipeRefreshLayout(View rootView) {
        mRefreshLayout = rootView.findViewById(R.id.swipe_container);
        //设置进度动画的颜色
        mRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        // the refresh listener. this would be called when the layout is pulled down
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAccountData();
            }
        });
    }

    /**
     * Sends the session token to the account-info endpoint under the tag "AccountInfo"; replies go
     * to mRefreshListener and failures to the error listener built here.
     */
    private void getAccountData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(getActivity()));

        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Stops the refresh spinner on every failure, then picks the toast text by whether
                // the error is a ServerError or any other VolleyError.
                mRefreshLayout.setRefreshing(false);

                if (error instanceof ServerError) {
                    // The reply can arrive after the fragment is detached, when getActivity gives
                    // null, so the toast is shown only while attached.
                    if(isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                    }
                }

                else {
                    if(isAdded()) {
                        CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                    }
                }
            }

        };

        APIManager.createRequest(getActivity(), "AccountInfo", URL, params, mRefreshListener, errorListener);

    }
    private void initListener() {
        // The null check keeps one listener instance across repeated onCreateView calls when the
        // view is recreated.
        if (mRefreshListener == null) {
            mRefreshListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    // A missing code becomes -1 and, like any code not listed, lands in the
                    // default branch.
                    int code = response.optInt("code", -1);
                    String msg = response.optString("msg");
                    mRefreshLayout.setRefreshing(false);

                    switch (code) {
                        case 0:
                            JSONObject obj = response.optJSONObject("data");
                            // When code is 0 but data is absent, nothing is drawn or cached and
                            // personInfoTime stays as it was, so the next updateUi fetches again.
                            if (obj != null) {

                                final AccountInfo item = ParseObj.getAccountInfoItem(obj);
                                setView(item);

                                String imageUrl = item.getImgUrl();
                                // Cached so that updateUi can draw the account next time without
                                // waiting for a request.
                                Hawk.put(KeyTag.getAccountInfo, item);

                                if (isAdded()) {

                                    final String localDir = getActivity().getApplicationInfo().dataDir;
                                    final String localImage = localDir+"/image/photo.png";
                                    if (!imageUrl.equals("")) {
                                        File f=new File(localImage);
                                        // Downloads again when the file is missing or is a
                                        // directory, when Hawk's down_success entry matches
                                        // Boolean.valueOf(false), or when the URL differs from the
                                        // stored photoUrl; for example, an unchanged URL with an
                                        // existing file and no such flag skips the download.
                                        if (!f.exists()||f.isDirectory()||Hawk.get("down_success") == Boolean.valueOf(false) || !imageUrl.equals(Hawk.get("photoUrl", ""))) {
                                            // photoUrl is recorded before the download has
                                            // finished.
                                            Hawk.put("photoUrl", imageUrl);
                                            APIManager.createImageRequest(imageUrl, "photo", new OnImageRequestCompletedListener() {
                                                @Override
                                                public void onImageRequestCompleted(Bitmap bitmap) {
                                                    // Writes the bitmap to image/photo.png under the
                                                    // data dir; only a successful write sets
                                                    // down_success, and a failed one leaves the stored
                                                    // value as it was.
                                                    boolean isdown = BitmapUtils.createImageFromBitmap(bitmap, "photo.png", localDir+"/image/");
                                                    if (isdown) {
                                                        Hawk.put("down_success", true);
                                                    }

                                                    File image = new File(localImage);
                                                    // Reads the file back instead of using the bitmap
                                                    // directly, then updates this portrait and, only
                                                    // while attached, the host activity's copy.
                                                    if (image.exists()) {
                                                        Bitmap myBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());

                                                        Log.e("设置头像", "执行到了");
                                                        mPortrait.setImageBitmap(myBitmap);
                                                        if (isAdded()) {
                                                            ((BossActivity)getActivity()).setPortrait(image, item.getUsername());
                                                        }

                                                    }
                                                }
                                            });
                                        }
                                    }

                                    // Stamps the fetch with createTime, the moment the view was
                                    // made, not the reply time; later onResume calls on the same
                                    // view then see a difference of zero and do not refetch.
                                    BossActivity.personInfoTime = createTime.getTimeInMillis();
                                }


                            }
                            break;
                        // All three codes share one branch that sends the user to login through
                        // the host activity.
                        case 1001:
                        case 1002:
                        case 1003:
                            if (isAdded()) {
                                ((BossActivity)getActivity()).jumpToLogin();
                            }
                            break;
                        case 2010:
                            //需要跳转到完善资料页面
                            if (isAdded()) {
                                // A missing user_id gives -1, and then nothing happens, so the
                                // fill-info screen opens only when the reply carries an id.
                                int uid = response.optInt("user_id", -1);
                                    if (-1 != uid) {

                                        ((BossActivity)getActivity()).jumpToFillInfo(uid);
                                    }
                            }
                            break;
                        default:
                            // The server's message is only logged; the user always sees the same
                            // fixed toast.
                            if (!"".equals(msg))
                                Log.e("获取个人信息", msg);
                            if (isAdded()) {
                                CustomToast.showToast(getActivity(), "获取个人信息失败", 1000);
                            }
                            break;
                    }

                }
            };
        }
    }

    /**
     * Handles clicks from every view registered in onCreateView; the portrait has its own listener
     * and never reaches here. tvGetPoint and tvGetEpoint open the same activity, told apart by the
     * tag extra "0" or "1", while epoint opens it with no tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LyBack:
                ((BossActivity)getActivity()).open();
                break;
            case R.id.editImage:
                startActivity(new Intent(getActivity(), ChangeInfoActivity.class));
                break;
            case R.id.tvVerify:
                startActivity(new Intent(getActivity(), ApplyActivity.class));
                break;
            case R.id.tvChargeBtn:
                startActivity(new Intent(getActivity(), ChargeMoneyActivity.class));
                break;
            case R.id.tvGetPoint:
                Intent intentPoint = new Intent(getActivity(), EpointHolderActivity.class);
                intentPoint.putExtra("tag", "0");
                startActivity(intentPoint);
                break;
            case R.id.tvGetEpoint:
                Intent intentEpoint = new Intent(getActivity(), EpointHolderActivity.class);
                intentEpoint.putExtra("tag", "1");
                startActivity(intentEpoint);
                break;
            case R.id.secondMarket:
                startActivity(new Intent(getActivity(),SecondHolderActivity.class));
                break;
            case R.id.siteMsg:
                startActivity(new Intent(getActivity(), MsgHolderActivity.class));
                break;
            case R.id.epoint:
                startActivity(new Intent(getActivity(), EpointHolderActivity.class));
                break;
            case R.id.help:
                startActivity(new Intent(getActivity(), HelpHolderActivity.class));
                break;
            case R.id.btnSet:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Values below zero and an empty name count as absent and leave the current text unchanged, so
     * a partial reply does not blank fields. Verify 0 and 2 give a clickable apply label, 1 and 3
     * a non-clickable one, and any other value leaves the view untouched.
     */
    private void setView(AccountInfo item) {
        double balance = item.getBalance();
        if (balance > -1)
            mtvbalance.setText(String.valueOf(balance));

        int point = item.getPoint();
        if (point > -1)
            mtvpoint.setText(String.valueOf(point));

        int epoint = item.getEpoint();
        if (epoint > -1)
            mtvEpiont.setText(String.valueOf(epoint));

        String name = item.getUsername();
        if (!name.equals(""))
            mtvname.setText(name);
        int verify = item.getVerify();
        if (verify > -1) {
            switch (verify) {
                case 0:
                    mtvVerify.setText("申请认证");
                    mtvVerify.setClickable(true);
                    break;
                case 1:
                    mtvVerify.setText("已认证");
                    mtvVerify.setClickable(false);
                    break;
                case 2:
                    mtvVerify.setText("认证未通过");
                    mtvVerify.setClickable(true);
                    break;
                case 3:
                    mtvVerify.setText("认证中");
                    mtvVerify.setClickable(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("meFragment", "onResume");
        // Runs updateUi again, so coming back from a launched activity redraws from the Hawk
        // cache, which the fetch path keeps current.
        updateUi();
    }
}
