/*
 * Binds a list of shared loan-applicant orders to an expandable list and lets the seller act on
 * each one. Each group row shows the applicant summary and, when the order state is 2, a
 * seller-state label with an action button; each group has one child with the applicant's detailed
 * profile. The action buttons get their listeners from getListener, which opens either a
 * result-choice dialog that ends in dealUser or a resell dialog that posts a price and reason.
 * After a successful request, the matching entry in mGroupList is changed in place, and
 * OnListRefreshListener.listRefresh asks the host to redraw. Expand taps are passed to CallBack
 * instead of being handled here.
 */
package cn.valvivio.dean.userManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.valvivio.ui.LoginActivity;
import cn.valvivio.ui.R;
import cn.valvivio.ui.SecondHolderActivity;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.OnRequestCompletedListener;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享评估信息列表显示
 */
public class UserShareAdapter extends BaseExpandableListAdapter {
	/**
	 * Rows shown by the list; entries are mutated in place when a request succeeds, then
	 * mRefresh is asked to redraw.
	 */
	private List<UserSystemItem> mGroupList;
	/**
	 * Context for inflating rows and dialogs, showing toasts and starting activities; the request
	 * callbacks null-check it before use.
	 */
	private Activity mActivity;
	/**
	 * Codes for getListener: DEAL_CODE builds the result-choice dialog, RESELL_CODE builds the
	 * resell dialog, and any other code returns a null listener.
	 */
	private static final int DEAL_CODE = 1;
	private static final int RESELL_CODE = 2;
	/**
	 * Set once when the class is initialised, so every dealUser call posts to the same URL.
	 */
	private static final String URL_DEAL_USER= ServerInfo.getDealUserUrl();
	/**
	 * Seller state chosen in the deal dialog. It is set to 0 when the dialog opens and written by
	 * the confirm button, which passes it to dealUser.
	 */
	private int chosenState;
	/**
	 * Called after a successful deal or resell; the calls are not guarded, so the host must pass a
	 * non-null listener.
	 */
	OnListRefreshListener mRefresh;
	/**
	 * Gets the group position when a row's expand button is tapped; the shown code never expands
	 * groups itself, so the host decides.
	 */
	CallBack mCallBack;
	/**
	 * Holds the progress dialog made by the most recent dealUser call; dealUser's response
	 * listener and its error dialog's button dismiss it through this field. The resell path uses
	 * its own local dialog instead.
	 */
	private MaterialDialog progressDialog;
	/**
	 * Keeps a reference to the caller's list without copying it, so the in-place updates made
	 * after requests are visible to the caller.
	 */
	public UserShareAdapter(Activity activity,List<UserSystemItem> groupList,
	 CallBack callback, OnListRefreshListener listRefreshListener) {
		this.mGroupList = groupList;
		this.mActivity = activity;
		this.mRefresh = listRefreshListener;
		this.mCallBack = callback;
	}
	/**
	 * Sends the seller's decision for one order and, on code 0, updates the row's state from the
	 * dealcode that was sent.
	 */
	private void dealUser(final int dealcode,String remarks,final TextView state,final int groupPosition){
		// The order id is read at request time from the row's position, so the position must still
		// point at the same item.
		int orderid = mGroupList.get(groupPosition).getOrderId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", KeepSession.getToken(mActivity));
		params.put("orderid", String.valueOf(orderid));
		// dealcode is one of 6, 7 or 8, because the confirm button returns early while chosenState
		// is still 0.
		params.put("seller_state", String.valueOf(dealcode));
		params.put("remark", remarks);
		progressDialog = new MaterialDialog(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout,null);
		// The progress dialog is shown before the request is created and can be dismissed by
		// touching outside it.
		progressDialog.setView(view).setCanceledOnTouchOutside(true).show();
		// Handed to APIManager together with the progress dialog; its confirm button closes both.
		final MaterialDialog errorDialog = new MaterialDialog(mActivity);
		errorDialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.dismiss();
                              errorDialog.dismiss();
			}
		});
		OnRequestCompletedListener listener = new OnRequestCompletedListener(){
			@Override
			public void onRequestCompleted(JSONObject response)
					throws JSONException {
				Log.e("response", response.toString());
				// A response without a numeric code gives -1, which falls into the failure branch.
				int code = response.optInt("code",-1);
				String msg = response.optString("msg");
				progressDialog.dismiss();
				switch (code) {
				case 0:
					// The item is updated before the refresh, so the redraw reads the new seller
					// state from the model, not only from the label.
					switch (dealcode) {
					case 6:
						mGroupList.get(groupPosition).setSellerState(6);
						// Writes directly to the state view captured when the dialog opened, so
						// the label changes before the list refresh runs.
						state.setText("贷款成功");
						break;
					case 7:
						mGroupList.get(groupPosition).setSellerState(7);
						state.setText("跟进中");
						break;
					case 8:
						mGroupList.get(groupPosition).setSellerState(8);
						state.setText("贷款失败");
						break;
					default:
						break;
					}
					if (mActivity!=null) {
						CustomToast.showToast(mActivity, "处理完成", 1000);
					}
				  mRefresh.listRefresh();
				break;
				default:
					// optString returns an empty string for a missing msg, so only real server
					// messages are logged.
					if (!"".equals(msg)) {
						Log.e("处理", msg);
					}
					if (mActivity!=null) {
						CustomToast.showToast(mActivity, "处理失败", 1000);	
					}
				break;
				}
			}
			
		};
		// The "BuyUser" tag and both dialogs go to APIManager along with the completion listener.
		APIManager.createRequest(mActivity, "BuyUser", URL_DEAL_USER, params, listener,
				progressDialog,errorDialog);
	}
	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the detail panel built in getChildView.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored, because the single child is always the item's detail object.
		return mGroupList.get(groupPosition).getItem();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	/**
	 * Caches the group row's views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewGroupHolder{
		TextView name;
		TextView typeLoan;
		TextView phone;
		TextView job;
		TextView state;
		TextView deal;
		TextView amount;
		View expandBtn;
	}
	/**
	 * Views are recycled, so any field a branch does not set keeps what the previous row put
	 * there. Codes outside the switches leave the old text in place; empty names and phones are
	 * set empty.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.user_system_group, parent, false);
			holder = new ViewGroupHolder();
			holder.name = convertView.findViewById(R.id.name);
			holder.typeLoan = convertView.findViewById(R.id.typeLoan);
			holder.job = convertView.findViewById(R.id.job);
			holder.state = convertView.findViewById(R.id.state);
			holder.phone = convertView.findViewById(R.id.phone);
			holder.deal = convertView.findViewById(R.id.btnDeal);
			holder.amount = convertView.findViewById(R.id.tvamount);
			holder.expandBtn = convertView.findViewById(R.id.expandBtn);
			convertView.setTag(holder);
		}else{
			holder = (ViewGroupHolder) convertView.getTag();
		}
		UserSystemItem item = mGroupList.get(groupPosition);
		// Both branches end with the item's name shown, so an empty name clears text left by the
		// previous row; getName must not return null, or equals throws.
		if (!item.getName().equals("")) {
			holder.name.setText(item.getName());
		}else{
			holder.name.setText("");
		}
		int catid = item.getCatId();
		// Negative codes leave the recycled text in place, and non-negative codes without a label
		// set it empty. For example, catid 50 shows 购车贷款 and catid 60 shows nothing.
		if (catid>-1) {
			String result = "";
			switch (catid) {
			case 49:
				result = "购房贷款";
				break;
			case 50:
				result = "购车贷款";
				break;
			case 51:
				result = "消费贷款";
				break;
			case 52:
				result = "经营贷款";
				break;
			default:
				break;
			}
			holder.typeLoan.setText(result);
		}
		// Same pattern as the loan type: -1 leaves the previous text, and codes other than 1 to 4
		// give an empty label.
		int job = item.getIdentity();
		if (job>-1) {
			String result = "";
			switch (job) {
			case 1:
				result = "企业主";
				break;
			case 2:
				result = "个体工商户";
				break;
			case 3:
				result = "上班族";
				break;
			case 4:
				result = "无固定职业";
				break;
			default:
				break;
			}
			holder.job.setText(result);
		}
		String phone = item.getPhone();
		if (!phone.equals("")) {
			holder.phone.setText(phone);
		}else{
			holder.phone.setText("");
		}
		// Only orders in state 2 show the seller state. Other rows hide the label (GONE) and make
		// the button INVISIBLE, so the button's space stays in the layout.
		if(item.getOrderState()==2){
			holder.state.setVisibility(View.VISIBLE);
			int sell_state = item.getSellerState();
			// A negative seller state skips the switch, so the label text, its colour and the
			// button keep whatever the recycled row had.
			if (sell_state>-1) {
			String result = "";
			switch (sell_state) {
			// State 0 shows no label text yet still sets the colour, and its button opens the
			// result-choice dialog.
			case 0:
				result = "";
				holder.deal.setVisibility(View.VISIBLE);
				holder.deal.setText("处理");
				holder.state.setTextColor(Color.parseColor("#FF951C"));
				// A new listener is built on every bind, capturing this holder, item and position,
				// which replaces the one from the row's previous use.
				holder.deal.setOnClickListener(getListener(DEAL_CODE,holder,item,groupPosition));
				break;
			// State 5 means the order has been resold; the button leads to SecondHolderActivity.
			case 5:
				result = "已甩单";
				holder.state.setTextColor(Color.parseColor("#FD1817"));
				holder.deal.setVisibility(View.VISIBLE);
				holder.deal.setText("去甩单市场");
				holder.deal.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mActivity.startActivity(
								new Intent(mActivity,SecondHolderActivity.class));
						
					}
				});
				break;
			case 6:
				result = "贷款成功";
				holder.state.setTextColor(Color.parseColor("#32CD32"));
				// A successful loan is final here, so the button is hidden and no listener is set.
				holder.deal.setVisibility(View.INVISIBLE);
				break;
			// State 7 is handled like state 0, so a follow-up order can be processed again.
			case 7:
				result = "跟进中";
				holder.deal.setVisibility(View.VISIBLE);
				holder.deal.setText("处理");
				holder.state.setTextColor(Color.parseColor("#FF951C"));
				holder.deal.setOnClickListener(getListener(DEAL_CODE,holder,item,groupPosition));
				break;
			case 8:
				result = "无效";
				// Only orders whose exclusive flag is 1 can be resold from the failed state;
				// others lose the button.
				if (1==item.getExclusive()) {
					holder.deal.setVisibility(View.VISIBLE);
					holder.deal.setText("甩单");
					holder.deal.setOnClickListener(getListener(
							RESELL_CODE, holder, item,groupPosition));
				}else{
				holder.deal.setVisibility(View.INVISIBLE);
				}
				holder.state.setTextColor(Color.parseColor("#FD1817"));
				break;

			// An unlisted non-negative state, such as 3, gets an empty label but keeps the
			// button's visibility, text and listener from the recycled row.
			default:
				break;
			}
			holder.state.setText(result);
			}
		}else{
			holder.state.setVisibility(View.GONE);
			holder.deal.setVisibility(View.INVISIBLE);
		}
		// The amount is read from the list again and shown with a 万元 suffix through
		// String.valueOf.
		holder.amount.setText(String.valueOf(mGroupList.get(groupPosition)
				.getAmount())+"万元");
		// Rebinding replaces this listener, so the callback always gets the row's current
		// position.
		holder.expandBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.onExpandClick(groupPosition);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Most fields come in pairs: an Ly container whose visibility is toggled and the TextView
	 * inside it that holds the value.
	 */
	class ViewChildHolder{
		TextView city;
		TextView credit;
		TextView companyType;
		TextView houseType;
		TextView houseValue;
		TextView carValue;
		TextView thingvalue;
		TextView salary;
		TextView sheBao;
		TextView gongLing;
		TextView gongJiJin;
		View LyhouseType;
		View LyhouseValue;
		View LycarValue;
		View LythingValue;
		View LyzongJinyingliuShui;
		View LyduiGongJinyingLiuShui;
		View LyxianJinJinyingLiuShui;
		View Lysalary;
		View Lygongling;
		View LysheBao;
		View LygongJiJin;
		View LyIdCard;
		View LyAge;
		View LySex;
		TextView tvIdCard;
		TextView tvAge;
		TextView tvSex;
		TextView zongJinyingliuShui;
		TextView duiGongJinyingLiuShui;
		TextView xianJinJinyingLiuShui;
		TextView operate_duration;
		View Lyoperate_duration;
		TextView registered_address;
		View Lyregistered_address;
		TextView salary_cash;
		View Lysalary_cash;
		TextView tvproperty_cert;
		View Lyproperty_cert;
		/*** 负债金额*/
		TextView LiabilityAmount;
		/*** 贷款公司*/
		TextView LoanCompany;
		/*** 贷款公司LY*/
		View LyLoanCompany;
		/*** 负债金额LY*/
		View LyLiabilityAmount;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.user_system_child, parent, false);
			holder = new ViewChildHolder();
			holder.city = convertView.findViewById(R.id.city);
			holder.credit = convertView.findViewById(R.id.credit);
			holder.companyType = convertView.findViewById(R.id.companyType);
			holder.houseType = convertView.findViewById(R.id.houseType);
			holder.houseValue = convertView.findViewById(R.id.houseValue);
			holder.carValue = convertView.findViewById(R.id.carValue);
			holder.thingvalue = convertView.findViewById(R.id.thingValue);
			holder.zongJinyingliuShui = convertView.findViewById(R.id.zongJinyingliuShui);
			holder.duiGongJinyingLiuShui = convertView.findViewById(R.id.duiGongJinyingLiuShui);
			holder.xianJinJinyingLiuShui = convertView.findViewById(R.id.xianJinJinyingLiuShui);
			holder.salary = convertView.findViewById(R.id.salary);
			holder.gongLing = convertView.findViewById(R.id.gongling);
			holder.sheBao = convertView.findViewById(R.id.sheBao);
			holder.gongJiJin = convertView.findViewById(R.id.gongJiJin);
			holder.LyhouseType = convertView.findViewById(R.id.LyhouseType);
			holder.LyhouseValue= convertView.findViewById(R.id.LyhouseValue);
			holder.LycarValue = convertView.findViewById(R.id.LycarValue);
			holder.LythingValue = convertView.findViewById(R.id.LythingValue);
			holder.LyzongJinyingliuShui = convertView.findViewById(R.id.LyzongJinyingliuShui);
			holder.LyduiGongJinyingLiuShui = convertView.findViewById(R.id.LyduiGongJinyingLiuShui);
			holder.LyxianJinJinyingLiuShui = convertView.findViewById(R.id.LyxianJinJinyingLiuShui);
			holder.Lysalary = convertView.findViewById(R.id.Lysalary);
			holder.Lygongling = convertView.findViewById(R.id.Lygongling);
			holder.LysheBao = convertView.findViewById(R.id.LysheBao);
			holder.LygongJiJin = convertView.findViewById(R.id.LygongJiJin);
			holder.LyIdCard = convertView.findViewById(R.id.LyIdCard);
			holder.tvIdCard = convertView.findViewById(R.id.tvIdCard);
			holder.LyAge = convertView.findViewById(R.id.LyAge);
			holder.tvAge = convertView.findViewById(R.id.tvAge);
			holder.LySex = convertView.findViewById(R.id.LySex);
			holder.tvSex = convertView.findViewById(R.id.tvSex);
			holder.Lyproperty_cert = convertView.findViewById(R.id.Lyproperty_cert);
			holder.tvproperty_cert = convertView.findViewById(R.id.property_cert);
			holder.Lysalary_cash = convertView.findViewById(R.id.Lysalary_cash);
			holder.salary_cash = convertView.findViewById(R.id.salary_cash);
			holder.Lyoperate_duration = convertView.findViewById(R.id.Lyoperate_duration);
			holder.operate_duration = convertView.findViewById(R.id.operate_duration);
			holder.Lyregistered_address= convertView.findViewById(R.id.Lyregistered_address);
			holder.registered_address = convertView.findViewById(R.id.registered_address);
			holder.LyLoanCompany = convertView.findViewById(R.id.LyLoanCompany);
			holder.LoanCompany = convertView.findViewById(R.id.LoanCompany);
			holder.LyLiabilityAmount = convertView.findViewById(R.id.LyLiabilityAmount);
			holder.LiabilityAmount = convertView.findViewById(R.id.LiabilityAmount);
			convertView.setTag(holder);
		}else{
			holder = (ViewChildHolder) convertView.getTag();
		}
		// Both the group item and its detail are read, because the turnover and business fields
		// depend on the group's identity code.
		UserSystemItem groupItem = mGroupList.get(groupPosition);
		UserSystemItemChild item = groupItem.getItem();
		// The district is set only when it is non-empty, so an empty one leaves the recycled row's
		// city in place.
		if (!item.getDistrictName().equals("")) {
			holder.city.setText(item.getDistrictName());
		}
		String idcard = item.getIDCard();
		if (!idcard.equals("")) {
			holder.LyIdCard.setVisibility(View.VISIBLE);
			holder.tvIdCard.setText(idcard);
		}else{
			holder.LyIdCard.setVisibility(View.GONE);
		}
		int age = item.getAge();
		// An age of -1 hides the row, and 0 or more is shown as a plain number.
		if (age>-1) {
			holder.LyAge.setVisibility(View.VISIBLE);
			holder.tvAge.setText(String.valueOf(age));
		}else{
			holder.LyAge.setVisibility(View.GONE);
		}
		int sex = item.getSex();
		// A sex code other than 1 or 0 keeps the row visible but leaves its old text.
		if (sex>-1) {
			holder.LySex.setVisibility(View.VISIBLE);
			if (sex==1) {
				holder.tvSex.setText("男");
			}else if (sex == 0 ){
				holder.tvSex.setText("女");
			}
		}else{
			holder.LySex.setVisibility(View.GONE);
		}
		int credit = item.getCredit();
		// Same mapping pattern: 0 to 5 have labels, other non-negative codes clear the text, and
		// -1 leaves it unchanged.
		if (credit>-1) {
			String result = "";
			switch (credit) {
				case 0:
					result = "无信用卡和贷款";
					break;
				case 1:
					result = "信用良好";
					break;
				case 2:
					result = "1次不超过3个月";
					break;
				case 3:
					result = "1次逾期超过3个月";
					break;
				case 4: 
					result = "多次逾期但未超过30天";
					break;
				case 5:
					result = "长期多次逾期";
					break;
				default:
					break;
			}
			holder.credit.setText(result);
		}
		double carValuation = item.getCarValuation();
		// A negative valuation leaves the row as the recycled view had it, 0 hides it, and any
		// other value is shown through String.valueOf, for example 12.5 shows as 12.5.
		if (carValuation>-1) {
			if (carValuation == 0) {
				holder.LycarValue.setVisibility(View.GONE);
			}else{
				holder.LycarValue.setVisibility(View.VISIBLE);
				holder.carValue.setText(String.valueOf(carValuation));
			}
		}
		int houseType = item.getProperty();
		// Property code 0 hides the type, value and certificate rows together; any positive code
		// shows the type row and decides the other two separately.
		if ( houseType>-1) {
			if (houseType == 0 ) {
				holder.LyhouseValue.setVisibility(View.GONE);
				holder.LyhouseType.setVisibility(View.GONE);
				holder.Lyproperty_cert.setVisibility(View.GONE);
			}else{
				double houseValuation = item.getPropertyValuation();
				// The value row needs a positive valuation, for example 80.0 shows as 80.0万元,
				// while 0 or -1 hides the row.
				if (houseValuation>-1 && houseValuation != 0) {
					holder.LyhouseValue.setVisibility(View.VISIBLE);
					holder.houseValue.setText(String.valueOf(houseValuation)+"万元");
				}else{
					holder.LyhouseValue.setVisibility(View.GONE);
				}
				int property_cert = item.getPropertyCert();
				// A certificate code of -1 leaves the certificate row's visibility from the
				// recycled view, and codes above 2 show the row with its previous text.
				if (property_cert>-1) {
					holder.Lyproperty_cert.setVisibility(View.VISIBLE);
					switch (property_cert) {
					case 0:
						holder.tvproperty_cert.setText("无房产证");
						break;
					case 1:
						holder.tvproperty_cert.setText("可以");
						break;
					case 2:
						holder.tvproperty_cert.setText("有，但暂未拿到");
						break;
					}
				}
				holder.LyhouseType.setVisibility(View.VISIBLE);
				String result = "";
				switch (houseType) {
				case 1:
					result = "住宅";
					break;
				case 2:
					result = "商铺";
					break;
				case 3:
					result = "办公楼";
					break;
				case 4:
					result = "厂房";
					break;
				case 5:
					result = "经适/限价房";
					break;
				case 6:
					result = "房改/危改房";
					break;
				case 7:
					result = "小产权房";
					break;
				case 8:
					result = "自建房";
					break;
				case 9:
					result = "商住两用房";
					break;
				case 10:
					result = "军产房";
					break;
				case 11:
					result = "别墅";
					break;
				default:
					break;
				}
				holder.houseType.setText(result);
			}
		}
		
		int companyType = item.getCompany();
		// Same mapping pattern: codes 0 to 7 have labels and -1 leaves the recycled text.
		if (companyType>-1) {
			String result = "";
			switch (companyType) {
				case 0:
					result = "无单位";
					break;
				case 1:
					result = "国家单位";
					break;
				case 2:
					result = "大型国企";
					break;
				case 3:
					result = "世界500强";
					break;
				case 4:
					result = "普通企业";
					break;
				case 5:
					result = "外资企业";
					break;
				case 6:
					result = "个体工商户";
					break;
				case 7:
					result = "其他";
					break;
				default:
					break;
			}
			holder.companyType.setText(result);
		}
		double thingValue = item.getMaterialValuation();
		// Shown with two decimals through DecimalFormat, for example 5 shows as 5.00 and 3.456 as
		// 3.46; 0 hides the row.
		if (thingValue>-1) {
			if (thingValue == 0) {
				holder.LythingValue.setVisibility(View.GONE);
			}else{
				holder.LythingValue.setVisibility(View.VISIBLE);
				DecimalFormat df=new DecimalFormat("0.00");
				holder.thingvalue.setText(df.format(thingValue));
			}
		}
		// The three turnover rows, the registered address and the operating years appear only for
		// identity codes 1 and 2; every other identity hides them.
		if(groupItem.getIdentity()!=1&&groupItem.getIdentity()!=2){
			holder.LyzongJinyingliuShui.setVisibility(View.GONE);
		}else{
			int turnover = item.getTurnover();
			if (turnover>-1) {
				// In this scale, code 2 means at least 5万, while the account and cash scales below
				// put an extra 2万至5万 step at code 2. So the same number shows different labels in
				// the three rows.
				if (turnover==0) {
				holder.LyzongJinyingliuShui.setVisibility(View.GONE);	
				}else{
				holder.LyzongJinyingliuShui.setVisibility(View.VISIBLE);
				String result = "";
				switch (turnover) {
				case 1:
					result="2万及以下";
					break;
				case 2:
					result="至少5万";
					break;
				case 3:
					result="至少10万";
					break;
				case 4:
					result="至少20万";
					break;
				case 5:
					result="至少30万";
					break;
				case 6:
					result="至少50万";
					break;
				case 7:
					result="至少100万";
					break;
				case 8:
					result="至少200万";
					break;
				case 9:
					result="至少300万";
					break;
				case 10:
					result="至少400万";
					break;
				case 11:
					result="至少500万";
					break;
				}
				holder.zongJinyingliuShui.setText(result);
					}
				}
			}
		if(groupItem.getIdentity()!=1&&groupItem.getIdentity()!=2){
			holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
		}else{	
			// Account turnover: 0 hides the row, and codes outside 1 to 12 show it with an empty
			// label.
			int account_turnover = item.getAccountTurnover();
			if (account_turnover>-1) {
				if (account_turnover==0) {
				holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);	
				}else{
				holder.LyduiGongJinyingLiuShui.setVisibility(View.VISIBLE);
				String result = "";
				switch (account_turnover) {
				case 1:
					result="2万及以下";
					break;
				case 2:
					result="2万至5万";
					break;
				case 3:
					result="至少5万";
					break;
				case 4:
					result="至少10万";
					break;
				case 5:
					result="至少20万";
					break;
				case 6:
					result="至少30万";
					break;
				case 7:
					result="至少50万";
					break;
				case 8:
					result="至少100万";
					break;
				case 9:
					result="至少200万";
					break;
				case 10:
					result="至少300万";
					break;
				case 11:
					result="至少400万";
					break;
				case 12:
					result="至少500万";
					break;
				}
				holder.duiGongJinyingLiuShui.setText(result);
					}
				}
			}
		
		if(groupItem.getIdentity()!=1&&groupItem.getIdentity()!=2){
			holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
		}else{	
			// Cash turnover uses the same twelve-step scale as account turnover.
			int cash_turnover=item.getCashTurnover();
			if (cash_turnover>-1) {
				if (cash_turnover==0) {
				holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);	
				}else{
				holder.LyxianJinJinyingLiuShui.setVisibility(View.VISIBLE);
				String result = "";
				switch (cash_turnover) {
				case 1:
					result="2万及以下";
					break;
				case 2:
					result="2万至5万";
					break;
				case 3:
					result="至少5万";
					break;
				case 4:
					result="至少10万";
					break;
				case 5:
					result="至少20万";
					break;
				case 6:
					result="至少30万";
					break;
				case 7:
					result="至少50万";
					break;
				case 8:
					result="至少100万";
					break;
				case 9:
					result="至少200万";
					break;
				case 10:
					result="至少300万";
					break;
				case 11:
					result="至少400万";
					break;
				case 12:
					result="至少500万";
					break;
				}
				holder.xianJinJinyingLiuShui.setText(result);
					}
				}
		}
		if(groupItem.getIdentity()!=1&&groupItem.getIdentity()!=2){
			holder.Lyregistered_address.setVisibility(View.GONE);
		}else{			
			int registered_address= item.getRegisteredAddress();
			// Codes 0 to 2 are labelled, and 0 stays visible with its own "no licence" text rather
			// than being hidden.
			if (registered_address>-1) {
			holder.Lyregistered_address.setVisibility(View.VISIBLE);
			switch (registered_address) {
			case 0:
				holder.registered_address.setText("无注册营业执照");
				break;
			case 1:
				holder.registered_address.setText("本地");
				break;
			case 2:
				holder.registered_address.setText("外地");
				break;
			default:
				break;
			}
			}
		}
		if(groupItem.getIdentity()!=1&&groupItem.getIdentity()!=2){
			holder.Lyoperate_duration.setVisibility(View.GONE);
		}else{	
		int operate_duration= item.getOperateDuration();
		// Operating years are shown with a 年 suffix, for example 3 shows as 3年; 0 hides the row.
		if (operate_duration>-1) {
			if(operate_duration==0){
			holder.Lyoperate_duration.setVisibility(View.GONE);	
			}else{
			holder.Lyoperate_duration.setVisibility(View.VISIBLE);
			holder.operate_duration.setText(String.valueOf(operate_duration)+"年");
			}
		}
		}
		int salary_bank = item.getSalaryBank();
		// Bank salary: 0 hides the row, 1 to 9 pick a monthly bracket, and other codes leave the
		// recycled visibility and text.
		if (salary_bank>-1) {
			switch (salary_bank) {
			case 0:
				holder.Lysalary.setVisibility(View.GONE);
				break;
			case 1:
				holder.Lysalary.setVisibility(View.VISIBLE);
				holder.salary.setText("2000元以下/月");
				break;
			case 2:
				holder.Lysalary.setVisibility(View.VISIBLE);
				holder.salary.setText("2000-3000元/月");
				break;
			case 3:
				holder.Lysalary.setVisibility(View.VISIBLE);
				holder.salary.setText("3000-4000元/月");
				break;
			case 4:
				holder.Lysalary.setVisibility(View.VISIBLE);
				holder.salary.setText("4000-6000元/月");
				break;
				case 5:
					holder.Lysalary.setVisibility(View.VISIBLE);
					holder.salary.setText("6000-8000元/月");
					break;
				case 6:
					holder.Lysalary.setVisibility(View.VISIBLE);
					holder.salary.setText("8000-10000元/月");
					break;
				case 7:
					holder.Lysalary.setVisibility(View.VISIBLE);
					holder.salary.setText("1 -1.5万元/月");
					break;
				case 8:
					holder.Lysalary.setVisibility(View.VISIBLE);
					holder.salary.setText("1.5 - 2万元/月");
					break;
				case 9:
					holder.Lysalary.setVisibility(View.VISIBLE);
					holder.salary.setText("2万元以上/月");
					break;
				default:
					break;
			}
		}
		int salary_cash = item.getSalaryCash();
		// Cash salary uses the same bracket table as bank salary.
		if (salary_cash>-1) {
			switch (salary_cash) {
			case 0:
				holder.Lysalary_cash.setVisibility(View.GONE);
				break;
			case 1:
				holder.Lysalary_cash.setVisibility(View.VISIBLE);
				holder.salary_cash.setText("2000元以下/月");
				break;
			case 2:
				holder.Lysalary_cash.setVisibility(View.VISIBLE);
				holder.salary_cash.setText("2000-3000元/月");
				break;
			case 3:
				holder.Lysalary_cash.setVisibility(View.VISIBLE);
				holder.salary_cash.setText("3000-4000元/月");
				break;
			case 4:
				holder.Lysalary_cash.setVisibility(View.VISIBLE);
				holder.salary_cash.setText("4000-6000元/月");
				break;
				case 5:
					holder.Lysalary_cash.setVisibility(View.VISIBLE);
					holder.salary_cash.setText("6000-8000元/月");
					break;
				case 6:
					holder.Lysalary_cash.setVisibility(View.VISIBLE);
					holder.salary_cash.setText("8000-10000元/月");
					break;
				case 7:
					holder.Lysalary_cash.setVisibility(View.VISIBLE);
					holder.salary_cash.setText("1 -1.5万元/月");
					break;
				case 8:
					holder.Lysalary_cash.setVisibility(View.VISIBLE);
					holder.salary_cash.setText("1.5 - 2万元/月");
					break;
				case 9:
					holder.Lysalary_cash.setVisibility(View.VISIBLE);
					holder.salary_cash.setText("2万元以上/月");
					break;
				default:
					break;
			}
		}
		
		int social_insurance_time = item.getSocialInsuranceTime();
		// Each duration is formatted by Check.yearToMonth; 0 hides the row and -1 leaves it as the
		// recycled view had it.
		if (social_insurance_time>-1) {
			if (social_insurance_time==0) {
			holder.LysheBao.setVisibility(View.GONE);
			}else{
			holder.LysheBao.setVisibility(View.VISIBLE);
			holder.sheBao.setText(Check.yearToMonth(social_insurance_time));
			}
		}
		int service_length = item.getServiceLength();
		if (service_length>-1) {
			if (service_length==0) {
			holder.Lygongling.setVisibility(View.GONE);
			}else{
			holder.Lygongling.setVisibility(View.VISIBLE);
			holder.gongLing.setText(Check.yearToMonth(service_length));
			}
		}
		int accumulation_fund_time = item.getAccumulationFundTime();
		if (accumulation_fund_time>-1) {
			if (accumulation_fund_time==0) {
				holder.LygongJiJin.setVisibility(View.GONE);
			}else{
				holder.LygongJiJin.setVisibility(View.VISIBLE);
				holder.gongJiJin.setText(Check.yearToMonth(accumulation_fund_time));
			}
		}
		String loanCompany = item.getLoanCompany();
		// Comparing with "".equals means a null company does not throw; it takes the visible
		// branch.
		if (!"".equals(loanCompany)) {
			holder.LyLoanCompany.setVisibility(View.VISIBLE);
			holder.LoanCompany.setText(loanCompany);
		}else{
			holder.LyLoanCompany.setVisibility(View.GONE);
		}
		double  liabilityAmount= item.getLiabilityAmount();
		// Only a positive liability is shown, with a 万元 suffix; 0 and negative values hide the
		// row.
		if(liabilityAmount>0){
			holder.LyLiabilityAmount.setVisibility(View.VISIBLE);
			holder.LiabilityAmount.setText(String.valueOf(liabilityAmount)+"万元");
		}else{
			holder.LyLiabilityAmount.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The detail panel is display-only and cannot be selected.
		return false;
	}
	/**
	 * Builds the click listener for a row's action button from the code; the holder, item and
	 * position are captured when the row is bound.
	 */
	private OnClickListener getListener(int code,final ViewGroupHolder holder,final UserSystemItem item,final int groupPosition){
		OnClickListener resultListener = null;
		switch (code) {
		case DEAL_CODE:
			resultListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
	    // Reset on each opening so a choice from an earlier dialog cannot be sent again.
	    chosenState = 0;
	    final MaterialDialog dialog = new MaterialDialog(mActivity);
	    View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share_choose_layout, null);
     final RadioButton mbtn6 = view.findViewById(R.id.btn6);
     final RadioButton mbtn7 = view.findViewById(R.id.btn7);
     final RadioButton mbtn8 = view.findViewById(R.id.btn8);
     // Pre-checks the option matching the current seller state, so reopening an order in follow-up
     // shows 跟进中 as already chosen.
     switch (item.getSellerState()) {
		case 6:
			mbtn6.setChecked(true);
			break;
		case 7:
			mbtn7.setChecked(true);
			break;
		case 8:
			mbtn8.setChecked(true);
			break;
		default:
			break;
		}
     final EditText remarksInput = view.findViewById(R.id.edremarks);
 	// Each option click only checks its own button; unchecking the others is left to the inflated
 	// layout.
 	mbtn6.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			mbtn6.setChecked(true);
		}
	});
	mbtn7.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			mbtn7.setChecked(true);
		}
	});
	mbtn8.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			mbtn8.setChecked(true);
		}
	});
	 dialog.setView(view);
	 dialog.setTitle("请选择处理结果");
	 dialog.setPositiveButton("确认", new OnClickListener() {
		@Override
		public void onClick(View v) {
			 // If no option is checked, chosenState is still the 0 set when the dialog opened, and
			 // nothing is sent.
			 if (mbtn6.isChecked()) {
				chosenState =6;
			}else if (mbtn7.isChecked()) {
				chosenState = 7;
			}else if (mbtn8.isChecked()){
				chosenState = 8;
			}
			if (chosenState == 0) {
				CustomToast.showToast(mActivity, "请选择处理结果", 1000);
				return;
			}
			// The remark is trimmed through Check.delTrim before sending, and the dialog closes
			// right after the request is started.
			dealUser(chosenState,Check.delTrim(remarksInput),holder.state,groupPosition);
			dialog.dismiss();
		}
	});
	 dialog.setNegativeButton("取消", new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});	
	 dialog.setView(view).setCanceledOnTouchOutside(true).show();
				}
			};
			break;
		case RESELL_CODE:
			resultListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					final MaterialDialog sellDialog = 
					new MaterialDialog(mActivity);
				    View view = LayoutInflater.from(mActivity).inflate(
				    		R.layout.dialog_sell_layout, null);
				  final EditText sellprice = view.findViewById(R.id.sellPrice);
				  final EditText sellreason = view.findViewById(R.id.sellReason);
				  // Cancel only closes the dialog, and nothing is sent.
				  sellDialog.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						sellDialog.dismiss();
					}
				});
			 sellDialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in order: empty price, price rejected by Check.resellPriceVerify,
					// then empty reason. The first failure puts an error on its field and keeps
					// the dialog open.
					final String price = Check.delTrim(sellprice);
					final String reason = Check.delTrim(sellreason);
					if ("".equals(price)) {
						sellprice.setError("价格不能为空");
					}else if (!Check.resellPriceVerify(price)) {
						sellprice.setError("请输入正确的甩单价格");
					}else if ("".equals(reason)) {
						sellreason.setError("甩单原因不能为空");
					}else{
						sellDialog.dismiss();
						// A local dialog, separate from the field that dealUser uses, so a resell
						// does not replace dealUser's progress dialog.
						final MaterialDialog progressDialog = new MaterialDialog(mActivity);
						View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout,null);
						progressDialog.setView(view).setCanceledOnTouchOutside(true).show();					
						    Map<String, String> params = new HashMap<String, String>();
						    params.put("token", KeepSession.getToken(mActivity));
						    // The resell endpoint takes the order id under the key id, not
						    // orderid.
						    params.put("id",String.valueOf(item.getOrderId()));
						    params.put("price", price);
						    params.put("reason", reason);
						Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								Log.e("response", response.toString());
								int code = response.optInt("code",-1);
								String msg = response.optString("msg");
								progressDialog.dismiss();
								switch (code) {
								case 0:
								CustomToast.showToast(mActivity, "甩单成功", 1000);
								// State 5 makes the redraw show 已甩单 with the button that leads to
								// the resell market.
								mGroupList.get(groupPosition).setSellerState(5);
								mRefresh.listRefresh();
									break;
								// Codes 1001 to 1003 send the user to LoginActivity and finish the
								// host activity.
								case 1001:
								case 1002:
								case 1003:
									if (mActivity!=null) {
										mActivity.startActivity(new Intent(mActivity,LoginActivity.class));
										mActivity.finish();
									}
									break;
								default:
									if (!"".equals(msg)) {
										Log.e("甩单失败",msg);
									}
									CustomToast.showToast(mActivity, "甩单失败", 1000);	
									break;
								}
							}
						};
						// On a network or server error, the progress dialog closes and a failure
						// toast is shown, followed by a second toast that tells a server error
						// apart from a failed connection.
						Response.ErrorListener errorListener = new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								error.printStackTrace();
								progressDialog.dismiss();
								CustomToast.showToast(mActivity, "甩单失败", 1000);	
								if (error instanceof ServerError) {
									
									CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试", 1000);	
								}else{
									CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试", 1000);	
								}
							}
						};
						// This overload takes explicit success and error listeners instead of
						// dialogs, under the tag resell.
						APIManager.createRequest(mActivity, "resell", ServerInfo.getReSellUrl(),
								params,listener, errorListener);
					}
				}
			});
			sellDialog.setContentView(view).show();
				}
			};
			break;
		default:
			break;
		}
		return resultListener;
	}
	/**
	 * Implemented by the host to redraw the list after the adapter changes an item.
	 */
	public interface OnListRefreshListener {
		void listRefresh();
	}
	/**
	 * Implemented by the host to react to a row's expand button with the tapped group position.
	 */
	public interface CallBack {
		void onExpandClick(int groupPosition);
		}
}
