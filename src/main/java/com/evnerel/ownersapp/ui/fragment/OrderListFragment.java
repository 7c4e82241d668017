package com.evnerel.ownersapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.d.d_2;
import com.jude.easyrecyclerview.e.a_2;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.OrderData;
import com.evnerel.ownersapp.ui.BusinessActivity;
import com.evnerel.ownersapp.ui.OrderDetailActivity;
import com.evnerel.ownersapp.ui.adapter.OrderAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.List;

/**
 * 我的订单
 */
public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.j, d_2.d_3, OrderAdapter.OrderClickListener {

    private EasyRecyclerView recyclerView;
    private OrderAdapter orderAdapter;

    private int orderType;// 为1时查询普通订单，否则查询外卖订单

    private void loadOrders() {
        String url ;
        if (orderType == 1){
            url = "http://203.0.113.10:1195/kycus-service/content/interface_order_query.shtml";
        }else {
            url = "http://203.0.113.10:1195/kycus-service/content/interface_takeoutorder_query.shtml";
        }
        VolleyStringRequest request = new VolleyStringRequest(o(),
                true, url, new ResultCallback<String>(o()) {
            @Override
            protected void showToast(String info) {
                super.showToast(info);
                recyclerView.i();
            }

            @Override
            protected void onSuccess(String err, String response) {
                super.onSuccess(err, response);
                List<OrderData> orderData = new JsonModelParser<>(OrderData.class)
                        .parseNestedArray(response, "data", "orderDetailBeanList");
                orderAdapter.B();
                orderAdapter.y(orderData);
                orderAdapter.U();
            }
        });
        request.withParams(null);
        sendRequest(request);
    }

    public static OrderListFragment newInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.k1(args);
        return fragment;
    }

    @Override
    public void E() {
        loadOrders();
    }

    @Override
    public void d0(Bundle savedInstanceState) {
        super.d0(savedInstanceState);
        orderType = u().getInt("type");
        loadOrders();
    }

    @Override
    public void e(int position) {
        OrderData orderData = (OrderData) orderAdapter.J(position);
        Intent intent = new Intent(o(), OrderDetailActivity.class);
        intent.putExtra("orderData", orderData);
        t1(intent);
    }

    @Override
    public void onBusinessClick(int position) {
        OrderData orderData = (OrderData) orderAdapter.J(position);
        Intent intent = new Intent(o(), BusinessActivity.class);
        intent.putExtra("merchantsId", orderData.getMerchantsId());
        intent.putExtra("title", orderData.getMerchantsName());
        t1(intent);
    }

    @Override
    public void onGoodsClick(int position) {
        OrderData orderData = (OrderData) orderAdapter.J(position);
        Intent intent = new Intent(o(), OrderDetailActivity.class);
        intent.putExtra("orderData", orderData);
        t1(intent);
    }

    @Override
    public void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);
    }

    @Override
    public View n0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.community_list, container, false);
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));
        a_2 divider = new a_2(
                w().getResources().getColor(R.color.transparent), b.f.a.j.d_2.a(w(), 10.0F));
        divider.j(false);

        recyclerView.b(divider);

        orderAdapter = new OrderAdapter(o());
        recyclerView.setAdapterWithProgress(orderAdapter);
        orderAdapter.setOnOrderClickListener(this);

        orderAdapter.S(R.layout.layout_load_more, new d_2.f() {
            @Override
            public void a() {
                loadOrders();
            }
        });

        recyclerView.setRefreshListener(this);

        orderAdapter.T(this);

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.j();
                loadOrders();
            }
        });

        orderAdapter.R(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders();
            }
        });
        return contentView;
    }
}
