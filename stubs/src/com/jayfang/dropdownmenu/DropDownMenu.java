// Stand-in for the outside drop-down filter menu: a bar of column titles; a tap on a column opens its
// list below the bar (pushing what follows down), picking a row closes it, shows the row as the column
// title and tells the listener. The bar is built by setmMenuItems, which the app calls after the others.
package com.jayfang.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class DropDownMenu extends LinearLayout {
	private int mMenuCount, mShowCount = 5, mMenuTitleTextSize = 15, mMenuListTextSize = 15, mArrowMarginTitle;
	private int mMenuTitleTextColor = Color.BLACK, mMenuListTextColor = Color.BLACK, mMenuBackColor = Color.WHITE,
			mMenuPressedBackColor = Color.WHITE, mMenuPressedTitleTextColor = Color.BLACK, mMenuListBackColor = Color.WHITE;
	private int mCheckIcon, mUpArrow, mDownArrow, mMenuListSelectorRes;
	private boolean showCheck, showDivider;
	private String[] defaultMenuTitle;
	private List<String[]> mMenuItems;
	private OnMenuSelectedListener listener;
	private final LinearLayout bar;
	private final ListView list;
	private final int rowHeight;
	private TextView[] titles = new TextView[0];
	private int[] checked;
	private int openColumn = -1;

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		rowHeight = (int) (44 * getResources().getDisplayMetrics().density);
		bar = new LinearLayout(context);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		list = new ListView(context);
		list.setDivider(new ColorDrawable(Color.LTGRAY));
		list.setDividerHeight(1);
		list.setVisibility(GONE);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int column = openColumn;
				checked[column] = position;
				titles[column].setText(mMenuItems.get(column)[position]);
				close();
				if (listener != null) {
					listener.onSelected(list, position, column);
				}
			}
		});
	}

	private void build() {
		bar.removeAllViews();
		titles = new TextView[mMenuCount];
		checked = new int[mMenuCount];
		Arrays.fill(checked, -1);
		int pad = rowHeight / 4;
		for (int c = 0; c < mMenuCount; c++) {
			if (c > 0 && showDivider) {
				View divider = new View(getContext());
				divider.setBackgroundColor(Color.LTGRAY);
				bar.addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
			}
			final int column = c;
			TextView title = new TextView(getContext());
			title.setText(defaultMenuTitle != null && c < defaultMenuTitle.length ? defaultMenuTitle[c] : mMenuItems.get(c)[0]);
			title.setTextSize(mMenuTitleTextSize);
			title.setGravity(Gravity.CENTER);
			title.setPadding(pad, pad, pad, pad);
			title.setCompoundDrawablePadding(mArrowMarginTitle);
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (openColumn == column) {
						close();
					} else {
						open(column);
					}
				}
			});
			titles[c] = title;
			bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		close();
	}

	private void open(final int column) {
		openColumn = column;
		paintTitles();
		final String[] rows = mMenuItems.get(column);
		list.setAdapter(new ArrayAdapter<String>(getContext(), 0, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = convertView != null ? (TextView) convertView : new TextView(getContext());
				row.setText(rows[position]);
				row.setTextSize(mMenuListTextSize);
				row.setTextColor(mMenuListTextColor);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(rowHeight / 3, 0, rowHeight / 3, 0);
				row.setHeight(rowHeight);
				if (mMenuListSelectorRes != 0) {
					row.setBackgroundResource(mMenuListSelectorRes);
				}
				row.setCompoundDrawablesWithIntrinsicBounds(0, 0, showCheck && checked[column] == position ? mCheckIcon : 0, 0);
				return row;
			}
		});
		list.setBackgroundColor(mMenuListBackColor);
		int shown = Math.min(rows.length, mShowCount);
		list.getLayoutParams().height = shown * rowHeight + Math.max(shown - 1, 0);
		list.setVisibility(VISIBLE);
		list.requestLayout();
	}

	private void close() {
		openColumn = -1;
		list.setVisibility(GONE);
		paintTitles();
	}

	private void paintTitles() {
		bar.setBackgroundColor(mMenuBackColor);
		for (int c = 0; c < titles.length; c++) {
			boolean open = c == openColumn;
			titles[c].setTextColor(open ? mMenuPressedTitleTextColor : mMenuTitleTextColor);
			titles[c].setBackgroundColor(open ? mMenuPressedBackColor : mMenuBackColor);
			titles[c].setCompoundDrawablesWithIntrinsicBounds(0, 0, open ? mUpArrow : mDownArrow, 0);
		}
	}

	public void setmMenuItems(List<String[]> mMenuItems) {
		this.mMenuItems = mMenuItems;
		build();
	}

	public void setmMenuCount(int mMenuCount) {
		this.mMenuCount = mMenuCount;
	}

	public void setmShowCount(int mShowCount) {
		this.mShowCount = mShowCount;
	}

	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	public void setmMenuTitleTextSize(int mMenuTitleTextSize) {
		this.mMenuTitleTextSize = mMenuTitleTextSize;
	}

	public void setmMenuTitleTextColor(int mMenuTitleTextColor) {
		this.mMenuTitleTextColor = mMenuTitleTextColor;
	}

	public void setmMenuListTextSize(int mMenuListTextSize) {
		this.mMenuListTextSize = mMenuListTextSize;
	}

	public void setmMenuListTextColor(int mMenuListTextColor) {
		this.mMenuListTextColor = mMenuListTextColor;
	}

	public void setmMenuBackColor(int mMenuBackColor) {
		this.mMenuBackColor = mMenuBackColor;
	}

	public void setmMenuPressedBackColor(int mMenuPressedBackColor) {
		this.mMenuPressedBackColor = mMenuPressedBackColor;
	}

	public void setmMenuPressedTitleTextColor(int mMenuPressedTitleTextColor) {
		this.mMenuPressedTitleTextColor = mMenuPressedTitleTextColor;
	}

	public void setmCheckIcon(int mCheckIcon) {
		this.mCheckIcon = mCheckIcon;
	}

	public void setmUpArrow(int mUpArrow) {
		this.mUpArrow = mUpArrow;
	}

	public void setmDownArrow(int mDownArrow) {
		this.mDownArrow = mDownArrow;
	}

	public void setDefaultMenuTitle(String[] defaultMenuTitle) {
		this.defaultMenuTitle = defaultMenuTitle;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public void setmMenuListBackColor(int mMenuListBackColor) {
		this.mMenuListBackColor = mMenuListBackColor;
	}

	public void setmMenuListSelectorRes(int mMenuListSelectorRes) {
		this.mMenuListSelectorRes = mMenuListSelectorRes;
	}

	public void setmArrowMarginTitle(int mArrowMarginTitle) {
		this.mArrowMarginTitle = mArrowMarginTitle;
	}

	public void setMenuSelectedListener(OnMenuSelectedListener listener) {
		this.listener = listener;
	}

	public void setIsDebug(boolean isDebug) {
	}
}
