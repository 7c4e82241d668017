/*
 * Hosts two tab pages in a ViewPager, one for placing a report order and one for the list of
 * report records. The activity stays registered on the default EventBus from onCreate to
 * onDestroy. A ReportRecordData event switches to the record page and refreshes it, and activity
 * results are passed to the fragment of whichever tab is selected.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.ReportRecordData;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.ReportOrderFragment;
import com.evnerel.ownersapp.ui.fragment.ValueAddedLogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 报事报修界面
 */
public class OnlineReportActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ReportOrderFragment orderFragment;
    private ValueAddedLogFragment recordFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the selected tab's fragment; positions 0 and 1 follow the addFragment
        // order in onCreate.
        if(tabLayout.getSelectedTabPosition() == 0){
            orderFragment.onActivityResult(requestCode, resultCode, data);
        }else if(tabLayout.getSelectedTabPosition() == 1){
            recordFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.tap_viewpaget_layout);
        showToolbarTitle("报事报修");
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        viewPager = (ViewPager)findViewById(R.id.viewpager);

        orderFragment = new ReportOrderFragment();
        recordFragment = ValueAddedLogFragment.newInstance(1);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        // The order of these calls sets the page positions, which onActivityResult and the event
        // handler depend on.
        adapter.addFragment(orderFragment, "报事下单");
        adapter.addFragment(recordFragment, "报事记录");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ReportRecordData data){
        Log.i("JsonPostRequest", "ReportRecordData event");
        // A null event, or one that arrives before the pager exists, is ignored. Otherwise page 1,
        // the record list, is shown and reloaded.
        if(data != null){
            if(viewPager != null){
                viewPager.setCurrentItem(1);
                if(recordFragment != null){
                    recordFragment.onRefresh();
                }
            }
        }
    }

}
