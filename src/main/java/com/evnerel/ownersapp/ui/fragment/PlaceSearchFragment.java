/*
 * Lists places near the position held in App's static latitude and longitude that match a keyword,
 * fetched one page at a time from the place-search service. onCreateView reads the keyword and
 * wires the load-more footer, its error footer, pull-to-refresh and the full-screen error view to
 * loadPlaces, then starts the first load. pageNum is the state they all share: refresh sets it to
 * 0, each page with rows moves it on by one, and every callback checks pageNum == 0 to tell a
 * first page (whole-list error or empty view) from a later one (only the footer stops).
 */
package com.evnerel.ownersapp.ui.fragment;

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
import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.data.PlaceData;
import com.evnerel.ownersapp.ui.adapter.PlaceAdapter2;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.DensityUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优生活 -> 周边地点: 百度地点检索, 以定位到的经纬度为中心按关键字分页查询
 */
public class PlaceSearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows asked for in each request, sent as page_size.
     */
    private static final int PAGE_SIZE = 10;

    private EasyRecyclerView recyclerView;
    private PlaceAdapter2 adapter;
    private String keyword;
    /**
     * Zero-based number of the next page to request; as an int field it starts at 0, so the first
     * load asks for page 0.
     */
    private int pageNum;

    /**
     * The keyword travels in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static PlaceSearchFragment newInstance(String keyword) {
        PlaceSearchFragment fragment = new PlaceSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        // Needs the bundle from newInstance; a fragment created without arguments would throw a
        // NullPointerException here.
        keyword = getArguments().getString("keyword");
        recyclerView = (EasyRecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider is 0.5dp thick, e.g. 2px on a density of 3.0, since dp2px turns 1.5 + 0.5
        // into 2.
        recyclerView.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.line_color), DensityUtil.dp2px(getActivity(), 0.5f)));
        adapter = new PlaceAdapter2(getActivity());
        recyclerView.setAdapterWithProgress(adapter);
        // Reaching the end of the list loads again; pageNum already points at the page after the
        // last one added.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPlaces();
            }
        });
        // Tapping the load-more error footer retries the same page, because pageNum only moves on
        // after a successful page.
        adapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlaces();
            }
        });
        recyclerView.setRefreshListener(this);
        // The full-screen error view restarts from the first page through onRefresh.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                onRefresh();
            }
        });
        loadPlaces();
        return root;
    }

    @Override
    public void onRefresh() {
        // Back to 0 so the reply clears the old rows, and a failure shows the full error view
        // instead of the footer.
        pageNum = 0;
        loadPlaces();
    }

    private void loadPlaces() {
        Map<String, Object> params = new HashMap<>();
        params.put("query", keyword);
        // Sent as "latitude,longitude" from App's static fields, whatever values they hold at the
        // time of the call.
        params.put("location", App.latitude + "," + App.longitude);
        params.put("radius", 2000);
        params.put("scope", 2);
        params.put("output", "json");
        params.put("page_size", PAGE_SIZE);
        params.put("page_num", pageNum);
        params.put("ak", getString(R.string.baidu_key));
        params.put("mcode", getString(R.string.baidu_mcode));
        // The signed URL is built by VolleyStringRequest from all the parameters above, including
        // the key and the code.
        String url = VolleyStringRequest.buildSignedUrl(getString(R.string.place_search_url), params, true);
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), false, url, new ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int errType, String errMsg) {
                super.showError(errType, errMsg);
                // On page 0 nothing of this query is on screen yet, so the whole list shows the
                // error; on later pages the loaded rows stay and only the footer stops.
                if (pageNum == 0) {
                    recyclerView.showError();
                } else {
                    adapter.stopMore();
                }
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                if (pageNum == 0) {
                    recyclerView.showError();
                } else {
                    adapter.stopMore();
                }
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                // The rows are read from the reply's "results" array.
                List<PlaceData> places = new JsonModelParser<>(PlaceData.class).parseArrayByKey(result, "results");
                // Only the first page clears, so a refresh replaces the list while later pages add
                // to it.
                if (pageNum == 0) {
                    adapter.clear();
                }
                // An empty page on 0 means no matches at all; on a later page it marks the end,
                // and pageNum stays where it is.
                if (places.isEmpty()) {
                    if (pageNum == 0) {
                        recyclerView.showEmpty();
                    } else {
                        adapter.stopMore();
                    }
                    return;
                }
                adapter.addAll(places);
                // Moves on only after rows were added: after pages 0 and 1, pageNum is 2 and the
                // next load-more asks for page_num 2.
                pageNum++;
            }
        });
        sendRequest(request);
    }
}
