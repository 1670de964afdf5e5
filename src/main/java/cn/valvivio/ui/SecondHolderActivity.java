/*
 * Hosts three fragment tabs in a ViewPager with a TabPageIndicator on top. Titles and fragments go
 * into two parallel lists in the same order, so each title labels the fragment at the same index,
 * and ViewPagerAdapter receives both lists. The back view finishes the activity, and the publish
 * view opens ResellActivity.
 */
package cn.valvivio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.valvivio.pageradapter.ViewPagerAdapter;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SecondHolderActivity extends AppCompatActivity implements View.OnClickListener {

    protected ViewPagerAdapter adapter;


    private List<String> titleList;//页卡标题集合

    private TextView mtvPublishSell;//我要发布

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_holder);
        titleList = new ArrayList<String>();
        mFragmentList = new ArrayList<Fragment>();
        viewPager = findViewById(R.id.pager);
        titles = findViewById(R.id.titles);
        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        mtvPublishSell = findViewById(R.id.tvPublishSell);
        mtvPublishSell.setOnClickListener(this);
        // Titles and fragments must be added in matching order, because the adapter pairs them by
        // index.
        titleList.add("甩单市场");
        titleList.add("我的甩单");
        titleList.add("订单管理");
        mFragmentList.add(new SecondaryMarketFragment());
        mFragmentList.add(new SecondaryMyFragment());
        mFragmentList.add(new OrderManageFragment());

        // The activity's support fragment manager owns the tab fragments here.
        adapter = new ViewPagerAdapter(getResources(), getSupportFragmentManager(), titleList, mFragmentList);
        viewPager.setAdapter(adapter);
        // Binding must come after setAdapter, because the indicator builds its tabs from the
        // pager's adapter.
        titles.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LyBack:
                finish();
                break;
            case R.id.tvPublishSell:
                startActivity(new Intent(SecondHolderActivity.this, ResellActivity.class));
                break;
            default:
                break;
        }
    }
}
