/*
 * Lists parking payment records in pages of ten, filtered by an invoiced flag, and lets the user
 * start an invoice for a record that has none yet. loadRecords sends the page, size and filter,
 * takes the "data" string from the reply and parses its "dataList" array. Depending on currentPage
 * it replaces or appends rows, then advances currentPage. Refresh, the two error views, load more
 * and a successful return from billing all go back through loadRecords, and refresh and the
 * billing return reset to page 1 first. setInvoiced only affects requests built after it is
 * called, and the first request goes out from onCreateView.
 */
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

    /**
     * Next page to request; starts at 1 and goes up by one after each reply that parses.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    /**
     * 0 unless setInvoiced changes it; sent unchanged as the invoiced filter.
     */
    private int invoiced = 0;

    private void loadRecords() {

        Map<String, Object> params = new HashMap<>();
        // The page number goes under the key "pagerNumber" in this request.
        params.put("pagerNumber", currentPage);
        params.put("pageSize", pageSize);
        params.put("invoiced", invoiced);

        Log.i("JsonPostRequest", "invoiced = " + invoiced);

        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.1:1195/kycus-service/content/interface_insuranceOrder_list.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override
                    protected void showError(int code, String error) {
                        super.showError(code, error);
                        // The callbacks read the currentPage field itself, so this page-1 test
                        // uses its value at the time the reply arrives.
                        if (currentPage == 1) {
                            recyclerView.showError();
                        } else {
                            recordAdapter.stopMore();
                        }
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onFailure(String content, String code) {
                        super.onFailure(content, code);

                        if (currentPage == 1) {
                            recyclerView.showEmpty();
                        } else {
                            recordAdapter.stopMore();
                        }
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);

                        try {
                            // The payload is a string under "data" and is read as JSON a second
                            // time to find "dataList". A parse error is caught below and only
                            // printed, which leaves the list and currentPage unchanged.
                            JSONObject json = new JSONObject(result);
                            result = json.getString("data");

                            JsonModelParser<ParkingPayRecordData> parser = new JsonModelParser(ParkingPayRecordData.class);
                            List<ParkingPayRecordData> data = parser.parseArrayByKey(result, "dataList");

                            if (data != null && !data.isEmpty()) {
                                // A non-empty page 1 clears the old rows so a refresh replaces
                                // them; an empty reply shows the empty view on page 1 and
                                // otherwise ends paging.
                                if (currentPage == 1) {
                                    recordAdapter.clear();
                                }
                                recordAdapter.addAll(data);
                            } else {
                                if (currentPage == 1) {
                                    recyclerView.showEmpty();
                                } else {
                                    recordAdapter.stopMore();
                                }
                            }
                            // Increments for every reply that parses, empty or not; after page 1
                            // succeeds, the next load more asks for page 2.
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
        com.jude.easyrecyclerview.decoration.DividerDecoration divider = new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.colorWindow),
                com.evnerel.ownersapp.util.DensityUtil.dp2px(getActivity(), 8f));
        divider.setDrawLastItem(true);

        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recordAdapter = new BillRecordAdapter(getActivity());
        recyclerView.setAdapterWithProgress(recordAdapter);

        // Load more requests the current value of currentPage, which the last successful parse has
        // already advanced.
        recordAdapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords();
            }
        });

        recyclerView.setRefreshListener(this);

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed request leaves currentPage unchanged, so this retry asks for the same
                // page again.
                recyclerView.showProgress();
                loadRecords();
            }
        });

        recordAdapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRecords();
            }
        });

        // Sends each row's billing action to onBilling.
        recordAdapter.setBillingListener(this);
    }

    /****************************发票状态变化监听***************************/

    @Override
    public void onRefresh() {
        // Setting page 1 first makes the reply replace the list instead of appending to it.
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

                // 100 is the request code passed in onBilling. Returning with RESULT_OK reloads
                // from page 1, so the list shows the record's new invoiced value.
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
        // Only records with invoiced equal to 0 open billing, and the action does nothing for
        // other records. "From" is set to 1 and passed along with the record.
        if (model.invoiced == 0) {
            Intent intent = new Intent(getActivity(), BillBillingActivity.class);
            intent.putExtra("From", 1);
            intent.putExtra("ParkingPayRecordData", model);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_order, container, false);

        initRecyclerView(view);
        // The first load calls loadRecords directly and relies on currentPage starting at 1.
        loadRecords();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
