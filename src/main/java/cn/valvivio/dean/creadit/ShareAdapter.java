/*
 * Shows a list of ShareItem records as an expandable list, and lets the user buy a record from its
 * group row. Each group row gives a short summary: name, loan type, job, price and amount. Each
 * group has one child row, filled from the record's detail object. Both row kinds reuse recycled
 * views through holder objects kept in the view tag, and every bind rewrites each field. The buy
 * button asks for confirmation and then sends the record id and session token through APIManager.
 * On a success code the record is removed from the caller's list and the refresh listener is
 * called. The expand button only passes the group position to the caller's CallBack.
 */
package cn.valvivio.dean.creadit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvivio.ui.BossActivity;
import cn.valvivio.ui.R;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.BuilderDiaglog;
import cn.valvivio.widget.CustomToast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * The list passed in is held by reference, so the adapter and its caller edit the same list: a
 * successful purchase removes entries from the caller's list.
 */
public class ShareAdapter extends BaseExpandableListAdapter {

	/**
	 * Used to inflate rows and build dialogs. In the low-balance path it is cast to BossActivity,
	 * so it must be one for the recharge button to work.
	 */
	private Activity mActivity;
	/**
	 * The same list object the caller passed in. A successful purchase removes an entry from it,
	 * and getGroupCount reads its size on each call.
	 */
	private List<ShareItem> mGroupList;
	/**
	 * Called with no null check right after a successful purchase removes an item, so it must be
	 * set whenever buying is possible.
	 */
	OnListRefreshListener mRefresh;
	/**
	 * Receives expand-button taps. The adapter never expands a group itself.
	 */
	CallBack mCallBack;
	/**
	 * The caller implements this to redraw the list once the adapter has removed a bought item
	 * from the shared list.
	 */
	public interface OnListRefreshListener{
		void listRefresh();
	}
	/**
	 * Gets the tapped group's position; any expanding or collapsing is up to the implementer.
	 */
	public interface CallBack{
		void onExpandClick(int groupPosition);
	}
	
	public ShareAdapter(Activity mActivity, List<ShareItem> groupList,CallBack callBack,OnListRefreshListener listRefreshListener) {
		this.mActivity = mActivity;
		this.mGroupList = groupList;
		mRefresh = listRefreshListener;
		mCallBack = callBack;
	}

	@Override
	public int getGroupCount() {
		// Read live from the shared list, so the count drops by one after each successful
		// purchase.
		return mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the record's detail object, whatever the group
		// position.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because each group has only its single detail child.
		return mGroupList.get(groupPosition).getItem();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions. They shift when an item is removed, which is why hasStableIds
		// reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A constant is enough because each group has only one child.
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
		// Inflation and view lookups happen only for a new row. The holder is stored in the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.share_group_layout, parent, false);
			holder = new ViewGroupHolder();
			holder.name = convertView.findViewById(R.id.name);
			holder.typeLoan = convertView.findViewById(R.id.typeLoan);
			holder.job    = convertView.findViewById(R.id.job);
			holder.price    = convertView.findViewById(R.id.price);
			holder.btnQiangDan = convertView.findViewById(R.id.btnGet);
			holder.amount = convertView.findViewById(R.id.tvamount);
			holder.mexpandBtn = convertView.findViewById(R.id.expandBtn);
			convertView.setTag(holder);
		} else {
			// A recycled row may still show another record, so every field and listener below is
			// set again on each bind.
			holder = (ViewGroupHolder) convertView.getTag();
		}
		final ShareItem item = mGroupList.get(groupPosition);
		/*人名*/
		String name = item.getName();
		// The display name is the part before the first '*' plus a form of address chosen by the
		// child's sex: 0 gets 小姐 and every other value gets 先生. An empty name clears the text.
		if (!name.equals("")) {
			// split takes a regex, so the star is escaped. For example, "Li*" yields "Li", and a
			// name with no star is kept whole as element 0.
			String[] nameParts = name.split("\\*");
			if(item.getItem().getSex()==0){
				holder.name.setText(nameParts[0] + "小姐");
			}else{
				holder.name.setText(nameParts[0] + "先生");
			}
		}else{
			holder.name.setText("");
		}
		/*贷款类型*/
		int catid = item.getCatId();
		// A negative category id, or one outside 49 to 52, shows an empty string.
		if(catid>-1){
			String result = "";
			switch (catid) {
			case 49:
				result="购房贷款";
				break;
			case 50:
				result="购车贷款";
				break;
			case 51:
				result="消费贷款";
				break;
			case 52:
				result="经营贷款";
				break;

			default:
				break;
			}
			holder.typeLoan.setText(result);
		}else{
			holder.typeLoan.setText("");
		}
		
		/*职业身份*/
		int job = item.getIdentity();
		// Job codes 1 to 4 have labels. Any other non-negative code sets an empty string, the same
		// as a negative one.
		if (job > -1) {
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
		}else{
			holder.job.setText("");
		}
		/*价格*/
		double price = item.getPrice();
		// The cast truncates toward zero, so 12.9 shows "12". Values between -1 and 0, such as
		// -0.5, pass the check and show "0".
		if(price>-1){
			holder.price.setText(String.valueOf((int)price));
		}else{
			holder.price.setText("");
		}
		
		// The listener is replaced on each bind, so the captured item always matches the row this
		// view currently shows.
		holder.btnQiangDan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The purchase request is sent only from the positive button of this confirmation
				// dialog. Cancel just closes it.
				final MaterialDialog dialog = new MaterialDialog(mActivity);
				dialog.setTitle("提示信息");
				dialog.setMessage("确认购买吗？");
				dialog.setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The confirmation dialog is closed before a new progress dialog, which
						// shadows its name, is shown while the request runs.
						dialog.dismiss();
						//网络请求
						final MaterialDialog dialog = new MaterialDialog(mActivity);
						View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout, null);
						dialog.setView(view).setCanceledOnTouchOutside(true).show();
						// The server receives the session token and this record's id as strings.
						Map<String, String> params = new HashMap<String, String>();
						params.put("token", KeepSession.getToken(mActivity));
						params.put("id", String.valueOf(item.getId()));
						Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								Log.e("response", response.toString());	
								// A response with no code defaults to -1 and is handled as a
								// failure. Only 0 counts as success.
								int code = response.optInt("code", -1);
								String msg = response.optString("msg");
								if (code == 0) {
									dialog.dismiss();
									
									Toast.makeText(mActivity, "抢单成功", Toast.LENGTH_SHORT).show();
									// The row's item is dropped from the shared list, and the
									// listener is then told to refresh so the list redraws
									// without it.
									mGroupList.remove(item);
									// Removal comes before the refresh, so the redraw already sees
									// the shorter list.
									mRefresh.listRefresh();
								}else{			
									// This exact server message picks a dialog with a recharge
									// button. Any other message gets a plain dialog that can only
									// be closed.
									if(msg.equals("余额不够，购买失败")){
										// This local dialog shadows the progress dialog only
										// inside this block. The dismiss after the branches still
										// closes the progress dialog.
										MaterialDialog dialog = new BuilderDiaglog(mActivity, msg, "错误提示").getDialog();
										dialog.setNegativeButton("取消", new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										// Switches the host's pager to the charge tab, which needs
										// mActivity to be a BossActivity.
										dialog.setPositiveButton("去充值", new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												dialog.dismiss();
												((BossActivity)mActivity).getViewPager().setCurrentItem(BossActivity.TAB_CHARGE);
											}
										});
										dialog.show();
									}else{
										MaterialDialog dialog = new BuilderDiaglog(mActivity, msg, "错误提示").getDialog();
										dialog.setNegativeButton("取消", new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										dialog.setPositiveButton("知道了", new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										dialog.show();
										
									}
									
								}


								// Closes the progress dialog after every response, including
								// failures where it is still showing. On success it was already
								// dismissed above.
								dialog.dismiss();	
							}
						};
						// Volley calls this when the request fails. A ServerError gets a "server
						// unavailable" toast, and every other error gets a "cannot connect" toast.
						ErrorListener errorListener = new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								error.printStackTrace();
								dialog.dismiss();
								if (error instanceof ServerError){
									CustomToast.showToast(mActivity,
											"服务器暂无法访问,请稍候重试", 1000);
								}else{
									CustomToast.showToast(mActivity,
											"无法连接服务器,请稍候重试", 1000);
								}
							}
						};


						// The request is tagged "BuyUser" and sent to the buy URL with the token
						// and id parameters built above.
						APIManager.createRequest(mActivity, "BuyUser",
								ServerInfo.getBuyUrl(), params, listener, errorListener);
					}
				});
				dialog.show();
			}
		});
		
		
		
		
		// Bound again on each call so that the groupPosition passed to the callback is this row's
		// current position.
		holder.mexpandBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallBack.onExpandClick(groupPosition);
			}
		});
		/*贷款金额*/
		holder.amount.setText(String.valueOf(mGroupList.get(groupPosition).getAmount())+"万元");
		return convertView;
	}

	/**
	 * Each section's container row is shown or hidden from its value. A value of -1 (unknown)
	 * hides the row, or clears the text where there is no row.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		// Holds the child row's views, created once per inflated view and then read back from the
		// tag.
		ViewChildHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.share_child_layout, parent, false);
			holder = new ViewChildHolder();
			holder.city = convertView.findViewById(R.id.city);
			holder.credit = convertView.findViewById(R.id.credit);
			holder.companyType = convertView.findViewById(R.id.companyType);
			holder.houseType = convertView.findViewById(R.id.houseType);
			holder.houseValue = convertView.findViewById(R.id.houseValue);
			holder.carValue = convertView.findViewById(R.id.carValue);
			holder.thingvalue = convertView.findViewById(R.id.thingValue);
			holder.zongJinyingliuShui = convertView.findViewById(R.id.zongJinyingliuShui);
			holder.duiGongJinyingLiuShui= convertView.findViewById(R.id.duiGongJinyingLiuShui);
			holder.xianJinJinyingLiuShui=convertView.findViewById(R.id.xianJinJinyingLiuShui);
			holder.salary= convertView.findViewById(R.id.salary);
			holder.sheBao = convertView.findViewById(R.id.sheBao);
			holder.gongLing = convertView.findViewById(R.id.gongling);
			holder.gongJiJin = convertView.findViewById(R.id.gongJiJin);
			holder.LyhouseType = convertView.findViewById(R.id.LyhouseType);
			holder.LyhouseValue = convertView.findViewById(R.id.LyhouseValue);
			holder.LycarValue = convertView.findViewById(R.id.LycarValue);
			holder.LythingValue= convertView.findViewById(R.id.LythingValue);
			
			holder.LyzongJinyingliuShui= convertView.findViewById(R.id.LyzongJinyingliuShui);
			holder.LyduiGongJinyingLiuShui= convertView.findViewById(R.id.LyduiGongJinyingLiuShui);
			holder.LyxianJinJinyingLiuShui= convertView.findViewById(R.id.LyxianJinJinyingLiuShui);
			
			holder.Lysalary =  convertView.findViewById(R.id.Lysalary);
			holder.Lygongling = convertView.findViewById(R.id.Lygongling);
			
			holder.LysheBao = convertView.findViewById(R.id.LysheBao);
			holder.LygongJiJin = convertView.findViewById(R.id.LygongJiJin);
			
			holder.phone=convertView.findViewById(R.id.phone);
			holder.LyIdCard=convertView.findViewById(R.id.LyIdCard);
			holder.tvIdCard=convertView.findViewById(R.id.tvIdCard);
			holder.LyAge=convertView.findViewById(R.id.LyAge);
			holder.tvAge=convertView.findViewById(R.id.tvAge);
			holder.LySex=convertView.findViewById(R.id.LySex);
			holder.tvSex=convertView.findViewById(R.id.tvSex);
			holder.Lyproperty_cert=convertView.findViewById(R.id.Lyproperty_cert);
			holder.tvproperty_cert=convertView.findViewById(R.id.property_cert);
			holder.Lysalary_cash=convertView.findViewById(R.id.Lysalary_cash);
			holder.salary_cash=convertView.findViewById(R.id.salary_cash);
			holder.Lyoperate_duration=convertView.findViewById(R.id.Lyoperate_duration);
			holder.operate_duration=convertView.findViewById(R.id.operate_duration);
			holder.Lyregistered_address=convertView.findViewById(R.id.Lyregistered_address);
			holder.registered_address=convertView.findViewById(R.id.registered_address);
			holder.LyLoanCompany=convertView.findViewById(R.id.LyLoanCompany);
			holder.LoanCompany=convertView.findViewById(R.id.LoanCompany);
			holder.LyLiabilityAmount=convertView.findViewById(R.id.LyLiabilityAmount);
			holder.LiabilityAmount=convertView.findViewById(R.id.LiabilityAmount);
			convertView.setTag(holder);
		}else{
			holder = (ViewChildHolder)convertView.getTag();
		}
		// The group record is kept as well as its detail, because the business sections below
		// depend on the group's identity code.
		ShareItem groupItem = mGroupList.get(groupPosition);
		
		ShareItemChild item = groupItem.getItem();//得到孩子数据
		
		/*城市*/
		if (!item.getDistrictName().equals("")) {
			holder.city.setText(item.getDistrictName());
		}else{
			holder.city.setText("");
		}
		/*电话*/
		String phone=item.getPhone();
		if( !phone.equals("")){
			holder.phone.setText(phone);
		}else{
			holder.phone.setText("");
		}
		
		/*身份证号*/
		String idcard=item.getIDCard();
		// The ID-card row is hidden when the number is empty, rather than shown with blank text.
		if( !idcard.equals("")){
			holder.LyIdCard.setVisibility(View.VISIBLE);
			holder.tvIdCard.setText(idcard);
		}else{
			holder.LyIdCard.setVisibility(View.GONE);
		}
		/*年龄*/
		int age=item.getAge();
		// Age 0 still shows the row. Only a negative age hides it.
		if( age>-1){
			holder.LyAge.setVisibility(View.VISIBLE);
			holder.tvAge.setText(String.valueOf(age));
		}else{
			holder.LyAge.setVisibility(View.GONE);
		}
		/*性别*/
		int sex=item.getSex();
		// 1 shows male and 0 shows female. Another non-negative value shows the row without
		// setting new text.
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
		/* 信用情况 */
		int credit=item.getCredit();
		// Credit codes 0 to 5 map to labels. Other non-negative codes set an empty string.
		if(credit>-1){
			String result= "";
			switch (credit) {
			case 0:
				result="无信用卡和贷款";
				break;
			case 1:
				result="信用良好";
				break;
			case 2:
				result="1次不超过3个月";
				break;
			case 3:
				result="1次逾期超过3个月";
				break;
			case 4:
				result="多次逾期但未超过30天";
				break;
			case 5:
				result="长期多次逾期";
				break;


			default:
				break;
			}
			holder.credit.setText(result);
		}else{
			holder.credit.setText("");
		}


		/*车辆*/
		double carValuation = item.getCarValuation();
		// Zero hides the car row just as -1 does. A value of 12 shows as "12.0" because
		// String.valueOf prints the double in full.
		if(carValuation>-1){
			if (carValuation == 0) {
				holder.LycarValue.setVisibility(View.GONE);
			}else{	
				holder.LycarValue.setVisibility(View.VISIBLE);
				holder.carValue.setText(String.valueOf(carValuation));
			}

		}else{
			holder.LycarValue.setVisibility(View.GONE);
		}
		/*房产*/
		int houseType =item.getProperty();
		// Property code 0 means no property, so the value, type and certificate rows are all
		// hidden. Codes 1 to 11 have type labels.
		if (houseType > -1) {
			if (houseType==0) {
				holder.LyhouseValue.setVisibility(View.GONE);
				holder.LyhouseType.setVisibility(View.GONE);
				holder.Lyproperty_cert.setVisibility(View.GONE);
			} else {
				/*金额*/
				double houseValuation = item.getPropertyValuation();
				// The valuation row needs a strictly positive value. For example, 8.5 shows as
				// "8.5万元".
				if(houseValuation>0){
					holder.LyhouseValue.setVisibility(View.VISIBLE);
					holder.houseValue.setText(String.valueOf(houseValuation)+"万元");
				}else{
					holder.LyhouseValue.setVisibility(View.GONE);
				}
				/* 房产证 */
				int property_cert=item.getPropertyCert();
				// Certificate codes 0 to 2 have labels. Code 0 still shows the row, with its "no
				// certificate" text.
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

					default:
						break;
					}
				}else{
					holder.Lyproperty_cert.setVisibility(View.GONE);
				}
				/*房子类型*/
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
		}else{
			holder.LyhouseValue.setVisibility(View.GONE);
			holder.LyhouseType.setVisibility(View.GONE);
			holder.Lyproperty_cert.setVisibility(View.GONE);
		}
		/*公司类型*/
		int companyType = item.getCompany();
		if( companyType>-1){
			String result = "";
			switch (companyType) {
			case 0:result="无单位";break;
			case 1:result="国家单位";break;
			case 2:result="大型国企";break;
			case 3:result="世界500强";break;
			case 4:result="普通企业";break;
			case 5:result="外资企业";break;
			case 6:result="个体工商户";break;
			case 7:result="其他";break;

			default:
				break;
			}
			holder.companyType.setText(result);
		}else{
			holder.companyType.setText("");
		}
		/*物品价值*/
		double thingValue = item.getMaterialValuation(); 
		// Shown with exactly two decimals, so 3.456 becomes "3.46" and 5 becomes "5.00". Zero
		// hides the row.
		if(thingValue>-1){
			if(thingValue==0){
				holder.LythingValue.setVisibility(View.GONE);
			}else{
				holder.LythingValue.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0.00");
				holder.thingvalue.setText(df.format(thingValue));
			}

		}else{
			holder.LythingValue.setVisibility(View.GONE);
		}

		/*总进流水*/
		if(groupItem.getIdentity()==1||groupItem.getIdentity()==2){
			int turnover = item.getTurnover();
			// Code 0 hides the row. Codes 1 to 11 use an 11-step scale that differs from the
			// account and cash scales below.
			if(turnover>-1){
				if(turnover==0){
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


					default:
						break;
					}
					holder.zongJinyingliuShui.setText(result);
				}
				
			}else{
				holder.LyzongJinyingliuShui.setVisibility(View.GONE);
			}
		}else{
			holder.LyzongJinyingliuShui.setVisibility(View.GONE);
			
		}			
		
		//对公进流水
		if(groupItem.getIdentity()==1||groupItem.getIdentity()==2){
			// This scale has 12 codes, with an extra 2万至5万 step at 2. So code 3 shows 至少5万 here
			// but 至少10万 for total turnover.
			int account_turnover = item.getAccountTurnover();
			if(account_turnover>-1){
				if(account_turnover==0){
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

					default:
						break;
					}
					holder.duiGongJinyingLiuShui.setText(result);
				}
			}else{
				holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
			}
						
		}else{
			holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
			
		}
		
		//现金流水
		if(groupItem.getIdentity()==1||groupItem.getIdentity()==2){
			// Uses the same 12-code scale as account turnover. Code 0 hides the row.
			int cash_turnover = item.getCashTurnover();
			if(cash_turnover>-1){
				if(cash_turnover==0){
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

					default:
						break;
					}
					holder.xianJinJinyingLiuShui.setText(result);
				}
				
			}else{
				holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
			}		
			
		}else{
			holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
			
		}
		
		//注册营业地址
		if(groupItem.getIdentity()==1||groupItem.getIdentity()==2){
			// Unlike most sections, code 0 keeps the row visible and shows the "no business
			// license" label.
			int registered_address = item.getRegisteredAddress();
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

				default:
					break;
				}
			}else{
				holder.Lyregistered_address.setVisibility(View.GONE);
			}	
			
		}else{
			holder.Lyregistered_address.setVisibility(View.GONE);
			
		}
		//经营时长

		if(groupItem.getIdentity()==1||groupItem.getIdentity()==2){
			// Shown in years with 年 appended, so 3 shows "3年". Code 0 hides the row.
			int operate_duration = item.getOperateDuration();
			if(operate_duration>-1){
				if(operate_duration==0){
					holder.Lyoperate_duration.setVisibility(View.GONE);
				}else{
					holder.Lyoperate_duration.setVisibility(View.VISIBLE);
					holder.operate_duration.setText(String.valueOf(operate_duration)+"年");
				}			
			}else{
				holder.Lyoperate_duration.setVisibility(View.GONE);
			}			
		}else{
			holder.Lyoperate_duration.setVisibility(View.GONE);
			
		}		

		/*工资代发*/
		int salary_bank = item.getSalaryBank();
		// Salary sections apply to every identity. Code 0 hides the row, and codes 1 to 9 each
		// choose a monthly range.
		if( salary_bank>-1){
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
		}else{
			holder.Lysalary.setVisibility(View.GONE);
		}
		//现金
		int salary_cash = item.getSalaryCash();
		// Cash salary uses the same 0 to 9 codes and ranges as bank salary.
		if( salary_cash>-1){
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
		}else{
			holder.Lysalary_cash.setVisibility(View.GONE);
		}
		/*社保*/	
		
		int social_insurance_time = item.getSocialInsuranceTime();
		// A non-zero value is formatted by Check.yearToMonth. Zero or a negative value hides the
		// row.
		if(social_insurance_time>-1){
			if(social_insurance_time==0){
				holder.LysheBao.setVisibility(View.GONE);
			}else{
				holder.LysheBao.setVisibility(View.VISIBLE);
				holder.sheBao.setText(Check.yearToMonth(social_insurance_time));
			}		
		}else{
			holder.LysheBao.setVisibility(View.GONE);
		}
		/*工龄*/
		int service_length = item.getServiceLength();
		if(service_length>-1){
			if(service_length==0){
				holder.Lygongling.setVisibility(View.GONE);
			}else{
				holder.Lygongling.setVisibility(View.VISIBLE);
				holder.gongLing.setText(Check.yearToMonth(service_length));
			}					
		}else{
			holder.Lygongling.setVisibility(View.GONE);
		}
		/*公积金*/
		int accumulation_fund_time = item.getAccumulationFundTime();
		if(accumulation_fund_time>-1){
			if(accumulation_fund_time==0){
				holder.LygongJiJin.setVisibility(View.GONE);
			}else{
				holder.LygongJiJin.setVisibility(View.VISIBLE);
				holder.gongJiJin.setText(Check.yearToMonth(accumulation_fund_time));
			}					
		}else{
			holder.LygongJiJin.setVisibility(View.GONE);
		}
		/*已贷款公司*/
		
		String loanCompany = item.getLoanCompany();
		// The literal comes first, so a null loanCompany does not throw here; a null value takes
		// the visible branch.
		if (!"".equals(loanCompany)) {
			holder.LyLoanCompany.setVisibility(View.VISIBLE);
			holder.LoanCompany.setText(loanCompany);
		}else{
			holder.LyLoanCompany.setVisibility(View.GONE);
		}
		/*负债金额*/
		double liabilityAmount= item.getLiabilityAmount();
		// Only a positive amount is shown. For example, 20 shows as "20.0万元".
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
		// Child rows only display data; they cannot be selected.
		return false;
	}
	/**
	 * The Ly-prefixed fields are container rows whose visibility is toggled. The other fields are
	 * the TextViews inside them that receive text.
	 */
	class ViewChildHolder {
		View LycarValue,LyhouseValue,LythingValue,LyhouseType,LyzongJinyingliuShui,LyduiGongJinyingLiuShui,LyxianJinJinyingLiuShui
		,Lysalary,Lysalary_cash,Lygongling,LysheBao,LygongJiJin,LyIdCard,LyAge,LySex,Lyproperty_cert,Lyoperate_duration,Lyregistered_address
		,LyLoanCompany,LyLiabilityAmount;
		TextView city, credit, companyType, houseType, houseValue,
		carValue,thingvalue,zongJinyingliuShui,duiGongJinyingLiuShui,xianJinJinyingLiuShui
		,salary,sheBao,gongLing,gongJiJin,phone,tvIdCard,tvAge,tvSex,tvproperty_cert,salary_cash,operate_duration
		,registered_address,LoanCompany,LiabilityAmount; 		
	}

	/**
	 * btnQiangDan is a TextView used as the buy button, and mexpandBtn only needs a click
	 * listener, so it stays a plain View.
	 */
	class ViewGroupHolder {
		TextView amount;
		TextView name,typeLoan,job,price,btnQiangDan;
		View mexpandBtn;
	}
}
