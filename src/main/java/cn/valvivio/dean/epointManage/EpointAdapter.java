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
 * Shows one EpointItem per row in point_item_layout. The caller's list is kept by reference.
 */
public class EpointAdapter extends BaseAdapter {
	private List<EpointItem> mList;

	public EpointAdapter(Activity activity, List<EpointItem> list) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_item_layout, parent, false);
			holder = new ViewHolder();
			holder.item = (TextView) convertView.findViewById(R.id.tvItem);
			holder.function = (TextView) convertView.findViewById(R.id.tvFunction);
			holder.time = (TextView) convertView.findViewById(R.id.tvTime);
			holder.score = (TextView) convertView.findViewById(R.id.tvScore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EpointItem item = mList.get(position);
		holder.item.setText(item.getItem());
		holder.function.setText(item.getFunction());
		holder.time.setText(item.getTime());
		// -1 means the score was missing from the reply.
		int score = item.getScore();
		holder.score.setText(score == -1 ? "" : score > 0 ? "+" + score : String.valueOf(score));
		return convertView;
	}

	class ViewHolder {
		TextView item;
		TextView function;
		TextView time;
		TextView score;
	}
}
