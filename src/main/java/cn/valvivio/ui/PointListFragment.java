/*
 * Shows the user's point records in a list with pull-to-refresh and load-more paging. When the
 * view is built, the first page is read from Hawk storage. It is fetched again from the server
 * when no fetch time is recorded or the last fetch is over 30 minutes old. A refresh replaces the
 * list and saves it back to Hawk, while each load appends the next page. Both requests go through
 * APIManager with the shared refresh and load listeners, and they share the page counter and the
 * footer's text, clickability and spinner.
 */
package cn.valvivio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import cn.valvivio.dean.epointManage.PointAdapter;
import cn.valvivio.dean.epointManage.PointItem;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.KeyTag;
import cn.valvivio.utils.ParseObj;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.RefreshLayout;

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

public class PointListFragment extends Fragment {
	private ListView mListView;
	private PointAdapter mAdapter;

	private RefreshLayout mRefreshLayout;
	private SwipeRefreshLayout mEmptyViewContainer;
	private TextView mEmptyView;
	/**
	 * Read once when the class is loaded, so every instance requests the same address.
	 */
	private static String URL = ServerInfo.getPointUrl();
	private List<PointItem> list;
	private Activity mActivity;
	private Calendar calendar;
	private static boolean isFirstLoad = true;
	private View rootView;
	private View footerLayout;
	private TextView textMore;
	private ProgressBar progressBar;
	/**
	 * Last page requested. It is 1 after a refresh, raised before each load request and lowered
	 * again when that load fails, so a retry asks for the same page.
	 */
	private int page = 1;
	Response.Listener<JSONObject> refresh, load;
	Response.ErrorListener loadErrorListener, errorListener;
	/**
	 * The refresh success and error paths send message 3. It stops both spinners and makes the
	 * footer clickable and visible again, undoing the setClickable(false) that a refresh with no
	 * data applies. It does nothing if neither layout is refreshing.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what==3&&(mRefreshLayout.isRefreshing()||mEmptyViewContainer.isRefreshing())){
    			mRefreshLayout.setRefreshing(false);
    			mEmptyViewContainer.setRefreshing(false);
    			textMore.setClickable(true);
    			textMore.setVisibility(View.VISIBLE);
    			progressBar.setVisibility(View.GONE);
        	}
            super.handleMessage(msg);
        }
    };

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list and calendar are created once per fragment instance and kept when the view is
		// rebuilt; the adapter built later wraps this same list object.
		if (list == null) {
			calendar = Calendar.getInstance();
			list = new ArrayList<PointItem>();
		}

		// Must run before updateUi, which may call refreshData and pass it the refresh listener;
		// the null checks keep one pair of listeners per fragment.
		initListener();

		rootView = inflater.inflate(R.layout.fragment_point_list, container, false);
		mRefreshLayout = rootView.findViewById(R.id.swipe_container);
		mEmptyViewContainer = rootView.findViewById(R.id.swipeRefreshLayout_emptyView);
		mEmptyView = rootView.findViewById(R.id.emptyView);
		mListView = rootView.findViewById(R.id.pointMenuLv);
		// setListView creates mAdapter, which updateUi needs for notifyDataSetChanged, so these
		// calls must stay in this order.
		setListView();
		setSwipeRefreshLayout();
		setEmptySwipeRefreshLayout();
		updateUi();
		return rootView;
	}

	// 更新界面
	private void updateUi() {
		isFirstLoad = true;
		// Cached list from the last successful refresh, shown at once before any network reply.
		List<PointItem> templist = Hawk.get(KeyTag.getPoint);
		if (templist != null) {
			isFirstLoad = false;
			list.clear(); list.addAll(templist);
			mAdapter.notifyDataSetChanged();
		}

		// 距上次获取数据的时间差大于30分钟，重新获取数据
		if (AppController.pointTime == 0 || (calendar.getTimeInMillis() - AppController.pointTime) / (1000 * 60) > 30) {
			// Elapsed minutes are floored by integer division. If pointTime is 31 minutes before
			// the calendar's time, 31 > 30 and a fetch starts; at exactly 30 minutes it does not.
			// A pointTime of 0 means no refresh has succeeded yet.
			refreshData();
		}
	}

	// 初始化 EmptyView 的 SwipeRefreshLayout
	private void setEmptySwipeRefreshLayout() {
		mEmptyViewContainer.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red,
		        R.color.google_yellow);
		// The empty view has its own swipe layout, so pull-to-refresh still works when the list
		// has no rows.
		mEmptyViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		// 关联ListView 和 emptyViewContainer
		mListView.setEmptyView(mEmptyViewContainer);
	}

	// 初始化 ListView 的 SwipeRefreshLayout
	private void setSwipeRefreshLayout() {
		mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red,
		        R.color.google_yellow);
		// 刷新监听器
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		// 加载监听器
		mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadData();
			}
		});

		mRefreshLayout.setChildView(mListView);
	}

	private void setListView() {
		// listview添加footerlayout
		footerLayout = mActivity.getLayoutInflater().inflate(R.layout.listview_footer, null);
		textMore = footerLayout.findViewById(R.id.text_more);
		progressBar = footerLayout.findViewById(R.id.load_progress_bar);
		textMore.setOnClickListener(new View.OnClickListener() {// 点击footer view
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		textMore.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		mListView.addFooterView(footerLayout);

		mAdapter = new PointAdapter(mActivity, list);
		mListView.setAdapter(mAdapter);
	}

	// 下拉刷新数据
	private void refreshData() {
		// Posted to the view's queue rather than set directly, so it runs after the current pass,
		// including when called from onCreateView.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
		// No page parameter is sent for a refresh; page is reset so the next load asks for page 2.
		page = 1;

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", KeepSession.getToken(mActivity));

		errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (error instanceof ServerError) {
					if (isAdded())
						CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试", 1000);
				}
				else {
					if (isAdded())
						CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试", 1000);
				}
				// Ends the spinners through the handler even when the toast is skipped because the
				// fragment is not added.
				mHandler.sendEmptyMessage(3);
			}
		};

		APIManager.createRequest(mActivity, "UserManual", URL, params, refresh, errorListener);
	}

	// 加载更多。。。
	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", KeepSession.getToken(mActivity));
		// Example: after a refresh page is 1, so this request asks for page 2; if it fails, the
		// error path sets page back to 1.
		page++;
		params.put("page", String.valueOf(page));
		Log.e("page", String.valueOf(page));

		loadErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (error instanceof ServerError)
					textMore.setText("服务器暂无法访问,请稍候重试");
				else
					textMore.setText("无法连接服务器,请稍候重试");
				page--;
				mRefreshLayout.setLoading(false);
				textMore.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		};

		APIManager.createRequest(mActivity, "UserManual", URL, params, load, loadErrorListener);

		// The footer switches to the spinner once the request is queued, and both load listeners
		// switch it back.
		textMore.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void initListener() {
		if (refresh == null)
			refresh = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Resets page again so that loads continue from page 1 after a refresh reply.
					page = 1;
					Log.e("response", response.toString());
					int code = response.optInt("code", -1);
					String msg = response.optString("msg");
					if (code == 0) { // 成功
						JSONArray data = response.optJSONArray("data");
						// Cleared only on code 0, so on any other code the previous rows stay.
						list.clear();
						if (data != null && data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.optJSONObject(i);
								if (obj != null) {
									PointItem item = ParseObj.getPointItem(obj);
									list.add(item);
								}
							}
							textMore.setText(R.string.refresh_data);
						}
						else {
							mEmptyView.setText("您还没有积分，赶紧去赚取积分吧！");
							// The footer stays unclickable until message 3, sent at the end of
							// this listener, resets it.
							textMore.setClickable(false);
						}
						if (isAdded()) {
							// A new adapter is set on each success, and the load listener later
							// notifies whichever adapter is current. The fetch time is stored only
							// while the fragment is added, so a reply that arrives while detached
							// leaves the next view to fetch again.
							mAdapter = new PointAdapter(mActivity, list);
							mListView.setAdapter(mAdapter);
							AppController.pointTime = calendar.getTimeInMillis();
						}

						// 存入list
						Hawk.put(KeyTag.getPoint, list);

					}
					else if (code == 1001 || code == 1002 || code == 1003) { // 跳转到登录页
						// Codes 1001 to 1003 send the user to login and close the host; this is
						// skipped when the fragment is detached, since mActivity is then null.
						if (mActivity != null) {
							startActivity(new Intent(mActivity, LoginActivity.class));
							mActivity.finish();
						}
					}
					else { // 列表刷新失败
						if (!msg.equals("")) {
							Log.e("PointList刷新失败：", msg);
						}
						if (isAdded()) {
							CustomToast.showToast(getActivity(), "刷新列表失败", 1000);
						}
					}
					// Sent on every reply path, so the spinner stops whatever the code.
					mHandler.sendEmptyMessage(3);
				}
			};
		if (load == null)
			load = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.e("response", response.toString());
					int code = response.optInt("code", -1);
					String msg = response.optString("msg");
					if (code == 0) { // 成功
						JSONArray data = response.optJSONArray("data");
						// Items are appended to the shared list. An empty page marks the end and
						// keeps the footer unclickable until a later refresh re-enables it.
						if (data != null && data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.optJSONObject(i);
								if (obj != null) {
									PointItem item = ParseObj.getPointItem(obj);
									list.add(item);
								}
							}
						}
						else {
							textMore.setText("到底啦，试试下拉刷新吧！");
							textMore.setClickable(false);
						}
					}
					else if (code == 1001 || code == 1002 || code == 1003) { // 跳转到登录页
						if (mActivity != null) {
							startActivity(new Intent(mActivity, LoginActivity.class));
							mActivity.finish();
						}
					}
					else {
						if (!msg.equals("")) {
							Log.e("pointlist", msg);
						}
						if (isAdded()) {
							CustomToast.showToast(getActivity(), "加载失败，稍候重试", 1000);
						}
						// Undoes the increment made in loadData, so the same page is retried.
						page--;
					}
					// Runs for every code, ending the load state and restoring the footer.
					mRefreshLayout.setLoading(false);
					mAdapter.notifyDataSetChanged();
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			};
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}

	@Override
	public void onDetach() {
		// Cleared so that replies arriving later see null and skip the login redirect.
		mActivity = null;
		super.onDetach();

	}
}
