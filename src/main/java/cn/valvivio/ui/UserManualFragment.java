/*
 * Shows a paged, filterable expandable list of user records fetched from the server, with a
 * locally cached copy shown first. onCreateView builds the views and calls updateUi, which loads
 * the Hawk cache in an AsyncTask and asks the server for page 1 if the list has never been
 * refreshed or was last refreshed over 30 minutes ago. Pull-to-refresh and drop-down filter
 * changes call refreshData, which replaces the list; the footer or list-end callback calls
 * loadData, which appends the next page. Both send the three where_ filters and the token, and
 * their Volley listeners share the list, the page counter and the footer views. Both response
 * listeners end up handing control to mHandler or resetting the footer directly.
 */
package cn.valvivio.ui;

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

import cn.valvivio.dean.userManage.UserSystemAdapter;
import cn.valvivio.dean.userManage.UserSystemItem;
import cn.valvivio.utils.APIManager;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManualFragment extends Fragment implements
       UserSystemAdapter.OnListRefreshListener, UserSystemAdapter.CallBack{
    private static boolean isFirstLoad = true;
    /**
     * Last page merged into the list. A refresh resets it to 1 without sending it, and loadData
     * increments it before sending, so the first load-more asks for page 2.
     */
    private int page;
    private MyExpandableListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRefreshLayout mEmptyViewContainer;
    private TextView mEmptyView;
    private DropDownMenu mDropDownMenu;
    private UserSystemAdapter mAdapter;
    /**
     * Static, so the URL is read once when the class is loaded and shared by every instance.
     */
    private static String URL = ServerInfo.getUserManualUrl();
    private List<UserSystemItem> list;
    private View footerLayout;
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Filter codes sent with every request. They start at 0, -3 and -3 for the "all" rows and are
     * changed only by the drop-down menu.
     */
    private int where_cat;
    private int where_credit;
    private int where_state;
    /**
     * Response listeners are built once per instance by initListener and reused across view
     * recreation. They read the view fields at call time, so they always update the current views.
     */
    Response.Listener<JSONObject> refresh;
    Response.Listener<JSONObject> load;
    Response.ErrorListener errorListener;
    Response.ErrorListener loadErrorListener;
    /**
     * Message 3 marks the end of a refresh: it stops the spinners on both swipe layouts and
     * restores the footer to a clickable "more" text. Any other message is ignored.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 3:
                    mRefreshLayout.setRefreshing(false);
                    mEmptyViewContainer.setRefreshing(false);
                    textMore.setClickable(true);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Manual+createView", "执行了");
        // The list is null only the first time the view is created. When the view is recreated on
        // the same instance, the list and the chosen filters are kept.
        if(list == null){
            list = new ArrayList<>();
            where_cat = 0;
            where_credit =  -3;
            where_state = -3;
        }
        // Must run before updateUi, because refreshData and loadData pass the refresh and load
        // fields to the request and would pass null without it.
        initListener();
        View rootView = inflater.inflate(R.layout.fragment_user_manual, container, false);
        mDropDownMenu = rootView.findViewById(R.id.menu);
        initDropDownMenu();
        mRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mEmptyViewContainer = rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
        mEmptyView = rootView.findViewById(R.id.emptyView);
        mListView = rootView.findViewById(R.id.menuLV);
        setSwipeRefreshLayout();
        setEmptySwipeRefreshLayout();
        setListView();
        // Runs last because it uses the adapter, list view and empty view that the calls above set
        // up.
        updateUi();
        return rootView;
    }

    /**
     * Shows the cache first, then decides whether to hit the server. A userManualTime of 0 means
     * no successful refresh has stored a time yet, so the list is always fetched in that case.
     */
    private void updateUi() {
        isFirstLoad = true;
        new jsonToListAsync().execute();
        if (0 == BossActivity.userManualTime) {
            refreshData();
        } else {
            // Age check in minutes: (now − last refresh) / 1000 / 60. For example, 1,860,000 ms
            // gives 31, which is over 30, so the list refreshes.
            if ((Calendar.getInstance().getTimeInMillis() - BossActivity.userManualTime) / 1000 / 60 > 30) {
                refreshData();
            }
        }
    }

    /**
     * Footer, load-more callback and adapter are wired here. The adapter is given the shared list,
     * so later changes to that list only need notifyDataSetChanged.
     */
    private void setListView(){
        mListView.setGroupIndicator(null);
        footerLayout = getActivity().getLayoutInflater().inflate(
                R.layout.listview_footer, null);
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
        // The footer is both a tap target and a status line: loadData swaps its text for a
        // progress bar, and the listeners swap back.
        mListView.addFooterView(footerLayout);// 设置listview的脚布局
        // MyExpandableListView calls this when it wants more rows, and setLoading(false) in the
        // load listeners ends that state.
        mListView.setOnLoadListener(new MyExpandableListView.OnLoadListener() {
            @Override
            public void onLoad() {
              loadData();
            }
        });
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the header tap, so groups do not toggle on their own.
                // Expansion goes through onExpandClick instead.
                return true;
            }
        });
        // Passing this twice registers the fragment for both the list-refresh and the expand-click
        // callbacks.
        mAdapter = new UserSystemAdapter(getActivity(), list,this,this);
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

    /**
     * Both swipe layouts call refreshData, so pulling down works whether the list or the empty
     * view is showing.
     */
    private void setEmptySwipeRefreshLayout(){
        mEmptyViewContainer.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // ExpandableListView shows this container instead of the list whenever the adapter reports
        // no groups.
        mListView.setEmptyView(mEmptyViewContainer);
    }



    /**
     * Reloads page 1 with the current filters and replaces the whole list through the refresh
     * listener.
     */
    private void refreshData(){
        if (mRefreshLayout != null) {
            // Posted rather than called directly so the spinner is set from the view's queue,
            // which also works when called from onCreateView before the layout is shown.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);// 开始刷新，设置当前为刷新状态
                }
            });
        }
        // No page parameter is sent here, so the server's default page is taken to be page 1.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(getActivity()));
        params.put("where_cat",  String.valueOf(where_cat));
        params.put("where_credit",  String.valueOf(where_credit));
        params.put("where_state",  String.valueOf(where_state));
        // A new error listener is made on each call. The isAdded checks skip the toast when the
        // fragment is detached and getActivity could return null.
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error instanceof ServerError) {
                    if (isAdded())
                    CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                } else {
                    if (isAdded())
                    CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                }
                // Errors end the refresh the same way a response does, so the spinners never stay
                // on after a failure.
                mHandler.sendEmptyMessage(3);
            }
        };
        APIManager.createRequest(getActivity(), "UserManual", URL, params, refresh,errorListener);
    }

    /**
     * Appends the next page. For example, with page 1 the request sends page=2; a failure or an
     * unknown code brings page back to 1.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(getActivity()));
        params.put("where_cat",  String.valueOf(where_cat));
        params.put("where_credit",  String.valueOf(where_credit));
        params.put("where_state",  String.valueOf(where_state));
        page++;
        params.put("page", String.valueOf(page));
        Log.e("page", String.valueOf(page));
        loadErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error instanceof ServerError) {
                    textMore.setText("服务器暂无法访问,请稍候重试");
                }else {
                    textMore.setText("无法连接服务器,请稍候重试");
                }
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The failed page is asked for again by the next load.
                page--;
                mListView.setLoading(false);
            }
        };
        // The footer is switched to the progress bar after the request is queued. The response
        // listener or loadErrorListener switches it back.
        APIManager.createRequest(getActivity(), "UserManual", URL, params, load, loadErrorListener);
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the two response listeners only when still null, so a recreated view reuses the same
     * listener objects.
     */
    public void initListener() {
        if (refresh == null){
            refresh = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Resets the counter so the next load-more asks for page 2 after any refresh.
                    page = 1;
                    Log.e("response人工刷新", response.toString());
                    // A missing code gives -1 and falls to the default branch with the failure
                    // toast.
                    int code = response.optInt("code", -1);
                    switch (code) {
                        case 0:
                            JSONArray data = response.optJSONArray("data");
                            // Cleared before parsing, so a successful empty answer leaves the list
                            // empty and shows the empty view text.
                            list.clear();
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.optJSONObject(i);
                                    if (obj != null) {
                                        UserSystemItem item = ParseObj.getUserSystemItem(obj);
                                        list.add(item);
                                    }
                                }
                                // Resets the footer text, which a failed load or the last page may
                                // have replaced.
                                textMore.setText(R.string.refresh_data);
                            } else {
                                mEmptyView.setText("您还未购买过产品，赶紧去购买吧！");
                            }
                            // A new adapter is set only while attached. The refresh time is stored
                            // only here, so the 30-minute check counts from the last refresh that
                            // actually succeeded.
                            if(isAdded()) {
                                mAdapter = new UserSystemAdapter(getActivity(), list, UserManualFragment.this,UserManualFragment.this);
                                mListView.setAdapter(mAdapter);
                                BossActivity.userManualTime = Calendar.getInstance().getTimeInMillis();
                            }
                            // Saves the list to Hawk even when detached, so the next updateUi
                            // shows the latest rows from the cache.
                            Hawk.put(KeyTag.getUserManual, list);
                            break;
                        // Codes 1001 to 1003 send the user to the login screen.
                        case 1001:
                        case 1002:
                        case 1003:
                            if(isAdded()) {
                                ((BossActivity) getActivity()).jumpToLogin();
                            }
                            break;
                        // Code 2010 opens the fill-info screen, but only when the response carries
                        // a user_id; a missing one gives -1 and nothing happens.
                        case 2010:
                            if(isAdded()) {
                                int uid = response.optInt("user_id", -1);
                                if (-1 != uid) {
                                    ((BossActivity) getActivity()).jumpToFillInfo(uid);
                                }
                            }
                            break;
                        default:
                            if(isAdded()) {
                                CustomToast.showToast(getActivity(), "刷新列表失败", 1000);
                            }
                            break;
                    }
                    // Sent for every code, so the spinners stop and the footer becomes clickable
                    // again even after a redirect or failure.
                    mHandler.sendEmptyMessage(3);
                }
            };
        }
        if (load == null){
            load = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response人工加载更多", response.toString());
                    int code = response.optInt("code", -1);
                    switch (code) {
                        case 0:
                            JSONArray data = response.optJSONArray("data");
                            // Items are appended to the list the adapter already holds, so
                            // notifyDataSetChanged below is enough to show them.
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.optJSONObject(i);
                                    if (obj != null) {
                                        UserSystemItem item = ParseObj.getUserSystemItem(obj);
                                        list.add(item);
                                    }
                                }
                            } else {
                                // An empty page means the end was reached: the footer shows the
                                // bottom text and stops taking taps until a refresh sends message
                                // 3.
                                textMore.setText(R.string.load_bottom_text);
                                textMore.setClickable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 1001:
                        case 1002:
                        case 1003:
                            if(isAdded()) {
                                ((BossActivity) getActivity()).jumpToLogin();
                            }
                            break;
                        case 2010:
                            if(isAdded()) {
                                int uid = response.optInt("user_id", -1);
                                if (-1 != uid) {
                                    ((BossActivity) getActivity()).jumpToFillInfo(uid);
                                }
                            }
                            break;
                        default:
                            // Undoes the increment from loadData so the same page is asked for
                            // next time, just as the error listener does.
                            page--;
                            if(isAdded()) {
                                CustomToast.showToast(getActivity(), "加载失败，稍候重试", 1000);
                            }
                            break;
                    }
                    // Done for every code, so the list leaves its loading state and the progress
                    // bar is hidden whatever the outcome.
                    mListView.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            };
        }
    }
    /**
     * Builds a three-column menu whose headers and row labels come from the arrays below; the row
     * index picked in each column is mapped to a filter code.
     */
    public void initDropDownMenu() {
        String[] categoryItems = {"全部类型", "购房贷款", "购车贷款", "消费贷款","经营贷款"};
        String[] creditItems = {"全部信用", "无信用卡和贷款", "信用良好",  "1次逾期不超过3个月", "1次逾期超过3个月", "多次逾期但都未超过30天", "长期多次逾期"};
        String[] stateItems = {"全部状态", "待处理", "已甩单", "贷款成功",  "跟进中", "贷款失败"};
        String[] headers = {"贷款类型", "信用记录", "状态"};
        mDropDownMenu.setmMenuCount(3);
        mDropDownMenu.setmShowCount(8);
        mDropDownMenu.setShowCheck(true);
        mDropDownMenu.setmMenuTitleTextSize(15);
        mDropDownMenu.setmMenuTitleTextColor(Color.parseColor("#333333"));
        mDropDownMenu.setmMenuListTextSize(15);
        mDropDownMenu.setmMenuListTextColor(Color.BLACK);
        mDropDownMenu.setmMenuBackColor(Color.parseColor("#FFFFFF"));
        mDropDownMenu.setmMenuPressedBackColor(Color.WHITE);
        mDropDownMenu.setmMenuPressedTitleTextColor(Color.BLACK);
        mDropDownMenu.setmCheckIcon(R.drawable.ico_make);
        mDropDownMenu.setmUpArrow(R.mipmap.moreup);
        mDropDownMenu.setmDownArrow(R.mipmap.more2);
        mDropDownMenu.setDefaultMenuTitle(headers);
        mDropDownMenu.setShowDivider(true);
        mDropDownMenu.setmMenuListBackColor(ContextCompat.getColor(getActivity(), R.color.white));
        mDropDownMenu.setmMenuListSelectorRes(R.color.change_pass_blue);
        mDropDownMenu.setmArrowMarginTitle(20);
        // Each selection changes only the filter of its column, then reloads from page 1. For
        // example, column 0 row 2 sets where_cat to 50; a row with no case leaves the value as it
        // was.
        mDropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View listview, int RowIndex, int ColumnIndex) {
                Log.e("MainActivity", "select " + ColumnIndex + " column and " + RowIndex + " row");
                if(ColumnIndex == 0){
                    switch (RowIndex){
                        case 0:
                            where_cat = 0;

                            break;
                        case 1:
                            where_cat = 49;
                            break;
                        case 2:
                            where_cat = 50;
                            break;
                        case 3:
                            where_cat = 51;
                            break;
                        case 4:
                            where_cat = 52;
                            break;
                    }
                }
                if(ColumnIndex == 1){
                    switch (RowIndex){
                        case 0:
                            where_credit =  -3;
                            break;
                        case 1:
                            where_credit =  0;
                            break;
                        case 2:
                            where_credit =  1;
                            break;
                        case 3:
                            where_credit =  2;
                            break;
                        case 4:
                            where_credit =  3;
                            break;
                        case 5:
                            where_credit =  4;
                            break;
                        case 6:
                            where_credit =  5;
                            break;
                    }
                }
                if(ColumnIndex == 2){
                    switch (RowIndex){
                        case 0:
                            where_state = -3;
                            break;
                        case 1:
                            where_state = 0;
                            break;
                        case 2:
                            where_state = 5;
                            break;
                        case 3:
                            where_state = 6;
                            break;
                        case 4:
                            where_state = 7;
                            break;
                        case 5:
                            where_state = 8;
                            break;
                    }
                }
                refreshData();
            }
        });
        // Menu items are added in the order category, credit, state, which matches column indexes
        // 0, 1 and 2 in the listener above.
        List<String[]> items = new ArrayList<>();
        items.add(categoryItems);
        items.add(creditItems);
        items.add(stateItems);
        mDropDownMenu.setmMenuItems(items);
        mDropDownMenu.setIsDebug(false);
    }

    /**
     * Called by the adapter after it changes the list; redraws the rows and saves the changed list
     * to the cache so it survives the next start.
     */
    @Override
    public void listRefresh() {
        mAdapter.notifyDataSetChanged();
        Hawk.put(KeyTag.getUserManual, list);
    }

    /**
     * Toggles one group: collapses it if it is open and expands it otherwise.
     */
    public void expandGroup(int groupPosition){
        if(mListView.isGroupExpanded(groupPosition)){
            mListView. collapseGroup(groupPosition);
        }
        else {

            mListView.expandGroup(groupPosition);
        }
    }
    /**
     * Keeps at most one group open. For example, with group 2 open and a tap on 3, group 3 expands
     * and 0, 1, 2 and 4 are collapsed.
     */
    @Override
    public void onExpandClick(int groupPosition) {
        expandGroup(groupPosition);
        int len = mAdapter.getGroupCount();
        for( int i = 0; i < len; i++ ){
            if(i != groupPosition){
                mListView.collapseGroup(i);
            }
        }
        // Scrolls so the tapped group's header is at the top.
        mListView.setSelectedGroup(groupPosition);
    }

    /**
     * Reads the cached list off the main thread and copies it into the shared list on the main
     * thread, so the first screen shows rows before the server answers.
     */
    class jsonToListAsync extends AsyncTask<Void, Void, List<UserSystemItem>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<UserSystemItem> doInBackground(Void... params) {
            // Returns null when nothing has been cached under this key, which leaves the list
            // unchanged.
            return  Hawk.get(KeyTag.getUserManual);
        }

        @Override
        protected void onPostExecute(List<UserSystemItem> templist) {
            super.onPostExecute(templist);
            // An empty cached list still counts as a hit: it clears the list and shows the
            // empty-view text.
            if(templist != null){
                // keep the list instance the adapter already holds
                list.clear();
                list.addAll(templist);
                isFirstLoad = false;
                if(list.isEmpty()){
                    mEmptyView.setText("您还未购买过产品，赶紧去购买吧！");
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
