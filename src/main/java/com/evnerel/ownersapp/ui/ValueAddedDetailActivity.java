/*
 * Shows one value-added service order, passed in as a serialized IncrementLogData extra, and then
 * fetches the rest of the order from the server. For orders in status 401 it also lets the owner
 * rate the order and submit that rating. onCreate sets the layout and calls initViews, which reads
 * the extra and binds the views; loadOrderDetail runs only if the extra was present. Its success
 * callback fills in the price, the service type, the progress timeline and up to three photos. The
 * rating picked in onRadioButtonClicked is kept in evaluate and checked with the typed remark in
 * validateAndSubmit before submitEvaluation posts it; on success the screen closes with result
 * code 1024.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.Image;
import com.evnerel.ownersapp.data.IncrementLogData;
import com.evnerel.ownersapp.data.IncrementLogDetailDataContainer;
import com.evnerel.ownersapp.data.ReportRecordDetailData;
import com.evnerel.ownersapp.ui.adapter.ImageGridAdapter2;
import com.evnerel.ownersapp.ui.adapter.TimelineAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.TimeUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import com.evnerel.ownersapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值服务-订单详情
 */
public class ValueAddedDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView contentText;
    private RecyclerView recordRecyclerView;
    private EditText evaluateEdit;
    private Button evaluateButton;
    private RecyclerView imageRecyclerView;

    /**
     * Paths of the order's photos. The same list object is given to the photo grid adapter and to
     * ViewImageActivity. loadOrderDetail appends to it and may swap it for a trimmed copy.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageGridAdapter2 imageAdapter;
    private int stateColor;

    private TimelineAdapter recordAdapter;
    private ViewGroup rateContainer;

    private IncrementLogData logData;
    /**
     * Label of the checked rating radio button. It stays null until one is checked, and
     * validateAndSubmit will not submit while it is null.
     */
    private String evaluate;
    private TextView typeText;

    private TextView payText;
    private TextView payDescText;
    private TextView orderTimeText;
    private TextView imageTitleText;

    /**
     * Price and price note from the detail response, kept after being shown in payText and
     * payDescText.
     */
    private double amount;
    private String amountRemark;

    /**
     * Posts the order guid, the logged-in owner id from UserPrefs, the rating label and the
     * remark. The progress dialog opened here is closed by the callback's hideLoading override.
     */
    private void submitEvaluation(String coGuid, String evaluate, String remark) {
        String ownerId = UserPrefs.getUserString("id");
        showProgress("正在提交...");
        Map<String, Object> params = new HashMap<>();
        params.put("coGuid", coGuid);
        params.put("ownerId", ownerId);
        params.put("evaluate", evaluate);
        params.put("remark", remark);

        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_customer_order_evaluation.shtml", new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                showToast("提交成功!");
                Intent intent = new Intent();
                intent.putExtra("isChange", true);
                // 1024 matches the request code ValueAddedMineActivity uses to start this screen,
                // and isChange tells that caller the order was updated.
                setResult(1024, intent);
                finish();
            }
        });

        request.withParams(params);
        sendRequest(request);
    }

    /**
     * Fetches the full order by its guid and customer guid, because the extra holds only the
     * summary record. Everything shown from the response is set inside onSuccess, so these views
     * keep their layout defaults until the reply arrives.
     */
    private void loadOrderDetail(String coGuid, String customerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("coGuid", coGuid);
        params.put("coCustomerGuid", customerId);

        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_increment_order_query_info.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                JsonModelParser<IncrementLogDetailDataContainer> parser = new JsonModelParser<>(IncrementLogDetailDataContainer.class);
                // The order detail sits under the "data" key of the response body.
                IncrementLogDetailDataContainer container = parser.parseObjectByKey(result, "data");

                List<ReportRecordDetailData> datas = container.getDatas();

                amount = container.getAmount();
                amountRemark = container.getAmountRemark();
                // A double concatenated with text prints its decimal form, so an amount of 35 is
                // shown as "35.0元".
                payText.setText(amount + "元");
                payDescText.setText(amountRemark);
                typeText.setText(container.getType());
                // The timeline adapter is replaced only when at least one record came back;
                // otherwise the empty adapter set in initViews stays.
                if (datas != null && !datas.isEmpty()) {
                    recordAdapter = new TimelineAdapter(datas);
                    recordRecyclerView.setLayoutManager(new LinearLayoutManager(ValueAddedDetailActivity.this));
                    recordRecyclerView.setAdapter(recordAdapter);
                    recordAdapter.notifyDataSetChanged();
                }

                List<String> descs = new ArrayList<>();
                List<Image> images = container.getImages();

                if (images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        // URLs are appended to imagePaths rather than written over it.
                        imagePaths.add(images.get(i).getCofUrl());
                    }
                    //最多显示 3 张
                    if (imagePaths.size() > 3) {
                        imagePaths = new ArrayList<>(imagePaths.subList(0, 3));
                    }
                    imageRecyclerView.setVisibility(View.VISIBLE);
                    imageTitleText.setVisibility(View.VISIBLE);
                    // A new adapter is built because imagePaths may now be a different list from
                    // the one the initViews adapter holds. Hiding the add button makes the grid
                    // read-only.
                    final ImageGridAdapter2 adapter = new ImageGridAdapter2(ValueAddedDetailActivity.this, imagePaths);
                    adapter.setShowAddButton(false);
                    imageRecyclerView.setAdapter(adapter);
                    adapter.setListener(new ImageGridAdapter2.OnImageActionListener() {

                        @Override
                        public void onItemClick(int pos) {
                            // The viewer is opened with canEdit false, so it shows no delete
                            // button and sets no result.
                            Intent viewImage = new Intent(ValueAddedDetailActivity.this, ViewImageActivity.class);
                            viewImage.putStringArrayListExtra("imgPaths", imagePaths);
                            viewImage.putExtra("position", pos);
                            viewImage.putExtra("canEdit", false);
                            startActivityForResult(viewImage, 10101);
                        }

                        @Override
                        public void onAddClick() {

                        }
                    });
                } else {
                    // With no photos, both the grid and its title are hidden.
                    imageRecyclerView.setVisibility(View.GONE);
                    imageTitleText.setVisibility(View.GONE);
                }

            }
        });

        request.withParams(params);
        sendRequest(request);

    }

    /**
     * Reads the order extra and binds the views. If the extra is missing it finishes and returns
     * before any view is touched; onCreate checks logData again so that it skips the network load
     * in that case.
     */
    private void initViews() {

        showToolbarTitle("任务详情");

        logData = (IncrementLogData) getIntent().getSerializableExtra("IncrementLogData");
        if (logData == null) {
            showToast("参数错误!");
            finish();
            return;
        }

        TextView idText = (TextView) findViewById(R.id.txt_id);

        TextView stateText = (TextView) findViewById(R.id.txt_state);
        contentText = (TextView) findViewById(R.id.txt_content);
        typeText = (TextView) findViewById(R.id.txt_name);
        evaluateEdit = (EditText) findViewById(R.id.content_edit);
        evaluateButton = (Button) findViewById(R.id.btn_evaluate);
        rateContainer = (ViewGroup) findViewById(R.id.rateContainer);
        imageTitleText = (TextView) findViewById(R.id.txt_image_title);
        RadioButton radio0 = (RadioButton) findViewById(R.id.radio0);
        RadioButton radio1 = (RadioButton) findViewById(R.id.radio1);
        RadioButton radio2 = (RadioButton) findViewById(R.id.radio2);
        RadioButton radio3 = (RadioButton) findViewById(R.id.radio3);
        payText = (TextView) findViewById(R.id.txt_pay);
        payDescText = (TextView) findViewById(R.id.txt_pay_desc);
        orderTimeText = (TextView) findViewById(R.id.txt_order_time);

        recordRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recordRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty timeline so the list has an adapter before the detail response
        // arrives.
        recordAdapter = new TimelineAdapter(new ArrayList<>());
        recordRecyclerView.setAdapter(recordAdapter);

        imageRecyclerView = (RecyclerView) findViewById(R.id.img_grid_view);
        imageAdapter = new ImageGridAdapter2(this, imagePaths);
        // Three columns, matching the limit of three photos applied in loadOrderDetail.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecyclerView.setAdapter(imageAdapter);

        stateColor = getResources().getColor(R.color.my_order_red);

        contentText.setText(logData.getCoContent());
        // createTime holds epoch-style digits as a string. Long.parseLong throws
        // NumberFormatException on anything non-numeric, and null also makes it throw.
        orderTimeText.setText(TimeUtil.formatTimestamp(Long.parseLong(logData.getCreateTime())));
        ViewGroup.MarginLayoutParams layoutParams;
        // Only status 401 shows the rating area and the submit button. In that case the timeline
        // gets an 80dp bottom margin, and in every other case a zero margin.
        if (logData.getStatus() == 401) {
            //显示评价区域
            evaluateButton.setVisibility(EditText.VISIBLE);
            rateContainer.setVisibility(ViewGroup.VISIBLE);
            evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateAndSubmit();
                }
            });
            layoutParams = (ViewGroup.MarginLayoutParams) recordRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dp2px(this, 80.0F);
        } else {
            evaluateButton.setVisibility(EditText.GONE);
            rateContainer.setVisibility(ViewGroup.GONE);
            layoutParams = (ViewGroup.MarginLayoutParams) recordRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = 0;
        }
        //设置新的layoutParams
        recordRecyclerView.setLayoutParams(layoutParams);
    }

    private void validateAndSubmit() {

        // Whitespace-only input such as "   " trims to "" and is rejected. The remark is checked
        // before the rating, so with both missing the user sees only the remark prompt.
        String content = evaluateEdit.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, "请填写评价", Toast.LENGTH_LONG).show();
            return;
        }
        if (evaluate == null) {
            Toast.makeText(this, "请选择评价", Toast.LENGTH_LONG).show();
            return;
        }
        submitEvaluation(logData.getCoGuid(), evaluate, content);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbarTitle("订单详情");
        setContentView(R.layout.activity_value_added_detail);
        initViews();
        if (logData == null) {
            return;
        }
        loadOrderDetail(logData.getCoGuid(), logData.getCoCustomerGuid());
    }

    /**
     * evaluate changes only when the clicked button ends up checked, and an unknown id leaves it
     * as it was. The toast then shows the current label, which is null if nothing has been checked
     * yet.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio0:
                if (checked)
                    evaluate = "非常满意";
                break;
            case R.id.radio1:
                if (checked)
                    evaluate = "满意";
                break;
            case R.id.radio2:
                if (checked)
                    evaluate = "一般";
                break;
            case R.id.radio3:
                if (checked)
                    evaluate = "不满意";
                break;
        }
        showToast(evaluate);
    }

}
