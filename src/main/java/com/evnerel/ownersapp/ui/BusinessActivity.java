/*
 * Shows one merchant's goods in a two-column grid and opens a detail screen for a tapped item.
 * Every load path calls loadGoods: first open, pull-to-refresh, load-more and both error views.
 * loadGoods posts the merchant id from the intent and replaces the whole list with the reply's
 * data array. After each successful load, stopMore ends the load-more footer, so the list is
 * fetched as a single page.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.GoodsData;
import com.evnerel.ownersapp.ui.adapter.GoodsAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.MyGridLayoutManager;

import com.evnerel.ownersapp.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class BusinessActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;
    /**
     * Read once from the intent in onCreate; a missing extra leaves it null, and it is still sent.
     */
    private String merchantsId;
    private void loadGoods() {
        Map<String, Object> params = new HashMap<>();
        params.put("merchantsId", merchantsId);

        VolleyStringRequest request = new VolleyStringRequest(
                this,
                true,
                "http://203.0.113.10:1195/kycus-service/content/interface_goods_query.shtml",
                new ResultCallback<String>(this){

                    @Override
                    protected void showToast(String message) {
                        // Any message the callback reports through showToast also switches the
                        // list to its error view, whose click listener below retries.
                        super.showToast(message);
                        recyclerView.showError();
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        JsonModelParser<GoodsData> parser = new JsonModelParser<>(GoodsData.class);
                        // Clearing first makes every load a full replacement, so refresh and
                        // load-more never duplicate items.
                        goodsAdapter.clear();
                        goodsAdapter.addAll(parser.parseArrayByKey(result, "data"));
                        // Ends load-more after one full fetch; the request carries no page
                        // parameter, only the merchant id.
                        goodsAdapter.stopMore();
                    }
                }
        );
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onRefresh() {
        loadGoods();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        merchantsId = getIntent().getStringExtra("merchantsId");
        showToolbarTitle(getIntent().getStringExtra("title"));
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new MyGridLayoutManager(this, 2));
        // 5 dp converted to pixels for the screen density. The edges, the start and the
        // header/footer get no padding, only the gaps between items.
        com.jude.easyrecyclerview.decoration.SpaceDecoration itemDecoration = new com.jude.easyrecyclerview.decoration.SpaceDecoration(DensityUtil.dp2px(this, 5));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);
        itemDecoration.setPaddingHeaderFooter(false);
        recyclerView.addItemDecoration(itemDecoration);
        goodsAdapter = new GoodsAdapter(this);
        // setAdapterWithProgress shows the progress view until the first data arrives.
        recyclerView.setAdapterWithProgress(goodsAdapter);
        goodsAdapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadGoods();
            }
        });
        recyclerView.setRefreshListener(this);
        goodsAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GoodsData data = goodsAdapter.getItem(position);
                Intent intent = new Intent(BusinessActivity.this, GoodsDetailActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the progress view again before retrying from the full-screen error.
                recyclerView.showProgress();
                loadGoods();
            }
        });
        // This error footer sits at the end of the list, and tapping it retries the same full
        // load.
        goodsAdapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoods();
            }
        });

        loadGoods();
    }
}
