/*
 * Shows a paged list of EpointItem entries fetched from the server, with pull-to-refresh for the
 * first page and load-more from the footer or from the RefreshLayout load callback. On each view
 * creation it first shows any list cached in Hawk, then refreshes when no fetch time is stored or
 * the stored one is over 30 minutes old. The refresh listener replaces the list, rebuilds the
 * adapter, stores the list in Hawk and stamps AppController.epointTime; the load listener appends
 * and advances the page counter, rolling it back on failure. Both listeners are built once and
 * reused, and message 3 to the handler stops the spinners.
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

import cn.valvivio.dean.epointManage.EpointAdapter;
import cn.valvivio.dean.epointManage.EpointItem;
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

public class EpointListFragment extends Fragment {
	private static String URL = ServerInfo.getEpointUrl();
	private View rootView;
	private RefreshLayout mRefreshLayout;
	private SwipeRefreshLayout mEmptyViewContainer;
	private TextView mEmptyView;
	private ListView mListView;
	private View footerLayout;
	private TextView textMore;
	private ProgressBar progressBar;
	private EpointAdapter mAdapter;
	private Activity mActivity;
	private List<EpointItem> list;
	private Calendar calendar;
	private int page = 1;
	private boolean isFirstLoad = true;
	/**
	 * Message 3 stops whichever spinner is running and swaps the footer back from the progress bar
	 * to the clickable text; it does nothing when neither layout is refreshing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				if (mRefreshLayout.isRefreshing()
						|| mEmptyViewContainer.isRefreshing()) {
					mRefreshLayout.setRefreshing(false);
					mEmptyViewContainer.setRefreshing(false);
					textMore.setClickable(true);
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list and calendar outlive the view, so a recreated view reuses the loaded items;
		// calendar is read once here, so both the age check and the stored fetch time use this
		// instant.
		if (list == null) {
			calendar = Calendar.getInstance();
			list = new ArrayList<EpointItem>();
		}
		// Runs before any request can fire, because refreshData and loadData pass the refresh and
		// load fields, which would be null otherwise.
		initListener();
		rootView = inflater.inflate(R.layout.fragment_epoint_list, container,
				false);
		mRefreshLayout = rootView
				.findViewById(R.id.swipe_container);
		mEmptyViewContainer = rootView
				.findViewById(R.id.swipeRefreshLayout_emptyView);
		mEmptyView = rootView.findViewById(R.id.emptyView);
		mListView = rootView.findViewById(R.id.epointMenuLv);
		// Must run before updateUi, since it creates the adapter that updateUi notifies, and it
		// needs mActivity set by onAttach.
		setListView();
		setSwipeRefreshLayout();
		setEmptySwipeRefreshLayout();
		updateUi();
		return rootView;
	}

	private void updateUi() {
		if (isFirstLoad) {
			// Only a non-null cache clears isFirstLoad, so without a cache every view creation
			// checks Hawk again.
			List<EpointItem> templist = Hawk.get(KeyTag.getEpoint);
			if (templist != null) {
				isFirstLoad = false;
				list.clear(); list.addAll(templist);
				mAdapter.notifyDataSetChanged();
			}
		}
		// Integer division truncates: an age of 1,860,000 ms gives 31 and triggers a refresh,
		// while 30 minutes 59 seconds gives 30 and does not.
		if (AppController.epointTime == 0
				|| (calendar.getTimeInMillis() - AppController.epointTime) / 60000 > 30) {
			refreshData();
		}
	}

	private void setEmptySwipeRefreshLayout() {
		mEmptyViewContainer.setColorSchemeResources(R.color.google_blue,
				R.color.google_green, R.color.google_red, R.color.google_yellow);
		mEmptyViewContainer
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshData();
					}
				});
		// While the adapter has no items the list is hidden and this container is shown instead,
		// so it needs its own refresh listener.
		mListView.setEmptyView(mEmptyViewContainer);
	}

	private void setSwipeRefreshLayout() {
		mRefreshLayout.setColorSchemeResources(R.color.google_blue,
				R.color.google_green, R.color.google_red, R.color.google_yellow);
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
		mRefreshLayout.setChildView(mListView);
	};

	private void setListView() {
		// Inflated without a parent because addFooterView attaches it to the list.
		this.footerLayout = mActivity.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		this.textMore = this.footerLayout
				.findViewById(R.id.text_more);
		this.progressBar = this.footerLayout
				.findViewById(R.id.load_progress_bar);
		this.textMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		this.textMore.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);
		mListView.addFooterView(this.footerLayout);
		mAdapter = new EpointAdapter(mActivity, list);
		mListView.setAdapter(mAdapter);
	}

	Response.Listener<JSONObject> refresh;
	Response.Listener<JSONObject> load;
	Response.ErrorListener errorListener;
	Response.ErrorListener loadErrorListener;

	private void refreshData() {
		// Posted so the indicator is set after the layout has been laid out, when calling it
		// directly may show no spinner.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
		// Each refresh starts paging over from the first page.
		page = 1;
		errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (error instanceof ServerError) {
					if (isAdded())
						CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试",
								1000);
				} else {
					if (isAdded())
						CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试",
								1000);
				}
				mHandler.sendEmptyMessage(3);
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		// Only the token is sent, with no page parameter.
		params.put("token", KeepSession.getToken(mActivity));
		APIManager.createRequest(mActivity, "UserManual", URL, params, refresh,
				errorListener);

	}

	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", KeepSession.getToken(mActivity));
		// The page is advanced before the request and decremented on any failure, so from page 1 a
		// failed load returns to 1 and the next attempt asks for page 2 again.
		page++;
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
				page--;
				mRefreshLayout.setLoading(false);
				textMore.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		};
		APIManager.createRequest(mActivity, "UserManual", URL, params, load,
				loadErrorListener);
		// Swaps the footer text for the progress bar while the request is pending; every response
		// or error path swaps it back.
		textMore.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void initListener() {
		if (refresh == null) {
			refresh = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Reset again here as well as in refreshData, so a load that raised the page
					// while a refresh was in flight is discarded.
					page = 1;
					Log.e("response", response.toString());
					// A missing or non-numeric code becomes -1 and falls through to the default
					// failure branch.
					int code = response.optInt("code", -1);
					String msg = response.optString("msg");
					switch (code) {
					case 0:
						JSONArray data = response.optJSONArray("data");
						list.clear();
						// An empty first page disables the footer, so no load-more can start until
						// a refresh brings data.
						if (data == null || data.length() <= 0) {
							mEmptyView.setText("您还没有经验，赶紧去赚取经验吧！");
							textMore.setClickable(false);
						} else {
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.optJSONObject(i);
								if (obj != null) {
									EpointItem item = ParseObj
											.getEpointItem(obj);
									list.add(item);
								}
							}
							textMore.setText(R.string.refresh_data);
						}
						// Replaces the adapter rather than notifying it; the fetch time is stamped
						// only while attached, so a response arriving after detach leaves the next
						// view creation free to refresh.
						if (isAdded()) {
							mAdapter = new EpointAdapter(mActivity, list);
							mListView.setAdapter(mAdapter);
							AppController.epointTime = calendar
									.getTimeInMillis();
						}
						// The cache is written even when the list is empty, so the next start
						// shows the empty state straight away.
						Hawk.put(KeyTag.getEpoint, list);
						break;
					// These codes send the user to LoginActivity and close the host; the null
					// check skips this once the fragment is detached.
					case 1001:
					case 1002:
					case 1003:
						if (mActivity != null) {
							startActivity(new Intent(mActivity,
									LoginActivity.class));
							mActivity.finish();
						}
						break;
					default:
						if (!"".equals(msg))
							Log.e("EpointList+fresh:", msg);
						if (isAdded()) {
							CustomToast.showToast(getActivity(), "刷新列表失败",
									1000);
						}
						break;
					}
					// 停止刷新动画
					mHandler.sendEmptyMessage(3);
				}
			};
		}
		if (load == null) {
			load = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Appends to the existing list; an empty page marks the end by disabling the
					// footer without changing the page counter.
					Log.e("response", response.toString());
					int code = response.optInt("code", -1);
					String msg = response.optString("msg");
					switch (code) {
					case 0:
						JSONArray data = response.optJSONArray("data");
						if (data != null && data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.optJSONObject(i);
								if (obj != null) {
									EpointItem item = ParseObj
											.getEpointItem(obj);
									list.add(item);
								}
							}
						} else {
							textMore.setText("到底啦，试试下拉刷新吧！");
							textMore.setClickable(false);
						}
						break;
					case 1001:
					case 1002:
					case 1003:
						if (mActivity != null) {
							startActivity(new Intent(mActivity,
									LoginActivity.class));
							mActivity.finish();
						}
						break;
					default:
						if (!"".equals(msg))
							Log.e("epointlist", msg);
						if (isAdded())
							CustomToast.showToast(getActivity(), "加载失败，稍候重试",
									1000);
						page--;
						break;
					}
					// Runs for every code, so the loading flag and footer are reset even after a
					// redirect to login.
					mRefreshLayout.setLoading(false);
					mAdapter.notifyDataSetChanged();
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			};
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host context must be an Activity or this cast throws.
		mActivity = (Activity) context;
	}

	@Override
	public void onDetach() {
		// Cleared so the response listeners skip navigation after the fragment leaves its host.
		mActivity = null;
		super.onDetach();
	}
}
