// Stand-in for the support-library PagerAdapter: supplies the pages of a ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
	public abstract int getCount();

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract boolean isViewFromObject(View view, Object object);

	public void finishUpdate(ViewGroup container) {
	}

	public CharSequence getPageTitle(int position) {
		return null;
	}
}
