/*
 * Shows the user's published products in a list that supports pull-to-refresh, load-more paging
 * and keyword search. A background task first fills the shared list from the Hawk cache. Volley
 * requests made through APIManager then either replace the list with page 1 (refresh) or append
 * the next page (load). The refresh and load listeners are built once in initListener and reused
 * for every request, and they parse each entry of the data array with ParseObj. Response codes
 * 1001–1003 send the user to login, and 2010 sends them to fill in their info.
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

import cn.valvivio.dean.productManage.ProductExistAdapter;
import cn.valvivio.dean.productManage.ProductExistItem;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductExistFragment extends Fragment implements
		ProductExistAdapter.OnListRefreshListener, SearchEditText.Listener {
	private RefreshLayout mRefreshLayout;
	private SwipeRefreshLayout mEmptyViewContainer;
	private ListView mListView;
	private View rootView;
	private List<ProductExistItem> list;
	private ProductExistAdapter mAdapter;
	private View footerLayout;
	private TextView textMore;
	private TextView mEmptyView;
	/**
	 * Number of the last page requested. Refresh resets it to 1, and each load-more increments it
	 * before sending. For example, after a refresh two loads send page=2 and then page=3; if page
	 * 3 fails, page drops back to 2, so the next load asks for 3 again.
	 */
	private int page;
	private Calendar createdAt;
	private SearchEditText mSearchEditText;
	private String mSearchKey;
	/**
	 * Static, so it is read once when the class loads. Refresh and load post to the same URL and
	 * differ only in the page parameter.
	 */
	private static String URL = ServerInfo.getProductExistUrl();
	private static boolean isFirstLoad = true;
	private ProgressBar progressBar;

	/**
	 * Message 3 is the only case handled. It stops both swipe spinners, makes the footer text
	 * clickable again and hides the footer progress bar. The refresh success listener and the
	 * refresh error listener both send it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list, createdAt and the search key survive view recreation. Only the first onCreateView
		// creates them, so a rebuilt view keeps the previous items and search.
		if (list == null) {
			createdAt = Calendar.getInstance();
			mSearchKey = "";
			list = new ArrayList<ProductExistItem>();
		}
		// Must run before updateUi, because refreshData passes the refresh field as the success
		// listener. On later view creations the existing listeners are kept, and because they
		// reach the views through fields they use the newly inflated ones.
		initListener();
		rootView = inflater.inflate(R.layout.fragment_product_exist, container,
				false);
		mSearchEditText = rootView.findViewById(R.id.edSearch);
		mSearchEditText.setListener(this);
		mListView = rootView.findViewById(R.id.menuLV);
		mRefreshLayout = rootView
				.findViewById(R.id.swipe_container);
		mEmptyViewContainer = rootView
				.findViewById(R.id.swipeRefreshLayout_emptyView);
		mEmptyView = rootView.findViewById(R.id.emptyView);
		// setup swipe refresh for empty view
		setEmptySwipeRefreshLayout();
		// setup list view and swipe refresh
		setListView();
		setSwipeRefreshLayout();
		// 配置布局的数据
		updateUi();
		return rootView;
	}

	/**
	 * The cached list is shown first. Network data is fetched only on the very first load, or when
	 * the last refresh is over 30 minutes older than createdAt.
	 */
	private void updateUi() {

		isFirstLoad = true;
		// 已发布的产品输入布局
		new jsonToListAsync().execute();

		// 计算两次时间的相隔时间，如果大于三十分钟则刷新网络上的数据
		if (BossActivity.productExistTime == 0) {
			// 第一次赋值
			refreshData();
		} else {
			// Whole minutes between createdAt and the last successful refresh time. For example, 45
			// minutes gives 45 > 30 and triggers a refresh, while exactly 30 minutes does not. createdAt
			// is captured once when the list is first created, so it does not advance while this
			// fragment instance lives.
			if (((createdAt.getTimeInMillis() - BossActivity.productExistTime) / (60 * 1000)) > 30) {
				// 刷新数据
				refreshData();
			}
		}
	}

	private void setSwipeRefreshLayout() {
		mRefreshLayout.setChildView(mListView);

		mRefreshLayout.setColorSchemeResources(R.color.google_blue,
				R.color.google_green, R.color.google_red, R.color.google_yellow);
		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshData();
					}
				});

		// Reaching the bottom of the list and tapping the footer text both lead to loadData.
		mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadData();
			}
		});
	}

	// 设置底部加载更多
	private void setListView() {

		footerLayout = getActivity().getLayoutInflater().inflate(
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

		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView after an adapter is set.
		mListView.addFooterView(footerLayout);
		textMore.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// The adapter wraps the same list object that the cache task and the load listener change,
		// so notifyDataSetChanged is enough for those updates.
		mAdapter = new ProductExistAdapter(getActivity(), list, this);
		mListView.setAdapter(mAdapter);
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

		// When the list has no items, the swipe container around the empty text is shown instead,
		// so pull-to-refresh still works on an empty screen.
		mListView.setEmptyView(mEmptyViewContainer);
	}

	// 刷新数据
	private void refreshData() {
		// 刷新显示
		if (mRefreshLayout != null) {
			// Posting defers setRefreshing until the current UI work finishes. Without it, a call
			// made during onCreateView, before layout, may not show the spinner.
			mRefreshLayout.post(new Runnable() {

				@Override
				public void run() {
					mRefreshLayout.setRefreshing(true);
				}
			});
		}
		page = 1;

		// The refresh request carries no page parameter, only the token and an optional
		// product_name.
		Map<String, String> params = new HashMap<>();
		params.put("token", KeepSession.getToken(getActivity()));

		// Rebuilt on every refresh. It shows a toast only while the fragment is attached, but it
		// always sends message 3 so the spinners stop.
		errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (error instanceof ServerError) {
					if (isAdded()) {
						CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试",
								1000);
					}

				} else {
					if (isAdded()) {
						CustomToast.showToast(getActivity(), "无法连接服务器,请稍候重试",
								1000);
					}
				}


				mHandler.sendEmptyMessage(3);
			}
		};

		// 如果搜索关键词不为空
		if (!mSearchKey.equals("")) {

			params.put("product_name", mSearchKey);
		}

		APIManager.createRequest(getActivity(), "UserManual", URL, params,
				refresh, errorListener);

	}

	private void loadData() {

		Map<String, String> params = new HashMap<>();
		params.put("token", KeepSession.getToken(getActivity()));
		// Incremented before the request is sent. The error listener and unrecognised response
		// codes decrement it again.
		page++;
		params.put("page", String.valueOf(page));
		Log.e("page", String.valueOf(page));
		// 如果搜索关键词不为空
		if (!mSearchKey.equals("")) {
			params.put("product_name", mSearchKey);
		}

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

		APIManager.createRequest(getActivity(), "productExist", URL, params,
				load, loadErrorListener);

		// The footer switches to the progress bar after the request is queued. Both the load
		// listener and loadErrorListener switch it back.
		textMore.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	Response.ErrorListener errorListener;
	Response.ErrorListener loadErrorListener;

	Response.Listener<JSONObject> refresh;
	Response.Listener<JSONObject> load;

	public void initListener() {

		// The null checks build each listener only once per fragment instance, so the objects
		// passed to earlier requests stay the same ones.
		if (null == refresh) {
			refresh = new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					page = 1;
					Log.e("response已发产品刷新", response.toString());
					int code = response.optInt("code", -1);
					String msg = response.optString("msg");

					if (code == 0) {

						JSONArray data = response.optJSONArray("data");
						// The list is cleared even when data is empty, so an empty result empties
						// the list and the empty view appears.
						list.clear(); // 丢弃原有的数据
						if (data != null && data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.optJSONObject(i);
								if (obj != null) {
									ProductExistItem item = ParseObj
											.getProductExistItem(obj);
									list.add(item);
								}
							}
							// Restores the footer label after a non-empty refresh, replacing any
							// "end of list" text. Message 3 then makes it clickable again.
							textMore.setText(R.string.refresh_data);
						} else {
							mEmptyView.setText("您还未发布过产品，赶紧去发布吧！");
						}

						// A fresh adapter is set only while attached. The refresh time is stamped
						// with createdAt, which updateUi later compares against to decide whether
						// to refresh again.
						if (isAdded()) {
							mAdapter = new ProductExistAdapter(getActivity(),
									list, ProductExistFragment.this);
							mListView.setAdapter(mAdapter);
							BossActivity.productExistTime = createdAt
									.getTimeInMillis();

						}
						// 保存数据
						Hawk.put(KeyTag.getProductExist, list);
					} else if (code == 1001 || code == 1002 || code == 1003) {

						if (isAdded()) {
							((BossActivity) getActivity()).jumpToLogin();
						}

					} else if (code == 2010) {

						if (isAdded()) {
							// A missing user_id gives -1, and then no navigation happens.
							int uid = response.optInt("user_id", -1);
							if (-1 != uid) {
								((BossActivity) getActivity())
										.jumpToFillInfo(uid);
							}
						}

					} else {

						if (!msg.equals("")) {
							Log.e("productExist+fresh:", msg);
						}

						if (isAdded()) {// 如果ProductExistFragment未从BossActivity移除
							CustomToast.showToast(getActivity(), "刷新列表失败",
									1000);
						}

					}
					// UI更新操作
					mHandler.sendEmptyMessage(3);
				}

			};
		}

		if (null == load) {
			load = new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					Log.e("response已发产品加载更多", response.toString());
					int code = response.optInt("code", -1);
					String msg = response.optString("msg");

					if (code == 0) {

						JSONArray data = response.optJSONArray("data");
						// An empty page marks the end of the list. The footer text changes and
						// stops being clickable until the next refresh sends message 3.
						if (data != null && data.length() > 0) {

							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.optJSONObject(i);
								if (obj != null) {
									ProductExistItem item = ParseObj
											.getProductExistItem(obj);
									list.add(item);
								}
							}

						} else {

							textMore.setText("到底啦，试试下拉刷新吧！");
							textMore.setClickable(false);

						}
						// Called for every code-0 response, whether or not items were added.
						mAdapter.notifyDataSetChanged();

					} else if (code == 1001 || code == 1002 || code == 1003) {

						if (getActivity() != null) {
							((BossActivity) getActivity()).jumpToLogin();
						}

					} else if (code == 2010) {

						if (isAdded()) {
							int uid = response.optInt("user_id", -1);
							if (-1 != uid) {
								((BossActivity) getActivity())
										.jumpToFillInfo(uid);
							}
						}

					} else {
						// Only unrecognised codes reach this branch. They undo the page increment
						// and show a toast if the fragment is attached.
						page--;
						if (isAdded()) {
							CustomToast.showToast(getActivity(), "加载失败，稍候重试",
									1000);
						}

					}
					// Every response branch ends the loading state and swaps the progress bar back
					// for the footer text.
					mRefreshLayout.setLoading(false);
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			};
		}

	}

	@Override
	public void listRefresh() {
		// Called through OnListRefreshListener after the adapter changes items. Saving the list
		// keeps the cache in step with what is shown.
		mAdapter.notifyDataSetChanged();
		// 保存数据
		Hawk.put(KeyTag.getProductExist, list);
	}

	@Override
	public void doSearch() {
		Log.e("搜索点击判断", "点击有效");
		// The new key takes effect through a full refresh. Later load-more requests use the same
		// key.
		mSearchKey = Check.delTrim(mSearchEditText);

		refreshData();

	}

	// 本地存储数据转换成list
	class jsonToListAsync extends AsyncTask<Void, Void, List<ProductExistItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<ProductExistItem> doInBackground(Void... params) {

			// Runs off the main thread and reads the list that the refresh listener and
			// listRefresh store under the same key.
			return Hawk.get(KeyTag.getProductExist);

		}

		@Override
		protected void onPostExecute(List<ProductExistItem> templist) {
			super.onPostExecute(templist);

			// A null result leaves the list unchanged. Otherwise the contents are replaced in
			// place, so the adapter keeps holding the same list object.
			if (templist != null) {
				list.clear(); list.addAll(templist);
				isFirstLoad = false;
				if (list.isEmpty()) {

					mEmptyView.setText("您还未发布过产品，赶紧去发布吧！");

				}

				mAdapter.notifyDataSetChanged();

			}

		}

	}

}
