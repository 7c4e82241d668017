/*
 * Shows a merchant's takeout goods by category and lets the user change quantities from the goods
 * list or from a cart bottom sheet, then sends the selection to the order screen. onCreate reads
 * the merchant id and name, builds the views and the cart sheet, and loadGoods fetches the
 * categories; the first category's goods fill the goods list. Quantities are stored on the
 * GoodsData objects themselves, so the goods list, the cart list and selectedGoods all share the
 * same instances and see each change. totalCount and totalPrice are running totals that the plus
 * and minus callbacks keep through updateBottomBar. When the submitted order comes back with
 * RESULT_OK, the cart is cleared and the order detail screen replaces this one.
 */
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

    /**
     * Inflated once in initBottomSheetView and reused every time the sheet is shown.
     */
    private View         bottomSheetView;
    private String       merchantsId,
    merchantsName;

    private TakeOutSortAdapter        sortAdapter;
    private TakeOutBillAdapter        billAdapter;
    private ShoppingCartAdapter2    cartAdapter;

    /**
     * One entry per category, each holding its goods list; it is null until loadGoods succeeds,
     * and category taps and onPlusClick2/onMinusClick2 index into it.
     */
    private List<TakeOutGoodsData>   goodsDataList;
    /**
     * Index into goodsDataList of the category shown in billList; the goods-list callbacks combine
     * it with the row position to find the tapped item.
     */
    private int  selectedSort;
    /**
     * Counts units across all goods, not distinct goods, so two of one item and one of another
     * gives 3.
     */
    private int totalCount;

    /**
     * Changed by one unit price per click rather than recomputed, and forced to 0 whenever
     * totalCount reaches 0.
     */
    private float totalPrice;
    /**
     * Holds goods with quantity above zero, keyed by goods id; putting the same id again replaces
     * the entry, so each goods appears once.
     */
    private HashMap<String, GoodsData> selectedGoods = new HashMap<>();
    /**
     * Snapshot of selectedGoods values, taken when the sheet opens or an order is submitted; the
     * cart callbacks index it by adapter position, so it must stay aligned with cartAdapter.
     */
    private List<GoodsData> cartGoods;

    /**
     * 清空购物车
     */
    private void clearShoppingCart() {
        // The sheet is closed first so the emptied cart list is not left on screen.
        bottomSheetLayout.dismissSheet();
        cartAdapter.clear();
        // Quantities are reset on the shared GoodsData objects, so after the notify below the
        // goods-list rows also drop back to zero.
        for (int i = 0; i < cartGoods.size(); i++) {
            cartGoods.get(i).setQuantity(0);
        }
        selectedGoods.clear();
        billAdapter.notifyDataSetChanged();
        // totalCount is zeroed before updateBottomBar so that it takes the empty branch, which
        // sets totalPrice to 0 whatever price is passed.
        totalCount = 0;
        updateBottomBar(false, 0);
    }

    /**
     * Posts the merchant id; on error or failure billList switches to its error view, and clicking
     * that view calls this method again.
     */
    private void loadGoods() {
        Map<String, Object> params = new HashMap<>();
        params.put("takeOutMerchantsId", merchantsId);
        VolleyStringRequest myRequest = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_takeoutgoods_query.shtml", new ResultCallback<String>(this) {
            @Override
            protected void showError(int errType, String errMsg) {
                super.showError(errType, errMsg);
                billList.showError();
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                billList.showError();
            }

            @Override
            protected void onSuccess(String requestTag, String bodyString) {
                super.onSuccess(requestTag, bodyString);
                JsonModelParser<TakeOutGoodsData> parser = new JsonModelParser<>(TakeOutGoodsData.class);
                // The "data" array has one element per category.
                goodsDataList = parser.parseArrayByKey(bodyString, "data");
                // sortList stays hidden from initViews until categories arrive.
                sortAdapter.addAll(goodsDataList);
                sortList.setVisibility(View.VISIBLE);
                // Only the first category is shown at first, which matches selectedSort's default
                // of 0; an empty response leaves the goods list empty.
                if (!goodsDataList.isEmpty() && goodsDataList.get(0).getTakeOutGoodsBeanList().size() > 0) {
                    billAdapter.addAll(goodsDataList.get(0).getTakeOutGoodsBeanList());
                }
            }
        });
        myRequest.withParams(params);
        sendRequest(myRequest);
    }

    private void initBottomSheetView() {
        // The inflated view takes its layout params from bottomSheetLayout but is not attached;
        // showWithSheetView attaches it later.
        bottomSheetView = LayoutInflater.from(this).inflate(R.layout.takeout_bottom_view, bottomSheetLayout, false);
        RecyclerView list = (RecyclerView) bottomSheetView.findViewById(R.id.shoppingcart_list);
        TextView clear = (TextView) bottomSheetView.findViewById(R.id.clear_shoppingcart);
        clear.setOnClickListener(this);

        cartAdapter = new ShoppingCartAdapter2(this);
        // Plus and minus taps on cart rows come back to onPlusClick and onMinusClick here.
        cartAdapter.setListener(this);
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
        sortAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A category tap records its index, highlights it and swaps the goods list to that
                // category's goods.
                selectedSort = position;
                sortAdapter.setSelectedPosition(position);
                // The list is cleared before addAll; without that, goods from earlier categories
                // would pile up.
                billAdapter.clear();
                billAdapter.addAll(goodsDataList.get(selectedSort).getTakeOutGoodsBeanList());
            }
        });
        sortList.setAdapter(sortAdapter);

        // A divider 0.5dp tall with a 10dp margin, both converted to pixels.
        int divideHeight = com.evnerel.ownersapp.util.DensityUtil.dp2px(this, 0.5F);
        int divideMargin = com.evnerel.ownersapp.util.DensityUtil.dp2px(this, 10F);
        com.jude.easyrecyclerview.decoration.DividerDecoration divider = new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.line_color),
                divideHeight, divideMargin, 0);
        divider.setDrawLastItem(true);
        billList.addItemDecoration(divider);

        billAdapter = new TakeOutBillAdapter(this);
        // 重新加载数据
        billList.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billList.showProgress();
                loadGoods();
            }
        });
        // Plus and minus taps on goods rows come back to onPlusClick2 and onMinusClick2.
        billAdapter.setListener(this);
        billList.setLayoutManager(new LinearLayoutManager(this));
        billList.setAdapterWithProgress(billAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled results are ignored, so the cart is kept after the user backs out of the order
        // screen.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // 10221 is the request code used when SubmitOrderActivity is started from the confirm
            // button.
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

    /**
     * Minus in the cart sheet. At zero the goods leave selectedGoods, the adapter and cartGoods at
     * the same position, so all three stay aligned. With cart [A×1, B×2], a minus on position 0
     * removes A and B moves to position 0. The sheet closes once nothing is left.
     */
    @Override
    public void onMinusClick(int position) {
        // 购物车减号
        GoodsData data = cartGoods.get(position);
        int quantity = data.getQuantity();
        if (quantity > 0) {
            quantity--;
            totalCount--;
            data.setQuantity(quantity);
            // The goods list is refreshed too, because the same object may be showing there.
            billAdapter.notifyDataSetChanged();
            if (quantity == 0) {
                selectedGoods.remove(data.getId());
                cartAdapter.remove(position);
                cartGoods.remove(position);
                if (cartGoods.size() == 0) bottomSheetLayout.dismissSheet();
            }
            cartAdapter.notifyDataSetChanged();
        }
        updateBottomBar(false, data.getPrice());
    }

    /**
     * Plus in the goods list. The item is found through selectedSort and the row position. Putting
     * it into selectedGoods again on each tap keeps one entry per id. Two taps on a 12.5 item give
     * totalCount 2 and totalPrice 25.0.
     */
    @Override
    public void onPlusClick2(int position) {
        // 分类加号
        GoodsData data = goodsDataList.get(selectedSort).getTakeOutGoodsBeanList().get(position);
        int quantity = data.getQuantity();

        // 加
        quantity++;
        totalCount++;
        data.setQuantity(quantity);
        billAdapter.notifyDataSetChanged();
        // 更新购物车
        selectedGoods.put(data.getId(), data);
        updateBottomBar(true, data.getPrice());
    }

    /**
     * Minus in the goods list. The guard keeps quantity from going below zero. At zero the goods
     * leave selectedGoods, so the cart no longer shows it the next time it opens.
     */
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
            billAdapter.notifyDataSetChanged();

            //更新购物车
            if (quantity == 0) selectedGoods.remove(data.getId());
            else selectedGoods.put(data.getId(), data);
            updateBottomBar(false, data.getPrice());
        }
    }

    /**
     * Plus in the cart sheet. The object is already in selectedGoods, so only the count, both
     * adapters and the totals change.
     */
    @Override
    public void onPlusClick(int position) {
        // 购物车
        GoodsData data = cartGoods.get(position);
        int quantity = data.getQuantity();

        // 加
        quantity++;
        totalCount++;
        data.setQuantity(quantity);
        billAdapter.notifyDataSetChanged();
        cartAdapter.notifyDataSetChanged();
        updateBottomBar(true, data.getPrice());
    }

    /**
     * plus chooses whether one unit price is added to or subtracted from totalPrice; when
     * totalCount is 0 the price is ignored and the bar shows the empty text. From total 25.0 with
     * count 2, a minus on a 12.5 item gives count 1 and total 12.5.
     */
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
                // A confirmation dialog that cannot be cancelled by touching outside; only the
                // positive button clears the cart.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage("确认要清空购物车吗？");
                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clearShoppingCart();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.show();
                break;
            case R.id.ok_btn:
                // With nothing selected, no order screen opens.
                if (selectedGoods.size() == 0) return;
                // 确认下单
                bottomSheetLayout.dismissSheet();
                // Rebuilt from selectedGoods so the order holds every goods with quantity above
                // zero, in HashMap iteration order.
                cartGoods = new ArrayList<>(selectedGoods.values());
                ArrayList<ShoppingCartData> newData = new ArrayList<>();
                // A single checked ShoppingCartData for this merchant, wrapped in a list for the
                // "datas" extra.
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
                // The result comes back to onActivityResult under 10221.
                startActivityForResult(intent, 10221);
                break;
            case R.id.shopping_cart_layout:
                // The cart is rebuilt from selectedGoods each time it opens, so changes made in
                // the goods list appear; when it is empty the sheet is not shown.
                cartAdapter.clear();
                cartGoods = new ArrayList<>(selectedGoods.values());
                cartAdapter.addAll(cartGoods);
                if (cartAdapter.getCount() == 0) return;

                // The same click toggles the sheet open and closed.
                if (bottomSheetLayout.isSheetShowing()) bottomSheetLayout.dismissSheet();
                else bottomSheetLayout.showWithSheetView(bottomSheetView);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out);
        // The "title" extra serves as both the toolbar title and the merchant name on the order.
        merchantsName = getIntent().getStringExtra("title");
        merchantsId = getIntent().getStringExtra("takeOutMerchantsId");
        showToolbarTitle(merchantsName);

        // initViews creates billAdapter and sortAdapter and initBottomSheetView creates
        // cartAdapter, all before loadGoods's callback can use them.
        initViews();
        initBottomSheetView();
        loadGoods();
    }
}
