/*
 * Shows the owner's orders as a paged list of ten per page, with pull to refresh, load more at the
 * bottom and retry on errors. loadOrders is the only request path: it sends the page, size and
 * state, and the reply either replaces the list (page 1) or is appended to it, then currentPage
 * moves on. onRefresh resets to page 1, and it serves both the first load and every EventBus pay,
 * refund or matching cancel event. Tapping an item opens the detail screen and the pay action
 * opens the payment screen, and each passes the order as an extra. EventBus registration lasts
 * from onCreate to onDestroy.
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
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.HouseBookOrderData;
import com.evnerel.ownersapp.bean.OrderCancelEvent;
import com.evnerel.ownersapp.bean.OrderPayEvent;
import com.evnerel.ownersapp.bean.OrderRefundEvent;
import com.evnerel.ownersapp.ui.HouseBookPayActivity;
import com.evnerel.ownersapp.ui.MyOrderDetailActivity;
import com.evnerel.ownersapp.ui.adapter.HouseBookOrderAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        HouseBookOrderAdapter.HouseBookOrderListener {

    private EasyRecyclerView recyclerView;
    private HouseBookOrderAdapter orderAdapter;

    /**
     * Next page to request, starting at 1. Each successful reply sets it to one past the page that
     * reply answered.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    /**
     * Sent as the state filter and never changed in this class, so every request asks with 0.
     */
    private int orderState = 0;

    private void loadOrders() {

        Map<String, Object> params = new HashMap<>();
        // a reply is taken as the page it asked for, even when a refresh has reset currentPage meanwhile
        final int page = currentPage;
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("state", orderState);

        Log.i("JsonPostRequest", "currentPage = " + currentPage);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);
        Log.i("JsonPostRequest", "state = " + orderState);

        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.1:1195/kycus-service/content/interface_product_order_list.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override
                    protected void showError(int code, String error) {
                        super.showError(code, error);
                        // On page 1 an error replaces the list with the error view, which retries
                        // when tapped. On later pages only the load-more footer stops, so rows
                        // already loaded stay visible.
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

                        // A failure reported for page 1 shows the empty view instead of the error
                        // view.
                        if (page == 1) {
                            recyclerView.showEmpty();
                        } else {
                            orderAdapter.stopMore();
                        }
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);

                        JsonModelParser<HouseBookOrderData> parser = new JsonModelParser(HouseBookOrderData.class);
                        List<HouseBookOrderData> data = parser.parseArrayByKey(result, "orderData");

                        // A non-empty page 1 clears the old rows first, so a refresh replaces the
                        // list and does not duplicate it. An empty reply shows the empty view on
                        // page 1 and otherwise ends paging with stopMore.
                        if (data != null && !data.isEmpty()) {
                            if (page == 1) {
                                orderAdapter.clear();
                            }
                            orderAdapter.addAll(data);
                        } else {
                            if (page == 1) {
                                recyclerView.showEmpty();
                            } else {
                                orderAdapter.stopMore();
                            }
                        }
                        // Advances even when the page came back empty; for example, a reply for
                        // page 2 sets currentPage to 3.
                        currentPage = page + 1;
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    private void openOrderDetail(int position) {

        // position indexes the adapter's data, the same list that onSuccess fills.
        HouseBookOrderData data = orderAdapter.getItem(position);

        Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
        intent.putExtra("HouseBookOrderData", data);
        startActivity(intent);
    }

    private void initRecyclerView(View view) {

        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        com.jude.easyrecyclerview.decoration.DividerDecoration divider = new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.colorWindow),
                com.evnerel.ownersapp.util.DensityUtil.dp2px(getActivity(), 6f));
        divider.setDrawLastItem(true);

        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        orderAdapter = new HouseBookOrderAdapter(getActivity());
        orderAdapter.setListener(this);

        // The progress view shows until the adapter first receives data.
        recyclerView.setAdapterWithProgress(orderAdapter);

        // Load more requests whatever currentPage holds, so it depends on the previous success
        // having advanced it.
        orderAdapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadOrders();
            }
        });

        recyclerView.setRefreshListener(this);
        orderAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openOrderDetail(position);
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure does not advance currentPage, so this retry requests the same page
                // again after showing progress.
                recyclerView.showProgress();
                loadOrders();
            }
        });

        // Tapping the footer error view retries the page that failed to load.
        orderAdapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders();
            }
        });
    }

    /********************************订单状态变化监听************************************/

    @Override
    public void onPayClick(HouseBookOrderData data) {
        Intent intent = new Intent(getActivity(), HouseBookPayActivity.class);
        intent.putExtra("HouseBookOrderData", data);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next successful reply clear the list before adding rows.
        currentPage = 1;
        loadOrders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events posted at any point between this call and onDestroy reach the handlers below.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_order, container, false);

        initRecyclerView(view);
        // The first load goes through onRefresh, so it starts at page 1.
        onRefresh();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(OrderPayEvent event) {
        if (event != null) {
            onRefresh();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(OrderCancelEvent event) {
        if (event != null) {
            // Only cancel events whose getType() returns 2 trigger a reload; other cancel events
            // are ignored.
            if (event.getType() == 2) {
                onRefresh();
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(OrderRefundEvent event) {
        if (event != null) {
            onRefresh();
        }
    }
}
