/*
 * Binds a list of bank cards to a ListView, one inflated row per card. Rows are recycled through a
 * holder kept in each row's tag.
 */
package cn.valvivio.dean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valvivio.ui.R;

import java.util.List;

/**
 * Shows one bank card per row (owner and card number). The caller's list is kept by reference.
 */
public class BankCardAdapter extends BaseAdapter {
	private List<BankCardItem> mList;

	public BankCardAdapter(Activity activity, List<BankCardItem> list) {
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
		// Every row reports id 0, so list callbacks cannot tell rows apart by id; use the position
		// instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, inflate one and cache its two TextViews in the tag; otherwise
		// reuse the cached holder and skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bankcard_item_layout, parent, false);
			holder = new ViewHolder();
			holder.owner = convertView.findViewById(R.id.tvOwner);
			holder.cardNum = convertView.findViewById(R.id.tvCardNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankCardItem item = mList.get(position);
		holder.owner.setText(item.getOwner());
		holder.cardNum.setText(item.getCardNum());
		return convertView;
	}

	class ViewHolder {
		TextView owner;
		TextView cardNum;
	}
}
