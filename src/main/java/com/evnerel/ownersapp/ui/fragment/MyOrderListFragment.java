/*
 * Shows the orders with state 1 as a paged list and uses the same load cycle as the state-2 list.
 * onRefresh resets currentPage to 1 and loads, while the load-more footer and the retry views load
 * whatever page currentPage holds. The reply callback replaces the rows, appends to them or shows
 * the empty or error view. No pay listener is attached to the adapter, pay events are not
 * subscribed, and only cancel events of type 2 trigger a reload.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.HouseBookOrderData;
import com.evnerel.ownersapp.bean.OrderCancelEvent;
import com.evnerel.ownersapp.ui.MyOrderDetailActivity;
import com.evnerel.ownersapp.ui.adapter.HouseBookOrderAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单（state = 1）
 */
public class MyOrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;

    //初始页数
    private int currentPage = 1;
    //每页显示数量
    private int pageSize = 10;
    /**
     * Sent as "state" on every page request; it is what makes this list differ from the state-2
     * list.
     */
    private int orderState = 1;

    /**
     * Built in initViews and used by every load callback, so it must exist before onRefresh first
     * runs.
     */
    private HouseBookOrderAdapter orderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus accepts this registration because onEventMainThread below is a @Subscribe
        // method, and the unregister in onDestroy ends delivery.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_my_order, container, false);
        initViews(contentView);
        // Runs after initViews because the reply callback touches the views and the adapter; each
        // view recreation starts again from page 1.
        onRefresh();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载数据
     */
    private void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        // a reply is taken as the page it asked for, even when a refresh has reset currentPage meanwhile
        final int page = currentPage;
        // The page number, the page size of 10 and the state filter make up the whole request;
        // nothing else varies between pages.
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("state", orderState);
        Log.i("JsonPostRequest", "currentPage = " + currentPage);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);
        Log.i("JsonPostRequest", "state = " + orderState);

        String url = "http://203.0.113.10:1195/kycus-service/content/interface_product_order_list.shtml";
        VolleyStringRequest request = new VolleyStringRequest(getActivity(),
                true, url, new ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int err, String info) {
                super.showError(err, info);
                // A failed first page shows the error view with its retry click, and a failed
                // later page only stops the footer, keeping the rows already listed.
                if (page == 1) {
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
                // A first page that fails here shows the empty view, so the error view's retry
                // handler is not shown in this case.
                if (page == 1) {
                    recyclerView.showEmpty();
                } else {
                    orderAdapter.stopMore();
                }
            }

            @Override
            protected void onSuccess(String url, String response) {
                super.onSuccess(url, response);
                List<HouseBookOrderData> orderData = new JsonModelParser<>(HouseBookOrderData.class)
                        .parseArrayByKey(response, "orderData");
                // No orders in the reply: page 1 shows the empty view, and a later page stops the
                // footer so the list ends there.
                if (orderData == null || orderData.isEmpty()) {
                    if (page == 1) {
                        recyclerView.showEmpty();
                    } else {
                        orderAdapter.stopMore();
                    }
                } else {
                    // Page 1 replaces the rows, e.g. a refresh after twenty rows were listed
                    // clears them and shows only the new first page.
                    if (page == 1) {
                        orderAdapter.clear();
                    }
                    orderAdapter.addAll(orderData);
                }
                // Moves to the next page after every successful reply, empty or not; e.g. a
                // successful page 2 sets currentPage to 3.
                currentPage = page + 1;
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * View初始化
     */
    private void initViews(View contentView) {
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recycler_view);
        DividerDecoration divider = new DividerDecoration(
                getResources().getColor(R.color.colorWindow), com.evnerel.ownersapp.util.DensityUtil.dp2px(getActivity(), 6.0F));
        divider.setDrawLastItem(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Unlike the state-2 list, setListener is never called here, so this fragment handles no
        // pay clicks.
        orderAdapter = new HouseBookOrderAdapter(getActivity());
        recyclerView.setAdapterWithProgress(orderAdapter);
        // Load-more keeps currentPage as left by the last success and requests that page.
        orderAdapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadOrders();
            }
        });

        recyclerView.setRefreshListener(this);

        orderAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openOrderDetail(position);
            }
        });

        // Shows progress and retries currentPage, which a failure has left on the page that
        // failed.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadOrders();
            }
        });

        // Retries the same page from the footer's error layout without clearing the rows.
        orderAdapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders();
            }
        });
    }

    private void openOrderDetail(int position) {
        // Passes the tapped order to the detail screen under the key "HouseBookOrderData".
        HouseBookOrderData data = orderAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
        intent.putExtra("HouseBookOrderData", data);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so the reply clears the old rows instead of appending.
        currentPage = 1;
        loadOrders();
    }

    @Subscribe
    public void onEventMainThread(OrderCancelEvent event) {
        // Only cancel events of type 2 refresh; a null event or any other type is ignored.
        if (event != null
                && event.getType() == 2) {
            onRefresh();
        }
    }

}
