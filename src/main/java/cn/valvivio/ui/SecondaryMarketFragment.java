/*
 * Shows a paged list of secondary-market items in an expandable list, with a date-range drop-down
 * filter and a city picker above it. When the view is created, the list cached with Hawk is read
 * on a background task, and refreshData() is called if the data has never been loaded or is too
 * old. refreshData() asks for the first page and replaces the list, and loadData() asks for the
 * next page and appends to it. Both requests send the token, the saved city id and the date range,
 * and both fill the one shared list that the adapter shows. Handler message 3 ends the refresh
 * state after a refresh and restores the footer.
 */
package cn.valvivio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import cn.valvivio.dean.secondManager.SecondaryMarketAdapter;
import cn.valvivio.dean.secondManager.SecondaryMarketItem;
import cn.valvivio.ui.dialog.CityDialogFragment;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.AppController;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's list-refresh and expand callback, and as the click listener for the city
 * button.
 */
public class SecondaryMarketFragment extends Fragment implements SecondaryMarketAdapter.OnListRefreshListener,
		SecondaryMarketAdapter.CallBack, View.OnClickListener {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private DropDownMenu mDropDownMenu;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * A second swipe layout, set as the list's empty view, so pull-to-refresh still works when
	 * there are no rows.
	 */
	private SwipeRefreshLayout mEmptyViewContainer;

	/**
	 * Preference keys for the chosen city's name and id. Both the refresh response and the city
	 * dialog write them.
	 */
	private static final String SECOND_CITY = "second_city";

	private static final String SECOND_CITY_ID = "second_city_id";
	
	/**
	 * Number of the last page requested. refreshData() sets it to 1, loadData() raises it before
	 * sending, and failed loads lower it again. For example, after a refresh loadData() sends 2,
	 * and if that fails it goes back to 1, so the next try sends 2 again.
	 */
	private int PageIndex;

	/**
	 * Shared by the adapter, the cache task and both response listeners. It is cleared and
	 * refilled in place, so any holder keeps seeing the current items.
	 */
	private List<SecondaryMarketItem> list;

	private SecondaryMarketAdapter mAdapter;
	private MyExpandableListView mListView;
	private View footerLayout;
	private TextView mCityBtn;

	private TextView mEmptyView;

	private static String URL=ServerInfo.getSecondMarketUrl();
	private static boolean isFirstLoad = true;

	private String startDate, endDate;

	private Calendar firstViewTime;

	private ProgressBar progressBar;
	private TextView textMore;

	private Activity mActivity;

	/**
	 * Only message 3 is handled. Both the refresh success listener and the refresh error listener
	 * send it, so spinners stop and the footer becomes clickable again after a refresh, even one
	 * that failed.
	 */
	private Handler mHandler = new Handler(){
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
	 * Puts the parameters in the arguments bundle so the framework can pass them back after it
	 * recreates the fragment.
	 */
	public static SecondaryMarketFragment newInstance(String param1,
			String param2) {
		SecondaryMarketFragment fragment = new SecondaryMarketFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public SecondaryMarketFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list and its filter state survive when the view is rebuilt, so they are set up only
		// on the first creation. firstViewTime is set once here and not updated afterwards, so the
		// staleness check and the saved refresh time both use this moment.
		if (list == null) {
			firstViewTime = Calendar.getInstance();
			list = new ArrayList<SecondaryMarketItem>();
			startDate = "";
			endDate = "";
		}
		// Must run before any request, because refreshData() and loadData() pass the refresh and
		// load listeners it creates. The null checks inside keep the same listeners across view
		// rebuilds.
		initListener();
		View rootView = inflater.inflate(R.layout.fragment_sencondary_market,
				container, false);
		mDropDownMenu = rootView.findViewById(R.id.menu);
		mRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);

		mEmptyViewContainer = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefreshLayout_emptyView);
		mEmptyView = rootView.findViewById(R.id.emptyView);

		mListView = (MyExpandableListView) rootView
				.findViewById(R.id.lvExclusive);
		setSwipeRefreshLayout();
		setEmptySwipeRefreshLayout();
		setListView();
		mCityBtn = rootView.findViewById(R.id.cityBtn);
		mCityBtn.setOnClickListener(this);
		// An empty value means no city has been saved, so the button keeps its layout text.
		String cityname = KeepSession.getPreferences(mActivity, SECOND_CITY);
		if (!"".equals(cityname)) {
			mCityBtn.setText(cityname);
		}
		initDropDownMenu();

		// Runs last because it needs the adapter from setListView() and the listeners from
		// initListener().
		updateUi();
		return rootView;
	}

	/**
	 * Shows the cached list, then decides whether to reload. Example: if firstViewTime is 40
	 * minutes after secondMarketTime, then 40 > 30 and a refresh starts. The minutes are whole
	 * numbers from integer division, so a gap of 30 minutes 59 seconds counts as 30 and does not
	 * refresh.
	 */
	private void updateUi(){
		isFirstLoad = true;
		new jsonToListAsync().execute();
		// refresh from the server if never loaded or the data is older than 30 minutes
		if (AppController.secondMarketTime == 0L || (firstViewTime.getTimeInMillis() - AppController.secondMarketTime) / (1000L * 60) > 30)
			refreshData();
	}

	/**
	 * Reads the cached list off the UI thread and copies it into the shared list in onPostExecute,
	 * which runs on the UI thread.
	 */
	class jsonToListAsync extends AsyncTask<Void, Void, List<SecondaryMarketItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<SecondaryMarketItem> doInBackground(Void... params) {
			return Hawk.get(KeyTag.getSecondMarket);
		}

		/**
		 * 异步更新
		 *
		 * @param templist 更新的数据
		 */
		@Override
		protected void onPostExecute(List<SecondaryMarketItem> templist) {
			super.onPostExecute(templist);
			if (templist != null) {
				// A null result, meaning nothing was cached, leaves the list as it is.
				list.clear(); list.addAll(templist);
				isFirstLoad = false;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void setListView() {
		// A null indicator hides the default group arrow.
		mListView.setGroupIndicator(null);
		mListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the group click, so the list never expands
						// groups by itself. Expansion happens only through onExpandClick().
						return true;
					}
				});

		// The footer shows either the "more" text or a progress bar. loadData() switches to the
		// bar, and the listeners switch back.
		footerLayout = getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		textMore = footerLayout.findViewById(R.id.text_more);
		progressBar = (ProgressBar) footerLayout
				.findViewById(R.id.load_progress_bar);
		// A tap on the footer text and the list's own load callback both call loadData().
		textMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		mAdapter = new SecondaryMarketAdapter(getActivity(), list, this, this);
		mListView.setAdapter(mAdapter);
	}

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
		// The list shows this container in its place while the adapter has no items.
		mListView.setEmptyView(mEmptyViewContainer);
	}

	private void refreshData() {
		// Posting puts setRefreshing on the view's message queue, so it also takes effect when
		// this is called from onCreateView.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
		// The refresh request sends no PageIndex. Setting 1 here makes the next loadData() ask for
		// page 2.
		PageIndex = 1;
		Map<String, String> params = new HashMap<>();
		params.put("token", KeepSession.getToken(getActivity()));

		String cityid = KeepSession.getPreferences(mActivity,
				SECOND_CITY_ID);
		// An empty city id means no district filter is sent.
		if (!"".equals(cityid)) {
			params.put("district_id", cityid);
		}
		// The date range is sent only when both ends are set. Menu row 0 clears both.
		if (!"".equals(startDate) && !"".equals(endDate)) {
			params.put("StartTime", startDate);
			params.put("EndTime", endDate);
		}
		// A new error listener is built for each call. It stops the spinners through message 3 and
		// shows a different toast for a ServerError than for other failures. isAdded() skips the
		// toast once the fragment is no longer attached.
		refreshErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				mHandler.sendEmptyMessage(3);
				if (error instanceof ServerError) {
					if(isAdded())CustomToast.showToast(getActivity(),"服务器暂无法访问,请稍候重试",1000);
				} else {
					if(isAdded())CustomToast.showToast(getActivity(),"无法连接服务器,请稍候重试",1000);
				}
			}
		};
		APIManager.createRequest(getActivity(), "SecondMarket", URL,
				params, refresh, refreshErrorListener);
	}

	Response.Listener<JSONObject> load, refresh;

	public void initListener() {
		if (refresh == null) {
			refresh = new Response.Listener<JSONObject>() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(JSONObject response) {
					PageIndex = 1;
					Log.e("response甩单市场", response.toString());
					// A missing code reads as -1 and ends in the final branch, which shows the
					// failure toast.
					int code = response.optInt("code", -1);
					String msg = response.optString("msg");
					if (code == 0) {
						JSONArray data = response.optJSONArray("data");
						// The list is cleared before parsing, so a success with no data leaves an
						// empty list and the empty view.
						list.clear();
						if (data != null && data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.optJSONObject(i);
								if (obj != null) {
									SecondaryMarketItem item = ParseObj
											.getSecondMarketItem(obj);
									list.add(item);
								}
							}
							textMore.setText(R.string.refresh_data);
							// The first item's district is saved as the selected city, so the
							// button text and later requests follow the district the server
							// returned.
							if(!list.isEmpty()&&mActivity!=null){
								SecondaryMarketItem item=	list.get(0);
								KeepSession.savePreferences(mActivity, SECOND_CITY,item.getItem().getDistrictName());
								KeepSession.savePreferences(mActivity, SECOND_CITY_ID,String.valueOf(item.getItem().getDistrictId()));
								mCityBtn.setText(item.getItem().getDistrictName());
							}
						}
						// The cache is written even when the list is empty, which replaces older
						// cached items.
						Hawk.put(KeyTag.getSecondMarket, list);
						if (mActivity != null) {
							// A new adapter is set instead of calling notify. This step, and the
							// update of secondMarketTime, happen only while the fragment is
							// attached.
							mAdapter = new SecondaryMarketAdapter(
									mActivity, list,
									SecondaryMarketFragment.this,
									SecondaryMarketFragment.this);
							mListView.setAdapter(mAdapter);
							AppController.secondMarketTime = firstViewTime
									.getTimeInMillis();
						}
					} else if (code == 1001 || code == 1002 || code == 1003) {
						jumpToLogin();
					} else if (code == 2010) {
						if(isAdded())CustomToast.showToast(getActivity(), "您还未申请认证或认证暂未通过", 1000);
					} else {

						if (!msg.equals("")) {
							Log.e("SecondMarket刷新失败：", msg);
						}
						if(isAdded())CustomToast.showToast(getActivity(), "刷新列表失败", 1000);

					}
					// Sent after every branch, including the login and error codes.
					mHandler.sendEmptyMessage(3);
				}
			};
		}

		if (load == null) {
			load = new Response.Listener<JSONObject>() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(JSONObject response) {
					// Load-more appends to the list without clearing it. The page number is
					// advanced in loadData() and set back if this response fails.
					Log.e("response上拉", response.toString());
					int code = response.optInt("code", -1);
					switch (code) {
					case 0:
						JSONArray data = response.optJSONArray("data");
						// An empty page marks the end: the footer shows the bottom text and stops
						// taking taps. PageIndex is not lowered, and a later refresh makes the
						// footer clickable again through message 3.
						if(data!=null&&data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.optJSONObject(i);
								if (obj != null) {
									SecondaryMarketItem item = ParseObj
											.getSecondMarketItem(obj);
									list.add(item);
								}
							}
						} else {
							textMore.setText(R.string.load_bottom_text);
							textMore.setClickable(false);
						}
						mAdapter.notifyDataSetChanged();
						break;
					case 1003:
					case 1001:
					case 1002:
						jumpToLogin();
						break;
					default:
						// Undoes the raise made in loadData(), so the same page is asked for on
						// the next try.
						PageIndex--;
						if (mActivity != null)
							CustomToast.showToast(mActivity, "加载失败，稍候重试",
									1000);
						break;
					}
					// Clears the list's loading state so another scroll can trigger onLoad.
					mListView.setLoading(false);
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			};

		}
	}

	/**
	 * Does nothing once detached. Otherwise it calls BossActivity.cleanTime(), opens the login
	 * screen and finishes the host activity.
	 */
	private void jumpToLogin() {
		if (mActivity != null) {
			BossActivity.cleanTime();
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
			mActivity.finish();
		}
	}

	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("token", KeepSession.getToken(getActivity()));
		// Raised before the request is built, so the value sent is the next page.
		PageIndex++;
		params.put("PageIndex", String.valueOf(PageIndex));
		if (!"".equals(startDate) && !"".equals(endDate)) {
			params.put("StartTime", startDate);
			params.put("EndTime", endDate);
		}
		String cityid = KeepSession.getPreferences(mActivity,
				SECOND_CITY_ID);
		if (!"".equals(cityid)) {
			params.put("district_id", cityid);
		}
		loadErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// Same rollback as the load listener's default branch, then the footer is
				// restored.
				PageIndex--;
				if (error instanceof ServerError) {
					if(isAdded())CustomToast.showToast(getActivity(),"服务器暂无法访问,请稍候重试",1000);
				} else {
					if(isAdded())CustomToast.showToast(getActivity(),"无法连接服务器,请稍候重试",1000);
				}
				mListView.setLoading(false);
				textMore.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		};
		APIManager.createRequest(getActivity(), "SecondMarket", URL,
				params, load, loadErrorListener);
		// Shows the progress bar until the load listener or the load error listener puts the text
		// back.
		textMore.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	Response.ErrorListener refreshErrorListener, loadErrorListener;

	/** SpinnerMenu部分 ******/
	public void initDropDownMenu(){
		// The four entries match RowIndex 0 to 3 in the selection listener below.
		String[] allItems = {"全部记录","近一周","近半个月","近一个月"};
		String[] defaultTitles = { "全部记录" };
		// A single menu column, with up to five visible rows.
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
		mDropDownMenu.setDefaultMenuTitle(defaultTitles);
		mDropDownMenu.setShowDivider(false);
		mDropDownMenu.setmMenuListBackColor(ContextCompat.getColor(mActivity, R.color.white));
		mDropDownMenu.setmMenuListSelectorRes(R.color.change_pass_blue);
		mDropDownMenu.setmArrowMarginTitle(20);
		mDropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {

			@Override
			public void onSelected(View listview, int RowIndex, int ColumnIndex) {
				Log.e("MainActivity","select " + ColumnIndex + " column and " + RowIndex + " row");
				final Calendar end=Calendar.getInstance();
				final Calendar start=Calendar.getInstance();
				// Month and day are written without zero padding. Row 1 sets endDate to today and
				// startDate to 7 days earlier, and rows 2 and 3 use 15 and 30 days.
				SimpleDateFormat stf=new SimpleDateFormat("yyyy-M-d");
				Map<String, String> params=new HashMap<String, String>();
				params.put("token", KeepSession.getToken(getActivity()));
				switch (RowIndex) {
					case 0:
						endDate = "";
						startDate = "";
						break;
					case 1:
						endDate = stf.format(end.getTime());
						start.add(Calendar.DATE, -7);
						startDate = stf.format(start.getTime());
						break;
					case 2:
						endDate = stf.format(end.getTime());
						start.add(Calendar.DATE, -15);
						startDate = stf.format(start.getTime());
						break;
					case 3:
						endDate = stf.format(end.getTime());
						start.add(Calendar.DATE, -30);
						startDate = stf.format(start.getTime());
						break;
				}
				// Every selection, row 0 included, reloads from page 1 with the new range.
				refreshData();
			}
		});
		List<String[]> items=new ArrayList<String[]>();
		items.add(allItems);
		mDropDownMenu.setmMenuItems(items);
		mDropDownMenu.setIsDebug(false);;
	}
	/** SpinnerMenu部分 ******/

	@Override
	public void listRefresh() {
		// Called by the adapter. Redraws the list and writes it to the cache, so changes made
		// through the adapter are kept for the next cached load.
		mAdapter.notifyDataSetChanged();
		Hawk.put(KeyTag.getSecondMarket, list);
	}

	/**
	 * 切换指定分组的展开/收起状态
	 * @param groupPosition 分组位置
	 */
	public void expandGroup(int groupPosition) {
		if (mListView.isGroupExpanded(groupPosition)) {
			mListView.collapseGroup(groupPosition);
		} else {
			mListView.expandGroup(groupPosition);
		}
	}

	/**
	 * Gives accordion behaviour: toggles the tapped group, collapses every other group the adapter
	 * reports, then moves the selection to the tapped group.
	 */
	@Override
	public void onExpandClick(int groupPosition) {
		expandGroup(groupPosition);

		int len = mAdapter.getGroupCount();
		for (int i = 0; i < len; i++) {
			if (i != groupPosition) {
				mListView.collapseGroup(i);
			}
		}
		mListView.setSelectedGroup(groupPosition);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cityBtn:
			// The child fragment manager ties the dialog to this fragment rather than to the
			// activity.
			FragmentManager fm = getChildFragmentManager();
			CityDialogFragment.OnDialogPassListener listener = new CityDialogFragment.OnDialogPassListener() {

				@Override
				public void onDialogPass(String text, int id) {
					// An empty name or an id of 0 is ignored. Both the name and the id are saved.
					if (!text.equals("") && id != 0) {
						mCityBtn.setText(text);
						KeepSession.savePreferences(mActivity, SECOND_CITY_ID,
								String.valueOf(id));
						KeepSession.savePreferences(mActivity, SECOND_CITY, text);
						refreshData();
					}
				}
			};
			CityDialogFragment.newInstance(listener).show(fm, "");
			break;

		default:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The listeners check mActivity for null, so responses that arrive after detaching skip
		// the steps that need the activity.
		mActivity=null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Casts the context, so the host must be an Activity.
		mActivity=(Activity) context;
	}
}
