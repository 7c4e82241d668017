package com.evnerel.ownersapp.ui.fragment;

import android.app.Activity;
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
import com.evnerel.ownersapp.data.ParkingPayRecordData;
import com.evnerel.ownersapp.ui.BillBillingActivity;
import com.evnerel.ownersapp.ui.adapter.BillRecordAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ParkingPayRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BillRecordAdapter.BillingListener {

    private EasyRecyclerView recyclerView;
    private BillRecordAdapter recordAdapter;

    private int currentPage = 1;
    private int pageSize = 10;

    private int invoiced = 0;

    private void loadRecords() {

        Map<String, Object> params = new HashMap<>();
        params.put("pagerNumber", currentPage);
        params.put("pageSize", pageSize);
        params.put("invoiced", invoiced);

        Log.i("JsonPostRequest", "invoiced = " + invoiced);

        VolleyStringRequest request = new VolleyStringRequest(o(), true,
                "http://203.0.113.1:1195/kycus-service/content/interface_insuranceOrder_list.shtml",
                new ResultCallback<String>(o()) {
                    @Override
                    protected void showError(int code, String error) {
                        super.showError(code, error);
                        if (currentPage == 1) {
                            recyclerView.i();
                        } else {
                            recordAdapter.U();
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
                            recordAdapter.U();
                        }
                    }

                    @Override
                    protected void onSuccess(String result, String msg) {
                        super.onSuccess(result, msg);

                        try {
                            JSONObject json = new JSONObject(msg);
                            msg = json.getString("data");

                            JsonModelParser<ParkingPayRecordData> parser = new JsonModelParser(ParkingPayRecordData.class);
                            List<ParkingPayRecordData> data = parser.parseArrayByKey(msg, "dataList");

                            if (data != null && !data.isEmpty()) {
                                if (currentPage == 1) {
                                    recordAdapter.B();
                                }
                                recordAdapter.y(data);
                            } else {
                                if (currentPage == 1) {
                                    recyclerView.h();
                                } else {
                                    recordAdapter.U();
                                }
                            }
                            currentPage++;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    private void initRecyclerView(View view) {

        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.getRecyclerView().setVerticalScrollBarEnabled(false);
        com.jude.easyrecyclerview.e.a_2 divider = new com.jude.easyrecyclerview.e.a_2(L().getColor(R.color.colorWindow),
                b.f.a.j.d_2.a(o(), 8f));
        divider.j(true);

        recyclerView.b(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));

        recordAdapter = new BillRecordAdapter(o());
        recyclerView.setAdapterWithProgress(recordAdapter);

        recordAdapter.S(R.layout.layout_load_more, new com.jude.easyrecyclerview.d.d_2.f() {
            @Override
            public void a() {
                loadRecords();
            }
        });

        recyclerView.setRefreshListener(this);

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.j();
                loadRecords();
            }
        });

        recordAdapter.R(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRecords();
            }
        });

        recordAdapter.setBillingListener(this);
    }

    /****************************发票状态变化监听***************************/

    @Override
    public void onRefresh() {
        currentPage = 1;
        loadRecords();
    }

    public void setInvoiced(int invoiced) {
        this.invoiced = invoiced;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:

                if (requestCode == 100) {
                    onRefresh();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onBilling(ParkingPayRecordData model) {
        if (model.invoiced == 0) {
            Intent intent = new Intent(o(), BillBillingActivity.class);
            intent.putExtra("From", 1);
            intent.putExtra("ParkingPayRecordData", model);
            v1(intent, 100);
        }
    }

    @Override
    public void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_order, container, false);

        initRecyclerView(view);
        loadRecords();

        return view;
    }

    @Override
    public void o0() {
        super.o0();
    }
}
