/*
 * Binds account detail entries to a ListView. Each row shows a remark, the payment time cut to its
 * date by Check.convertData, the amount in a fixed orange, and the order number. Rows are recycled
 * through a holder stored in the view tag.
 */
package cn.valvivio.dean.accountManage;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;

import java.util.List;

/**
 * Shows one AccountDetailItem per row. The caller's list is kept by reference.
 */
public class AccountDetailAdapter extends BaseAdapter {
	private List<AccountDetailItem> mList;

	public AccountDetailAdapter(Activity activity, List<AccountDetailItem> list) {
		mList = list;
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
		// All rows report id 0; identify a row by its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.accountdetail_item_layout, parent, false);
			holder = new ViewHolder();
			holder.remark = convertView.findViewById(R.id.remark);
			holder.date = convertView.findViewById(R.id.date);
			holder.money = convertView.findViewById(R.id.money);
			holder.orderNo = convertView.findViewById(R.id.orderNo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountDetailItem item = mList.get(position);
		holder.remark.setText(item.getRemark());
		holder.date.setText(Check.convertData(item.getPaytime()));
		double money = item.getMoney();
		// The colour is set on every bind, not only at inflation, so a recycled row always carries
		// it.
		holder.money.setTextColor(Color.parseColor("#FF951C"));
		// A NaN amount shows as blank rather than "NaN". Any other value uses Double's default
		// text, e.g. 12.5 gives "12.5" and 100 gives "100.0".
		holder.money.setText(Double.isNaN(money) ? "" : String.valueOf(money));
		holder.orderNo.setText(item.getOrderNo());
		return convertView;
	}

	class ViewHolder {
		TextView remark;
		TextView date;
		TextView money;
		TextView orderNo;
	}
}
