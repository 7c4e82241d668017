package com.evnerel.ownersapp.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.ParkingPayEvent;
import com.evnerel.ownersapp.data.ParkingPayRecordData;
import com.evnerel.ownersapp.ui.adapter.ParkingPayRecordAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ParkingPayRecordFragment2 extends BaseFragment implements SwipeRefreshLayout.j {

    private EasyRecyclerView recyclerView;
    private ParkingPayRecordAdapter adapter;
    private int pageNumber = 1;
    private int pageSize = 10;

    @Override
    public void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);
        org.greenrobot.eventbus.c_2.c().m(this);
    }

    @Override
    public View n0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_my_order, container, false);
        initViews(root);
        loadPage();
        return root;
    }


    private void loadPage() {
        Map<String, Object> map = new HashMap<>();
        map.put("pagerNumber", pageNumber);
        map.put("pageSize", pageSize);
        Log.i("JsonPostRequest", "pageNumber = " + pageNumber);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);
        VolleyStringRequest request = new VolleyStringRequest(o(), true, "http://203.0.113.17:1195/kycus-service/content/interface_insuranceOrder_list.shtml", new ResultCallback<String>(o()) {
            @Override
            protected void showError(int code, String errorMsg) {
                super.showError(code, errorMsg);
                if (pageNumber == 1) {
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
            protected void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                if (pageNumber == 1) {
                    recyclerView.h();
                } else {
                    adapter.U();
                }
            }

            @Override
            protected void onSuccess(String errorCode, String data) {
                super.onSuccess(errorCode, data);
                try {
                    JSONObject json = new JSONObject(data);
                    String timeRange = json.getString("data");
                    List<ParkingPayRecordData> recordsList = new JsonModelParser<>(ParkingPayRecordData.class)
                            .parseArrayByKey(timeRange, "dataList");
                    if (recordsList != null && !recordsList.isEmpty()) {
                        if (pageNumber == 1) {
                            adapter.B();
                        }
                        adapter.y(recordsList);
                    } else {//没有更多了
                        if (pageNumber == 1) {
                            recyclerView.h();
                        } else {
                            adapter.U();
                        }
                    }
                    pageNumber++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        request.withParams(map);
        sendRequest(request);
    }


    private void initViews(View root) {
        recyclerView = (EasyRecyclerView) root.findViewById(R.id.recycler_view);
        com.jude.easyrecyclerview.e.a_2 itemDecoration =
                new com.jude.easyrecyclerview.e.a_2(L().getColor(R.color.colorWindow),
                        b.f.a.j.d_2.a(o(), 0.8f));
        itemDecoration.j(true);
        recyclerView.b(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));
        adapter = new ParkingPayRecordAdapter(o());
        recyclerView.setAdapterWithProgress(adapter);
        adapter.S(R.layout.layout_load_more, new com.jude.easyrecyclerview.d.d_2.f() {
            @Override
            public void a() {
                loadPage();
            }
        });
        recyclerView.setRefreshListener(this);

        adapter.T(new com.jude.easyrecyclerview.d.d_2.d_3() {
            @Override
            public void e(int position) {
            }
        });


        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.j();
                loadPage();
            }
        });
        View loadmore_error = adapter.R(R.layout.layout_loadmore_error);
        loadmore_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    @Override
    public void o0() {
        super.o0();
        org.greenrobot.eventbus.c_2.c().o(this);
    }

    @Override
    public void E() {
        pageNumber = 1;
        loadPage();
    }

    @org.greenrobot.eventbus.i
    public void onEventMainThread(ParkingPayEvent event) {
        if (event != null) {
            E();
        }
    }

}
