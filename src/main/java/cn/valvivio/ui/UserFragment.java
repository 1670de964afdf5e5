/*
 * Shows a customer-management screen with three tabs (system push, manual push and shared
 * customers), each backed by its own child fragment inside a ViewPager that a TabPageIndicator
 * controls. The header back view calls open() on the host, which must be a BossActivity.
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

public class UserFragment extends Fragment implements View.OnClickListener {
    protected ViewPagerAdapter adapter;
    protected ViewPager viewPager;
    protected TabPageIndicator titles;
    private List<String> titleList;
    private List<Fragment> mFragmentList;
    private View mLyBack;

    private TextView mHeadText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The lists are created anew on each onCreateView, so updateUI's additions do not pile up
        // duplicate tabs when the view is rebuilt.
        titleList = new ArrayList<String>();
        mFragmentList = new ArrayList<>();
        View v = inflater.inflate(R.layout.fragment_user, container, false);
        viewPager = v.findViewById(R.id.pager);
        titles = v.findViewById(R.id.titles);
        mHeadText = v.findViewById(R.id.textView2);
        mHeadText.setText("客户管理");
        mLyBack = v.findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        updateUI();
        return v;
    }

    /**
     * Titles and fragments are added in the same order, so title i and fragment i describe the
     * same tab.
     */
    private void updateUI() {
        titleList.add("系统推送");
        titleList.add("人工推送");
        titleList.add("共享客户");
        mFragmentList.add(new UserSystemFragment());
        mFragmentList.add(new UserManualFragment());
        mFragmentList.add(new UserShareFragment());

        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new ViewPagerAdapter(getResources(), getChildFragmentManager(), titleList, mFragmentList);
        viewPager.setAdapter(adapter);
        // The indicator is attached after the adapter is set, because it builds its tabs from the
        // pager's adapter.
        titles.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Casts the host activity, so a host other than BossActivity would throw
            // ClassCastException here.
            case R.id.LyBack:
                ((BossActivity) getActivity()).open();
                break;
            default:
                break;

        }
    }


}
