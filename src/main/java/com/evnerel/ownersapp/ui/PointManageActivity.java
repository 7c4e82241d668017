/*
 * Shows the owner's point balance and a list of point records, loaded by two independent requests
 * without parameters, both sent from onCreate. loadTotalCost fills the two text views from the
 * "data" object, and loadDetailList replaces the adapter contents with the parsed "data" array.
 * The two replies may arrive in either order, since neither depends on the other. Both callbacks
 * use views created in initViews, so initViews must run first.
 */
package com.evnerel.ownersapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PointData;
import com.evnerel.ownersapp.ui.adapter.PointRecordAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.DensityUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 物业管理->积分明细
 */
public class PointManageActivity extends BaseActivity {

    private TextView txtPoint, txtMoney;

    private RecyclerView recyclerView;

    private PointRecordAdapter adapter;

    private void loadDetailList() {
        HashMap<String, Object> params = new HashMap<>();

        VolleyStringRequest request = new VolleyStringRequest(PointManageActivity.this, true,
                "http://203.0.113.17:1195/kycus-service/content/interface_cost_detail_list.shtml", new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);

                // parseArrayByKey reads the "data" array of the reply into PointData objects.
                List<PointData> list = new JsonModelParser<>(PointData.class).parseArrayByKey(result, "data");

                // The adapter is cleared before the check, so a null or empty list leaves the list
                // empty instead of keeping the previous rows.
                adapter.clear();
                if (list != null && !list.isEmpty()) {
                    adapter.addAll(list);
                }
            }
        });
        request.withParams(params);

        sendRequest(request);
    }


    private void loadTotalCost() {
        HashMap<String, Object> params = new HashMap<>();

        VolleyStringRequest request = new VolleyStringRequest(PointManageActivity.this, true,
                "http://203.0.113.17:1195/kycus-service/content/interface_owner_total_cost.shtml", new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);

                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    // "cost" feeds the point text and "maxCost" feeds the money text. If either
                    // key is missing, JSONException is thrown before any setText runs, so after
                    // the catch below both views keep their current text.
                    String point = data.getString("cost");
                    String money = data.getString("maxCost");

                    // Empty strings are skipped so that a blank value does not wipe the text
                    // already in the view.
                    if (!TextUtils.isEmpty(point)) {
                        txtPoint.setText(point);
                    }
                    if (!TextUtils.isEmpty(money)) {
                        txtMoney.setText(money);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.withParams(params);

        sendRequest(request);
    }

    private void initViews() {

        showToolbarTitle("积分明细");

        txtPoint = findViewById(R.id.txt_point);
        txtMoney = findViewById(R.id.txt_money);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PointRecordAdapter(this);

        //设置分割线
        DividerDecoration dividerItemDecoration = new DividerDecoration(getResources().getColor(R.color.line_color), DensityUtil.dp2px(this, 0.5f));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // A plain RecyclerView is used, so there is no progress, empty or error view, and an empty
        // result simply shows nothing.
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_manage);

        initViews();
        loadTotalCost();
        loadDetailList();
    }
}
