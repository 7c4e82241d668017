/*
 * Shows the fee items carried in the incoming PaymentData as a checkable list and forwards only
 * the checked ones to ReceivablesActivity, packed as a one-entry PaymentData list. initViews reads
 * the intent extra and fills the adapter. submitSelection turns the checked positions into an id
 * string, a total and a fee list. onEvent closes the screen when a non-null PaymentData is posted
 * on the default EventBus. The subscriber is registered in onCreate and unregistered in onDestroy,
 * so it lives as long as the activity does.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evnerel.ownersapp.util.ArithmeticUtil;
import com.evnerel.ownersapp.util.DensityUtil;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PaymentData;
import com.evnerel.ownersapp.data.PaymentItemData;
import com.evnerel.ownersapp.ui.adapter.SelectablePaymentItemAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 缴费项目选择
 */
public class PaymentItemActivity extends BaseActivity implements View.OnClickListener {

    private Button submitButton;

    private SelectablePaymentItemAdapter adapter; //缴费项目列表

    /**
     * Shared by reference with the adapter. Its keys are adapter positions, so submitSelection
     * reads it with the same indices it passes to getItem.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    private EasyRecyclerView recyclerView;

    private ArrayList<PaymentItemData> selectedItems = new ArrayList<>(); //选中的缴费项目

    private PaymentData paymentData; //上一个界面传过的缴费信息

    private void initViews() {

        showToolbarTitle("缴费项目");

        // Without the "data" extra the screen cannot build its list, so it shows a toast, finishes
        // and returns before any view is looked up.
        paymentData = (PaymentData) getIntent().getSerializableExtra("data");
        if (paymentData == null) {
            showToast("参数错误");
            finish();
            return;
        }

        submitButton = findViewById(R.id.btn_post);

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new SelectablePaymentItemAdapter(this, checkedItems);
        DividerDecoration dividerDecoration = new DividerDecoration(getResources().getColor(R.color.line_color), DensityUtil.dp2px(this, 0.5f));
        dividerDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapterWithProgress(adapter);

        submitButton.setOnClickListener(this);

        //设置数据
        adapter.addAll(paymentData.getFeeList());

    }


    private void submitSelection() {

        // An empty list means nothing could have been checked, so the click is ignored without
        // showing the "nothing selected" toast below.
        if (adapter.getCount() == 0) {
            return;
        }

        // Cleared first so that pressing the button again, after coming back to this screen, does
        // not append the previous selection a second time.
        selectedItems.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checkedItems.get(i)) {
                PaymentItemData paymentItem = adapter.getItem(i);
                selectedItems.add(paymentItem);

                Log.i("JsonPostRequest", "showPaymentDialog = " + paymentItem.getId());
            }
        }

        if (selectedItems.isEmpty()) {
            showToast("你还没有选择要缴费的项目!");
            return;
        }

        //只缴选中的项目
        PaymentData selectedData = new PaymentData();
        StringBuilder chargeIds = new StringBuilder();
        float chargeAmount = 0;
        for (PaymentItemData item : selectedItems) {
            // Joins the ids with commas, adding a separator only when the builder already holds
            // something, so ids 12 and 15 give "12,15". Each amount string goes through
            // Float.parseFloat, which throws NumberFormatException when the amount is not numeric.
            chargeIds.append(chargeIds.length() == 0 ? "" : ",").append(item.getId());
            chargeAmount = ArithmeticUtil.add2(chargeAmount, Float.parseFloat(item.getAmount()));
        }
        selectedData.setObjectName(paymentData.getObjectName());
        selectedData.setChargeIds(chargeIds.toString());
        selectedData.setChargeAmount(String.valueOf(chargeAmount));
        // Stores a new list, so later clears of selectedItems do not change the fee list already
        // handed to the next screen.
        selectedData.setFeeList(new ArrayList<>(selectedItems));
        ArrayList<PaymentData> data = new ArrayList<>();
        data.add(selectedData);
        Intent intent = new Intent(this, ReceivablesActivity.class);
        intent.putExtra("data", data);
        // The house name and guid are passed on unchanged from this screen's own intent.
        intent.putExtra("houseName", getIntent().getStringExtra("houseName"));
        intent.putExtra("houseGuid", getIntent().getStringExtra("houseGuid"));
        startActivity(intent);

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
        EventBus.getDefault().register(this);

        initViews();
    }

    //收到缴费信息时关闭本界面
    @Subscribe
    public void onEvent(PaymentData paymentData) {
        // Any non-null PaymentData posted on the bus closes this screen, whatever its contents.
        if (paymentData != null) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
