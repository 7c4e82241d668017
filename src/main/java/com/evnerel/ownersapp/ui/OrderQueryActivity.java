/*
 * Hosts two order lists in fixed tabs over a ViewPager, each an OrderListFragment created with a
 * different integer argument; setupWithViewPager names the tabs from the adapter's titles.
 */
package com.evnerel.ownersapp.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.OrderListFragment;

/**
 * 订单查询
 */
public class OrderQueryActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_viewpaget_layout);
        showToolbarTitle("订单查询");
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        // The tabs follow the order of the addFragment calls, so argument 1 goes to the first tab
        // and 2 to the second.
        adapter.addFragment(OrderListFragment.newInstance(1), "商品订单");
        adapter.addFragment(OrderListFragment.newInstance(2), "外卖订单");
        viewPager.setAdapter(adapter);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }
}
