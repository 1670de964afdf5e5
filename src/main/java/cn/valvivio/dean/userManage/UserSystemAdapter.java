/*
 * Binds a list of customer loan orders to an expandable list. Each group row shows a customer's
 * summary and order status, and its single child row shows the customer's detailed profile.
 * Numeric codes on each UserSystemItem and its nested UserSystemItemChild are turned into display
 * labels, and rows whose value is zero or empty are hidden. For orders in state 2, the row's
 * action button opens one of two dialogs: a processing dialog, whose choice dealUser sends to the
 * deal-user URL, or a resell dialog that sends to the resell URL. After a successful request the
 * adapter writes the new seller state into the shared list and calls
 * OnListRefreshListener.listRefresh, while expand taps go to CallBack.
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

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSystemAdapter extends BaseExpandableListAdapter{
    /**
     * Resolved once, when the class is loaded, and used by every dealUser request.
     */
    private static final String URL_DEAL_USER = ServerInfo.getDealUserUrl();
    //我的客户列表数据
    private List<UserSystemItem> mGroupList;
    /**
     * Activity对象
     */
    private Activity mActivity;
    //刷新接口
    OnListRefreshListener mRefresh;
    /**
     * Receives the group position when a row's expand button is tapped. Nothing in this adapter
     * expands or collapses a group itself; that is left to whoever implements CallBack.
     */
    CallBack mCallBack;
    /**
     * @param activity    Activity对象
     * @param groupList   数据集
     * @param listener    数据刷新回调接口
     */
    public UserSystemAdapter(Activity activity,List<UserSystemItem> groupList,CallBack callBack,OnListRefreshListener listener){
        // The list reference is kept as given rather than copied. The seller-state updates made by
        // the request callbacks are therefore written into the caller's own list, and the list
        // must not be null because every method reads it without a check.
        mGroupList = groupList;
        mActivity = activity;
        mRefresh = listener;
        mCallBack = callBack;
    }
    /**
     *
     * @return 我的客户数量
     */
    @Override
    public int getGroupCount() {

        // One group per list element, counted live from the shared list each time the widget asks.
        return mGroupList.size();
    }
    /**
     *
     * @return 每个客户的子View数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        // Every customer has exactly one child row, the detail view built by getChildView, so the
        // childPosition passed to the methods below is always 0.
        return  1;
    }
    /**
     * 获取我的客户数据对象
     */
    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }
    /**
     * 获取子View对应数据对象
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child data is the detail object nested in the group's item, not a separate list
        // entry.
        return mGroupList.get(groupPosition).getItem();
    }
    /**
     * 获取我的客户ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions. Because hasStableIds returns false, the widget does not expect
        // them to survive a data change, so after a refresh rows are rebound by position.
        return groupPosition;
    }

    /**
     * 获取子View对应数据对象ID
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Constant because each group has a single child.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 获取我的客户View
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // View-holder pattern: the findViewById lookups run only when a new row is inflated, and a
        // recycled row reuses the holder stored in its tag.
        ViewGroupHolder holder;
        if(convertView == null){
            LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against parent without attaching it, so the row receives the parent's
            // layout params while the list adds the row itself.
            convertView = mInflater.inflate(R.layout.user_system_group,parent,false);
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
        // Read from the list again on every bind, so seller-state changes written by the request
        // callbacks appear the next time this row is bound. Name and phone fall back to an empty
        // string so a recycled row does not show another customer's text.
        UserSystemItem item = mGroupList.get(groupPosition);
        //姓名
        if(!item.getName().equals("")){
            holder.name.setText(item.getName());
        }else{
            holder.name.setText("");
        }

        //贷款类型
        int catid = item.getCatId();
        // Codes 49 to 52 map to the four loan-type labels. Any other non-negative code sets an
        // empty label, and a negative code skips the update.
        if(catid >-1){
            String result = "";
            switch (catid){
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
        //职业
        int job = item.getIdentity();
        // Identity codes 1 to 4 have labels. The same identity value later decides, in
        // getChildView, whether the business-turnover rows apply; they apply only for 1 and 2.
        if(job > -1){
            String result = "";
            switch (job){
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
        //手机号
        String phone = item.getPhone();
        if(!phone.equals("")){
            holder.phone.setText(phone);
        }else{
            holder.phone.setText("");
        }


        //订单状态
        if(item.getOrderState() == 2){
            // Only orders in state 2 show the status text and the action button. For any other
            // order state the status is removed from the layout (GONE), while the button is made
            // INVISIBLE and so keeps its space.
            holder.state.setVisibility(View.VISIBLE);
            // Each seller-state branch sets the button's visibility, text and listener on its own,
            // because a recycled row may still carry the button setup of the customer shown in it
            // before.
            int sell_state = item.getSellerState();
            if(sell_state > -1){
                String result = "";
                switch (sell_state){
                    case 0:
                        result = "";
                        // State 0 is an order not yet handled. It shows no status text, and its
                        // button opens the processing dialog built by getListener with code 1.
                        holder.deal.setVisibility(View.VISIBLE);
                        holder.deal.setText("处理");
                        holder.state.setTextColor(Color.parseColor("#FF951C"));
                        // A new listener is built on each bind, capturing this row's holder, item
                        // and position.
                        holder.deal.setOnClickListener(getListener(1,holder,item,groupPosition));
                        break;
                    case 5:
                        // State 5 is what the resell callback writes on success. Here the button
                        // no longer opens a dialog and instead starts SecondHolderActivity.
                        result = "已甩单";
                        holder.state.setTextColor(Color.parseColor("#FD1817"));
                        holder.deal.setVisibility(View.VISIBLE);
                        holder.deal.setText("去甩单市场");
                        holder.deal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.startActivity(new Intent(mActivity,SecondHolderActivity.class));
                            }
                        });
                        break;
                    case 7:
                        // State 7 keeps the processing dialog available so the result can be
                        // changed again. When opened, the dialog pre-checks the radio button that
                        // matches 7.
                        result = "跟进中";
                        holder.deal.setVisibility(View.VISIBLE);
                        holder.deal.setText("处理");
                        holder.state.setTextColor(Color.parseColor("#FF951C"));
                        holder.deal.setOnClickListener(getListener(1, holder, item, groupPosition));
                        break;
                    case 6:
                        // For state 6 the button is hidden and no new listener is attached.
                        result = "贷款成功";
                        holder.state.setTextColor(Color.parseColor("#32CD32"));
                        holder.deal.setVisibility(View.INVISIBLE);
                        break;
                    case 8:
                        result = "无效";
                        // State 8 offers resell (listener code 2) only when getExclusive() returns
                        // 1. For any other value the row has no action button.
                        if(1==item.getExclusive()){
                            holder.deal.setVisibility(View.VISIBLE);
                            holder.deal.setText("甩单");
                            holder.deal.setOnClickListener(getListener(2,holder,item,groupPosition));
                        }else {
                            holder.deal.setVisibility(View.INVISIBLE);
                        }
                        holder.state.setTextColor(Color.parseColor("#FD1817"));
                        break;
                }

                // Any other non-negative seller state falls through the switch and shows an empty
                // status.
                holder.state.setText(result);
            }
        }else{
            holder.state.setVisibility(View.GONE);
            holder.deal.setVisibility(View.INVISIBLE);
        }

        // The amount is the string form of getAmount() with the 万元 unit appended, read from the
        // list by position.
        holder.amount.setText(String.valueOf(mGroupList.get(groupPosition).getAmount())+"万元");
        // Attached again on every bind so the listener captures this row's groupPosition, not the
        // position of the row this view was recycled from.
        holder.expandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onExpandClick(groupPosition);
            }
        });
        return convertView;
    }

    /**
     * 获取子View
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same holder pattern as the group view, with one lookup per field of ViewChildHolder,
        // done only when the row is first inflated.
        ViewChildHolder holder;
        if(convertView == null){
            LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.user_system_child,parent,false);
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
            holder.salary_cash = convertView.findViewById(R.id.salary_cash);
            holder.Lyoperate_duration = convertView.findViewById(R.id.Lyoperate_duration);
            holder.operate_duration = convertView.findViewById(R.id.operate_duration);
            holder.Lyregistered_address = convertView.findViewById(R.id.Lyregistered_address);
            holder.registered_address = convertView.findViewById(R.id.registered_address);


            holder.LyLoanCompany = convertView.findViewById(R.id.LyLoanCompany);
            holder.LoanCompany = convertView.findViewById(R.id.LoanCompany);
            holder.LyLiabilityAmount = convertView.findViewById(R.id.LyLiabilityAmount);
            holder.LiabilityAmount = convertView.findViewById(R.id.LiabilityAmount);

            convertView.setTag(holder);
        }else{
            holder = (ViewChildHolder) convertView.getTag();
        }
        // The detail data comes from the group item. The group item's identity is also read below
        // to decide which business rows apply.
        UserSystemItem groupItem = mGroupList.get(groupPosition);
        UserSystemItemChild item = groupItem.getItem();
        //所在城市
        if(!item.getDistrictName().equals("")){
            holder.city.setText(item.getDistrictName());
        }
        //身份证号码
        String idcard = item.getIDCard();
        // ID card, age and sex follow one rule. A missing value (an empty string, or a negative
        // number for age and sex) hides the row; otherwise the row is shown and filled.
        if(!idcard.equals("")){
            holder.LyIdCard.setVisibility(View.VISIBLE);
            holder.tvIdCard.setText(idcard);
        }else{
            holder.LyIdCard.setVisibility(View.GONE);
        }

        //年龄
        int age = item.getAge();
        if(age > -1){
            holder.LyAge.setVisibility(View.VISIBLE);
            holder.tvAge.setText(String.valueOf(age));
        }else{
            holder.LyAge.setVisibility(View.GONE);
        }

        //性别
        int sex = item.getSex();
        if(sex > -1){
            holder.LySex.setVisibility(View.VISIBLE);
            if(sex == 1){
                holder.tvSex.setText("男");
            }else if(sex == 0){
                holder.tvSex.setText("女");
            }
        }else{
            holder.LySex.setVisibility(View.GONE);
        }
        //征信
        int credit = item.getCredit();
        // Credit codes 0 to 5 map to credit-history labels, and an unlisted non-negative code
        // gives an empty label. This field has no container in the holder, so it is never hidden.
        if(credit > -1){
            String result = "";
            switch (credit){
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
        //车辆估值
        double carValuation = item.getCarValuation();
        // A negative valuation skips the row entirely, 0 hides it, and any other value is shown
        // through String.valueOf. For example, 12.0 is shown as "12.0".
        if(carValuation > -1){
            if(carValuation == 0){
                holder.LycarValue.setVisibility(View.GONE);
            }else {
                holder.LycarValue.setVisibility(View.VISIBLE);
                holder.carValue.setText(String.valueOf(carValuation));
            }

        }
        //房产类型
        int houseType = item.getProperty();
        // Property code 0 hides the type, valuation and certificate rows together. Any positive
        // code shows the type row and decides the other two rows separately.
        if(houseType > -1){
            if(houseType == 0){
                holder.LyhouseValue.setVisibility(View.GONE);
                holder.LyhouseType.setVisibility(View.GONE);
                holder.Lyproperty_cert.setVisibility(View.GONE);
            }else {
                double houseValuation = item.getPropertyValuation();
                // The valuation row is shown when the value is greater than -1 and not 0. For
                // example, 80.0 becomes "80.0万元".
                if(houseValuation > -1 && houseValuation !=0){
                    holder.LyhouseValue.setVisibility(View.VISIBLE);
                    holder.houseValue.setText(String.valueOf(houseValuation)+"万元");
                }else{
                    holder.LyhouseValue.setVisibility(View.GONE);
                }
                int property_cert = item.getPropertyCert();
                // Certificate codes 0, 1 and 2 have labels, and the row is made visible for any
                // non-negative code.
                if(property_cert > -1){
                    holder.Lyproperty_cert.setVisibility(View.VISIBLE);
                    switch (property_cert){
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


                // Property types 1 to 11 have labels, and an unlisted code shows an empty type.
                holder.LyhouseType.setVisibility(View.VISIBLE);
                String result = "";
                switch (houseType){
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


        //单位性质
        int companyType = item.getCompany();
        // Company codes 0 to 7 map to labels. Like credit, this field has no container and is
        // never hidden.
        if(companyType > -1){
            String result = "";
            switch (companyType){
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

        //物品估值
        double thingValue = item.getMaterialValuation();
        // Formatted with two decimals through DecimalFormat("0.00"), unlike the car valuation. For
        // example, 3.456 shows as "3.46" and 2 as "2.00".
        if(thingValue > -1){
            if(thingValue == 0){
                holder.LythingValue.setVisibility(View.GONE);
            }else {
                holder.LythingValue.setVisibility(View.VISIBLE);
                DecimalFormat df   = new DecimalFormat("0.00");
                holder.thingvalue.setText(df.format(thingValue));
            }

        }
        //总经营流水
        if(groupItem.getIdentity()==1 || groupItem.getIdentity()==2){
            // The turnover, registered-address and operating-duration rows are built only when the
            // group item's identity is 1 or 2. For any other identity, each of these sections
            // hides its row in its else branch.
            int turnover = item.getTurnover();
            if(turnover > -1){
                // Code 0 hides the row, and 1 to 11 are total-turnover bands. For example, 3 shows
                // "至少10万".
                if(turnover ==0){
                    holder.LyzongJinyingliuShui.setVisibility(View.GONE);
                }else{
                    holder.LyzongJinyingliuShui.setVisibility(View.VISIBLE);
                    String result = "";
                    switch (turnover){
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
        //对公经营流水
        if(groupItem.getIdentity()==1 || groupItem.getIdentity()==2){
            int account_turnover = item.getAccountTurnover();
            if(account_turnover > -1){
                if(account_turnover ==0){
                    holder.LyduiGongJinyingLiuShui.setVisibility(View.GONE);
                }else{
                    holder.LyduiGongJinyingLiuShui.setVisibility(View.VISIBLE);
                    String result = "";
                    // The account and cash turnover scales insert a "2万至5万" band at 2, so they run
                    // to 12 and the same code means a different amount. Code 3 is "至少5万" here but
                    // "至少10万" for total turnover.
                    switch (account_turnover){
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


        //现金经营流水
        if(groupItem.getIdentity()==1 || groupItem.getIdentity()==2){
            // Cash turnover uses the same 12-band scale as account turnover, with the same
            // hide-on-0 rule.
            int cash_turnover = item.getCashTurnover();
            if(cash_turnover > -1){
                if(cash_turnover ==0){
                    holder.LyxianJinJinyingLiuShui.setVisibility(View.GONE);
                }else{
                    holder.LyxianJinJinyingLiuShui.setVisibility(View.VISIBLE);
                    String result = "";
                    switch (cash_turnover){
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


        //登记注册地
        if(groupItem.getIdentity()==1 || groupItem.getIdentity()==2){
            int registered_address = item.getRegisteredAddress();
            // Registered-address codes 0 to 2 have labels. Code 0 still shows the row, carrying
            // the label for having no registered business licence.
            if(registered_address>-1){
                holder.Lyregistered_address.setVisibility(View.VISIBLE);
                switch (registered_address){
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

        //经营时限
        if(groupItem.getIdentity()==1 || groupItem.getIdentity()==2){
            int operate_duration = item.getOperateDuration();
            if(operate_duration > -1){
                // A duration of 0 hides the row. Otherwise the number is shown in years; for
                // example, 3 becomes "3年".
                if(operate_duration ==0){
                    holder.Lyoperate_duration.setVisibility(View.GONE);
                }else{
                    holder.Lyoperate_duration.setVisibility(View.VISIBLE);
                    holder.operate_duration.setText(String.valueOf(operate_duration)+"年");
                }
            }
        }else{
            holder.Lyoperate_duration.setVisibility(View.GONE);
        }


        //收入
        int salary_bank = item.getSalaryBank();
        // Salary codes 1 to 9 are monthly income bands and show the row, while code 0 hides it.
        if(salary_bank > -1){
            switch (salary_bank){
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
        // Cash salary uses the same nine bands and the same hide-on-0 rule as bank salary.
        int salary_cash = item.getSalaryCash();
        if(salary_cash > -1){
            switch (salary_cash){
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



        //社保
        int social_insurance_time = item.getSocialInsuranceTime();
        // Social insurance, service length and fund time share one rule. A value of 0 hides the
        // row, and a positive value is passed to Check.yearToMonth for its display text.
        if(social_insurance_time > -1){
            if(social_insurance_time == 0){
                holder.LysheBao.setVisibility(View.GONE);
            }else{
                holder.LysheBao.setVisibility(View.VISIBLE);
                holder.sheBao.setText(Check.yearToMonth(social_insurance_time));
            }
        }

        //工龄
        int service_length = item.getServiceLength();
        if(service_length > -1){
            if(service_length == 0){
                holder.Lygongling.setVisibility(View.GONE);
            }else{
                holder.Lygongling.setVisibility(View.VISIBLE);
                holder.gongLing.setText(Check.yearToMonth(service_length));
            }
        }

        //公积金

        int accumulation_fund_time = item.getAccumulationFundTime();
        if(accumulation_fund_time > -1){
            if(accumulation_fund_time == 0){
                holder.LygongJiJin.setVisibility(View.GONE);
            }else{
                holder.LygongJiJin.setVisibility(View.VISIBLE);
                holder.gongJiJin.setText(Check.yearToMonth(accumulation_fund_time));
            }
        }

        //贷款机构
        String loanCompany = item.getLoanCompany();
        // Written as "".equals, so a null company name does not throw at this check. Only an empty
        // string hides the row.
        if(!"".equals(loanCompany)){
            holder.LyLoanCompany.setVisibility(View.VISIBLE);
            holder.LoanCompany.setText(loanCompany);
        }else{
            holder.LyLoanCompany.setVisibility(View.GONE);
        }

        //负债额
        double liabilityAmount = item.getLiabilityAmount();
        // Only a positive liability is shown; for example, 5.0 becomes "5.0万元". A value of 0 or
        // less hides the row.
        if(liabilityAmount > 0){
            holder.LyLiabilityAmount.setVisibility(View.VISIBLE);
            holder.LiabilityAmount.setText(String.valueOf(liabilityAmount)+"万元");
        }else{
            holder.LyLiabilityAmount.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 设置与groupId与childId对应的子View是否可以被选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows are for display only and are never reported as selectable.
        return false;
    }

    /**
     * Views of one group row, looked up once per inflated row and kept in the row's tag.
     */
    class ViewGroupHolder{
        //姓名
         TextView name;
        //类型
         TextView typeLoan;
        //职业
         TextView job;
        //状态
        TextView state ;
        //电话号
         TextView phone;
        //处理按钮
        TextView deal ;
        //金额
        TextView amount ;

        /**
         * Tapping it forwards the position to CallBack.onExpandClick instead of toggling the group
         * here.
         */
        View expandBtn;
    }

    /**
     * Views of the detail row. Each Ly field is a container that getChildView sets to GONE or
     * VISIBLE, paired with the TextView that carries its value.
     */
    class ViewChildHolder{
        //所在城市
         TextView city;
        //征信
         TextView credit;
        //单位性质
         TextView companyType;
        //房产类型
         TextView houseType;
        //房产估值
        TextView houseValue;
        /**
         * Value views for car, material, the three turnovers, bank salary, service length, social
         * insurance and fund time, each filled only while its Ly container is shown.
         */
        TextView carValue;
        TextView thingvalue;
        TextView zongJinyingliuShui;
        TextView duiGongJinyingLiuShui;
        TextView xianJinJinyingLiuShui;
        TextView salary;
        TextView gongLing;
        TextView sheBao;
        TextView gongJiJin;
        /**
         * Containers for the value views above. Each is set to GONE when its value is absent or
         * zero, and to VISIBLE before its value is written.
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


        View LyLoanCompany;
        TextView LoanCompany;
        View LyLiabilityAmount;
        TextView LiabilityAmount;


    }

    //处理按钮监听
    private OnClickListener getListener(final int code, final ViewGroupHolder holder,
                                        final  UserSystemItem item, final int groupPosition){
        // Returns the action button's click listener: code 1 builds the processing dialog and code
        // 2 the resell dialog. getGroupView passes only these two codes.
        OnClickListener resultListener = null;

        switch(code){
            case 1:
                resultListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without this reset, a value left from an earlier confirmation would get
                        // past the 0 check below even when no button is checked, and would be sent
                        // again.
                        chosenState = 0;
                        final MaterialDialog dialog = new MaterialDialog(mActivity);
                        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share_choose_layout, null);
                        final RadioButton mbtn6 = view.findViewById(R.id.btn6);
                        final RadioButton mbtn7 = view.findViewById(R.id.btn7);
                        final RadioButton mbtn8 = view.findViewById(R.id.btn8);
                        // Pre-checks the button that matches the current seller state. For a
                        // state-7 order, confirming at once sends 7 again; a state-0 order starts
                        // with no button checked.
                        switch (item.getSellerState()){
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
                        final EditText remarksInput = view.findViewById(R.id.edremarks);
                        // Each click only checks the tapped button. No code here unchecks the
                        // other two.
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
                                // Checked in the order 6, 7, 8, so if more than one button is
                                // checked, the first of these wins.
                                if(mbtn6.isChecked()){
                                    chosenState = 6;
                                }else if(mbtn7.isChecked()){
                                    chosenState = 7;
                                }else if(mbtn8.isChecked()){
                                    chosenState = 8;
                                }

                                // Sends the seller_state code chosen in this dialog. With no radio
                                // button checked, `chosenState` is still the 0 set when the dialog
                                // opened: nothing is sent and the dialog stays open.
                                if(chosenState == 0){
                                    CustomToast.showToast(mActivity, "请选择处理结果", 1000);
                                    return;
                                }
                                // Remarks are read through Check.delTrim. The holder's status view
                                // is passed in so the response can update this row's text
                                // directly.
                                dealUser(chosenState,Check.delTrim(remarksInput),holder.state,groupPosition);
                                // Dismissed right after the request is started; dealUser opens its
                                // own progress dialog.
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Tapping outside the dialog cancels it without sending anything.
                        dialog.setView(view).setCanceledOnTouchOutside(true).show();


                    }
                };
                break;
            case 2:
                resultListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first dialog collects a price and a reason. Only valid input moves
                        // on to a progress dialog and the resell request.
                        final MaterialDialog sellDialog = new MaterialDialog(mActivity);
                        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_sell_layout, null);
                        final EditText sellprice = view.findViewById(R.id.sellPrice);
                        final EditText sellreason = view.findViewById(R.id.sellReason);

                        sellDialog.setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sellDialog.dismiss();
                            }
                        });
                        sellDialog.setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String price = Check.delTrim(sellprice);
                                String reason = Check.delTrim(sellreason);
                                // The checks run in order and stop at the first failure, marking
                                // that field with an error and keeping the dialog open. The order
                                // is: empty price, then a price rejected by
                                // Check.resellPriceVerify, then an empty reason.
                                if("".equals(price)){
                                    sellprice.setError("价格不能为空");
                                }else if(!Check.resellPriceVerify(price)){
                                    sellprice.setError("请输入正确的甩单价格");
                                }else if("".equals(reason)){
                                    sellreason.setError("甩单原因不能为空");
                                }else{

                                    // The input dialog closes before the request is sent, so after
                                    // a failure the user must reopen it from the row's button.
                                    sellDialog.dismiss();
                                    final MaterialDialog dialog = new MaterialDialog(mActivity);
                                    View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout,null);
                                    // This local progress dialog is dismissed by both the response
                                    // listener and the error listener.
                                    dialog.setView(view).setCanceledOnTouchOutside(true).show();

                                    Map<String,String> params = new HashMap<>();
                                    params.put("token",KeepSession.getToken(mActivity));
                                    // The order is sent under the key id, whereas dealUser sends
                                    // the same kind of value under orderid.
                                    params.put("id",String.valueOf(item.getOrderId()));
                                    params.put("price", price);
                                    params.put("reason", reason);

                                    Listener<JSONObject> listener = new Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.e("response", response.toString());
                                            //返回码
                                            int code = response.optInt("code", -1);
                                            String  msg = response.optString("msg");
                                            dialog.dismiss();
                                            switch (code) {
                                                case 0:
                                                    CustomToast.showToast(mActivity, "甩单成功", 1000);

                                                    // Marks the order as resold (state 5) in the shared
                                                    // list, so the next bind shows the resold status and
                                                    // the market button. The owner is then asked to
                                                    // refresh.
                                                    mGroupList.get(groupPosition).setSellerState(5);
                                                    mRefresh.listRefresh();
                                                    break;
                                                // Codes 1001 to 1003 open LoginActivity and finish
                                                // the current activity, without showing a toast.
                                                case 1001:
                                                case 1002:
                                                case 1003:
                                                    if (mActivity != null) {
                                                        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                                                        mActivity.finish();
                                                    }
                                                    break;
                                                default:
                                                    // The server message is only logged; the user sees
                                                    // the same failure toast for every other code.
                                                    if(!"".equals(msg)){
                                                        Log.e("甩单失败",msg);
                                                    }
                                                    CustomToast.showToast(mActivity, "甩单失败", 1000);
                                                    break;
                                            }
                                        }
                                    };

                                    ErrorListener errorListener = new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();
                                            dialog.dismiss();
                                            CustomToast.showToast(mActivity, "甩单失败", 1000);
                                            // A generic failure toast comes first, followed by a
                                            // second one that tells a ServerError apart from any
                                            // other VolleyError.
                                            if (error instanceof ServerError) {
                                                CustomToast.showToast(mActivity, "服务器暂无法访问,请稍候重试", 1000);
                                            } else {
                                                CustomToast.showToast(mActivity, "无法连接服务器,请稍候重试", 1000);
                                            }
                                        }
                                    };
                                    // Sent through APIManager under the name resell, with the two
                                    // listeners above handling success and failure.
                                    APIManager.createRequest(mActivity, "resell", ServerInfo.getReSellUrl(), params,  listener, errorListener);

                                }
                            }
                        });
                        // This dialog is filled with setContentView, while the processing dialog
                        // uses setView.
                        sellDialog.setContentView(view).show();
                    }
                };
                break;
        }
        // Any other code returns null, which leaves the button without a click handler.
        return resultListener;

    }

    /**
     * Shared by every row's processing dialog. It is set to 0 when a dialog opens and holds the
     * choice confirmed in it, either 6, 7 or 8.
     */
    private int chosenState;
    /**
     * Replaced on each dealUser call. The response listener and the error dialog's button dismiss
     * whatever dialog this field holds at the moment they run.
     */
    private MaterialDialog progressDialog;
    /**
     * Implemented by the owner to reload or redraw the list. It is called only from the success
     * branches of the deal and resell requests.
     */
    public interface OnListRefreshListener {
        void listRefresh();
    }

    /**
     * Lets the owner decide what an expand-button tap does for a given group position.
     */
    public interface CallBack{
         void  onExpandClick(int groupPosition);
    }
    private void dealUser(final int dealcode, String remarks, final TextView state, final int  groupPosition){
        // The order id is looked up by position when the request is sent, and the same position is
        // used in the response to write the new state back.
        final int orderid = mGroupList.get(groupPosition).getOrderId();

        Map<String,String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(mActivity));

        Log.e("发送的orderid",String.valueOf(orderid) );
        params.put("orderid",String.valueOf(orderid));

        Log.e("发送的seller_state",String.valueOf(dealcode));
        // The chosen code (6, 7 or 8) is sent as seller_state, together with the token, the order
        // id and the trimmed remark.
        params.put("seller_state", String.valueOf(dealcode));

        params.put("remark", remarks);

         // Kept in a field rather than a local so that the error dialog's button and the response
         // listener, both created below, can dismiss it.
         progressDialog = new MaterialDialog(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout,null);
        progressDialog.setView(view).setCanceledOnTouchOutside(true).show();
        final MaterialDialog errorDialog = new MaterialDialog(mActivity);
        // Handed to APIManager together with the progress dialog. Its only button closes both
        // dialogs.
        errorDialog.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                errorDialog.dismiss();
            }
        });
        OnRequestCompletedListener  listener = new OnRequestCompletedListener() {
                    @Override
                    public void onRequestCompleted(JSONObject response) throws JSONException {
                        Log.e("response", response.toString());
                        //返回码
                        int code = response.optInt("code", -1);
                        String  msg = response.optString("msg");
                        progressDialog.dismiss();
                        switch (code) {
                            case 0:
                                // Branches on the code that was sent, so a dialog opened or
                                // confirmed before this response returns does not change it.
                                switch (dealcode){
                                    case 6:
                                        mGroupList.get(groupPosition).setSellerState(6);
                                        // Besides updating the list, the status text is set
                                        // directly on the TextView that was passed in.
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
                                }
                                if(mActivity!=null) CustomToast.showToast(mActivity, "处理完成", 1000);
                                // Called after the local update, so the owner's refresh sees the
                                // new seller state in the shared list.
                                mRefresh.listRefresh();
                                break;
                            default:
                                // On failure only the server message is logged. The list is not
                                // refreshed and the seller state stays as it was.
                                if(!"".equals(msg)){
                                    Log.e("处理",msg);
                                }
                                if(mActivity!=null) CustomToast.showToast(mActivity, "处理失败", 1000);
                                break;
                        }
                    }
                };

        // Sent under the name BuyUser. Unlike the resell request, this call also passes the
        // progress and error dialogs to APIManager.
        APIManager.createRequest(mActivity,"BuyUser",URL_DEAL_USER,params,listener,progressDialog,errorDialog);
    }

}
