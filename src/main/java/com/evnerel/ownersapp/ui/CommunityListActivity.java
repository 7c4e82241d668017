/*
 * Shows the notice list for the current project. onCreate reads the notice type and title from the
 * Intent, wires an EasyRecyclerView to a NoticeAdapter, then loads. The first display,
 * pull-to-refresh and a tap on the error view all call loadNotices, which posts noticeType and
 * projectId and, on success, replaces the adapter contents. Tapping a row opens MessageActivity
 * with the same title and the chosen NoticeData.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.NoticeData;
import com.evnerel.ownersapp.ui.adapter.NoticeAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.DensityUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区公告(type 2) / 活动(type 3) 列表, type 即 noticeType
 */
public class CommunityListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    private NoticeAdapter adapter;
    private int type;
    /**
     * Taken from the Intent and reused both as the toolbar title and as the title passed to
     * MessageActivity; it is null when the extra is absent.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Falls back to 2 when whoever starts the screen passes no type extra.
        type = getIntent().getIntExtra("type", 2);
        title = getIntent().getStringExtra("title");
        showToolbarTitle(title);

        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.line_color), DensityUtil.dp2px(this, 0.5f)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeAdapter(this);
        // The progress view stays until the callback adds data or switches to the empty or error
        // view.
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(CommunityListActivity.this, MessageActivity.class);
                intent.putExtra("title", title);
                // Sent as an extra, which requires NoticeData to be Serializable or Parcelable.
                intent.putExtra("NoticeData", adapter.getItem(position));
                startActivity(intent);
            }
        });
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows progress again before reloading, because the error view stays until a
                // callback replaces it.
                recyclerView.showProgress();
                loadNotices();
            }
        });
        // The first load runs once per onCreate, so a recreated Activity loads again.
        loadNotices();
    }

    @Override
    public void onRefresh() {
        loadNotices();
    }

    private void loadNotices() {
        Map<String, Object> params = new HashMap<>();
        params.put("noticeType", type);
        params.put("projectId", UserPrefs.getUserString("projectId"));
        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/owners-service/content/interface_notice.shtml", new ResultCallback<String>(this) {
            @Override
            protected void showError(int errType, String errMsg) {
                super.showError(errType, errMsg);
                // After a request error the error view appears, and tapping it retries through the
                // listener set in onCreate.
                recyclerView.showError();
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                // A reply that carries failure content and a code shows the empty view rather than
                // the error view, so no retry tap is offered.
                recyclerView.showEmpty();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                List<NoticeData> notices = new JsonModelParser<>(NoticeData.class).parseArrayByKey(result, "data");
                // Clears first so that a refresh replaces the rows instead of appending to them;
                // no paging parameters are sent, so every reply is the whole set.
                adapter.clear();
                // The parsed list is checked with isEmpty, so it must be non-null; an empty list
                // switches to the empty view.
                if (notices.isEmpty()) {
                    recyclerView.showEmpty();
                } else {
                    adapter.addAll(notices);
                }
            }
        });
        request.withParams(params);
        sendRequest(request);
    }
}
