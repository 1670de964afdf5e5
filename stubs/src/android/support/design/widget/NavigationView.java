// Stand-in for the design-library NavigationView: a vertical list of the items of the menu named by the
// layout attribute app:menu (one row per item), with an optional header view above them.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Rows are made once here and never follow later getMenu() changes; no icons or checked states
 * show, unlike the library view.
 */
public class NavigationView extends LinearLayout {
	private final Menu mMenu;
	private OnNavigationItemSelectedListener mListener;

	public interface OnNavigationItemSelectedListener {
		boolean onNavigationItemSelected(MenuItem item);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setClickable(true);
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
		mMenu = new PopupMenu(context, this).getMenu();
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if ("menu".equals(attrs.getAttributeName(i))) {
				new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), mMenu);
			}
		}
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mMenu.size(); i++) {
			final MenuItem item = mMenu.getItem(i);
			TextView row = new TextView(context);
			row.setText(item.getTitle());
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The returned boolean is ignored, where the library marks the item
						// checked when it is true.
						mListener.onNavigationItemSelected(item);
					}
				}
			});
			addView(row);
		}
	}

	public Menu getMenu() {
		return mMenu;
	}

	public View inflateHeaderView(int res) {
		View header = LayoutInflater.from(getContext()).inflate(res, this, false);
		addView(header, 0);
		return header;
	}

	public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
		mListener = listener;
	}
}
