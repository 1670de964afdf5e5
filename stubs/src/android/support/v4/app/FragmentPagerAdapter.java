// Stand-in for the support-library FragmentPagerAdapter: each page is a fragment added to the pager's container and kept added.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are never detached or destroyed, and no primary item, menu visibility or user-visible hint
 * is set, unlike the library adapter.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager mManager;
	private FragmentTransaction mTransaction;

	public FragmentPagerAdapter(FragmentManager fm) {
		mManager = fm;
	}

	public abstract Fragment getItem(int position);

	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String tag = "android:switcher:" + container.getId() + ":" + getItemId(position);
		Fragment fragment = mManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = getItem(position);
			if (mTransaction == null) {
				mTransaction = mManager.beginTransaction();
			}
			mTransaction.add(container.getId(), fragment, tag);
		}
		return fragment;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mTransaction != null) {
			mTransaction.mTransaction.commitNowAllowingStateLoss();
			mTransaction = null;
		}
	}
}
