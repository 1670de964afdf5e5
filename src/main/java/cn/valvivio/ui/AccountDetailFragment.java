/*
 * Shows the user's balance and amount owed, and a paged list of account detail records that can be
 * narrowed to a recent date range. The view first fills from the Hawk cache. It then fetches fresh
 * data through APIManager when the success timestamps kept on BossActivity are zero or more than
 * thirty minutes old. The Volley listeners built in initListener share the page counter, the date
 * range and the list with the adapter: a refresh resets to page one and replaces the list, while a
 * load raises the page and appends to it. A Handler message with what 3 ends the swipe spinners
 * after a refresh.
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
import cn.valvivio.dean.accountManage.AccountDetailAdapter;
import cn.valvivio.dean.accountManage.AccountDetailItem;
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
 * 账户信息页面
 */

public class AccountDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Both endpoints come from ServerInfo once, when the class loads. URL serves the detail list
     * for both refresh and paging, and URL_ACCOUNT serves the balance.
     */
    private static String URL = ServerInfo.getAccountDetailUrl();
    private static String URL_ACCOUNT = ServerInfo.getAccountInfoUrl();
    private static boolean isFirstInfoLoad = true;
    /**
     * Stays true until jsonToListAsync has copied in a non-null cached list, so updateUi reads the
     * cache again on each call while no cache exists.
     */
    private boolean isFirstListLoad = true;
    private View rootView;
    private View footerLayout;
    private RefreshLayout mRefreshLayout;
    private SwipeRefreshLayout mEmptyViewContainer;
    private ListView mListView;
    private TextView textMore;
    private ProgressBar progressBar;

    /**
     * Filled by setView from an AccountInfo, which is either the cached one or one parsed from a
     * fresh response.
     */
    private TextView mBalance;
    private TextView mOutMoney;
    private TextView mChargeBtn;
    private DropDownMenu mDropDownMenu;
    /**
     * Number of the last page fetched. refreshData and the refresh listener set it to 1, loadData
     * raises it, and both failure paths of a load lower it again.
     */
    private int page;

    /**
     * Date range sent as StartTime and EndTime. An empty string on either side means no filter,
     * and the range is sent only when both ends are set.
     */
    private String startDate;
    private String endDate;
    private AccountDetailAdapter mAdapter;
    /**
     * Created once per fragment instance and handed to each adapter, so the refresh and load
     * listeners change what the list view shows by editing this list.
     */
    private List<AccountDetailItem> list;

    /**
     * Message 3 is sent at the end of every refresh response and on every refresh error. It
     * restores the footer only while one of the two swipe layouts is still spinning, so a refresh
     * started from updateUi or the date menu leaves the footer's clickable state as the response
     * set it.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list and date filter are set up only on first creation. When the view is
        // recreated on the same instance, the earlier list and the selected date range are kept.
        if (list == null) {
            list = new ArrayList<>();
            startDate = "";
            endDate = "";
        }
        // Listeners are built before the views because the request methods pass them. initListener
        // keeps any already built, so they outlive view recreation and read the view fields as
        // they stand when a response arrives.
        initListener();
        rootView = inflater.inflate(R.layout.fragment_account_detail, container, false);
        mBalance = rootView.findViewById(R.id.balance);
        mOutMoney = rootView.findViewById(R.id.outmoney);
        mChargeBtn = rootView.findViewById(R.id.btnCharge);
        mChargeBtn.setOnClickListener(this);
        mDropDownMenu = rootView.findViewById(R.id.menu);
        initDropDownMenu();
        mListView = rootView.findViewById(R.id.menuLv);
        mRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mEmptyViewContainer = rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
        // The order matters: setEmptySwipeRefreshLayout creates mAdapter, which the cached-list
        // task started by updateUi notifies, and setListView creates the footer views that the
        // listeners and the Handler change.
        setEmptySwipeRefreshLayout();
        setListView();
        setSwipeRefreshLayout();
        updateUi();
        return rootView;
    }

    /**
     * Shows cached data at once, then asks the server only for what is stale. Staleness is counted
     * in whole elapsed minutes over 30: 31 minutes after the last success the fetch runs, while 30
     * minutes 59 seconds gives 30 and nothing is sent. A zero timestamp means no success yet and
     * always triggers the fetch. Runs from onCreateView and again from onResume.
     */
    private void updateUi() {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        isFirstInfoLoad = true;
        AccountInfo cachedInfo = Hawk.get(KeyTag.getAccountInfo);
        if (cachedInfo != null) {
            isFirstInfoLoad = false;
            setView(cachedInfo); // 发送请求前设置，即是数据过期了也先加载上次的全局数据.
        }
        if (isFirstListLoad) {
            new jsonToListAsync().execute();
        }
        if (BossActivity.AccountInfoTime == 0 || (nowTime - BossActivity.AccountInfoTime) / (1000 * 60) > 30) {
            getAccountData();
        }
        if (BossActivity.accountDetailTime == 0 || (nowTime - BossActivity.accountDetailTime) / (1000 * 60) > 30) {
            refreshData();
        }

    }

    /**
     * Pull-down refreshes the list and the account figures together, while the layout's load
     * callback fetches the next page instead.
     */
    private void setSwipeRefreshLayout() {
        mRefreshLayout.setChildView(mListView);
        mRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                getAccountData(); // 下拉刷新同时刷新余额和欠费
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData();
            }
        });
    }

    /**
     * Builds the footer, which asks for the next page when tapped and is swapped for a progress
     * bar while a page loads. The listeners and the Handler toggle these two views.
     */
    private void setListView() {
        footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        textMore = footerLayout.findViewById(R.id.text_more);
        progressBar = footerLayout.findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        textMore.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        mListView.addFooterView(footerLayout);
    }

    /**
     * Serves as the list's empty view, so it stands in for the list when the adapter has no rows.
     * Its pull-down refreshes only the list, not the balance.
     */
    private void setEmptySwipeRefreshLayout() {
        mEmptyViewContainer.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // 设置空时显示seReLayout
        mListView.setEmptyView(mEmptyViewContainer);
        // 不影响请求，只起到空时加载上次的数据效果
        mAdapter = new AccountDetailAdapter(getActivity(), list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Fetches the balance and owed amount with the session token, and accountLoad handles the
     * answer. Errors only show a toast and leave the spinners to the list refresh's own callbacks.
     */
    private void getAccountData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(getActivity()));
        accountErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // ServerError means the server answered with an error status. Anything else, such
                // as a timeout or a failed connection, gets the connection message.
                if (error instanceof ServerError) {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                    }
                } else {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                    }
                }
            }
        };
        APIManager.createRequest(getActivity(), "AccountInfo", URL_ACCOUNT, params, accountLoad, accountErrorListener);
    }

    // 刷新列表数据
    private void refreshData() {
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(getActivity()));
        if (!startDate.equals("") && !endDate.equals("")) {
            params.put("StartTime", startDate);
            params.put("EndTime", endDate);
        }

        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mHandler.sendEmptyMessage(3);
                if (error instanceof ServerError) {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                    }
                } else {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                    }
                }
            }
        };
        APIManager.createRequest(getActivity(), "UserManual", URL, params, refresh, errorListener);

    }

    // 加载下一页数据
    private void loadData() {
        // Uses the same token and date filter as refresh. For example, after a refresh page goes
        // from 1 to 2 and page=2 is sent; on success the load listener appends the rows, and on
        // failure the counter returns to 1.
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(getActivity()));
        // The page number goes up before the request and is rolled back on failure, so the next
        // load asks for the failed page again.
        page++;
        params.put("page", String.valueOf(page));
        Log.e("page", String.valueOf(page));
        if (!startDate.equals("") && !endDate.equals("")) {
            params.put("StartTime", startDate);
            params.put("EndTime", endDate);
        }

        loadErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error instanceof ServerError) {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                    }
                } else {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                    }
                }
                page--;
                mRefreshLayout.setLoading(false);
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        };
        APIManager.createRequest(getActivity(), "UserManual", URL, params, load, loadErrorListener);
        // The footer switches to the progress bar here. The load listener and the error path each
        // switch it back.
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Builds each of the three success listeners only if it is absent, so one set serves every
     * request for this fragment instance. Each treats code 0 as success and codes 1001 to 1003 as
     * an invalid token that sends the user to login. A response without a code reads as -1 and
     * falls into the last branch.
     */
    public void initListener() {
        if (accountLoad == null) {
            accountLoad = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    int code = response.optInt("code", -1);
                    String msg = response.optString("msg");
                    if (code == 0) {
                        JSONObject obj = response.optJSONObject("data");
                        if (obj != null) {
                            AccountInfo item = ParseObj.getAccountInfoItem(obj);
                            setView(item);
                            // The parsed info is cached so the next updateUi can show it before
                            // any request is sent.
                            Hawk.put(KeyTag.getAccountInfo, item);
                        }
                        // The timestamp that gates the 30-minute check is set only while the
                        // fragment is attached, so a response that arrives after detach makes the
                        // next updateUi fetch again.
                        if (isAdded()) {
                            BossActivity.AccountInfoTime = Calendar.getInstance().getTimeInMillis();
                        }
                    } else if (code == 1001 || code == 1002 || code == 1003) {
                        // token无效
                        if (getActivity() != null) {
                            ((BossActivity) getActivity()).jumpToLogin();
                        }
                    } else {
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
                    // Resetting here as well means that a load which raised the counter before
                    // this refresh answered starts again from page 2.
                    page = 1;
                    Log.e("response", response.toString());
                    int code = response.optInt("code", -1);
                    String msg = response.optString("msg");
                    if (code == 0) {
                        JSONArray data = response.optJSONArray("data");
                        // The list is cleared before parsing, so a success with no data leaves it
                        // empty and the empty view appears. Array entries that are not objects are
                        // skipped.
                        list.clear();
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.optJSONObject(i);
                                if (obj != null) {
                                    AccountDetailItem item = ParseObj.getAccountDetailItem(obj);
                                    list.add(item);
                                }
                            }
                            textMore.setText(R.string.refresh_data);
                        } else {
                            textMore.setText(R.string.refresh_no_data);
                            // With no rows the footer stops offering more pages; the Handler's
                            // message re-enables it only if a swipe spinner was showing.
                            textMore.setClickable(false);
                        }

                        if (isAdded()) {
                            // A new adapter over the same list is set, and mAdapter is replaced so
                            // that later loads notify the adapter actually on screen.
                            mAdapter = new AccountDetailAdapter(getActivity(), list);
                            mListView.setAdapter(mAdapter);
                            BossActivity.accountDetailTime = Calendar.getInstance().getTimeInMillis();
                        }
                        // The cache is written even when the fragment is detached, so the next
                        // cached-list read gets the latest first page for the current filter.
                        Hawk.put(KeyTag.getAccountDetail, list);
                    } else if (code == 1001 || code == 1002 || code == 1003) {
                        // token无效
                        if (getActivity() != null) {
                            ((BossActivity) getActivity()).jumpToLogin();
                        }
                    } else if (code == 2010) {
                        // 未填写资料
                        if (isAdded()) {
                            // Without a user id in the response nothing happens here apart from
                            // the spinner stop below.
                            int uid = response.optInt("user_id", -1);
                            if (-1 != uid) {
                                ((BossActivity) getActivity()).jumpToFillInfo(uid);
                            }
                        }
                    } else {
                        if (!msg.equals("")) {
                            Log.e("AccountDetail+refresh：", msg);
                        }
                        if (isAdded()) {
                            CustomToast.showToast(getActivity(), "刷新列表失败", 1000);
                        }
                    }
                    // Sent after every branch, including the login and fill-info jumps, so the
                    // refresh spinner ends whatever the code was.
                    mHandler.sendEmptyMessage(3);
                }
            };
        }

        if (load == null) {
            load = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    int code = response.optInt("code", -1);
                    if (code == 0) {
                        JSONArray data = response.optJSONArray("data");
                        // An empty page marks the end: the footer shows the end text and stops
                        // responding to taps, and the page counter stays at the empty page's
                        // number.
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.optJSONObject(i);
                                if (obj != null) {
                                    AccountDetailItem item = ParseObj.getAccountDetailItem(obj);
                                    list.add(item);
                                }
                            }
                        } else {
                            textMore.setText("到底啦，试试下拉刷新吧！");
                            textMore.setClickable(false);
                        }

                        // In both the data and the empty case, loading ends and the footer returns
                        // to its text.
                        mRefreshLayout.setLoading(false);
                        mAdapter.notifyDataSetChanged();
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else if (code == 1001 || code == 1002 || code == 1003) {
                        // token无效
                        if (getActivity() != null) {
                            ((BossActivity) getActivity()).jumpToLogin();
                        }
                    } else {
                        if (isAdded()) {
                            CustomToast.showToast(getActivity(), "加载失败，稍候重试", 1000);
                        }
                        // Rolls back the page raised by loadData so that a retry asks for the same
                        // page.
                        page--;
                        mRefreshLayout.setLoading(false);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };
        }

    }

    /**
     * Sets up one drop-down column whose four rows map to no filter, 7, 15 and 30 days back from
     * now. Picking a row rewrites startDate and endDate and refreshes from page one.
     */
    public void initDropDownMenu() {
        String periods[] = {"全部记录", "近一周", "近半个月", "近一个月"};

        //初始化显示的文本内容
        String title[] = {"全部记录"};
        mDropDownMenu.setmMenuCount(1);//几个menu
        mDropDownMenu.setmShowCount(5);//后面是下拉的list显示的几个item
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
        mDropDownMenu.setDefaultMenuTitle(title);
        mDropDownMenu.setShowDivider(false);
        mDropDownMenu.setmMenuListBackColor(ContextCompat.getColor(getActivity(), R.color.white));
        mDropDownMenu.setmMenuListSelectorRes(R.color.change_pass_blue);
        mDropDownMenu.setmArrowMarginTitle(20);

        mDropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View listview, int rowIndex, int columnIndex) {
                Log.e("MainActivity", "select " + columnIndex + " column and " + rowIndex + " row");
                Calendar end = Calendar.getInstance();
                Calendar start = Calendar.getInstance();
                // Month and day are not zero-padded, so the third month's fifth day comes out as
                // the year followed by -3-5.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
                Map<String, String> params = new HashMap<>();
                params.put("token", KeepSession.getToken(getActivity()));
                switch (rowIndex) {
                    case 0:
                        endDate = "";
                        startDate = "";
                        break;
                    case 1:
                        // The end is now and the start is the same moment moved back by
                        // Calendar.add, which carries into earlier months and years: 7 days back
                        // from the 3rd lands in the previous month.
                        endDate = dateFormat.format(end.getTime());
                        // 近一周
                        start.add(Calendar.DATE, -7);
                        startDate = dateFormat.format(start.getTime());
                        break;
                    case 2:
                        endDate = dateFormat.format(end.getTime());
                        // 近半个月
                        start.add(Calendar.DATE, -15);
                        startDate = dateFormat.format(start.getTime());
                        break;
                    case 3:
                        endDate = dateFormat.format(end.getTime());
                        // 近一个月
                        start.add(Calendar.DATE, -30);
                        startDate = dateFormat.format(start.getTime());
                        break;
                }
                refreshData();
            }
        });
        List<String[]> items = new ArrayList<>();
        items.add(periods);
        mDropDownMenu.setmMenuItems(items);
        mDropDownMenu.setIsDebug(false);
    }

    /**
     * Only the charge button registers this fragment as its click listener, so any click that
     * reaches here opens the charge screen.
     */
    @Override
    public void onClick(View view) {
        startActivity(new Intent(getActivity(), ChargeMoneyActivity.class));
    }

    /**
     * The balance is shown only when it is above -1 and the owed amount only when it is below
     * 9999999; otherwise the text view keeps its earlier text. The owed amount is shown negated,
     * so 250 appears as -250.
     */
    private void setView(AccountInfo item) {
        double balance = item.getBalance();
        if (balance > -1) {
            mBalance.setText(String.valueOf(balance));
        }
        int outmoney = item.getOutmoney();
        if (outmoney < 9999999) {
            mOutMoney.setText(String.valueOf(outmoney * (-1)));
        }
    }

    /**
     * Runs updateUi on each return to the fragment, so the cache is shown again and stale data is
     * fetched again.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

    /**
     * Reads the cached detail list from Hawk off the main thread and then copies it into the list
     * the adapter holds.
     */
    class jsonToListAsync extends AsyncTask<Void, Void, List<AccountDetailItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AccountDetailItem> doInBackground(Void... params) {
            return Hawk.get(KeyTag.getAccountDetail);
        }

        @Override
        protected void onPostExecute(List<AccountDetailItem> templist) {
            super.onPostExecute(templist);
            // A missing cache leaves the list and isFirstListLoad untouched, so the next updateUi
            // tries the read again.
            if (templist != null) {
                // keep the list instance the adapter already holds
                list.clear(); list.addAll(templist);
                isFirstListLoad = false;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * initListener creates the success listeners once. The error listeners are replaced on each
     * request by the method that sends it.
     */
    Response.Listener<JSONObject> accountLoad;
    Response.ErrorListener accountErrorListener;

    Response.Listener<JSONObject> refresh;
    Response.ErrorListener errorListener;

    Response.Listener<JSONObject> load;
    Response.ErrorListener loadErrorListener;
}
