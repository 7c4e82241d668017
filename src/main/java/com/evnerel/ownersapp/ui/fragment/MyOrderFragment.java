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

    private int currentPage = 1;
    private int pageSize = 10;

    private int orderState = 0;

    private void loadOrders() {

        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("state", orderState);

        Log.i("JsonPostRequest", "currentPage = " + currentPage);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);
        Log.i("JsonPostRequest", "state = " + orderState);

        VolleyStringRequest request = new VolleyStringRequest(o(), true,
                "http://203.0.113.1:1195/kycus-service/content/interface_product_order_list.shtml",
                new ResultCallback<String>(o()) {
                    @Override
                    protected void showError(int code, String error) {
                        super.showError(code, error);
                        if (currentPage == 1) {
                            recyclerView.i();
                        } else {
                            orderAdapter.U();
                        }
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onFailure(String status, String error) {
                        super.onFailure(status, error);

                        if (currentPage == 1) {
                            recyclerView.h();
                        } else {
                            orderAdapter.U();
                        }
                    }

                    @Override
                    protected void onSuccess(String result, String msg) {
                        super.onSuccess(result, msg);

                        JsonModelParser<HouseBookOrderData> parser = new JsonModelParser(HouseBookOrderData.class);
                        List<HouseBookOrderData> data = parser.parseArrayByKey(msg, "orderData");

                        if (data != null && !data.isEmpty()) {
                            if (currentPage == 1) {
                                orderAdapter.B();
                            }
                            orderAdapter.y(data);
                        } else {
                            if (currentPage == 1) {
                                recyclerView.h();
                            } else {
                                orderAdapter.U();
                            }
                        }
                        currentPage++;
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    private void openOrderDetail(int position) {

        HouseBookOrderData data = orderAdapter.J(position);

        Intent intent = new Intent(o(), MyOrderDetailActivity.class);
        intent.putExtra("HouseBookOrderData", data);
        t1(intent);
    }

    private void initRecyclerView(View view) {

        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        com.jude.easyrecyclerview.e.a_2 divider = new com.jude.easyrecyclerview.e.a_2(L().getColor(R.color.colorWindow),
                b.f.a.j.d_2.a(o(), 6f));
        divider.j(true);

        recyclerView.b(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));

        orderAdapter = new HouseBookOrderAdapter(o());
        orderAdapter.setListener(this);

        recyclerView.setAdapterWithProgress(orderAdapter);

        orderAdapter.S(R.layout.layout_load_more, new com.jude.easyrecyclerview.d.d_2.f() {
            @Override
            public void a() {
                loadOrders();
            }
        });

        recyclerView.setRefreshListener(this);
        orderAdapter.T(new com.jude.easyrecyclerview.d.d_2.d_3() {
            @Override
            public void e(int position) {
                openOrderDetail(position);
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
    }

    /********************************订单状态变化监听************************************/

    @Override
    public void onPayClick(HouseBookOrderData data) {
        Intent intent = new Intent(o(), HouseBookPayActivity.class);
        intent.putExtra("HouseBookOrderData", data);
        t1(intent);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loadOrders();
    }

    @Override
    public void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);
        org.greenrobot.eventbus.EventBus.c().m(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_order, container, false);

        initRecyclerView(view);
        loadOrders();

        return view;
    }

    @Override
    public void o0() {
        super.o0();
        org.greenrobot.eventbus.EventBus.c().o(this);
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
