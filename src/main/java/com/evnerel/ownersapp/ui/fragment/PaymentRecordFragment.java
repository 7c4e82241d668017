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
import com.evnerel.ownersapp.data.PaymentData;
import com.evnerel.ownersapp.data.PaymentRecordData;
import com.evnerel.ownersapp.ui.ChargeRecordActivity;
import com.evnerel.ownersapp.ui.PaymentRecordItemActivity;
import com.evnerel.ownersapp.ui.adapter.PaymentRecordAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentRecordFragment extends BaseFragment implements com.jude.easyrecyclerview.d.d_2.d_3 {

    private EasyRecyclerView recyclerView;
    private PaymentRecordAdapter adapter;
    private int pageNumber = 1;
    private int pageSize = 2000;

    @Override
    public void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);
        org.greenrobot.eventbus.c_2.c().m(this);
        loadPage();
    }

    @Override
    public View n0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (EasyRecyclerView) root.findViewById(R.id.recycler_view);
        com.jude.easyrecyclerview.e.a_2 itemDecoration =
                new com.jude.easyrecyclerview.e.a_2(L().getColor(R.color.line_color),
                        b.f.a.j.d_2.a(o(), 0.5f));
        itemDecoration.j(true);
        recyclerView.b(itemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(o()));
        adapter = new PaymentRecordAdapter(o());
        adapter.T(this);

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.j();
                loadPage();
            }
        });
        recyclerView.setRefreshListener(new SwipeRefreshLayout.j() {
            @Override
            public void E() {
                pageNumber = 1;
                loadPage();
            }
        });

        adapter.S(R.layout.layout_load_more, new com.jude.easyrecyclerview.d.d_2.f() {
            @Override
            public void a() {
                loadPage();
            }
        });

        recyclerView.setAdapterWithProgress(adapter);
        return root;
    }

    @Override
    public void o0() {
        super.o0();
        org.greenrobot.eventbus.c_2.c().o(this);
    }

    private void loadPage() {
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", pageNumber);
        map.put("pageSize", pageSize);
        map.put("orderSource", 2);
        map.put("ownerId", UserPrefs.getUserString("id"));
        Log.i("JsonPostRequest", "currentPage = " + pageNumber);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);

        String url = "http://203.0.113.17:1195/kycus-service/content/interface_queryAlreadyCharged.shtml";
        VolleyStringRequest request = new VolleyStringRequest(o(), true, url, new ResultCallback<String>(o()) {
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
                    List<PaymentRecordData> recordsList = new JsonModelParser<>(PaymentRecordData.class).parseArrayByKey(data, "alreadyList");
                    if (pageNumber == 1) {
                        adapter.B();
                    } else {
                        adapter.U();
                    }
                    adapter.y(recordsList);
                    pageNumber++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.withParams(map);
        sendRequest(request);
    }

    @org.greenrobot.eventbus.i
    public void onEventMainThread(PaymentData data) {
        if (data != null) {
            pageNumber = 1;
            loadPage();
        }

    }

    @Override
    public void e(int position) {
        Intent intent = new Intent(o(), PaymentRecordItemActivity.class);
        intent.putExtra("data", (PaymentRecordData) adapter.J(position));
        intent.putExtra("from", ChargeRecordActivity.class.getName());
        t1(intent);
    }
}
