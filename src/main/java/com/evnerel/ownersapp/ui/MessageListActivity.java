/*
 * Shows the user's pushed messages in a list and opens a matching screen when one is tapped. The
 * list is loaded by loadMessages with the stored "cid" value. onCreate builds the views and then
 * loads the list. Pull-to-refresh, the load-more footer, the error view and the load-more error
 * footer all call loadMessages again. Each successful response replaces the adapter's whole
 * content. openMessage picks a target activity from the tapped message's type.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.MessageData;
import com.evnerel.ownersapp.ui.adapter.MessageAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

public class MessageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView mRecyclerView;
    private MessageAdapter mMessageAdapter;

    @Override
    public void onRefresh() {
        loadMessages();
    }

    //加载消息
    private void loadMessages() {
        // The only request parameter is pslClientId, read from the stored user data under "cid".
        Map<String, Object> params = new HashMap<>();
        params.put("pslClientId", UserPrefs.getUserString("cid"));
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_pushsentlog_query.shtml", new ResultCallback<String>(this) {
            // Any text shown through the callback's toast also switches the list to its empty
            // view, so the result replaces the list rather than sitting above it.
            @Override
            protected void showToast(String content) {
                super.showToast(content);
                mRecyclerView.showEmpty();
            }

            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                JsonModelParser<MessageData> parser = new JsonModelParser<>(MessageData.class);
                // Clearing before addAll means every call, whether from refresh, load-more or a
                // retry, shows exactly the list in the response's "data" array and never appends
                // duplicates.
                mMessageAdapter.clear();
                mMessageAdapter.addAll(parser.parseArrayByKey(result, "data"));
                // The full list arrives in one response, so load-more is stopped after each
                // success.
                mMessageAdapter.stopMore();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    //点击消息打开对应的详情
    private void openMessage(int position) {
        // The position comes from the adapter's click callback, so it indexes the adapter's
        // current items.
        MessageData item = mMessageAdapter.getItem(position);
        Intent i = null;
        // Type 1 opens a web page with the value as "url", and type 2 opens order details with the
        // value as "orderId". Types 3 to 5 open their screens in query mode, with "isQuery" set to
        // true and the value as "id". Any other type leaves i null, so the tap does nothing.
        switch (item.getPslType()) {
            case 1:
                i = new Intent(MessageListActivity.this, WebViewActivity.class);
                i.putExtra("url", item.getPslValue());
                break;
            case 2:
                i = new Intent(MessageListActivity.this, OrderDetailActivity.class);
                i.putExtra("orderId", item.getPslValue());
                break;
            case 3:
                //报修
                i = new Intent(this, RepairOnlineActivity.class);
                i.putExtra("id", item.getPslValue());
                i.putExtra("isQuery", true);
                break;
            case 4:
                //家政
                i = new Intent(this, HousekeepingActivity.class);
                i.putExtra("id", item.getPslValue());
                i.putExtra("isQuery", true);
                break;
            case 5:
                // 意见建议
                i = new Intent(this, FeedbackActivity.class);
                i.putExtra("id", item.getPslValue());
                i.putExtra("isQuery", true);
                break;
        }
        if (i != null) {
            startActivity(i);
        }
    }

    private void initViews() {
        mRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        // Draws a 0.5dp divider in line_color, and setDrawLastItem adds it under the final row as
        // well.
        com.jude.easyrecyclerview.decoration.DividerDecoration decoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.line_color), com.evnerel.ownersapp.util.DensityUtil.dp2px(this, 0.5f));
        decoration.setDrawLastItem(true);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mMessageAdapter = new MessageAdapter(this);
        // The list starts in its progress state until the adapter receives data or the list is
        // switched to another view.
        mRecyclerView.setAdapterWithProgress(mMessageAdapter);
        mMessageAdapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMessages();
            }
        });
        mRecyclerView.setRefreshListener(this);
        mMessageAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                openMessage(i);
            }
        });
        // Tapping the full-screen error view shows progress again before retrying.
        mRecyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.showProgress();
                loadMessages();
            }
        });
        // Tapping the load-more error footer retries straight away without the full-screen
        // progress.
        mMessageAdapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        showToolbarTitle(getString(R.string.message));
        // initViews must run first, because the request callbacks use mRecyclerView and
        // mMessageAdapter.
        initViews();
        loadMessages();
    }

}
