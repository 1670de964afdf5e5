// Stand-in for the support-library ViewPager: pages (current ± 1) are created when the adapter or the
// current item is set and stay added; only the view of the current page is visible. No swiping.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages outside current ± 1 stay added, pages of a replaced adapter are not destroyed, and hidden
 * pages are GONE rather than scrolled aside, unlike the library pager.
 */
public class ViewPager extends ViewGroup {
	private PagerAdapter mAdapter;
	private int mCurItem;
	private final SparseArray<Object> mItems = new SparseArray<Object>();
	private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();

	public interface OnPageChangeListener {
		/**
		 * Only onPageSelected exists here; the library listener also has onPageScrolled and
		 * onPageScrollStateChanged.
		 */
		void onPageSelected(int position);
	}

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
		mItems.clear();
		mCurItem = 0;
		populate();
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		if (item == mCurItem) {
			return;
		}
		mCurItem = item;
		populate();
		for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
			l.onPageSelected(item);
		}
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		mListeners.add(listener);
	}

	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		mListeners.remove(listener);
	}

	private void populate() {
		if (mAdapter == null) {
			return;
		}
		int last = Math.min(mCurItem + 1, mAdapter.getCount() - 1);
		for (int i = Math.max(0, mCurItem - 1); i <= last; i++) {
			if (mItems.get(i) == null) {
				mItems.put(i, mAdapter.instantiateItem(this, i));
			}
		}
		mAdapter.finishUpdate(this);
		showCurrent();
	}

	private void showCurrent() {
		Object current = mItems.get(mCurItem);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(current != null && mAdapter.isViewFromObject(child, current) ? VISIBLE : GONE);
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (mAdapter != null) {
			showCurrent();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}
}
