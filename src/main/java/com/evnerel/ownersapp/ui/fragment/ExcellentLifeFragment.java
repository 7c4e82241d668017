/*
 * Shows four tabbed place-search pages, one per category label, in a ViewPager with a TabLayout
 * above it. onCreateView inflates the layout and keeps both widgets in fields. onActivityCreated
 * runs later in the fragment lifecycle, so it can use those fields to build the adapter and link
 * the tabs to the pager.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;

public class ExcellentLifeFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager is used because the pages are nested inside this fragment.
        // Each category string is passed both as the search argument and as the tab title.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager());
        adapter.addFragment(PlaceSearchFragment.newInstance("餐饮"), "餐饮");
        adapter.addFragment(PlaceSearchFragment.newInstance("购物"), "购物");
        adapter.addFragment(PlaceSearchFragment.newInstance("生活"), "生活");
        adapter.addFragment(PlaceSearchFragment.newInstance("医疗"), "医疗");
        viewPager.setAdapter(adapter);
        // Must come after setAdapter, since setupWithViewPager builds the tabs from the adapter's
        // page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tap_viewpaget_layout, container, false);
        initToolbar(view, getString(R.string.main_excellent_life));
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        return view;
    }

}
