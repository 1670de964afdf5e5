/*
 * Shows the signed-in user's records as an expandable list that is paged from the server and
 * filtered by an optional date range. onCreateView creates the shared item list once, builds the
 * response listeners, wires the views and calls updateUi. updateUi loads the cached list from Hawk
 * on a background thread and starts a refresh when no refresh time is recorded or the recorded one
 * is too old. refreshData asks for the first page and its listener replaces the list, caches it
 * and rebuilds the adapter. loadData asks for the next page and its listener appends to the same
 * list. The drop-down menu sets startDate and endDate and then refreshes.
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

import cn.valvivio.dean.secondManager.SecondaryMyAdapter;
import cn.valvivio.dean.secondManager.SecondaryMyItem;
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

/**
 * The fragment serves as both the adapter's CallBack and its OnListRefreshListener, and is passed
 * to the adapter constructor in both roles. It answers through onExpandClick and listRefresh.
 */
public class SecondaryMyFragment extends Fragment implements SecondaryMyAdapter.CallBack,SecondaryMyAdapter.OnListRefreshListener,View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SecondaryMyAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private MyExpandableListView mListView;
    /**
     * The page most recently asked for. Refresh and its response set it to 1, loadData increments
     * it, and a failed load-more decrements it again.
     */
    private int PageIndex;// 当前页数
    /**
     * Static, so one flag is shared by every instance. updateUi sets it to true and a successful
     * cache load sets it to false.
     */
    private static boolean isFirstLoad = true;
    /**
     * Code 3 is the only message handled. Both the refresh response and the refresh error send it,
     * to stop both swipe indicators and give back a clickable "more" footer.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==3){
                mRefreshLayout.setRefreshing(false);
                mEmptyViewContainer.setRefreshing(false);
                textMore.setClickable(true);
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * A single list instance that is handed to every adapter built here. refresh clears and
     * refills it, load appends to it, and the cache task replaces its contents in place.
     */
    private List<SecondaryMyItem> list;
    /**
     * Static, so the address is read once, when the class is initialised, and shared by all
     * instances.
     */
    private static String URL = ServerInfo.getSecondMyUrl();
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Read from KeepSession under "own_user_id". A negative value sends the user to the login
     * screen.
     */
    private int mUserid;
    /**
     * Captured only when the list is first created, so a recreated view keeps the earlier time.
     */
    private Calendar firstViewTime;
    /**
     * The host activity. It is set in onAttach and cleared in onDetach, and the response callbacks
     * test it for null because a reply can arrive after detach.
     */
    private Activity mActivity;
    private String mParam1;
    private String mParam2;
    private TextView mCityBtn;
    private DropDownMenu mDropDownMenu;
    private SwipeRefreshLayout mEmptyViewContainer;
    private TextView mEmptyView;
    private View footerLayout;
    /**
     * An empty string means no date filter. A range is sent only when both ends are non-empty, in
     * the drop-down's yyyy-M-d form.
     */
    private String startDate;
    private String endDate;
    /**
     * Built once by initListener and reused for every request. refresh replaces the list and load
     * appends to it.
     */
    Response.Listener<JSONObject> refresh;
    Response.Listener<JSONObject> load;
    /**
     * Rebuilt on each refreshData or loadData call, before the request is created.
     */
    Response.ErrorListener refreshErrorListener;
    Response.ErrorListener loadErrorListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SecondaryMyFragment.
     */
    public static SecondaryMyFragment newInstance(String param1, String param2) {
        SecondaryMyFragment fragment = new SecondaryMyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SecondaryMyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the empty constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }
        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState){
        // list is null only on the first view creation of this instance. A later onCreateView, for
        // example on return from the back stack, keeps the items and the chosen date range.
        if(list==null){
            firstViewTime = Calendar.getInstance();
            list = new ArrayList<SecondaryMyItem>();
            startDate="";//上拉加载的时候开始时间为空
            endDate="";//上拉加载的时候结束时间为空
        }
        // Must run before any request, because refreshData and loadData pass the refresh and load
        // fields straight to APIManager.
        initListener();
            // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_secondary_my, container, false);

            mDropDownMenu = rootView.findViewById(R.id.menu);
            mRefreshLayout = rootView.findViewById(R.id.swipe_container);
            mEmptyViewContainer = rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
            mEmptyView = rootView.findViewById(R.id.emptyView);
        mListView = rootView.findViewById(R.id.lvExclusive);
        // setListView needs mListView and the list created above. setEmptySwipeRefreshLayout
        // attaches its container as the list's empty view, so mListView must already be found.
        setSwipeRefreshLayout();
        setEmptySwipeRefreshLayout();
        setListView();
        mCityBtn = rootView.findViewById(R.id.cityBtn);
        mCityBtn.setText("列表");
        // Uses mActivity for a color lookup, so it depends on onAttach having run, which the
        // lifecycle guarantees before onCreateView.
        initDropDownMenu();
        // Runs last because a refresh touches mRefreshLayout and the footer views, which only
        // exist after the steps above.
        updateUi();
            return rootView;
        }
    //每次返回Activity都执行这个代码
    private void updateUi(){
        // Runs on every view creation. The cached list fills the screen first, and a network
        // refresh follows only when the time check passes.
        isFirstLoad = true;
        new jsonToListAsync().execute();
        // Refreshes when there is no recorded refresh time or the last one is more than 30 minutes
        // older than firstViewTime. Example: a difference of 1,860,000 ms gives
        // 1860000 / 1000 / 60 = 31 minutes, so a refresh runs; 1,799,999 ms gives 29 with integer
        // division, so it does not.
        if (AppController.secondMyTime == 0 || (firstViewTime.getTimeInMillis() - AppController.secondMyTime) / 1000 / 60 > 30) {
            refreshData();
        }
    }
    private void setListView() {
        // A null indicator removes the default expand arrows on group rows.
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks so the list never expands groups on its
                // own; expansion goes only through onExpandClick.
                return true;
            }
        });

        // The footer holds the "more" text and a progress bar. Exactly one of the two is visible:
        // the text while idle, the bar while a page is loading.
        footerLayout = getActivity().getLayoutInflater().inflate(
                R.layout.listview_footer, null);
        textMore = footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout
                .findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        textMore.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        mListView.addFooterView(footerLayout);

        //加载更多
        mListView.setOnLoadListener(new MyExpandableListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData();

            }
        });
        // Built with the current mUserid, which stays at its default 0 until a refresh response or
        // the cache task reads it. A successful refresh replaces this adapter with a new one.
        mAdapter = new SecondaryMyAdapter(mActivity, list,mUserid, this,this);
        mListView.setAdapter(mAdapter);
    }
    private void setSwipeRefreshLayout() {
        // Set the color scheme of the SwipeRefreshLayout by providing 4 color
        // resource ids
        mRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green, R.color.google_red,
                R.color.google_yellow);
        // Pulling down on the list container starts a first-page refresh.
        mRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        //刷新
                        refreshData();

                    }
                });
    }

    private void setEmptySwipeRefreshLayout() {
        // Set the color scheme of the SwipeRefreshLayout by providing 4 color
        // resource ids
        mEmptyViewContainer
                .setColorSchemeResources(R.color.google_blue, R.color.google_green,
                        R.color.google_red, R.color.google_yellow);
        // The second container wraps the empty view, so pull-to-refresh still works when the list
        // has zero items.
        mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // With an empty adapter the list view hides itself and shows this container instead.
        mListView.setEmptyView(mEmptyViewContainer);
    }

    //刷新数据
    private void refreshData() {
        // The call is posted to the view's queue so the indicator starts after the layout is
        // attached. Message 3 turns it off again.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

        // No PageIndex parameter is sent on refresh, and the success handler also resets the index
        // to 1.
        PageIndex = 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", KeepSession.getToken(getActivity()));
        // Choosing "全部记录" sets both dates to empty, so no range is sent and the server returns all
        // records.
        if (!"".equals(startDate) && !("".equals(endDate))) {
            params.put("StartTime", startDate);
            params.put("EndTime", endDate);
        }
        // Any failure stops the indicators. A ServerError gets one toast and every other
        // VolleyError, such as a timeout or no connection, gets the other. The isAdded check
        // avoids a null getActivity after detach.
        refreshErrorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mHandler.sendEmptyMessage(3);
                if(error instanceof ServerError){
                    if(isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                    }
                }else{
                    if(isAdded()) {
                        CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                    }
                }
            }
        };
        APIManager.createRequest(getActivity(),"SecondaryMyFragment",URL,params,refresh,refreshErrorListener);
    }
    //加载更多
    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", KeepSession.getToken(getActivity()));
        // PageIndex is advanced before the request and set back when the load-more fails, so the
        // next attempt asks for the same page.
        PageIndex++;
        params.put("PageIndex", String.valueOf(PageIndex));
        if (!"".equals(startDate) && !("".equals(endDate))) {
            params.put("StartTime", startDate);
            params.put("EndTime", endDate);
        }
        // A failed load-more rolls the page index back and restores the footer text, so the user
        // can tap to retry.
        loadErrorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                PageIndex--;
                if(error instanceof ServerError){
                    if(isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                    }
                }else{
                    if(isAdded()) {
                        CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                    }
                }
                // Clears the list's loading state so the next load-more can run.
                mListView.setLoading(false);
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        };
        APIManager.createRequest(getActivity(),"SecondaryMyFragment",URL,params,load,loadErrorListener);
        // The footer switches to the progress bar once the request is queued. Both the success and
        // error paths of load switch it back.
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    //创建刷新和加载更多的响应监听
    public void initListener() {
        // The null checks keep the listeners across view recreation. They read list, textMore and
        // mListView when called, so they act on the newest views.
        if (refresh == null) {
            refresh = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    PageIndex = 1;
                    Log.e("response我的甩单", response.toString());
                    // A reply without a "code" yields -1 and falls to the default branch.
                    int code = response.optInt("code", -1);
                    String msg = response.optString("msg");
                    switch (code) {
                        case 0:
                            JSONArray data = response.optJSONArray("data");
                            // The list is cleared even when data is missing or empty, so an empty
                            // result empties both the screen and the cache.
                            list.clear();
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.optJSONObject(i);
                                    if (obj != null) {
                                        SecondaryMyItem item = ParseObj
                                                .getSecondaryMyItem(obj);
                                        list.add(item);
                                    }
                                }
                                // This text is set only when items came back. Clickability comes
                                // back through message 3 at the end.
                                textMore.setText(R.string.refresh_data);
                            }
                            // Cached so the next updateUi can show this list before the network
                            // replies.
                            Hawk.put(KeyTag.getSeconMy, list);
                            if (mActivity != null) {
                                mUserid = KeepSession.getInt(mActivity,
                                        "own_user_id");
                                mUserid = getUserID();
                                // A negative stored id sends the user to login; otherwise a fresh
                                // adapter takes the refreshed list.
                                if (mUserid < 0) {
                                    jumpToLogin();
                                } else {
                                    mAdapter = new SecondaryMyAdapter(mActivity,
                                            list, mUserid, SecondaryMyFragment.this,SecondaryMyFragment.this);
                                    mListView.setAdapter(mAdapter);
                                    // The refresh time recorded is firstViewTime, set once when
                                    // the list is first created, not the moment this response
                                    // arrived, so the 30-minute check in updateUi is measured from
                                    // the fragment's first view creation.
                                    AppController.secondMyTime = firstViewTime.getTimeInMillis();
                                }
                            }
                            break;
                        // These three codes all lead to the login screen.
                        case 1001:
                        case 1002:
                        case 1003:
                            if (mActivity != null) {
                                jumpToLogin();
                            }
                            break;
                        // Code 2010 shows a certification notice instead of the list.
                        case 2010:
                            if (mActivity != null) {
                                CustomToast.showToast(mActivity,
                                        "您还未申请认证或认证暂未通过", 1000);
                            }

                            break;
                        default:
                            if (!"".equals(msg)) {
                                Log.e("我的甩单刷新失败：",msg);
                            }
                            if (mActivity != null) {
                                CustomToast.showToast(mActivity, "刷新列表失败",
                                        1000);
                            }
                            break;
                    }
                    // Sent after every code, so the refresh indicators stop on any reply that
                    // reaches this listener.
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
                    String msg = response.optString("msg");
                    switch (code) {
                        case 0:
                            JSONArray data = response.optJSONArray("data");
                            // An empty page marks the end of the data. The footer shows the bottom
                            // text and stops taking taps until the next refresh response makes it
                            // clickable again.
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.optJSONObject(i);
                                    if (obj != null) {
                                        SecondaryMyItem item = ParseObj.getSecondaryMyItem(obj);
                                        list.add(item);
                                    }
                                }
                            } else {
                                textMore.setText(R.string.load_bottom_text);
                                textMore.setClickable(false);
                            }

                            // A plain notify is enough because the adapter holds this same list
                            // instance.
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 1001:
                        case 1002:
                        case 1003:

                            if (mActivity != null) {
                                jumpToLogin();
                            }
                            break;
                        default:
                            // Other codes roll the page index back so a retry asks for the same
                            // page.
                            PageIndex--;
                            if (!"".equals(msg)) {
                                Log.e("SecondaryMyFragment加载", msg);
                            }
                            if (mActivity != null) {
                                CustomToast.showToast(mActivity, "加载失败，稍候重试",
                                        1000);
                            }
                            break;
                    }
                    // Runs for every code, so the footer always returns to its text state.
                    mListView.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            };
        }

    }

    public void initDropDownMenu() {
        String allItems[] = {"全部记录", "近一周", "近半个月", "近一个月"};
        String defaultTitles[] = {"全部记录"};
        int mMenutitleTextSize = 15;
        int mMenuTitleTextColor = Color.parseColor("#A9A9A9");
        int mMenuListTextSize = 15;
        int mMenuListTextColor = Color.BLACK;
        int mMenuBackColor = Color.parseColor("#FFFFFF");
        int mMenuPressedBackColor = Color.WHITE;
        int mMenuPressedTitleTextColor = Color.BLACK;
        int mCheckIcon = R.drawable.ico_make;
        int mUpArrow = R.drawable.arrow_up;
        int mDownArrow = R.drawable.arrow_down;
        // One column, with up to five rows visible when the menu is open.
        mDropDownMenu.setmMenuCount(1);
        mDropDownMenu.setmShowCount(5);
        mDropDownMenu.setShowCheck(true);
        mDropDownMenu.setmMenuTitleTextSize(mMenutitleTextSize);
        mDropDownMenu.setmMenuTitleTextColor(mMenuTitleTextColor);
        mDropDownMenu.setmMenuListTextSize(mMenuListTextSize);
        mDropDownMenu.setmMenuListTextColor(mMenuListTextColor);
        mDropDownMenu.setmMenuBackColor(mMenuBackColor);
        mDropDownMenu.setmMenuPressedBackColor(mMenuPressedBackColor);
        mDropDownMenu.setmMenuPressedTitleTextColor(mMenuPressedTitleTextColor);
        mDropDownMenu.setmCheckIcon(mCheckIcon);
        mDropDownMenu.setmUpArrow(mUpArrow);
        mDropDownMenu.setmDownArrow(mDownArrow);
        mDropDownMenu.setDefaultMenuTitle(defaultTitles);
        mDropDownMenu.setShowDivider(false);
        mDropDownMenu.setmMenuListBackColor(ContextCompat.getColor(mActivity,R.color.white));
        mDropDownMenu.setmMenuListSelectorRes(R.color.change_pass_blue);
        mDropDownMenu.setmArrowMarginTitle(20);

        mDropDownMenu
                .setMenuSelectedListener(new OnMenuSelectedListener() {
                    @Override
                    public void onSelected(View listview, int RowIndex,
                                           int ColumnIndex) {

                        Log.e("MainActivity", "select " + ColumnIndex
                                + " column and " + RowIndex + " row");

                        // end is the current time. start is moved back by the chosen number of
                        // days, and Calendar.add rolls across month boundaries: the 3rd minus 7
                        // days lands on a day near the end of the previous month.
                        Calendar end = Calendar.getInstance();
                        Calendar start = Calendar.getInstance();
                        // The pattern yyyy-M-d writes month and day without leading zeros, so
                        // March 5 becomes "-3-5" after the year.
                        SimpleDateFormat stf = new SimpleDateFormat("yyyy-M-d");

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", KeepSession.getToken(getActivity()));
                        // Rows 0 to 3 map to no range, 7, 15 and 30 days back. Any other index
                        // leaves the previous range in place.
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
                        }
                        // Reloads the first page with the new range. Later load-more requests keep
                        // this same range.
                        refreshData();
                    }
                });
        // The menu takes one string array per column, so the single array fills the single column.
        List<String[]> items = new ArrayList<String[]>();
        items.add(allItems);
        mDropDownMenu.setmMenuItems(items);
        mDropDownMenu.setIsDebug(false);
    }

    @Override
    public void listRefresh() {
        // The adapter calls this after it changes items. The list is redrawn and rewritten to
        // Hawk, so the cache matches what is shown.
        mAdapter.notifyDataSetChanged();
        Hawk.put(KeyTag.getSeconMy, list);
    }

    public void expandGroup(int groupPosition) {
        // Toggles the group: an expanded group collapses and a collapsed group expands.
        if (mListView.isGroupExpanded(groupPosition)) {
            mListView.collapseGroup(groupPosition);
        } else {
            mListView.expandGroup(groupPosition);
        }
    }
    @Override
    public void onExpandClick(int groupPosition) {
        expandGroup(groupPosition);
        // Keeps at most one group open. With three groups and group 0 open, clicking group 1
        // expands 1, then the loop collapses 0 and 2.
        int len = mAdapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition)
                mListView.collapseGroup(i);
        }
        // Scrolls the list so the clicked group is brought into view.
        mListView.setSelectedGroup(groupPosition);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDetach() {
        // Cleared so network callbacks that arrive later skip the toasts and the navigation.
        mActivity = null;
        super.onDetach();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity. Any other Context would throw
        // ClassCastException here.
        mActivity= (Activity) context;
    }

    /**
     * Needs mActivity to be non-null. Callers treat a negative result as no signed-in user.
     */
    private int getUserID() {
        return KeepSession.getInt(mActivity, "own_user_id");
    }
    /**
     * Clears the stored time through BossActivity, opens the login screen and finishes the host
     * activity. It needs mActivity to be non-null, which callers check.
     */
    private void jumpToLogin() {
        BossActivity.cleanTime();
        startActivity(new Intent(mActivity, LoginActivity.class));
        // Finishing the host removes it from the back stack, so pressing back on the login screen
        // does not return here.
        mActivity.finish();
    }
    //异步将辅助数据转化为list,更新ui
    class jsonToListAsync extends AsyncTask<Void, Void, List<SecondaryMyItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<SecondaryMyItem> doInBackground(Void... params) {
            // Reads the cached list off the main thread. Hawk returns null when nothing is stored
            // under the key.
            return Hawk.get(KeyTag.getSeconMy);
        }

        @Override
        protected void onPostExecute(List<SecondaryMyItem> templist) {
            super.onPostExecute(templist);
            // The task can finish after the fragment is detached, and getUserID needs mActivity,
            // so the result is dropped unless the fragment is still added.
            if(templist!=null && isAdded()){
                // keep the list instance the adapter already holds
                list.clear(); list.addAll(templist);
                isFirstLoad=false;
                // The same login rule as the refresh path: a negative id leaves for login,
                // otherwise the adapter redraws the restored items.
                mUserid = getUserID();
                if (mUserid < 0) {
                    jumpToLogin();
                }else{
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    }
}
