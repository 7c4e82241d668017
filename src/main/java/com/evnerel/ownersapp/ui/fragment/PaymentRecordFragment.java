/*
 * Lists the owner's already-charged payment records and opens PaymentRecordItemActivity for a
 * tapped row. onCreate sends the first request. Pull-to-refresh and a PaymentData event reset
 * pageNumber to 1, while load-more and the error view request the current pageNumber. Page 1
 * responses replace the adapter's rows and later pages append; pageNumber advances only after a
 * response is parsed and added.
 */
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
import com.evnerel.ownersapp.ui.CheckoutCounterActivity;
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

public class PaymentRecordFragment extends BaseFragment implements com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private PaymentRecordAdapter adapter;
    private int pageNumber = 1;
    /**
     * 2000 rows per request, the same size as the charge list.
     */
    private int pageSize = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed to PaymentData posts from creation until onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        loadPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (EasyRecyclerView) root.findViewById(R.id.recycler_view);
        com.jude.easyrecyclerview.decoration.DividerDecoration itemDecoration =
                new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.line_color),
                        com.evnerel.ownersapp.util.DensityUtil.dp2px(getActivity(), 0.5f));
        itemDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PaymentRecordAdapter(getActivity());
        // The fragment handles row taps itself through onItemClick.
        adapter.setOnItemClickListener(this);

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadPage();
            }
        });
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                loadPage();
            }
        });

        adapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });

        // Attached after the listeners are set. setAdapterWithProgress shows the progress view
        // until data arrives.
        recyclerView.setAdapterWithProgress(adapter);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Sends one page request. The owner id is read from UserPrefs on every call instead of being
     * kept in a field.
     */
    private void loadPage() {
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", pageNumber);
        map.put("pageSize", pageSize);
        // Same orderSource value as the charge list request.
        map.put("orderSource", 2);
        map.put("ownerId", UserPrefs.getUserString("id"));
        Log.i("JsonPostRequest", "currentPage = " + pageNumber);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);

        String url = "http://203.0.113.17:1195/kycus-service/content/interface_queryAlreadyCharged.shtml";
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true, url, new ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int code, String errorMsg) {
                super.showError(code, errorMsg);
                if (pageNumber == 1) {
                    recyclerView.showError();
                } else {
                    adapter.stopMore();
                }
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                if (pageNumber == 1) {
                    recyclerView.showEmpty();
                } else {
                    adapter.stopMore();
                }
            }

            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
                try {
                    // The alreadyList key is looked up in the whole response string, without first
                    // stepping into a data object.
                    List<PaymentRecordData> recordsList = new JsonModelParser<PaymentRecordData>(PaymentRecordData.class).parseArrayByKey(data, "alreadyList");
                    if (pageNumber == 1) {
                        adapter.clear();
                    } else {
                        // Later pages stop the load-more footer before their rows are appended.
                        adapter.stopMore();
                    }
                    adapter.addAll(recordsList);
                    // Skipped when parsing or addAll throws, so the same page is requested again.
                    pageNumber++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.withParams(map);
        sendRequest(request);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(PaymentData data) {
        if (data != null) {
            pageNumber = 1;
            loadPage();
        }

    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), PaymentRecordItemActivity.class);
        intent.putExtra("data", adapter.getItem(position));
        // The "from" extra carries CheckoutCounterActivity's class name as a plain String.
        intent.putExtra("from", CheckoutCounterActivity.class.getName());
        startActivity(intent);
    }
}
