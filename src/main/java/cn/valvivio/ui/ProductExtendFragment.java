/*
 * Shows a searchable list of promoted products that expand on tap, with pull-to-refresh and paged
 * loading. onCreateView builds the list and footer. updateUi then fills the list from the Hawk
 * cache in a background task, and requests page one when BossActivity.productExtendTime is unset
 * or too old. refreshData and loadData send requests through APIManager. The refresh and load
 * listeners check the response code, replace or extend the shared list, and restore the footer and
 * spinners. Refresh errors and every refresh response end through mHandler message 3.
 */
package cn.valvivio.ui;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valvivio.dean.productManage.ProductExtendAdapter;
import cn.valvivio.dean.productManage.ProductExtendItem;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.KeyTag;
import cn.valvivio.utils.ParseObj;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.RefreshLayout;
import cn.valvivio.widget.SearchEditText;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.orhanobut.hawk.Hawk;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives listRefresh callbacks from ProductExtendAdapter and doSearch callbacks from
 * SearchEditText.
 */
public class ProductExtendFragment extends Fragment implements ProductExtendAdapter.OnListRefreshListener ,SearchEditText.Listener {

    /**
     * Static, so it is read once when the class loads and shared by all instances.
     */
    private static String URL = ServerInfo.getProductExtendUrl();
    private SwipeRefreshLayout mEmptyViewContainer;
    private ListView mListView;
    private ProductExtendAdapter mAdapter;
    /**
     * This one list is held by the adapters, read by the cache task and written by both listeners.
     * It is cleared and refilled in place so that adapter references stay valid.
     */
    private List<ProductExtendItem> list;
    private RefreshLayout mRefreshLayout;
    private View footerLayout;
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * The last page requested. Refresh sets it to 1 and loadData raises it before each request.
     */
    private int page;
    private SearchEditText mSearchEditText;
    /**
     * An empty key means no product_name filter is sent.
     */
    private String mSearchKey ;
    /**
     * Static, so it is shared by every instance. It is set true before each cache read and false
     * once cached items are applied.
     */
    private static boolean isFirstLoad=true;
    /**
     * Built once by initListener and reused for every request, so later onCreateView calls keep
     * the same listeners.
     */
    Response.Listener<JSONObject> refresh;
    Response.Listener<JSONObject> load;
    Response.ErrorListener errorListener;
    Response.ErrorListener loadErrorListener;
    /**
     * Set only when list is first created. It is used both for the staleness test and as the stamp
     * written to BossActivity.productExtendTime.
     */
    private Calendar createdAt;
    /**
     * The cache task notifies this field, so it must be assigned by setListView before updateUi
     * runs.
     */
    private SlideExpandableListAdapter expandAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // list survives view re-creation while the fragment instance lives, so createdAt, the list and
        // the search key are only set the first time. createdAt is never updated afterwards, so the
        // staleness check measures from that moment.
        if(list==null){
            createdAt = Calendar.getInstance();
            list=new ArrayList<ProductExtendItem>();
            mSearchKey = "";
        }
        // Runs before any request can start, so refresh and load are non-null when refreshData or
        // loadData pass them on.
        initListener();
        View rootView = inflater.inflate(R.layout.fragment_prouduct_extend, container, false);
        mSearchEditText = rootView.findViewById(R.id.edSearch);
        mSearchEditText.setListener(this);
        mListView = rootView.findViewById(R.id.menuLV);
        mRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mEmptyViewContainer = rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
        // Installs the pull-to-refresh empty view on mListView, which is found above.
        setEmptySwipeRefreshLayout();
        setListView();
        setSwipeRefreshLayout();
        // Runs last because the cache task's onPostExecute needs expandAdapter, which setListView
        // creates.
        updateUi();
        return rootView;
    }
    private void updateUi() {
        isFirstLoad = true;
        new jsonToListAsync().execute();
        // 从未刷新或距上次刷新超过30分钟时重新请求
        if(BossActivity.productExtendTime ==0||(createdAt.getTimeInMillis()-BossActivity.productExtendTime)/(1000*60)>30){
            refreshData();
        }
    }
    private void setSwipeRefreshLayout() {
        // Ties the custom RefreshLayout to the list it watches for pull and load gestures.
        mRefreshLayout.setChildView(mListView);
        mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green
                , R.color.google_red, R.color.google_yellow);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Fires loadData when RefreshLayout reports a load request, which shares the same path as
        // tapping the footer text.
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                loadData();
            }
        });
    }
    private void setListView() {
        // Inflated with no parent, so the ListView becomes its parent when it is added as a
        // footer.
        footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        textMore = footerLayout.findViewById(R.id.text_more);
        progressBar = footerLayout.findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // The footer is added before setAdapter. Older Android versions need that order for a
        // footer to appear.
        mListView.addFooterView(footerLayout);
        textMore.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        mAdapter = new ProductExtendAdapter(getActivity(), list,this);
        // Wraps mAdapter so that expandBtn in each row toggles that row's expandable view.
        expandAdapter = new SlideExpandableListAdapter(mAdapter, R.id.expandBtn, R.id
                .expandable);
        mListView.setAdapter(expandAdapter);
    }
    private void setEmptySwipeRefreshLayout() {
        mEmptyViewContainer.setColorSchemeResources(R.color.google_blue, R.color.google_green
                , R.color.google_red, R.color.google_yellow);
        mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // The empty view gets its own swipe container, so pull-to-refresh still works when the
        // list shows nothing.
        mListView.setEmptyView(mEmptyViewContainer);
    }
    private void refreshData() {
        // The null check skips the spinner when the layout has not been set up yet.
        if (mRefreshLayout != null) {
            // Posted rather than called directly, so setRefreshing runs after the layout is
            // attached and measured.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });
        }
        // A refresh always starts again from page 1, and the refresh request carries no page
        // parameter.
        page=1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token",KeepSession.getToken(getActivity()));
        // A new error listener is made on each call. isAdded guards the toast, since the fragment
        // may be detached by the time the error arrives.
        errorListener=new Response.ErrorListener() {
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
                // Both error kinds end the same way: message 3 stops both spinners and restores
                // the footer.
                mHandler.sendEmptyMessage(3);
            }
        };
        // A non-empty search key narrows the refresh to matching product names.
        if(!(mSearchKey.equals(""))){
            params.put("product_name", mSearchKey);
        }
        APIManager.createRequest(getActivity(), "UserManual", URL, params, refresh, errorListener);
    }
    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token",KeepSession.getToken(getActivity()));
        // page is raised before the request and lowered again on failure, so a retry after an
        // error asks for the same page.
        page++;
        // Example: right after a refresh page is 1, so this request asks for page 2.
        params.put("page",String.valueOf(page));
        Log.e("page",String.valueOf(page));
        if(!(mSearchKey.equals(""))){
            params.put("product_name", mSearchKey);
        }
        loadErrorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error instanceof ServerError) {
                    textMore.setText("服务器暂无法访问,请稍候重试");
                } else {
                    textMore.setText("无法连接服务器,请稍候重试");
                }
                // Undoes the increment from loadData, so the next load asks for the same page
                // again.
                page--;
                mRefreshLayout.setLoading(false);
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        };
        // Footer shows the spinner until load or loadErrorListener restores it.
        APIManager.createRequest(getActivity(), "UserManual", URL, params, load,loadErrorListener );
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * Only message 3 is handled. Any other value falls through to the default handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3://结束刷新状态，恢复底部显示
                    mRefreshLayout.setRefreshing(false);
                    mEmptyViewContainer.setRefreshing(false);
                    // Re-enables the footer, which a refresh with no data had disabled.
                    textMore.setClickable(true);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Each listener is built only while its field is null. The listeners capture the fragment and
     * read list, textMore and mAdapter at response time.
     */
    public void initListener(){
        if (refresh==null) {

            refresh = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Sets page back to 1 even if another load has already raised it.
                    page=1;
                    Log.e("response推广产品刷新",response.toString());
                    // A missing code becomes -1, which falls to the default failure branch.
                    int code=response.optInt("code",-1);
                    String msg=response.optString("msg");
                    switch (code){
                        case 0: JSONArray data=response.optJSONArray("data");
                            ProductExtendItem item=null;
                            // The list is cleared before parsing, so a successful response with no
                            // data empties both the list and the cache.
                            list.clear();

                            if(data!=null&&data.length()>0){
                                for(int i=0;i<data.length();i++){
                                    JSONObject obj=data.optJSONObject(i);
                                    // Elements that are not JSON objects are skipped rather than
                                    // added.
                                    if(obj!=null){
                                        item=ParseObj.getProductExtendItem(obj);
                                        list.add(item);
                                    }
                                }
                                textMore.setText(R.string.refresh_data);//重置body显示文字
                            }else{
                                textMore.setText(R.string.refresh_no_data);
                                // With nothing returned, the footer stops offering to load more
                                // until message 3 re-enables it.
                                textMore.setClickable(false);
                            }
                            if(isAdded()){
                                // The adapters are rebuilt around the same list. Replacing
                                // mAdapter makes later load and listRefresh calls notify the new
                                // adapter.
                                mAdapter = new ProductExtendAdapter(getActivity(), list,ProductExtendFragment.this);
                                SlideExpandableListAdapter expandAdapter = new SlideExpandableListAdapter(mAdapter, R.id.expandBtn, R.id
                                        .expandable);
                                mListView.setAdapter(expandAdapter);
                                // Stamped with createdAt, the time of first view creation, not the time
                                // of this response.
                                BossActivity.productExtendTime =createdAt.getTimeInMillis();
                            }
                            // The cache is written even when the fragment is no longer added.
                            Hawk.put(KeyTag.getProductExtend, list);
                            break;
                        // The codes 1001, 1002 and 1003 all send the user to the login screen.
                        case 1001:case 1002:case 1003://跳转到登陆页面
                            if(isAdded()){
                                ((BossActivity)getActivity()).jumpToLogin();
                            }
                            break;
                        case 2010://跳转到填写信息页面
                            if(isAdded()){
                                // A missing user_id gives -1, and then no jump is made.
                                int uid=response.optInt("user_id",-1);
                                if(-1!=uid){
                                    ((BossActivity)getActivity()).jumpToFillInfo(uid);
                                }
                            }
                            break;
                        default:
                            if(!msg.equals("")){
                                Log.e("productExtend失败：",msg);
                            }
                            if(isAdded()){
                                CustomToast.showToast(getActivity(),"刷新列表失败", 1000);
                            }
                            break;
                    }
                    // Every response code ends here, so spinners stop and the footer returns even
                    // after a login jump.
                    mHandler.sendEmptyMessage(3);
                }
            };
        }
        if (load==null) {
            load = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response推广产品加载更多",response.toString());
                    int code = response.optInt("code", -1);
                    switch (code) {
                        case 0:
                            JSONArray data = response.optJSONArray("data");
                            ProductExtendItem item = null;
                            // An empty page marks the end of the list. page is not lowered, so it
                            // stays one past the last filled page.
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.optJSONObject(i);
                                    if (obj != null) {
                                        item = ParseObj.getProductExtendItem(obj);
                                        list.add(item);
                                    }

                                }
                            }else{
                                textMore.setText("到底啦，试试下拉刷新吧！");
                                textMore.setClickable(false);
                            }
                            // Notifies mAdapter, which is the adapter from the latest refresh, or
                            // from setListView if no refresh has succeeded yet.
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 1001:
                        case 1002:
                        case 1003://跳转到登陆页面
                        {
                            if (isAdded()) {
                                ((BossActivity) getActivity()).jumpToLogin();
                            }
                        }
                        break;
                        case 2010://跳转到填写信息页面
                        {
                            if (isAdded()) {
                                int uid = response.optInt("user_id", -1);
                                if (-1 != uid) {
                                    ((BossActivity) getActivity()).jumpToFillInfo(uid);
                                }
                            }
                        }
                        break;
                        default: {
                            // Only failure codes lower page. Login and fill-in codes leave it
                            // raised.
                            page--;
                            if (isAdded()) {
                                CustomToast.showToast(getActivity(), "加载失败，稍候重试", 1000);
                            }
                        }
                    }

                    // Runs for every code, so the load spinner stops and the footer text returns.
                    mRefreshLayout.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            };
        }
    }
    @Override
    public void listRefresh() {
        // Redraws the list and saves it to the Hawk cache.
        mAdapter.notifyDataSetChanged();
        Hawk.put(KeyTag.getProductExtend, list);
    }
    @Override
    public void doSearch() {
        // Replaces the previous key. An empty result removes the product_name filter in
        // refreshData.
        mSearchKey = Check.delTrim(mSearchEditText);
        refreshData();
    }
    /**
     * Reads the cached list off the main thread and applies it on the main thread.
     */
    class jsonToListAsync extends AsyncTask<Void, Void, List<ProductExtendItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected List<ProductExtendItem> doInBackground(Void... params) {
            // Hawk returns null when nothing is stored, and onPostExecute then leaves the list as
            // it is.
            return Hawk.get(KeyTag.getProductExtend);
        }
        @Override
        protected void onPostExecute(List<ProductExtendItem> templist) {
            super.onPostExecute(templist);
            if(templist!=null){
                // keep the list instance the adapter already holds
                list.clear(); list.addAll(templist);
                isFirstLoad=false;
                // Notifies the field wrapper created in setListView.
                expandAdapter.notifyDataSetChanged();
            }
        }
    }
}
