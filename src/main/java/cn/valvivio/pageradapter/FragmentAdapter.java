/*
 * Supplies the five fixed tab pages of the main pager, creating a new fragment for each position.
 * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
 * position yet, so each page is normally built once and then reused.
 */
package cn.valvivio.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.valvivio.ui.AccountFragment;
import cn.valvivio.ui.CreaditFragment;
import cn.valvivio.ui.MeFragment;
import cn.valvivio.ui.ProductFragment;
import cn.valvivio.ui.UserFragment;

public class FragmentAdapter extends FragmentPagerAdapter {
	  /** 
     * 界面支持Tab翻页数.
     */  
	public static final int TAB_COUNT = 5;  
 public FragmentAdapter(FragmentManager fm){
	 super(fm);
 }
@Override
public Fragment getItem(int position) {
	// Positions outside 0 to 4 fall through the switch and return null; getCount returning
	// TAB_COUNT keeps the pager within that range, so adding a tab means adding both a case and to
	// the count.
	Fragment fragment = null; 
	switch (position) {  
    case 0:  
        fragment = new CreaditFragment();  
        break;  
    case 1:  
        fragment = new UserFragment();  
        break;  
    case 2:  
        fragment = new ProductFragment();  
        break;  
    case 3:  
        fragment = new AccountFragment();  
        break;
    case 4:  
        fragment = new MeFragment();  
        break;
    }    
	return fragment;
}
@Override
public int getCount() {
	return TAB_COUNT;
}

}
