/*
 * Feeds a list of AccountLogItem rows into an Android list view, where each row shows a pay time
 * passed through Check.convertData, the money value cut to a whole number, and the remaining
 * balance with a 元 suffix. getView inflates the row layout only when no view is offered for reuse,
 * keeps its three TextViews in a ViewHolder stored as the view's tag, and reads them back from the
 * tag when a view is reused.
 */
package cn.valvivio.dean.accountManage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;

import java.util.List;

public class AccountLogAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount and getView read it on each call, so later changes to the
	 * caller's list are seen.
	 */
	private List<AccountLogItem> mList;
	private Activity mActivity;

	public AccountLogAdapter(Activity activity,List<AccountLogItem> list) {
		mActivity = activity;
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
		// Each row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.accoutlog_item_layout, parent,false);

			holder = new ViewHolder();
			holder.remain = convertView.findViewById(R.id.remain);
			holder.date = convertView.findViewById(R.id.date);
			holder.use = convertView.findViewById(R.id.use);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AccountLogItem item = mList.get(position);

		String date = item.getPayTime();
		// An empty pay time skips setText, so a reused view keeps whatever date text it already
		// showed.
		if (!date.equals("")) {
			holder.date.setText(Check.convertData(date));
		}
		
		double use = item.getMoney();
		if (use != Double.NaN) {
			if(use>0){
				holder.use.setTextColor(Color.parseColor("#FF951C"));
				// The int cast drops the fraction toward zero: 12.7 shows as 12 and -3.9 as -3.
				holder.use.setText(String.valueOf((int)use));
			}else{
				holder.use.setTextColor(Color.parseColor("#FF951C"));
				holder.use.setText(String.valueOf((int)use));
			}
			
		}
		
		double remain = item.getRemain();
		if (remain != Double.NaN) {
			// String.valueOf keeps the decimal part, so a remain of 5 shows as 5.0元.
			holder.remain.setText(String.valueOf(remain)+"元");
		}

		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView remain;
		TextView use;

	}

}
