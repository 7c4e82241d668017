/*
 * Shows the checked goods chosen for checkout, lets the user pick a delivery address and payment
 * method, and submits the order. onCreate narrows the caller's cart groups to checked goods,
 * initViews shows them in a read-only adapter, and loadDefaultAddress fills the address from a
 * saved copy or the server. submitOrder posts one entry per goods item with the address, payType
 * and totalPrice to the takeout or the normal order endpoint. On success it may run Alipay, then
 * hands the order id back to the caller through finishWithOrderId.
 */
package com.evnerel.ownersapp.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.data.GoodsData;
import com.evnerel.ownersapp.data.PayData;
import com.evnerel.ownersapp.data.ShoppingCartData;
import com.evnerel.ownersapp.data.SubmitOrderData;
import com.evnerel.ownersapp.ui.adapter.ShoppingCartAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.AlipayHelper;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView goodsList;
    private LinearLayout localLayout;

    private RadioGroup payRadio;

    private TextView totalPriceView, phoneView, addressView, consigneeView;

    private Button submitButton;

    private ShoppingCartAdapter adapter;

    /**
     * Holds only checked goods, grouped by merchant, built in onCreate; the adapter and
     * submitOrder both read it.
     */
    private List<ShoppingCartData> cartList = new ArrayList<>();

    /** 提交订单 */
    private List<SubmitOrderData> submitList = new ArrayList<>();

    /**
     * Null until a saved, fetched or picked address arrives; submitting is refused while it is
     * null.
     */
    private AddressQueryData address;

    /**
     * Taken from the caller's extra and not recomputed here; it is sent as the Alipay amount.
     */
    private float totalPrice;

    /**
     * One-based position of the checked payment radio button; the first button is checked by
     * default and selects the Alipay flow.
     */
    private int payType = 1;

    /**
     * "multi" when the caller is the shopping cart, which makes each submitted entry carry its
     * shopping cart id.
     */
    private String goodsType;

    /**
     * Picks the takeout endpoint and is echoed back in the result; false when the extra is absent.
     */
    private boolean isTakeOut;

    /** 加载默认地址 */
    private void loadDefaultAddress() {
        // A previously saved address wins and needs no request.
        address = UserPrefs.getSavedAddress();
        if (address != null) {
            showAddress();
            return;
        }
        // Otherwise the stored address id is fetched; with no id the address stays null until the
        // user picks one.
        final String addressId = UserPrefs.getUserString("addressId");
        if (TextUtils.isEmpty(addressId)) return;
        Map<String, Object> params = new HashMap<>();
        params.put("id", addressId);
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_address_byId.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
                JsonModelParser parser = new JsonModelParser(AddressQueryData.class);
                List<AddressQueryData> list = (List<AddressQueryData>) parser.parseArrayByKey(data, "data");
                if (list != null && list.size() > 0) {
                    // Only the first returned address is used, and it is saved so later loads skip
                    // the request.
                    address = list.get(0);
                    if (address != null) {
                        showAddress();
                        UserPrefs.saveAddress(address);
                    }
                }
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    private void initViews() {
        localLayout = (LinearLayout) findViewById(R.id.loacl_layout);
        consigneeView = (TextView) findViewById(R.id.order_consignee);
        phoneView = (TextView) findViewById(R.id.order_phone);
        addressView = (TextView) findViewById(R.id.order_address);
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        payRadio = (RadioGroup) findViewById(R.id.pay_radio);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        submitButton = (Button) findViewById(R.id.submit_btn);
        localLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The total is shown once here from the caller's value, and the cart adapter is made
        // non-editable so quantities cannot change on this screen.
        totalPriceView.setText("¥" + totalPrice);

        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.transparent), com.evnerel.ownersapp.util.DensityUtil.dp2px(this, 8));
        itemDecoration.setDrawLastItem(false);
        goodsList.addItemDecoration(itemDecoration);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShoppingCartAdapter(this);
        adapter.setEditable(false);
        goodsList.setAdapter(adapter);
        adapter.addAll(cartList);

        RadioButton alipayRadio = (RadioButton) payRadio.getChildAt(0);
        alipayRadio.setChecked(true);
        payRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is a view id, so the button's position within the group gives payType:
                // the second button yields 2.
                payType = group.indexOfChild(group.findViewById(checkedId)) + 1;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == 11011) {
            address = (AddressQueryData) data.getSerializableExtra("addressData");
            showAddress();
        }
    }

    /**
     * Ends with RESULT_OK carrying orderId and isTakeOut; ShoppingCartActivity reads orderId to
     * open the order detail.
     */
    private void finishWithOrderId(String orderId) {
        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);
        intent.putExtra("isTakeOut", isTakeOut);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Needs a non-null address; the address line joins province, city and detail address with no
     * separator.
     */
    private void showAddress() {
        consigneeView.setText(String.format(getString(R.string.consignee), address.getRelationName()));
        phoneView.setText(address.getRelationPhone());
        String addressStr = address.getProvince() + address.getCity() + address.getDetailAddr();
        addressView.setText(String.format(getString(R.string.order_address), addressStr));
    }

    private void submitOrder() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("订单提交中...");
        progressDialog.show();

        // The title joins every goods name with "|" except after the last, so names A, B, C give
        // "A|B|C"; it is sent as both Alipay title and description.
        StringBuilder title = new StringBuilder();
        submitList.clear();
        for (int i = 0; i < cartList.size(); i++) {
            for (int j = 0; j < cartList.get(i).getGoodsBeanList().size(); j++) {
                GoodsData goodsData = cartList.get(i).getGoodsBeanList().get(j);
                if (i == cartList.size() - 1 && j == cartList.get(i).getGoodsBeanList().size() - 1) {
                    title.append(goodsData.getGoodsName());
                } else {
                    title.append(goodsData.getGoodsName() + "|");
                }
                // One entry per goods item with goods id and quantity; orders from the cart also
                // carry the shopping cart id.
                SubmitOrderData orderData = new SubmitOrderData();
                orderData.setGoodsId(goodsData.getId());
                orderData.setQuantity(goodsData.getQuantity());
                if (TextUtils.equals(goodsType, "multi")) {
                    orderData.setShoppingCartId(goodsData.getShoppingCartId());
                }
                submitList.add(orderData);
            }
        }
        title.substring(0, title.length() - 2);
        Map<String, Object> params = new HashMap<>();
        Gson gson = new Gson();
        String goodsList = gson.toJson(submitList);
        params.put("goodsList", goodsList);
        // address is non-null here because onClick refuses to submit without one.
        params.put("addressId", address.getId());
        params.put("payType", payType);
        params.put("alipayTitle", title);
        params.put("alipayDesc", title);
        params.put("alipayAmount", totalPrice);

        String url = "";
        // Takeout orders use their own endpoint and send no goodsType.
        if (isTakeOut) {
            url = "http://203.0.113.17:1195/kycus-service/content/interface_takeoutorder.shtml";
        } else {
            url = "http://203.0.113.17:1195/kycus-service/content/interface_order.shtml";
            params.put("goodsType", goodsType);
        }

        VolleyStringRequest request = new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String requestUrl, String data) {
                super.onSuccess(requestUrl, data);
                JsonModelParser parser = new JsonModelParser(PayData.class);
                final PayData payData = (PayData) parser.parseObjectByKey(data, "data");
                // Nothing further happens when the response has no data object.
                if (payData == null) return;
                // With Alipay, success and failure both return the order id, so the caller opens
                // the order either way; a payType other than 1 and 2 returns it at once.
                if (payType == 1) {
                    AlipayHelper helper = new AlipayHelper(SubmitOrderActivity.this, new AlipayHelper.PayCallback() {
                        @Override
                        public void onSuccess() {
                            finishWithOrderId(payData.getId());
                        }

                        @Override
                        public void onFailure() {
                            finishWithOrderId(payData.getId());
                        }
                    });
                    helper.pay(payData.getPayInfo());
                } else if (payType != 2) {
                    finishWithOrderId(payData.getId());
                }
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loacl_layout:
                Intent intent = new Intent(this, AddressQueryActivity.class);
                intent.putExtra("isSelectAddress", true);
                startActivityForResult(intent, 11011);
                break;
            case R.id.submit_btn:
                // An address is required, then a non-cancelable confirmation dialog guards
                // submitOrder.
                if (address == null) {
                    showToast("请选择收货地址！");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage("是否确定提交订单？");
                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        submitOrder();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        showToolbarTitle("提交订单");

        // datas is the caller's full cart list; totalPrice defaults to 0 when absent.
        List<ShoppingCartData> datas = (List<ShoppingCartData>) getIntent().getSerializableExtra("datas");
        totalPrice = getIntent().getFloatExtra("totalPrice", 0);
        goodsType = getIntent().getStringExtra("goodsType");
        isTakeOut = getIntent().getBooleanExtra("isTakeOut", false);

        //找出选中的商品，组装成cartList数据源
        for (int i = 0; i < datas.size(); i++) {
            // A checked group is taken whole; for any other group a new one holding only the
            // merchant name and its checked goods is built and kept only if non-empty. Groups A
            // all checked, B with one of two checked and C with none give A and B with one item.
            if (datas.get(i).isCheck()) {
                cartList.add(datas.get(i));
            } else {
                ShoppingCartData shoppingCartData = new ShoppingCartData();
                shoppingCartData.setMerchantsName(datas.get(i).getMerchantsName());
                shoppingCartData.setGoodsBeanList(new ArrayList<GoodsData>());
                for (int j = 0; j < datas.get(i).getGoodsBeanList().size(); j++) {
                    if (datas.get(i).getGoodsBeanList().get(j).isCheck()) {
                        shoppingCartData.getGoodsBeanList().add(datas.get(i).getGoodsBeanList().get(j));
                    }
                }
                if(shoppingCartData.getGoodsBeanList().size() >0){
                    cartList.add(shoppingCartData);
                }
            }
        }
        // cartList must be complete before initViews hands it to the adapter.
        initViews();
        loadDefaultAddress();
    }
}
