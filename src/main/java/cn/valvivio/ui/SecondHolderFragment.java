/*
 * Embeds the same three-tab pager inside a host screen as a fragment. onCreateView inflates the
 * layout and binds the pager, indicator and back view, then updateUI fills the title and fragment
 * lists in matching order and attaches the adapter. The back view asks the host activity to
 * open(), so the host must be a BossActivity.
 */
package cn.valvivio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valvivio.pageradapter.ViewPagerAdapter;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SecondHolderFragment extends Fragment implements View.OnClickListener {

    protected ViewPagerAdapter adapter;

    private List<String> titleList;//页卡标题集合

    private List<Fragment> mFragmentList;

    private View mLyBack;//返回按钮

    /**
     * {@link ViewPager}
     */
    protected ViewPager viewPager;
    /**
     * {@link TabPageIndicator}，用於显示标题
     */
    protected TabPageIndicator titles;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists are recreated on each onCreateView, so when the view is rebuilt, updateUI does
        // not append a second set of tabs to old lists.
        titleList = new ArrayList<String>();
        mFragmentList = new ArrayList<Fragment>();
        View v = inflater.inflate(R.layout.fragment_two_hand_holder, container, false);
        viewPager = v.findViewById(R.id.pager);
        titles = v.findViewById(R.id.titles);
        mLyBack = v.findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        updateUI();
        return v;
    }

    /**
     * 执行动态加载
     */
    private void updateUI() {
        titleList.add("甩单市场");
        titleList.add("我的甩单");
        titleList.add("订单管理");
        mFragmentList.add(new SecondaryMarketFragment());
        mFragmentList.add(new SecondaryMyFragment());
        mFragmentList.add(new OrderManageFragment());

        // getChildFragmentManager nests the tab fragments inside this fragment rather than in the
        // host activity.
        adapter = new ViewPagerAdapter(getResources(), getChildFragmentManager(), titleList, mFragmentList);
        viewPager.setAdapter(adapter);
        titles.setViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast throws ClassCastException if this fragment is placed in any activity other
            // than BossActivity.
            case R.id.LyBack:
                ((BossActivity)getActivity()).open();
                break;
            default:
                break;
        }
    }
}
