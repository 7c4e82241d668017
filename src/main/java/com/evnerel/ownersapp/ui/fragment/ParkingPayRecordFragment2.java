/*
 * Lists payment records in pages of ten. It supports pull-to-refresh, load-more, and tap-to-retry
 * on both the full-screen error view and the load-more error footer. onCreateView builds the views
 * and sends the first request; every later request comes from a listener or a ParkingPayEvent, and
 * all of them go through loadPage. pageNumber is the only paging state: onRefresh resets it to 1
 * and each parsed response advances it.
 */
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

public class ParkingPayRecordFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    private ParkingPayRecordAdapter adapter;
    /**
     * Page to request next. Page 1 replaces the list and later pages append to it.
     */
    private int pageNumber = 1;
    /**
     * Ten rows per request, sent as pageSize alongside pagerNumber.
     */
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays subscribed to ParkingPayEvent until onDestroy, regardless of whether the view
        // exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_my_order, container, false);
        initViews(root);
        // Called after initViews, so the callbacks find recyclerView and adapter already set.
        loadPage();
        return root;
    }


    /**
     * The page key is sent as pagerNumber. A page 1 failure replaces the list with the error or
     * empty view; a later failure only stops the load-more footer.
     */
    private void loadPage() {
        Map<String, Object> map = new HashMap<>();
        map.put("pagerNumber", pageNumber);
        map.put("pageSize", pageSize);
        Log.i("JsonPostRequest", "pageNumber = " + pageNumber);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true, "http://203.0.113.17:1195/kycus-service/content/interface_insuranceOrder_list.shtml", new ResultCallback<String>(getActivity()) {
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
                    JSONObject json = new JSONObject(data);
                    String pageData = json.getString("data");
                    List<ParkingPayRecordData> recordsList = new JsonModelParser<ParkingPayRecordData>(ParkingPayRecordData.class)
                            .parseArrayByKey(pageData, "dataList");
                    // A non-empty list is shown. On page 1 the adapter is cleared first, so a
                    // refresh replaces rows instead of appending.
                    if (recordsList != null && !recordsList.isEmpty()) {
                        if (pageNumber == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(recordsList);
                    } else {//没有更多了
                        // An empty or missing list shows the empty view on page 1 and stops the
                        // load-more footer on later pages.
                        if (pageNumber == 1) {
                            recyclerView.showEmpty();
                        } else {
                            adapter.stopMore();
                        }
                    }
                    // Advanced even after an empty page. For example, after an empty page 3 the
                    // next load-more asks for page 4.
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
        com.jude.easyrecyclerview.decoration.DividerDecoration itemDecoration =
                new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.colorWindow),
                        com.evnerel.ownersapp.util.DensityUtil.dp2px(getActivity(), 0.8f));
        itemDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ParkingPayRecordAdapter(getActivity());
        // setAdapterWithProgress shows the progress view until the first response arrives.
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        // The fragment is its own refresh listener, so pull-to-refresh runs onRefresh.
        recyclerView.setRefreshListener(this);

        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });


        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadPage();
            }
        });
        // Tapping the load-more error footer asks for the same page again, because pageNumber only
        // advances after a parsed response.
        View loadmore_error = adapter.setError(R.layout.layout_loadmore_error);
        loadmore_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        loadPage();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(ParkingPayEvent event) {
        if (event != null) {
            onRefresh();
        }
    }

}
