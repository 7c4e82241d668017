/*
 * Hosts two fragment tabs, repair list first and feedback query second, in a ViewPager linked to a
 * fixed-mode TabLayout. setupWithViewPager takes the tab titles from the titles given to the
 * adapter.
 */
package com.evnerel.ownersapp.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.FeedbackQueryFragment;
import com.evnerel.ownersapp.ui.fragment.RepairListFragment;

public class ServiceTrackingActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_viewpaget_layout);
        showToolbarTitle(getString(R.string.service_tracking));
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        // Fragments are added in display order, so the first addFragment call becomes the first
        // tab.
        adapter.addFragment(new RepairListFragment(), getString(R.string.repair_online));
        adapter.addFragment(new FeedbackQueryFragment(), getString(R.string.feedback));
        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }
}
