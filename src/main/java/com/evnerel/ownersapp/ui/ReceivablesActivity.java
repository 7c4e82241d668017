/*
 * Confirms and pays a batch of property charges passed in by the caller, using WeChat or Alipay.
 * initData reads the charge list and house details from the intent, sums the amounts and joins the
 * charge ids. Submitting shows a confirm dialog, then posts an order to the server endpoint chosen
 * by payWay and hands the response to the matching payment SDK. Alipay results come back through
 * payHandler and WeChat results through an EventBus WechatPayEvent. Both paths share outTradeNo,
 * used to cancel or query the order, and paySuccess, which makes onDestroy broadcast a PaymentData
 * event.
 */
package com.evnerel.ownersapp.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.alipay.sdk.app.PayTask;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.WechatPayEvent;
import com.evnerel.ownersapp.data.PayResult;
import com.evnerel.ownersapp.data.PaymentData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ReceivablesActivity extends BaseActivity implements View.OnClickListener {

    private TextView moneyText;
    private TextView numberText;
    private TextView billText;
    private RadioGroup paymentTypeGroup;
    private Button submitButton;

    /**
     * Comma-joined charge ids built in initData, sent as the chargeLogId parameter.
     */
    private String chargeLogIds = "";
    private String houseName = "";
    private String houseGuid = "";
    /**
     * Stays "wechat" until the radio group reports a change; it picks both the order URL and which
     * parameters and parser are used.
     */
    private String payWay = "wechat";
    /**
     * Float sum of every non-empty chargeAmount; zero blocks submission in onClick.
     */
    private float totalAmount = 0.0f;
    /**
     * Empty until an order response is parsed; cancelOrder and queryWxPayOrder send whatever value
     * it holds.
     */
    private String outTradeNo = "";

    private ArrayList<PaymentData> paymentList;

    private androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any payment starts so WechatPayEvent reaches this activity; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_receivables);

        initData();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a finished successful payment, from either SDK path, triggers the empty PaymentData
        // broadcast.
        if (paySuccess) {
            EventBus.getDefault().post(new PaymentData());
        }
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        showToolbarTitle("确认缴费");
        // The extras "data", "houseName" and "houseGuid" are all required; the cast assumes the
        // serialized extra is an ArrayList of PaymentData.
        paymentList = (ArrayList<PaymentData>) getIntent().getSerializableExtra("data");
        houseName = getIntent().getStringExtra("houseName");
        houseGuid = getIntent().getStringExtra("houseGuid");
        // Returning here skips view binding, so the activity closes without showing any charges.
        if (paymentList == null || paymentList.isEmpty() || TextUtils.isEmpty(houseName) || TextUtils.isEmpty(houseGuid)) {
            showToast("参数错误");
            finish();
            return;
        }

        moneyText = (TextView) findViewById(R.id.txt_money);
        numberText = (TextView) findViewById(R.id.txt_number);
        billText = (TextView) findViewById(R.id.txt_zhangdan);
        paymentTypeGroup = (RadioGroup) findViewById(R.id.rg_type);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // Checked ids other than rb_01 and rb_02 leave payWay unchanged.
        paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_01: {
                        payWay = "wechat";
                        break;
                    }
                    case R.id.rb_02: {
                        payWay = "alipay";
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });

        numberText.setText(houseName);
        StringBuffer chargeLogs = new StringBuffer();
        StringBuffer chargeItem = new StringBuffer();

        // Example: ids "a" and "b" with amounts "10.5" and "20" give chargeLogs "a,b," and
        // totalAmount 30.5. A blank amount adds nothing; a non-numeric amount throws
        // NumberFormatException.
        for (int i = 0; i < paymentList.size(); i++) {
            PaymentData data = paymentList.get(i);
            chargeLogs.append(data.getChargeIds() + ",");//费用列表id
            chargeItem.append(data.getObjectName() + "  ");
            String chargeAmount = data.getChargeAmount();
            if (!TextUtils.isEmpty(chargeAmount)) {
                totalAmount += Float.parseFloat(chargeAmount);
            }
        }
        chargeLogs.substring(0, chargeLogs.length() - 2);
        // Drops the trailing comma, turning "a,b," into "a,b"; the list was checked non-empty, so
        // at least one comma is present.
        chargeLogIds = chargeLogs.substring(0, chargeLogs.length() - 1);
        // Always two decimals: 30.5 becomes "30.50", shown with the yuan suffix.
        DecimalFormat format = new DecimalFormat("0.00");
        String money = format.format(totalAmount);
        moneyText.setText(money + "元");
        billText.setText(chargeItem);

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Exact zero comparison, reached when every amount was blank or they summed to zero.
            if (totalAmount == 0) {
                showToast("支付金额不能为零");
                return;
            }
            // The builder is made once and reused; its message is read from moneyText, which does
            // not change after initData.
            if (dialogBuilder == null) {
                dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                dialogBuilder.setMessage("缴费金额为：" + moneyText.getText().toString());
                dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
                dialogBuilder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitOrder();
                    }
                });
                dialogBuilder.setCancelable(false);
            }
            // Each click builds and shows a new dialog from the shared builder.
            dialogBuilder.create().show();
        }
    }

    private void submitOrder() {
        // Both payWay values assign a URL below; the app-installed checks return before the
        // progress dialog appears.
        String url = "";
        if ("wechat".equals(payWay)) {
            boolean isInstalled = CommonUtil.isAppInstalled("com.tencent.mm", this);
            if (!isInstalled) {
                showToast("未检测到微信应用, 请安装后重试!");
                return;
            }
            url = "http://203.0.113.17:1195/kycus-service/content/interface_unifiedorder.shtml";
        } else if ("alipay".equals(payWay)) {
            boolean isInstalled = CommonUtil.isAppInstalled("com.eg.android.AlipayGphone", this);
            if (!isInstalled) {
                showToast("未检测到支付宝应用, 请安装后重试!");
                return;
            }
            url = "http://203.0.113.17:1195/kycus-service/content/interface_ali_createOrder.shtml";
        }

        // Dismissed by the hideLoading override in the request callback.
        showProgress("正在下单...");
        Map<String, Object> params = new HashMap<>();
        params.put("chargeLogId", chargeLogIds);
        params.put("tradeWay", payWay);
        params.put("tradeType", "APP");
        params.put("roomId", houseGuid);
        params.put("orderPhone", UserPrefs.getUserString("mobile"));
        // WeChat orders send only a fixed body, while Alipay sends a subject and uses houseName as
        // the body.
        if ("wechat".equals(payWay)) {
            params.put("body", "物业缴费");
        } else if ("alipay".equals(payWay)) {
            params.put("subject", "物业缴费");
            params.put("body", houseName);
        }

        Log.i("JsonPostRequest", "chargeLogId = " + chargeLogIds);
        Log.i("JsonPostRequest", "tradeWay = " + payWay);
        Log.i("JsonPostRequest", "roomId = " + houseGuid);
        Log.i("JsonPostRequest", "orderPhone = " + UserPrefs.getUserString("mobile"));

        // payWay is read again when the response arrives, so the value at that moment chooses the
        // parser; parse errors are only printed.
        VolleyStringRequest request = new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String requestUrl, String data) {
                super.onSuccess(requestUrl, data);
                showToast("下单成功, 正在发起支付...");
                try {
                    if ("wechat".equals(payWay)) {
                        startWechatPay(data);
                    } else if ("alipay".equals(payWay)) {
                        startAlipay(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    private boolean paySuccess = false;
    private boolean wxPayPending = false;
    /**
     * Created on the main thread, so handleMessage runs there. It receives Alipay results that the
     * pay thread posts with what == 1.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                com.evnerel.ownersapp.data.PayResult payResult = new com.evnerel.ownersapp.data.PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess = true;
                    // Finishes after 1000 ms; onDestroy then sees paySuccess and posts the
                    // PaymentData event.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();

                        }
                    }, 1000);
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    showPayFailedDialog();
                    // 调用取消订单接口
                    cancelOrder();
                }
            }
        }
    };

    /**
     * Expects JSON with payInfo and outTradeNo. payV2 blocks, so it runs on a new thread, and its
     * result map goes back to the main thread through payHandler. Any JSON error is printed and no
     * payment starts.
     */
    private void startAlipay(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            final String payInfo = obj.getString("payInfo");
            outTradeNo = obj.getString("outTradeNo");
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(ReceivablesActivity.this);
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the order response into a PayReq, reading "packageStr" into packageValue.
     * wxPayPending is set only after sendReq, so a missing key throws before the request is sent
     * and before the flag is set.
     */
    private void startWechatPay(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            PayReq request = new PayReq();
            request.appId = jsonObject.getString("appid");
            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId = jsonObject.getString("prepayid");
            request.nonceStr = jsonObject.getString("noncestr");
            request.timeStamp = jsonObject.getString("timestamp");
            request.packageValue = jsonObject.getString("packageStr");
            request.sign = jsonObject.getString("sign");
            outTradeNo = jsonObject.getString("outTradeNo");
            wxApi.sendReq(request);
            wxPayPending = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 调用取消订单接口
    private void cancelOrder() {
        // Sends the current outTradeNo to the cancel endpoint; the response gets no handling
        // beyond the base callback.
        Map<String, Object> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo);

        Log.i("JsonPostRequest", "outTradeNo = " + outTradeNo);

        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_cancelOrder.shtml", new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * Asks the server for the WeChat order status; nothing here reads the result.
     */
    private void queryWxPayOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo);

        Log.i("JsonPostRequest", "outTradeNo = " + outTradeNo);

        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_wxpayOrderQuery.shtml", new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * Uses the platform AlertDialog rather than the androidx builder in onClick; exceptions while
     * showing are caught and printed.
     */
    private void showPayFailedDialog() {
        try {
            new AlertDialog.Builder(ReceivablesActivity.this).setTitle("提示").setMessage("支付失败或取消, 请重新支付!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(WechatPayEvent event) {
        if (event != null) {
            wxPayPending = false;
            int errCode = event.getErrcode();
            switch (errCode) {
                case -4: {
                    showToast("调用支付被拒绝");
                    cancelOrder();
                    break;
                }
                case -2: {
                    showPayFailedDialog();
                    cancelOrder();
                    break;
                }
                case 0: {
                    // Requests the order status, then finishes after 1000 ms, like the Alipay
                    // success path.
                    queryWxPayOrder();
                    paySuccess = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
                }
                default: {
                    showToast("未知错误");
                    cancelOrder();
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen while a WeChat request is still pending, with no
        // WechatPayEvent received yet, cancels the order and clears the flag.
        if (wxPayPending) {
            cancelOrder();
            wxPayPending = false;
        }
    }

}
