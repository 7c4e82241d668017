/*
 * Builds a two-tab screen in which a ViewPager fed by TabFragmentAdapter shows ChargeListFragment
 * and then PaymentRecordFragment. The TabLayout mirrors those pages, so swiping and tapping a tab
 * stay in step. The toolbar text button starts PaymentListActivity.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.ChargeListFragment;
import com.evnerel.ownersapp.ui.fragment.PaymentRecordFragment;

/**
 * 在线缴费: the pending property fees and the paid records; the toolbar button opens the utility bills.
 */
public class CheckoutCounterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_viewpaget_layout);
        showToolbarTitle("在线缴费");
        setTextButton(getString(R.string.payment_online), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CheckoutCounterActivity.this, PaymentListActivity.class));
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        // Page order follows the order of the addFragment calls: index 0 is the charge list and
        // index 1 the records.
        adapter.addFragment(new ChargeListFragment(), "缴费");
        adapter.addFragment(new PaymentRecordFragment(), "缴费记录");
        viewPager.setAdapter(adapter);
        // Must run after setAdapter, because the TabLayout builds its tabs from the pager's
        // adapter at this point.
        tabLayout.setupWithViewPager(viewPager);
    }
}
