/*
 * Shows the user's cart as merchant groups of goods, keeps item, group and select-all check flags
 * consistent, and derives the checked total and count shown on the checkout button. loadCart fills
 * cartList from the server and hands it to the adapter. The adapter reports checks, quantity
 * changes, deletes and clicks back through the listener methods. Each change to flags or
 * quantities ends in syncSelectAll, refreshTotal or toggleSelectAll, which recompute totalPrice
 * and selectedCount. Checkout passes the whole list to SubmitOrderActivity, and a returned order
 * id reloads the cart and opens that order's detail.
 */
package com.evnerel.ownersapp.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.GoodsData;
import com.evnerel.ownersapp.data.ShoppingCartData;
import com.evnerel.ownersapp.ui.adapter.ShoppingCartAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.ArithmeticUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartActivity extends BaseActivity
        implements View.OnClickListener, ShoppingCartAdapter.ShoppingCartCheckListener, ShoppingCartAdapter.ShoppingCartActionListener {
    private ShoppingCartAdapter adapter;

    private EasyRecyclerView recyclerView;

    private CheckBox selectAllBox;

    private TextView totalPriceView;

    private Button submitButton;

    /**
     * Null until the first cart load succeeds; the handlers index it by the group and goods
     * positions the adapter reports, so its order must match the adapter's items.
     */
    private List<ShoppingCartData> cartList;

    /**
     * Sum of price times quantity over the selected goods, written by refreshTotal and
     * toggleSelectAll and passed to checkout.
     */
    private float totalPrice;

    /**
     * Counts checked goods lines, not units: two checked goods with quantity 3 each give 2.
     * Checkout is refused while it is zero.
     */
    private int selectedCount;

    @Override
    public void onBusinessCheckChanged(int groupPosition, boolean isCheck) {
        //如果商户为选中状态，则该商户下的子条目全部选中或未选中
        for (int i = 0; i < cartList.get(groupPosition).getGoodsBeanList().size(); i++) {
            cartList.get(groupPosition).getGoodsBeanList().get(i).setCheck(isCheck);
        }
        cartList.get(groupPosition).setCheck(isCheck);
        adapter.notifyDataSetChanged();
        syncSelectAll();
    }

    @Override
    public void onGoodsClick(int groupPosition, int goodsPosition) {
        // The goods detail screen receives the tapped GoodsData under the "data" extra.
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("data", cartList.get(groupPosition).getGoodsBeanList().get(goodsPosition));
        startActivity(intent);
    }

    /**
     * Asks the server to remove one cart entry by its shopping cart id and mirrors the removal
     * locally only after success; the non-cancelable progress dialog is closed in hideLoading.
     */
    private void deleteGoods(final int groupPosition, final int goodsPosition) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在删除中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("id", cartList.get(groupPosition).getGoodsBeanList().get(goodsPosition).getShoppingCartId());
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_shoppingCart_remove.shtml", new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
                showToast("删除成功");
                // The item is removed first; a group left empty is dropped from both cartList and
                // the adapter so later group positions stay aligned, otherwise the group is only
                // redrawn.
                cartList.get(groupPosition).getGoodsBeanList().remove(goodsPosition);
                if (cartList.get(groupPosition).getGoodsBeanList().size() == 0) {
                    cartList.remove(groupPosition);
                    adapter.remove(groupPosition);
                } else {
                    adapter.notifyDataSetChanged();
                }
                syncSelectAll();
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == 10011) {
            if (data == null) return;
            loadCart();
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderId", data.getStringExtra("orderId"));
            startActivity(intent);
        }
    }

    @Override
    public void onGoodsAdd(int groupPosition, int goodsPosition, int quantity) {
        updateQuantity(groupPosition, goodsPosition, cartList.get(groupPosition).getGoodsBeanList().get(goodsPosition).getShoppingCartId(), quantity);
    }

    @Override
    public void onGoodsCheckChanged(int groupPosition, int goodsPosition, boolean isCheck) {
        cartList.get(groupPosition).getGoodsBeanList().get(goodsPosition).setCheck(isCheck);
        boolean check = false;
        for (int i = 0; i < cartList.get(groupPosition).getGoodsBeanList().size(); i++) {
            if (cartList.get(groupPosition).getGoodsBeanList().get(i).isCheck()) {
                check = true;
            } else {
                check = false;
                break;
            }
        }
        cartList.get(groupPosition).setCheck(check);
        adapter.notifyDataSetChanged();
        syncSelectAll();
    }

    @Override
    public void onBusinessClick(int groupPosition) {
        Intent intent = new Intent(this, BusinessActivity.class);
        intent.putExtra("merchantsId", cartList.get(groupPosition).getMerchantsId());
        intent.putExtra("title", cartList.get(groupPosition).getMerchantsName());
        startActivity(intent);
    }

    /**
     * Wires the click listeners, an 8 dp transparent gap between groups but not after the last
     * one, and the adapter with this activity as both check and action listener; pull-to-refresh
     * reloads the whole cart.
     */
    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        selectAllBox = (CheckBox) findViewById(R.id.select_all);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        submitButton = (Button) findViewById(R.id.submit_btn);
        selectAllBox.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.transparent), com.evnerel.ownersapp.util.DensityUtil.dp2px(this, 8));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ShoppingCartAdapter(this);
        adapter.setCheckListener(this);
        adapter.setActionListener(this);
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCart();
            }
        });
    }

    /**
     * The select-all box is checked only when every group is checked, stopping at the first
     * unchecked group; an empty cart leaves it unchecked. It always ends by recomputing the
     * totals.
     */
    private void syncSelectAll() {
        boolean isSelectAll = false;
        for (int i = 0; i < cartList.size(); i++) {
            if (cartList.get(i).isCheck()) {
                isSelectAll = true;
            } else {
                isSelectAll = false;
                break;
            }
        }
        selectAllBox.setChecked(isSelectAll);
        refreshTotal();
    }

    /** 切换全选 */
    private void toggleSelectAll() {
        // Nothing to toggle on an empty or not yet loaded cart.
        if (cartList == null || cartList.size() == 0)
            return;
        // The current state is taken as all groups checked or not; if all are checked everything
        // gets unchecked, otherwise everything gets checked.
        boolean isCheck = false;
        for (int i = 0; i < cartList.size(); i++) {
            if (cartList.get(i).isCheck()) {
                isCheck = true;
            } else {
                isCheck = false;
                break;
            }
        }

        // The sum runs over all goods in the same pass that sets the flags, so goods at 2.5×2 and
        // 10×1 give a total of 15 and a count of 2.
        totalPrice = 0;
        selectedCount = 0;
        for (int i = 0; i < cartList.size(); i++) {
            cartList.get(i).setCheck(!isCheck);
            for (int j = 0; j < cartList.get(i).getGoodsBeanList().size(); j++) {
                cartList.get(i).getGoodsBeanList().get(j).setCheck(!isCheck);
                float price = ArithmeticUtil.multiply2(cartList.get(i).getGoodsBeanList().get(j).getPrice(),
                        cartList.get(i).getGoodsBeanList().get(j).getQuantity());
                totalPrice = ArithmeticUtil.add2(totalPrice, price);
            }
            selectedCount += cartList.get(i).getGoodsBeanList().size();
        }

        // Checking everything shows that sum and count; unchecking everything shows ¥0 and 结算(0).
        if (!isCheck) {
            totalPriceView.setText("¥" + totalPrice);
            submitButton.setText("结算(" + selectedCount + ")");
        } else {
            selectedCount = 0;
            totalPriceView.setText("¥" + 0);
            submitButton.setText("结算(" + selectedCount + ")");
        }
        adapter.notifyDataSetChanged();
    }

    /** 更新商品数量 */
    private void updateQuantity(final int groupPosition, final int goodsPosition, String goodsId,
                                final int quantity) {
        // The local quantity changes only after the server accepts it; on error or failure the
        // adapter redraws from the unchanged model, showing the old quantity again.
        Map<String, Object> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("quantity", quantity);
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_shoppingCart_update.shtml", new ResultCallback<String>(this) {
            @Override
            protected void showError(int errorCode, String message) {
                super.showError(errorCode, message);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
                // Success stores the new quantity and recomputes the totals, since the item may be
                // checked.
                cartList.get(groupPosition).getGoodsBeanList().get(goodsPosition).setQuantity(quantity);
                adapter.notifyDataSetChanged();
                refreshTotal();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /** 刷新合计 */
    private void refreshTotal() {
        // Recomputed from scratch over checked goods only, each price times quantity through
        // ArithmeticUtil; checked goods 3.0×2 and 1.5×1 give 7.5 and 结算(2).
        totalPrice = 0;
        selectedCount = 0;
        for (int i = 0; i < cartList.size(); i++) {
            for (int j = 0; j < cartList.get(i).getGoodsBeanList().size(); j++) {
                if (cartList.get(i).getGoodsBeanList().get(j).isCheck()) {
                    float price = ArithmeticUtil.multiply2(cartList.get(i).getGoodsBeanList().get(j).getPrice(),
                            cartList.get(i).getGoodsBeanList().get(j).getQuantity());
                    totalPrice = ArithmeticUtil.add2(totalPrice, price);
                    selectedCount++;
                }
            }
        }
        totalPriceView.setText("¥" + totalPrice);
        submitButton.setText("结算(" + selectedCount + ")");
    }

    /** 加载购物车 */
    private void loadCart() {
        // Queries the whole cart with no parameters; the list under the response's "data" key
        // replaces cartList and the adapter contents, then the select-all state and totals follow
        // from the parsed check flags.
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_shoppingCart_query.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
                JsonModelParser parser = new JsonModelParser(ShoppingCartData.class);
                cartList = (List<ShoppingCartData>) parser.parseArrayByKey(data, "data");
                adapter.clear();
                adapter.addAll(cartList);
                syncSelectAll();
                // Select-all stays unclickable while the cart is empty.
                selectAllBox.setClickable(cartList.size() > 0 ? true : false);
            }
        });
        request.withParams(null);
        sendRequest(request);
    }

    @Override
    public void onGoodsDelete(final int groupPosition, final int goodsPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("确定删除此商品？");
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteGoods(groupPosition, goodsPosition);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all:
                toggleSelectAll();
                break;
            case R.id.submit_btn:
                // Checkout needs at least one checked goods line. The whole cartList, checked or
                // not, is sent, and SubmitOrderActivity picks the checked goods itself; code 10011
                // routes its result to onActivityResult.
                if (selectedCount <= 0) return;
                Intent intent = new Intent(this, SubmitOrderActivity.class);
                intent.putExtra("datas", (Serializable) cartList);
                intent.putExtra("totalPrice", totalPrice);
                intent.putExtra("goodsType", "multi");
                startActivityForResult(intent, 10011);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        showToolbarTitle(getString(R.string.shopping_cart));

        // Views and the adapter must exist before loadCart, since its success callback fills the
        // adapter and the select-all box.
        initViews();
        loadCart();
    }

    @Override
    public void onGoodsReduce(int groupPosition, int goodsPosition, int quantity) {
        updateQuantity(groupPosition, goodsPosition, cartList.get(groupPosition).getGoodsBeanList().get(goodsPosition).getShoppingCartId(), quantity);
    }

}
