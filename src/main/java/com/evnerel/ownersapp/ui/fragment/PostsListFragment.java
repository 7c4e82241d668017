/*
 * Shows posts of one type, fixed at creation through newInstance, and opens PostsDetailActivity
 * for a tapped post. postType is stored in the arguments bundle, read back in onActivityCreated
 * and sent with every query. Every request goes through loadPosts, whether initial, refresh,
 * load-more or retry. A successful response replaces the whole list and then stops the load-more
 * footer, so the fragment keeps no page state.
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
import com.evnerel.ownersapp.data.PostsListData;
import com.evnerel.ownersapp.ui.PostsDetailActivity;
import com.evnerel.ownersapp.ui.adapter.PostsListAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    private PostsListAdapter adapter;
    /**
     * Set from the arguments in onActivityCreated; it is 0 until then.
     */
    private int postType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.community_list, container, false);
        recyclerView = (EasyRecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PostsListAdapter(getActivity());
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPosts();
            }
        });
        recyclerView.setRefreshListener(this);

        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PostsListData data = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), PostsDetailActivity.class);
                intent.putExtra("postsData", data);
                startActivity(intent);
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadPosts();
            }
        });

        View loadmore_error = adapter.setError(R.layout.layout_loadmore_error);
        loadmore_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPosts();
            }
        });
        return root;
    }

    /**
     * Putting postType in the arguments keeps it available when Android recreates the fragment
     * with its no-argument constructor, because arguments are restored.
     */
    public static PostsListFragment newInstance(int postType) {
        PostsListFragment fragment = new PostsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("postType", postType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the first loadPosts call, so the first query already carries the right type.
        postType = getArguments().getInt("postType");
        loadPosts();
    }

    @Override
    public void onRefresh() {
        // No reset is needed because loadPosts sends no page number.
        loadPosts();
    }

    private void loadPosts() {
        Map<String, Object> map = new HashMap<>();
        map.put("postType", postType);
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true, "http://203.0.113.17:1195/kycus-service/content/interface_post_query.shtml", new ResultCallback<String>(getActivity()) {
            // Any toast from the callback also switches the list to its error view.
            @Override
            protected void showToast(String msg) {
                super.showToast(msg);
                recyclerView.showError();
            }

            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
                List<PostsListData> postsListData = new JsonModelParser<>(PostsListData.class)
                        .parseArrayByKey(data, "data");
                // Clearing before addAll makes each response replace the list. Because no page
                // number is sent, stopMore ends load-more after every response.
                adapter.clear();
                adapter.addAll(postsListData);
                adapter.stopMore();
            }
        });
        request.withParams(map);
        sendRequest(request);
    }
}
