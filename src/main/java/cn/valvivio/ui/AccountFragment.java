/*
 * Hosts a two-tab pager that pairs an account log page with the account detail page, with a tab
 * indicator bound to the pager. A header back control calls open on BossActivity.
 */
package cn.valvivio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valvivio.pageradapter.ViewPagerAdapter;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends Fragment implements View.OnClickListener {
    private View mLyBack;
    private TextView mHeadText;

    private List<Fragment> mFragmentList;
    protected ViewPagerAdapter adapter;
    private List<String> titleList;

    protected ViewPager viewPager;
    protected TabPageIndicator titles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists are rebuilt on each view creation, so updateUI adds fresh child fragment
        // instances rather than appending to earlier titles.
        titleList = new ArrayList<>();
        mFragmentList = new ArrayList<>();

        View view = inflater.inflate(R.layout.fragment_account, container, false);
        mHeadText = view.findViewById(R.id.textView2);
        mHeadText.setText(R.string.account_fragment_title);
        viewPager = view.findViewById(R.id.pager);
        titles = view.findViewById(R.id.titles);
        mLyBack = view.findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        updateUI();
        return view;
    }

    private void updateUI() {
        titleList.add("账户日志");
        titleList.add("账户详情");
        mFragmentList.add(new AccountLogFragment());
        mFragmentList.add(new AccountDetailFragment());
        // Titles and fragments are matched by index, so tab 0 is the log and tab 1 the detail. The
        // child fragment manager ties the pages to this fragment.
        adapter = new ViewPagerAdapter(getResources(), getChildFragmentManager(), titleList, mFragmentList);
        viewPager.setAdapter(adapter);
        // The indicator reads the pager's adapter, so it is bound only after setAdapter.
        titles.setViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LyBack:
                ((BossActivity) getActivity()).open();
                break;
        }
    }

}
