package cn.valvivio.pageradapter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages are the given fragments, titled by the matching entry of titles, as in CreaditFragmentAdapter.
 */
public class ViewPagerAdapter extends CreaditFragmentAdapter {

	public ViewPagerAdapter(Resources res, FragmentManager fm, List<String> titleList,
			List<Fragment> fragmentList) {
		// Paging and titles come wholly from CreaditFragmentAdapter.
		super(fm, titleList, fragmentList);
	}
}
