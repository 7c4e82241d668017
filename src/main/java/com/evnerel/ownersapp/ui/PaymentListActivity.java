/*
 * Lists three fixed utility fee types in a three-column grid and opens LifePaymentQueryActivity
 * for the one tapped, passing its fareType and display name. initData must run before the adapter
 * is filled, because activityBeans is both the adapter's content and the lookup table used in
 * onItemClick.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.ActivityBean;
import com.evnerel.ownersapp.ui.adapter.ActivityAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线缴费
 */
public class PaymentListActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private List<ActivityBean> activityBeans = new ArrayList<>();

    /**
     * Builds the entries in display order: electricity as 1, water as 2 and gas as 3. The fareType
     * number is what the query screen receives, so changing it here changes what gets queried.
     */
    private void initData() {

        ActivityBean activityBean = new ActivityBean();
        activityBean.setImageRes(R.mipmap.dianfei);
        activityBean.setName("电费");
        activityBean.setFareType(1);
        activityBeans.add(activityBean);

        activityBean = new ActivityBean();
        activityBean.setImageRes(R.mipmap.shuifei);
        activityBean.setName("水费");
        activityBean.setFareType(2);
        activityBeans.add(activityBean);

        activityBean = new ActivityBean();
        activityBean.setImageRes(R.mipmap.meiqifei);
        activityBean.setName("煤气费");
        activityBean.setFareType(3);
        activityBeans.add(activityBean);

    }

    @Override
    public void onItemClick(int pos) {

        Intent intent = new Intent(this, LifePaymentQueryActivity.class);
        // pos indexes activityBeans directly. This works because the adapter was filled from the
        // same list, in the same order, and has no header.
        intent.putExtra("fareType", activityBeans.get(pos).getFareType());
        intent.putExtra("title", activityBeans.get(pos).getName());
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        initToolbar(getString(R.string.payment_online), true);
        recyclerView = findViewById(R.id.recycler_view);

        initData();

        ActivityAdapter adapter = new ActivityAdapter(this);

        recyclerView.addItemDecoration(new SpaceItemDecoration(this));
        // With three entries and three columns, all fee types sit on a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.addAll(activityBeans);
        adapter.setOnItemClickListener(this);

    }

}
