/*
 * Shows the invitation history in a pull-to-refresh list. onCreate sets up the list and adapter
 * before the first load, because loadHistory's callbacks use both. Each load posts sourceType
 * owner and, on success, replaces the adapter's rows with the parsed "data" array. Errors show the
 * list's error view, failures show its empty view, and the end of loading stops the refresh
 * spinner. Pull-to-refresh and taps on either error view all call the same loadHistory.
 */
package com.evnerel.ownersapp.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.InviteHistoryData;
import com.evnerel.ownersapp.ui.adapter.InviteHistoryAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitorInviteHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private InviteHistoryAdapter adapter;

    /**
     * Each call sends a new request and does not cancel one still in flight.
     */
    private void loadHistory() {
        String apiUrl = "http://203.0.113.10:1195/owner-service/content/interface_queryVisitorList.shtml";
        //请求参数集合
        Map<String, Object> params = new HashMap<>();
        params.put("sourceType", "owner");
        VolleyStringRequest request = new VolleyStringRequest(this, true
                , apiUrl, new ResultCallback<String>(this) {

            @Override
            protected void showError(int code, String desc) {
                super.showError(code, desc);
                recyclerView.showError();
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                recyclerView.setRefreshing(false);
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                recyclerView.showEmpty();
            }

            @Override
            protected void onSuccess(String requestUrl, String content) {
                super.onSuccess(requestUrl, content);
                List<InviteHistoryData> histories = new JsonModelParser<InviteHistoryData>(InviteHistoryData.class).parseArrayByKey(content, "data");
                // Clearing before adding makes a refresh replace the previous rows instead of
                // appending to them.
                adapter.clear();
                adapter.addAll(histories);
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onRefresh() {
        loadHistory();
    }

    private void initRecyclerView() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        // Item分隔线
        com.jude.easyrecyclerview.decoration.DividerDecoration itemDecoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.colorWindow), com.evnerel.ownersapp.util.DensityUtil.dp2px(this, 0.6f));
        itemDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteHistoryAdapter(this);
        // setAdapterWithProgress shows the progress view until the adapter first receives data.
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(this);

        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 条目点击暂无操作
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the error view shows progress again before reloading.
                recyclerView.showProgress();
                loadHistory();
            }
        });

        // The adapter's own error layout retries without showing progress first.
        adapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHistory();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_invite_history);
        showToolbarTitle("邀请记录");
        initRecyclerView();
        loadHistory();
    }
}
