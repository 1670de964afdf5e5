package cn.valvivio.pageradapter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages are the given fragments, titled by the matching entry of titles.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragmentList;
	private List<String> titleList;

	public ViewPagerAdapter(Resources res, FragmentManager fm, List<String> titleList,
			List<Fragment> fragmentList) {
		super(fm);
		this.titleList = titleList;
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleList.get(position);
	}
}
