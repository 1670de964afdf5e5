/*
 * Shows the shared-customer records as an expandable, filterable, paged list fed by one server
 * endpoint. onCreateView keeps the filters across view rebuilds and creates the Volley listeners,
 * filter menu, swipe layouts and list. updateUi then loads the Hawk cache in the background, and
 * also refreshes from the network when no refresh time is stored or the last one is over 30
 * minutes old. refreshData asks for the first page and its listener replaces and re-caches the
 * list; loadData asks for the next page and its listener appends it. The adapter, the cache task
 * and both listeners all change one shared list instance in place.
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

import cn.valvivio.R;
import cn.valvivio.dean.userManage.UserShareAdapter;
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

//客户共享.
public class UserShareFragment extends Fragment implements UserShareAdapter.OnListRefreshListener, UserShareAdapter.CallBack {
    /**
     * Static, so it is shared by every instance of this fragment. updateUi sets it to true before
     * each cache read, and it becomes false when a cached list arrives.
     */
    private static boolean isFirstLoad = true;
    private DropDownMenu mDropDownMenu;
    private View rootView;
    /**
     * Only one list instance exists per fragment object. The adapter holds this reference, so the
     * listeners and the cache task must clear and fill it rather than replace it.
     */
    private List<UserSystemItem> list;//服务器返回的
    private MyExpandableListView mListView;//列表
    private UserShareAdapter mAdapter;//适配
    private View footerLayout;//脚布局
    private TextView textMore;
    private TextView mEmptyView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout mEmptyViewContainer;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Number of the last page requested. A refresh sets it to 1, loadData raises it before
     * sending, and failed loads lower it again.
     */
    private int page;

    /**
     * Message 3 is the shared "request finished" signal. It stops both swipe spinners and restores
     * the footer's "more" text, making it clickable again even if an earlier load had reached the
     * end.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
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
     * The three filter values are sent with every request. The menu listener rewrites them, and
     * onCreateView sets their "all" defaults only when the list does not exist yet.
     */
    private int where_cat; //产品查询类型
    private int where_credit; //信用
    private int where_state; //状态

    /**
     * Read once when the class is first loaded, so every instance uses the same endpoint.
     */
    private static String URL = ServerInfo.getUserShareUrl();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("Share+createView", "执行了");
        // The list is null only on the first view for this fragment object. A rebuilt view
        // therefore keeps the chosen filters and the loaded rows.
        if (list == null) {
            where_cat = 0;
            where_credit = -3; //对应“全部”
            where_state = -3;

            list = new ArrayList<>();
        }
        // Must run before any request is built, because refresh and load are handed to APIManager
        // by reference.
        initListener();
        rootView = inflater.inflate(R.layout.fragment_user_share, container, false);
        mDropDownMenu = rootView.findViewById(R.id.menu);
        initDropDownMenu();

        mRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mEmptyViewContainer = rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
        mEmptyView = rootView.findViewById(R.id.emptyView);
        mListView = rootView.findViewById(R.id.menuLV);
        setSwipeRefreshLayout();
        setEmptySwipeRefreshLayout();
        setListView();
        // Runs last because the cache task and refreshData both touch mAdapter, the footer views
        // and the swipe layouts set up above.
        updateUi();
        return rootView;
    }

    private void updateUi() {

        isFirstLoad = true;
        // Hawk is read on a background thread. The result is copied into list on the main thread
        // in onPostExecute.
        new jsonToListAsync().execute();

        // This measures from the last stored refresh time to now, in whole minutes. For example, a
        // gap of 1,860,000 ms gives 31, which is over 30 and triggers a refresh. A stored time of
        // 0 means no refresh has been recorded yet.
        if ((BossActivity.userShareTime == 0) || ((Calendar.getInstance().getTimeInMillis() - BossActivity.userShareTime) / (1000 * 60)) > 30) {
            //若从上次更新list开始，超过30分钟。自动更新
            refreshData();
        }
    }

    /**
     * Wires the footer text and the list's pull-up callback to loadData, so either one requests
     * the next page. It also blocks the list's own group expansion and attaches the adapter.
     */
    private void setListView() {
        // 去掉分组指示图标
        mListView.setGroupIndicator(null);

        // 添加脚布局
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
        // Added before setAdapter below, the order older ListView versions require for footers.
        mListView.addFooterView(footerLayout);

        // 设置上拉监听
        mListView.setOnLoadListener(new MyExpandableListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData();
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the group click, so the list never expands a group on
                // its own. Expansion goes only through onExpandClick.
                return true;
            }
        });

        // This fragment is passed as both the list-refresh listener and the expand callback, so
        // the adapter reaches listRefresh and onExpandClick here.
        mAdapter = new UserShareAdapter(getActivity(), list, this, this);
        mListView.setAdapter(mAdapter);
    }

    private void setSwipeRefreshLayout() {
        // 设置颜色变化
        mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /**
     * Both swipe layouts start the same refresh. This one wraps the empty view, so pull-to-refresh
     * still works when the list has no rows.
     */
    private void setEmptySwipeRefreshLayout() {
        mEmptyViewContainer.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // 设置下拉刷新控件与列表的空ViewGroup为ListView的emptyView
        mListView.setEmptyView(mEmptyViewContainer);
    }

    /**
     * Reloads the list from page 1 with the current filters. Its outcome arrives in refresh or in
     * the error listener built here, and both end by sending message 3.
     */
    private void refreshData() {
        // 刷新前的各种null处理
        if (mRefreshLayout != null) {
            // Posting defers setRefreshing until the view's queue runs. This lets the spinner
            // appear even when called from onCreateView before layout.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });
        }
        // Resetting here means a later loadData starts from page 2. The refresh request itself
        // carries no page parameter.
        page = 1;

        // 服务器联网数据
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(getActivity()));

        Log.e("where_cat", String.valueOf(where_cat));
        params.put("where_cat", String.valueOf(where_cat));
        Log.e("where_credit", String.valueOf(where_credit));
        params.put("where_credit", String.valueOf(where_credit));
        Log.e("where_state", String.valueOf(where_state));
        params.put("where_state", String.valueOf(where_state));

        // Rebuilt on every refresh. The toasts are shown only while the fragment is attached, but
        // message 3 is sent in every case so the spinners always stop.
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error instanceof ServerError) {
                    if (UserShareFragment.this.isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                    }
                } else {
                    if (UserShareFragment.this.isAdded()) {
                        CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
                    }
                }
                mHandler.sendEmptyMessage(3);
            }
        };
        // The response goes to refresh, which must already exist; initListener in onCreateView
        // guarantees that.
        APIManager.createRequest(getActivity(), "UserManual", URL, params, refresh, errorListener);

    }

    /**
     * Requests the next page with the same filters. For example, after a refresh page is 1, so
     * this sends page=2. If that request fails, page drops back to 1 and the next call sends 2
     * again.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(getActivity()));
        params.put("where_cat", String.valueOf(where_cat));
        params.put("where_credit", String.valueOf(where_credit));
        params.put("where_state", String.valueOf(where_state));

        page++;
        params.put("page", String.valueOf(page));
        Log.e("page", String.valueOf(page));

        // Reports errors only through the footer text, with no toast. It then restores the footer
        // and ends the list's loading state.
        loadErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error instanceof ServerError) {
                    textMore.setText("服务器暂无法访问,请稍候重试");
                } else {
                    textMore.setText("无法连接服务器,请稍候重试");
                }
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The failed page is asked for again by the next load.
                page--;
                // Clears the list's loading flag so another pull-up can trigger loadData.
                mListView.setLoading(false);
            }
        };
        APIManager.createRequest(getActivity(), "UserManual", URL, params, load, loadErrorListener);

        // The footer switches to the progress bar only after the request is queued. The load
        // listener and loadErrorListener switch it back.
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Built once by initListener and reused by every request. Being inner classes, they read the
     * fragment's current fields when a response arrives.
     */
    Response.Listener<JSONObject> refresh, load;
    Response.ErrorListener errorListener, loadErrorListener;

    /**
     * The null checks create each listener only once per fragment object, even though onCreateView
     * calls this each time the view is built.
     */
    public void initListener() {

        if (refresh == null) {
            refresh = new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // Set again on success, so the paging restarts from this response.
                    page = 1;
                    Log.e("response共享客户刷新", response.toString());
                    // A response without "code" becomes -1 and takes the default branch.
                    int code = response.optInt("code", -1);
                    // Sent before the switch, so spinners and footer are reset whatever the code
                    // is.
                    mHandler.sendEmptyMessage(3);
                    switch (code) {
                        case 0:
                            JSONArray data = response.optJSONArray("data");
                            // Cleared even when data is empty, so a filtered refresh with no
                            // matches shows an empty list.
                            list.clear();
                            if (data != null && data.length() > 0) {

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.optJSONObject(i);
                                    if (obj != null) {
                                        UserSystemItem item = ParseObj.getUserSystemItem(obj);
                                        list.add(item);
                                    }
                                }
                                // Replaces any end-of-list or error text that loadData left in the
                                // footer.
                                textMore.setText(R.string.refresh_data);
                            } else {
                                mEmptyView.setText("您还未购买过产品，赶紧去购买吧！");
                            }
                            // The result is cached even when it is empty. The next cache read then
                            // shows the empty-view message instead of stale rows.
                            Hawk.put(KeyTag.getUserShare, list);
                            // A new adapter is attached and the refresh time stored only while
                            // attached. A response that arrives detached leaves userShareTime
                            // unchanged, so the next updateUi may refresh again.
                            if (UserShareFragment.this.isAdded()) {
                                mAdapter = new UserShareAdapter(getActivity(), list, UserShareFragment.this, UserShareFragment.this);
                                mListView.setAdapter(mAdapter);
                                BossActivity.userShareTime = Calendar.getInstance().getTimeInMillis();
                            }
                            break;

                        // Codes 1001 to 1003 send the user to login. Code 2010 opens the info form
                        // only when the response carries a user_id; when that is missing, the -1
                        // default skips it.
                        case 1001:
                        case 1002:
                        case 1003:
                            if (UserShareFragment.this.isAdded()) {
                                ((BossActivity) getActivity()).jumpToLogin();
                            }
                            break;

                        case 2010:
                            if (UserShareFragment.this.isAdded()) {
                                int uid = response.optInt("user_id", -1);
                                if (-1 != uid) {
                                    ((BossActivity) getActivity()).jumpToFillInfo(uid);
                                }
                            }
                            break;

                        // The list is left untouched here, so the rows already shown stay in
                        // place.
                        default:
                            if (UserShareFragment.this.isAdded()) {
                                CustomToast.showToast(getActivity(), "刷新列表失败", 1000);
                            }
                            break;
                    }
                }
            };
        }

        // Appends one page to the list. Unlike refresh, it does not re-cache the list or send
        // message 3, and it resets the footer and loading flag itself after the switch.
        if (load == null) {
            load = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response+共享客户上拉", response.toString());
                    int code = response.optInt("code", -1);
                    switch (code) {
                        case 0:
                            JSONArray data = response.optJSONArray("data");
                            // An empty page marks the end: the footer shows the bottom text and
                            // stops taking clicks, while page keeps its raised value.
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.optJSONObject(i);
                                    if (obj != null) {
                                        UserSystemItem item = ParseObj.getUserSystemItem(obj);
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
                            if (UserShareFragment.this.isAdded()) {
                                ((BossActivity) getActivity()).jumpToLogin();
                            }
                            break;

                        case 2010:
                            if (UserShareFragment.this.isAdded()) {
                                int uid = response.optInt("user_id", -1);
                                if (-1 != uid) {
                                    ((BossActivity) getActivity()).jumpToFillInfo(uid);
                                }
                            }
                            break;

                        default:
                            // Only unknown codes undo the page increase. The login and fill-info
                            // codes keep it.
                            page--;
                            if (UserShareFragment.this.isAdded()) {
                                CustomToast.showToast(getActivity(), "加载失败，稍候重试", 1000);
                            }
                            break;
                    }
                    // Runs after every code, so the loading state never stays set after a
                    // response.
                    mListView.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            };
        }
    }

    /**
     * Builds three filter columns, each with a title from headers. The order of the item arrays
     * added below sets the ColumnIndex that onSelected maps to a filter field.
     */
    public void initDropDownMenu() {
        String[] categoryItems = {"全部类型", "购房贷款", "购车贷款", "消费贷款", "经营贷款"};
        String[] creditItems = {"全部信用", "无信用卡和贷款", "信用良好", "1次逾期不超过3个月", "1次逾期超过3个月", "多次逾期但都未超过30天", "长期多次逾期"};
        String[] stateItems = {"全部状态", "待处理", "已甩单", "贷款成功", "跟进中", "贷款失败"};
        String[] headers = {"贷款类型", "信用记录", "状态"};

        // Must match the three item arrays and the three header titles.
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
        mDropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {

            @Override
            public void onSelected(View listview, int RowIndex, int ColumnIndex) {
                Log.e("MainActivity", "select " + ColumnIndex + " column and " + RowIndex + " row");
                // Column 0 sets the category. Row 0 ("all") gives 0, and rows 1 to 4 give 49 to
                // 52; for example row 2 gives 50.
                if (ColumnIndex == 0) {
                    switch (RowIndex) {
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
                        // An unknown row leaves the previous value unchanged.
                        default:
                            break;
                    }
                }
                // Column 1 sets credit. Row 0 gives -3, the same "all" value onCreateView uses,
                // and row k from 1 to 6 gives k-1; for example row 3 gives 2.
                if (ColumnIndex == 1) {
                    switch (RowIndex) {
                        case 0:
                            where_credit = -3;
                            break;

                        case 1:
                            where_credit = 0;
                            break;

                        case 2:
                            where_credit = 1;
                            break;

                        case 3:
                            where_credit = 2;
                            break;

                        case 4:
                            where_credit = 3;
                            break;

                        case 5:
                            where_credit = 4;
                            break;

                        case 6:
                            where_credit = 5;
                            break;

                        default:
                            break;
                    }
                }
                // Column 2 sets state. Row 0 gives -3 and row 1 gives 0, while rows 2 to 5 give 5
                // to 8.
                if (ColumnIndex == 2) {
                    switch (RowIndex) {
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

                        default:
                            break;
                    }
                }
                // Each selection reloads from page 1 with all three current filter values.
                refreshData();
            }
        });

        // The list position of each array is the ColumnIndex the selection listener receives.
        List<String[]> items = new ArrayList<>();
        items.add(categoryItems);//item列表1
        items.add(creditItems);//item列表2
        items.add(stateItems);//item列表3

        mDropDownMenu.setmMenuItems(items);
        mDropDownMenu.setIsDebug(false);

    }

    /**
     * Called by the adapter after it changes list items. The cache is rewritten so the next cache
     * read matches what is shown.
     */
    @Override
    public void listRefresh() {
        mAdapter.notifyDataSetChanged();
        Hawk.put(KeyTag.getUserShare, list);

    }

    /**
     * Toggles one group. The list's own group click is consumed, so this is the only way groups
     * open.
     */
    public void expandGroup(int groupPosition) {
        if (mListView.isGroupExpanded(groupPosition)) {
            mListView.collapseGroup(groupPosition);
        } else {
            mListView.expandGroup(groupPosition);
        }
    }

    /**
     * Leaves at most one group open. After the clicked group is toggled, every other index is
     * collapsed, and the clicked group is then selected so the list scrolls it to the top.
     */
    @Override
    public void onExpandClick(int groupPosition) {
//步骤1--点击后进行展开。
        expandGroup(groupPosition);
//步骤2--将其他组全部关闭。
        int len = mAdapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                mListView.collapseGroup(i);
            }
        }
//步骤3--点击后顶部显示该组。
        mListView.setSelectedGroup(groupPosition);
    }

    /**
     * Loads the last cached list into the shared list. If nothing is cached, the on-screen list is
     * left as it is.
     */
    class jsonToListAsync extends AsyncTask<Void, Void, List<UserSystemItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<UserSystemItem> doInBackground(Void... params) {
            // Hawk returns null when the key has never been written, which onPostExecute treats as
            // no cache.
            return Hawk.get(KeyTag.getUserShare);
        }

        @Override
        protected void onPostExecute(List<UserSystemItem> templist) {
            super.onPostExecute(templist);
            if (templist != null) {
                // The cached list is copied into the list the adapter holds, and an empty cached
                // list still shows the empty-view text.
                list.clear(); list.addAll(templist);
                // Set only when a cached list existed, even an empty one.
                isFirstLoad = false;
                if (list.isEmpty()) {
                    mEmptyView.setText("您还未购买过产品，赶紧去购买吧！");
                }
                // Needed because the adapter's list was changed in place.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
