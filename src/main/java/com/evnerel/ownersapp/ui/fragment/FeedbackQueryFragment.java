/*
 * Lists the user's feedback entries. onCreateView builds the EasyRecyclerView, the adapter and the
 * handlers for load-more, refresh, row click and retry; onActivityCreated then starts the first
 * load. Every trigger calls loadFeedbackList, which sends the request without params and, on
 * success, replaces the whole list and stops load-more. Tapping a row opens FeedbackActivity with
 * the chosen entry and isQuery set to true.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.FeedbackQueryData;
import com.evnerel.ownersapp.ui.FeedbackActivity;
import com.evnerel.ownersapp.ui.adapter.FeedbackQueryAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

/**
 * 服务跟踪 - 意见反馈列表
 */
public class FeedbackQueryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private FeedbackQueryAdapter adapter;

    @Override
    public void onRefresh() {
        loadFeedbackList();
    }

    /**
     * No paging state is kept, so every call fetches the full list, and load-more, refresh and
     * retry all produce the same request.
     */
    private void loadFeedbackList() {
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/kycus-service/content/interface_suggestion_query.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override
                    protected void showToast(String toast) {
                        super.showToast(toast);
                        // Whenever the base callback shows a toast, the list also switches to the
                        // error view, and tapping that view retries.
                        recyclerView.showError();
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        JsonModelParser<FeedbackQueryData> parser = new JsonModelParser<FeedbackQueryData>(FeedbackQueryData.class);
                        // Clears before adding, so the reply replaces the list instead of
                        // appending a second copy of the same entries.
                        adapter.clear();
                        adapter.addAll(parser.parseArrayByKey(result, "data"));
                        // The reply is the whole list, so stopping load-more here keeps the footer
                        // from requesting the same data again.
                        adapter.stopMore();
                    }
                });
        request.withParams(null);
        sendRequest(request);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits for onActivityCreated, which runs after onCreateView has set
        // recyclerView and adapter, both of which the callbacks use.
        loadFeedbackList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.community_list, container, false);
        recyclerView = (EasyRecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FeedbackQueryAdapter(getActivity());
        recyclerView.setAdapterWithProgress(adapter);
        // Load-more triggers the same full reload, and the stopMore in onSuccess ends the footer
        // each time.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFeedbackList();
            }
        });
        recyclerView.setRefreshListener(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                // FeedbackQueryData is sent as an extra, so it must be Serializable or Parcelable
                // for putExtra to accept it.
                intent.putExtra("isQuery", true);
                intent.putExtra("feedbackData", adapter.getItem(position));
                startActivity(intent);
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows progress before retrying, because the error view stays up until a callback
                // changes it.
                recyclerView.showProgress();
                loadFeedbackList();
            }
        });

        // The load-more error footer also retries with the same full reload.
        adapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFeedbackList();
            }
        });
        return v;
    }
}
