/*
 * Shows a paged, expandable list of exclusive items from the server, with pull-to-refresh, tap- or
 * scroll-to-load-more, and a cached copy restored when the view is created. updateUi first
 * restores the cached list on a background task, then calls refreshData when the last successful
 * refresh is missing or more than 30 minutes old. refreshData resets to page 1 and the reusable
 * refresh listener replaces the list contents, while loadData asks for the next page and the load
 * listener appends to it. Both paths update the same list, adapter and footer views, and spinners
 * are stopped through handler message 3 or directly in the load callbacks.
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
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valvivio.dean.creadit.ExclusiveAdapter;
import cn.valvivio.dean.creadit.ExclusiveItem;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ExclusiveFragment extends Fragment implements 
									ExclusiveAdapter.OnListRefreshListener,
									ExclusiveAdapter.CallBack{

	/**
	 * Read once when the class loads. Refresh and load both post to this URL, and only load adds a
	 * page parameter.
	 */
	private static String URL = ServerInfo.getExclusiveUrl();
	private ExclusiveAdapter mAdapter; //适配器
	private MyExpandableListView mListView;
	private Activity mActivity;
	private SwipeRefreshLayout mRefreshLayout;  //下拉刷新
	private SwipeRefreshLayout mEmptyViewContainer; //空视图的下拉刷新
	private TextView mEmptyView;
	/**
	 * Last page requested: 1 after a refresh, raised by loadData and lowered again when a load
	 * fails.
	 */
	private int page;
	
	
	private View footerLayout;
	private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Set when the view is created, so both the 30-minute check and the timestamp saved on success
     * use the view's creation time, not the response time.
     */
    private Calendar createdAt;

	
	private CreaditFragment creaditFragment;
	
	private static boolean isFirstLoad = true;
	private List<ExclusiveItem> list;


	
	 Response.ErrorListener errorListener;
	 Response.ErrorListener loadErrorListener;
	 /**
	  * Created once in initListener and reused for every request. They read fields such as
	  * mListView and textMore when they run, so they act on whichever view is current.
	  */
	 Response.Listener<JSONObject> refresh;
	 Response.Listener<JSONObject> load;
	 
	 private Handler mHandler = new Handler(){
		 
		 public void handleMessage(Message msg) {
			 // Message 3 is the only message handled. It stops both pull-down spinners and puts
			 // the clickable "more" text back in place of the footer progress bar.
			 if(msg.what ==3){
				 
				 mRefreshLayout.setRefreshing(false);
				 mEmptyViewContainer.setRefreshing(false);
				 
				 textMore.setClickable(true);
				 textMore.setVisibility(View.VISIBLE);
				 progressBar.setVisibility(View.GONE);
		         
			 }
			 super.handleMessage(msg);
		 };
		 
	 };
	 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {


		createdAt = Calendar.getInstance();

		mActivity = this.getActivity();
		Log.e("exclusive", "onCreateView");
		
		// Null when the fragment is not nested. The refresh callback checks for null before it
		// passes the city name up.
		creaditFragment = (CreaditFragment) this.getParentFragment();
		
		// The list survives view recreation. The adapter and the Hawk cache both hold this same
		// instance, so it is cleared and refilled in place rather than replaced.
		if (list == null) {
			list = new ArrayList<ExclusiveItem>();
		}
		initListener();
				
		View rootView = inflater.inflate(R.layout.fragment_exclusive, container,false);
		mRefreshLayout = rootView.findViewById(R.id.swipe_container);
		mEmptyViewContainer =rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
		mEmptyView = rootView.findViewById(R.id.emptyView);
		
		
		mListView = rootView.findViewById(R.id.lvExclusive);
		

		// Order matters: mListView must already be found because setEmptySwipeRefreshLayout sets
		// its empty view, and setListView must create textMore, progressBar and mAdapter before
		// updateUi starts callbacks that use them.
		setSwipeRefreshLayout();
		setEmptySwipeRefreshLayout();
		setListView();
		updateUi();
		return rootView;
	}



	private void updateUi() {
		isFirstLoad = true;
		// Hawk is read off the main thread, and the result is applied in onPostExecute.
		new jsonToListAsync().execute();

		// 距上次刷新超过30分钟则重新请求
		if(BossActivity.exclusiveTime == 0 || ((createdAt.getTimeInMillis() - BossActivity.exclusiveTime)/(1000*60)) > 30){
			
			// Example: a view created 45 minutes after the last refresh gives 2,700,000 / 60,000 =
			// 45 > 30, so it refreshes. At 30 minutes 59 seconds, integer division gives 30, so it
			// does not. A zero time means no refresh has succeeded yet.
			refreshData();
		}
	}



	// 配置ListView
	private void setListView() {

		mListView.setGroupIndicator(null);
		
        // 拦截分组点击，展开由onExpandClick控制
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true stops the default expand. Expansion goes through onExpandClick,
				// which keeps only one group open.
				return true;
			}
		});
		// Inflated without a parent, and added to the list before setAdapter below.
		footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer,null);
		textMore = footerLayout.findViewById(R.id.text_more);
        progressBar = footerLayout.findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the footer text starts the same page load as the list's own load
				// listener.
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

		// The fragment is both the refresh listener and the expand callback, so adapter actions
		// come back to listRefresh and onExpandClick.
		mAdapter = new ExclusiveAdapter(getActivity(), list,this,this);
		mListView.setAdapter(mAdapter);

	}
	
	//配置下拉刷新控件
	private void setSwipeRefreshLayout() {
		mRefreshLayout.setColorSchemeResources(R.color.google_blue,
				R.color.google_green, R.color.google_red,R.color.google_yellow);

		// 下拉刷新的点击回调
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshData();
					}
				});
		
	}
	
	//配置ListView中空视图的下拉刷新控件
	private void setEmptySwipeRefreshLayout(){
		
		mEmptyViewContainer.setColorSchemeResources(R.color.google_blue,
				R.color.google_green, R.color.google_red,R.color.google_yellow);
		
		mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {

						refreshData();
					}
				});
		// The empty view is itself a SwipeRefreshLayout, so pull-to-refresh still works while the
		// list has no items.
		mListView.setEmptyView(mEmptyViewContainer);
		
	}
	


	//下拉刷新方法
	private void refreshData() {

		// Posted so that setRefreshing runs on the UI thread after the layout is attached, where
		// the spinner can be shown.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
		
		if(getActivity() == null){
			Log.e("exgetActivity()","null");
		}
		 if(mActivity == null){
			Log.e("exmActivity","null");
		}

		// Refresh requests send no page parameter. The server's first page counts as page 1, so
		// the next load asks for page 2.
		page = 1;
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("token", KeepSession.getToken(mActivity));
		String cityid =  KeepSession.getPreferences(mActivity, "city_id");
		// A district filter is sent only when a city id is stored. A successful refresh stores the
		// first item's district, so later requests use it.
		if(!cityid.equals("")){
			params.put("district_id", cityid);
		}

		errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Log.e("网络错误","执行到了");

				// Stops the spinners and restores the footer even when the request fails.
				mHandler.sendEmptyMessage(3);

				
				// ServerError gets a "server unavailable" toast. Any other Volley error gets a
				// "cannot connect" toast. Both are skipped once the fragment is detached.
				if(error instanceof ServerError){
					if(isAdded()){
						CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试", 1000);
					}
				 }else {

				        if(isAdded()){
					        CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试", 1000);
				        }
				 }
			}
		};

		APIManager.createRequest(mActivity, "Exclusive", URL,params, refresh, errorListener);
	}

	//上拉加载方法
	private void loadData() {

		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", KeepSession.getToken(mActivity));
		// The page number goes up before the request is sent and is rolled back on failure, so
		// after a failed page 3 the next try asks for page 3 again.
		page++;
		params.put("page", String.valueOf(page));
		Log.e("page",String.valueOf(page));

		String cityid =  KeepSession.getPreferences(mActivity, "city_id");
		if(!cityid.equals("")){
			params.put("district_id", cityid);
		}
		
		// Rolls the page back, clears the list's loading flag and brings back the "more" text.
		loadErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if(error instanceof ServerError){
										if(isAdded()){
											CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试", 1000);
										}
									 }else {

									        if(isAdded()){
										        CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试", 1000);
									        }
									 }
				page--;
				mListView.setLoading(false);
				textMore.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

			}

		};

		APIManager.createRequest(mActivity, "Exclusive", URL,params, load, loadErrorListener);
		// The footer switches to the progress bar once the request is queued. Both load callbacks
		// switch it back.
		textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
	}
	//初始化volley回调函数
	public void initListener() {

		// Guarded so that recreating the view keeps the existing listener objects.
		if(refresh == null){
		refresh = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				page = 1;
				ExclusiveItem item;
				Log.e("response独享", response.toString());
				// A missing code becomes -1 and falls to the default "refresh failed" toast.
				int code = response.optInt("code", -1);
	            response.optString("msg");
	            
	            switch (code) {
				case 0:
					JSONArray data = response.optJSONArray("data");

					// Cleared before parsing, so a successful response with no data empties the
					// list. Null entries in the array are skipped.
					list.clear();
					if(data != null && data.length() > 0){
					
					for (int i = 0; i < data.length(); i++) {

						JSONObject obj = data.optJSONObject(i);

						if (obj != null) {
							item = ParseObj.getExclusiveItem(obj);

							list.add(item);

						}

					}
					
					// Resets the footer text, which a previous load may have changed to the bottom
					// message. Message 3 restores clickability.
					textMore.setText(R.string.refresh_data);

					if(!list.isEmpty()){

						// The first item's district is saved as the current city and shown by the
						// parent fragment.
						ExclusiveItem firstItem = list.get(0);
						
						if(mActivity != null){

						KeepSession.savePreferences(mActivity, "city_name",
								firstItem.getItem().getDistrictName());
						KeepSession.savePreferences(mActivity, "city_id", 
								String.valueOf(firstItem.getItem().getDistrictId()));
							
						if(creaditFragment != null){
							creaditFragment.setCity(firstItem.getItem().getDistrictName());
						}
						}
						
					}
					}else{
						// Set only when the data array is missing or empty.
						mEmptyView.setText("来晚了，已经抢完了！试试下拉刷新吧");
					}
					
					// The cache is written even when the fragment is detached. The adapter is
					// rebuilt and the refresh time stored only while it is added.
					Hawk.put(KeyTag.getExclusive, list);
					if (isAdded()) {
						mAdapter = new ExclusiveAdapter(getActivity(), list,ExclusiveFragment.this, ExclusiveFragment.this);
						mListView.setAdapter(mAdapter);
						BossActivity.exclusiveTime = createdAt.getTimeInMillis();
					}
					
					break;
					
				case 1001:
				case 1002:
				case 1003:

					// Codes 1001 to 1003 send the user to login. The host must be a BossActivity
					// for the cast to work.
					if(getActivity() != null){
						((BossActivity)getActivity()).jumpToLogin();
					}
					break;
				case 2010:
					
					 if(isAdded()){

						 CustomToast.showToast(getActivity(), "您还未申请认证或认证暂未通过", 1000);
					 }
					break;
				default:
					if(isAdded()){
					   CustomToast.showToast(getActivity(), "刷新列表失败", 1000);
					}
					break;
				}
				// Sent for every code, so the spinners always stop.
				mHandler.sendEmptyMessage(3);

			}
			
	};
	}
	
		if(load==null){
		load = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.e("response上拉", response.toString());
				ExclusiveItem item;
	            int code = response.optInt("code", -1);
	            response.optString("msg");
	            switch (code) {
				case 0:
				JSONArray data = response.optJSONArray("data");

				// An empty page marks the end: the footer shows the bottom text and stops taking
				// taps. The page number is not lowered in that case.
				if(data != null && data.length() > 0){
				for (int i = 0; i < data.length(); i++) {

					JSONObject obj = data.optJSONObject(i);

					if (obj != null) {
						item = ParseObj.getExclusiveItem(obj);

						list.add(item);
					}
				}
				}else{
					
					textMore.setText(R.string.load_bottom_text);
					textMore.setClickable(false);
				}
				mAdapter.notifyDataSetChanged();
				break;
				
				case 1001:
				case 1002:
				case 1003:

					if(getActivity() != null){
						((BossActivity)getActivity()).jumpToLogin();
					}
				
					break;
				case 2010:
	                if(isAdded()){        
						   // In the load path, code 2010 opens the fill-info screen when a user id
						   // is present. The refresh path only shows a toast.
						   int uid = response.optInt("user_id", -1);
							if(-1 != uid){
								((BossActivity)getActivity()).jumpToFillInfo(uid);
							}
				   }
						break;

				default:
					// Lowered so the same page is asked for again next time.
					page--;
					if(isAdded()){
					   CustomToast.showToast(getActivity(), "加载失败，稍候重试", 1000);
					}
					break;
					
					
				}
	            
	            // Runs for every code, so the list can ask for more again.
	            mListView.setLoading(false);
		    	textMore.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

			}

		};
		}
	}


	@Override
	public void listRefresh() {
		// Called by the adapter after it changes items. Re-caching keeps the stored copy in step
		// with what is shown.
		mAdapter.notifyDataSetChanged();
		Hawk.put(KeyTag.getExclusive, list);

		
	}
	
	public void expandGroup(int groupPosition){
		if(mListView.isGroupExpanded(groupPosition)){
			mListView.collapseGroup(groupPosition);
		}else{
			mListView.expandGroup(groupPosition);
		}
	}

	@Override
	public void onExpandClick(int groupPosition) {
		expandGroup(groupPosition);
		int len = mAdapter.getGroupCount();
		for (int i = 0; i < len; i++) {
			
			if(i != groupPosition){
			mListView.collapseGroup(i);
			}
		}
		// Brings the clicked group into view.
		mListView.setSelectedGroup(groupPosition);
	}
	
	/**
	 * Lets code outside this fragment start the same refresh as a pull-down.
	 */
	public void outCallRefresh(){
		refreshData();
	}
	
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Log.e("exclusive", "onCreate");
}
	
    @Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("exclusive", "onDestroy");
	}
    @Override
	public void onDetach() {
    	// These references are cleared so late callbacks do not reach a detached activity. The
    	// callbacks check for null or isAdded before they use them.
    	mActivity = null;
    	creaditFragment = null;
		Log.e("exclusive", "ondetach");
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("exclusive", "onDestroyView");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("exclusive", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("exclusive", "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("exclusive", "onStop");
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		super.onStart();
		Log.e("exclusive", "onStart");
		
	}

/**
 * 读取缓存的列表
 * 
 */

class jsonToListAsync extends AsyncTask<Void, Void, List<ExclusiveItem>> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<ExclusiveItem> doInBackground(Void... params) {

		// A null result means nothing is cached.
		return Hawk.get(KeyTag.getExclusive);
	}

	@Override
	protected void onPostExecute(List<ExclusiveItem> templist) {
         
		super.onPostExecute(templist);
		// With no cache, the list is left as it is, including anything a refresh has already
		// filled in.
		if(templist != null){

		 // keep the list instance the adapter already holds
		 list.clear(); list.addAll(templist);
		  isFirstLoad = false; 
		  if(list.isEmpty()){
			  mEmptyView.setText("来晚了，已经抢完了！试试下拉刷新吧");
		  }

		mAdapter.notifyDataSetChanged();

		
		}
	}

}
}
