/*
 * Shows one order's number, state, payment type, goods, total, consignee and courier, and lets an
 * unpaid online order be paid. onCreate either renders an OrderData passed in the intent or
 * fetches it by id through requestOrderDetail. Both paths end in fillOrderViews, which also
 * recomputes totalPrice and goodsNames. Tapping the pay button opens showPayTypeDialog, which sets
 * payType and calls submitPayment. That call reads the order number, total and names left by the
 * last render, and for some pay types refreshes the order by calling requestOrderDetail again.
 */
package com.evnerel.ownersapp.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.GoodsData;
import com.evnerel.ownersapp.data.OrderData;
import com.evnerel.ownersapp.data.PayData;
import com.evnerel.ownersapp.ui.adapter.OrderAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.AlipayHelper;
import com.evnerel.ownersapp.util.ArithmeticUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView orderNumView;
    private TextView orderStateView;
    private TextView payTypeView;
    private TextView orderTimeView;
    private EasyRecyclerView goodsRecyclerView;   //商品信息
    private TextView totalPriceView;
    private TextView consigneeView;
    private TextView phoneView;
    private TextView addressView;
    private TextView deliveryManView;
    private TextView deliveryManPhoneView;

    private Button payButton;

    /**
     * The order whose header, state and address are shown; when several orders are parsed it is
     * the first, while the goods and total come from all of orderList.
     */
    private OrderData orderData;
    private String orderId;    //订单id
    private float totalPrice;     //总价
    private boolean isTakeOut;     //标示是否外卖

    /**
     * Loaded from string-array resources in onCreate; fillOrderViews indexes them with raw server
     * values, so each value must be a valid index into its array.
     */
    private String[] payTypes;
    private String[] payStates;
    private String[] deliveryStates;
    private String[] receiptStates;

    /**
     * Holds either the single order from the intent or the list parsed from the detail response;
     * fillOrderViews lists and totals every entry.
     */
    private List<OrderData> orderList = new ArrayList<>();
    /**
     * Set by showPayTypeDialog just before submitPayment reads it, both when building the request
     * and when handling the response.
     */
    private int payType;     //支付方式
    /**
     * Goods names joined with "|", rebuilt by fillOrderViews and sent as both the payment title
     * and the description.
     */
    private StringBuilder goodsNames = new StringBuilder();


    /**
     * Fetches the order by orderId from the take-out or the ordinary endpoint, chosen by
     * isTakeOut. A non-cancelable progress dialog blocks the screen until the callback's
     * hideLoading dismisses it.
     */
    private void requestOrderDetail() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();

        Map<String, Object> map = new HashMap();
        map.put("id", orderId);

        String url = isTakeOut
                ? "http://203.0.113.10:1195/app-service/content/interface_takeoutorder_query_takeOutOrderId.shtml"
                : "http://203.0.113.10:1195/app-service/content/interface_order_query_orderId.shtml";
        VolleyStringRequest request = new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dialog.dismiss();
            }

            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                JsonModelParser<OrderData> parser = new JsonModelParser<>(OrderData.class);
                // Replaces orderList with the array at data.orderDetailBeanList; if that array is
                // empty, orderData and the views keep their previous contents.
                orderList = parser.parseNestedArray(result, "data", "orderDetailBeanList");
                if (orderList.size() > 0) {
                    orderData = orderList.get(0);
                    fillOrderViews();
                }
            }
        });
        request.withParams(map);
        sendRequest(request);
    }

    /**
     * Must run before fillOrderViews, which writes into every view found here.
     */
    private void bindViews() {
        orderNumView = (TextView) findViewById(R.id.order_num);    //订单编号
        orderStateView = (TextView) findViewById(R.id.order_state);    //订单状态
        payTypeView = (TextView) findViewById(R.id.pay_type);    //支付方式

        consigneeView = (TextView) findViewById(R.id.order_consignee);    //收货人
        phoneView = (TextView) findViewById(R.id.order_phone);    //电话
        addressView = (TextView) findViewById(R.id.order_address);    //地址

        deliveryManView = (TextView) findViewById(R.id.delivery_man);    //送货人
        deliveryManPhoneView = (TextView) findViewById(R.id.delivery_man_phone);    //送货人电话

        goodsRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);    //商品信息

        totalPriceView = (TextView) findViewById(R.id.order_total_price);    //总价
        orderTimeView = (TextView) findViewById(R.id.order_time);    //下单时间

        payButton = (Button) findViewById(R.id.pay_btn);    //付款按钮
        payButton.setOnClickListener(this);
    }

    //提交支付请求
    private void submitPayment() {
        // Needs orderData, which is always set once the pay button can be visible, plus the
        // totalPrice and goodsNames from the last fillOrderViews.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.submiting));
        dialog.show();

        Map<String, Object> map = new HashMap();
        map.put("orderNo", orderData.getOrderNo());
        map.put("payType", payType);
        map.put("alipayTitle", goodsNames);
        map.put("alipayDesc", goodsNames);
        map.put("alipayAmount", totalPrice);

        String url = isTakeOut
                ? "http://203.0.113.10:1195/app-service/content/interface_takeoutorder.shtml"
                : "http://203.0.113.10:1195/app-service/content/interface_order.shtml";
        VolleyStringRequest request = new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dialog.dismiss();
            }

            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                JsonModelParser<PayData> parser = new JsonModelParser<>(PayData.class);
                // The payment data is the object under "data"; a null result ends the flow with no
                // further action.
                PayData data = parser.parseObjectByKey(result, "data");

                if (data != null) {
                    if (payType == 1) {       //支付宝付款
                        // The Alipay result triggers a refresh only on success; a failure leaves
                        // the screen as it was.
                        AlipayHelper payHelper = new AlipayHelper(OrderDetailActivity.this, new AlipayHelper.PayCallback() {
                            @Override
                            public void onSuccess() {
                                requestOrderDetail();
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                        payHelper.pay(data.getPayInfo());
                    } else if (payType == 2) {    //此方式无需后续处理

                    } else {
                        // Any other payType, including the 3 the dialog can choose, refreshes the
                        // order at once so the screen shows the server's updated state.
                        requestOrderDetail();
                    }
                }
            }
        });
        request.withParams(map);
        sendRequest(request);
    }

    //显示选择支付方式弹框
    private void showPayTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_pay_type));
        builder.setItems(payTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list shows payTypes in resource order, matching fillOrderViews: index 1 maps
                // to payType 3 and every other index to 1, so this dialog never produces payType
                // 2.
                if (which == 1) {
                    payType = 3;
                } else {       //表示支付宝
                    payType = 1;
                }
                submitPayment();
            }
        });
        builder.show();
    }


    /**
     * Renders orderData and orderList into the bound views and recomputes the totals. It is called
     * from onCreate and after each detail fetch.
     */
    private void fillOrderViews() {
        orderNumView.setText(String.format(getString(R.string.order_num), orderData.getOrderNo()));

        // Only payType 1 shows payTypes[0]; every other value, including 2 and 3, shows
        // payTypes[1].
        payTypeView.setText(orderData.getPayType() == 1 ? payTypes[0] : payTypes[1]);


        // The button is hidden first, so a repeated render after payment doesn't leave it showing.
        payButton.setVisibility(View.GONE);
        // Precedence: an unpaid order whose payType isn't 3 shows payStates[0] and the pay button.
        // Otherwise isPay 2 wins, then isReceipt 1, and the delivery state is the fallback; for
        // example isPay 1, isReceipt 0, isDelivery 2 shows deliveryStates[2].
        if (orderData.getPayType() != 3 && orderData.getIsPay() == 0) {  //线上支付未支付
            orderStateView.setText(payStates[orderData.getIsPay()]);
            payButton.setVisibility(View.VISIBLE);
        } else {
            if (orderData.getIsPay() == 2) {
                orderStateView.setText(payStates[orderData.getIsPay()]);
            } else {
                if (orderData.getIsReceipt() == 1) {
                    orderStateView.setText(receiptStates[orderData.getIsReceipt()]);
                } else {
                    orderStateView.setText(deliveryStates[orderData.getIsDelivery()]);
                }
            }

        }

        // A fresh adapter is built on each render, so a re-render replaces the list instead of
        // appending to an old adapter.
        OrderAdapter adapter = new OrderAdapter(this);
        adapter.setOrderMode(2);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsRecyclerView.setAdapter(adapter);
        adapter.addAll(orderList);

        // Both accumulators are reset because this method runs again after a refresh; without the
        // reset the total and the name list would keep growing.
        totalPrice = 0;
        goodsNames.setLength(0);
        //计算总价
        for (int i = 0; i < orderList.size(); i++) {    //遍历订单
            List<GoodsData> goodsTempArr = orderList.get(i).getGoodsBeanList();
            for (int j = 0; j < goodsTempArr.size(); j++) {   //遍历每个订单的商品
                // Each line adds price times quantity from ArithmeticUtil.multiply2, and the
                // running sum goes through add2 rather than plain float addition.
                float goodsPrice = ArithmeticUtil.multiply2(goodsTempArr.get(j).getPrice(), goodsTempArr.get(j).getQuantity());
                totalPrice = ArithmeticUtil.add2(totalPrice, goodsPrice);

                // The separator is left out only after the very last goods item across all orders,
                // so orders [A, B] and [C] give "A|B|C".
                if (i == orderList.size() - 1 && j == goodsTempArr.size() - 1) {
                    goodsNames.append(goodsTempArr.get(j).getGoodsName());
                } else {
                    goodsNames.append(goodsTempArr.get(j).getGoodsName()).append("|");
                }
            }
        }
        totalPriceView.setText("\u00a5" + totalPrice);


        orderTimeView.setText(String.format(getString(R.string.order_time), orderData.getCreateTime()));
        //订单配送信息
        consigneeView.setText(String.format(getString(R.string.consignee), orderData.getRelationName()));
        phoneView.setText(orderData.getRelationPhone());
        // Province, city and detail address are joined with no separator.
        String address = orderData.getProvince() + orderData.getCity() + orderData.getDetailAddr();
        addressView.setText(String.format(getString(R.string.order_address), address));
        //快递信息
        deliveryManView.setText(String.format(getString(R.string.delivery_man), orderData.getDeliverymanName()));
        deliveryManPhoneView.setText(orderData.getDeliverymanRelation());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:  //付款
                showPayTypeDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        showToolbarTitle(getString(R.string.order_detail));

        orderData = (OrderData) getIntent().getSerializableExtra("orderData");
        orderId = getIntent().getStringExtra("orderId");
        isTakeOut = getIntent().getBooleanExtra("isTakeOut", false);

        payTypes = getResources().getStringArray(R.array.pay_type);
        payStates = getResources().getStringArray(R.array.pay_state);
        deliveryStates = getResources().getStringArray(R.array.delivery_state);
        receiptStates = getResources().getStringArray(R.array.receipt_state);

        bindViews();

        if (orderData != null) {
            orderId = orderData.getId();
            orderList.add(orderData);

            fillOrderViews();
        } else if (!TextUtils.isEmpty(orderId)) {
            requestOrderDetail();
        }
    }
}
