/*
 * Shows a paged list of orders with pull-to-refresh, load-more and retry, and opens a detail
 * screen when an order is tapped. loadOrders sends the page number, page size and state filter,
 * and its callback decides for each reply whether to fill, append to or blank the list, then moves
 * currentPage forward. Refresh, refund events and the first view creation all restart at page 1,
 * while load-more and the retry views request whatever page currentPage holds. The views built in
 * setupViews must exist before any request goes out, because the callbacks use recyclerView and
 * adapter directly.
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
import com.evnerel.ownersapp.bean.OrderRefundEvent;
import com.evnerel.ownersapp.ui.MyOrderDetailActivity;
import com.evnerel.ownersapp.ui.adapter.HouseBookOrderAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private HouseBookOrderAdapter adapter;

    /**
     * Next page to request, counting from 1. Only a successful reply moves it forward, and
     * onRefresh sets it back to 1.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Sent as the "state" parameter to filter the orders. The value is fixed for this fragment.
     */
    private int orderState = 5;

    /**
     * Builds one request from the current paging fields and hands it to sendRequest. The reply is
     * handled later by the callback below.
     */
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
                "http://203.0.113.10:1195/owner-service/content/interface_product_order_list.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        // A failed first page replaces the whole list with the error view, whose
                        // click handler retries. A failed later page only stops the load-more
                        // footer, so rows already loaded stay visible.
                        if (page == 1) {
                            recyclerView.showError();
                        } else {
                            adapter.stopMore();
                        }
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onFailure(String content, String code) {
                        super.onFailure(content, code);
                        // Same split as showError, except that a failed first page shows the empty
                        // view instead of the error view.
                        if (page == 1) {
                            recyclerView.showEmpty();
                        } else {
                            adapter.stopMore();
                        }
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        JsonModelParser<HouseBookOrderData> parser = new JsonModelParser<HouseBookOrderData>(HouseBookOrderData.class);
                        List<HouseBookOrderData> dataList = parser.parseArrayByKey(result, "orderData");
                        // For example, page 1 with no "orderData" rows shows the empty view, while
                        // page 3 with none stops load-more, which is how the end of the list is
                        // reached.
                        if (dataList == null || dataList.isEmpty()) {
                            if (page == 1) {
                                recyclerView.showEmpty();
                            } else {
                                adapter.stopMore();
                            }
                        } else {
                            // Page 1 clears the old rows first, so a refresh replaces them instead
                            // of duplicating them. Later pages append, so page 2 with 10 rows
                            // grows a list of 10 to 20.
                            if (page == 1) {
                                adapter.clear();
                            }
                            adapter.addAll(dataList);
                        }
                        // Runs after every success, empty or not: a reply for page 2 sets
                        // currentPage to 3.
                        currentPage = page + 1;
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the reply clear the adapter before adding rows.
        currentPage = 1;
        loadOrders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered for the whole fragment lifetime, so refund events arrive even while the
        // view is gone. onDestroy undoes this.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_my_order, container, false);
        setupViews(v);
        // Called after setupViews, so the first page loads with the adapter and views already
        // wired.
        onRefresh();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(OrderRefundEvent event) {
        // Any refund event reloads from page 1, so the list shows the changed order.
        if (event != null) {
            onRefresh();
        }
    }

    private void setupViews(View v) {
        recyclerView = (EasyRecyclerView) v.findViewById(R.id.recycler_view);
        // Puts a 6 dp gap in the window colour between rows, and also after the last row.
        com.jude.easyrecyclerview.decoration.DividerDecoration divider = new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.colorWindow), com.evnerel.ownersapp.util.DensityUtil.dp2px(getActivity(), 6.0F));
        divider.setDrawLastItem(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HouseBookOrderAdapter(getActivity());
        // Shows the progress view until the first reply switches to the list, empty or error
        // state.
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The previous success already advanced currentPage, so this fetches the next
                // page.
                loadOrders();
            }
        });
        recyclerView.setRefreshListener(this);
        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openOrderDetail(position);
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the page in currentPage and shows the progress view while waiting.
                recyclerView.showProgress();
                loadOrders();
            }
        });
        // Footer for a failed load-more. Tapping it requests the page in currentPage again.
        View loadMoreError = adapter.setError(R.layout.layout_loadmore_error);
        loadMoreError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });
    }

    private void openOrderDetail(int position) {
        HouseBookOrderData data = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
        // The whole item goes into the intent, so HouseBookOrderData must be Parcelable or
        // Serializable for this putExtra overload to compile.
        intent.putExtra("HouseBookOrderData", data);
        startActivity(intent);
    }
}
