/*
 * Lists the user's service orders page by page with EasyRecyclerView's load-more footer.
 * currentPage is shared between the request builder and its callbacks. A first-page response
 * replaces the list or shows a full-screen empty or error view. A later page appends items or
 * stops the footer. Tapping the error view or the footer's error view repeats the current page,
 * and tapping an item opens MyOrderDetailActivity with that order.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.HouseBookOrderData;
import com.evnerel.ownersapp.ui.adapter.HouseBookOrderAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.util.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyValueAddedOrderActivity extends BaseActivity implements HouseBookOrderAdapter.HouseBookOrderListener,
        SwipeRefreshLayout.OnRefreshListener {


    @Override
    public void onPayClick(HouseBookOrderData item) {

    }

    private EasyRecyclerView recyclerView = null;
    private HouseBookOrderAdapter orderAdapter = null;
    /**
     * Page to request next. It starts at 1 and advances only in onSuccess, so callbacks can tell
     * from it whether the response is for the first page.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Sent unchanged as the "state" filter on every request. Nothing in this class changes it.
     */
    private int orderState = 2;

    /**
     * Builds the request from the current page, page size and state. The same call serves the
     * first load, load-more and both retry paths.
     */
    private void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("state", orderState);
        Log.i("JsonPostRequest","currentPage = "+currentPage);
        Log.i("JsonPostRequest","pageSize = "+pageSize);
        Log.i("JsonPostRequest","state = "+orderState);
        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/owner-service/content/interface_product_order_list.shtml", new
                ResultCallback<String>(this) {
                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        // A first-page error replaces the list with the error view, whose click
                        // retries. On later pages the loaded items stay and the footer stops
                        // loading more.
                        if (currentPage == 1) {
                            recyclerView.showError();
                        } else {
                            orderAdapter.stopMore();
                        }
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onFailure(String content, String code) {
                        super.onFailure(content, code);
                        if (currentPage == 1) {
                            recyclerView.showEmpty();
                        } else {
                            orderAdapter.stopMore();
                        }
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        JsonModelParser<HouseBookOrderData> parser = new JsonModelParser<>(HouseBookOrderData.class);
                        // Orders are read from the array under the "orderData" key. A null result
                        // is handled the same as an empty list.
                        List<HouseBookOrderData> orderList = parser.parseArrayByKey(result, "orderData");
                        if (orderList != null && !orderList.isEmpty()) {
                            if (currentPage == 1) {
                                // Clearing only on page 1 makes a first-page load replace any
                                // earlier contents, while later pages append.
                                orderAdapter.clear();
                            }
                            orderAdapter.addAll(orderList);
                        } else {
                            if (currentPage == 1) {
                                recyclerView.showEmpty();
                            } else {
                                orderAdapter.stopMore();
                            }
                        }
                        // Runs after every successful response, including an empty one. For
                        // example, after page 1 loads, the next load-more asks for page 2.
                        currentPage++;
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    private void openOrderDetail(int pos) {
        // pos indexes the adapter's data list, so the item passed is exactly the order tapped.
        HouseBookOrderData orderData = orderAdapter.getItem(pos);
        Intent intent = new Intent(this, MyOrderDetailActivity.class);
        intent.putExtra("HouseBookOrderData", orderData);
        startActivity(intent);
    }

    private void initViews() {
        setContentView(R.layout.activity_list);
        showToolbarTitle("我的服务订单");
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        DividerDecoration decoration = new DividerDecoration(getResources().getColor(R.color
                .colorWindow), DensityUtil.dp2px(this, 6.0F));
        decoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new HouseBookOrderAdapter(this);
        orderAdapter.setListener(this);
        // Shows the progress view until the first data, empty or error state replaces it.
        recyclerView.setAdapterWithProgress(orderAdapter);
        // The footer calls loadOrders with whatever currentPage is at that moment, so each scroll
        // to the end fetches the next page.
        orderAdapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadOrders();
            }
        });
        recyclerView.setRefreshListener(this);
        orderAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                openOrderDetail(pos);
            }
        });
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first-page failure never advanced currentPage, so this retry asks for page 1
                // again.
                recyclerView.showProgress();
                loadOrders();
            }
        });
        // Tapping the footer's error view repeats the same later page, since currentPage did not
        // advance on that failure.
        orderAdapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });
    }


    @Override
    public void onRefresh() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews sets the content view and adapter, which loadOrders' callbacks need, so it
        // must run before the first request.
        initViews();
        loadOrders();
    }
}
