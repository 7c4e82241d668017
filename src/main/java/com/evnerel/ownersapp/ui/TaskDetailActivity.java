/*
 * Shows one task's header details and its list of relations. onCreate builds the views and calls
 * loadTask with the tskGuid extra. Only after the task loads does bindTask fill the header and
 * loadRelations fetch the relations, so the two requests run one after the other. Each request
 * shows a progress dialog, and its callback's hideLoading dismisses it.
 */
package com.evnerel.ownersapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.QTaskDetailRelation;
import com.evnerel.ownersapp.data.TaskSearchData;
import com.evnerel.ownersapp.ui.adapter.TaskDetailAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.http.JsonBodyRequest;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDetailActivity extends BaseActivity {

    private TextView taskPlaceTv,
                     peNameTv,
                     peCodeTv,
                     stateTv,
                     timeTv;
    private RecyclerView detailList;

    private TaskSearchData taskData;
    /**
     * The same list instance is handed to TaskDetailAdapter in initViews, so appending to it and
     * calling notify is enough to update the list.
     */
    private ArrayList<QTaskDetailRelation> relationList = new ArrayList<>();
    private TaskDetailAdapter detailAdapter;

    /**
     * The body is built by JsonBodyRequest.buildParams from the task guid; the parsed result goes
     * to taskData.
     */
    private void loadTask(String tskGuid) {
        showProgress(getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", tskGuid);
        String requestData = JsonBodyRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String requestTag, String bodyString) {
                super.onSuccess(requestTag, bodyString);
                JsonModelParser<TaskSearchData> parser = new JsonModelParser<>(TaskSearchData.class);
                // The task object is read from the "qTask" key.
                taskData = parser.parseObjectByKey(bodyString, "qTask");
                bindTask();
                // Chained here because loadRelations reads the guid from taskData, which exists
                // only after this parse.
                loadRelations();
            }
        };
        sendRequest(new JsonBodyRequest("http://203.0.113.10:1190/kyInf5.1/getQTaskCus.shtml", requestData, callback));
    }

    private void loadRelations() {
        showProgress(getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();
        // Uses the guid from the parsed task, not the one from the intent.
        params.put("tskGuid", taskData.getTskGuid());
        String requestData = JsonBodyRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String requestTag, String bodyString) {
                super.onSuccess(requestTag, bodyString);
                JsonModelParser<QTaskDetailRelation> parser = new JsonModelParser<>(QTaskDetailRelation.class);
                List<QTaskDetailRelation> dataList = parser.parseArrayByKey(bodyString, "relations");
                // Results are appended, not replaced, so a second call would duplicate rows.
                relationList.addAll(dataList);
                detailAdapter.notifyDataSetChanged();
            }
        };
        sendRequest(new JsonBodyRequest("http://203.0.113.10:1190/kyInf5.1/getTdRelationList.shtml", requestData, callback));
    }

    private void initViews() {
        taskPlaceTv = (TextView) findViewById(R.id.task_place);
        peNameTv = (TextView) findViewById(R.id.tv_pename);
        peCodeTv = (TextView) findViewById(R.id.tv_pecode);
        stateTv = (TextView) findViewById(R.id.tv_state);
        timeTv = (TextView) findViewById(R.id.tv_time);
        detailList = (RecyclerView) findViewById(R.id.task_detail_list);

        detailAdapter = new TaskDetailAdapter(this, relationList);
        // Vertical scrolling is turned off for this list's layout manager.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        detailList.setLayoutManager(layoutManager);
        detailList.setAdapter(detailAdapter);
    }

    private void bindTask() {
        // Joins the non-empty parts with "/": type "Lift", project "P1", an empty building and
        // floor "3F" give "Lift/P1/3F".
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(taskData.getPeType())) buffer.append(taskData.getPeType());
        if (!TextUtils.isEmpty(taskData.getTskProjectName())) buffer.append("/" + taskData.getTskProjectName());
        if (!TextUtils.isEmpty(taskData.getTskBuildingName())) buffer.append("/" + taskData.getTskBuildingName());
        if (!TextUtils.isEmpty(taskData.getTskFloorName())) buffer.append("/" + taskData.getTskFloorName());

        taskPlaceTv.setText(buffer);
        peNameTv.setText(taskData.getPeName());

        // The code row is hidden when there is no code, so no empty line is left.
        if (TextUtils.isEmpty(taskData.getPeCode())) peCodeTv.setVisibility(View.GONE);
        else {
            peCodeTv.setVisibility(View.VISIBLE);
            peCodeTv.setText(taskData.getPeCode());
        }

        stateTv.setText(taskData.getTskdState());
        timeTv.setText(taskData.getTskAddTime());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        showToolbarTitle("管家掠影");
        initViews();

        String taskId = getIntent().getStringExtra("tskGuid");
        loadTask(taskId);
    }
}
