package com.evnerel.ownersapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.RepairQueryData;
import com.evnerel.ownersapp.ui.RepairOnlineActivity;
import com.evnerel.ownersapp.ui.adapter.RepairQueryAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

public class RepairListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private RepairQueryAdapter adapter;

    @Override
    public void onRefresh() {
        loadRepairList();
    }

    private void loadRepairList() {
        VolleyStringRequest request = new VolleyStringRequest(o(), true,
                "http://203.0.113.10:1195/owner-service/content/interface_repair_query.shtml",
                new ResultCallback<String>(o()) {
                    @Override
                    protected void showToast(String toast) {
                        super.showToast(toast);
                        recyclerView.i();
                    }

                    @Override
                    protected void onSuccess(String code, String result) {
                        super.onSuccess(code, result);
                        JsonModelParser<RepairQueryData> parser = new JsonModelParser<RepairQueryData>(RepairQueryData.class);
                        adapter.B();
                        adapter.y(parser.parseArrayByKey(result, "data"));
                        adapter.U();
                    }
                });
        request.withParams(null);
        sendRequest(request);
    }

    @Override
    public void d0(Bundle savedInstanceState) {
        super.d0(savedInstanceState);
        loadRepairList();
    }

    @Override
    public void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);
    }

    @Override
    public View n0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.community_list, container, false);
        recyclerView = (EasyRecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));
        adapter = new RepairQueryAdapter(o());
        recyclerView.setAdapterWithProgress(adapter);
        adapter.S(R.layout.layout_load_more, new com.jude.easyrecyclerview.d.d_2.f() {
            @Override
            public void a() {
                loadRepairList();
            }
        });
        recyclerView.setRefreshListener(this);
        adapter.T(new com.jude.easyrecyclerview.d.d_2.d_3() {
            @Override
            public void e(int position) {
                RepairQueryData data = adapter.J(position);
                Intent intent = new Intent(o(), RepairOnlineActivity.class);
                intent.putExtra("isQuery", true);
                intent.putExtra("repairQueryData", data);
                t1(intent);
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.j();
                loadRepairList();
            }
        });

        View loadMoreError = adapter.R(R.layout.layout_loadmore_error);
        loadMoreError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRepairList();
            }
        });
        return v;
    }
}
