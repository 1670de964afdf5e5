/*
 * Adapts a list of e-point entries to a ListView and hands each row to PointAdapter.row. Both
 * point lists therefore share one layout, one holder and one score format.
 */
package cn.valvivio.dean.epointManage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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
		EpointItem item = mList.get(position);
		// row casts a recycled view's tag to PointAdapter's holder. That cast holds because every
		// row of this list is built by row.
		return PointAdapter.row(convertView, parent, item.getItem(), item.getFunction(), item.getTime(), item.getScore());
	}
}
