/*
 * Adapts a list of point entries to a ListView. The static row method does the inflating, holder
 * caching and text binding, and EpointAdapter calls it too. The score is shown with its sign: 5
 * shows "+5", 0 shows "0", -3 shows "-3", and -1 shows blank.
 */
package cn.valvivio.dean.epointManage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valvivio.ui.R;

import java.util.List;

/**
 * Shows one PointItem per row in point_item_layout. The caller's list is kept by reference.
 */
public class PointAdapter extends BaseAdapter {
	private List<PointItem> mList;

	public PointAdapter(Activity activity, List<PointItem> list) {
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
		// Ids are always 0, so callers must use the position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointItem item = mList.get(position);
		return row(convertView, parent, item.getItem(), item.getFunction(), item.getTime(), item.getScore());
	}

	/** Fills a point_item_layout row; EpointAdapter shares it. */
	static View row(View convertView, ViewGroup parent, String itemText, String function, String time, int score) {
		ViewHolder holder;
		// A null convertView triggers inflation and a new holder saved in the tag. A recycled view
		// reuses its holder, so row must only be given views it created itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_item_layout, parent, false);
			holder = new ViewHolder();
			holder.item = convertView.findViewById(R.id.tvItem);
			holder.function = convertView.findViewById(R.id.tvFunction);
			holder.time = convertView.findViewById(R.id.tvTime);
			holder.score = convertView.findViewById(R.id.tvScore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item.setText(itemText);
		holder.function.setText(function);
		holder.time.setText(time);
		// -1 means the score was missing from the reply.
		holder.score.setText(score == -1 ? "" : score > 0 ? "+" + score : String.valueOf(score));
		return convertView;
	}

	/**
	 * It is static so that the static row method can create it without an adapter instance.
	 */
	static class ViewHolder {
		TextView item;
		TextView function;
		TextView time;
		TextView score;
	}
}
