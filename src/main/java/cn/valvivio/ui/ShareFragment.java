/*
 * Shows a paged list of shared items in an expandable list, filled first from a Hawk cache and
 * then from the server. onCreateView builds the response listeners, wires two pull-to-refresh
 * containers and a load-more footer, then updateUi starts the cache read and, when the last
 * refresh is old enough, a network refresh. refreshData asks for the first page, and its listener
 * replaces the whole list, saves it to Hawk and stores the district of the first item; loadData
 * asks for the next page, and its listener appends to the list. Both paths share the page counter,
 * the list and the footer views, and message 3 on the handler ends a refresh.
 */
package cn.valvivio.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valvivio.dean.creadit.ShareAdapter;
import cn.valvivio.dean.creadit.ShareItem;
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
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareFragment extends Fragment implements
        ShareAdapter.OnListRefreshListener, ShareAdapter.CallBack {

    /**
     * Static flag, set to true by each updateUi and to false once cached items have been copied
     * into the list.
     */
    private static boolean isFirstLoad = true;

    private MyExpandableListView mListView;

    private SwipeRefreshLayout mRefreshLayout;// 中间是listview时得刷新

    private SwipeRefreshLayout mEmptyViewContainer;

    private Activity mActivity;

    private ProgressBar progressBar;

    private TextView textMore;

    private TextView mEmptyView;

    /**
     * One list instance shared with every adapter created here and written to Hawk; the cache task
     * and both listeners change it in place instead of replacing it.
     */
    private List<ShareItem> list;

    private ShareAdapter mAdapter;

    private CreaditFragment creaditFragment;

    /**
     * Read once when the class is initialised; refreshes and page loads post to this same address
     * and differ only in the page parameter.
     */
    private static String URL = ServerInfo.getShareUrl();

    private View footerLayout;

    /**
     * Set to 1 by a refresh, increased before each page load and decreased again when that load
     * fails.
     */
    private int page;// 数据页码

    private View rootView;

    /**
     * View creation time, used both to judge the age of the last refresh and as the value saved to
     * BossActivity.shareTime, so the stored stamp is creation time, not response time.
     */
    private Calendar createdAt;

    public ShareFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        createdAt = Calendar.getInstance();
        mActivity = getActivity();
        creaditFragment = (CreaditFragment) getParentFragment();
        // An existing list is kept when the view is recreated, so the items survive while the
        // fragment instance lives.
        if (list == null) {
            list = new ArrayList<ShareItem>();
        }
        // Built before any view exists; the null checks make each success listener be created
        // once, and the listeners only read views and fields when a response arrives.
        initListener();

        rootView = inflater.inflate(R.layout.fragment_share, container, false);
        mRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mEmptyViewContainer = rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
        mEmptyView = rootView.findViewById(R.id.emptyView);
        mListView = rootView.findViewById(R.id.lvShare);
        setSwipeRefreshLayout();
        setEmptySwipeRefreshLayout();
        setListView();
        // Must run after setListView, because the cache task calls notifyDataSetChanged on
        // mAdapter.
        updateUi();
        return rootView;
    }

    /**
     * 加载UI
     */
    private void updateUi() {

        isFirstLoad = true;// 是第一次加载

        new jsonToListAsync().execute();

        // Integer minutes decide the refresh: a refresh 31 minutes earlier gives 1,860,000 ms /
        // 60000 = 31 > 30 and reloads, while 30 min 59 s gives 30 and keeps the cache.
        if (BossActivity.shareTime == 0
                || (createdAt.getTimeInMillis() - BossActivity.shareTime) / 60000 > 30) {

            refreshData();

        }

    }

    /**
     * 加载列表
     */
    private void setListView() {

        mListView.setGroupIndicator(null);

        footerLayout = mActivity.getLayoutInflater().inflate(
                R.layout.listview_footer, null);
        textMore = footerLayout.findViewById(R.id.text_more);
        progressBar = footerLayout
                .findViewById(R.id.load_progress_bar);

        textMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                loadData();
            }
        });

        // The footer starts with the tap-to-load text and no spinner; loadData swaps the two while
        // a request runs.
        textMore.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);

        mListView.addFooterView(footerLayout);

        // Both a tap on the footer text and the list's own load callback lead to loadData.
        mListView.setOnLoadListener(new MyExpandableListView.OnLoadListener() {

            @Override
            public void onLoad() {
                loadData();
            }
        });

        // The fragment is passed as both the list refresh callback and the expand callback.
        mAdapter = new ShareAdapter(mActivity, list, this, this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 中间是listview时得刷新
     */
    private void setSwipeRefreshLayout() {

        mRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green, R.color.google_red,
                R.color.google_yellow);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                refreshData();
            }
        });
    }

    /**
     * ListView无数据时操作，显示“暂无数据”和空view的刷新
     */
    private void setEmptySwipeRefreshLayout() {

        mEmptyViewContainer.setColorSchemeResources(R.color.google_blue,
                R.color.google_green, R.color.google_red,
                R.color.google_yellow);

        mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                refreshData();
            }
        });

        // The empty container takes the list's place when the adapter has no groups, so
        // pull-to-refresh still works on an empty list.
        mListView.setEmptyView(mEmptyViewContainer);
    }

    /**
     * Toggles one group: collapses it if open, otherwise expands it.
     */
    public void expandGroup(int groupPosition) {

        if (mListView.isGroupExpanded(groupPosition)) {

            mListView.collapseGroup(groupPosition);

        } else {

            mListView.expandGroup(groupPosition);
        }
    }

    // 异步加载数据
    private void refreshData() {

        if (mRefreshLayout != null) {

            // Turns the spinner on through the view's queue; message 3 turns it off again.
            mRefreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });

        }

        // A refresh restarts paging at 1 and sends no page parameter.
        page = 1;// 数据页码

        Map<String, String> params = new HashMap<String, String>();

        if (getActivity() == null) {
            Log.e("getActivity()", "null");

        }
        if (mActivity == null) {
            Log.e("mActivity", "null");

        }

        params.put("token", KeepSession.getToken(getActivity()));

        String cityid = KeepSession.getPreferences(getActivity(),
                "city_id");

        // An empty city id sends no district filter; a successful refresh saves the first item's
        // district here, so later requests filter by it.
        if (!cityid.equals("")) {
            params.put("district_id", cityid);
        }

        // Logs every parameter except the token.
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if ("token".equals(entry.getKey())) {
                continue;
            }
            Log.e("@" + entry.getKey(), entry.getValue());
        }

        // A new error listener is made for each refresh; it toasts only while attached and always
        // sends message 3 to stop the spinners.
        errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error instanceof ServerError) {

                    if (isAdded()) {

                        CustomToast.showToast(mActivity,
                                "服务器暂无法访问,请稍候重试", 1000);
                    }

                } else {

                    if (isAdded()) {

                        CustomToast.showToast(mActivity,
                                "无法连接服务器,请稍候重试", 1000);
                    }

                }

                mHandler.sendEmptyMessage(3);
            }
        };

        APIManager.createRequest(mActivity, "Share", URL, params, refresh,
                errorListener);
    }

    private void loadData() {

        Map<String, String> params = new HashMap<String, String>();

        params.put("token", KeepSession.getToken(mActivity));

        String cityid = KeepSession.getPreferences(mActivity,
                "city_id");

        if (!cityid.equals("")) {
            params.put("district_id", cityid);
        }

        // After a refresh page is 1, so the first load asks for page 2; a failure sets it back to
        // 1 and the retry asks for page 2 again.
        page++;// 抓取数据页码自增

        params.put("page", String.valueOf(page));

        Log.e("page", String.valueOf(page));

        loadErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error instanceof ServerError) {

                    textMore.setText("服务器暂无法访问,请稍候重试");

                } else {

                    textMore.setText("无法连接服务器,请稍候重试");

                }

                // On a failed load, the error text replaces the footer label and the footer
                // becomes visible again. The page number goes back, so a retry asks for the same
                // page.
                page--;
                mListView.setLoading(false);
                textMore.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.GONE);
            }
        };

        APIManager.createRequest(mActivity, "Share", URL, params, load,
                loadErrorListener);

        // Runs right after the request is queued; both success and error listeners undo it.
        textMore.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化下拉刷新与上拉加载的响应回调
     */
    public void initListener() {

        if (refresh == null) {
            refresh = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Resets paging again when the first page arrives.
                    page = 1;// 抓取数据页码

                    Log.e("response共享下拉", response.toString());
                    int code = response.optInt("code", -1);
                    if (code == 0) {

                        JSONArray data = response.optJSONArray("data");

                        // The list is cleared before parsing, so a success with an empty or
                        // missing data array leaves the list empty.
                        list.clear();

                        if (data != null && data.length() > 0) {

                            for (int i = 0; i < data.length(); i++) {

                                JSONObject obj = data.optJSONObject(i);

                                if (obj != null) {
                                    // Null array entries are skipped, so the list can be shorter
                                    // than the data array.
                                    ShareItem item = ParseObj.getShareItem(obj);
                                    list.add(item);
                                }

                            }

                            textMore.setText(R.string.refresh_data);
                            if (!list.isEmpty()) {// 返回的data列表不为空，获取最新一条数据的地区

                                if(mActivity != null){

                                    ShareItem item = list.get(0);
                                    // The first item's district name and id become the saved city,
                                    // and the name is also pushed to the parent fragment.
                                    KeepSession.savePreferences(mActivity,
                                            "city_name", item.getItem()
                                                    .getDistrictName());
                                    KeepSession.savePreferences(mActivity,
                                            "city_id", String.valueOf(item
                                                    .getItem().getDistrictId()));

                                    if (creaditFragment != null) {
                                        creaditFragment.setCity(item.getItem()
                                                .getDistrictName());
                                    }

                                }
                            }
                        } else {

                            mEmptyView
                                    .setText("来晚了，已经抢完了！试试下拉刷新吧");
                        }

                        // 保存数据
                        Hawk.put(KeyTag.getShare, list);

                        Log.e("share+list",
                                String.valueOf(list.size())
                        );

                        // A new adapter over the same list is set only while attached; shareTime
                        // is updated here, so only a successful, attached refresh resets the
                        // 30-minute check in updateUi.
                        if (isAdded()) {
                            mAdapter = new ShareAdapter(mActivity, list,
                                    ShareFragment.this, ShareFragment.this);
                            mListView.setAdapter(mAdapter);

                            BossActivity.shareTime = createdAt.getTimeInMillis();
                        }

                    } else if (code == 1001 || code == 1002 || code == 1003) {
                        // token错误，前往登录
                        if (mActivity != null) {

                            ((BossActivity) mActivity).jumpToLogin();

                        }
                    } else if (code == 2010) {
                        if (isAdded()) {
                            CustomToast.showToast(mActivity,
                                    "您还未申请认证或认证暂未通过", 1000);
                        }

                    } else {
                        if (isAdded()) {
                            CustomToast.showToast(mActivity,
                                    "刷新列表失败", 1000);
                        }
                    }

                    // 结束刷新状态并恢复底部视图
                    mHandler.sendEmptyMessage(3);
                }

            };

        }

        if (load == null) {
            load = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("response共享上拉", response.toString());
                    // A missing code becomes -1 and is handled as a failure.
                    int code = response.optInt("code", -1);
                    if (code == 0) {

                        JSONArray data = response.optJSONArray("data");
                        if (data != null && data.length() > 0) {

                            for (int i = 0; i < data.length(); i++) {

                                JSONObject obj = data.optJSONObject(i);
                                if (obj != null) {
                                    ShareItem item = ParseObj.getShareItem(obj);
                                    list.add(item);
                                }

                            }
                        } else {
                            // An empty page marks the end: the footer shows the bottom text and
                            // stops taking taps until message 3 after a refresh makes it clickable
                            // again.
                            textMore.setText(R.string.load_bottom_text);

                            textMore.setClickable(false);
                        }
                        mAdapter.notifyDataSetChanged();

                    } else if (code == 1001 || code == 1002 || code == 1003) {
                        // token错误，前往登录
                        if (isAdded()) {
                            ((BossActivity) mActivity).jumpToLogin();
                        }
                    } else {

                        // Other failure codes roll the page back so a retry asks for the same
                        // page; the login codes keep the increased page.
                        page--;
                        if (isAdded()) {
                            CustomToast.showToast(mActivity,
                                    "加载失败，稍候重试", 1000);
                        }
                    }

                    // Runs for every code, ending the list's loading state and restoring the
                    // footer text.
                    mListView.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            };
        }

    }

    @Override
    public void onDetach() {
        // Clear the activity and parent references on detach. Response callbacks check mActivity
        // or isAdded before using them.
        mActivity = null;
        creaditFragment = null;
        super.onDetach();
    }

    @Override
    public void listRefresh() {

        // Called by the adapter after it changes items; the list is saved again so the cache
        // matches what is shown.
        mAdapter.notifyDataSetChanged();
        Hawk.put(KeyTag.getShare, list);
    }

    /**
     * ExpandableListView中单个Group中控件里触发Group对应Item的展开,收合事件
     */
    @Override
    public void onExpandClick(int groupPosition) {

        // Keeps at most one group open: with group 0 open, a click on group 2 opens 2 and
        // collapses 0, and a second click on 2 closes it.
        expandGroup(groupPosition);
        int len = mAdapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                mListView.collapseGroup(i);
            }
        }
        mListView.setSelectedGroup(groupPosition);
    }

    /**
     * 外部调用刷新
     */

    public void outCallRefresh() {

        // Public entry for a refresh from outside, using the same path as a pull-down.
        refreshData();
    }

    class jsonToListAsync extends AsyncTask<Void, Void, List<ShareItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<ShareItem> doInBackground(Void... params) {

            // Hawk returns null when nothing has been stored under this key, which leaves the list
            // untouched.
            return Hawk.get(KeyTag.getShare);
        }

        @Override
        protected void onPostExecute(List<ShareItem> templist) {
            super.onPostExecute(templist);

            if (templist != null) {

                // Copied into the existing list so the adapter keeps seeing the same object.
                list.clear(); list.addAll(templist);
                isFirstLoad = false;

                if (list.isEmpty()) {
                    mEmptyView.setText("来晚了，已经抢完了！试试下拉刷新吧");
                }

                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Message 3 comes from both refresh listeners; it stops the spinners on both containers and
     * makes the footer text visible and clickable again.
     */
    private Handler mHandler = new Handler() {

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
     * refresh and load are created once in initListener; the two error listeners are replaced on
     * each request.
     */
    Response.Listener<JSONObject> refresh;
    Response.ErrorListener errorListener;
    Response.Listener<JSONObject> load;
    Response.ErrorListener loadErrorListener;
}
