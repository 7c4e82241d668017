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

public class PostsListFragment extends BaseFragment implements SwipeRefreshLayout.j {

    private EasyRecyclerView recyclerView;
    private PostsListAdapter adapter;
    private int postType;

    @Override
    public void j0(Bundle payload) {
        super.j0(payload);
    }

    @Override
    public View n0(LayoutInflater inflater, ViewGroup container, Bundle payload) {
        View root = inflater.inflate(R.layout.community_list, container, false);
        recyclerView = (EasyRecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));
        adapter = new PostsListAdapter(o());
        recyclerView.setAdapterWithProgress(adapter);
        adapter.S(R.layout.layout_load_more, new com.jude.easyrecyclerview.d.d_2.f() {
            @Override
            public void a() {
                loadPosts();
            }
        });
        recyclerView.setRefreshListener(this);

        adapter.T(new com.jude.easyrecyclerview.d.d_2.d_3() {
            @Override
            public void e(int position) {
                PostsListData data = (PostsListData) adapter.J(position);
                Intent intent = new Intent(o(), PostsDetailActivity.class);
                intent.putExtra("postsData", data);
                t1(intent);
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.j();
                loadPosts();
            }
        });

        View loadmore_error = adapter.R(R.layout.layout_loadmore_error);
        loadmore_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPosts();
            }
        });
        return root;
    }

    public static PostsListFragment newInstance(int who) {
        PostsListFragment fragment = new PostsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("postType", who);
        fragment.k1(bundle);
        return fragment;
    }

    @Override
    public void d0(Bundle savedInstanceState) {
        super.d0(savedInstanceState);
        postType = u().getInt("postType");
        loadPosts();
    }

    @Override
    public void E() {
        loadPosts();
    }

    private void loadPosts() {
        Map<String, Object> map = new HashMap<>();
        map.put("postType", postType);
        VolleyStringRequest request = new VolleyStringRequest(o(), true, "http://203.0.113.17:1195/kycus-service/content/interface_post_query.shtml", new ResultCallback<String>(o()) {
            @Override
            protected void showToast(String msg) {
                super.showToast(msg);
                recyclerView.i();
            }

            @Override
            protected void onSuccess(String errorCode, String data) {
                super.onSuccess(errorCode, data);
                List<PostsListData> postsListData = new JsonModelParser<>(PostsListData.class)
                        .parseArrayByKey(data, "data");
                adapter.B();
                adapter.y(postsListData);
                adapter.U();
            }
        });
        request.withParams(map);
        sendRequest(request);
    }
}
