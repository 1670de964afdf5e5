/*
 * Binds a list of loan orders to an expandable list: each group row shows one order's name, price,
 * date, amount and status, with up to two action buttons, and its one child row shows the
 * borrower's details decoded from numeric codes. The buttons get listeners from getListener, which
 * open dialogs for confirming payment, commenting, setting the seller's handling result, reselling
 * or appealing. Each of those dialogs posts a form through APIManager.createRequest with the
 * session token and an order id. On a success code the matching OrderItem in the shared list is
 * changed in place, and OnListRefreshListener.listRefresh is called so the host can redraw the
 * rows from that list. Expand taps are passed on to CallBack, and the response codes 1001 to 1003
 * in some requests send the user to LoginActivity and finish the host activity.
 */
package cn.valvivio.dean.secondManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.valvivio.ui.LoginActivity;
import cn.valvivio.ui.R;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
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

import org.json.JSONObject;

public class OrderAdapter extends BaseExpandableListAdapter{

	/**
	 * Resolved once, when the class is initialised, so every dealUser call posts to the URL that
	 * ServerInfo returned at that moment.
	 */
	private static final String URL_DEAL_ORDER =ServerInfo.getDealUserUrl();
	/**
	 * Seller state (6, 7 or 8) picked in the DEAL dialog, or 0 while none is picked. It is reset
	 * each time the dialog opens. dealUser is passed the value and its success listener reads its
	 * own dealcode argument. All rows share this one field.
	 */
	private int chosenSellerState;
	/**
	 * Value sent as hidename in the comment request: 1 while the anonymous box shows the marked
	 * image, 0 after it is toggled off. It is reset to 1 each time a comment dialog opens, and all
	 * rows share this one field.
	 */
	private int isAnonymous;
	/**
	 * Used as the context for inflating layouts, building dialogs, showing toasts and tagging
	 * requests, and as the activity that is finished when a response asks for a new login.
	 */
	private Activity mActivity;
	/**
	 * The caller's list, held by reference. The adapter reads counts and rows from it and writes
	 * order, seller and comment states into its items after successful requests.
	 */
	private List<OrderItem> mGroupList;
	/**
	 * Kept in a field because the response listeners of dealUser read it when the reply arrives.
	 * They dismiss whichever dialog the latest dealUser call stored here.
	 */
	private MaterialDialog dealProgressDialog;
	/**
	 * Called after each successful request so the host can redraw the rows from the updated list.
	 */
	OnListRefreshListener mRefresh;
	/**
	 * Receives the group position when the expand button of a row is tapped.
	 */
	CallBack mCallBack;

	/**
	 * Selector codes passed to getListener, one for each kind of action dialog.
	 */
	private final static int COMFIRM_PAY = 0;
	private final static int COMMENT = 1;
	private final static int DEAL = 2;
	private final static int APPEAL = 3;

	/**
	 * Stores the given references without copying, so items the caller later adds to or removes
	 * from groupList appear on the next count or bind.
	 */
	public OrderAdapter(Activity activity,List<OrderItem> groupList,CallBack callBack,OnListRefreshListener listRefreshListener){
		mActivity = activity;
		mGroupList = groupList;
		mRefresh = listRefreshListener;
		mCallBack = callBack;
	}
	/**
	 * Caches a group row's views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewGroupHolder{
		TextView name;
		TextView price;
		TextView btnDeal;
		TextView btnAppeal;
		TextView date;
		TextView amount;
		View mexpandBtn;
		TextView state;
	}

	/**
	 * Caches the child row's views. Each Ly field is the container of a label and value pair and
	 * is shown or hidden as a whole, while the matching TextView holds the value.
	 */
	class ViewChildHolder{
		TextView job;
		TextView typeLoan;
		TextView city;
		TextView credit;
		TextView companyType;
		TextView houseType;
		TextView houseValue;
		TextView carValue;
		TextView thingvalue;
		TextView zongJinyingliuShui;
		TextView duiGongJinyingLiuShui;
		TextView xianJinJinyingLiuShui;
		TextView salary;
		TextView sheBao;
		TextView gongLing;
		TextView gongJiJin;	
		TextView reason;
		TextView LoanCompany;//借贷公司
		TextView LiabilityAmount;//负债金额
		TextView tvIdCard;
		TextView tvAge;
		TextView tvSex;
		TextView phone;
		TextView tvproperty_cert;//房产证
		TextView salary_cash;//现金发薪
		TextView operate_duration;//营业时长
		TextView registered_address;//注册地

		View Lyproperty_cert;
		View Lysalary_cash;
		View Lyoperate_duration;
		View Lyregistered_address;

		View LyIdCard ,LyAge , LySex ;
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
		View LySellReason;
		View LyLoanCompany;
		View LyLiabilityAmount;
	}

	@Override
	public int getGroupCount() {
		// One group per order in the shared list.
		return mGroupList.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each order has exactly one child, the detail panel built in getChildView.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the order's OrderChildItem; childPosition is ignored because there is only one
		// child.
		return mGroupList.get(groupPosition).getItem();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id is the position, so it moves with the row when the list changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		// Position-based ids are not stable across list changes, so false is reported.
		return false;
	}
	/**
	 * Builds or recycles one order's header row. The status block first checks the order state: 1
	 * offers confirm-pay and appeal buttons, 2 looks at the seller state and then at the comment
	 * flag, 3 and 4 show a label with no buttons, and 0 or below hides the status and both
	 * buttons. Listeners are set on every bind so they capture the current item, position and
	 * holder, not those of the order the recycled view last showed.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder holder;
		if(convertView==null){
			LayoutInflater mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against the parent without attaching gives the row its layout params and
			// leaves adding the row to the list itself.
			convertView = mInflater.inflate(R.layout.order_manage_group, parent,false);
			holder = new ViewGroupHolder();
			holder.name = convertView.findViewById(R.id.name);
			holder.price = convertView.findViewById(R.id.price);
			holder.btnDeal = convertView.findViewById(R.id.btnBuy);
			holder.btnAppeal= convertView.findViewById(R.id.btnAppeal);
			holder.amount= convertView.findViewById(R.id.tvamount);
			holder.mexpandBtn = convertView.findViewById(R.id.expandBtn);
			holder.state = convertView.findViewById(R.id.state);
			holder.date = convertView.findViewById(R.id.date);
			// The holder rides in the view's tag, so the else branch can recover it when this view
			// comes back as convertView.
			convertView.setTag(holder);
		}else{
			holder = (ViewGroupHolder) convertView.getTag();
		}
		final OrderItem item = mGroupList.get(groupPosition);
		String name = item.getName();
		// An empty name clears the text a recycled view may hold.
		if(!name.equals("")){
			holder.name.setText(name);
		}else{
			holder.name.setText("");
		}
		// A price below zero is treated as absent and blanks the label. Otherwise the value is cut
		// to an integer, so 199.9 shows as ￥199.
		double price = item.getPrice();
		if(price>-1){
			holder.price.setText("￥"+String.valueOf((int)price));
		}else{
			holder.price.setText("");
		}
		String date = item.getAppointDate();
		// A non-empty appointment date is passed through Check.convertData before display; an
		// empty one blanks the label so a recycled row does not keep an old date.
		if(!"".equals(date)){
			holder.date.setText(Check.convertData(date));
		}else{
			holder.date.setText("");
		}
		int state = item.getOrderState();
		if(state>0){
			holder.state.setVisibility(View.VISIBLE);
			switch (state) {
			// Unpaid: the status text is blanked and the row offers both confirm payment and
			// appeal.
			case 1://未付款
				holder.state.setText("");
				holder.btnDeal.setVisibility(View.VISIBLE);
				holder.btnDeal.setText("确认付款");
				holder.btnDeal.setOnClickListener(getListener(COMFIRM_PAY,item,groupPosition,holder));
				holder.btnAppeal.setVisibility(View.VISIBLE);
				holder.btnAppeal.setText("我要申诉");
				holder.btnAppeal.setOnClickListener(getListener(APPEAL,item,groupPosition,holder));
				break;
			// Paid: the seller state picks the label, its colour and whether the deal button opens
			// the handling dialog. States 5 and 6 end with no buttons, 7 keeps the handling text,
			// and 8 shows the resell text on the same DEAL dialog.
			case 2://已付款
				if(item.getSellerState()>0){
					switch (item.getSellerState()) {
					case 5:
						holder.state.setText("已甩单");
						holder.state.setTextColor(Color.parseColor("#00EE00"));
						holder.btnAppeal.setVisibility(View.GONE);
						holder.btnDeal.setVisibility(View.GONE);
						break;
					case 6:
						holder.state.setText("贷款成功");
						holder.state.setTextColor(Color.parseColor("#00E000"));
						holder.btnAppeal.setVisibility(View.GONE);
						holder.btnDeal.setVisibility(View.GONE);
						break;
					case 7:
						holder.state.setText("跟进中");
						holder.state.setTextColor(Color.parseColor("#FF7F00"));
						holder.btnAppeal.setVisibility(View.GONE);
						holder.btnDeal.setText(R.string.state_deal_text);
						holder.btnDeal.setVisibility(View.VISIBLE);
						holder.btnDeal.setOnClickListener(getListener(DEAL,item,groupPosition, holder));
						break;
					case 8:
						holder.state.setText("无效");
						holder.state.setTextColor(Color.parseColor("#FA0606"));
						holder.btnAppeal.setVisibility(View.GONE);
						holder.btnDeal.setVisibility(View.VISIBLE);
						holder.btnDeal.setText(R.string.state_resell_text);
						holder.btnDeal.setOnClickListener(getListener(DEAL,item, groupPosition,holder));
						break;
					default:
						break;
					}
				}else{
					// A seller state of 0 or below means no handling result yet, so only the deal
					// button is offered, with its plain text.
					holder.state.setText("");
					holder.btnAppeal.setVisibility(View.GONE);
					holder.btnDeal.setText(R.string.state_deal_text);
					holder.btnDeal.setVisibility(View.VISIBLE);
					holder.btnDeal.setOnClickListener(getListener(DEAL,item,groupPosition, holder));
				}
				// This check runs after the seller block and can bring the second button back. A
				// comment flag of 0 turns it into a comment button and 1 hides it. For example,
				// seller state 6 with comment flag 0 ends with the deal button hidden and the 发表评价
				// button shown.
				if(item.getIsComment()>-1){
					switch (item.getIsComment()) {
					case 0:
						holder.btnAppeal.setVisibility(View.VISIBLE);
						holder.btnAppeal.setText("发表评价");
						holder.btnAppeal.setOnClickListener(getListener(COMMENT,item,groupPosition, holder));
						break;
					case 1:
						holder.btnAppeal.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
				break;
			case 3://申诉中
				// Appeal in progress: only the orange label is shown.
				holder.state.setText("申诉中");
				holder.state.setTextColor(Color.parseColor("#FF8800"));
				holder.btnDeal.setVisibility(View.GONE);
				holder.btnAppeal.setVisibility(View.GONE);
				break;
			case 4:
				// Appeal failed: only the red label is shown.
				holder.state.setText("申诉失败");
				holder.state.setTextColor(Color.parseColor("#FF0000"));
				holder.btnDeal.setVisibility(View.GONE);
				holder.btnAppeal.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}else{
			// An order state of 0 or below hides the status label and both buttons.
			holder.btnDeal.setVisibility(View.GONE);
			holder.btnAppeal.setVisibility(View.GONE);
			holder.state.setVisibility(View.GONE);
		}
		// The expand button does not open or close the group here; it only reports the position to
		// the host.
		holder.mexpandBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.onExpandClick(groupPosition);
			}
		});
		// The amount gets the 万元 suffix, so 30 becomes 30万元. It is read again by position, which
		// gives the same item as above.
		holder.amount.setText(mGroupList.get(groupPosition).getAmount()+"万元");
		return convertView;
	}

	/**
	 * Fills the single detail panel of an order. Many fields use -1 or below to mean the value is
	 * unknown and leave the row as it is, use 0 to hide the row, and use positive codes for
	 * choices decoded into Chinese labels. The total, account and cash turnover, registered
	 * address and operating time sections are shown only for identity codes 1 and 2 and are hidden
	 * for every other identity.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder holder;
		if(convertView==null){
			LayoutInflater mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.order_manage_child,
					parent,false);
			holder = new ViewChildHolder();
			holder.city = convertView.findViewById(R.id.city);
			holder.typeLoan = convertView.findViewById(R.id.typeLoan);
			holder.job = convertView.findViewById(R.id.job);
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
			holder.sheBao = convertView.findViewById(R.id.sheBao);
			holder.gongLing = convertView.findViewById(R.id.gongling);
			holder.gongJiJin= convertView.findViewById(R.id.gongJiJin);
			holder.LyhouseType =  convertView.findViewById(R.id.LyhouseType);
			holder.LyhouseValue =  convertView.findViewById(R.id.LyhouseValue);
			holder.LycarValue =  convertView.findViewById(R.id.LycarValue);
			holder.LythingValue =  convertView.findViewById(R.id.LythingValue);
			holder.LyzongJinyingliuShui =  convertView.findViewById(R.id.LyzongJinyingliuShui);
			holder.LyduiGongJinyingLiuShui =  convertView.findViewById(R.id.LyduiGongJinyingLiuShui);
			holder.LyxianJinJinyingLiuShui =  convertView.findViewById(R.id.LyxianJinJinyingLiuShui);
			holder.Lysalary =  convertView.findViewById(R.id.Lysalary);
			holder.Lygongling =  convertView.findViewById(R.id.Lygongling);
			holder.LysheBao =  convertView.findViewById(R.id.LysheBao);
			holder.LygongJiJin=  convertView.findViewById(R.id.LygongJiJin);
			holder.LyIdCard =  convertView.findViewById(R.id.LyIdCard);
			holder.tvIdCard = convertView.findViewById(R.id.tvIdCard);
			holder.LyAge =  convertView.findViewById(R.id.LyAge);
			holder.tvAge = convertView.findViewById(R.id.tvAge);
			holder.LySex =  convertView.findViewById(R.id.LySex);
			holder.tvSex = convertView.findViewById(R.id.tvSex);
			holder.Lyproperty_cert =  convertView.findViewById(R.id.Lyproperty_cert);
			holder.tvproperty_cert= convertView.findViewById(R.id.property_cert);
			holder.Lysalary_cash =  convertView.findViewById(R.id.Lysalary_cash);
			holder.salary_cash = convertView.findViewById(R.id.salary_cash);
			holder.Lyoperate_duration =  convertView.findViewById(R.id.Lyoperate_duration);
			holder.operate_duration = convertView.findViewById(R.id.operate_duration);
			holder.Lyregistered_address =  convertView.findViewById(R.id.Lyregistered_address);
			holder.registered_address = convertView.findViewById(R.id.registered_address);
			holder.phone = convertView.findViewById(R.id.phone);
			holder.LySellReason =  convertView.findViewById(R.id.LySellReason);
			holder.reason = convertView.findViewById(R.id.SellReason);
			holder.LyLoanCompany =  convertView.findViewById(R.id.LyLoanCompany);
			holder.LoanCompany = convertView.findViewById(R.id.LoanCompany);
			holder.LyLiabilityAmount =  convertView.findViewById(R.id.LyLiabilityAmount);
			holder.LiabilityAmount = convertView.findViewById(R.id.LiabilityAmount);
			convertView.setTag(holder);
		}else{
			holder = (ViewChildHolder) convertView.getTag();
		}
		OrderItem groupItem = mGroupList.get(groupPosition);
		// The child data comes from the group item, so getChild and this method read the same
		// object.
		OrderChildItem item = groupItem.getItem();
		// An empty district name blanks the city label rather than leaving a recycled value.
		if(!item.getDistrictName().equals("")){
			holder.city.setText(item.getDistrictName());
		}else{
			holder.city.setText("");
		}
		String idcard =item.getIDCard(); 
		// A non-empty ID card number shows its row; an empty one hides the whole row.
		if(!idcard.equals("")){
			holder.LyIdCard.setVisibility(View.VISIBLE);
			holder.tvIdCard.setText(idcard);
		}else{
			holder.LyIdCard.setVisibility(View.GONE);
		}
		int age =item.getAge(); 
		// Only negative ages hide the row, so an age of 0 is still shown as 0.
		if(age>-1){
			holder.LyAge.setVisibility(View.VISIBLE);
			holder.tvAge.setText(String.valueOf(age));
		}else{
			holder.LyAge.setVisibility(View.GONE);
		}
		int sex =item.getSex(); 
		// Code 1 is shown as 男 (male) and 0 as 女 (female); any negative code hides the row.
		if(sex>-1){
			holder.LySex.setVisibility(View.VISIBLE);
			if(sex==1){
				holder.tvSex.setText("男");
			}else if(sex==0){
				holder.tvSex.setText("女");
			}
		}else{
			holder.LySex.setVisibility(View.GONE);
		}
		String phone = item.getPhone();
		// An empty phone blanks the label; the phone row itself has no container toggle.
		if(!phone.equals("")){
			holder.phone.setText(phone);
		}else{
			holder.phone.setText("");
		}
		// Loan category ids 49 to 52 map to labels; any other non-negative id gives an empty
		// label. For example, 50 shows 购车贷款 (car loan).
		int  catid = item.getCatId();
		if(catid>-1){
			String result="";
			switch(catid){
			case 51:
				result = "消费贷款";
				break;
			case 49:
				result = "购房贷款";
				break;
			case 50:
				result = "购车贷款";
				break;
			case 52:
				result = "经营贷款";
				break;
			}
			holder.typeLoan.setText(result);
		}
		// The identity code is decoded here and read again below to decide whether the business
		// sections appear; codes 1 to 4 get labels.
		int job = item.getIdentity();
		if(job>-1){
			String result="";
			switch(job){
			case 1:
				result = "企业主";
				break;
			case 3:
				result = "上班族";
				break;
			case 2:
				result = "个体工商户";
				break;
			case 4:
				result = "无固定职业";
				break;
			}
			holder.job.setText(result);
		}
		
		// Credit codes 0 to 5 map to credit-history descriptions, from 无信用卡和贷款 for 0 to 长期多次逾期 for
		// 5.
		int credit=item.getCredit();
		if(credit>-1){
			String result="";
			switch(credit){
			case 1:
				result = "信用良好";
				break;
			case 2:
				result = "1次不超过3个月";
				break;
			case 3:
				result = "1次逾期超过3个月";
				break;
			case 0:
				result = "无信用卡和贷款";
				break;
			case 4:
				result = "多次逾期但未超过30天";
				break;
			case 5:
				result = "长期多次逾期";
				break;
			}
			holder.credit.setText(result);
		}

		// A car valuation of 0 hides the row. A positive value is printed with String.valueOf, so
		// 12 prints as 12.0 with no unit.
		double carValue = item.getCarValuation();
		if(carValue>-1){
			if(carValue==0){
				holder.LycarValue.setVisibility(View.GONE);
			}else {
				holder.LycarValue.setVisibility(View.VISIBLE);
				holder.carValue.setText(String.valueOf(carValue));
			}
		}

		
		// A property type of 0 hides the type, value and certificate rows together. A positive
		// type shows the type row and then decides the value and certificate rows separately.
		int houseType = item.getProperty();
		if(houseType>-1){
			if(houseType==0){
				holder.LyhouseValue.setVisibility(View.GONE);
				holder.LyhouseType.setVisibility(View.GONE);
				holder.Lyproperty_cert.setVisibility(View.GONE);
			}else{
				double houseValue = item.getPropertyValuation();
				// The value row needs a valuation above 0, so 80.5 shows as 80.5万元 while 0 or -1
				// hides it.
				if(houseValue>-1&&(houseValue!=0)){
					holder.LyhouseValue.setVisibility(View.VISIBLE);
					holder.houseValue.setText(String.valueOf(houseValue)+"万元");
				}else{
					holder.LyhouseValue.setVisibility(View.GONE);
				}
				int property_cert=item.getPropertyCert();
				// Certificate codes 0, 1 and 2 map to no certificate, available, and issued but
				// not yet received.
				if(property_cert>-1){
					holder.Lyproperty_cert.setVisibility(View.VISIBLE);
					switch(property_cert){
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
				String result="";
				// Property types 1 to 11 map to building kinds; an unknown positive type leaves
				// the label empty while the row stays visible.
				switch(houseType){
				case 1:
					result = "住宅";
					break;
				case 4:
					result = "厂房";
					break;
				case 2:
					result = "商铺";
					break;
				case 3:
					result = "办公楼";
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
				}
				holder.houseType.setText(result);
			}
		}

		int companyType = item.getCompany();
		// Employer codes 0 to 7 map to labels, with 0 meaning no employer and 7 meaning other.
		if(companyType>-1){
			String result="";
			switch(companyType){
			case 1:
				result = "国家单位";
				break;
			case 2:
				result = "大型国企";
				break;
			case 3:
				result = "世界500强";
				break;
			case 0:
				result = "无单位";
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
			}
			holder.companyType.setText(result);
		}


		// Unlike the car value, this value is formatted with two decimals, so 3.5 shows as 3.50.
		double thingValue = item.getMaterialValuation();
		if(thingValue>-1){
			if(thingValue==0){
				holder.LythingValue.setVisibility(View.GONE);
			}else{
				holder.LythingValue.setVisibility(View.VISIBLE);
				DecimalFormat df   = new DecimalFormat("0.00"); 
				holder.thingvalue.setText(df.format(thingValue));
			}
		}

		// For identities 1 and 2, total turnover codes 1 to 11 are bands and 0 hides the row; for
		// other identities the row is hidden outright.
		if(item.getIdentity()==1||item.getIdentity()==2){
			int turnOver = item.getTurnover();
			if(turnOver>-1){
				if(turnOver==0){
					holder.LyzongJinyingliuShui.setVisibility(View.GONE);
				}else {
					holder.LyzongJinyingliuShui.setVisibility(View.VISIBLE);
					String result="";
					switch(turnOver){
					case 1:
						result = "2万及以下";
						break;
					case 2:
						result = "至少5万";
						break;
					case 3:
						result = "至少10万";
						break;
					case 4:
						result = "至少20万";
						break;
					case 5:
						result = "至少30万";
						break;
					case 6:
						result = "至少50万";
						break;
					case 7:
						result = "至少100万";
						break;
					case 8:
						result = "至少200万";
						break;
					case 9:
						result = "至少300万";
						break;
					case 10:
						result = "至少400万";
						break;
					case 11:
						result = "至少500万";
						break;
					}
					holder.zongJinyingliuShui.setText(result);
				}
			}
		}else{
			holder.LyzongJinyingliuShui.setVisibility(View.GONE);
		}
		
		// Account turnover has twelve bands because code 2 is the 2万至5万 band, so the same code
		// means a different amount here than above: 3 is 至少10万 for total turnover but 至少5万 here.
		if(item.getIdentity()==1||item.getIdentity()==2){
			int accountTurnOver = item.getAccountTurnover();
			if(accountTurnOver>-1){
				if(accountTurnOver==0){
					holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
				}else {
					holder.LyduiGongJinyingLiuShui.setVisibility(View.VISIBLE);
					String result="";
					switch(accountTurnOver){
					case 1:
						result = "2万及以下";
						break;
					case 2:
						result = "2万至5万";
						break;
					case 3:
						result = "至少5万";
						break;

					case 4:
						result = "至少10万";
						break;
					case 5:
						result = "至少20万";
						break;
					case 6:
						result = "至少30万";
						break;
					case 7:
						result = "至少50万";
						break;
					case 8:
						result = "至少100万";
						break;
					case 9:
						result = "至少200万";
						break;
					case 10:
						result = "至少300万";
						break;
					case 11:
						result = "至少400万";
						break;
					case 12:
						result = "至少500万";
						break;
					}
					holder.duiGongJinyingLiuShui.setText(result);
				}
			}
		}else{
			holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
		}
		
		if(item.getIdentity()==1||item.getIdentity()==2){
			// Cash turnover uses the same twelve-band table as account turnover.
			int cashTurnover = item.getCashTurnover();
			if(cashTurnover>-1){
				if(cashTurnover==0){
					holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
				}else{
					holder.LyxianJinJinyingLiuShui.setVisibility(View.VISIBLE);
					String result="";
					switch(cashTurnover){
					case 1:
						result = "2万及以下";
						break;
					case 2:
						result = "2万至5万";
						break;
					case 3:
						result = "至少5万";
						break;
					case 4:
						result = "至少10万";
						break;
					case 5:
						result = "至少20万";
						break;
					case 6:
						result = "至少30万";
						break;
					case 7:
						result = "至少50万";
						break;
					case 8:
						result = "至少100万";
						break;
					case 9:
						result = "至少200万";
						break;
					case 10:
						result = "至少300万";
						break;
					case 11:
						result = "至少400万";
						break;
					case 12:
						result = "至少500万";
						break;
					}
					holder.xianJinJinyingLiuShui.setText(result);
				}
			}
		}else{
			holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
		}

		if(item.getIdentity()==1||item.getIdentity()==2){
			// Registered address codes 0 to 2 mean no registered business licence, local, and
			// non-local; the row is shown for any non-negative code.
			int registerAddress = item.getRegisteredAddress();
			if(registerAddress>-1){
				holder.Lyregistered_address.setVisibility(View.VISIBLE);
				switch(registerAddress){
				case 0:
					holder.registered_address.setText("无注册营业执照");
					break;
				case 1:
					holder.registered_address.setText("本地");
					break;
				case 2:
					holder.registered_address.setText("外地");
					break;

				}
			}
		}else{
			holder.Lyregistered_address.setVisibility(View.GONE);
		}

		if(item.getIdentity()==1||item.getIdentity()==2){
			// The operating time is shown in years, so 3 becomes 3年, and 0 hides the row.
			int timeOfOperation = item.getOperateDuration();
			if(timeOfOperation>-1){
				if(timeOfOperation==0){
					holder.Lyoperate_duration.setVisibility(View.GONE);
				}else {
					holder.Lyoperate_duration.setVisibility(View.VISIBLE);
					holder.operate_duration.setText(String.valueOf(timeOfOperation)+"年");
				}
			}
		}else{
			holder.Lyoperate_duration.setVisibility(View.GONE);
		}

		// Codes 1 to 9 are monthly bands from under 2000 yuan to over 20000 yuan; 0 hides the row.
		int salaryBank = item.getSalaryBank();
		if(salaryBank>-1){
			switch(salaryBank){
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
			}
		}

		// Uses the same nine bands as the salary above, for the cash-paid salary row.
		int salaryCash = item.getSalaryCash();
		if(salaryCash>-1){
			switch(salaryCash){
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
			}
		}

		// The social insurance, service length and housing fund durations all go through
		// Check.yearToMonth for their text, and a value of 0 hides the row.
		int socialInsuranceTime = item.getSocialInsuranceTime();
		if(socialInsuranceTime>-1){
			if(socialInsuranceTime==0){
				holder.LysheBao.setVisibility(View.GONE);
			}else{
				holder.LysheBao.setVisibility(View.VISIBLE);
				holder.sheBao.setText(Check.yearToMonth(socialInsuranceTime));
			}
		}

		int serviceLength = item.getServiceLength();
		if(serviceLength>-1){
			if(serviceLength==0){
				holder.Lygongling.setVisibility(View.GONE);
			}else{
				holder.Lygongling.setVisibility(View.VISIBLE);
				holder.gongLing.setText(Check.yearToMonth(serviceLength));
			}
		}

		int accumulationFund = item.getAccumulationFundTime();
		if(accumulationFund>-1){
			if(accumulationFund==0){
				holder.LygongJiJin.setVisibility(View.GONE);
			}else{
				holder.LygongJiJin.setVisibility(View.VISIBLE);
				holder.gongJiJin.setText(Check.yearToMonth(accumulationFund));
			}
		}

		// The memo fills the reason row, which is hidden when the memo is empty.
		String reason = item.getMemo();
		if(!"".equals(reason)){
			holder.LySellReason.setVisibility(View.VISIBLE);
			holder.reason.setText(reason);
		}else{
			holder.LySellReason.setVisibility(View.GONE);
		}

		String loanCompany = item.getLoanCompany();
		if(!"".equals(loanCompany)){
			holder.LyLoanCompany.setVisibility(View.VISIBLE);
			holder.LoanCompany.setText(loanCompany);
		}else{
			holder.LyLoanCompany.setVisibility(View.GONE);
		}
		double liabilityAmount =item.getLiabilityAmount(); 
		// Only a positive amount is shown, for example 15.0万元, so 0 and any negative value both
		// hide the row.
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
		// Detail panels are display-only, so child rows report themselves as not selectable.
		return false;
	}

	/**
	 * Builds the click listener for one action button. Each listener captures the item, the group
	 * position and the row holder as they were at bind time; the dialogs and requests it starts
	 * act on that item and on mGroupList at that position. An unknown code falls to the default
	 * branch and returns null.
	 */
	private View.OnClickListener getListener(int code, final OrderItem item, final int groupPosition,
			final ViewGroupHolder holder) {
		View.OnClickListener resultListener = null;
		switch (code) {
		case COMFIRM_PAY:
			resultListener =new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("OrderAdapter"," COMFIRM_PAY");
					// A two-button confirmation dialog comes first, so a single tap never posts a
					// payment.
					final MaterialDialog dialog = new MaterialDialog(mActivity);
					dialog.setTitle("提示信息");//标题
					dialog.setMessage("确认付款吗？");
					dialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The confirmation dialog closes before the progress dialog opens. The
							// progress dialog can be closed by an outside touch, but nothing here
							// cancels the request when it closes.
							dialog.dismiss();
							final MaterialDialog progressDialog = new MaterialDialog(mActivity);
							View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout, null);
							progressDialog.setView(view).setCanceledOnTouchOutside(true).show();

							//处理请求

							String url = ServerInfo.getConfirmPayUrl();
							// The payment form carries only the session token and the order id.
							Map<String, String> params = new HashMap<String, String>();
							params.put("token",KeepSession.getToken(mActivity));
							params.put("id", String.valueOf(item.getOrderId()));
							Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									Log.e("response", response.toString());
									// optInt falls back to -1 when the code is absent or not
									// numeric, so a malformed reply takes the failure branch.
									int code = response.optInt("code", -1);
									String msg=response.optString("msg");
									progressDialog.dismiss();
									switch (code) {
									case 0://支付成功
										if (mActivity != null) {
											CustomToast.showToast(mActivity, "支付成功",1000);
										}
										// Marks the order as paid locally, so after the refresh
										// the row switches to the paid layout with its deal
										// button.
										mGroupList.get(groupPosition).setOrderState(2);
										mRefresh.listRefresh();
										break;
									default:
										if(!"".equals(msg)){
											Log.e("确认付款失败", msg);
										}
										if (mActivity != null) {
											CustomToast.showToast(mActivity, "付款失败",1000);
										}
										break;
									}
								}
							};
							Response.ErrorListener errorListener = new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									error.printStackTrace();
									progressDialog.dismiss();
									if (mActivity != null) {
										CustomToast.showToast(mActivity, "付款失败",1000);
									}
									// A second toast follows the failure toast. Volley's
									// ServerError means the server answered with an error status,
									// and every other error is reported as a connection failure.
									if(error instanceof ServerError){
										CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试",1000);
									}else{
										CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试",1000);
									}
								}
							};

							// Each action tags its request with its own fixed string.
							APIManager.createRequest(mActivity, "deal", url, params,
									listener, errorListener);

						}
					});
					dialog.show();
				}
			};
			break;
		case COMMENT:
			resultListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("OrderAdapter"," COMMENT");
					final MaterialDialog commentDialog =
							new MaterialDialog(mActivity);
					View view = LayoutInflater.from(mActivity)
							.inflate(R.layout.dialog_comment_layout,null);
					final EditText marks= view.findViewById(R.id.edremarks);
					final RadioButton mbtn6 = view.findViewById(R.id.btn6);
					final RadioButton mbtn7 = view.findViewById(R.id.btn7);
					final RadioButton mbtn8 = view.findViewById(R.id.btn8);
					final TextView btnNo = view.findViewById(R.id.btnNo);
					final TextView btnYes = view.findViewById(R.id.btnYes);
					final ImageView image = view.findViewById(R.id.anonymous);
					View anonymousLy = view.findViewById(R.id.anonymousLy);
					// Every opening resets the anonymous flag to 1 and checks the first rating
					// button, so no value is carried over from an earlier dialog.
					isAnonymous = 1;
					mbtn6.setChecked(true);
					anonymousLy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggles between 1 and 0 and swaps the checkbox image to match.
							if(isAnonymous==1){
								isAnonymous = 0;
								image.setImageResource(R.mipmap.checkbox_blank);
							}else{
								isAnonymous = 1;
								image.setImageResource(R.mipmap.checkbox_mark);
							}
						}
					});
					btnNo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							commentDialog.dismiss();
						}
					});
					btnYes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The three rating buttons map to 1, 0 and -1; if none is checked, the
							// score stays 1.
							int score = 1;
							if(mbtn6.isChecked()){
								score = 1;
							}else if(mbtn7.isChecked()){
								score = 0;
							}else if(mbtn8.isChecked()){
								score = -1;
							}
							// An empty remark keeps the dialog open and shows an error on the
							// field instead of sending.
							String reason = Check.delTrim(marks);
							if("".equals(reason)){
								marks.setError("不能为空");
							}else{
								commentDialog.dismiss();
								final MaterialDialog progressDialog = new MaterialDialog(mActivity);
								View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout, null);
								progressDialog.setView(view).setCanceledOnTouchOutside(true).show();
								//处理请求
								String url = ServerInfo.getCommentUrl();
								Map<String, String> params = new HashMap<String, String>();
								params.put("token",KeepSession.getToken(mActivity));
								// The order id is sent twice, as loan_order_id and as id.
								params.put("loan_order_id", String.valueOf(item.getOrderId()));
								params.put("content", reason);
								params.put("hidename", String.valueOf(isAnonymous));
								params.put("score", String.valueOf(score));
								params.put("id", String.valueOf(item.getOrderId()));
								Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										Log.e("response", response.toString());
										int code = response.optInt("code", -1);
										String msg=response.optString("msg");
										progressDialog.dismiss();
										switch (code) {
										case 0://评价成功
											if (mActivity != null) {
												CustomToast.showToast(mActivity, "评价成功",1000);
											}
											// Setting the comment flag to 1 hides the comment
											// button once the list refreshes.
											mGroupList.get(groupPosition).setIsComment(1);
											mRefresh.listRefresh();
											break;
										// Codes 1001 to 1003 open LoginActivity and finish the
										// host activity instead of showing a toast.
										case 1001:
										case 1002:
										case 1003:
											if (mActivity != null) {
												mActivity.startActivity(new Intent(mActivity,
														LoginActivity.class));
												mActivity.finish();
											}
											break;
										default:
											if(!"".equals(msg)){
												Log.e("评价失败", msg);
											}
											if (mActivity != null) {
												CustomToast.showToast(mActivity, "评价失败",1000);
											}
											break;
										}
									}
								};
								Response.ErrorListener errorListener = new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										error.printStackTrace();
										progressDialog.dismiss();
										if (mActivity != null) {
											CustomToast.showToast(mActivity, "评价失败",1000);
										}
										if(error instanceof ServerError){
											CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试",1000);
										}else{
											CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试",1000);
										}
									}
								};
								APIManager.createRequest(mActivity, "comment", url,
										params, listener, errorListener);
							}	
						}
					});
					commentDialog.setView(view);
					commentDialog.setCanceledOnTouchOutside(true).show();
				}
			};
			break;
		case DEAL:
			resultListener =new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final MaterialDialog dialog = new MaterialDialog(mActivity);
					View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_choose_layout, null);
					final EditText marks= view.findViewById(R.id.edremarks);
					final RadioButton mbtn6 = view.findViewById(R.id.btn6);
					final RadioButton mbtn7 = view.findViewById(R.id.btn7);
					final RadioButton mbtn8 = view.findViewById(R.id.btn8);
					final TextView btnNo = view.findViewById(R.id.btnNo);
					final TextView btnYes = view.findViewById(R.id.btnYes);
					final TextView btnSell = view.findViewById(R.id.btnSell);	
					chosenSellerState = 0;
					// The dialog opens with the order's current seller state checked; for any
					// other state no button is checked.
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
					}	
					mbtn6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mbtn6.setChecked(true);
						}
					});
					mbtn7.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mbtn7.setChecked(true);
						}
					});
					// Only this choice reveals the resell button, and the other handlers do not
					// hide it again.
					mbtn8.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mbtn8.setChecked(true);
							btnSell.setVisibility(View.VISIBLE);
						}
					});
					btnNo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					btnYes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// If no button is checked, chosenSellerState stays 0, nothing is sent
							// and the dialog stays open.
							if(mbtn6.isChecked()){
								chosenSellerState =6;
							}else if(mbtn7.isChecked()){
								chosenSellerState =7;
							}else if(mbtn8.isChecked()){
								chosenSellerState =8;
							}
							if(chosenSellerState==0){
								CustomToast.showToast(mActivity, "请选择处理结果",1000);
								return;
							}
							// The remark may be empty here, unlike in the comment and appeal
							// dialogs, and the request starts before the dialog closes.
							dealUser(chosenSellerState,Check.delTrim(marks),holder.state,groupPosition);
							dialog.dismiss();
						}
					});
					// Closes the handling dialog and opens a separate resell form, whose request
					// does not use chosenSellerState.
					btnSell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							final MaterialDialog sellDialog= new MaterialDialog(mActivity);
							View view = LayoutInflater.from(mActivity)
									.inflate(R.layout.dialog_sell_layout,null);
							final EditText sellprice = view.findViewById(R.id.sellPrice);
							final EditText sellreason= view.findViewById(R.id.sellReason);
							sellDialog.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sellDialog.dismiss(); 
								}
							});
							sellDialog.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The checks run in order (empty price, then
									// Check.resellPriceVerify, then empty reason), and the first
									// failure sets an error and keeps the form open.
									String price=Check.delTrim(sellprice);
									String reason=Check.delTrim(sellreason);
									if("".equals(price)){
										sellprice.setError("价格不能为空");
									}else if(!Check.resellPriceVerify(price)){
										sellprice.setError("请输入正确的甩单价格");
									}else if("".equals(reason)){
										sellreason.setError("甩单原因不能为空");
									}else{
										sellDialog.dismiss();
										final MaterialDialog progressDialog = new MaterialDialog(mActivity);
										View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout, null);
										progressDialog.setView(view).setCanceledOnTouchOutside(true).show();

										//处理请求

										String url = ServerInfo.getReSellUrl();
										Map<String, String> params = new HashMap<String, String>();
										params.put("token",KeepSession.getToken(mActivity));
										params.put("id", String.valueOf(item.getOrderId()));
										params.put("price", price);
										params.put("reason", reason);
										Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
											@Override
											public void onResponse(JSONObject response) {
												Log.e("response", response.toString());
												int code = response.optInt("code", -1);
												String msg=response.optString("msg");
												progressDialog.dismiss();
												switch (code) {
												case 0://甩单成功
													if (mActivity != null) {
														CustomToast.showToast(mActivity, "甩单成功",1000);
													}
													// Seller state 5 makes the row show 已甩单 with no
													// buttons after the refresh.
													mGroupList.get(groupPosition).setSellerState(5);
													mRefresh.listRefresh();
													break;
												case 1001:
												case 1002:
												case 1003:
													if (mActivity != null) {
														mActivity.startActivity(new Intent(mActivity,
																LoginActivity.class));
														mActivity.finish();
													}
													break;
												default:
													if(!"".equals(msg)){
														Log.e("甩单失败", msg);
													}
													if (mActivity != null) {
														CustomToast.showToast(mActivity, "甩单失败",1000);
													}
													break;
												}
											}
										};
										Response.ErrorListener errorListener = new Response.ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												error.printStackTrace();
												progressDialog.dismiss();
												if (mActivity != null) {
													CustomToast.showToast(mActivity, "甩单失败",1000);
												}
												if(error instanceof ServerError){
													CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试",1000);
												}else{
													CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试",1000);
												}
											}
										};
										APIManager.createRequest(mActivity, "resell", url,
												params, listener, errorListener);
									}
								}
							});
							sellDialog.setContentView(view).show();
						}
					});
					dialog.setView(view);//添加视图

					dialog.setTitle("请选择处理结果");

					dialog.setCanceledOnTouchOutside(true).show();
				}
			};
			break;
		case APPEAL:
			resultListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("OrderAdapter","APPEAL");
					// The appeal is offered only on unpaid orders, next to the confirm-payment
					// button.
					final MaterialDialog appealDialog = new MaterialDialog(mActivity);
					View view = LayoutInflater.from(mActivity)
							.inflate(R.layout.dialog_appeal_layout,null);

					final EditText marks= view.findViewById(R.id.edremarks);				

					appealDialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							appealDialog.dismiss(); 
						}
					});	
					appealDialog.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {	
							// An empty reason keeps the dialog open with an error instead of
							// sending.
							String reason=Check.delTrim(marks);
							if("".equals(reason)){
								marks.setError("不能为空");
							}else{
								appealDialog.dismiss();
								final MaterialDialog progressDialog = new MaterialDialog(mActivity);
								View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout, null);
								progressDialog.setView(view).setCanceledOnTouchOutside(true).show();

								//处理请求

								String url = ServerInfo.getAppealUrl();
								Map<String, String> params = new HashMap<String, String>();
								params.put("token",KeepSession.getToken(mActivity));
								params.put("id", String.valueOf(item.getOrderId()));
								params.put("reason", reason);
								Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										Log.e("response", response.toString());
										int code = response.optInt("code", -1);
										String msg=response.optString("msg");
										progressDialog.dismiss();
										switch (code) {
										case 0://发送成功
											if (mActivity != null) {
												CustomToast.showToast(mActivity, "申诉请求发送成功",1000);
											}
											// Order state 3 makes the row show 申诉中 with no buttons
											// after the refresh.
											mGroupList.get(groupPosition).setOrderState(3);
											mRefresh.listRefresh();
											break;
										case 1001:
										case 1002:
										case 1003:
											if (mActivity != null) {
												mActivity.startActivity(new Intent(mActivity,
														LoginActivity.class));
												mActivity.finish();
											}
											break;
										default:
											if(!"".equals(msg)){
												Log.e("评价失败", msg);
											}
											if (mActivity != null) {
												CustomToast.showToast(mActivity, "申诉请求发送失败",1000);
											}
											break;
										}
									}
								};
								Response.ErrorListener errorListener = new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										error.printStackTrace();
										progressDialog.dismiss();
										if (mActivity != null) {
											CustomToast.showToast(mActivity, "申诉请求发送失败",1000);
										}
										if(error instanceof ServerError){
											CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试",1000);
										}else{
											CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试",1000);
										}
									}
								};
								APIManager.createRequest(mActivity, "appeal", url,
										params, listener, errorListener);
							}			
						}
					});	
					appealDialog.setView(view);
					appealDialog.setCanceledOnTouchOutside(true).show();
				}
			};
			break;
		default:
			break;
		}
		// Null only when the code matches none of the four cases.
		return resultListener;
	}
	/**
	 * Posts the seller's handling result for one order. The progress dialog is kept in the
	 * dealProgressDialog field. On success, the state label is set directly and the list is then
	 * refreshed.
	 */
	private void dealUser(final int dealcode,String remarks,final TextView state,final int groupPosition){
		// The order id is read from the list by position at call time, not from the captured item.
		int orderid = mGroupList.get(groupPosition).getOrderId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token",KeepSession.getToken(mActivity));
		Log.e("发送的orderid",String.valueOf(orderid));
		params.put("orderid", String.valueOf(orderid));
		Log.e("发送的seller_state",String.valueOf(dealcode));
		params.put("seller_state", String.valueOf(dealcode));
		// The remark is sent as given, empty or not.
		params.put("remark", remarks);
		dealProgressDialog = new MaterialDialog(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout, null);
		dealProgressDialog.setView(view).setCanceledOnTouchOutside(true).show();

		// Failures here show only the server or connection toast, with no general failure toast.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dealProgressDialog.dismiss();	
				if(error instanceof ServerError){
					CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试",1000);
				}else{
					CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试",1000);
				}
			}
		};

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e("response", response.toString());
				// As in the other requests, an absent or non-numeric code becomes -1 and takes the
				// default branch.
				int code = response.optInt("code", -1);
				String msg=response.optString("msg");
				dealProgressDialog.dismiss();
				switch (code) {
				case 0://处理成功
					// Switches on dealcode, the state this request sent. The label text here ("贷款失败"
					// for 8) differs from what getGroupView shows after the refresh ("无效").
					switch (dealcode) {
					case 8:
						mGroupList.get(groupPosition).setSellerState(8);
						state.setText("贷款失败");
						break;
					case 7:
						mGroupList.get(groupPosition).setSellerState(7);
						state.setText("跟进中");
						break;
					case 6:
						mGroupList.get(groupPosition).setSellerState(6);
						state.setText("贷款成功");
						break;
					}
					CustomToast.showToast(mActivity, "处理完成",1000);
					mRefresh.listRefresh();
					break;
				default:
					// A non-zero code closes the progress dialog without any toast and only writes
					// a log line when msg is non-empty.
					if(!"".equals(msg)){
						Log.e("处理", "处理失败");
					}
					break;
				}
			}
		};
		// Unlike the other requests, this one is tagged with the adapter's class name.
		APIManager.createRequest(mActivity, OrderAdapter.class.getName(), URL_DEAL_ORDER, params,
				listener, errorListener);
	}
	/**
	 * Implemented by the host so it can redraw the list after the adapter has changed an item's
	 * state.
	 */
	public interface OnListRefreshListener{
		void listRefresh();
	}
	/**
	 * Implemented by the host to decide what a tap on a row's expand button does.
	 */
	public interface CallBack{
		void onExpandClick(int groupPosition);
	}
}
