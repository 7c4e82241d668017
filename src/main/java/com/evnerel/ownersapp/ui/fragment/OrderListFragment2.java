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

    private int currentPage = 1;
    private int pageSize = 10;
    private int orderState = 5;

    private void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("state", orderState);
        Log.i("JsonPostRequest", "currentPage = " + currentPage);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);
        Log.i("JsonPostRequest", "state = " + orderState);
        VolleyStringRequest request = new VolleyStringRequest(o(), true,
                "http://203.0.113.10:1195/owner-service/content/interface_product_order_list.shtml",
                new ResultCallback<String>(o()) {
                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        if (currentPage == 1) {
                            recyclerView.i();
                        } else {
                            adapter.U();
                        }
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onFailure(String errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        if (currentPage == 1) {
                            recyclerView.h();
                        } else {
                            adapter.U();
                        }
                    }

                    @Override
                    protected void onSuccess(String code, String result) {
                        super.onSuccess(code, result);
                        JsonModelParser<HouseBookOrderData> parser = new JsonModelParser<HouseBookOrderData>(HouseBookOrderData.class);
                        List<HouseBookOrderData> dataList = parser.parseArrayByKey(result, "orderData");
                        if (dataList == null || dataList.isEmpty()) {
                            if (currentPage == 1) {
                                recyclerView.h();
                            } else {
                                adapter.U();
                            }
                        } else {
                            if (currentPage == 1) {
                                adapter.B();
                            }
                            adapter.y(dataList);
                        }
                        currentPage++;
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loadOrders();
    }

    @Override
    public void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);
        org.greenrobot.eventbus.c_2.c().m(this);
    }

    @Override
    public View n0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_my_order, container, false);
        setupViews(v);
        loadOrders();
        return v;
    }

    @Override
    public void o0() {
        super.o0();
        org.greenrobot.eventbus.c_2.c().o(this);
    }

    @org.greenrobot.eventbus.i
    public void onEventMainThread(OrderRefundEvent event) {
        if (event != null) {
            onRefresh();
        }
    }

    private void setupViews(View v) {
        recyclerView = (EasyRecyclerView) v.findViewById(R.id.recycler_view);
        com.jude.easyrecyclerview.e.a_2 divider = new com.jude.easyrecyclerview.e.a_2(L().getColor(R.color.colorWindow), b.f.a.j.d_2.a(o(), 6.0F));
        divider.j(true);
        recyclerView.b(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));
        adapter = new HouseBookOrderAdapter(o());
        recyclerView.setAdapterWithProgress(adapter);
        adapter.S(R.layout.layout_load_more, new com.jude.easyrecyclerview.d.d_2.f() {
            @Override
            public void a() {
                loadOrders();
            }
        });
        recyclerView.setRefreshListener(this);
        adapter.T(new com.jude.easyrecyclerview.d.d_2.d_3() {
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
        View loadMoreError = adapter.R(R.layout.layout_loadmore_error);
        loadMoreError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });
    }

    private void openOrderDetail(int position) {
        HouseBookOrderData data = adapter.J(position);
        Intent intent = new Intent(o(), MyOrderDetailActivity.class);
        intent.putExtra("HouseBookOrderData", data);
        t1(intent);
    }
}
