/*
 * Shows repair records as one unpaged list and opens the tapped record in RepairOnlineActivity.
 * loadRepairList fetches the whole list with no parameters. On success it replaces the adapter
 * contents and stops load-more, so refresh, load-more and both retry views all reload the same
 * full list. Any toast raised by the request callback also switches the list to its error view.
 * The first load starts in onActivityCreated, after onCreateView has built the views the callback
 * writes to.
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
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/owner-service/content/interface_repair_query.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override
                    protected void showToast(String toast) {
                        super.showToast(toast);
                        recyclerView.showError();
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        JsonModelParser<RepairQueryData> parser = new JsonModelParser<RepairQueryData>(RepairQueryData.class);
                        // Clearing before adding makes each reply replace the list, so repeated
                        // loads never duplicate rows.
                        adapter.clear();
                        adapter.addAll(parser.parseArrayByKey(result, "data"));
                        // All rows arrive in one reply, so load-more is stopped right after
                        // filling instead of asking for another page.
                        adapter.stopMore();
                    }
                });
        // This query sends no parameters.
        request.withParams(null);
        sendRequest(request);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after the view has been created, so the callback finds
        // recyclerView and adapter already set.
        loadRepairList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.community_list, container, false);
        recyclerView = (EasyRecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RepairQueryAdapter(getActivity());
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // There are no pages, so load-more reloads the full list, and the success handler
                // then stops load-more again.
                loadRepairList();
            }
        });
        recyclerView.setRefreshListener(this);
        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RepairQueryData data = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), RepairOnlineActivity.class);
                intent.putExtra("isQuery", true);
                // The tapped record goes whole into the intent, so RepairQueryData must be
                // Parcelable or Serializable for putExtra to accept it.
                intent.putExtra("repairQueryData", data);
                startActivity(intent);
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the progress view while the full list reloads after an error.
                recyclerView.showProgress();
                loadRepairList();
            }
        });

        View loadMoreError = adapter.setError(R.layout.layout_loadmore_error);
        loadMoreError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRepairList();
            }
        });
        return v;
    }
}
