// Stand-in for the outside expandable-row list adapter: wraps a ListAdapter (its data changes are passed
// on); in each row the expandable view starts hidden and the toggle view shows or hides it, one row open
// at a time.
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class SlideExpandableListAdapter extends BaseAdapter {
	private final ListAdapter wrapped;
	private final int toggleButtonId;
	private final int expandableViewId;
	private int openPosition = -1;
	private View openView;

	public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
		this.wrapped = wrapped;
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		final View expandable = row.findViewById(expandableViewId);
		if (position == openPosition) {
			openView = expandable;
		} else if (openView == expandable) {
			openView = null;
		}
		// Rows open and close at once here by switching visibility; the library slides the
		// expandable view open and shut with an animation.
		expandable.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
		row.findViewById(toggleButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (openView != null) {
					openView.setVisibility(View.GONE);
				}
				if (openPosition == position) {
					openPosition = -1;
					openView = null;
				} else {
					openPosition = position;
					openView = expandable;
					expandable.setVisibility(View.VISIBLE);
				}
			}
		});
		return row;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}
}
