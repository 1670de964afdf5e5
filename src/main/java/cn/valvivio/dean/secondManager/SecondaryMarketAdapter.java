/*
 * Binds a shared list of secondary-market listings to an expandable list in which each listing is
 * a group with exactly one detail child. The group row shows a masked name, date, phone, price and
 * amount, and carries a buy button and an expand button. Buying runs a confirm dialog, then a
 * progress dialog, then a network request carrying the session token and listing id. On success
 * the listing is removed from the shared list and the host is told to refresh. The child row turns
 * coded integer fields into labels, where -1 means absent and 0 often hides the row.
 */
package cn.valvivio.dean.secondManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * Adapter over the caller's list of SecondaryMarketItem; each group's single child is that item's
 * getItem() detail object.
 */
public class SecondaryMarketAdapter extends BaseExpandableListAdapter {
	private Activity mActivity;
	/**
	 * Held by reference, not copied, so the removal after a purchase changes the host's own list
	 * as well.
	 */
	private List<SecondaryMarketItem> mGroupList;

	/**
	 * Called after a successful purchase has removed a listing, so the host can redraw the list.
	 */
	OnListRefreshListener mRefresh;

	/**
	 * Receives expand-button clicks; the adapter never expands or collapses a group by itself.
	 */
	CallBack mCallBack;

	/**
	 * Stores the four arguments without null checks; the two listeners are used later in click and
	 * network callbacks.
	 */
	public SecondaryMarketAdapter(Activity activity,
			List<SecondaryMarketItem> groupList, CallBack callBack,
			OnListRefreshListener listRefreshListener) {
		mActivity = activity;
		mGroupList = groupList;
		mRefresh = listRefreshListener;
		this.mCallBack = callBack;
	}

	@Override
	public int getGroupCount() {

		// One group per listing, so the group count shrinks by one after each successful purchase.
		return mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Every listing has exactly one detail child, whatever the group position.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// The child object is the nested detail item, not a separate list entry, which is why the
		// child position is ignored.
		return mGroupList.get(groupPosition).getItem();
	}

	@Override
	public long getGroupId(int groupPosition) {

		// Ids are plain positions, so they shift when a listing is removed; this matches
		// hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {

		// Must stay false while ids are positions, because removing a listing renumbers every
		// group after it.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewGroupHolder holder = null;

		// A new row is built only when there is no recycled view; otherwise the holder saved in
		// its tag is reused.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated against the parent for layout params but not attached, because the list
			// attaches the returned view itself.
			convertView = mInflater.inflate(R.layout.secondary_market_group,
					parent, false);
			holder = new ViewGroupHolder();
			holder.name = convertView.findViewById(R.id.name);

			holder.price = convertView.findViewById(R.id.price);
			holder.btnQiangDan = (TextView) convertView
					.findViewById(R.id.btnBuy);

			// 借款额度
			holder.amount = convertView.findViewById(R.id.tvamount);

			// 点击展开
			holder.mexpandBtn = convertView.findViewById(R.id.expandBtn);

			holder.phone = convertView.findViewById(R.id.phone);

			holder.date = convertView.findViewById(R.id.date);

			// Caching the holder as the tag lets later binds skip the findViewById lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewGroupHolder) convertView.getTag();

		}
		// Looked up again on every bind, because a recycled row may have shown a different listing
		// before.
		final SecondaryMarketItem item = mGroupList.get(groupPosition);

		// 姓名
		String name = item.getName();

		// Only the text before the first asterisk is kept, e.g. "王**" gives "王". A sex of 0
		// appends "小姐". Any other value, including -1, appends "先生".
		if (!name.equals("")) {
			// 只取星号前的部分
			String[] nameParts = name.split("\\*");
			if (item.getItem().getSex() == 0) {
				holder.name.setText(nameParts[0] + "小姐");
			} else {
				holder.name.setText(nameParts[0] + "先生");
			}

		} else {
			holder.name.setText("");
		}
		// 日期
		String date = item.getAppointDate();
		// The constant comes first, so a null date does not throw here and is passed on to
		// Check.convertData.
		if (!"".equals(date)) {
			holder.date
					.setText(Check.convertData(date));
		} else {
			holder.date.setText("");
		}

		// 手机号
		String phone = item.getPhone();
		// An empty phone clears the field, so a recycled row keeps no number from a previous
		// listing.
		if (!"".equals(phone)) {
			holder.phone.setText(phone);
		} else {
			holder.phone.setText("");
		}

		// 报价

		double price = item.getPrice();

		// A price of -1 means the price is absent, and the field is cleared. The cast drops
		// the fraction without rounding, so 199.9 shows as "￥199".
		if (price > -1) {

			holder.price.setText("￥" + String.valueOf((int) (price)));

		} else {
			holder.price.setText("");
		}
		// 点击抢单
		holder.btnQiangDan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// First step of the purchase: nothing is sent until the user confirms.
				final MaterialDialog dialog = new MaterialDialog(mActivity);
				dialog.setTitle("提示信息");
				dialog.setMessage("确认购买吗？");
				dialog.setNegativeButton("取消",
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {

								dialog.dismiss();
							}
						});
				dialog.setPositiveButton("确定",
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The confirm dialog closes before the progress dialog opens, so
								// only one dialog is on screen at a time.
								dialog.dismiss();
								final MaterialDialog progressDialog = new MaterialDialog(
										mActivity);
								View view = LayoutInflater.from(mActivity)
										.inflate(R.layout.progress_layout, null);
								// Touching outside closes only the progress dialog; the request
								// still runs and its listeners still fire.
								progressDialog.setView(view).setCanceledOnTouchOutside(
										true).show();
								// 购买时的请求
								Map<String, String> params = new HashMap<String, String>();
								// The request carries two parameters, the saved session token and
								// the listing id.
								params.put("token", KeepSession
										.getToken(mActivity));
								params.put("id", String.valueOf(item.getId()));

								Listener<JSONObject> listener = new Listener<JSONObject>() {

									@Override
									public void onResponse(
											JSONObject response) {
										Log.e("response", response.toString());
										// A missing code defaults to -1, so a response without one
										// goes down the failure path.
										int code = response.optInt("code", -1);
										// optString gives an empty string when msg is missing, so
										// the equals check below cannot meet null.
										String msg = response.optString("msg");
										if (code == 0) {

											progressDialog.dismiss();

											Toast.makeText(mActivity, "抢单成功",
													Toast.LENGTH_SHORT).show();
											// The bought listing itself is removed from the shared
											// list, wherever earlier purchases have moved it, and
											// the owner is told to refresh so the list view updates.
											mGroupList.remove(item);
											mRefresh.listRefresh();

										} else {
											// The insufficient-balance text opens a dialog that offers a
											// top-up. Any other message shows in an error dialog.
											if (msg.equals("您的账户余额不足本次交易")) {
												// This branch is chosen only on an exact text match
												// with the server message, so a reworded message
												// falls to the generic dialog instead.
												final MaterialDialog errorDialog = new BuilderDiaglog(
														mActivity,
														msg,
														"错误提示")
														.getDialog();
												errorDialog
														.setNegativeButton(
																"取消",
																new android.view.View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {

																		errorDialog
																				.dismiss();

																	}
																});

												errorDialog
														.setPositiveButton(
																"去充值",
																new android.view.View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {

																		errorDialog
																				.dismiss();

																		// Opens BossActivity with the extra update=pay, then
																		// finishes this activity so it is not left under the
																		// payment screen.
																		Intent intent = new Intent(
																				mActivity,
																				BossActivity.class);
																		intent
																				.putExtra(
																						"update",
																						"pay");
																		mActivity
																				.startActivity(intent);
																		mActivity
																				.finish();
																	}
																});
												errorDialog.show();

											} else {
												// Any other message opens an error dialog with an
												// acknowledge button.
												final MaterialDialog errorDialog = new BuilderDiaglog(
														mActivity, msg,
														"错误提示").getDialog();
												errorDialog
														.setNegativeButton(
																"取消",
																new android.view.View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {

																		errorDialog
																				.dismiss();

																	}
																});

												errorDialog
														.setPositiveButton(
																"知道了",
																new android.view.View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {

																		errorDialog
																				.dismiss();

																	}
																});
												errorDialog.show();

											}
										}
										// Reached after every parsed response, so the progress
										// dialog also closes when a failure dialog is shown.
										progressDialog.dismiss();
									}

								};

								// Runs instead of the response listener when Volley delivers an
								// error, for example no connection or a server status error.
								ErrorListener errorListener = new ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										error.printStackTrace();
										progressDialog.dismiss();
										// ServerError gets its own toast; every other error, such
										// as a timeout or no network, gets the connection toast.
										if (error instanceof ServerError) {
											CustomToast
													.showToast(
															mActivity,
															"服务器暂无法访问,请稍候重试",
															1000);
										} else {
											CustomToast
													.showToast(
															mActivity,
															"无法连接服务器,请稍候重试",
															1000);

										}

									}
								};

								// Sends the request with the params and both listeners; the
								// response or the error listener then closes the progress dialog.
								APIManager
										.createRequest(
												mActivity,
												"BuyUser",
												ServerInfo.getBuySecondUrl(),
												params, listener,
												errorListener);
							}
						});

				dialog.show();

			}
		});

		// Reports the current group position to the host, which decides whether and how to expand
		// that group.
		holder.mexpandBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallBack.onExpandClick(groupPosition);

			}
		});
		// 借款额度
		holder.amount.setText(String.valueOf(mGroupList.get(groupPosition)
				.getAmount())
				+ "万元");

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The child row uses the same holder-in-tag recycling as the group row, with a separate
		// holder type.
		ViewChildHolder holder = null;

		if (convertView == null) {

			LayoutInflater mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.secondary_market_child,
					parent, false);
			holder = new ViewChildHolder();
			holder.city = convertView.findViewById(R.id.city);// 城市

			holder.credit = convertView.findViewById(R.id.credit);// 信用卡

			// 公司规模

			holder.companyType = (TextView) convertView
					.findViewById(R.id.companyType);

			// 房产类型

			holder.houseType = (TextView) convertView
					.findViewById(R.id.houseType);

			// 房屋估值
			holder.houseValue = (TextView) convertView
					.findViewById(R.id.houseValue);

			// 车辆估值
			holder.carValue = (TextView) convertView
					.findViewById(R.id.carValue);

			// 物品估值
			holder.thingvalue = (TextView) convertView
					.findViewById(R.id.thingValue);

			// 总经营收入流水
			holder.zongJinyingliuShui = (TextView) convertView
					.findViewById(R.id.zongJinyingliuShui);

			// 对公账户经营流水
			holder.duiGongJinyingLiuShui = (TextView) convertView
					.findViewById(R.id.duiGongJinyingLiuShui);

			// 现金经营收入流水
			holder.xianJinJinyingLiuShui = (TextView) convertView
					.findViewById(R.id.xianJinJinyingLiuShui);

			// 银行代发薪
			holder.salary = convertView.findViewById(R.id.salary);

			// 社保
			holder.sheBao = convertView.findViewById(R.id.sheBao);

			// 工龄
			holder.gongLing = (TextView) convertView
					.findViewById(R.id.gongling);

			// 公积金
			holder.gongJiJin = (TextView) convertView
					.findViewById(R.id.gongJiJin);

			// Ly-prefixed views are the containers whose visibility is toggled; the paired
			// TextViews hold the values.
			holder.LyhouseType = convertView.findViewById(R.id.LyhouseType);

			holder.LyhouseValue = convertView.findViewById(R.id.LyhouseValue);

			holder.LycarValue = convertView.findViewById(R.id.LycarValue);

			holder.LythingValue = convertView.findViewById(R.id.LythingValue);

			holder.LyzongJinyingliuShui = convertView
					.findViewById(R.id.LyzongJinyingliuShui);

			holder.LyduiGongJinyingLiuShui = convertView
					.findViewById(R.id.LyduiGongJinyingLiuShui);

			holder.LyxianJinJinyingLiuShui = convertView
					.findViewById(R.id.LyxianJinJinyingLiuShui);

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
			
			// 房产证
			holder.Lyproperty_cert = convertView.findViewById(R.id.Lyproperty_cert);
			holder.tvproperty_cert = convertView.findViewById(R.id.property_cert);

			// 工资发放形式（现金）
			holder.Lysalary_cash = convertView.findViewById(R.id.Lysalary_cash);
			holder.salary_cash = convertView.findViewById(R.id.salary_cash);

			// 经营时长
			holder.Lyoperate_duration = convertView.findViewById(R.id.Lyoperate_duration);
			holder.operate_duration = convertView.findViewById(R.id.operate_duration);
						
			// 注册地址
			holder.Lyregistered_address = convertView.findViewById(R.id.Lyregistered_address);
			holder.registered_address = convertView.findViewById(R.id.registered_address);

			// 贷款类型
			holder.typeLoan = convertView.findViewById(R.id.typeLoan);

			// 职位
			holder.job = convertView.findViewById(R.id.job);
			
			// 原贷款公司
			holder.LyLoanCompany = convertView.findViewById(R.id.LyLoanCompany);
			holder.LoanCompany = convertView.findViewById(R.id.LoanCompany);
			
			// 负债
			holder.LyLiabilityAmount = convertView.findViewById(R.id.LyLiabilityAmount);
			holder.LiabilityAmount = convertView.findViewById(R.id.LiabilityAmount);
			convertView.setTag(holder);
		} else {
			holder = (ViewChildHolder) convertView.getTag();
		}

		// The child reads its data from the group's nested item, since each group has just this
		// one child.
		SecondaryMarketItem groupItem = mGroupList.get(groupPosition);

		final SecondaryMarketChilItem item = groupItem.getItem();

		// 地址
		if (!item.getDistrictName().equals("")) {
			holder.city.setText(item.getDistrictName());
		} else {
			holder.city.setText("");
		}
		
		// 身份证号
		String idcard = item.getIDCard();
		// An empty ID-card string hides the whole ID-card row instead of showing a blank value.
		if (!idcard.equals("")) {
			holder.LyIdCard.setVisibility(View.VISIBLE);
			holder.tvIdCard.setText(idcard);
		} else {
			holder.LyIdCard.setVisibility(View.GONE);
		}
		
		// 年龄
		int age = item.getAge();
		// An age of -1 hides the age row; 0 or more is shown as a number.
		if (age > -1) {
			holder.LyAge.setVisibility(View.VISIBLE);
			holder.tvAge.setText(String.valueOf(age));
		} else {
			holder.LyAge.setVisibility(View.GONE);
		}

		// 性别
		int sex = item.getSex(); 
		// A sex of 1 shows "男" and 0 shows "女"; -1 hides the row.
		if (sex > -1) {
			holder.LySex.setVisibility(View.VISIBLE);			
			if (sex == 1) {
				holder.tvSex.setText("男");
			} else if(sex == 0) {
				holder.tvSex.setText("女");
			}
		} else {
			holder.LySex.setVisibility(View.GONE);
		}
		
		// 房屋
		int houseType = item.getProperty();
		// Property type 0 hides the type, valuation and certificate rows together. Types 1 to 11
		// map to labels, and any other positive type leaves the label empty.
		if (houseType > -1) {
			if (houseType == 0) {
				holder.LyhouseValue.setVisibility(View.GONE);
				holder.LyhouseType.setVisibility(View.GONE);
				holder.Lyproperty_cert.setVisibility(View.GONE);
			} else {
				// 房屋估值
				double houseValuation = item.getPropertyValuation();
				// Shown only when positive. String.valueOf of a double keeps the decimal, so 150
				// shows as "150.0万元".
				if (houseValuation > 0) {
					holder.LyhouseValue.setVisibility(View.VISIBLE);
					holder.houseValue.setText(String.valueOf(houseValuation)
							+ "万元");
				} else {
					holder.LyhouseValue.setVisibility(View.GONE);
				}

				// 房产证
				int property_cert = item.getPropertyCert();
				// Certificate codes 0, 1 and 2 each have their own label.
				if(property_cert > -1) {
					holder.Lyproperty_cert.setVisibility(View.VISIBLE);
					switch(property_cert) {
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
			
				// 房屋类型

				holder.LyhouseType.setVisibility(View.VISIBLE);
				// Reset to empty first, so a type code with no case gives a blank label instead of
				// a stale one.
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
				}

				holder.houseType.setText(result);
			}
		}
		// 贷款类型
		int catid = item.getCatId();
		// Loan category codes 49 to 52 map to housing, car, consumer and business loans; any other
		// non-negative code shows an empty label.
		if (catid > -1) {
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
			}
			holder.typeLoan.setText(result);
		}
		// 信用卡

		int credit = item.getCredit();

		// Credit codes 0 to 5 run from no credit history through good credit to repeated long
		// overdue payments.
		if (credit > -1) {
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
			}
			holder.credit.setText(result);
		}

		// 车辆估值

		double carValuation = item.getCarValuation();
		// A car valuation of 0 hides the row. Other values are shown raw with no unit, so 12.5
		// shows as "12.5".
		if (carValuation > -1) {
			if (carValuation == 0) {
				holder.LycarValue.setVisibility(View.GONE);
			} else {
				holder.LycarValue.setVisibility(View.VISIBLE);

				holder.carValue.setText(String.valueOf(carValuation));
			}
		}

		// 公司规模
		int companyType = item.getCompany();

		// Company codes 0 to 7 map to labels, and an unknown code gives an empty label.
		if (companyType > -1) {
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
			}
			holder.companyType.setText(result);
		}

		// 物品估值
		double thingValue = item.getMaterialValuation();

		// A material valuation of 0 hides the row. Others get two decimals, so 3 shows as "3.00"
		// and 3.456 as "3.46".
		if (thingValue > -1) {
			if (thingValue == 0) {
				holder.LythingValue.setVisibility(View.GONE);
			} else {
				holder.LythingValue.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0.00");
				holder.thingvalue.setText((df.format(thingValue)));
			}

		}

		// 职位
		int job = item.getIdentity();

		// Identity codes 1 and 2 matter below: only those two identities show the business rows.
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
			}
			holder.job.setText(result);
		}

		// 总收入流水（仅企业主和个体工商户）
		if (item.getIdentity() != 1 && item.getIdentity() != 2) {
			holder.LyzongJinyingliuShui.setVisibility(View.GONE);
		} else {
			int turnover = item.getTurnover();

			// Total turnover uses 11 codes where code 2 means "至少5万". The account and cash scales
			// further down add a "2万至5万" step, so the same code means a lower band in those.
			if (turnover > -1) {
				
				if (turnover == 0) {
					holder.LyzongJinyingliuShui.setVisibility(View.GONE);
				} else {
					holder.LyzongJinyingliuShui.setVisibility(View.VISIBLE);
					String result = "";
					switch (turnover) {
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
		}
		// 对公经营流水
		if (item.getIdentity() != 1 && item.getIdentity() != 2) {
			holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
		} else {
			int account_turnover = item.getAccountTurnover();

			// Account turnover uses 12 codes, one more than total turnover, so code 3 here matches
			// code 2 there.
			if (account_turnover > -1) {
				if (account_turnover == 0) {
					holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
				} else {
					holder.LyduiGongJinyingLiuShui.setVisibility(View.VISIBLE);
					String result = "";
					switch (account_turnover) {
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
		}

		// 现金经营流水
		if (item.getIdentity() != 1 && item.getIdentity() != 2) {
			holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
		} else {
			int cash_turnover = item.getCashTurnover();

			// Cash turnover uses the same 12-code scale as account turnover.
			if (cash_turnover > -1) {
				if (cash_turnover == 0) {
					holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
				} else {
					holder.LyxianJinJinyingLiuShui.setVisibility(View.VISIBLE);
					String result = "";
					switch (cash_turnover) {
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
		}

		// 注册地址
		if (item.getIdentity() != 1 && item.getIdentity() != 2) {
			holder.Lyregistered_address.setVisibility(View.GONE);
		} else {
			int registered_address = item.getRegisteredAddress();
			// Registered-address codes: 0 means no business licence, 1 local, 2 non-local.
			if(registered_address > -1) {
				holder.Lyregistered_address.setVisibility(View.VISIBLE);
				switch(registered_address) {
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
		}
		
		// 经营时长
		if (item.getIdentity() != 1 && item.getIdentity() != 2) {
			holder.Lyoperate_duration.setVisibility(View.GONE);
		} else {
			int operate_duration = item.getOperateDuration();
			if(operate_duration > -1) {
				// Zero years hides the row; otherwise the number of years gets a year suffix, e.g.
				// 3 shows as "3年".
				if(operate_duration == 0) {
					holder.Lyoperate_duration.setVisibility(View.GONE);
				} else {
					holder.Lyoperate_duration.setVisibility(View.VISIBLE);
					holder.operate_duration.setText(String.valueOf(operate_duration) + "年");
				}
			}
		}
		
		// 工资流水
		int salary_bank = item.getSalaryBank();
		// Code 0 hides the bank salary row; codes 1 to 9 show monthly bands from under 2000 to
		// over 20000.
		if (salary_bank > -1) {
			
			switch(salary_bank) {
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
		
		// 工资流水 (现金）
		int salary_cash = item.getSalaryCash();
		// Same nine bands and same hiding rule as the bank salary, applied to the cash salary row.
		if (salary_cash > -1) {
			switch(salary_cash) {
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
		int social_insurance_time = item.getSocialInsuranceTime();

		// Zero hides the social-insurance row; positive values go through Check.yearToMonth for
		// display.
		if (social_insurance_time > -1) {
			if (social_insurance_time == 0) {
				holder.LysheBao.setVisibility(View.GONE);
			} else {
				holder.LysheBao.setVisibility(View.VISIBLE);
				// 将月转换成年月

				holder.sheBao.setText(Check
						.yearToMonth(social_insurance_time));
			}
		}
		// 工龄
		int service_length = item.getServiceLength();

		// Same rule as social insurance: zero hides the row, other values are formatted by
		// Check.yearToMonth.
		if (service_length > -1) { 
			if (service_length == 0) {
				holder.Lygongling.setVisibility(View.GONE);
			} else {
				holder.Lygongling.setVisibility(View.VISIBLE);

				holder.gongLing.setText(Check.yearToMonth(service_length)); 
			}
		} 
		// 公积金

		int accumulation_fund_time = item.getAccumulationFundTime();

		// Housing-fund time follows the same zero-hides rule and Check.yearToMonth formatting.
		if (accumulation_fund_time > -1) {
			if (accumulation_fund_time == 0) {
				holder.LygongJiJin.setVisibility(View.GONE);
			} else {
				holder.LygongJiJin.setVisibility(View.VISIBLE);

				holder.gongJiJin.setText(Check
						.yearToMonth(accumulation_fund_time));
			}
		}
		
		// 原贷款公司
		String loanCompany = item.getLoanCompany();
		// An empty loan-company name hides the row.
		if (!"".equals(loanCompany)) {
			holder.LyLoanCompany.setVisibility(View.VISIBLE);
			holder.LoanCompany
					.setText(loanCompany);
		} else {
			holder.LyLoanCompany.setVisibility(View.GONE);
		}
		
		// 负债
		double liabilityAmount = item.getLiabilityAmount();
		// Only a positive liability is shown, with the unit appended, so 0 and negative amounts
		// both hide the row.
		if (liabilityAmount > 0) {
			holder.LyLiabilityAmount.setVisibility(View.VISIBLE);
			holder.LiabilityAmount.setText(String.valueOf(liabilityAmount)
					+ "万元");
		} else {
			holder.LyLiabilityAmount.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Detail rows only display data; they cannot be selected.
		return false;
	}

	/**
	 * Views of one group row, cached in the row's tag by getGroupView.
	 */
	class ViewGroupHolder {
		TextView name;// 姓名
		TextView date;// 日期
		TextView phone;// 手机号

		TextView price;// 报价

		TextView amount;// 借款额度

		TextView btnQiangDan;// 抢单

		View mexpandBtn;// 展开
	}

	/**
	 * Views of one detail row, cached in the row's tag by getChildView. Ly-prefixed fields are row
	 * containers and the rest hold text.
	 */
	class ViewChildHolder {
		TextView city; 
		
		View LyIdCard;
		View LyAge;
		View LySex;
		
		TextView tvIdCard;
		TextView tvAge;
		TextView tvSex;
		
		View Lyproperty_cert; // 房产证
		TextView tvproperty_cert;
		
		View Lysalary; // 工资流水（银行）
		View Lysalary_cash; // 工资流水（现金）
		TextView salary_cash;
		
		// 经营时长
		View Lyoperate_duration;
		TextView operate_duration;
		
		// 注册地址
		View Lyregistered_address;
		TextView registered_address;
		
		// 原贷款公司
		View LyLoanCompany;
		TextView LoanCompany;
		
		// 负债
		View LyLiabilityAmount;
		TextView LiabilityAmount;
		
		// 房子类型

		View LyhouseType;
		TextView houseType;

		// 房子估值

		View LyhouseValue;
		TextView houseValue;

		// 车辆估值

		View LycarValue;
		TextView carValue;

		// 公司规模

		TextView companyType;

		// 物品估值

		View LythingValue;
		TextView thingvalue;

		// 总经营流水

		View LyzongJinyingliuShui;

		TextView zongJinyingliuShui;

		// 对公经营流水

		View LyduiGongJinyingLiuShui;

		TextView duiGongJinyingLiuShui;

		// 现金经营流水

		View LyxianJinJinyingLiuShui;

		TextView xianJinJinyingLiuShui;

		// 工资

		TextView salary;

		// 社保
		View LysheBao;

		TextView sheBao;

		// 工龄
		View Lygongling;

		TextView gongLing;

		// 公积金

		View LygongJiJin;

		TextView gongJiJin;

		// 信用卡

		TextView credit;

		TextView typeLoan;

		TextView job;

	}

	/**
	 * Implemented by the host to react to the expand button of a group.
	 */
	public interface CallBack {

		public void onExpandClick(int groupPosition);
	}

	/**
	 * Implemented by the host; the adapter calls it only after a successful purchase has removed a
	 * listing.
	 */
	public interface OnListRefreshListener {
		// 列表刷新

		public void listRefresh();

	}
}
