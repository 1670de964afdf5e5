/*
 * Shows two tabs, PointListFragment and EpointListFragment, in a ViewPager with a
 * TabPageIndicator. The launching intent can choose which tab opens first through the TAG extra.
 * The back row acts like the Back key.
 */
package cn.valvivio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.valvivio.pageradapter.ViewPagerAdapter;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EpointHolderActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Callers put POINT or EPOINT under this key to open on the first or second tab.
     */
    public static final String TAG = "tag";
    public static final String POINT = "0";
    public static final String EPOINT = "1";
    private View mLyBack; //返回键

    protected ViewPager viewPager;
    protected TabPageIndicator titles;
    protected ViewPagerAdapter adapter;
    private List<Fragment> mFragmentList;
    private List<String> titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epoint_holder);
        titleList = new ArrayList<>();
        mFragmentList = new ArrayList<>();

        viewPager = findViewById(R.id.pager);
        titles = findViewById(R.id.titles);
        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);

        titleList.add("积分列表");
        titleList.add("经验列表");
        mFragmentList.add(new PointListFragment());
        mFragmentList.add(new EpointListFragment());
        // The titles and fragments are added in matching order, so tab 0 pairs its title with the
        // point list and tab 1 with the experience list.
        adapter = new ViewPagerAdapter(getResources(),getSupportFragmentManager(),
                titleList,mFragmentList);
        viewPager.setAdapter(adapter);
        titles.setViewPager(viewPager);

        String tag = getIntent().getStringExtra(TAG);
        // Tab selection happens only after the adapter is set, since the pager has no pages before
        // that. A missing extra, or any value other than the two constants, leaves the pager on
        // its initial page.
        if (tag != null) {
            switch (tag) {
                case POINT:
                    viewPager.setCurrentItem(0);
                    break;
                case EPOINT:
                    viewPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LyBack:
                onBackPressed();
                break;
        }
    }
}
