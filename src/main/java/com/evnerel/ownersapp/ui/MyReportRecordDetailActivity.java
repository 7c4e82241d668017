/*
 * Shows the detail screen for one report record passed in through the "ReportRecordData" intent
 * extra. It fills the header fields and maps the status string to a coloured badge. It shows up to
 * three photos in a three-column grid and fetches the record's processing timeline from the
 * server. When the record is awaiting evaluation, the appraise button opens ReportRecordDialog,
 * and the dialog's submit callback posts the rating and then reloads the timeline. initViews must
 * run first, because it sets reportRecord and detailList, which both requests depend on.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.ReportRecordData;
import com.evnerel.ownersapp.data.ReportRecordDetailData;
import com.evnerel.ownersapp.ui.adapter.ImageGridAdapter2;
import com.evnerel.ownersapp.ui.adapter.ReportRecordTimelineAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.ReportRecordDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReportRecordDetailActivity extends BaseActivity implements View.OnClickListener,
        ReportRecordDialog.ReportSubmitListener {
    private TextView codeText;
    private TextView stateText;

    private TextView contentText;
    private TextView contactNameText;
    private TextView contactPhoneText;
    private TextView bookTimeText;
    private TextView orderTimeText;

    /**
     * Resolved once in initViews and used only to colour the status text so it matches the badge
     * drawable picked with it.
     */
    private int blueColor, greenColor, redColor, yellowColor, purpleColor, grayColor;

    private RecyclerView imageGrid;
    private ImageGridAdapter2 imageAdapter;
    /**
     * Filled from the record's '|'-joined photo string and cut to at most three entries. The
     * viewer receives this same list, so a grid position indexes the same photo there.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    private RecyclerView detailList;
    private ReportRecordTimelineAdapter timelineAdpter;

    /**
     * Set from the intent extra in initViews. A null value makes the activity finish, and every
     * server request keys on its coGuid.
     */
    private ReportRecordData reportRecord;

    private TextView appraiseButton;

    /**
     * Sends the record's coGuid with the rating string and remark from the dialog. A blocking
     * progress message is shown until the callback's hideLoading runs. On success it calls
     * loadOrderDetail again so the timeline is fetched fresh after the evaluation.
     */
    private void submitEvaluation(String star, String text) {
        showProgress("正在提交...");
        Map<String, Object> params = new HashMap<>();
        params.put("coGuid", reportRecord.getCoGuid());
        params.put("evaluate", star);
        params.put("remark", text);
        VolleyStringRequest reuqest = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/owner-service/content/interface_customer_order_evaluation.shtml", new
                ResultCallback<String>(this) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        // Dismisses the progress shown at the start of submitEvaluation, alongside
                        // the base callback's own loading cleanup.
                        dismissProgress();
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        showToast("提交成功!");
                        loadOrderDetail();
                    }
                });
        reuqest.withParams(params);
        sendRequest(reuqest);
    }

    /**
     * Queries the timeline for the record's coGuid and parses the array under the "beanList" key.
     * Only a non-empty result replaces the adapter. A null or empty result leaves the empty
     * adapter installed by initViews.
     */
    private void loadOrderDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("coGuid", reportRecord.getCoGuid());
        VolleyStringRequest reuqest = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/owner-service/content/interface_customer_order_detail_query.shtml", new
                ResultCallback<String>(this) {
                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        JsonModelParser<ReportRecordDetailData> parser = new JsonModelParser<>
                                (ReportRecordDetailData.class);
                        List<ReportRecordDetailData> items = parser.parseArrayByKey(result, "beanList");
                        if (items != null && !items.isEmpty()) {
                            timelineAdpter = new ReportRecordTimelineAdapter(items);
                            timelineAdpter.notifyDataSetChanged();
                            detailList.setLayoutManager(new LinearLayoutManager(MyReportRecordDetailActivity.this));
                            detailList.setAdapter(timelineAdpter);
                        }
                    }
                });
        reuqest.withParams(params);
        sendRequest(reuqest);
    }

    private void initViews() {
        showToolbarTitle("任务详情");
        Intent intent = getIntent();
        // The extra must be a Serializable ReportRecordData. Any other or missing value gives null
        // here.
        reportRecord = (ReportRecordData) intent.getSerializableExtra("ReportRecordData");
        if (reportRecord == null) {
            showToast("参数错误!");
            // finish() does not end onCreate early, which is why onCreate checks reportRecord
            // again before loading.
            finish();
            return;
        }
        imageGrid = (RecyclerView) findViewById(R.id.img_grid_view);

        // Gives the grid an adapter over the still-empty list. When photos exist it is replaced by
        // photoAdapter further down.
        imageAdapter = new ImageGridAdapter2(this, photoPaths);
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        imageGrid.setAdapter(imageAdapter);

        blueColor = getResources().getColor(R.color.my_order_blue);
        greenColor = getResources().getColor(R.color.my_order_green);
        redColor = getResources().getColor(R.color.my_order_red);
        yellowColor = getResources().getColor(R.color.my_order_yellow);
        purpleColor = getResources().getColor(R.color.my_order_purple);
        grayColor = getResources().getColor(R.color.my_order_gray);

        codeText = (TextView) findViewById(R.id.txt_id);
        stateText = (TextView) findViewById(R.id.txt_state);
        contentText = (TextView) findViewById(R.id.txt_content);
        contactNameText = (TextView) findViewById(R.id.txt_name);
        appraiseButton = (TextView) findViewById(R.id.txt_appraise);
        // The button is made visible only for this status string. For every other status it keeps
        // the visibility it has in the layout.
        if ("待评价".equals(reportRecord.getCoState())) {
            appraiseButton.setVisibility(View.VISIBLE);
        }

        contactPhoneText = (TextView) findViewById(R.id.txt_phone);
        bookTimeText = (TextView) findViewById(R.id.txt_time);
        orderTimeText = (TextView) findViewById(R.id.txt_order_time);
        appraiseButton.setOnClickListener(this);

        detailList = (RecyclerView) findViewById(R.id.recyclerView);
        detailList.setLayoutManager(new LinearLayoutManager(this));
        timelineAdpter = new ReportRecordTimelineAdapter(new ArrayList<ReportRecordDetailData>());
        detailList.setAdapter(timelineAdpter);

        codeText.setText(reportRecord.getCoCode());
        contentText.setText(reportRecord.getCoContent());
        contactNameText.setText("联系人：" + reportRecord.getCoDeliveryName());
        contactPhoneText.setText("联系电话：" + reportRecord.getCoDeliveryPhone());
        bookTimeText.setText("预约上门时间：" + reportRecord.getCoHopeFinishDate());
        orderTimeText.setText("下单时间：" + reportRecord.getCoCreateTime());

        // Two steps: the status string is first mapped to an index, then the index picks the badge
        // drawable and text colour. For example "已完成" gives 4, which picks the green badge. An
        // unrecognised string leaves the index at -1 and falls to the red default. An empty or
        // null status is shown as "无状态" with the red defaults set just above.
        String state = reportRecord.getCoState();
        Drawable drawable = getResources().getDrawable(R.drawable.order_state_red);
        int color = redColor;
        if (!TextUtils.isEmpty(state)) {
            int i = -1;
            switch (state) {
                case "预约等待":
                    i = 0;
                    break;
                case "待派单":
                    i = 1;
                    break;
                case "待接单":
                    i = 2;
                    break;
                case "作业中":
                    i = 3;
                    break;
                case "已完成":
                    i = 4;
                    break;
                case "待评价":
                    i = 5;
                    break;
                case "已取消":
                    i = 6;
                    break;
            }
            switch (i) {
                case 0:
                    drawable = getResources().getDrawable(R.drawable.order_state_purple);
                    color = purpleColor;
                    break;
                case 1:
                    drawable = getResources().getDrawable(R.drawable.order_state_red);
                    color = redColor;
                    break;
                case 2:
                    drawable = getResources().getDrawable(R.drawable.order_state_yellow);
                    color = yellowColor;
                    break;
                case 3:
                    drawable = getResources().getDrawable(R.drawable.order_state_red);
                    color = redColor;
                    break;
                case 4:
                    drawable = getResources().getDrawable(R.drawable.order_state_green);
                    color = greenColor;
                    break;
                case 5:
                    drawable = getResources().getDrawable(R.drawable.order_state_blue);
                    color = blueColor;
                    break;
                case 6:
                    drawable = getResources().getDrawable(R.drawable.order_state_gray);
                    color = grayColor;
                    break;
                default:
                    drawable = getResources().getDrawable(R.drawable.order_state_red);
                    color = redColor;
                    break;
            }
        } else {
            state = "无状态";
        }
        stateText.setText(state);
        stateText.setTextColor(color);
        stateText.setBackground(drawable);
        // Photo paths arrive as one '|'-separated string
        String imgPaths = reportRecord.getCoPhotoPath();
        if (!TextUtils.isEmpty(imgPaths)) {
            if (imgPaths.contains("|")) {
                // split takes a regular expression, so the pipe must be escaped. For example
                // "a.jpg|b.jpg" yields two paths. String.split drops trailing empty pieces, so
                // "a.jpg|" yields one.
                String[] paths = imgPaths.split("\\|");
                for (int i = 0; i < paths.length; i++)
                    photoPaths.add(paths[i]);
            } else {
                photoPaths.add(imgPaths);
            }
            // With five paths, only the first three are kept. The sublist is copied into a new
            // ArrayList, so the field holds a standalone list rather than a view.
            if (photoPaths.size() > 3) {
                photoPaths = new ArrayList<>(photoPaths.subList(0, 3));
            }
            imageGrid.setVisibility(View.VISIBLE);
            // A fresh adapter is built over the trimmed list with its add button turned off, since
            // this screen only displays photos.
            ImageGridAdapter2 photoAdapter = new ImageGridAdapter2(this, photoPaths);
            photoAdapter.setShowAddButton(false);
            imageGrid.setAdapter(photoAdapter);
            photoAdapter.setListener(new ImageGridAdapter2.OnImageActionListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(MyReportRecordDetailActivity.this, ViewImageActivity.class);
                    intent.putStringArrayListExtra("imgPaths", photoPaths);
                    intent.putExtra("position", position);
                    // Opens the viewer at the tapped index over the full photo list, in read-only
                    // mode.
                    intent.putExtra("canEdit", false);
                    startActivityForResult(intent,
                            10101);
                }

                @Override
                public void onAddClick() {
                }
            });
        } else {
            imageGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the appraise button registers this listener. The dialog gets this activity as its
        // ReportSubmitListener, so its result comes back through submit().
        switch (v.getId()) {
            case R.id.txt_appraise:
                ReportRecordDialog dialog = new ReportRecordDialog(this, this);
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_record_detail);
        initViews();
        // Skips the request when initViews found no record and has already called finish().
        if (reportRecord != null) loadOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void submit(String star, String text) {
        // Entry point from ReportRecordDialog. The rating and remark are passed on unchanged to
        // the evaluation request.
        submitEvaluation(star, text);
    }
}
