/*
 * Binds a list of loan products to list rows and lets the user claim one. getView fills each row
 * from a ProductExtendItem and shows values of -1 or an empty string as blank text. It also
 * computes the monthly payment and total cost with calculateRepayment, using the minimum amount,
 * maximum term, monthly rate and fees. Tapping a row's claim control opens a confirmation dialog.
 * Confirming sends the token, product id and district id through APIManager; on a zero response
 * code the item is removed from the list and OnListRefreshListener.listRefresh is called.
 */
package cn.valvivio.dean.productManage;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valvivio.ui.R;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.OnRequestCompletedListener;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductExtendAdapter extends BaseAdapter{
	/**
	 * The constructor stores the caller's list reference, so a successful claim removes the item
	 * from the caller's list too.
	 */
	private List<ProductExtendItem> mList;
	private Activity mActivity;
	/**
	 * Called only after the claimed item has been removed from mList, so the listener sees the
	 * shortened list.
	 */
	OnListRefreshListener mRefresh;//当认领产品后对界面列表进行刷新。
	public ProductExtendAdapter(Activity activity, List<ProductExtendItem> list,OnListRefreshListener listRefreshListener){
		//传入list，保存list
		mList = list;
		mActivity = activity;
		mRefresh = listRefreshListener;//接收认领产品后界面的列表刷新监听
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and then recycled. Most fields below are set again with empty
		// text in their else branches, so a recycled row does not keep the previous product's
		// values.
		if (convertView == null) {
			// Context.LAYOUT_INFLATER_SERVICE 容器服务
			LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.product_extend_row_layout, parent, false);
			holder = new ViewHolder();
			holder.title = convertView.findViewById(R.id.title);
			holder.company = convertView.findViewById(R.id.company);
			holder.jinE = convertView.findViewById(R.id.jinE);
			holder.qiXian = convertView.findViewById(R.id.qiXian);
			holder.yueGong = convertView.findViewById(R.id.yueGong);
			holder.zongLiXi = convertView.findViewById(R.id.zongLiXi);
			holder.eduFanWei = convertView.findViewById(R.id.eDuFanWei);
			holder.fangDaiShiJian = convertView.findViewById(R.id.fangDaiShiJian);
			holder.qiXianFanWei = convertView.findViewById(R.id.qiXianFanWei);
			holder.method = convertView.findViewById(R.id.method);
			holder.extend = convertView.findViewById(R.id.extendBtn);
			//将控件对象缓存至convertView，方便下次转型使用。useCache
			convertView.setTag(holder);
		}else{
			//不为空时，使用缓存
			holder = (ViewHolder) convertView.getTag();
		}
		final ProductExtendItem item = mList.get(position);
		//判断是否需要更新产品名称。
		String title = item.getProductName();//名称
		// equals is called on the name, so getProductName must not return null; the bank name and
		// loan time below have the same requirement.
		if (!title.equals("")) {
			// Names longer than 16 characters are cut to their first 15. A 16-character name is
			// shown whole, while a 17-character one shows 15.
			if (title.length() > 16){
				holder.title.setText(title.substring(0, 15));
			}else {
				holder.title.setText(title);
			}
		}else {
			holder.title.setText("");
		}
		//判断是否需要更新银行名称
		String company = item.getBankName();//银行
		if (!company.equals("")){
			holder.company.setText(company);
		}else {
			holder.company.setText("");
		}
		//期限，期限范围有时有可能为无效值。
		if (item.getMinTerm() > -1 && item.getMaxTerm() > -1){
			holder.qiXian.setText(item.getMaxTerm() + "个月");
			holder.qiXianFanWei.setText(item.getMinTerm() + "-" + item.getMaxTerm() + "个月");
		}else {
			holder.qiXian.setText("");
			holder.qiXianFanWei.setText("");
		}
		//额度范围有时是无效的。
		if (item.getMinAmount() > -1 && item.getMaxAmount() > -1){
			// The (int) cast truncates, so an amount of 2.5 shows as 2.
			holder.eduFanWei.setText(String.valueOf((int) item.getMinAmount()) + "-"
					+String.valueOf((int) item.getMaxAmount()) + "万元");
		}else {
			holder.eduFanWei.setText("");
		}
		//获取最小额度为金额。
		double amount = item.getMinAmount();
		if (amount > -1){
			holder.jinE.setText(String.valueOf((int) amount) + "万");
		}else {
			holder.jinE.setText("");
		}
		String loan_time = item.getLoanTime();//贷款时间
		if (!loan_time.equals("")) {
			holder.fangDaiShiJian.setText(loan_time);
		}else {
			holder.fangDaiShiJian.setText("");
		}
		//动态计算。
		//成本叠加。
		int term = item.getMaxTerm();
		//月利率乘12，换算为年利率。
		double yearfee = item.getMinInterest() * 12;
		double manegefee = item.getMinManegermentFee();
		double chopfee = item.getChopsticksFee();
		// With a zero rate, calculateRepayment divides by the term, so it is only called with a
		// positive term. A term of 0 or an unset term shows zero for both figures.
		if (term > 0) {
			// The amount is shown in 万, so it is multiplied by 10000 to get the principal in the 元
			// unit the monthly figure is shown in.
			BigDecimal[] repayment = calculateRepayment(amount * 10000, term, yearfee, manegefee, chopfee);
			//保留两位小数。
			DecimalFormat df = new DecimalFormat("0.00");
			//除以的只能是BigDecimal类型的。
			holder.zongLiXi.setText(df.format(repayment[1].divide(new BigDecimal("10000")).doubleValue()) + "万元");
			holder.yueGong.setText(df.format(repayment[0].doubleValue()) + "元");
		}else {
			holder.zongLiXi.setText("0元");
			holder.yueGong.setText("0元");
		}
		// Any value other than 1, 2 or 3 sets no text and leaves whatever the TextView already
		// held.
		int method = item.getPaybackType();
		if (method > -1) {
			switch (method) {
				case 1:
					holder.method.setText("面议");
					break;
				case 2:
					holder.method.setText("分期还款");
					break;
				case 3:
					holder.method.setText("随借随还");
					break;
			}
		}
		// A new listener is attached on every bind, so a recycled row's button claims the item now
		// at this position, captured as the final item.
		holder.extend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("推广按钮点击判断", "点击有效");
				final MaterialDialog dialog = new MaterialDialog(mActivity);
				dialog.setTitle("提示信息").setMessage("确认认领吗？");
				dialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();//撤销弹窗
						return;
					}
				});
				dialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// pd is the progress dialog shown while the claim request runs. It is
						// dismissed in the response callback or through errorPd's button.
						final MaterialDialog pd = new MaterialDialog(mActivity);
						final View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.progress_layout,null);
						pd.setView(dialogView)
								.setCanceledOnTouchOutside(true)
								.show();
						// Both errorPd and pd are passed to APIManager.createRequest, and
						// errorPd's confirm button closes both dialogs.
						final MaterialDialog errorPd = new MaterialDialog(mActivity);
						errorPd.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								pd.dismiss();
								errorPd.dismiss();
							}
						});
						Map<String,String> params = new HashMap<String,String>();
						params.put("token", KeepSession.getToken(mActivity));
						params.put("product_id", String.valueOf(item.getProductId()));
						params.put("district_id", String.valueOf(item.getDistrictId()));
						OnRequestCompletedListener listener = new OnRequestCompletedListener() {
							@Override
							public void onRequestCompleted(JSONObject response)
									throws JSONException {
								Log.e("response", response.toString());
								//解析后得到状态码。
								int code = response.optInt("code",-1);
								String msg = response.optString("msg");
								pd.dismiss();//撤销弹窗
								if (code == 0) {
									// Removal uses the captured item object rather than the
									// position.
									mList.remove(item);
									CustomToast.showToast(mActivity,"认领成功", 1000);
									//认领成功，产品列表重新刷新。
									mRefresh.listRefresh();
								}else {
									if (!"".equals(msg)){
										Log.e("产品认领",msg);
									}
									CustomToast.showToast(mActivity, "认领失败", 1000);
								}
							}
						};
						APIManager.createRequest(mActivity, "BuyUser",
								ServerInfo.getClaimProductUrl(), params,listener,pd,errorPd);
					}
				});
				dialog.show();
			}
		});
		return convertView;
	}
	/**
	 * 公式：每月月供金额=〔贷款本金×第二步的计息公式的分子〕÷12÷100 ※ 第二步的计息公式的分母         式（2）
	 ※ 第二步的计息公式的分子＝〔月利率×（1＋月利率）贷款月数〕     式（3）
	 ※ 第二步的计息公式的分母＝〔（1＋月利率）贷款月数－1〕        式（4）
	 */
	//动态计算
	public BigDecimal[] calculateRepayment(double amount, int term, double yearfee, double manegefee, double chopfee){
		// Returns {monthly payment, total cost}, and term must be positive. With monthly rate r =
		// yearfee/1200 and n = term, the payment is the annuity amount·r·(1+r)^n/((1+r)^n−1) plus
		// a monthly fee amount·manegefee/100. The total cost is n annuity payments minus the
		// principal, plus n monthly fees and the one-off fee amount·chopfee/100.
		String amountS = String.valueOf(amount);
		String termS = String.valueOf(term);
		String yearfeeS = String.valueOf(yearfee);
		String manegefeeS = String.valueOf(manegefee);
		String chopfeeS = String.valueOf(chopfee);
		// Building each BigDecimal from the string form of the double keeps its short decimal
		// text, so 0.1 stays 0.1 rather than its binary expansion.
		BigDecimal amountB = new BigDecimal(amountS);
		BigDecimal termB = new BigDecimal(termS);
		BigDecimal yearfeeB = new BigDecimal(yearfeeS);
		BigDecimal manegefeeB = new BigDecimal(manegefeeS);
		BigDecimal chopfeeB = new BigDecimal(chopfeeS);
		BigDecimal mon = BigDecimal.ZERO;
		// monSum is the management fee over the whole term.
		BigDecimal monSum = amountB.multiply(termB).multiply(manegefeeB).divide(new BigDecimal("100"),8,RoundingMode.HALF_UP);
		BigDecimal oneSum = amountB.multiply(chopfeeB).divide(new BigDecimal("100"),8,RoundingMode.HALF_UP);
		// mi is (1+r)^n, computed in double precision and then carried as a BigDecimal.
		BigDecimal mi = new BigDecimal(String.valueOf(Math.pow((1+yearfee/12/100), term)));
		// With a zero rate, mi equals 1 and the divisor mi−1 would be zero. In that case mon stays
		// zero and the interest-free branches below are used.
		if (mi.compareTo(BigDecimal.ONE) != 0){
			BigDecimal miMinusOne = mi.subtract(BigDecimal.ONE);
			mon = amountB.multiply(yearfeeB).divide(new BigDecimal("12"),8,RoundingMode.HALF_UP)
					.divide(new BigDecimal("100"),8,RoundingMode.HALF_UP).multiply(mi).divide(miMinusOne,8,RoundingMode.HALF_UP);
		}
		//月管理费
		BigDecimal sum = BigDecimal.ZERO;
		if (manegefeeB.compareTo(BigDecimal.ZERO) >= 0){
			sum = amountB.multiply(manegefeeB).divide(new BigDecimal("100"),8,RoundingMode.HALF_UP);
		}
		BigDecimal monthFee;
		// Example with principal 100000, 12 months, yearfee 12 (1% a month), manegefee 0.5 and
		// chopfee 1: mi≈1.126825, mon≈8884.88 and sum=500, so monthFee≈9384.88. totalFee =
		// 12×8884.88−100000 ≈ 6618.55, plus monSum 6000 and oneSum 1000, giving ≈ 13618.55.
		if (mon.compareTo(BigDecimal.ZERO) != 0) {
			monthFee = mon.add(sum);
		}else {
			// Without interest the principal is spread evenly, so 120000 over 12 months gives
			// 10000 plus the monthly fee.
			monthFee = amountB.divide(termB,8,RoundingMode.HALF_UP).add(sum);
		}

		BigDecimal totalFee;
		if (mon.compareTo(BigDecimal.ZERO) != 0){
			totalFee = termB.multiply(mon).subtract(amountB);
			totalFee = totalFee.add(monSum);
			totalFee = totalFee.add(oneSum);
		}else {
			// Without interest the total cost is only the fees.
			totalFee = monSum.add(oneSum);
		}
		return new BigDecimal[]{monthFee,totalFee};
	}
	//内部类。包括了adapter对listview子缓存的对象引用。
	class ViewHolder {
		/**
		 * extend is the claim control, and its click listener is replaced on every bind.
		 */
		TextView title, company, jinE, qiXian, yueGong,zongLiXi, eduFanWei,
				fangDaiShiJian,qiXianFanWei, method, extend;
	}
	//产品认领时使用的监听
	public interface OnListRefreshListener{
		/**
		 * Called once per successful claim, after the item has been removed from the adapter's
		 * list.
		 */
		public void listRefresh();
	}
}
