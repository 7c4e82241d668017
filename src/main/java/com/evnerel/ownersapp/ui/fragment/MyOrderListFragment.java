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
import com.jude.easyrecyclerview.d.d_2;
import com.jude.easyrecyclerview.e.a_2;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.HouseBookOrderData;
import com.evnerel.ownersapp.bean.OrderCancelEvent;
import com.evnerel.ownersapp.ui.MyOrderDetailActivity;
import com.evnerel.ownersapp.ui.adapter.HouseBookOrderAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import org.greenrobot.eventbus.c_2;
import org.greenrobot.eventbus.i;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单（state = 1）
 */
public class MyOrderListFragment extends BaseFragment implements SwipeRefreshLayout.j {

    private EasyRecyclerView recyclerView;

    //初始页数
    private int currentPage = 1;
    //每页显示数量
    private int pageSize = 10;
    private int orderState = 1;

    private HouseBookOrderAdapter orderAdapter;

    @Override
    public void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);
        c_2.c().m(this);
    }

    @Override
    public View n0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_my_order, container, false);
        initViews(contentView);
        loadOrders();
        return contentView;
    }

    @Override
    public void o0() {
        super.o0();
        c_2.c().o(this);
    }

    /**
     * 加载数据
     */
    private void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("state", orderState);
        Log.i("JsonPostRequest", "currentPage = " + currentPage);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);
        Log.i("JsonPostRequest", "state = " + orderState);

        String url = "http://203.0.113.10:1195/kycus-service/content/interface_product_order_list.shtml";
        VolleyStringRequest request = new VolleyStringRequest(o(),
                true, url, new ResultCallback<String>(o()) {
            @Override
            protected void showError(int err, String info) {
                super.showError(err, info);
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
            protected void onFailure(String err, String info) {
                super.onFailure(err, info);
                if (currentPage == 1) {
                    recyclerView.h();
                } else {
                    orderAdapter.U();
                }
            }

            @Override
            protected void onSuccess(String err, String response) {
                super.onSuccess(err, response);
                List<HouseBookOrderData> orderData = new JsonModelParser<>(HouseBookOrderData.class)
                        .parseArrayByKey(response, "orderData");
                if (orderData == null || orderData.isEmpty()) {
                    if (currentPage == 1) {
                        recyclerView.h();
                    } else {
                        orderAdapter.U();
                    }
                } else {
                    if (currentPage == 1) {
                        orderAdapter.B();
                    }
                    orderAdapter.y(orderData);
                }
                currentPage++;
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
        a_2 divider = new a_2(
                L().getColor(R.color.colorWindow), b.f.a.j.d_2.a(o(), 6.0F));
        divider.j(true);
        recyclerView.b(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));
        orderAdapter = new HouseBookOrderAdapter(o());
        recyclerView.setAdapterWithProgress(orderAdapter);
        orderAdapter.S(R.layout.layout_load_more, new d_2.f() {
            @Override
            public void a() {
                loadOrders();
            }
        });

        recyclerView.setRefreshListener(this);

        orderAdapter.T(new d_2.d_3() {
            @Override
            public void e(int position) {
                openOrderDetail(position);
            }
        });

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
    }

    private void openOrderDetail(int position) {
        HouseBookOrderData data = (HouseBookOrderData) orderAdapter.J(position);
        Intent intent = new Intent(o(), MyOrderDetailActivity.class);
        intent.putExtra("HouseBookOrderData", data);
        t1(intent);
    }

    @Override
    public void E() {
        currentPage = 1;
        loadOrders();
    }

    @i
    public void onEventMainThread(OrderCancelEvent event) {
        if (event != null
                && event.getType() == 2) {
            E();
        }
    }

}
