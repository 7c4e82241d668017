/*
 * Shows one payment record. The header fields and an optional invoice section come straight from
 * the PaymentRecordData extra, while the line items come either from the record itself or from the
 * server, fetched by the record's real id. When the screen is opened from CheckoutCounterActivity,
 * which the "from" extra identifies by class name, the local detail list is used. Otherwise a
 * request is sent and the nested JSON reply is flattened into one row per fee. Pull to refresh and
 * a tap on the error view both rerun loadDetail, which picks the same source again.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnerel.ownersapp.util.DensityUtil;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PaymentItemData;
import com.evnerel.ownersapp.data.PaymentRecordData;
import com.evnerel.ownersapp.ui.adapter.PaymentDetailAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缴费详情
 */
public class PaymentRecordItemActivity extends BaseActivity {

    private EasyRecyclerView recyclerView;

    private PaymentRecordData paymentRecord;

    private PaymentDetailAdapter adapter;

    private TextView txtNumber, txtHouse, txtMoney, txtType, txtTime, txtBillType, txtBillTitle, txtBillContent, txtBillTime, txtBillLook;

    private LinearLayout layoutBill;

    private void initViews() {

        showToolbarTitle("缴费详情");

        // If the extra is missing the activity finishes here, and onCreate skips loadDetail,
        // because every later step reads paymentRecord.
        paymentRecord = (PaymentRecordData) getIntent().getSerializableExtra("data");
        if (paymentRecord == null) {
            finish();
            showToast("参数错误");
            return;
        }

        layoutBill = findViewById(R.id.layout_bill);
        txtNumber = findViewById(R.id.txt_number);
        txtHouse = findViewById(R.id.txt_house);
        txtMoney = findViewById(R.id.txt_money);
        txtType = findViewById(R.id.txt_type);
        txtTime = findViewById(R.id.txt_time);
        txtBillType = findViewById(R.id.txt_bill_type);
        txtBillLook = findViewById(R.id.txt_bill_look);
        txtBillTitle = findViewById(R.id.txt_bill_title);
        txtBillContent = findViewById(R.id.txt_bill_content);
        txtBillTime = findViewById(R.id.txt_bill_time);
        recyclerView = findViewById(R.id.recycler_view);

        txtBillLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看发票
                Intent intent = new Intent(PaymentRecordItemActivity.this, WebViewActivity.class);
                // Opens the invoice in WebViewActivity using the URL stored on the record.
                intent.putExtra("url", paymentRecord.getBillDownLoadUrl());
                intent.putExtra("title", "查看发票");
                startActivity(intent);
            }
        });

        adapter = new PaymentDetailAdapter(this);
        DividerDecoration dividerDecoration = new DividerDecoration(getResources().getColor(R.color.line_color), DensityUtil.dp2px(this, 0.5f));
        dividerDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tapping the error view brings back the progress view before retrying, so the reload is
        // visible while it runs.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadDetail();
            }
        });
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });
        recyclerView.setAdapterWithProgress(adapter);

        txtNumber.setText("单据号：" + paymentRecord.getChargeOrder());
        txtHouse.setText("房间：" + paymentRecord.getHouseName());
        txtMoney.setText("缴费金额：" + paymentRecord.getOrderAmount() + "元");
        txtType.setText("缴费方式：" + paymentRecord.getPayWay());
        txtTime.setText("缴费时间：" + paymentRecord.getChargeTime());

        // The invoice section is shown only when isDrawBill is exactly the string "1". Any other
        // value, including null, hides it.
        if ("1".equals(paymentRecord.getIsDrawBill())) {
            layoutBill.setVisibility(View.VISIBLE);
            txtBillType.setText("发票类型：电子发票");
            txtBillTitle.setText("发票抬头：个人");
            txtBillContent.setText("发票内容：物业管理费");
            txtBillTime.setText("开票时间：2018-12-10  10:00:20");
        } else {
            layoutBill.setVisibility(View.GONE);
        }

    }

    private void loadDetail() {

        String from = getIntent().getStringExtra("from");
        // The comparison uses the full class name, so the caller must put
        // CheckoutCounterActivity.class.getName() in "from" for the local path to be taken.
        if (!TextUtils.isEmpty(from) && from.equals(CheckoutCounterActivity.class.getName())) {
            //从CheckoutCounterActivity界面进来，直接加载本地数据
            adapter.clear();
            adapter.addAll(paymentRecord.getDetailList());
            return;
        }

        showProgress(getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();
        //feeReceivedId
        params.put("feeReceivedId", paymentRecord.getRealId());

        VolleyStringRequest postRequest = new VolleyStringRequest(PaymentRecordItemActivity.this, true,
                "http://203.0.113.17:1197/property/fee/feeReceivedApp/appGetFeeReceivedItem", new ResultCallback<String>(this) {
            // A server error swaps the list for the error view, whose click handler retries, while
            // a failure result shows the empty view instead.
            @Override
            protected void showError(int errorId, String errorMsg) {
                super.showError(errorId, errorMsg);
                recyclerView.showError();
            }

            // The progress shown before the request is dismissed here, so it closes when the
            // callback finishes rather than when sendRequest returns.
            @Override
            public void hideLoading() {
                super.hideLoading();
                PaymentRecordItemActivity.this.dismissProgress();
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                recyclerView.showEmpty();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                // The old rows are cleared before parsing, so a reply that cannot be parsed leaves
                // the list empty rather than stale.
                adapter.clear();
                parseDetailList(result);
            }
        });
        postRequest.withParams(params);

        sendRequest(postRequest);

    }

    /**
     * Flattens list, then accountVoList, then feeVoList into one PaymentItemData per fee, carrying
     * the fee name, the fee string and the enclosing account's name. For example, two accounts
     * holding three fees and one fee yield four rows, and the first three are tagged with the
     * first account's name. The rows reach the adapter in a single addAll, only after all the
     * loops finish.
     */
    private void parseDetailList(String json) {
        List<PaymentItemData> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // In org.json, getJSONArray and getString throw JSONException when a key is missing.
            // That jumps to the catch below and drops every row collected so far.
            JSONArray list = jsonObject.getJSONArray("list");
            if (list == null || list.length() == 0) {
                adapter.addAll(items);
                return;
            }

            for (int i = 0; i < list.length(); i++) {
                JSONObject info = list.getJSONObject(i);

                //具体某个账户信息
                JSONArray accountVoList = info.getJSONArray("accountVoList");
                if (accountVoList == null || accountVoList.length() == 0) {
                    // An account with no fees is skipped, and the loop goes on with the remaining
                    // accounts.
                    continue;
                }

                for (int j = 0; j < accountVoList.length(); j++) {
                    //单项缴费信息
                    JSONObject accountVo = accountVoList.getJSONObject(j);
                    String accountName = accountVo.getString("accountName");
                    JSONArray feeVoList = accountVo.getJSONArray("feeVoList");
                    if (feeVoList == null || feeVoList.length() == 0) {
                        continue;
                    }

                    for (int k = 0; k < feeVoList.length(); k++) {
                        JSONObject feeVo = feeVoList.getJSONObject(k);
                        //每个feeVo是一个单项缴费项目
                        PaymentItemData item = new PaymentItemData();
                        item.setOrderContent(feeVo.getString("feeName"));
                        item.setDetailAmountContent(feeVo.getString("fee"));
                        item.setFreeObjectName(accountName);
                        items.add(item);
                    }
                }

            }
            adapter.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record_item);

        initViews();
        // loadDetail runs only when initViews found a record, because it reads paymentRecord and
        // the adapter that initViews created.
        if (paymentRecord != null) {
            loadDetail();
        }
    }
}
