/*
 * Shows the user's site messages as a paged list with pull-to-refresh, load-more at the bottom and
 * a drop-down filter by recent period. refreshData asks the server for the first page and rebuilds
 * the adapter over the shared list. loadData asks for the next page and appends to that same list.
 * Both send the token, and the filter's start and end dates when one is set. Responses go through
 * two listeners created once in initListener; message 3 to mHandler ends the refresh animations.
 * Some error codes send the user to a login screen instead.
 */
package cn.valvivio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import cn.valvivio.dean.MsgAdapter;
import cn.valvivio.dean.MsgItem;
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

public class SiteMsgFragment extends Fragment implements MsgAdapter.OnListRefreshListener ,View.OnClickListener{

	private View rootView;
	private ListView mListView;
	private MsgAdapter mAdapter;
	/**
	 * Backing list for the adapter: a refresh clears and refills it, a load appends to it, and
	 * listRefresh saves it with Hawk.
	 */
	private List<MsgItem> list;
	private SwipeRefreshLayout mEmptyViewContainer;//没有数据时用的刷新布局实例
	private RefreshLayout mRefreshLayout;
	private Activity mActivity;
	private static boolean isFirstLoad = true;
	private static String URL = ServerInfo.getMsgUrl();
	/**
	 * Index of the last page fetched: refreshData and a successful refresh set it to 1, and each
	 * loadData adds one before asking.
	 */
	private int page;
	private TextView textMore,mEmptyView;
	private ProgressBar progressBar;
	private View footerLayout;
	private DropDownMenu mDropDownMenu;
	private Calendar calendar;
	/**
	 * Empty strings in both startDate and endDate mean no period filter, so no StartTime or
	 * EndTime is sent.
	 */
	private String startDate;
	private String endDate;
	private View mLyBack;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("sitemsg+createView+caca","执行了");
		if (calendar==null){//仅在首次创建视图时初始化数据
			calendar = Calendar.getInstance();
			list = new ArrayList<>();
			startDate="";
			endDate="";
		}
		// The listeners are built only on the first call and read views through the fields at
		// response time, so after the view is recreated they update the new views.
		initListener();
		rootView = inflater.inflate(R.layout.fragment_site_msg,container,false);
		mDropDownMenu = rootView.findViewById(R.id.menu);
		initDropDownMenu();
		mEmptyView = rootView.findViewById(R.id.emptyView);
		mListView = rootView.findViewById(R.id.lvSiteMsg);
		mRefreshLayout = rootView.findViewById(R.id.swipe_container);
		mEmptyViewContainer = rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
		mLyBack = rootView.findViewById(R.id.LyBack);
		mLyBack.setOnClickListener(this);
		setEmptySwipeRefreshLayout();
		setListView();
		setSwipeRefreshLayout();
		// Each time the view is created it starts with a fresh first-page request, whatever the
		// list already holds.
		refreshData();
		return rootView;
	}

	/**
	 * 设置刷新布局
	 */
	private void setSwipeRefreshLayout() {
		// A pull gesture restarts from page 1, while reaching the bottom asks for the next page
		// through loadData.
		mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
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
	 * 设置listview
	 */
	private void setListView() {
		// The footer holds the "more" text and a spinner; tapping the text loads the next page
		// just as scrolling to the bottom does.
		footerLayout = mActivity.getLayoutInflater().inflate(R.layout.listview_footer, null);
		textMore = footerLayout.findViewById(R.id.text_more);
		progressBar = footerLayout.findViewById(R.id.load_progress_bar);
		textMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		mListView.addFooterView(footerLayout);
		mRefreshLayout.setChildView(mListView);
	}

	/**
	 * 设置空布局刷新界面
	 */
	private void setEmptySwipeRefreshLayout() {
		mEmptyViewContainer.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
		mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		// While the adapter has no rows the ListView shows this container, so the user can still
		// pull to refresh on an empty list.
		mListView.setEmptyView(mEmptyViewContainer);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData(){

		// Posted to the layout's queue so the spinner is switched on after the layout is ready,
		// not during onCreateView.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});

		// A refresh sends no page parameter and always starts over, so later loads count on from
		// 1.
		page=1;
		Map<String,String> params = new HashMap<>();
		params.put("token", KeepSession.getToken(mActivity));
		// The range is sent only when both ends are set; the drop-down either sets both or clears
		// both.
		if (!startDate.equals("")&&!endDate.equals("")){
			params.put("StartTime", startDate);
			params.put("EndTime", endDate);
		}
		// On failure the toast is shown only while the fragment is attached, but message 3 is
		// always sent so the spinner stops.
		refreshErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (error instanceof ServerError) {
					//服务器报错
					if (isAdded())
						CustomToast.showToast(mActivity,"服务器暂无法访问,请稍候重试", 1000);
				} else {
					//网络出故障
					if (isAdded())
						CustomToast.showToast(mActivity,"无法连接服务器,请稍候重试", 1000);
				}
				mHandler.sendEmptyMessage(3);
			}
		};
		APIManager.createRequest(mActivity ,"sitemsgFragment",URL,params,refreshListener,refreshErrorListener);
	}

	Response.ErrorListener refreshErrorListener;
	Response.ErrorListener loadErrorListener;
	/**
	 * Appends the next page: bumps page, sends the same token and date filter as a refresh, and
	 * swaps the footer text for the spinner until a listener answers.
	 */
	private void loadData() {
		Map<String,String> params = new HashMap<>();
		params.put("token", KeepSession.getToken(mActivity));
		// The page is bumped before the request and rolled back on error, so the next load asks for
		// the failed page again.
		page++;
		params.put("page", String.valueOf(page));
		Log.e("page",String.valueOf(page));
		if (!startDate.equals("")&&!endDate.equals("")){
			params.put("StartTime", startDate);
			params.put("EndTime", endDate);
		}
		loadErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (error instanceof ServerError) {
					//服务器报错
					textMore.setText("服务器暂无法访问,请稍候重试");
				} else
					//网络出故障
					textMore.setText("无法连接服务器,请稍候重试");
				page--;
				mRefreshLayout.setLoading(false);
				textMore.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

			}
		};
		// The footer is switched to the spinner right after the request is queued; both listeners
		// switch it back.
		APIManager.createRequest(mActivity ,"UserManual",URL,params,loadListener,loadErrorListener);
		textMore.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles message 3, sent at the end of each refresh response or refresh error, to stop both
	 * refresh spinners and restore the footer.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					//设置刷新与加载动画的结束,恢复刷新与加载功能
					boolean listRefreshing=mRefreshLayout.isRefreshing(), emptyRefreshing = mEmptyViewContainer.isRefreshing();
					// Nothing changes unless one of the two layouts is still refreshing.
					if(listRefreshing||emptyRefreshing) {
						mRefreshLayout.setRefreshing(false);
						mEmptyViewContainer.setRefreshing(false);
						textMore.setClickable(true);
						textMore.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	//网络加载用volley异步请求
	Response.Listener<JSONObject> refreshListener,loadListener;
	/**
	 * Builds the refresh and load response listeners, each only once, reused for every request the
	 * fragment makes.
	 */
	public void initListener() {
		if (refreshListener==null) {
			refreshListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					page = 1;//设置为1是为了防止在刷新时再加载数据,page还是上个主页
					Log.e("response站内消息刷新", response.toString());
					int code = response.optInt("code", -1);
					String msg = response.optString("msg");
					if (code == 0) {
						JSONArray data = response.optJSONArray("data");
						// The list is cleared even when the new data is empty, so the empty view
						// shows in place of stale rows.
						list.clear();
						if (data!=null&&data.length()>0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.optJSONObject(i);
								MsgItem item = ParseObj.getMsgItem(obj);
								list.add(item);
							}
						}
						else mEmptyView.setText("您目前暂无站内消息");
						if (isAdded()) {
							// A new adapter is set on every successful refresh; loadListener later
							// calls notifyDataSetChanged on this instance.
							mAdapter = new MsgAdapter(mActivity, list, SiteMsgFragment.this);
							mListView.setAdapter(mAdapter);
						}
					}
					else if (code == 1001 || code == 1002 || code == 1003) {
						// Codes 1001, 1002 and 1003 send the user to LoginActivity and close the
						// host activity.
						if (isAdded()) {
							startActivity(new Intent(mActivity, LoginActivity.class));
							mActivity.finish();
						}
					} else if(code == 2010){
						if (isAdded()){
							// Code 2010 opens ThirdLoginActivity only when the response carries a
							// user_id; without one nothing is opened.
							int uid =response.optInt("user_id",-1);
							if (-1!=uid){
								Intent intent = new Intent(mActivity, ThirdLoginActivity.class);
								intent.putExtra("user_id", String.valueOf(uid));
								startActivity(intent);
								mActivity.finish();
							}
						}
					}
					else {
						if (isAdded())
							CustomToast.showToast(mActivity, "刷新列表失败", 1000);
					}
					// Sent on every code, including the login redirects, so the refresh spinner
					// never stays on.
					mHandler.sendEmptyMessage(3);
				}
			};
		}
		// Appends a page of rows. A non-empty page resets the footer text. An empty page marks the
		// list bottom and makes the footer text unclickable; a refresh makes it clickable again.
		if (loadListener==null)
			loadListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.e("response站内消息刷新", response.toString());
					int code = response.optInt("code", -1);
					String msg = response.optString("msg");
					if (code == 0) {
						JSONArray data = response.optJSONArray("data");
						if (data!=null&&data.length()>0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.optJSONObject(i);
								MsgItem item = ParseObj.getMsgItem(obj);
								list.add(item);
							}
							textMore.setText(R.string.refresh_data);
						} else {
							textMore.setText(R.string.load_bottom_text);
							textMore.setClickable(false);
						}
						// Uses the adapter made by the last successful refresh; the new rows are
						// already in the list that adapter shows.
						mAdapter.notifyDataSetChanged();
					} else if (code == 1001 || code == 1002 || code == 1003) {
						if (isAdded()) {
							startActivity(new Intent(mActivity, LoginActivity.class));
							mActivity.finish();
						}
					} else {
						// The toast appears only when the server sent a non-empty msg; page is
						// stepped back either way.
						if (!msg.equals(""))
							if (isAdded())
								CustomToast.showToast(mActivity, "加载失败，稍候重试", 1000);
						// Rolls back the bump from loadData, so the next load asks again for the
						// page that failed.
						page--;
					}
					// Runs for every code, so the load state and the footer spinner are always
					// reset.
					mRefreshLayout.setLoading(false);
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			};
	}



	@Override
	public void listRefresh() {
		mAdapter.notifyDataSetChanged();
		Hawk.put(KeyTag.getMsg, list);
	}

	public void initDropDownMenu(){
		String[] periods = {"全部消息", "近一周", "近半个月","近一个月"};
		String[] defaultTitle = {"全部消息"};
		// One menu column whose four rows are the period choices in periods.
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
		mDropDownMenu.setDefaultMenuTitle(defaultTitle);
		mDropDownMenu.setShowDivider(false);
		mDropDownMenu.setmMenuListBackColor(getResources().getColor(R.color.white));
		mDropDownMenu.setmMenuListSelectorRes(R.color.change_pass_blue);
		mDropDownMenu.setmArrowMarginTitle(20);
		mDropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
			@Override
			public void onSelected(View listview, int rowIndex, int columnIndex) {
				Log.e("MainActivity","select "+columnIndex +" column and "+rowIndex+" row");
				Calendar calendarEnd = Calendar.getInstance();
				Calendar calendarStart = Calendar.getInstance();
				// Month and day are not zero-padded in this pattern.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
				Map<String,String> params = new HashMap<>();
				params.put("token", KeepSession.getToken(mActivity));
				// Rows 1, 2 and 3 set the end to now and the start 7, 15 and 30 days back; row 0
				// clears both so all messages are fetched.
				switch(rowIndex){
					case 0:
						endDate="";
						startDate="";
						break;
					case 1:
						endDate=format.format(calendarEnd.getTime());
						calendarStart.add(Calendar.DATE,-7);
						startDate=format.format(calendarStart.getTime());
						break;
					case 2:
						endDate=format.format(calendarEnd.getTime());
						calendarStart.add(Calendar.DATE,-15);
						startDate=format.format(calendarStart.getTime());
						break;
					case 3:
						endDate=format.format(calendarEnd.getTime());
						calendarStart.add(Calendar.DATE,-30);
						startDate=format.format(calendarStart.getTime());
						break;
				}
				// Each choice reloads from page 1 with the new range, since a different range
				// starts a new list.
				refreshData();

			}
		});
		List<String[]> items = new ArrayList<>();
		items.add(periods);
		mDropDownMenu.setmMenuItems(items);
		mDropDownMenu.setIsDebug(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.LyBack:
				mActivity.onBackPressed();
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);//从父布局中移除根视图
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept so callbacks that arrive later can reach the activity; the isAdded checks guard
		// toasts and screen changes.
		mActivity = getActivity();
	}

	@Override
	public void onDetach() {
		// Cleared on detach, so responses arriving after this must not use mActivity.
		mActivity=null;
		super.onDetach();
	}
}
