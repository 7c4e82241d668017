/*
 * Shows a two-tab screen of life-payment bills, with an unpaid list and a history list, each
 * backed by a LifePaymentListFragment. It sends the bills chosen for payment to
 * LifePaymentPayActivity. The selection travels through the static selectedBills field, which this
 * activity reads but never assigns. A RESULT_OK return from the pay screen, matched by
 * payRequestCode, makes both lists reload.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.LifePaymentData;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.LifePaymentListFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 生活缴费查询
 */

public class LifePaymentQueryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static list that the pay click reads as the bills to pay; this activity never sets it, so
     * whatever fills it decides what gets paid.
     */
    public static List<LifePaymentData> selectedBills;
    /**
     * Request code shared by startActivityForResult and onActivityResult, so only the pay screen's
     * result triggers a refresh.
     */
    public static int payRequestCode = 10123;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button payButton;
    private LifePaymentListFragment unpaidFragment;
    private LifePaymentListFragment historyFragment;


    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        payButton = (Button) findViewById(R.id.pay_btn);
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());

        // Argument 0 and 1 choose which list each fragment loads. Both are kept in fields so
        // onActivityResult can refresh them later.
        unpaidFragment = LifePaymentListFragment.newInstance(0);
        historyFragment = LifePaymentListFragment.newInstance(1);
        tabFragmentAdapter.addFragment(unpaidFragment, "未缴账单");
        tabFragmentAdapter.addFragment(historyFragment, "账单历史");
        viewPager.setAdapter(tabFragmentAdapter);
        // Fixed mode gives both tabs equal width, and setupWithViewPager takes the tab titles from
        // the adapter in the order the fragments were added.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        payButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the pay screen reloads the lists, so backing out of payment leaves
        // both lists as they were. Both lists reload so each one reflects the payment.
        if (requestCode == payRequestCode && resultCode == RESULT_OK) {
            unpaidFragment.onRefresh();
            historyFragment.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                // An empty selection does nothing, with no navigation and no message. The cast to
                // Serializable only works if the list's runtime class is serializable.
                if (!selectedBills.isEmpty()) {
                    Intent intent = new Intent(this, LifePaymentPayActivity.class);
                    intent.putExtra("lifePaymentDataList", (Serializable) selectedBills);
                    startActivityForResult(intent, payRequestCode);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_payment_query);
        showToolbarTitle(getIntent().getStringExtra("title"));
        initViews();
    }
}
