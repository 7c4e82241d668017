/*
 * Shows a prepay tab and an order-record tab over a ViewPager. It keeps direct references to both
 * fragments so it can forward activity results to the visible one and reload prepay info. It
 * registers on the default EventBus for ParkingPayEvent, which ParkingToPayActivity posts from
 * onDestroy after a successful payment, and it unregisters in onDestroy.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.ParkingPayEvent;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.ParkingPayFragment;
import com.evnerel.ownersapp.ui.fragment.ParkingPayRecordFragment2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 停车月保预缴
 */
public class ParkingPayActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ParkingPayFragment prePayFragment;
    private ParkingPayRecordFragment2 recordFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(tabLayout.getSelectedTabPosition() == 0){
            prePayFragment.onActivityResult(requestCode, resultCode, data);
        }else if(tabLayout.getSelectedTabPosition() == 1){
            recordFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.tap_viewpaget_layout);
        showToolbarTitle("停车月保预缴");
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        prePayFragment = new ParkingPayFragment();
        recordFragment = new ParkingPayRecordFragment2();
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(prePayFragment, "预缴");
        adapter.addFragment(recordFragment, "订单");
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ParkingPayEvent event) {
        Log.i("JsonPostRequest", "ParkingPayEvent event");
        if (event != null && viewPager != null) {
            viewPager.setCurrentItem(1);
            if (prePayFragment != null)
                prePayFragment.loadPrePayInfo("");
        }
    }
}
