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
 * Shows one company's full name per row. The activity may be null (the caller passes getActivity()
 * from a response), so rows are inflated from the parent's context.
 */
public class CompanyAdapter extends BaseAdapter {
	private List<Company> mList;

	public CompanyAdapter(Activity activity, List<Company> list) {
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
		// Every row reports id 0, so nothing may rely on stable item ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated from the parent's context and never from the activity, which may
			// be null.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_item_layout, parent, false);
			holder = new ViewHolder();
			holder.name = convertView.findViewById(R.id.tvCompanyName);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the ViewHolder set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(position).getFullname());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
