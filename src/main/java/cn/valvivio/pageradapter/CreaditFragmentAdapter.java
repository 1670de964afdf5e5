/*
 * Feeds a ViewPager from a caller-supplied list of fragments and a parallel list of titles. The
 * page count comes from the fragment list alone, so the title list must hold at least as many
 * entries or getPageTitle fails for the extra positions.
 */
package cn.valvivio.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import cn.valvivio.ui.R;

import java.util.List;

public class CreaditFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragmentList;
	private FragmentManager fm;
	private List<String> titleList;

	public CreaditFragmentAdapter(FragmentManager fm, List<String> titleList,
			List<Fragment> fragmentList) {
		super(fm);
		this.fm =fm;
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
		Log.e("title数量", String.valueOf(titleList.size()));
		return titleList.get(position);
	}
	
	 /**
	  * Rebuilds the tag FragmentPagerAdapter gives each page fragment it adds, which lets callers
	  * look up a page with findFragmentByTag; it matches only when the pager's view id is
	  * R.id.pager.
	  */
	 public String getFragmentTag(int pos){
	       return "android:switcher:"+R.id.pager+":"+pos;
	    }

}
