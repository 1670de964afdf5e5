/*
 * Shows a filterable, paged list of user records in an expandable list, backed by a local Hawk
 * cache and a server endpoint. onCreateView builds the three-column drop-down filter, two
 * swipe-refresh layouts and the list. updateUi then loads the cached list in the background and
 * refreshes from the server when no refresh is recorded or the last one is over 30 minutes old.
 * refreshData and loadData send the three filter values to the same URL; the refresh listener
 * replaces the shared list and caches it, and the load listener appends the next page. Handler
 * message 3 stops both spinners and resets the footer, and initListener must run before any
 * request is sent.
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

/**
 *
 * 用户体系--统计
 */
public class UserSystemFragment extends Fragment implements
		UserSystemAdapter.OnListRefreshListener, UserSystemAdapter.CallBack{
    private View rootView;
	/**
	 * Static, so it is shared by every instance; set true when updateUi starts and false once a
	 * cached list arrives.
	 */
	private static boolean isFirstLoad =true;
	/**
	 * Same instance the adapter holds, so rows change only in place and then notify. Null only
	 * before the first onCreateView.
	 */
	private List<UserSystemItem> list;
	
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Set as the list's empty view, so pull-to-refresh still works when there are no rows.
	 */
	private SwipeRefreshLayout mEmptyViewContainer;//下拉刷新布局
	private MyExpandableListView mListView;  //  列表控件
    private UserSystemAdapter mAdapter;  // 适配器
    
    private View footerLayout; //加载更多界面
    private TextView textMore; //加载更多
    private ProgressBar progressBar; //加载动画
	private TextView mEmptyView;  //空View
	
	/**
	 * Computed once when the class loads and shared by all instances.
	 */
	private static String URL=ServerInfo.getUserSystemUrl();
	/**
	 * Number of the last page loaded: refresh sets it to 1, loadData adds one, and a failed load
	 * takes one back.
	 */
	private int page;//加载更多的页数

	private DropDownMenu mDropDownMenu;

	/**
	 * The three filter codes below default to the "all" row of each menu (0, -3, -3), matching row
	 * 0 in the selection listener.
	 */
	private int where_cat;//贷款类型
	private int where_credit;//信用情况
	private int where_state;//状态
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("System+createView","执行了");
		// Only on the first view creation; a recreated view keeps the filters and rows already
		// held by this instance.
		if(list==null){
			where_cat=0;
			where_credit=-3;
			where_state=-3;
			list=new ArrayList<UserSystemItem>();
		}
		// Must come before updateUi, because refreshData passes the refresh listener, which would
		// still be null otherwise.
		initListener();
		rootView = inflater.inflate(R.layout.fragment_user_system, container, false);
		mDropDownMenu = rootView.findViewById(R.id.menu);
		initDropDownMenu();
		//下拉刷新
		mRefreshLayout=rootView. findViewById(R.id.swipe_container);
		mEmptyViewContainer = rootView. findViewById(R.id.swipeRefreshLayout_emptyView);
        mEmptyView = rootView. findViewById(R.id.emptyView);
        mListView = rootView. findViewById(R.id.menuLV);
        setSwipeRefreshLayout();
        setEmptySwipeRefreshLayout();
        // 设置加载更多的FooterView
		setListView();
		// Runs after setListView, because the cache task calls notifyDataSetChanged on mAdapter.
		updateUi();
		return rootView;
	}
	private void updateUi(){
		isFirstLoad=true;
		// Reads the cached list off the main thread; onPostExecute copies it into the shared list.
		new jsonToListAsync().execute();
		//如果上次刷新时间为0，或者与上次刷新时间间隔超过30分钟，则刷新
        if(BossActivity.userSystemTime==0||(Calendar.getInstance().getTimeInMillis()-BossActivity.userSystemTime)/(1000 * 60)>30){
        	refreshData();
        }
	}
	private void setListView() {
		mListView.setGroupIndicator(null);
		footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
    	textMore = footerLayout.findViewById(R.id.text_more);
    	progressBar = footerLayout.findViewById(R.id.load_progress_bar);
    	textMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the footer text loads the next page, the same as the list's own onLoad
				// trigger below.
				loadData();
			}
		});
    	textMore.setVisibility(View.VISIBLE);
    	progressBar.setVisibility(View.GONE);
		mListView.addFooterView(footerLayout);
    	mListView.setOnLoadListener(new MyExpandableListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loadData();
			}
		});
        // Returning true consumes group clicks, so groups open only through onExpandClick from the
        // adapter.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                /**
                 * 拦截点击，列表不伸缩
                 */
                return true;
            }
        });
        /**
         * 设置Adapter
         */
        mAdapter = new UserSystemAdapter(getActivity(),list,this,this);
        mListView.setAdapter(mAdapter);
	}
    private void setSwipeRefreshLayout(){
    	/**
    	 * 下拉刷新
    	 */
        mRefreshLayout.setColorSchemeResources(R.color.google_blue,R.color.google_green,R.color.google_red,R.color.google_yellow);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	refreshData();
            }
        });
    }
    private void setEmptySwipeRefreshLayout(){
    	/**
    	 * 空列表下拉刷新
    	 */
    	mEmptyViewContainer.setColorSchemeResources(R.color.google_blue,R.color.google_green,R.color.google_red,R.color.google_yellow);
    	mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
    		@Override
    		public void onRefresh() {
            	refreshData();
    		}
    	});
    	mListView.setEmptyView(mEmptyViewContainer);
    }
    private void refreshData(){
    	if(mRefreshLayout!=null){
    		// Posting defers setRefreshing until the layout is attached, so the spinner shows even
    		// when called from onCreateView.
    		mRefreshLayout.post(new Runnable() {
    			@Override
    			public void run() {
    				mRefreshLayout.setRefreshing(true);
    			}
    		});
    	}
    	// A refresh always starts again from page 1, and its request carries no page parameter.
    	page=1;
    	Map<String, String> params = new HashMap<String,String>();
    	params.put("token", KeepSession.getToken(getActivity()));
    	params.put("where_cat",String.valueOf(where_cat));// 默认是0
    	params.put("where_credit",String.valueOf(where_credit));// 默认是-3
    	params.put("where_state",String.valueOf(where_state));// 默认是-3
    	// Rebuilt on each refresh; every failure sends message 3 so the spinner stops.
    	errorListener = new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    			error.printStackTrace();
    			if( error instanceof ServerError){
    				// isAdded is checked before showing a toast, since getActivity is null once
    				// the fragment is removed.
    				if(isAdded()){
    					CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
    				}
    			}else{
    				if(isAdded()){
    					CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试", 1000);
    				}
    			}
    			mHandler.sendEmptyMessage(3);
    		}
    	};
    	APIManager.createRequest(getActivity(),"UserManual",URL,params, refresh, errorListener);
    }
    private void loadData(){
    	Map<String, String> params = new HashMap<String,String>();
    	params.put("token", KeepSession.getToken(getActivity()));
    	params.put("where_cat",String.valueOf(where_cat));// 默认是0
    	params.put("where_credit",String.valueOf(where_credit));// 默认是-3
    	params.put("where_state",String.valueOf(where_state));// 默认是-3
		// The page is advanced before the request is sent. A failed load rolls it back, so a retry
		// asks for the same page.
		page++;
        params.put("page", String.valueOf(page));
        Log.e("page",String.valueOf(page));
        loadErrorListener = new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    			error.printStackTrace();
    			if( error instanceof ServerError){
                	textMore.setText("服务器暂无法访问,请稍候重试");
    			}else{
                	textMore.setText("无法连接服务器,请稍候重试");
    			}
            	textMore.setVisibility(View.VISIBLE);
            	progressBar.setVisibility(View.GONE);
            	page--;
            	mListView.setLoading(false);
    		}
    	};
        // The response goes to load, which appends rows; the footer shows the progress bar until a
        // listener restores it.
        APIManager.createRequest(getActivity(),"UserManual",URL,params, load, loadErrorListener);
    	textMore.setVisibility(View.GONE);
    	progressBar.setVisibility(View.VISIBLE);
    }
	public void initListener() {
		if (refresh == null) {
			refresh = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Set again here, so a refresh that finishes after loads leaves paging at page
					// 1.
					page=1;
					Log.e("response+系统推送",response.toString());
					int code = response.optInt("code", -1);
					String msg = response.optString("msg");
					// Sent before the code is checked, so the spinner stops whatever the server
					// answered.
					mHandler.sendEmptyMessage(3);
					switch (code) {
						case 0:
							JSONArray data = response.optJSONArray("data");
							// The list is cleared only on code 0, so a failed refresh keeps the
							// old rows.
							list.clear();
							if(data!=null&&data.length()>0){
								for(int i=0;i<data.length();i++){
									JSONObject obj=data.optJSONObject(i);
									if(obj!=null){
										UserSystemItem item= ParseObj.getUserSystemItem(obj);
										list.add(item);
									}
								}
								// Replaces any end-of-list text a previous load left in the
								// footer.
								textMore.setText(R.string.refresh_data);
							}else{
								mEmptyView.setText("您还未购买过产品，赶紧去购买吧！");
							}
							// getActivity is needed to build the adapter. The timestamp is stored
							// only when attached, so a refresh that lands while detached leaves
							// the next updateUi free to refresh again.
							if(isAdded()){
								// 更新数据
								mAdapter = new UserSystemAdapter(getActivity(),list,UserSystemFragment.this,UserSystemFragment.this);
								mListView.setAdapter(mAdapter);
								BossActivity.userSystemTime=Calendar.getInstance().getTimeInMillis();
							}
							// Cache is written even when detached, so the next cache read sees
							// these rows.
							Hawk.put(KeyTag.getUserSystem,list);
							break;
						// Codes 1001 to 1003 send the user to login; 2010 opens the info form only
						// when the response carries user_id, with -1 standing for its absence.
						case 1001:
						case 1002:
						case 1003:
							if (isAdded()) {
								((BossActivity)getActivity()).jumpToLogin();
							}
							break;
						case 2010://未完成信息采集
							if (isAdded()) {
								int uid=response.optInt("user_id",-1);
								if(-1!=uid){
									((BossActivity)getActivity()).jumpToFillInfo(uid);
								}
							}
							break;
						default:
							// optString gives an empty string when msg is absent, so nothing is
							// logged then.
							if(!"".equals(msg)){
								Log.e("usersystem刷新失败：", msg);
							}
							if(isAdded()){
								CustomToast.showToast(getActivity(), "刷新列表失败", 1000);
							}
							break;
					}
				}
			};
		}
		if (load == null) {
			load = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.e("response+系统推送上拉", response.toString());
					int code = response.optInt("code", -1);
					switch (code) {
						case 0:
							JSONArray data = response.optJSONArray("data");
							// An empty page marks the end: the footer text changes and stops
							// taking taps until message 3 re-enables it.
							if(data!=null&&data.length()>0){
								for(int i=0;i<data.length();i++){
									JSONObject obj=data.optJSONObject(i);
									if(obj!=null){
										UserSystemItem item= ParseObj.getUserSystemItem(obj);
										list.add(item);
									}
								}
							}else{
								textMore.setText("到底啦，试试下拉刷新吧！");
								textMore.setClickable(false);
							}
							// Rows were appended in place, so the existing adapter only needs
							// notifying.
							mAdapter.notifyDataSetChanged();
							break;
						case 1001:
						case 1002:
						case 1003:
							if (isAdded()) {
								((BossActivity)getActivity()).jumpToLogin();
							}
							break;
						case 2010://未完成信息采集
							if (isAdded()) {
								int uid=response.optInt("user_id",-1);
								if(-1!=uid){
									((BossActivity)getActivity()).jumpToFillInfo(uid);
								}
							}
							break;
						default:
							// Rolls back the page advanced in loadData, so a retry asks for the
							// same page.
							page--;
							if(isAdded()){
								CustomToast.showToast(getActivity(), "加载失败，稍候重试", 1000);
							}
							break;
					}
					// The list's loading flag is cleared for every code, so scrolling can trigger
					// the next page again. The error listener clears it too.
					mListView.setLoading(false);
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			};
		}
	}
	Response.Listener<JSONObject> refresh;
	Response.Listener<JSONObject> load;
	Response.ErrorListener errorListener;
	Response.ErrorListener loadErrorListener;
	/**
	 * Only message 3 is handled; it stops both refresh spinners and restores the tappable footer.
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

	public void initDropDownMenu()  {
	// Row order in these arrays must match the row switches in the selection listener, which map
	// each row to a server code.
	String[] categoryItems={"全部类型","购房贷款","购车贷款","消费贷款","经营贷款"};
	String[] creditItems={"全部信用","无信用卡和贷款","信用良好","1次逾期不超过3个月","1次逾期超过3个月","多次逾期但都未超过30天","长期多次逾期"};
	String[] stateItems={"全部状态","待处理","已甩单","贷款成功","跟进中","贷款失败"};
	String[] headers={"贷款类型","信用记录","状态"};
	
	// Three menus, one per header and per item array added below.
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
	mDropDownMenu.setmMenuListBackColor(ContextCompat.getColor(getActivity(),R.color.white));
	mDropDownMenu.setmMenuListSelectorRes(R.color.change_pass_blue);
	mDropDownMenu.setmArrowMarginTitle(20);
	mDropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
		@Override
		public void onSelected(View listview, int RowIndex, int ColumnIndex) {

			Log.e("MainActivity","select "+ColumnIndex+" column and "+RowIndex+" row");
			// Example: column 0 row 2 (car loans) sets where_cat to 50; column 2 row 2 sets
			// where_state to 5. A row outside a switch leaves that filter unchanged.
			if(ColumnIndex==0){
				switch (RowIndex){
					case 0:
						where_cat=0;
						break;
					case 1:
						where_cat=49;
						break;
					case 2:
						where_cat=50;
						break;
					case 3:
						where_cat=51;
						break;
					case 4:
						where_cat=52;
						break;
				}
			}
			if(ColumnIndex==1){
				switch (RowIndex){
					case 0:
						where_credit=-3;
						break;
					case 1:
						where_credit=0;
						break;
					case 2:
						where_credit=1;
						break;
					case 3:
						where_credit=2;
						break;
					case 4:
						where_credit=3;
						break;
					case 5:
						where_credit=4;
						break;
					case 6:
						where_credit=5;
						break;
				}
			}
			if(ColumnIndex==2){
				switch (RowIndex){
					case 0:
						where_state=-3;
						break;
					case 1:
						where_state=0;
						break;
					case 2:
						where_state=5;
						break;
					case 3:
						where_state=6;
						break;
					case 4:
						where_state=7;
						break;
					case 5:
						where_state=8;
						break;
				}
			}
			// Every selection reloads from page 1 with all three current filters.
			refreshData();
		}
	});

		List<String[]> items = new ArrayList<>();
		items.add(categoryItems);
		items.add(creditItems);
		items.add(stateItems);

		mDropDownMenu.setmMenuItems(items);
	mDropDownMenu.setIsDebug(false);
}
	class jsonToListAsync extends AsyncTask<Void, Void, List<UserSystemItem>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<UserSystemItem> doInBackground(Void... params) {
			// Null when nothing is cached under the key; onPostExecute then leaves the list as it
			// is.
			return Hawk.get(KeyTag.getUserSystem);
		}
		@Override
		protected void onPostExecute(List<UserSystemItem> templist) {
            super.onPostExecute(templist);
            if(templist!=null){
            	// Copied into the shared list rather than replacing it, so the adapter's reference
            	// stays the same.
            	list.clear(); list.addAll(templist);
            	isFirstLoad=false;
            	if(list.isEmpty()){
					mEmptyView.setText("您还未购买过产品，赶紧去购买吧！");
				}
            	mAdapter.notifyDataSetChanged();
            }
        }
    }
	@Override
    public void listRefresh(){
		mAdapter.notifyDataSetChanged();
		Hawk.put(KeyTag.getUserSystem, list);
    }
	@Override
	public void onExpandClick(int groupPosition) {
		expandGroup(groupPosition);
		int len=mAdapter.getGroupCount();
		for(int i=0;i<len;i++){
			if(i!=groupPosition){
				mListView.collapseGroup(i);
			}
		}
		mListView.setSelectedGroup(groupPosition);
	}
	/**
	 * 展开或收起
	 * @param groupPosition
	 */
	public void expandGroup(int groupPosition) {
			// Toggles: an open group closes and a closed one opens.
			if (mListView.isGroupExpanded(groupPosition)) {
				mListView.collapseGroup(groupPosition);
			} else {
				mListView.expandGroup(groupPosition);
			}
	}
}
