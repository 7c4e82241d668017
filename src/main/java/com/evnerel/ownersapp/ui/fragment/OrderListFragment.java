/*
 * Shows one unpaged list of orders, either ordinary or takeout depending on the "type" argument,
 * fetched from one of two query services. onActivityCreated reads the type and does the first
 * load. Swipe refresh, the load-more footer and both retry views all call the same loadOrders,
 * which replaces the whole list on success. Row, goods and merchant taps open the order detail or
 * the merchant's shop, choosing the takeout or ordinary screens by the same type.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.OrderData;
import com.evnerel.ownersapp.ui.BusinessActivity;
import com.evnerel.ownersapp.ui.OrderDetailActivity;
import com.evnerel.ownersapp.ui.TakeOutActivity;
import com.evnerel.ownersapp.ui.adapter.OrderAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.List;

/**
 * 我的订单
 */
public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener, OrderAdapter.OrderClickListener {

    private EasyRecyclerView recyclerView;
    private OrderAdapter orderAdapter;

    /**
     * Set only in onActivityCreated from the "type" argument; until then it is 0, which the checks
     * below would treat as takeout.
     */
    private int orderType;// 为1时查询普通订单，否则查询外卖订单

    private void loadOrders() {
        String url ;
        // 1 selects the ordinary-order query; any other value, e.g. 0 or 2, selects the takeout
        // query.
        if (orderType == 1){
            url = "http://203.0.113.10:1195/kycus-service/content/interface_order_query.shtml";
        }else {
            url = "http://203.0.113.10:1195/kycus-service/content/interface_takeoutorder_query.shtml";
        }
        VolleyStringRequest request = new VolleyStringRequest(getActivity(),
                true, url, new ResultCallback<String>(getActivity()) {
            // Any toast the callback raises also switches the list to its error view, whose click
            // handler reloads.
            @Override
            protected void showToast(String info) {
                super.showToast(info);
                recyclerView.showError();
            }

            @Override
            protected void onSuccess(String url, String response) {
                super.onSuccess(url, response);
                // Orders are read from the "orderDetailBeanList" array nested under "data".
                List<OrderData> orderData = new JsonModelParser<>(OrderData.class)
                        .parseNestedArray(response, "data", "orderDetailBeanList");
                // Not paged: each success clears the rows, adds the full list and then stops the
                // load-more footer.
                orderAdapter.clear();
                orderAdapter.addAll(orderData);
                orderAdapter.stopMore();
            }
        });
        // No parameters are sent, so the query carries no page or filter fields.
        request.withParams(null);
        sendRequest(request);
    }

    /**
     * This is the required way to create the fragment, because onActivityCreated reads "type" from
     * getArguments() without a null check.
     */
    public static OrderListFragment newInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        loadOrders();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views and adapter exist when the callback uses them, and
        // the type is set before the first request picks its service.
        orderType = getArguments().getInt("type");
        loadOrders();
    }

    @Override
    public void onItemClick(int position) {
        OrderData orderData = orderAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderData", orderData);
        // Type 1 means ordinary, so the flag is true for every other type.
        intent.putExtra("isTakeOut", orderType != 1);
        startActivity(intent);
    }

    @Override
    public void onBusinessClick(int position) {
        OrderData orderData = orderAdapter.getItem(position);
        // The type picks both the screen and the extra key: a type other than 1 opens
        // TakeOutActivity with "takeOutMerchantsId", and type 1 opens BusinessActivity with
        // "merchantsId"; in both cases the merchant name becomes the title.
        Intent intent = new Intent(getActivity(), orderType != 1 ? TakeOutActivity.class : BusinessActivity.class);
        intent.putExtra(orderType != 1 ? "takeOutMerchantsId" : "merchantsId", orderData.getMerchantsId());
        intent.putExtra("title", orderData.getMerchantsName());
        startActivity(intent);
    }

    @Override
    public void onGoodsClick(int position) {
        // Same result as onItemClick: a goods tap inside a row opens the same detail screen with
        // the same extras.
        OrderData orderData = orderAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderData", orderData);
        intent.putExtra("isTakeOut", orderType != 1);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.community_list, container, false);
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerDecoration divider = new DividerDecoration(
                getContext().getResources().getColor(R.color.transparent), com.evnerel.ownersapp.util.DensityUtil.dp2px(getContext(), 10.0F));
        // Transparent 10dp gaps between rows, with no gap after the last row.
        divider.setDrawLastItem(false);

        recyclerView.addItemDecoration(divider);

        orderAdapter = new OrderAdapter(getActivity());
        recyclerView.setAdapterWithProgress(orderAdapter);
        // Routes merchant and goods taps to onBusinessClick and onGoodsClick.
        orderAdapter.setOnOrderClickListener(this);

        // Loading more reruns the full query rather than asking for a next page, and the success
        // path clears and refills the list.
        orderAdapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadOrders();
            }
        });

        recyclerView.setRefreshListener(this);

        orderAdapter.setOnItemClickListener(this);

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows progress, then reruns the same full query.
                recyclerView.showProgress();
                loadOrders();
            }
        });

        orderAdapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders();
            }
        });
        return contentView;
    }
}
