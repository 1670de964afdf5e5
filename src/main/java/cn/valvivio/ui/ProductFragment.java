/*
 * Shows a header with a back control above a tab strip and a ViewPager holding two child
 * fragments: already-published products and promoted products. Titles and fragments are matched by
 * position in their lists. The back control calls open on the hosting BossActivity.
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

public class ProductFragment extends Fragment implements View.OnClickListener{

    protected ViewPagerAdapter adapter;
    protected TabPageIndicator  titles;
    protected ViewPager  viewPager;
    private List<String> titleList;
    private List<Fragment> mFragmentList;
    private TextView mHeadText;
    private View mLyBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists are rebuilt on every view creation, so updateUI does not add a second pair of
        // tabs when the view is re-created.
        titleList=new ArrayList<>();
        mFragmentList=new ArrayList<>();
        View v = inflater.inflate(R.layout.fragment_product, container, false);
        viewPager= v.findViewById(R.id.pager);
        titles= v.findViewById(R.id.titles);
        mHeadText = v.findViewById(R.id.textView2);
        mHeadText.setText("我的产品");
        mLyBack = v.findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        updateUI();
        return v;
    }

    private void updateUI(){
        titleList.add("已发产品");
        titleList.add("推广产品");
        mFragmentList.add(new ProductExistFragment());
        mFragmentList.add(new ProductExtendFragment());
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        adapter=new ViewPagerAdapter(getResources(),getChildFragmentManager(),titleList,mFragmentList);
        viewPager.setAdapter(adapter);
        // The indicator is bound after the adapter is set, so it reads the page titles from that
        // adapter.
        titles.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Only LyBack is handled. The cast requires the host activity to be a BossActivity.
        switch (v.getId()){
            case R.id.LyBack:
                ((BossActivity)getActivity()).open();
                break;
        }
    }
}
