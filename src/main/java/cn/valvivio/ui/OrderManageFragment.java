/*
 * Shows the user's order records in an expandable list with swipe-to-refresh, a "load more" footer
 * and a one-column drop-down that picks a date range. On first show it fills the list from the
 * Hawk cache in a background task, and refreshes from the server only when the last successful
 * refresh is missing or more than 30 minutes older than this fragment's first view. A refresh
 * rebuilds the list from page 1, re-caches it and installs a new adapter; a load appends the next
 * page through PageIndex. Both go through Volley listeners built once in initListener, and the
 * shared handler message 3 resets the refresh spinners and footer after each refresh.
 */
package cn.valvivio.ui;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valvivio.dean.secondManager.OrderAdapter;
import cn.valvivio.dean.secondManager.OrderItem;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.KeyTag;
import cn.valvivio.utils.ParseObj;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.MyExpandableListView;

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

public class OrderManageFragment extends Fragment implements OrderAdapter.CallBack, OrderAdapter.OnListRefreshListener,
        View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it is shared by every instance: once any instance reads a non-null cached list,
     * later view creations skip the cache read.
     */
    private static boolean isFirstLoad = true;
    /**
     * Read once when the class loads; refresh and load both post to this same address and differ
     * only in their parameters.
     */
    private static String URL = ServerInfo.getOrderListUrl();
    private String mParam1;
    private String mParam2;
    private Activity mActivity;
    private MyExpandableListView mListView;
    private OrderAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRefreshLayout mEmptyViewContainer;
    private TextView mEmptyView;
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * The same list object is handed to every OrderAdapter, so clearing or filling it in place is
     * what the adapter shows after notifyDataSetChanged.
     */
    private List<OrderItem> list;
    /**
     * Page last requested by a load; set to 1 by each refresh and stepped by loadData and its
     * failure paths.
     */
    private int PageIndex;
    /**
     * Empty string means no date filter; the filter is sent only when both dates are non-empty.
     */
    private String endDate;
    private String startDate;
    Response.Listener<JSONObject> refresh;
    Response.Listener<JSONObject> load;
    Response.ErrorListener refreshErrorListener;
    Response.ErrorListener loadErrorListener;
    private DropDownMenu mDropDownMenu;
    private TextView mCityBtn;
    /**
     * Set once per fragment instance and stored into AppController.orderTime on a successful
     * refresh, so the staleness check in updateUi compares against this instant, not the current
     * time.
     */
    private Calendar firstViewTime;
    /**
     * Runs on the main thread, so the error and response listeners can post message 3 to restore
     * the spinners and footer whatever path they took.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    mRefreshLayout.setRefreshing(false);
                    mEmptyViewContainer.setRefreshing(false);
                    // Re-enables the footer, which the load listener makes unclickable once a page
                    // comes back empty; a refresh therefore allows loading again.
                    textMore.setClickable(true);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stores both strings in the argument bundle so they survive the fragment being recreated by
     * the system; onCreate reads them back.
     */
    public static OrderManageFragment newInstance(String param1, String param2) {
        OrderManageFragment fragment = new OrderManageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public OrderManageFragment() {
        // Required empty public constructor
    }

    private View footerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment can outlive its view, so the list, dates and firstViewTime are set up
        // only on the first view creation. This keeps loaded rows and the chosen date range across
        // view recreation.
        if (list == null) {
            firstViewTime = Calendar.getInstance();
            list = new ArrayList<OrderItem>();
            startDate = "";
            endDate = "";
        }
        initListener();
        View rootView = inflater.inflate(R.layout.fragment_order_manage, container, false);
        mDropDownMenu = rootView.findViewById(R.id.menu);
        mRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mEmptyViewContainer = rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
        mEmptyView = rootView.findViewById(R.id.emptyView);
        mListView = rootView.findViewById(R.id.lvExclusive);
        setSwipeRefreshLayout();
        setEmptySwipeRefreshLayout();
        setListView();
        mCityBtn = rootView.findViewById(R.id.cityBtn);
        mCityBtn.setText("购买记录");
        initDropDownMenu();
        updateUi();
        return rootView;
    }

    /**
     * The cache read and the network refresh can both start here; the cache fills the list quickly
     * while the refresh replaces it when the server answers.
     */
    private void updateUi() {
        if (isFirstLoad) {
            new jsonToListAsync().execute();
        }
        // Example: orderTime 0 means no refresh has ever succeeded, so one starts. Otherwise the
        // gap in minutes uses integer division, so 30 min 59 s gives 30, which is not above 30,
        // and no refresh runs; 31 minutes does refresh.
        if (AppController.orderTime == 0 ||
                (firstViewTime.getTimeInMillis() - AppController.orderTime) / (1000 * 60) > 30) {
            refreshData();
        }
    }

    /**
     * Builds the footer and adapter; the footer text doubles as a "load more" button alongside the
     * list's own scroll-to-bottom load callback.
     */
    private void setListView() {
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so groups do not expand by themselves.
                // Expanding goes through onExpandClick, which keeps only one group open.
                return true;// 拦截分组点击，不自动展开
            }
        });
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
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers to appear.
        mListView.addFooterView(footerLayout);
        mListView.setOnLoadListener(new MyExpandableListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData();
            }
        });
        mAdapter = new OrderAdapter(getActivity(), list, this, this);
        mListView.setAdapter(mAdapter);
    }

    private void setSwipeRefreshLayout() {
        mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void setEmptySwipeRefreshLayout() {
        mEmptyViewContainer.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // The list shows this second refresh container when it has no rows, so pull-to-refresh
        // still works on an empty list.
        mListView.setEmptyView(mEmptyViewContainer);
    }

    /**
     * Starts a page-1 reload with the current date filter; the response is handled by the refresh
     * listener built in initListener.
     */
    private void refreshData() {
        // Posted to the view's message queue so the spinner is turned on after the current view
        // setup has finished, as it can be called while onCreateView is still running.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        PageIndex = 1;
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(getActivity()));
        if (!"".equals(startDate) && !"".equals(endDate)) {
            params.put("StartTime", startDate);
            params.put("EndTime", endDate);
        }
        // Rebuilt on each refresh; it stops the spinners through message 3 and shows a
        // server-error or a connection-error toast depending on the Volley error type.
        refreshErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mHandler.sendEmptyMessage(3);
                if (error instanceof ServerError) {
                    // isAdded guards the toast because the answer can arrive after the fragment
                    // has left its activity.
                    if (isAdded())
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                } else {
                    if (isAdded())
                        CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                }
            }
        };
        APIManager.createRequest(getActivity(), "SecondaryMyFragment", URL, params, refresh, refreshErrorListener);
    }

    /**
     * Requests the next page with the same token and date filter as refresh; results are appended
     * by the load listener.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(getActivity()));
        // Incremented before it is sent, so after a refresh the first load asks for page 2, then
        // 3, and so on. A failed page sets it back, so a retry asks for the same page.
        PageIndex++;
        params.put("PageIndex", String.valueOf(PageIndex));
        if (!"".equals(startDate) && !"".equals(endDate)) {
            params.put("StartTime", startDate);
            params.put("EndTime", endDate);
        }
        loadErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                PageIndex--;
                if (error instanceof ServerError) {
                    if (isAdded())
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                } else {
                    if (isAdded())
                        CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                }
                mListView.setLoading(false);
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        };
        APIManager.createRequest(getActivity(), "SecondaryMyFragment", URL, params, load, loadErrorListener);
        // The footer switches to the progress bar right after the request is queued; both the
        // success and error paths switch it back.
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each listener is created only once per fragment instance and reads the view fields at call
     * time, so after a view is recreated they act on the current views.
     */
    public void initListener() {
        if (refresh == null) {
            refresh = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Any successful refresh response resets paging, even if it carried an error
                    // code.
                    PageIndex = 1;
                    Log.e("response我的甩单", response.toString());
                    int code = response.optInt("code", -1);
                    String msg = response.optString("msg");
                    switch (code) {
                        case 0:
                            JSONArray data = response.optJSONArray("data");
                            // Cleared before parsing so the list holds only the first page; an
                            // empty or missing data array leaves the list empty and the empty view
                            // shows.
                            list.clear();
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.optJSONObject(i);
                                    if (obj != null) {
                                        OrderItem item = ParseObj.getOrderItem(obj);
                                        list.add(item);
                                    }
                                }
                                textMore.setText(R.string.refresh_data);
                            }
                            // The cache is written even when the fragment is detached, so the next
                            // cache read sees the newest rows.
                            Hawk.put(KeyTag.getOrder, list);
                            if (isAdded()) {
                                // A new adapter is set instead of notifying the old one, which
                                // also collapses any open groups and resets the list's scroll.
                                mAdapter = new OrderAdapter(getActivity(), list, OrderManageFragment.this, OrderManageFragment.this);
                                mListView.setAdapter(mAdapter);
                                // Only stored while attached, so a detached response does not
                                // count as a fresh refresh for the 30-minute check.
                                AppController.orderTime = firstViewTime.getTimeInMillis();
                            }
                            break;
                        // These three codes all send the user to the login screen.
                        case 1001:
                        case 1002:
                        case 1003:
                            jumpToLogin();
                            break;
                        case 2010:
                            if (isAdded())
                                CustomToast.showToast(getActivity(), "您还未申请认证或认证暂未通过", 1000);
                            break;
                        default:
                            if (!msg.equals(""))
                                Log.e("我的甩单刷新失败：", msg);
                            if (isAdded())
                                CustomToast.showToast(getActivity(), "刷新列表失败", 1000);
                            break;
                    }
                    // Sent on every code, including the login jump, so the spinners never stay on
                    // after a response.
                    mHandler.sendEmptyMessage(3);
                }
            };
        }
        if (load == null) {
            load = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response上拉", response.toString());
                    int code = response.optInt("code", -1);
                    response.optString("msg");
                    switch (code) {
                        case 0:
                            JSONArray data = response.optJSONArray("data");
                            // An empty page marks the end: the footer shows the bottom text and
                            // stops accepting clicks until a refresh re-enables it.
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.optJSONObject(i);
                                    if (obj != null) {
                                        OrderItem item = ParseObj.getOrderItem(obj);
                                        list.add(item);
                                    }
                                }
                            } else {
                                textMore.setText(R.string.load_bottom_text);
                                textMore.setClickable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 1001:
                        case 1002:
                        case 1003:
                            jumpToLogin();
                            break;
                        default:
                            // Undoes the step in loadData so the next attempt asks for the same
                            // page again.
                            PageIndex--;
                            if (mActivity != null)
                                CustomToast.showToast(mActivity, "加载失败，稍候重试", 1000);
                            break;
                    }
                    // Tells the list the load finished, so its scroll-to-bottom trigger can fire
                    // again.
                    mListView.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            };
        }
    }

    /**
     * Does nothing while detached; otherwise it clears the BossActivity time, opens the login
     * screen and closes the host activity so back does not return here.
     */
    private void jumpToLogin() {
        if(mActivity!=null){
            BossActivity.cleanTime();
            startActivity(new Intent(mActivity, LoginActivity.class));
            mActivity.finish();
        }
    }

    /**
     * Configures a single menu column whose four rows set the date range, then reloads from page 1
     * through refreshData.
     */
    public void initDropDownMenu() {
        String[] allItems = {"全部记录", "近一周", "近半个月", "近一个月"};// 得到菜单数据
        String[] defaultTitles = {"全部记录"};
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
        mDropDownMenu.setDefaultMenuTitle(defaultTitles);
        mDropDownMenu.setShowDivider(false); // 设置分割线
        mDropDownMenu.setmMenuListBackColor(ContextCompat.getColor(mActivity, R.color.white));
        mDropDownMenu.setmMenuListSelectorRes(R.color.change_pass_blue);
        mDropDownMenu.setmArrowMarginTitle(20);
        //设值监听器
        mDropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View listview, int RowIndex, int ColumnIndex) {
                Log.e("MainActivity", "select " + ColumnIndex + " column and " + RowIndex + " row");
                Calendar end = Calendar.getInstance();
                Calendar start = Calendar.getInstance();
                // Month and day are not zero-padded in this pattern; the same format is used for
                // both ends of the range.
                SimpleDateFormat stf = new SimpleDateFormat("yyyy-M-d");
                Map<String, String> params = new HashMap<>();
                params.put("token", KeepSession.getToken(getActivity()));
                // Row 0 clears both dates, so no filter is sent; rows 1, 2 and 3 end today and
                // start 7, 15 and 30 days back. Any other row leaves the previous range unchanged
                // but still refreshes.
                switch (RowIndex) {
                    case 0:
                        endDate = "";
                        startDate = "";
                        break;
                    case 1:
                        endDate = stf.format(end.getTime());
                        start.add(Calendar.DATE, -7);
                        startDate = stf.format(start.getTime());
                        break;
                    case 2:
                        endDate = stf.format(end.getTime());
                        start.add(Calendar.DATE, -15);
                        startDate = stf.format(start.getTime());
                        break;
                    case 3:
                        endDate = stf.format(end.getTime());
                        start.add(Calendar.DATE, -30);
                        startDate = stf.format(start.getTime());
                        break;
                    default:
                        break;
                }
                refreshData();
            }
        });

        List<String[]> items = new ArrayList<String[]>();
        items.add(allItems);
        mDropDownMenu.setmMenuItems(items);
        mDropDownMenu.setIsDebug(false);
    }

    @Override
    public void listRefresh() {
        mAdapter.notifyDataSetChanged();
        Hawk.put(KeyTag.getOrder, list);
    }

    /**
     * 展开/折叠列表
     */
    public void expandGroup(int groupPosition) {
        if (mListView.isGroupExpanded(groupPosition)) {
            mListView.collapseGroup(groupPosition);
        } else {
            mListView.expandGroup(groupPosition);
        }
    }

    @Override
    public void onExpandClick(int groupPosition) {
        expandGroup(groupPosition);
        int len = mAdapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                mListView.collapseGroup(i);
            }
        }
        mListView.setSelectedGroup(groupPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the listeners and the drop-down colours, which need a context that stays
        // reachable after the fragment is attached.
        mActivity = getActivity();
    }

    /**
     * Reads the cached order list off the main thread; onPostExecute runs on the main thread,
     * where the shared list can be changed.
     */
    class jsonToListAsync extends AsyncTask<Void, Void, List<OrderItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<OrderItem> doInBackground(Void... voids) {

            return Hawk.get(KeyTag.getOrder);
        }

        @Override
        protected void onPostExecute(List<OrderItem> templist) {
            super.onPostExecute(templist);
            if (templist != null) {
                // Replaces the contents in place so the adapter holding the same list sees the
                // cached rows. A null cache keeps isFirstLoad true, so the next view creation
                // tries the cache again.
                list.clear(); list.addAll(templist);
                isFirstLoad = false;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
