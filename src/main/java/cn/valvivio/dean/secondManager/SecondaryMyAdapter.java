/*
 * Feeds an ExpandableListView with one summary row per SecondaryMyItem and exactly one detail
 * panel beneath it, built from that item's SecondaryMyChildItem. Group rows show name, price,
 * amount, date, a review-status label and a deal badge. The badge's text depends on whether the
 * item's fromUserId matches the user id given to the constructor. The detail panel turns many
 * integer codes into fixed labels and hides label-plus-value containers for many fields when the
 * value is zero or empty. Both row kinds reuse recycled views through holder objects kept in the
 * view tag, and group expand-button clicks go to the CallBack so the host decides expansion.
 */
package cn.valvivio.dean.secondManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;

import java.text.DecimalFormat;
import java.util.List;

public class SecondaryMyAdapter extends BaseExpandableListAdapter {
	/**
	 * Supplies the LayoutInflater system service used to build both row types.
	 */
	private Activity mActivity;
	/**
	 * Backs every group; list order sets group positions and ids, and each entry also carries its
	 * single child's data through getItem().
	 */
	private List<SecondaryMyItem> mGroupList;
	OnListRefreshListener mRefresh;
	/**
	 * Receives expand-button clicks from group rows, with the row's group position.
	 */
	CallBack mCallBack;
	/**
	 * Compared with each item's fromUserId in getGroupView to choose between the order-state badge
	 * and the deal-state badge.
	 */
	private int mUserID;

	/**
	 * Only stores references; no views are built until the list asks for rows.
	 */
	public SecondaryMyAdapter(Activity activity, List<SecondaryMyItem> groupList,
			int userId, CallBack callBack,OnListRefreshListener listRefreshListener) {
		mActivity = activity;
		mGroupList = groupList;
		this.mRefresh = listRefreshListener;
		this.mCallBack = callBack;
		this.mUserID = userId;
	}

	
	@Override
	public int getGroupCount() {
		// One group per list entry, so an empty list shows no rows.
		return mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the detail panel for that item, even when all of its
		// fields are absent.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because the only child is the item's own detail object.
		return mGroupList.get(groupPosition).getItem();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions; with hasStableIds returning false, the list does not rely on
		// them to follow items across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// All children share id 0, which is consistent with one child per group and ids being
		// declared unstable.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ViewGroupHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; otherwise the holder saved in the tag is reused and no
		// findViewById calls are repeated.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with attachToRoot false gives the row root layout params suited to
			// the parent without adding it; the list adds the row itself.
			convertView = mInflater.inflate(R.layout.secondary_my_group, parent,false);
			holder = new ViewGroupHolder();
			holder.name = convertView.findViewById(R.id.name);
			holder.price = convertView.findViewById(R.id.price);
			holder.dealState = convertView.findViewById(R.id.btnBuy);
			holder.amount = convertView.findViewById(R.id.tvamount);
			holder.mexpandBtn = convertView.findViewById(R.id.expandBtn);
			holder.date = convertView.findViewById(R.id.date);
			holder.objectState= convertView.findViewById(R.id.objectState);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewGroupHolder) convertView.getTag();
		}
		// Values are written on each bind because a recycled row still holds the previous group's
		// text.
		SecondaryMyItem item = mGroupList.get(groupPosition);
		String name = item.getName();
		// getName() must not return null, since equals is called on it; an empty name clears the
		// field.
		if(!name.equals("")){
			holder.name.setText(name);
		}else{
			holder.name.setText("");
		}
		// A price of -1 or below counts as absent and clears the field; otherwise the int cast
		// drops the fraction, so 1999.9 shows as 1999 after the currency sign.
		double price = item.getPrice();
		if (price > -1) {
			holder.price.setText("￥"
					+ String.valueOf((int) price));
		} else {
			holder.price.setText("");
		}
		// A negative review state is treated as absent and the field is left unchanged; codes 2, 3
		// and 4 each get their own label and colour, and any other non-negative code, such as 0 or
		// 1, falls to the default label in orange.
		int state = item.getObjectState();
		if (state>-1) {
			switch (state) {
			case 2:
				holder.objectState.setText("审核通过");
				holder.objectState.setTextColor(Color.parseColor("#01cc01"));
				break;
			case 3:
				holder.objectState.setText("审核未通过");
				holder.objectState.setTextColor(Color.parseColor("#FF0000"));
				break;
			case 4:
				holder.objectState.setText("已删除");
				holder.objectState.setTextColor(Color.parseColor("#FF0000"));
				break;
			default:
				holder.objectState.setText("待审核");
				holder.objectState.setTextColor(Color.parseColor("#FFA500"));
				break;
			}
		}
		
		// The order badge is used only when this user is the item's fromUserId: with mUserID 7,
		// fromUserId 7 and order state 2, the second label shows, while order state 3 hides the
		// badge. The fromUserId > 0 test keeps a zero id from matching a zero user id.
		int order_state = item.getOrderState();
		// 判断是否响应过
		if (order_state > 0 && item.getFromUserId() > 0 && item.getFromUserId() == mUserID) {
			switch (order_state) {
			case 1:
				holder.dealState.setText("交易中");
				holder.dealState.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.dealState.setText("交易完成");
				holder.dealState.setVisibility(View.VISIBLE);
				break;
			default:
				holder.dealState.setVisibility(View.INVISIBLE);
				break;
			}
		}else{
			// Every other case falls back to the deal flag: 1 shows its badge, and any other value
			// hides it with INVISIBLE, which keeps the badge's space in the layout.
			if(item.getDealState()==1){
				holder.dealState.setText("已甩单");
				holder.dealState.setVisibility(View.VISIBLE);
			} else {
				holder.dealState.setVisibility(View.INVISIBLE);
			}
		}
		
		
		// An empty date clears the field; any other value is passed through Check.convertData for
		// display.
		String date = item.getAppointDate();
		if(!"".equals(date))
			holder.date.setText(Check.convertData(date));
		else
			holder.date.setText("");
	
		// The listener is replaced on every bind, so a recycled row reports its current
		// groupPosition and not the one it was first built for; expansion itself is left to the
		// CallBack.
		holder.mexpandBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.onExpandClick(groupPosition);
			}
		});
		
		// The amount's string form is followed by the unit suffix, with no rounding done here.
		holder.amount.setText(mGroupList.get(groupPosition).getAmount()+"万元");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewChildHolder holder;
		// Same recycling scheme as getGroupView: inflate and look views up once, then reuse the
		// holder stored in the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.secondary_my_child, parent,false);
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
			holder.zongJinyingliuShui  = convertView.findViewById(R.id.zongJinyingliuShui);
			holder.duiGongJinyingLiuShui  = convertView.findViewById(R.id.duiGongJinyingLiuShui);
			holder.xianJinJinyingLiuShui  = convertView.findViewById(R.id.xianJinJinyingLiuShui);
			holder.salary  = convertView.findViewById(R.id.salary);
			holder.sheBao  = convertView.findViewById(R.id.sheBao);
			holder.gongLing  = convertView.findViewById(R.id.gongling);
			holder.gongJiJin  = convertView.findViewById(R.id.gongJiJin);
			
			holder.LyhouseType = convertView.findViewById(R.id.LyhouseType);
			holder.LyhouseValue = convertView.findViewById(R.id.LyhouseValue);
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
			holder.salary_cash  = convertView.findViewById(R.id.salary_cash);
			holder.Lyoperate_duration = convertView.findViewById(R.id.Lyoperate_duration);
			holder.operate_duration  = convertView.findViewById(R.id.operate_duration);
			holder.Lyregistered_address = convertView.findViewById(R.id.Lyregistered_address);
			holder.registered_address  = convertView.findViewById(R.id.registered_address);
			holder.phone  = convertView.findViewById(R.id.phone);
			
			holder.LySellReason  = convertView.findViewById(R.id.LySellReason);
			holder.reason  = convertView.findViewById(R.id.SellReason);
			holder.LyLoanCompany  = convertView.findViewById(R.id.LyLoanCompany);
			holder.LoanCompany  = convertView.findViewById(R.id.LoanCompany);
			holder.LyLiabilityAmount  = convertView.findViewById(R.id.LyLiabilityAmount);
			holder.LiabilityAmount   = convertView.findViewById(R.id.LiabilityAmount);
			convertView.setTag(holder);
		} else {
			holder = (ViewChildHolder) convertView.getTag();
		}
		// The child data hangs off the group item, so groupPosition alone selects it.
		SecondaryMyItem groupItem = mGroupList.get(groupPosition);
		SecondaryMyChildItem item = groupItem.getItem();
		String item_str;
		int item_int;
		double item_double;
		
		// getDistrictName() must not return null, since equals is called on it; an empty name
		// clears the city field.
		item_str = item.getDistrictName();
		if(!item_str.equals("")){
			holder.city.setText(item_str);
		}else{
			holder.city.setText("");
		}
		
		// The ID-card, age and sex rows are hidden entirely when absent: an empty string for the
		// card, a negative number for age and sex.
		item_str = item.getIDCard();
		if(!item_str.equals("")){
			holder.LyIdCard.setVisibility(View.VISIBLE);
			holder.tvIdCard.setText(item_str);
		}else{
			holder.LyIdCard.setVisibility(View.GONE);
		}
		item_int = item.getAge();
		if(item_int>-1){
			holder.LyAge.setVisibility(View.VISIBLE);
			holder.tvAge.setText(String.valueOf(item_int));
		}else{
			holder.LyAge.setVisibility(View.GONE);
		}
		item_int = item.getSex();
		if(item_int>-1){
			holder.LySex.setVisibility(View.VISIBLE);
			// 1 and 0 are the only sex codes with a label.
			if(item_int==1){
				holder.tvSex.setText("男");
			}else if(item_int==0){
				holder.tvSex.setText("女");
			}
			
		}else{
			holder.LySex.setVisibility(View.GONE);
		}
		item_str = item.getPhone();
		if(!item_str.equals("")){
			holder.phone.setText(item_str);
		}else{
			holder.phone.setText("");
		}
		
		// Loan-type codes 49 to 52 each map to a label; a negative code leaves the field
		// untouched.
		item_int = item.getCatId() ;
		if(item_int>-1){
			// item_str is reset before the switch, so an unmatched code writes empty text instead
			// of the previous field's label.
			item_str ="";					
			switch (item_int) {
			case 49:
				item_str ="购房贷款";
				break;
			case 50:
				item_str ="购车贷款";
				break;
			case 51:
				item_str ="消费贷款";
				break;
			case 52:
				item_str ="经营贷款";
				break;
			}
			holder.typeLoan.setText(item_str);
		}
		
		// Identity codes 1 to 4 map to labels; the same value later decides whether the turnover,
		// registration and operating-duration rows appear.
		item_int = item.getIdentity() ;
		if(item_int>-1){
			item_str ="";
			switch (item_int) {
			case 1:
				item_str ="企业主";
				break;
			case 2:
				item_str ="个体工商户";
				break;
			case 3:
				item_str ="上班族";
				break;
			case 4:
				item_str ="无固定职业";
				break;
			}
			holder.job.setText(item_str);
		}

		// Credit codes 0 to 5 each have a label, so here 0 is a real answer and not an absent
		// value.
		item_int = item.getCredit() ;
		if(item_int>-1){
			item_str ="";
			switch (item_int) {
			case 0:
				item_str ="无信用卡和贷款";
				break;
			case 1:
				item_str ="信用良好";
				break;
			case 2:
				item_str ="1次不超过3个月";
				break;
			case 3:
				item_str ="1次逾期超过3个月";
				break;
			case 4:
				item_str ="多次逾期但未超过30天";
				break;
			case 5:
				item_str ="长期多次逾期";
				break;
			}
			holder.credit.setText(item_str);
		}
		
		//车辆估值
		item_double = item.getCarValuation();
		// Car value: 0 hides the row, and a positive value is shown through String.valueOf, so
		// 12.5 reads 12.5 and 10 reads 10.0 before the unit; a negative value leaves the row as it
		// was.
		if(item_double > -1){
			if(item_double==0){
				holder.LycarValue.setVisibility(View.GONE);
			}else{
				holder.LycarValue.setVisibility(View.VISIBLE);
				holder.carValue.setText(String.valueOf(item_double)+"万元");
			}
		}
		// Property type 0 means no property and hides all three property rows; a positive type
		// shows the type row and then decides the value and certificate rows separately.
		int houseType = item.getProperty();
		if(houseType>-1){
			if(houseType==0){
				holder.LyhouseValue.setVisibility(View.GONE);
				holder.LyhouseType.setVisibility(View.GONE);
				holder.Lyproperty_cert.setVisibility(View.GONE);
			}else{
				// 房屋估值
				item_double = item.getPropertyValuation();
				// The valuation must be strictly positive to show; 0 or a negative value hides the
				// row.
				if(item_double>0){
					holder.LyhouseValue.setVisibility(View.VISIBLE);
					holder.houseValue.setText(String.valueOf(item_double)+"万元");
				}else{
					holder.LyhouseValue.setVisibility(View.GONE);
				}
				int property_cert = item.getPropertyCert();
				
				// Certificate codes 0 to 2 are labelled, and 0 still shows the row because it is a
				// real answer.
				if(property_cert>-1){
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
				// 房屋类型
				item_str ="";
				// House types run from 1 to 11; an unknown positive type shows the row with an
				// empty value.
				switch (houseType) {
				case 1:
					item_str ="住宅";
					break;
				case 2:
					item_str ="商铺";
					break;
				case 3:
					item_str ="办公楼";
					break;
				case 4:
					item_str ="厂房";
					break;
				case 5:
					item_str ="经适/限价房";
					break;
				case 6:
					item_str ="房改/危改房";
					break;
				case 7:
					item_str ="小产权房";
					break;
				case 8:
					item_str ="自建房";
					break;
				case 9:
					item_str ="商住两用房";
					break;
				case 10:
					item_str ="军产房";
					break;
				case 11:
					item_str ="别墅";
					break;
				}
				holder.houseType.setText(item_str);
			}
			
		}
		

//		企业类型
		item_int = item.getCompany();
		// Company codes 0 to 7, where 0 is a labelled answer; unknown non-negative codes give
		// empty text.
		if(item_int>-1){
			item_str ="";
			switch (item_int) {
			case 0:
				item_str ="无单位";
				break;
			case 1:
				item_str ="国家单位";
				break;
			case 2:
				item_str ="大型国企";
				break;
			case 3:
				item_str ="世界500强";
				break;
			case 4:
				item_str ="普通企业";
				break;
			case 5:
				item_str ="外资企业";
				break;
			case 6:
				item_str ="个体工商户";
				break;
			case 7:
				item_str ="其他";
				break;
			}
			holder.companyType.setText(item_str);
		}
		
		//物资估值
		item_double = item.getMaterialValuation();
		// Material value is formatted with DecimalFormat("0.00"), so 3.456 shows as 3.46 and 12.5
		// as 12.50, unlike the car, house and liability values, which use the raw double string.
		if(item_double>-1){
			if(item_double==0){
				holder.LythingValue.setVisibility(View.GONE);
			}else{
				holder.LythingValue.setVisibility(View.VISIBLE);
				//保留两位小数
				DecimalFormat df = new DecimalFormat("0.00");

				holder.thingvalue.setText(df.format(item_double));
			}
		}
		
		//总经营流水
		if((item.getIdentity() ==1 || item.getIdentity() ==2) ){// 上班族和无固定职业不显示
			item_int = item.getTurnover();
			if(item_int>-1){
				if(item_int==0){
					holder.LyzongJinyingliuShui.setVisibility(View.GONE);
				}else{
					holder.LyzongJinyingliuShui.setVisibility(View.VISIBLE);
					item_str ="";
					// Total turnover uses an eleven-step scale.
					switch (item_int) {
					case 1:
						item_str ="2万及以下";
						break;
					case 2:
						item_str ="至少5万";
						break;
					case 3:
						item_str ="至少10万";
						break;
					case 4:
						item_str ="至少20万";
						break;
					case 5:
						item_str ="至少30万";
						break;
					case 6:
						item_str ="至少50万";
						break;
					case 7:
						item_str ="至少100万";
						break;
					case 8:
						item_str ="至少200万";
						break;
					case 9:
						item_str ="至少300万";
						break;
					case 10:
						item_str ="至少400万";
						break;
					case 11:
						item_str ="至少500万";
						break;
					}
					holder.zongJinyingliuShui.setText(item_str);
				}
			}
		}else{
			holder.LyzongJinyingliuShui.setVisibility(View.GONE);
		}
		
		//总对公经营流水
			if( (item.getIdentity() ==1 || item.getIdentity() ==2)){// 上班族和无固定职业不显示
				item_int = item.getAccountTurnover();
				if(item_int>-1){
					if(item_int==0){
						holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
					}else{
						holder.LyduiGongJinyingLiuShui.setVisibility(View.VISIBLE);
						item_str ="";
						// Account and cash turnover use a twelve-step scale with an extra band at
						// code 2, so above code 1 a code here is one higher than the
						// total-turnover code with the same label: total turnover 3 and account
						// turnover 4 read alike. The two code tables cannot be swapped.
						switch (item_int) {
						case 1:
							item_str ="2万及以下";
							break;
						case 2:
							item_str ="2万至5万";
							break;
						case 3:
							item_str ="至少5万";
							break;
						case 4:
							item_str ="至少10万";
							break;
						case 5:
							item_str ="至少20万";
							break;
						case 6:
							item_str ="至少30万";
							break;
						case 7:
							item_str ="至少50万";
							break;
						case 8:
							item_str ="至少100万";
							break;
						case 9:
							item_str ="至少200万";
							break;
						case 10:
							item_str ="至少300万";
							break;
						case 11:
							item_str ="至少400万";
							break;
						case 12:
							item_str ="至少500万";
							break;
						}
						holder.duiGongJinyingLiuShui.setText(item_str);
					}
				}
			}else{
				holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
			}
			
		//现金经营流水
			if( (item.getIdentity() ==1 || item.getIdentity() ==2) ){// 上班族和无固定职业不显示
				// Cash turnover shares the twelve-step table used for account turnover.
				item_int = item.getCashTurnover();
				if(item_int>-1){
					if(item_int==0){
						holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
					}else{
						holder.LyxianJinJinyingLiuShui.setVisibility(View.VISIBLE);
						item_str ="";
						switch (item_int) {
						case 1:
							item_str ="2万及以下";
							break;
						case 2:
							item_str ="2万至5万";
							break;
						case 3:
							item_str ="至少5万";
							break;
						case 4:
							item_str ="至少10万";
							break;
						case 5:
							item_str ="至少20万";
							break;
						case 6:
							item_str ="至少30万";
							break;
						case 7:
							item_str ="至少50万";
							break;
						case 8:
							item_str ="至少100万";
							break;
						case 9:
							item_str ="至少200万";
							break;
						case 10:
							item_str ="至少300万";
							break;
						case 11:
							item_str ="至少400万";
							break;
						case 12:
							item_str ="至少500万";
							break;
						}
						holder.xianJinJinyingLiuShui.setText(item_str);
					}
				}
			}else{
				holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
			}
			
//			"营业执照注册地"(上班族和无固定职业不显示)
			if((item.getIdentity() ==1 || item.getIdentity() ==2)){
				int registered_address = item.getRegisteredAddress();
				// Registration codes 0 to 2 are labelled and all of them show the row, since 0 is
				// an answer.
				if(registered_address>-1){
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
					}
				}
			}else{
				holder.Lyregistered_address.setVisibility(View.GONE);
			}
			
//			("经营时长(年)"(上班族和无固定职业不显示)
			if((item.getIdentity() ==1 || item.getIdentity() ==2)){
				// Operating years: 0 hides the row, and a positive count is shown with the year
				// suffix, so 3 shows as 3 followed by the unit.
				int operate_duration = item.getOperateDuration();
				if(operate_duration>-1){
					if(operate_duration==0){
						holder.Lyoperate_duration.setVisibility(View.GONE);
					}else{
						holder.Lyoperate_duration.setVisibility(View.VISIBLE);
						holder.operate_duration.setText(String.valueOf(operate_duration)+"年");
					}
				}
			}else{
				holder.Lyoperate_duration.setVisibility(View.GONE);
			}
		// 工资卡
		item_int = item.getSalaryBank();
		// Salary bands 1 to 9 show the row with a monthly range, and 0 hides it; codes above 9
		// leave the row as it was.
		if (item_int > -1) {
			switch (item_int) {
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
		// 现金工资
		item_int = item.getSalaryCash();
		// Cash salary uses the same nine-band table as card salary.
		if(item_int > -1){
			switch (item_int) {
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
		
		// 社保
		item_int = item.getSocialInsuranceTime() ;
		// Social insurance, service length and housing fund follow one rule: 0 hides the row, and
		// a positive value is formatted by Check.yearToMonth.
		if(item_int>-1){
			if(item_int ==0){
				holder.LysheBao.setVisibility(View.GONE);
			}else{
				holder.LysheBao.setVisibility(View.VISIBLE);
				holder.sheBao.setText(Check.yearToMonth(item_int));
			}
		}
		// 工龄
		item_int = item.getServiceLength() ;
		if(item_int>-1){
			if(item_int ==0){
				holder.Lygongling.setVisibility(View.GONE);
			}else{
				holder.Lygongling.setVisibility(View.VISIBLE);
				holder.gongLing.setText(Check.yearToMonth(item_int));
			}
		}
		// 公积金
		item_int = item.getAccumulationFundTime() ;
		if(item_int>-1){
			if(item_int == 0){
				holder.LygongJiJin.setVisibility(View.GONE);
			}else{
				holder.LygongJiJin.setVisibility(View.VISIBLE);
				holder.gongJiJin.setText(Check.yearToMonth(item_int));
			}
		}
		//备注
		item_str = item.getMemo();
		// Memo and loan-company rows appear only for non-empty text.
		if(!"".equals(item_str)){
			holder.LySellReason.setVisibility(View.VISIBLE);
			holder.reason.setText(item_str);
		}else{
			holder.LySellReason.setVisibility(View.GONE);
		}
		//贷款公司
		item_str = item.getLoanCompany();
		if(!"".equals(item_str)){
			holder.LyLoanCompany.setVisibility(View.VISIBLE);
			holder.LoanCompany.setText(item_str);
		}else{
			holder.LyLoanCompany.setVisibility(View.GONE);
		}
		// 负债金额
		item_double = item.getLiabilityAmount();
		// Liability needs a strictly positive amount, so 0 and any negative value hide the row,
		// unlike car value, where a negative value leaves the row untouched.
		if(item_double > 0){
			holder.LyLiabilityAmount.setVisibility(View.VISIBLE);
			holder.LiabilityAmount.setText(String.valueOf(item_double)+"万元");
		}else{
			holder.LyLiabilityAmount.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps on the detail panel fire no child-click events.
		return false;
	}

	/**
	 * Holds the group row's views in the tag so rebinding skips lookups; mexpandBtn is a plain
	 * View because it only needs a click listener.
	 */
	class ViewGroupHolder {
		TextView name;
		TextView price;
		TextView amount;
		TextView date;
		TextView objectState;
		TextView dealState;
		View mexpandBtn;
	}
	/**
	 * Holds the detail panel's views; each Ly field is the container that is shown or hidden, and
	 * its matching TextView holds the value.
	 */
	class ViewChildHolder {
		TextView city;
		TextView typeLoan;
		TextView job;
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
		View LyhouseType;
		View LyhouseValue;
		View LycarValue;
		View LythingValue;
		View LyzongJinyingliuShui;
		View LyduiGongJinyingLiuShui;
		View LyxianJinJinyingLiuShui;
		View Lysalary;
		View LysheBao;
		View Lygongling;
		View LygongJiJin;
		View LyIdCard;
		TextView tvIdCard;
		View LyAge;
		TextView tvAge;
		View LySex;
		TextView tvSex;
		View Lyproperty_cert;
		TextView tvproperty_cert;
		View Lysalary_cash;
		TextView salary_cash;
		View Lyoperate_duration;
		TextView operate_duration;
		View Lyregistered_address;
		TextView registered_address;
		TextView phone;
		View LySellReason;
		TextView reason;
		View LyLoanCompany;
		TextView LoanCompany;
		View LyLiabilityAmount;
		TextView LiabilityAmount;
	}
	
	/**
	 * Implemented by the host to react to a group's expand button; the adapter passes the group
	 * position and expands nothing itself.
	 */
	public interface CallBack {
		public void onExpandClick(int groupPosition);
	}
	/**
	 * Host-supplied refresh hook that takes no arguments.
	 */
	public interface OnListRefreshListener {
		public void listRefresh();
	}
}
