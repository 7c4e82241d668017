/*
 * Shows the user's orders on four swipeable tabs: to confirm, unpaid, review/refund and all
 * orders. Each tab has its own fragment instance, added to one TabFragmentAdapter with its title.
 * The ViewPager shows those pages, and the TabLayout is linked to it.
 */
package com.evnerel.ownersapp.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.HouseBookPendingOrderFragment;
import com.evnerel.ownersapp.ui.fragment.MyOrderFragment;
import com.evnerel.ownersapp.ui.fragment.MyOrderListFragment;
import com.evnerel.ownersapp.ui.fragment.OrderListFragment2;

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity {

    private MyOrderListFragment toConfirmFragment;
    private HouseBookPendingOrderFragment unpaidFragment;
    private OrderListFragment2 reviewFragment;
    private MyOrderFragment allOrdersFragment;

    private TabFragmentAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_viewpaget_layout); // 设置自定义的布局
        showToolbarTitle("我的订单");

        tabLayout =  findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        toConfirmFragment = new MyOrderListFragment();
        unpaidFragment = new HouseBookPendingOrderFragment();
        reviewFragment = new OrderListFragment2();
        allOrdersFragment = new MyOrderFragment();

        // The order of the addFragment calls sets the page order, and each title is passed along
        // with its fragment.
        pagerAdapter.addFragment(toConfirmFragment, "待确定");
        pagerAdapter.addFragment(unpaidFragment, "待付款");
        pagerAdapter.addFragment(reviewFragment, "审核/退款");
        pagerAdapter.addFragment(allOrdersFragment, "全部订单");
        viewPager.setAdapter(pagerAdapter);
        // The tabs are built from the pager's adapter, so this call must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
