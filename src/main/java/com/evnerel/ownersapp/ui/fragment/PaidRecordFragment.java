/*
 * Shows paid property-fee records filtered by invoice state, one page at a time. onCreateView
 * wires up the list and starts the first load. loadRecords posts currentPage, pageSize,
 * orderSource and invoiced, appends each page it receives and advances currentPage on success. A
 * refresh, or a successful invoice application, reloads from page 1. setInvoiced must be called
 * before the view is created for its filter to apply to the first load.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.app.Activity;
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
import com.evnerel.ownersapp.data.PaymentRecordData;
import com.evnerel.ownersapp.ui.BillBillingActivity;
import com.evnerel.ownersapp.ui.adapter.InvoiceablePaymentAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.DensityUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 物业缴费 bills: the paid property-fee records with the given invoice state; one not yet invoiced
 * can be sent to apply for an invoice.
 */
public class PaidRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        InvoiceablePaymentAdapter.InvoiceListener {

    private EasyRecyclerView recyclerView;
    private InvoiceablePaymentAdapter recordAdapter;

    /**
     * Holds the next page to request, starting at 1; onSuccess increments it, so after two
     * successful loads it is 3.
     */
    private int currentPage = 1;
    /**
     * With 2000 rows per page, any user who has fewer records gets all of them on page 1.
     */
    private int pageSize = 2000;

    /**
     * Invoice-state filter sent as invoiced; it defaults to 0, the same value onInvoice treats as
     * not yet invoiced.
     */
    private int invoiced = 0;

    private void loadRecords() {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        // orderSource is always 2 for this list.
        params.put("orderSource", 2);
        params.put("invoiced", invoiced);

        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.17:1195/kycus-service/content/interface_queryAlreadyCharged.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override
                    protected void showError(int code, String error) {
                        super.showError(code, error);
                        // On the first page an error replaces the whole list; on later pages only
                        // the load-more footer stops, so the rows already shown stay.
                        if (currentPage == 1) {
                            recyclerView.showError();
                        } else {
                            recordAdapter.stopMore();
                        }
                    }

                    @Override
                    protected void onFailure(String content, String code) {
                        super.onFailure(content, code);
                        // A failure reply follows the same split: page 1 shows the empty view, and
                        // later pages just stop loading more.
                        if (currentPage == 1) {
                            recyclerView.showEmpty();
                        } else {
                            recordAdapter.stopMore();
                        }
                    }

                    @Override
                    protected void onSuccess(String url, String body) {
                        super.onSuccess(url, body);
                        // Only page 1 clears, so a refresh replaces the list while later pages
                        // append to it.
                        if (currentPage == 1) {
                            recordAdapter.clear();
                        }
                        // Records are read from the alreadyList key of the reply, not from data.
                        recordAdapter.addAll(new JsonModelParser<PaymentRecordData>(PaymentRecordData.class).parseArrayByKey(body, "alreadyList"));
                        // Advances only after a success, so a failed page is asked for again: if
                        // page 2 fails, currentPage stays 2 and the next loadRecords requests page
                        // 2.
                        currentPage++;
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * Changes only the filter and triggers no reload, so call it before the first load or follow
     * it with onRefresh.
     */
    public void setInvoiced(int invoiced) {
        this.invoiced = invoiced;
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so that onSuccess clears the old rows before adding the new ones.
        currentPage = 1;
        loadRecords();
    }

    @Override
    public void onInvoice(PaymentRecordData data) {
        // Only records whose invoiced value is 0 open the invoice form; taps on any other record
        // are ignored.
        if (data.getInvoiced() == 0) {
            Intent intent = new Intent(getActivity(), BillBillingActivity.class);
            intent.putExtra("From", 0);
            intent.putExtra("PaymentRecordData", data);
            // Request code 100 must match the check in onActivityResult; starting from the
            // fragment routes the result back to this fragment.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the list as it is.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_order, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        DividerDecoration divider = new DividerDecoration(getResources().getColor(R.color.colorWindow),
                DensityUtil.dp2px(getActivity(), 8f));
        divider.setDrawLastItem(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recordAdapter = new InvoiceablePaymentAdapter(getActivity());
        recyclerView.setAdapterWithProgress(recordAdapter);
        // Load-more calls loadRecords without a reset, so it requests whatever currentPage the
        // last success left.
        recordAdapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords();
            }
        });
        recyclerView.setRefreshListener(this);
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view keeps currentPage, which is still 1 when the first
                // page failed.
                recyclerView.showProgress();
                loadRecords();
            }
        });
        // Invoice taps on rows come back through onInvoice.
        recordAdapter.setInvoiceListener(this);
        // Unlike FeedbackQueryFragment, the first load starts here in onCreateView, once
        // recyclerView and recordAdapter exist.
        loadRecords();
        return view;
    }
}
