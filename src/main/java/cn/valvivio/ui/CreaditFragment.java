/*
 * Shows two tabbed client lists, ExclusiveFragment and ShareFragment, in a ViewPager backed by
 * this fragment's child FragmentManager, under a header label for the chosen city. Tapping the
 * label opens CityDialogFragment with this fragment as its listener. onDialogPass stores the city
 * name and id in preferences, zeroes BossActivity.exclusiveTime and shareTime, and asks both child
 * lists to refresh. mActivity is set in onCreateView and cleared in onDetach, so a callback
 * arriving after detach skips the preference writes.
 */
package cn.valvivio.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valvivio.pageradapter.CreaditFragmentAdapter;
import cn.valvivio.ui.dialog.CityDialogFragment;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.OnSingleClickListener;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CreaditFragment extends Fragment implements View.OnClickListener, CityDialogFragment.OnDialogPassListener {

    private View mLyBack;
    private TextView mHeadText;
    private TextView mtvCity;
    protected ViewPager viewPager;
    protected TabPageIndicator titles;
    protected CreaditFragmentAdapter adapter;
    private List<Fragment> mFragmentList;
    private List<String> titleList;

    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_creadit, container, false);

        viewPager = v.findViewById(R.id.pager);
        titles = v.findViewById(R.id.titles);
        Log.e("CreaditFragment", "OnCreateView");
        mActivity = getActivity();
        // The lists and the adapter live as long as the fragment instance, so a later onCreateView
        // binds the new ViewPager to the existing adapter instead of creating new child fragments.
        // Index 0 is the exclusive list and index 1 the shared list, and onDialogPass relies on
        // that order.
        if (mFragmentList == null) {
            titleList = new ArrayList<String>();
            mFragmentList = new ArrayList<Fragment>();
            titleList.add("独享客户");
            titleList.add("共享客户");
            mFragmentList.add(new ExclusiveFragment());
            mFragmentList.add(new ShareFragment());
            adapter = new CreaditFragmentAdapter(
                    getChildFragmentManager(),
                    titleList, mFragmentList);
        }
        viewPager.setAdapter(adapter);
        titles.setViewPager(viewPager);

        mLyBack = v.findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);

        mtvCity = v.findViewById(R.id.tvCity);
        // When the stored name is empty, the label keeps its layout text; otherwise the name is
        // shown in full, without the four-character cut that setCity applies.
        String city = KeepSession.getPreferences(mActivity, "city_name");
        if (!"".equals(city)) {
            mtvCity.setText(city);
        }

        mtvCity.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void singleClick(View v) {
                FragmentManager fm = getChildFragmentManager();
                // Because the dialog is shown through the child FragmentManager with this fragment
                // as listener, it reports its choice back through onDialogPass.
                CityDialogFragment.newInstance(CreaditFragment.this).show(fm, "");
            }
        });

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LyBack:

                ((BossActivity) getActivity()).open();
                break;
        }
    }


    @Override
    public void onDialogPass(String text, int id) {
        Log.e("city回调", text);
        setCity(text);
        if (mActivity != null) {
            KeepSession.savePreferences(mActivity, "city_name", text);
            KeepSession.savePreferences(mActivity, "city_id", String.valueOf(id));
        }

        // Both static BossActivity fields are reset to 0 on every city change, before the two
        // lists are refreshed.
        BossActivity.exclusiveTime = 0;
        BossActivity.shareTime = 0;
        if(adapter != null){
            // Each child is looked up by the tag the adapter reports for its position and cast by
            // that position, so the tab order set in onCreateView must stay ExclusiveFragment,
            // then ShareFragment.
            ExclusiveFragment ex = (ExclusiveFragment)getChildFragmentManager()
                    .findFragmentByTag(adapter.getFragmentTag(0));
            ex.outCallRefresh();
            ShareFragment sh = (ShareFragment)getChildFragmentManager()
                    .findFragmentByTag(adapter.getFragmentTag(1));
            sh.outCallRefresh();
        }

    }

    /**
     * Shows at most four characters: a six-character name shows only its first four, while a
     * three-character name is shown whole.
     */
    public void setCity(String city){
        if (city.length()>4){
            mtvCity.setText(city.substring(0,4));
        }else{
            mtvCity.setText(city);
        }

    }

    /**
     * This and the lifecycle overrides below only log the callback name and pass through to the
     * superclass; onDetach also clears mActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("CreaditFragment", "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.e("CreaditFragment", "onDestroy");

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mActivity = null;
        Log.e("CreaditFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        Log.e("CreaditFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("CreaditFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("CreaditFragment", "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("CreaditFragment", "onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("CreaditFragment", "onStart");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("CreaditFragment", "onAttach");
    }
}
