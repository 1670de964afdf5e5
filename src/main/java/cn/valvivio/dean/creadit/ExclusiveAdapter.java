/*
 * Binds a list of ExclusiveItem entries to an expandable list in which every group has exactly one
 * child. The group row shows a summary of the item: the name with an honorific, the loan type, the
 * identity, the price and the amount. The child row shows the detail object returned by getItem().
 * Integer codes are turned into fixed Chinese labels, and rows for missing or zero values are
 * switched to GONE so a recycled view does not keep rows left visible by another item. The buy
 * button runs a confirm dialog, then a progress dialog, then a Volley request through APIManager;
 * on success the item is removed from the shared list and OnListRefreshListener is called. The
 * expand button only reports its group position to CallBack.
 */
package cn.valvivio.dean.creadit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * Keeps no per-row state of its own; everything a row shows lives in the holder tagged onto its
 * recycled view, so each bind has to rewrite what it displays.
 */
public class ExclusiveAdapter extends BaseExpandableListAdapter {
    /**
     * Serves as the inflater source, the dialog context and the KeepSession context. In the
     * low-balance path it is cast to BossActivity to switch tabs, so that path works only when the
     * host is a BossActivity.
     */
    private Activity mActivity;
    /**
     * The same list object the caller passed in. A successful purchase removes from it directly,
     * so the caller's list shrinks too and every group after the removed one moves down one
     * position.
     */
    private List<ExclusiveItem> mGroupList;
    /**
     * Called only after a successful purchase has removed an item. The adapter itself calls no
     * notify method, so any redraw after the removal has to come from this listener.
     */
    OnListRefreshListener mRefresh;
    /**
     * Receives expand-button clicks; the adapter does not expand or collapse groups itself.
     */
    CallBack mCallBack;

    /**
     * Lets the host decide what the expand button does. Only the group position is passed, not the
     * item.
     */
    public interface CallBack {
        public void onExpandClick(int groupPosition);
    }

    /**
     * Only stores references and checks none of the arguments. A null list fails on the first
     * getGroupCount call. A null listener fails only when a buy succeeds or an expand button is
     * tapped.
     */
    public ExclusiveAdapter(Activity activity, List<ExclusiveItem> groupList, CallBack callBack,
                            OnListRefreshListener listRefreshListener) {
        mActivity = activity;
        mGroupList = groupList;
        mRefresh = listRefreshListener;
        mCallBack = callBack;
    }

    @Override
    public int getGroupCount() {
        // Reads the live list size, so after a removal the count drops the next time the list view
        // asks.
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the detail panel for that item, so childPosition is
        // ignored everywhere below.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the item's detail object rather than a per-child entry, since each group has
        // only that one child.
        return mGroupList.get(groupPosition).getItem();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which change after a removal; hasStableIds returns false to
        // match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A constant id is enough because each group has a single child.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Inflates or reuses the group row and fills the summary texts from the item at groupPosition.
     * Both button listeners are set again on every call, because a recycled row would otherwise
     * keep listeners bound to the item it showed before.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewGroupHolder holder;
        // Holder pattern: the child views are looked up once per inflated row and kept in the tag,
        // so rebinding a recycled row does no findViewById calls.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.exclusive_group_layout,
                    parent, false);
            holder = new ViewGroupHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.typeLoan = convertView
                    .findViewById(R.id.typeLoan);
            holder.job = convertView.findViewById(R.id.job);
            holder.price = convertView.findViewById(R.id.price);
            holder.btnQiangDan = convertView.findViewById(R.id.btnGet);
            holder.amount = convertView.findViewById(R.id.tvamount);
            holder.mexpandBtn = convertView.findViewById(R.id.expandBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewGroupHolder) convertView.getTag();
        }

        // Kept final so the buy flow works on this exact item object even if positions shift
        // before the click or the response arrives. The success path removes by object, not by
        // index.
        final ExclusiveItem item = mGroupList.get(groupPosition);
        String name = item.getName();
        // Only the text before the first asterisk is kept, and an honorific is appended by sex: 0
        // gives 小姐 and any other value gives 先生. For example 王** splits into [王] and shows 王小姐
        // when sex is 0.
        if (!name.equals("")) {
            String[] nameParts = name.split("\\*");
            if (item.getItem().getSex() == 0) {
                holder.name.setText(nameParts[0] + "小姐");
            } else {
                holder.name.setText(nameParts[0] + "先生");
            }
        } else
            holder.name.setText("");
        // Category ids 49 to 52 map to the four loan-type labels. Any other non-negative id leaves
        // result empty, and a negative id clears the text as well, so the field is rewritten on
        // every bind.
        int catid = item.getCatId();
        String result = "";
        if (catid > -1) {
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
        } else
            holder.typeLoan.setText("");
        // result still holds the loan-type label, so it is reset here. Without the reset, an
        // identity outside 1 to 4 would show the loan-type text instead of an empty field.
        int job = item.getIdentity();
        if (job > -1) {
            result = "";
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
        } else
            holder.job.setText("");
        // The int cast truncates toward zero, so a price of 29.9 shows as 29. A value of -1 or
        // lower blanks the field.
        double price = item.getPrice();
        if (price > -1) {
            holder.price.setText(String.valueOf((int) price));
        } else
            holder.price.setText("");
        // A new listener is made on every bind so it closes over the current item. The first
        // dialog only asks for confirmation; nothing is sent unless its positive button is
        // pressed.
        holder.btnQiangDan.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      final MaterialDialog dialog = new MaterialDialog(mActivity);
                                                      dialog.setTitle("提示信息");
                                                      dialog.setMessage("确认购买吗？");
                                                      dialog.setNegativeButton("取消", new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              dialog.dismiss();
                                                          }
                                                      });
                                                      dialog.setPositiveButton("确定", new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              // The confirmation dialog closes before the progress
                                                              // dialog is created. The new local named dialog
                                                              // shadows the outer one from here on, and the
                                                              // callbacks below refer to the progress dialog
                                                              // unless they declare their own.
                                                              dialog.dismiss();
                                                              //显示进度条
                                                              final MaterialDialog dialog = new MaterialDialog(mActivity);
                                                              View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout, null);
                                                              // Touching outside may close the progress dialog,
                                                              // but nothing here ties that to the request, so the
                                                              // response callbacks still run afterwards.
                                                              dialog.setView(view).setCanceledOnTouchOutside(true).show();
                                                              // The request carries only the session token from
                                                              // KeepSession and the id of the captured item.
                                                              Map<String, String> params = new HashMap<String, String>();
                                                              params.put("token", KeepSession.getToken(mActivity));
                                                              params.put("id", String.valueOf(item.getId()));
                                                              Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                                                                  @Override
                                                                  public void onResponse(JSONObject response) {
                                                                      Log.e("response", response.toString());
                                                                      // A missing code field reads as -1, so it takes the
                                                                      // failure branches like any other non-zero code.
                                                                      int code = response.optInt("code", -1);
                                                                      String msg = response.optString("msg");
                                                                      // On success the progress dialog closes and a toast
                                                                      // confirms the buy. The item is then removed by
                                                                      // identity from the shared list before the refresh
                                                                      // listener is called, so later groups move down one
                                                                      // position.
                                                                      if (code == 0) {
                                                                          dialog.dismiss();
                                                                          Toast.makeText(
                                                                                  mActivity,
                                                                                  "抢单成功",
                                                                                  Toast.LENGTH_SHORT)
                                                                                  .show();
                                                                          //从列表移除
                                                                          mGroupList.remove(item);
                                                                          mRefresh.listRefresh();

                                                                      } else if (msg.equals("余额不够，购买失败")) {
                                                                          // This local name shadows the progress dialog inside
                                                                          // this branch only; the two button handlers close
                                                                          // this error dialog.
                                                                          final MaterialDialog dialog = new BuilderDiaglog(mActivity, msg, "错误提示").getDialog();
                                                                          dialog.setNegativeButton("取消", new View.OnClickListener() {
                                                                              @Override
                                                                              public void onClick(View v) {
                                                                                  dialog.dismiss();
                                                                              }
                                                                          });
                                                                          // The recharge button closes the dialog and moves
                                                                          // the host's view pager to BossActivity.TAB_CHARGE.
                                                                          // This relies on mActivity being a BossActivity.
                                                                          dialog.setPositiveButton("去充值", new View.OnClickListener() {
                                                                              @Override
                                                                              public void onClick(View v) {
                                                                                  dialog.dismiss();
                                                                                  ((BossActivity) mActivity).getViewPager().setCurrentItem(BossActivity.TAB_CHARGE);
                                                                              }
                                                                          });
                                                                          dialog.show();
                                                                      } else {
                                                                          // Every other failure shows the server message in a
                                                                          // dialog whose two buttons both just close it. The
                                                                          // item stays in the list.
                                                                          final MaterialDialog dialog = new BuilderDiaglog(mActivity, msg, "错误提示").getDialog();
                                                                          dialog.setNegativeButton("取消", new View.OnClickListener() {
                                                                              @Override
                                                                              public void onClick(View v) {
                                                                                  dialog.dismiss();
                                                                              }
                                                                          });
                                                                          dialog.setPositiveButton("知道了", new View.OnClickListener() {
                                                                              @Override
                                                                              public void onClick(View v) {
                                                                                  dialog.dismiss();
                                                                              }
                                                                          });
                                                                          dialog.show();
                                                                      }
                                                                      // Outside the branches the name refers to the
                                                                      // progress dialog again, so it is closed on every
                                                                      // response path; after a success it is closed a
                                                                      // second time.
                                                                      dialog.dismiss();
                                                                  }
                                                              };
                                                              Response.ErrorListener errorListener = new Response.ErrorListener() {
                                                                  @Override
                                                                  public void onErrorResponse(VolleyError error) {
                                                                      error.printStackTrace();
                                                                      dialog.dismiss();
                                                                      if (error instanceof ServerError)
                                                                          CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试", 1000);
                                                                      else
                                                                          CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试", 1000);
                                                                  }
                                                              };
                                                              // Sends params to ServerInfo.getBuyUrl() through
                                                              // APIManager with the string BuyUser. Nothing after
                                                              // this waits for the result, which arrives only
                                                              // through the two listeners above.
                                                              APIManager.createRequest(mActivity, "BuyUser", ServerInfo.getBuyUrl(), params, listener, errorListener);
                                                          }
                                                      });
                                                      // The click itself only shows the confirmation
                                                      // dialog; the request starts from its positive
                                                      // button.
                                                      dialog.show();
                                                  }
                                              }
        );
        // groupPosition is captured when the row is bound. It is the value handed to CallBack, so
        // it stays accurate only until the list changes and the row is bound again.
        holder.mexpandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onExpandClick(groupPosition);
            }
        });
        // The amount goes through String.valueOf with 万元 appended, so 30 shows as 30万元.
        holder.amount.setText(String.valueOf(mGroupList.get(groupPosition)
                .getAmount()) + "万元");
        return convertView;
    }

    /**
     * Fills the single detail panel for the group. Each optional field sits in a container view
     * (the Ly fields) that is switched between VISIBLE and GONE. The branches set that visibility
     * explicitly because one panel view is reused across groups and would otherwise keep rows from
     * the previous item.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChildHolder holder;
        // The detail layout has many rows, so caching every lookup in the holder saves more here
        // than for the group row.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.exclusive_child_layout,parent, false);
            holder = new ViewChildHolder();
            holder.city = convertView.findViewById(R.id.city);
            holder.phone = convertView.findViewById(R.id.phone);
            holder.credit = convertView.findViewById(R.id.credit);
            holder.companyType = convertView.findViewById(R.id.companyType);// 公司质量
            holder.houseType = convertView.findViewById(R.id.houseType);// 房产类型
            holder.houseValue = convertView.findViewById(R.id.houseValue);// 房产估值
            holder.carValue = convertView.findViewById(R.id.carValue);// 车辆估值
            holder.thingvalue = convertView.findViewById(R.id.thingValue);// 有形资产
            holder.zongJinyingliuShui = convertView
                    .findViewById(R.id.zongJinyingliuShui);
            holder.duiGongJinyingLiuShui = convertView
                    .findViewById(R.id.duiGongJinyingLiuShui);
            holder.xianJinJinyingLiuShui = convertView
                    .findViewById(R.id.xianJinJinyingLiuShui);
            holder.salary = convertView.findViewById(R.id.salary);// 代发工资
            holder.sheBao = convertView.findViewById(R.id.sheBao);// 社保
            holder.gongLing = convertView.findViewById(R.id.gongling);// 工龄
            holder.gongJiJin = convertView
                    .findViewById(R.id.gongJiJin);// 公积金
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


            //身份证号码，年龄，性别
            holder.LyIdCard = convertView.findViewById(R.id.LyIdCard);
            holder.tvIdCard = convertView.findViewById(R.id.tvIdCard);
            holder.LyAge = convertView.findViewById(R.id.LyAge);
            holder.tvAge = convertView.findViewById(R.id.tvAge);
            holder.LySex = convertView.findViewById(R.id.LySex);
            holder.tvSex = convertView.findViewById(R.id.tvSex);

            //房产证，工资流水， 营业时长 ，注册地
            holder.Lyproperty_cert = convertView.findViewById(R.id.Lyproperty_cert);
            holder.tvproperty_cert = convertView.findViewById(R.id.property_cert);
            //////工资流水/////////
            holder.Lysalary_cash = convertView.findViewById(R.id.Lysalary_cash);
            holder.salary_cash = convertView.findViewById(R.id.salary_cash);
            //经营时常/////////////////
            holder.Lyoperate_duration = convertView.findViewById(R.id.Lyoperate_duration);
            holder.operate_duration = convertView.findViewById(R.id.operate_duration);
            //注册地址////////////////
            holder.Lyregistered_address = convertView.findViewById(R.id.Lyregistered_address);
            holder.registered_address = convertView.findViewById(R.id.registered_address);
            //信贷公司///////////////////////////////////////
            holder.LyLoanCompany = convertView.findViewById(R.id.LyLoanCompany);
            holder.LoanCompany = convertView.findViewById(R.id.LoanCompany);
            //负债/////////////////////////////////////////////
            holder.LyLiabilityAmount = convertView.findViewById(R.id.LyLiabilityAmount);
            holder.LiabilityAmount = convertView.findViewById(R.id.LiabilityAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewChildHolder) convertView.getTag();
        }

        ExclusiveItem groupItem = mGroupList.get(groupPosition);
        ExclusiveItemChild item = groupItem.getItem();
        String city = item.getDistrictName();
        // Empty values are written as empty text so a reused panel does not keep the previous
        // item's city or phone. These two rows stay visible either way.
        if (!city.equals("")) {
            holder.city.setText(city);
        } else
            holder.city.setText("");
        String phone = item.getPhone();
        if (!phone.equals("")) {
            holder.phone.setText(phone);
        } else
            holder.phone.setText("");

        // The id-card, age and sex rows are hidden rather than blanked when data is missing,
        // unlike city and phone above.
        String idCard = item.getIDCard();
        if (!idCard.equals("")) {
            holder.LyIdCard.setVisibility(View.VISIBLE);
            holder.tvIdCard.setText(idCard);
        } else
            holder.LyIdCard.setVisibility(View.GONE);


        int age = item.getAge();
        if (age > -1) {
            holder.LyAge.setVisibility(View.VISIBLE);
            holder.tvAge.setText(String.valueOf(age));
        } else
            holder.LyAge.setVisibility(View.GONE);

        // Sex 1 shows 男 and 0 shows 女. The group row's honorific reads the same field, with 0
        // giving 小姐.
        int sex = item.getSex();
        if (sex > -1) {
            holder.LySex.setVisibility(View.VISIBLE);
            if (sex == 1)
                holder.tvSex.setText("男");
            else if (sex == 0)
                holder.tvSex.setText("女");
        } else
            holder.LySex.setVisibility(View.GONE);


        // Credit codes 0 to 5 map to credit-history labels. Here 0 is a real value (no card and no
        // loan), not absence; absence is marked by a negative code, which blanks the text.
        int credit = item.getCredit();
        String result = "";
        if (credit > -1) {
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
        } else
            holder.credit.setText("");

        // A car valuation of 0 is treated like a missing one and hides the row. Any other value
        // above -1 is shown raw through String.valueOf with no unit, so 8.0 shows as 8.0.
        double carValuation = item.getCarValuation();
        if (carValuation > -1) {
            if (carValuation == 0) {
                holder.LycarValue.setVisibility(View.GONE);
            } else {
                holder.LycarValue.setVisibility(View.VISIBLE);
                holder.carValue.setText(String.valueOf(carValuation));
            }
        } else
            holder.LycarValue.setVisibility(View.GONE);

        // Property type 0 hides the type, valuation and certificate rows together, as does a
        // negative type. Types 1 to 11 show the type row and then decide the valuation and
        // certificate rows independently.
        int houseType = item.getProperty();


        if (houseType > -1) {
            if (houseType == 0) {
                holder.LyhouseValue.setVisibility(View.GONE);
                holder.LyhouseType.setVisibility(View.GONE);
                holder.Lyproperty_cert.setVisibility(View.GONE);
            } else {
                double houseValuation = item.getPropertyValuation();
                // The valuation must be strictly positive to show, with 万元 appended; for example
                // 120.0 shows as 120.0万元.
                if (houseValuation > 0) {
                    holder.LyhouseValue.setVisibility(View.VISIBLE);
                    holder.houseValue.setText(String.valueOf(houseValuation) + "万元");
                } else {
                    holder.LyhouseValue.setVisibility(View.GONE);
                }

                // Certificate codes 0, 1 and 2 each show their own label in a visible row, so 0 is
                // displayed, not hidden. A negative code hides the row.
                int property_cert = item.getPropertyCert();
                if (property_cert > -1) {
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

                } else
                    holder.Lyproperty_cert.setVisibility(View.GONE);
                holder.LyhouseType.setVisibility(View.VISIBLE);
                result = "";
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
        } else {
            holder.LyhouseValue.setVisibility(View.GONE);
            holder.LyhouseType.setVisibility(View.GONE);
            holder.Lyproperty_cert.setVisibility(View.GONE);
        }

        // Company codes 0 to 7 map to employer-type labels. For this field the code only sets or
        // blanks the text and has no container row to hide.
        int companyType = item.getCompany();
        result = "";
        if (companyType > -1) {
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
        } else
            holder.companyType.setText("");
        // Material asset value is hidden when it is exactly 0 or is -1 or lower. Otherwise
        // DecimalFormat 0.00 gives two decimals, for example 3.5 shows as 3.50.
        double thingValue = item
                .getMaterialValuation();
        if (thingValue > -1) {
            if (thingValue == 0) {
                holder.LythingValue.setVisibility(View.GONE);
            } else {
                holder.LythingValue.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.00");
                holder.thingvalue.setText(df.format(thingValue));
            }
        } else
            holder.LythingValue.setVisibility(View.GONE);
        // The five business fields that follow are shown only for identity 1 or 2: total,
        // corporate-account and cash turnover, registration location, and years in operation.
        // These are the codes the group row labels as 企业主 and 个体工商户. For every other identity
        // their rows are hidden.
        if(groupItem.getIdentity()==1||groupItem.getIdentity()==2) {
            // Total turnover has its own scale: code 2 means 至少5万 here. The two turnover scales
            // below insert a 2万至5万 step at code 2, so their labels sit one code higher and run up
            // to 12.
            int zongJinyingliuShui = item.getTurnover();
            result = "";
            if (zongJinyingliuShui > -1) {
                if (zongJinyingliuShui == 0)
                    holder.LyzongJinyingliuShui.setVisibility(View.GONE);
                else {
                    holder.LyzongJinyingliuShui.setVisibility(View.VISIBLE);
                    switch (zongJinyingliuShui) {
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
            } else
                holder.LyzongJinyingliuShui.setVisibility(View.GONE);
        }else{
            holder.LyzongJinyingliuShui.setVisibility(View.GONE);
        }
        if(groupItem.getIdentity()==1||groupItem.getIdentity()==2) {
            // Corporate-account turnover codes run from 1 to 12. Code 0 hides the row like a
            // missing value.
            int duiGongJinyingLiuShui = item
                    .getAccountTurnover();
            result = "";
            if (duiGongJinyingLiuShui > -1) {
                if (duiGongJinyingLiuShui == 0)
                    holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
                else {
                    holder.LyduiGongJinyingLiuShui.setVisibility(View.VISIBLE);
                    switch (duiGongJinyingLiuShui) {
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
            } else
                holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
        }else{
            holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
        }
        if(groupItem.getIdentity()==1||groupItem.getIdentity()==2) {
            // Cash turnover uses the same 1 to 12 scale and labels as corporate-account turnover.
            int xianJinJinyingLiuShui = item
                    .getCashTurnover();
            result = "";
            if (xianJinJinyingLiuShui > -1) {
                if (xianJinJinyingLiuShui == 0)
                    holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
                else {
                    holder.LyxianJinJinyingLiuShui.setVisibility(View.VISIBLE);
                    switch (xianJinJinyingLiuShui) {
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
            } else
                holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
        }else{
            holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
        }
        if(groupItem.getIdentity()==1||groupItem.getIdentity()==2) {
            // Registration code 0 still shows the row, with the no-licence label; only negative
            // codes hide it.
            int registered_address = item
                    .getRegisteredAddress();
            if (registered_address > -1) {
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
            } else
                holder.Lyregistered_address.setVisibility(View.GONE);
        }else{
            holder.Lyregistered_address.setVisibility(View.GONE);
        }
        if(groupItem.getIdentity()==1||groupItem.getIdentity()==2) {
            // Years in operation are shown with 年 appended, for example 3 shows as 3年. Zero or a
            // negative value hides the row.
            int operate_duration = item
                    .getOperateDuration();
            if (operate_duration > -1) {
                if (operate_duration == 0)
                    holder.Lyoperate_duration.setVisibility(View.GONE);
                else {
                    holder.Lyoperate_duration.setVisibility(View.VISIBLE);
                    holder.operate_duration.setText(String.valueOf(operate_duration) + "年");
                }
            } else
                holder.Lyoperate_duration.setVisibility(View.GONE);
        }else{
            holder.Lyoperate_duration.setVisibility(View.GONE);
        }


        // Salary codes 1 to 9 are monthly bands. Code 0 and negative codes hide the row.
        int salary = item.getSalaryBank();// 代发工资

        if (salary > -1) {
            switch (salary) {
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
        } else
            holder.Lysalary.setVisibility(View.GONE);



        // Uses the same nine monthly bands and labels as the salary field above, with 0 likewise
        // hiding the row.
        int salaryCash = item.getSalaryCash();// 工资流水
        if (salaryCash > -1) {
            switch (salaryCash) {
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
        } else
            holder.Lysalary_cash.setVisibility(View.GONE);

        // Social insurance, service length and accumulation fund share one pattern. Zero or a
        // negative value hides the row; otherwise the number is passed to Check.yearToMonth and
        // its result is shown.
        int sheBao = item.getSocialInsuranceTime();// 社保
        if (sheBao > -1) {
            if (sheBao == 0)
                holder.LysheBao.setVisibility(View.GONE);
            else {
                holder.LysheBao.setVisibility(View.VISIBLE);
                holder.sheBao.setText(Check.yearToMonth(sheBao));
            }
        } else
            holder.LysheBao.setVisibility(View.GONE);
        int gongLing = item.getServiceLength();// 工龄
        if (gongLing > -1) {
            if (gongLing == 0)
                holder.Lygongling.setVisibility(View.GONE);
            else {
                holder.Lygongling.setVisibility(View.VISIBLE);
                holder.gongLing.setText(Check.yearToMonth(gongLing));
            }
        } else
            holder.Lygongling.setVisibility(View.GONE);
        int gongJiJin = item.getAccumulationFundTime();// 公积金
        if (gongJiJin > -1) {
            if (gongJiJin == 0)
                holder.LygongJiJin.setVisibility(View.GONE);
            else {
                holder.LygongJiJin.setVisibility(View.VISIBLE);
                holder.gongJiJin.setText(Check.yearToMonth(gongJiJin));
            }
        } else
            holder.LygongJiJin.setVisibility(View.GONE);

        /**********信贷公司显示***********/
        String loanCompany = item.getLoanCompany();
        // With the literal on the left, a null name does not throw. Null counts as non-empty and
        // makes the row visible.
        if (!"".equals(loanCompany)) {
            holder.LyLoanCompany.setVisibility(View.VISIBLE);
            holder.LoanCompany.setText(loanCompany);
        } else
            holder.LyLoanCompany.setVisibility(View.GONE);

        /*****显示负债******************/
        double liabilityAmount = item.getLiabilityAmount();
        // Liability shows only when strictly positive, with 万元 appended; for example 15.0 shows as
        // 15.0万元.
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
        // The detail panel is display-only; taps on it are not treated as selections.
        return false;
    }

    /**
     * Caches every view of one inflated detail panel. The TextView fields hold values, and the Ly
     * views are the rows whose visibility getChildView switches.
     */
    class ViewChildHolder {
        // 区域
        TextView city;
        // 手机
        TextView phone;
        // 信用记录
        TextView credit;
        // 公司类型
        TextView companyType;
        // 房产类型
        TextView houseType;
        // 房产估值
        TextView houseValue;
        // 车辆估值
        TextView carValue;
        // 有形资产
        TextView thingvalue;

        // 总经营流水
        TextView zongJinyingliuShui;
        // 对公经营流水
        TextView duiGongJinyingLiuShui;
        // 现金经营流水
        TextView xianJinJinyingLiuShui;
        // 代发工资
        TextView salary;
        // 社保
        TextView sheBao;
        // 工龄
        TextView gongLing;
        // 公积金
        TextView gongJiJin;
        /**
         * Containers for the optional rows. Setting one to GONE removes its label and value and
         * frees their space in the layout.
         */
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
        //身份证号码，年龄，性别
        View LyIdCard;
        TextView tvIdCard;

        View LyAge;
        TextView tvAge;

        View LySex;
        TextView tvSex;

        //房产证，工资流水， 营业时长 ，注册地
        View Lyproperty_cert;
        TextView tvproperty_cert;
        //////工资流水/////////
        View Lysalary_cash;
        TextView salary_cash;
        //经营时常/////////////////
        View Lyoperate_duration;
        TextView operate_duration;
        //注册地址////////////////
        View Lyregistered_address;
        TextView registered_address;

        //信贷公司///////////////////////////////////////
        View LyLoanCompany;
        TextView LoanCompany;
        //负债////////////////////////
        View LyLiabilityAmount;
        TextView LiabilityAmount;
    }

    /**
     * Caches the group row's views. btnQiangDan and mexpandBtn get fresh listeners on every bind,
     * so the holder never keeps a listener of its own.
     */
    class ViewGroupHolder {
        // 名称
        TextView name;
        // 贷款类型
        TextView typeLoan;
        // 身份
        TextView job;
        // 价格
        TextView price;
        // 抢单按钮
        TextView btnQiangDan;
        // 金额
        TextView amount;
        // 展开折叠按钮;
        View mexpandBtn;
    }

    /**
     * Implemented by the host to react after a purchase has removed an item from the shared list.
     * It is the only signal the adapter sends for that change.
     */
    public interface OnListRefreshListener {
        public void listRefresh();
    }
}
