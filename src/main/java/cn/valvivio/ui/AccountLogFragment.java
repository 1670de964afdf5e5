/*
 * Shows the account balance and this month's spending, plus a paged list of account log entries
 * that a one-column drop-down menu filters by period. onCreateView wires the views and calls
 * updateUi, which onResume also calls. updateUi fills the header from the AccountInfo cached in
 * Hawk and reads the cached log through jsonToListAsync. It asks the server again only when the
 * matching BossActivity timestamp is unset or more than 30 minutes old. Pulls, the footer and the
 * menu all go through refreshData or loadData, which share page, startDate and endDate. Each
 * refresh reply or error ends with message 3 to mHandler.
 */
package cn.valvivio.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valvivio.dean.AccountInfo;
import cn.valvivio.dean.accountManage.AccountLogAdapter;
import cn.valvivio.dean.accountManage.AccountLogItem;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.KeyTag;
import cn.valvivio.utils.ParseObj;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.RefreshLayout;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.jayfang.dropdownmenu.DropDownMenu;
import com.jayfang.dropdownmenu.OnMenuSelectedListener;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帐号记录界面
 */
public class AccountLogFragment extends Fragment implements View.OnClickListener{

    private TextView mBalance,mOutMoney;  //余额，本月消费
    private TextView mChargeBtn;         //充值按钮
    private DropDownMenu mDropDownMenu;  //下拉菜单
    private ListView mListView;             //记录列表

    private RefreshLayout mRefreshLayout; //可加载更多的刷新布局
    private SwipeRefreshLayout mEmptyViewContainer;  //空的listview布局
    private TextView textMore;            //“加载更多”textView
    private ProgressBar progressBar;      //进度条

    private View footerLayout;            //listview脚View
    /**
     * Both endpoints are read from ServerInfo once, when the class is initialised, and every
     * instance shares them.
     */
    private static String URL = ServerInfo.getAccountLogUrl();
    private static String URL_ACCOUNT = ServerInfo.getAccountInfoUrl();

    /**
     * The one list object is handed to each AccountLogAdapter built here. A refresh clears and
     * refills it, a load appends to it, and both write it back to Hawk under KeyTag.getAccountLog.
     */
    private List<AccountLogItem> list;

    /**
     * The number of the last page requested. refreshData and the refresh listener set it to 1, and
     * loadData adds one before sending. The load error paths take that one back, so a failed page
     * is asked for again.
     */
    private int page ;
    /**
     * Both dates are empty for all records, or otherwise hold yyyy-M-d strings set by the menu.
     * Requests send them only when both are non-empty.
     */
    private String startDate;  //起始日期
    private String endDate;  //结束日期

    private View rootView;

    private AccountLogAdapter mAdapter;

    private static boolean isFirstInfoLoad=true;
    private boolean isFirstListLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // list is null only on the first view creation; on later view rebuilds the list and the
        // dates are kept.
        if(list == null){
            list = new ArrayList<>();
            startDate="";
            endDate="";
        }
        // initListener must run before any request is made. It builds only the listeners that are
        // still null, so a rebuilt view keeps the listener objects created for the first one.
        initListener();
        rootView = inflater.inflate(R.layout.fragment_account_log,container,false);
        mBalance = rootView.findViewById(R.id.balance);
        mOutMoney = rootView.findViewById(R.id.outmoney);
        mChargeBtn = rootView.findViewById(R.id.btnCharge);
        // The fragment handles the click itself, and onClick opens ChargeMoneyActivity.
        mChargeBtn.setOnClickListener(this);

        mDropDownMenu = rootView.findViewById(R.id.menu);
        initDropDownMenu();

        mListView = rootView.findViewById(R.id.menuLv);
        mRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mEmptyViewContainer = rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
        // This needs mListView already found, because it attaches both the empty view and the
        // first adapter to it.
        setEmptySwipeRefreshLayout();

        setListView();
        setSwipeRefreshLayout();

        // onResume calls updateUi too, so it runs twice when the fragment is first shown. The
        // 30-minute checks read timestamps that change only once a successful reply arrives.
        updateUi();

        return rootView;
    }

    /**
     * Header values come straight from Hawk when cached. Info and log are each re-requested on
     * their own, only when their BossActivity timestamp is 0 or older than 30 whole minutes.
     */
    private void updateUi(){
        /**
         * 更新页面显示
         */
        long nowTime = Calendar.getInstance().getTimeInMillis();

        isFirstInfoLoad = true;
        AccountInfo cachedInfo = Hawk.get(KeyTag.getAccountInfo);
        if(cachedInfo!=null){
            isFirstInfoLoad=false;
            setView(cachedInfo);
        }

        // Each fragment reads the cached log back until it has loaded one non-null list.
        if(isFirstListLoad){
            new jsonToListAsync().execute();
        }

        // The minutes are integer-divided. An age of 30 minutes 59 seconds gives 1859000 / 60000 =
        // 30, which is not greater than 30, so nothing is fetched. An age of 31 minutes gives 31
        // and triggers the request.
        if(BossActivity.AccountInfoTime ==0 || (nowTime-BossActivity.AccountInfoTime)/(60*1000)>30){
            getAccountData();
        }

        // A stale log reloads page 1 with whatever date filter is currently set.
        if(BossActivity.accountLogTime == 0 ||(nowTime-BossActivity.accountLogTime)/(60*1000)>30){
            refreshData();
        }

    }

    /**
     * A pull on mRefreshLayout reloads page 1 of the log and the header together. Its load
     * callback asks for the next page, the same as a tap on the footer.
     */
    private void setSwipeRefreshLayout(){

        mRefreshLayout.setChildView(mListView);
        mRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        //刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the log reply or error posts message 3, so the spinner stops when the log
                // request finishes, whatever happens to the account request.
                refreshData();
                getAccountData();
            }
        });
        //加载
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData();
            }
        });
    }

    /**
     * The footer starts idle, with the 'more' text shown and the progress bar hidden. loadData
     * swaps the two while a page is in flight.
     */
    private void setListView(){
        footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        textMore = footerLayout.findViewById(R.id.text_more);
        progressBar = footerLayout.findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        textMore.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        mListView.addFooterView(footerLayout);
    }


    /**
     * The empty-view container gets the same pull behaviour as mRefreshLayout, because ListView
     * shows it in place of the list when the adapter is empty.
     */
    private void setEmptySwipeRefreshLayout(){
        //空的swipeRefreshLayout
        mEmptyViewContainer.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                getAccountData();
            }
        });

        mListView.setEmptyView(mEmptyViewContainer);

        // This first adapter wraps list. A successful refresh replaces it with a new adapter over
        // the same list.
        mAdapter = new AccountLogAdapter(getActivity(), list);
        mListView.setAdapter(mAdapter);
    }


    /**
     * These fields are created once by initListener and are shared by every request the fragment
     * sends.
     */
    Response.Listener<JSONObject> accountLoad;
    Response.ErrorListener accountErrorListener;
    /**
     * Sends only the session token, and accountLoad handles the reply. The error listener built on
     * each call only shows a toast, and it posts no message 3.
     */
    private void getAccountData(){
        Map<String,String> params=new HashMap<>();
        params.put("token",KeepSession.getToken(getActivity()));

        accountErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // ServerError gets its own message, and every other VolleyError gets the
                // connection message. No toast is shown once the fragment is detached.
                if (error instanceof ServerError) {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                    }
                } else if (isAdded()) {
                    CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                }
            }
        };
        APIManager.createRequest(getActivity(), "AccountInfo", URL_ACCOUNT, params, accountLoad, accountErrorListener);
    }

    Response.Listener<JSONObject> refresh;
    Response.ErrorListener errorListener;

    /**
     * Restarts paging at 1 and requests the log without a page parameter. The date pair is added
     * only when both dates are non-empty, so menu row 0 asks for all records.
     */
    private void refreshData(){
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("token",KeepSession.getToken(getActivity()));
        if(!startDate.equals("")&&!endDate.equals("")){
            params.put("StartTime",startDate);
            Log.e("StartTime",startDate);
            params.put("EndTime",endDate);
            Log.e("EndTime",endDate);
        }
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error instanceof ServerError) {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                    }
                } else if (isAdded()) {
                    CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                }
                // Message 3 stops any refresh spinner that is still showing, so a failed refresh
                // does not leave it spinning.
                mHandler.sendEmptyMessage(3);
            }
        };

        APIManager.createRequest(getActivity(), "AccountLog", URL, params, refresh, errorListener);

    }

    Response.Listener<JSONObject> load;
    Response.ErrorListener loadErrorListener;
    /**
     * Asks for the page after the current one. Right after a refresh page is 1, so this sends
     * page=2. If that fails, page goes back to 1 and the next tap asks for 2 again.
     */
    private void loadData(){
        Map<String, String> params = new HashMap<>();
        params.put("token",KeepSession.getToken(getActivity()));
        page = page + 1;
        params.put("page",String.valueOf(page));
        Log.e("page",String.valueOf(page));
        if(!startDate.equals("")&&!endDate.equals("")){
            params.put("StartTime",startDate);
            params.put("EndTime",endDate);
        }
        loadErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error instanceof ServerError) {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                    }
                } else if (isAdded()) {
                    CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                }
                // Takes back the increment and returns the RefreshLayout and the footer to their
                // idle state, the same end state the load listener reaches.
                page--;
                mRefreshLayout.setLoading(false);
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        };
        APIManager.createRequest(getActivity(),"UserManual",URL,params,load,loadErrorListener);
        // The footer switches to the progress bar after the request is queued. It is switched back
        // either by the load listener or by loadErrorListener.
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * The listeners reach the views through the fragment's fields, so they update whichever views
     * onCreateView set last. The casts to BossActivity need the host activity to be a
     * BossActivity, or they throw ClassCastException.
     */
    public void initListener() {

        if (accountLoad == null) {
            accountLoad = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    // A missing or non-numeric code becomes -1 and falls into the last branch,
                    // which only logs msg.
                    int code = response.optInt("code", -1);
                    String msg = response.optString("msg");
                    if (code == 0) {
                        JSONObject obj = response.optJSONObject("data");
                        if (obj != null) {
                            AccountInfo item = ParseObj.getAccountInfoItem(obj);
                            // The header is updated and the parsed info cached together, so the
                            // next updateUi can show it before any request is sent.
                            setView(item);
                            Hawk.put(KeyTag.getAccountInfo,item);
                        }
                        // The timestamp is stored only while the fragment is attached, even when
                        // data was absent. A reply that arrives after detaching leaves the info
                        // counted as stale.
                        if(isAdded()){
                            BossActivity.AccountInfoTime = Calendar.getInstance().getTimeInMillis();
                        }
                    } else if (code == 1001 || code == 1002 || code == 1003) {
                        if (getActivity() != null) {
                            ((BossActivity) getActivity()).jumpToLogin();
                        }
                    } else {
                        // optString returns an empty string when msg is absent, so this check
                        // never meets null.
                        if (!msg.equals("")) {
                            Log.e("获取帐号信息失败：", msg);
                        }
                    }
                }
            };
        }
        if (refresh == null) {
            refresh = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    page = 1;
                    Log.e("response", response.toString());
                    int code = response.optInt("code", -1);
                    String msg = response.optString("msg");
                    if (code == 0) {
                        JSONArray data = response.optJSONArray("data");
                        // The list is cleared before parsing even when data is missing or empty. A
                        // successful reply with no entries therefore empties the list, and the
                        // empty view appears.
                        list.clear();
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.optJSONObject(i);
                                if (obj != null) {
                                    AccountLogItem item = ParseObj.getAccountLogItem(obj);
                                    list.add(item);
                                }
                            }
                            textMore.setText(R.string.refresh_data);
                        }else{
                            // The footer is made unclickable here. mHandler makes it clickable
                            // again only if a pull spinner is still showing when message 3 is
                            // handled. A refresh started from updateUi or the menu leaves it
                            // unclickable.
                            textMore.setText(R.string.refresh_no_data);
                            textMore.setClickable(false);
                        }
                        if(isAdded()) {
                            // A new adapter over the same list is set on each successful refresh,
                            // but only while the fragment is attached.
                            mAdapter = new AccountLogAdapter(getActivity(), list);
                            mListView.setAdapter(mAdapter);
                            BossActivity.accountLogTime = Calendar.getInstance().getTimeInMillis();
                        }
                        // The cache is written even when detached, so the next jsonToListAsync
                        // reads the new page-1 list.
                        Hawk.put(KeyTag.getAccountLog, list);
                    } else if (code == 1001 || code == 1002 || code == 1003) {
                        if(getActivity()!=null) {
                            ((BossActivity) getActivity()).jumpToLogin();
                        }
                    } else if(code == 2010){
                        if (isAdded()) {
                            int uid = response.optInt("user_id",-1);
                            if(-1!=uid) {
                                ((BossActivity)getActivity()).jumpToFillInfo(uid);
                            }
                        }
                    }else {
                        if (!msg.equals("")) {
                            Log.e("AccountLog+refresh：", msg);
                        }
                        if (isAdded()) {
                            CustomToast.showToast(getActivity(), "刷新列表失败", 1000);
                        }
                    }
                    // Every branch reaches this line, including login and 2010, so the spinner
                    // always stops after a refresh reply.
                    mHandler.sendEmptyMessage(3);
                }
            };
        }
        if(load == null){
            load = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    int code = response.optInt("code", -1);
                    String msg = response.optString("msg");
                    if (code == 0) {
                        JSONArray data = response.optJSONArray("data");
                        // New entries are appended after the ones already in list, and the whole
                        // list is cached again.
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.optJSONObject(i);
                                if (obj != null) {
                                    AccountLogItem item = ParseObj.getAccountLogItem(obj);
                                    list.add(item);
                                }
                            }
                            Hawk.put(KeyTag.getAccountLog,list);
                        } else {
                            // An empty page keeps the incremented page number and makes the footer
                            // unclickable. Taps on it then request nothing more, but the
                            // RefreshLayout load callback still calls loadData.
                            textMore.setText("到底啦，试试下拉刷新吧！");
                            textMore.setClickable(false);
                        }
                        Log.e("list 数量", String.valueOf(list.size()));
                    } else if (code == 1001 || code == 1002 || code == 1003) {
                        if(getActivity()!=null) {
                            ((BossActivity) getActivity()).jumpToLogin();
                        }
                    }else if(code == 2010){
                        if (isAdded()) {
                            int uid = response.optInt("user_id",-1);
                            if(-1!=uid) {
                                ((BossActivity)getActivity()).jumpToFillInfo(uid);
                            }
                        }
                    } else {
                        if (isAdded()) {
                            CustomToast.showToast(getActivity(), "加载失败，稍候重试", 1000);
                        }
                        // Only this generic failure takes the increment back. Login and 2010
                        // replies keep it.
                        page--;
                    }

                    // These steps run for every code, even when the fragment is detached. mAdapter
                    // is whichever adapter was set last over list.
                    mRefreshLayout.setLoading(false);
                    mAdapter.notifyDataSetChanged();
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            };
        }
    }

    /**
     * The handler is bound to the Looper of the thread that constructs the fragment, and message 3
     * is the only one it acts on. It resets the footer only while one of the two refresh spinners
     * is showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (mRefreshLayout.isRefreshing() || mEmptyViewContainer.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                    mEmptyViewContainer.setRefreshing(false);
                    textMore.setClickable(true);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Header values are written only when they pass range checks, or else the old text stays. A
     * balance of -1 or less is skipped. outmoney is shown negated, so -120 displays as 120, and
     * values of 9999999 or more are skipped.
     */
    private void setView(AccountInfo item) {
        double balance = item.getBalance();
        Log.e("balance",String.valueOf(balance));
        if(balance>-1){
            mBalance.setText(String.valueOf(balance));
        }
        int outmoney = item.getOutmoney();
        if(outmoney<9999999){
            mOutMoney.setText(String.valueOf(outmoney*-1));
        }

    }

    /**
     * Row selection sets the filter dates and then reloads page 1 at once. The header is not
     * re-requested on a filter change.
     */
    public void initDropDownMenu() {

        String[] periods = {"全部记录","近一周","近半个月","近一个月"};
        String[] defaultTitle = {"全部记录"};

        // One menu column. The row index in onSelected maps directly onto periods: 0 means all
        // records, and 1 to 3 mean the last 7, 15 and 30 days.
        mDropDownMenu.setmMenuCount(1);
        mDropDownMenu.setmShowCount(5);
        mDropDownMenu.setShowCheck(true);
        mDropDownMenu.setmMenuTitleTextSize(15);
        mDropDownMenu.setmMenuTitleTextColor(Color.parseColor("#A9A9A9"));
        mDropDownMenu.setmMenuListTextSize(15);
        mDropDownMenu.setmMenuListTextColor(Color.BLACK);
        mDropDownMenu.setmMenuBackColor(Color.parseColor("#FFFFFF"));
        mDropDownMenu.setmMenuPressedBackColor(Color.WHITE);
        mDropDownMenu.setmMenuPressedTitleTextColor(Color.BLACK);
        mDropDownMenu.setmCheckIcon(R.drawable.ico_make);
        mDropDownMenu.setmUpArrow(R.drawable.arrow_up);
        mDropDownMenu.setmDownArrow(R.drawable.arrow_down);
        mDropDownMenu.setDefaultMenuTitle(defaultTitle );
        mDropDownMenu.setShowDivider(false);
        mDropDownMenu.setmMenuListBackColor(ContextCompat.getColor(getActivity(),R.color.white));
        mDropDownMenu.setmMenuListSelectorRes(R.color.change_pass_blue);
        mDropDownMenu.setmArrowMarginTitle(20);
        mDropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View listview, int rowIndex, int columnIndex) {
                Log.e("MainActivity", "select " + columnIndex + " column and " + rowIndex + " row");
                Calendar end = Calendar.getInstance();

                Calendar start = Calendar.getInstance();
                // yyyy-M-d has no zero padding, so a single-digit month or day is written as one
                // character.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
                Map<String, String> params = new HashMap<>();
                params.put("token", KeepSession.getToken(getActivity()));
                switch (rowIndex) {
                    case 0:
                        endDate="";
                        startDate="";
                        break;
                    case 1:
                        endDate = dateFormat.format(end.getTime());
                        // The range runs from today minus N days to today, both taken from the
                        // current clock.
                        start.add(Calendar.DAY_OF_MONTH, -7);
                        startDate = dateFormat.format(start.getTime());
                        break;
                    case 2:
                        endDate = dateFormat.format(end.getTime());
                        // Calendar.add carries across month and year ends, so a 15- or 30-day span
                        // that starts in an earlier month still gives a valid start date.
                        start.add(Calendar.DAY_OF_MONTH, -15);
                        startDate = dateFormat.format(start.getTime());
                        break;
                    case 3:
                        endDate = dateFormat.format(end.getTime());
                        start.add(Calendar.DAY_OF_MONTH, -30);
                        startDate = dateFormat.format(start.getTime());
                        break;
                }

                // refreshData reads the dates just set, so a later loadData keeps asking for pages
                // within the same range.
                refreshData();

            }
        });

        List<String[]> items = new ArrayList<>();
        items.add(periods);


        mDropDownMenu.setmMenuItems(items);

        mDropDownMenu.setIsDebug(false);

    }

    /**
     * Only mChargeBtn registers this fragment as its click listener.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), ChargeMoneyActivity.class);
        startActivity(intent);
    }

    /**
     * Cache ages are rechecked each time the fragment resumes, so returning from the charge screen
     * refetches info or log that is over 30 minutes old.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUi();

    }

    /**
     * Reads the log cached under KeyTag.getAccountLog off the main thread and copies it into list
     * once.
     */
    class jsonToListAsync extends AsyncTask<Void,Void,List<AccountLogItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AccountLogItem> doInBackground(Void... params) {
            // The cache is written only with List<AccountLogItem> by the refresh and load listeners.
            return Hawk.get(KeyTag.getAccountLog);
        }

        @Override
        protected void onPostExecute(List<AccountLogItem> templst) {
            super.onPostExecute(templst);

            // A null result means nothing is cached yet, so isFirstListLoad stays true and the next
            // updateUi tries again.
            if(templst!=null){
                // The contents are replaced in place, so the list object given to mAdapter and
                // used by the listeners stays the same. notifyDataSetChanged then redraws it.
                list.clear(); list.addAll(templst);
                isFirstListLoad=false;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
