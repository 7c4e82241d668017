/*
 * Shows the same two tabs as the bill record screen, with the same result forwarding, but both
 * fragments are set up with setInvoiced(1) and the toolbar has no extra button. Property fees are
 * tab 0 and parking fees tab 1, in the order they are added to the adapter.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.ParkingPayRecordFragment;
import com.evnerel.ownersapp.ui.fragment.PaidRecordFragment;

public class BillingHistoryActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PaidRecordFragment propertyFeeFragment;
    private ParkingPayRecordFragment parkingFeeFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handed to one fragment only, chosen by the selected tab; tab 1 is the
        // parking fragment.
        if(tabLayout.getSelectedTabPosition() == 0){
            propertyFeeFragment.onActivityResult(requestCode, resultCode, data);
        }else if(tabLayout.getSelectedTabPosition() == 1){
            parkingFeeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_viewpaget_layout);
        showToolbarTitle("开票历史");
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        propertyFeeFragment = new PaidRecordFragment();
        parkingFeeFragment = new ParkingPayRecordFragment();
        // 1 here versus 0 in the bill record screen.
        propertyFeeFragment.setInvoiced(1);
        parkingFeeFragment.setInvoiced(1);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(propertyFeeFragment, "物业缴费");
        adapter.addFragment(parkingFeeFragment, "停车缴费");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
