/*
 * Shows one repair work order, identified by the "tskGuid" extra it was launched with. The screen
 * is filled in two requests made one after the other. The first fetches the order and binds its
 * fields and status into the text views. Only when that succeeds does the second fetch the order's
 * relation records into a non-scrolling list. The loaded order is kept in repairTask so the
 * phone-number click can dial the reporter's number later.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.RTask;
import com.evnerel.ownersapp.data.RTaskDetailRelation;
import com.evnerel.ownersapp.ui.adapter.RepairTaskDetailAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.http.JsonBodyRequest;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.FullyLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairTaskDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in initViews from the launching Intent and sent by both requests, so initViews must run
     * before loadRepairTask or the requests would carry null.
     */
    private String tskGuid;
    /**
     * Stays null until the first request succeeds. bindTaskDetail and the phone click handler both
     * read it, and both are only reached after it has been assigned.
     */
    private RTask repairTask;
    private TextView repairDetailMcName;
    private TextView repairDetailCode;
    private TextView repairDetailDate;
    private TextView repairDetailProject;
    private TextView repairDetailComplete;
    private TextView repairDetailCommitUser;
    private TextView repairDetailDesc;
    private TextView repairDetailRepairer;
    private TextView repairDetailTime;
    private TextView repairDetailPhone;
    private RecyclerView repairDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_task_detail);
        showToolbarTitle("维修详情");
        initViews();
        // Runs after initViews because it needs tskGuid and the view references that initViews
        // sets up.
        loadRepairTask();
    }

    /**
     * 加载维修工单详情
     */
    private void loadRepairTask() {
        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", tskGuid);
        // The order id goes out as a request parameter, and the "data" object of the response is
        // parsed into an RTask.
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_RTask_query.shtml", new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onSuccess(String url, String r) {
                super.onSuccess(url, r);
                JsonModelParser<RTask> parser = new JsonModelParser<>(RTask.class);
                repairTask = parser.parseObjectByKey(r, "data");
                bindTaskDetail();
                // Chained inside the success callback, so the relations request is never sent
                // unless the order itself loaded and was bound. If the first request fails, the
                // list stays empty.
                loadRelations();
            }
        });
        request.withParams(params);

        sendRequest(request);
    }

    /**
     * 加载维修详情关系
     */
    private void loadRelations() {
        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", tskGuid);
        // Unlike loadRepairTask, this request sends its parameters as a JSON body built by
        // JsonBodyRequest and goes to a different service path.
        String body = JsonBodyRequest.buildParams(params, true, this);
        JsonBodyRequest request = new JsonBodyRequest("http://203.0.113.10:1190/kyInf5.1/getRTaskDetailRelation.shtml", body, new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String r) {
                super.onSuccess(url, r);
                JsonModelParser<RTaskDetailRelation> parser = new JsonModelParser<>(RTaskDetailRelation.class);
                // Each successful response builds a new adapter from the "relations" array and
                // replaces whatever adapter the list had.
                List<RTaskDetailRelation> list = parser.parseArrayByKey(r, "relations");
                RepairTaskDetailAdapter adapter = new RepairTaskDetailAdapter(RepairTaskDetailActivity.this, list);
                repairDetailList.setAdapter(adapter);
            }
        });
        sendRequest(request);
    }

    /**
     * 获取界面组件
     */
    private void initViews() {
        Intent intent = getIntent();
        tskGuid = intent.getStringExtra("tskGuid");
        repairDetailMcName = (TextView) findViewById(R.id.repair_detail_mc_name);
        repairDetailCode = (TextView) findViewById(R.id.repair_detail_code);
        repairDetailDate = (TextView) findViewById(R.id.repair_detail_date);
        repairDetailProject = (TextView) findViewById(R.id.repair_detail_project);
        repairDetailComplete = (TextView) findViewById(R.id.repair_detail_complete);
        repairDetailCommitUser = (TextView) findViewById(R.id.repair_detail_commit_user);
        repairDetailDesc = (TextView) findViewById(R.id.repair_detail_desc);
        repairDetailRepairer = (TextView) findViewById(R.id.repair_detail_repairer);
        repairDetailTime = (TextView) findViewById(R.id.repair_detail_time);
        repairDetailPhone = (TextView) findViewById(R.id.repair_detail_phone);
        repairDetailList = (RecyclerView) findViewById(R.id.repair_detail_list);

        // The list never scrolls vertically on its own, so its rows are laid out by this manager
        // rather than scrolled inside the list.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        repairDetailList.setLayoutManager(layoutManager);
    }

    private void bindTaskDetail() {
        String mcName = repairTask.getTskMcName();
        // Empty name parts are skipped, so names "A", "B" and "" give "A-B" and never leave a
        // trailing dash.
        if (!TextUtils.isEmpty(repairTask.getTskMcName1())) {
            mcName += "-" + repairTask.getTskMcName1();
        }
        if (!TextUtils.isEmpty(repairTask.getTskMcName2())) {
            mcName += "-" + repairTask.getTskMcName2();
        }
        repairDetailMcName.setText(mcName);
        String tskAddTime = repairTask.getTskAddTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // date starts as the raw string, so if the Date constructor below throws, the time is
        // shown exactly as the server sent it.
        String date = tskAddTime;
        try {
            date = sdf.format(new Date(tskAddTime));
        } catch (IllegalArgumentException e) {
            // Date(String) 不能解析的格式(如 yyyy-MM-dd HH:mm:ss)按原样显示
            e.printStackTrace();
        }
        repairDetailCode.setText(repairTask.getTskCode());
        repairDetailDate.setText(date);
        repairDetailProject.setText(repairTask.getTskAddr());
        repairDetailComplete.setText(repairTask.getTskState());
        repairDetailCommitUser.setText("提交人:" + repairTask.getTskEmpCnName());
        repairDetailDesc.setText(repairTask.getTskDesc());
        repairDetailRepairer.setText("报修人:" + repairTask.getTskRepairUser());
        repairDetailPhone.setText("联系电话:" + repairTask.getTskRepairPhone());
        // The click listener is registered only here, after repairTask is set, which is why
        // onClick can read it without a null check.
        repairDetailPhone.setOnClickListener(this);
        // The time view is only overwritten when the server gives a non-empty value; otherwise it
        // keeps the layout's text.
        if (!TextUtils.isEmpty(repairTask.getTskApTime())) {
            repairDetailTime.setText(repairTask.getTskApTime());
        }
        Drawable tipIcon = null;
        // The label text comes from getTskState, but its colour and icon come from getTskComplete.
        // Only the values 5, 6 and 7 get green with the good icon, and every other value gets red
        // with the bad icon.
        if (repairTask.getTskComplete() == 5
                || repairTask.getTskComplete() == 6
                || repairTask.getTskComplete() == 7) {
            tipIcon = getResources().getDrawable(R.mipmap.ic_good);
            repairDetailComplete.setTextColor(getResources().getColor(R.color.state_green));

        } else {
            tipIcon = getResources().getDrawable(R.mipmap.ic_bad);
            repairDetailComplete.setTextColor(getResources().getColor(R.color.state_red));
        }

        // setCompoundDrawables uses the drawable's current bounds, so without this call the icon
        // would have empty bounds and not appear. Its minimum size is used here.
        tipIcon.setBounds(0, 0, tipIcon.getMinimumWidth(), tipIcon.getMinimumHeight());
        repairDetailComplete.setCompoundDrawables(tipIcon, null, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repair_detail_phone: {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Uri phoneNum = Uri.parse("tel:" + repairTask.getTskRepairPhone());
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, phoneNum);
                startActivity(phoneIntent);
                break;
            }
        }
    }
}
