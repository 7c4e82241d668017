/*
 * Lets the owner pick unpaid bills and pay them through Alipay. The bills come in through the
 * Intent, and a blank LifePaymentData is put at index 0 as a select-all row, so every loop over
 * real bills starts at 1. Taps update the check flags, selectedGoods and totalAmount and keep the
 * header row in step. The pay button asks for a pay type and posts the selection to the server.
 * The returned pay info then goes to AlipayHelper, and the screen finishes with RESULT_OK once the
 * payment succeeds.
 */
package com.evnerel.ownersapp.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evnerel.ownersapp.util.DensityUtil;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.PaymentBean;
import com.evnerel.ownersapp.data.LifePaymentData;
import com.evnerel.ownersapp.data.PayData;
import com.evnerel.ownersapp.ui.adapter.LifePaymentSelectAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.AlipayHelper;
import com.evnerel.ownersapp.util.ArithmeticUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 费用缴纳界面
 */
public class LifePaymentPayActivity extends BaseActivity implements View.OnClickListener, RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private LifePaymentSelectAdapter adapter;
    private Button payButton;
    private List<LifePaymentData> paymentList;
    /**
     * The sum of the unpaid amounts of the checked bills, added up with ArithmeticUtil.add2 and
     * sent as alipayAmount.
     */
    private float totalAmount;

    /**
     * The pay type dialog's index plus one; 1 is the only value that dialog can give and the only
     * value handled after the server replies.
     */
    private int payType;
    /**
     * One PaymentBean per checked bill, carrying that bill's id; rebuilt from scratch on every
     * selection change and sent as JSON under goodsList.
     */
    private List<PaymentBean> selectedGoods = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifepayment_pay);
        paymentList = (List<LifePaymentData>) getIntent().getSerializableExtra("lifePaymentDataList");
        LifePaymentData paymentAll = new LifePaymentData();
        // The header row is inserted into the list from the Intent itself, so a tap position in
        // the adapter maps straight onto paymentList.
        paymentList.add(0, paymentAll);
        showToolbarTitle(getString(R.string.payment_online));

        initRecyclerView();

    }

    // 初始化列表视图
    private void initRecyclerView(){
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        payButton=(Button) findViewById(R.id.pay_btn);

        payButton.setOnClickListener(this);

        // Draws half-dp dividers inset 16dp from the left, with none after the last row.
        int dividerHeight = DensityUtil.dp2px(this, 0.5f);
        int paddingLeft = DensityUtil.dp2px(this, 16.0f);
        DividerDecoration lineDecoration = new DividerDecoration(getResources()
                .getColor(R.color.line_color), dividerHeight, paddingLeft, 0);


        lineDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(lineDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LifePaymentSelectAdapter(this);
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setOnItemClickListener(this);
        if (paymentList != null) {
            adapter.addAll(paymentList);
        }
    }

    // 重新计算款项金额和列表
    private void recalculateSelection() {
        // Rebuilds the selection from the check flags of rows 1 and up. For example, bills of 10.5
        // and 20 both checked give totalAmount 30.5 and a checked header showing 30.5; unchecking
        // the 20 leaves 10.5 and an unchecked header showing 0.
        totalAmount = 0;
        selectedGoods.clear();
        boolean isAllSelected = true;
        for (int i = 1; i < paymentList.size(); i++) {
            if (!paymentList.get(i).isCheck()) {
                isAllSelected = false;
            } else {
                PaymentBean paymentBean = new PaymentBean(paymentList.get(i).getId());
                selectedGoods.add(paymentBean);
                totalAmount = ArithmeticUtil.add2(totalAmount, paymentList.get(i).getUnPayAmount());
            }
        }
        paymentList.get(0).setCheck(isAllSelected);
        if (isAllSelected) {
            paymentList.get(0).setUnPayAmount(totalAmount);
        } else {
            paymentList.get(0).setUnPayAmount(0);
        }
    }

    // 提交付款
    private void submitPayment() {
        // With nothing selected, the method returns without any message.
        if (selectedGoods.size() == 0) {
            return;
        }

        // More than eight selected bills are refused with a toast before any request is sent.
        if (selectedGoods.size() > 8) {
            showToast("一次只能提交8个账单！");
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("提交中...");
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("goodsList", new Gson().toJson(selectedGoods));
        params.put("payType", payType);

        // The description is the owner name followed by one "address-title|" segment per checked
        // bill. The address joins project, building, unit, floor and room; the title joins fare
        // type, year and month.
        String payDesc = UserPrefs.getUserString("ownerName") + "-";

        for (int i=1;i<paymentList.size();i++)
        {
            LifePaymentData lifePaymentData= paymentList.get(i);
            if (!lifePaymentData.isCheck()) {
                continue;
            }
            String address=lifePaymentData.getProjectName()+lifePaymentData.getBuilding()+lifePaymentData.getUnit()+lifePaymentData.getFloor()+lifePaymentData.getRoomnumber();
            String billTitle=lifePaymentData.getFareType()+lifePaymentData.getYear()+lifePaymentData.getMonth();
            payDesc+=(address+"-"+billTitle+"|");
        }

        // The text is cut to its first 256 characters, and the same text is sent as both title and
        // description.
        if(payDesc.length()>256){
            payDesc = payDesc.substring(0, 256);
        }

        params.put("alipayTitle", payDesc);
        params.put("alipayDesc", payDesc);



        params.put("alipayAmount", totalAmount);

        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_livePayment.shtml",
                new ResultCallback<String>(this) {
                    @Override
                    protected void onSuccess(String url, String response) {
                        super.onSuccess(url, response);
                        JsonModelParser<PayData> parser = new JsonModelParser<>(PayData.class);
                        List<PayData> payDataList = parser.parseArrayByKey(response, "data");

                        // Only the first PayData's payInfo is passed to AlipayHelper; only a
                        // successful payment finishes the screen, and a failure leaves it open.
                        if (payDataList != null) {
                            if (payType == 1) {
                                String paymentInfo = payDataList.get(0).getPayInfo();
                                new AlipayHelper(LifePaymentPayActivity.this, new AlipayHelper.PayCallback() {
                                    @Override
                                    public void onSuccess() {
                                        finishWithResult();
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                }).pay(paymentInfo);
                            }
                        }
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        progressDialog.dismiss();
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    private void finishWithResult() {
        // RESULT_OK tells the starting activity that the payment succeeded.
        setResult(RESULT_OK);
        finish();
    }

    // 显示支付方式对话框
    private void showPayTypeDialog() {
        // Alipay is the only option, so which is always 0 and payType becomes 1.
        String[] payTypes = {"支付宝"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_pay_type));
        builder.setItems(payTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                payType = which + 1;
                submitPayment();
            }
        });
        builder.show();
    }

    @Override
    public void onItemClick(int position) {
        boolean isCheck = paymentList.get(position).isCheck();
        // A bill row toggles only itself; recalculating then also sets the header's state again.
        if (position != 0) {
            paymentList.get(position).setCheck(!isCheck);
            recalculateSelection();
        } else {
            // Tapping the header flips it and copies its new state to every bill. Checking it
            // selects and totals all bills; unchecking it clears the selection and sets the total
            // to 0.
            isCheck = !isCheck;
            paymentList.get(position).setCheck(isCheck);
            totalAmount = 0;
            selectedGoods.clear();
            for (int i = 1; i < paymentList.size(); i++) {
                paymentList.get(i).setCheck(isCheck);
                if (isCheck) {
                    PaymentBean paymentBean = new PaymentBean(paymentList.get(i).getId());
                    selectedGoods.add(paymentBean);
                    totalAmount = ArithmeticUtil.add2(totalAmount, paymentList.get(i).getUnPayAmount());
                }
            }
            paymentList.get(0).setUnPayAmount(totalAmount);
        }
        // One full refresh follows either path, since the header and possibly every row have
        // changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_btn:
                showPayTypeDialog();
                break;
        }
    }
}
