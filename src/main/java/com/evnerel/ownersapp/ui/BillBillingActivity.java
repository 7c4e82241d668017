/*
 * Shows the amount of one paid order and collects invoice details for it, then posts them to the
 * invoice-apply service. The "From" extra decides which kind of record is read from the intent.
 * That choice is kept in source, which later decides where the order number comes from and is also
 * sent with the request. The radio group keeps invoiceType in step with the checked button and
 * hides the tax-number row for type 1. A successful submission sets RESULT_OK and closes the
 * screen.
 */
package com.evnerel.ownersapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.ParkingPayRecordData;
import com.evnerel.ownersapp.data.PaymentRecordData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

public class BillBillingActivity extends BaseActivity implements View.OnClickListener{
    private TextView priceText;
    private EditText titleEdit;
    private EditText emailEdit;
    private EditText remarksEdit;
    private EditText companyNumberEdit;
    private LinearLayout companyLayout;
    private Button submitButton;
    private RadioGroup invoiceTypeGroup;
    /**
     * Starts at 0, the type that requires a tax number; the radio listener overwrites it on every
     * check change.
     */
    private int invoiceType = 0;
    private PaymentRecordData paymentRecord;
    private ParkingPayRecordData parkingPayRecord;
    // 0: 物业缴费, 1: 停车缴费
    private int source = 0;
    private void initViews(){
        priceText = (TextView) findViewById(R.id.txt_price);
        // A value other than 0 or 1 skips both branches and leaves both records null;
        // submitInvoice then sends an empty order number.
        source = getIntent().getIntExtra("From", 0);
        if(source == 0 ){
            paymentRecord = (PaymentRecordData) getIntent().getSerializableExtra("PaymentRecordData");
            if(paymentRecord == null){
                // finish() only schedules the close, so the toast after it still shows; the return
                // stops the rest of the setup.
                finish();
                showToast("参数传递错误");
                return;
            }
            priceText.setText(paymentRecord.getOrderAmount() + "元");
        }else if(source == 1){
            parkingPayRecord = (ParkingPayRecordData) getIntent().getSerializableExtra("ParkingPayRecordData");
            if(parkingPayRecord == null){
                finish();
                showToast("参数传递错误");
                return;
            }
            // The amount is shown as read from the field with the suffix appended, e.g. 120.5
            // becomes "120.5元".
            priceText.setText(parkingPayRecord.orderAmount + "元");
        }

        companyLayout  = (LinearLayout) findViewById(R.id.layout_gs_sh);
        titleEdit = (EditText) findViewById(R.id.edt_bill_tt);
        companyNumberEdit = (EditText) findViewById(R.id.edt_bill_gs_sh);
        invoiceTypeGroup = (RadioGroup)findViewById(R.id.radioGroup);
        remarksEdit = (EditText)findViewById(R.id.edt_more_content);
        emailEdit = (EditText)findViewById(R.id.edt_email);
        submitButton = (Button)findViewById(R.id.btn_post);
        submitButton.setOnClickListener(this);

        invoiceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb01 and rg02 are handled: rb01 shows the tax-number row and sets type 0,
                // while rg02 hides it and sets type 1.
                switch (checkedId) {
                    case R.id.rb01:
                        companyLayout.setVisibility(View.VISIBLE);
                        invoiceType =0;
                        break;
                    case R.id.rg02:
                        companyLayout.setVisibility(View.GONE);
                        invoiceType =1;
                        break;
                }

            }
        });
    }

    /**
     * The checks run in order: title, then tax number for type 0 only, then email. The first one
     * that fails shows its toast, and nothing is sent.
     */
    private void submitInvoice(){
        String title = titleEdit.getText().toString().trim();
        String number = companyNumberEdit.getText().toString().trim();
        String remarks = remarksEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
            showToast("请输入发票抬头");
            return;
        }
        // For type 1 the tax number is not checked here, but it is still sent below, possibly
        // empty.
        if(invoiceType == 0 && TextUtils.isEmpty(number)){
            showToast("请输入公司税号");
            return;
        }

        // An empty email is rejected before the format check runs.
        if(TextUtils.isEmpty(email) || !CommonUtil.isValidEmail(email)){
            showToast("请输入有效的邮箱地址");
            return;
        }


        Map<String, Object> params = new HashMap<>();
        // Stays empty if source is neither 0 nor 1.
        String orderNo = "";
        if(source == 0 ){
            orderNo = paymentRecord.getChargeOrder();
        }else if(source == 1){
            orderNo = parkingPayRecord.orderNo;
        }
        params.put("orderNo", orderNo);
        params.put("customerName", title);
        params.put("companyNumber", number);
        // mobile is always sent as an empty string.
        params.put("mobile", "");
        params.put("remarks", remarks);
        params.put("source", source);
        params.put("email", email);
        params.put("invoiceType", invoiceType);
        Log.i("JsonPostRequest", "orderNo = " + orderNo);
        Log.i("JsonPostRequest", "customerName = " + title);
        Log.i("JsonPostRequest", "companyNumber = " + number);
        Log.i("JsonPostRequest", "remarks = " + remarks);
        Log.i("JsonPostRequest", "source = " + source);
        Log.i("JsonPostRequest", "email = " + email);
        Log.i("JsonPostRequest", "invoiceType = " + invoiceType);
        // The progress shown here is closed through hideLoading in the callback below, not in this
        // method.
        showProgress("正在提交...");
        VolleyStringRequest request = new VolleyStringRequest(
                this,
                true,
                "http://203.0.113.10:1195/kycus-service/content/interface_invoice_apply.shtml",
                new ResultCallback<String>(this){
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        // Closes the progress dialog shown before sending; because it hangs off
                        // hideLoading, it closes whenever the callback ends loading.
                        BillBillingActivity.this.dismissProgress();
                    }
                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        BillBillingActivity.this.showToast("提交成功");
                        // RESULT_OK lets the starting screen tell a submitted invoice apart from a
                        // back press.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        );
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_post){
            submitInvoice();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_billing);
        showToolbarTitle("开具发票");
        initViews();
    }
}
