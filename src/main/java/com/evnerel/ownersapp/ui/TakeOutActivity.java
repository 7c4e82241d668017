package com.evnerel.ownersapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.GoodsData;
import com.evnerel.ownersapp.data.ShoppingCartData;
import com.evnerel.ownersapp.data.TakeOutGoodsData;
import com.evnerel.ownersapp.ui.adapter.ShoppingCartAdapter2;
import com.evnerel.ownersapp.ui.adapter.TakeOutBillAdapter;
import com.evnerel.ownersapp.ui.adapter.TakeOutSortAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.ArithmeticUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeOutActivity extends BaseActivity implements View.OnClickListener
                                                           , TakeOutBillAdapter.TakeOutBillListener
                                                           , ShoppingCartAdapter2.OnCartActionListener {
    private BottomSheetLayout  bottomSheetLayout;
    private RecyclerView  sortList;
    private EasyRecyclerView    billList;
    private LinearLayout    shoppingCartLayout;
    private TextView        billCountTv,
                            totalPriceTv;
    private Button          okBtn;

    private View         bottomSheetView;
    private String       merchantsId,
    merchantsName;

    private TakeOutSortAdapter        sortAdapter;
    private TakeOutBillAdapter        billAdapter;
    private ShoppingCartAdapter2    cartAdapter;

    private List<TakeOutGoodsData>   goodsDataList;
    private int  selectedSort;
    private int totalCount;

    private float totalPrice;
    private HashMap<String, GoodsData> selectedGoods = new HashMap<>();
    private List<GoodsData> cartGoods;

    /**
     * 清空购物车
     */
    private void clearShoppingCart() {
        bottomSheetLayout.p();
        cartAdapter.B();
        for (int i = 0; i < cartGoods.size(); i++) {
            cartGoods.get(i).setQuantity(0);
        }
        selectedGoods.clear();
        billAdapter.g();
        totalCount = 0;
        updateBottomBar(false, 0);
    }

    private void loadGoods() {
        Map<String, Object> params = new HashMap<>();
        params.put("takeOutMerchantsId", merchantsId);
        VolleyStringRequest myRequest = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_takeoutgoods_query.shtml", new ResultCallback<String>(this) {
            @Override
            protected void onError(int statusCode, String response) {
                super.onError(statusCode, response);
                billList.i();
            }

            @Override
            protected void onFailure(String responseCode, String msg) {
                super.onFailure(responseCode, msg);
                billList.i();
            }

            @Override
            protected void onSuccess(String requestTag, String bodyString) {
                super.onSuccess(requestTag, bodyString);
                JsonModelParser<TakeOutGoodsData> parser = new JsonModelParser<>(TakeOutGoodsData.class);
                goodsDataList = parser.parseList(bodyString, "data");
                sortAdapter.y(goodsDataList);
                sortList.setVisibility(View.VISIBLE);
                if (!goodsDataList.isEmpty() && goodsDataList.get(0).getTakeOutGoodsBeanList().size() > 0) {
                    billAdapter.y(goodsDataList.get(0).getTakeOutGoodsBeanList());
                }
            }
        });
        myRequest.withParams(params);
        sendRequest(myRequest);
    }

    private void initBottomSheetView() {
        bottomSheetView = LayoutInflater.from(this).inflate(R.layout.takeout_bottom_view, bottomSheetLayout, false);
        RecyclerView list = (RecyclerView) bottomSheetView.findViewById(R.id.shoppingcart_list);
        TextView clear = (TextView) bottomSheetView.findViewById(R.id.clear_shoppingcart);
        clear.setOnClickListener(this);

        cartAdapter = new ShoppingCartAdapter2(this);
        cartAdapter.setOnCartActionListener(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(cartAdapter);
    }

    private void initViews() {
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottom_sheet_layout);
        sortList = (RecyclerView) findViewById(R.id.sort_list);
        billList = (EasyRecyclerView) findViewById(R.id.bill_list);
        shoppingCartLayout = (LinearLayout) findViewById(R.id.shopping_cart_layout);
        billCountTv = (TextView) findViewById(R.id.bill_count);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        okBtn = (Button) findViewById(R.id.ok_btn);

        sortList.setVisibility(View.GONE);
        shoppingCartLayout.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        sortAdapter = new TakeOutSortAdapter(this);
        sortAdapter.T(new com.jude.easyrecyclerview.d.d_2.d_3() {
            @Override
            public void e(int position) {
                selectedSort = position;
                sortAdapter.setSelectedPosition(position);
                billAdapter.B();
                billAdapter.y(goodsDataList.get(selectedSort).getTakeOutGoodsBeanList());
            }
        });
        sortList.setAdapter(sortAdapter);

        int divideHeight = b.f.a.j.d_2.a(this, 0.5F);
        int divideMargin = b.f.a.j.d_2.a(this, 10F);
        com.jude.easyrecyclerview.e.a_2 divider = new com.jude.easyrecyclerview.e.a_2(getResources().getColor(R.color.line_color),
                divideHeight, divideMargin, 0);
        divider.j(true);
        billList.b(divider);

        billAdapter = new TakeOutBillAdapter(this);
        // 重新加载数据
        billList.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billList.j();
                loadGoods();
            }
        });
        billAdapter.setTakeOutBillListener(this);
        billList.setLayoutManager(new LinearLayoutManager(this));
        billList.setAdapterWithProgress(billAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 10221:
                if (intent != null) {
                    // 进订单详情
                    clearShoppingCart();
                    Intent newIntent = new Intent(this, OrderDetailActivity.class);
                    newIntent.putExtra("orderId", intent.getStringExtra("orderId"));
                    newIntent.putExtra("isTakeOut", intent.getBooleanExtra("isTakeOut", false));
                    startActivity(newIntent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onMinusClick(int position) {
        // 购物车减号
        GoodsData data = cartGoods.get(position);
        int quantity = data.getQuantity();
        if (quantity > 0) {
            quantity--;
            totalCount--;
            data.setQuantity(quantity);
            billAdapter.g();
            if (quantity == 0) {
                selectedGoods.remove(data.getId());
                cartAdapter.Q(position);
                cartGoods.remove(position);
                if (cartGoods.size() == 0) bottomSheetLayout.p();
            }
            cartAdapter.g();
        }
        updateBottomBar(false, data.getPrice());
    }

    @Override
    public void onPlusClick2(int position) {
        // 分类加号
        GoodsData data = goodsDataList.get(selectedSort).getTakeOutGoodsBeanList().get(position);
        int quantity = data.getQuantity();

        // 加
        quantity++;
        totalCount++;
        data.setQuantity(quantity);
        billAdapter.g();
        // 更新购物车
        selectedGoods.put(data.getId(), data);
        updateBottomBar(true, data.getPrice());
    }

    @Override
    public void onMinusClick2(int position) {
        // 分类减号
        GoodsData data = goodsDataList.get(selectedSort).getTakeOutGoodsBeanList().get(position);
        int quantity = data.getQuantity();
        if (quantity > 0) {
            // 减
            quantity--;
            totalCount--;
            data.setQuantity(quantity);
            billAdapter.g();

            //更新购物车
            if (quantity == 0) selectedGoods.remove(data.getId());
            else selectedGoods.put(data.getId(), data);
        }
        updateBottomBar(false, data.getPrice());
    }

    @Override
    public void onPlusClick(int position) {
        // 购物车
        GoodsData data = cartGoods.get(position);
        int quantity = data.getQuantity();

        // 加
        quantity++;
        totalCount++;
        data.setQuantity(quantity);
        billAdapter.g();
        cartAdapter.g();
        updateBottomBar(true, data.getPrice());
    }

    private void updateBottomBar(boolean plus, float price) {
        billCountTv.setText("" + totalCount);
        if (totalCount > 0) {
            // 有商品
            billCountTv.setVisibility(View.VISIBLE);
            totalPrice = plus ? ArithmeticUtil.add2(totalPrice, price) : ArithmeticUtil.subtract2(totalPrice, price);
            totalPriceTv.setText("共¥" + totalPrice);
        } else {
            // 无商品
            billCountTv.setVisibility(View.GONE);
            totalPrice = 0;
            totalPriceTv.setText("购物车是空的");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_shoppingcart:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.d(false);
                builder.h("确认要清空购物车吗？");
                builder.k(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clearShoppingCart();
                    }
                });
                builder.i(getString(R.string.cancel), null);
                builder.o();
                break;
            case R.id.ok_btn:
                if (selectedGoods.size() == 0) return;
                // 确认下单
                bottomSheetLayout.p();
                cartGoods = new ArrayList<>(selectedGoods.values());
                ArrayList<ShoppingCartData> newData = new ArrayList<>();
                ShoppingCartData orderData = new ShoppingCartData();
                orderData.setCheck(true);
                orderData.setGoodsBeanList(cartGoods);
                orderData.setMerchantsName(merchantsName);
                newData.add(orderData);

                Intent intent = new Intent(this, SubmitOrderActivity.class);
                intent.putExtra("datas", newData);
                intent.putExtra("goodsType", "single");
                intent.putExtra("totalPrice", totalPrice);
                intent.putExtra("isTakeOut", true);
                startActivityForResult(intent, 10221);
                break;
            case R.id.shopping_cart_layout:
                cartAdapter.B();
                cartGoods = new ArrayList<>(selectedGoods.values());
                cartAdapter.y(cartGoods);
                if (cartAdapter.F() == 0) return;

                if (bottomSheetLayout.x()) bottomSheetLayout.p();
                else bottomSheetLayout.A(bottomSheetView);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out);
        merchantsName = getIntent().getStringExtra("title");
        merchantsId = getIntent().getStringExtra("takeOutMerchantsId");
        showToolbarTitle(merchantsName);

        initViews();
        initBottomSheetView();
        loadGoods();
    }
}
