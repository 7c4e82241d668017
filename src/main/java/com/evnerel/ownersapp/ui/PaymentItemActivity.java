package com.evnerel.ownersapp.ui;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import lib.common.app.util.DensityUtil;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.e.a_2;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PaymentData;
import com.evnerel.ownersapp.data.PaymentItemData;
import com.evnerel.ownersapp.ui.adapter.SelectablePaymentItemAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.c_2;
import org.greenrobot.eventbus.i;

/**
 * 缴费项目选择
 */
public class PaymentItemActivity extends BaseActivity implements View.OnClickListener {

    private Button submitButton;

    private SelectablePaymentItemAdapter adapter; //缴费项目列表

    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    private EasyRecyclerView recyclerView;

    private ArrayList<PaymentItemData> selectedItems = new ArrayList<>(); //选中的缴费项目

    private PaymentData paymentData; //上一个界面传过的缴费信息

    private void initViews() {

        showToolbarTitle("缴费项目");

        paymentData = (PaymentData) getIntent().getSerializableExtra("data");
        if (paymentData == null) {
            showToast("参数错误");
            finish();
            return;
        }

        submitButton = findViewById(R.id.btn_post);

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new SelectablePaymentItemAdapter(this, checkedItems);
        a_2 dividerDecoration = new a_2(getResources().getColor(R.color.line_color), DensityUtil.dp2px(this, 0.5f));
        dividerDecoration.j(true);
        recyclerView.b(dividerDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapterWithProgress(adapter);

        submitButton.setOnClickListener(this);

        //设置数据
        adapter.y(paymentData.getFeeList());

    }


    private void submitSelection() {

        if (adapter.F() == 0) {
            return;
        }

        selectedItems.clear();
        for (int i = 0; i < adapter.F(); i++) {
            if (checkedItems.get(i)) {
                PaymentItemData paymentItem = adapter.J(i);
                selectedItems.add(paymentItem);

                Log.i("JsonPostRequest", "showPaymentDialog = " + paymentItem.getId());
            }
        }

        if (selectedItems.isEmpty()) {
            showToast("你还没有选择要缴费的项目!");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_post:
                submitSelection();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_item);
        c_2.c().m(this);

        initViews();
    }

    //收到缴费信息时关闭本界面
    @i
    public void onEvent(PaymentData paymentData) {
        if (paymentData != null) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c_2.c().o(this);
    }
}
