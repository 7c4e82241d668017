/*
 * Confirms and pays a parking prepay order with WeChat or Alipay. The intent must carry orderNo;
 * money is only displayed, and body is forwarded to Alipay. Tapping a channel opens a confirm
 * dialog, requestPayOrder places the order on the server, and the response starts either a WeChat
 * SDK request or an Alipay PayTask on a worker thread. The Alipay result comes back through
 * handler and the WeChat result as a WechatPayEvent. Either success sets paySucceeded and finishes
 * after one second, and onDestroy then posts ParkingPayEvent.
 */
package com.evnerel.ownersapp.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.kaiyun.ownersapp.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evnerel.ownersapp.bean.ParkingPayEvent;
import com.evnerel.ownersapp.bean.WechatPayEvent;
import com.evnerel.ownersapp.data.PayResult;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ParkingToPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rebuilt on every channel tap, so each dialog captures the view that was clicked.
     */
    private androidx.appcompat.app.AlertDialog.Builder payDialogBuilder;
    private IWXAPI wxApi;
    private String orderNo, money, body;
    private TextView wechatView;
    private TextView alipayView;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the map that PayTask.payV2 returned in startAliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功!");
                        paySucceeded = true;

                        // finish is delayed by 1000 ms so the toast shows before the screen
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private boolean paySucceeded = false;

    private void initViews() {
        showToolbarTitle("确认缴费");
        orderNo = getIntent().getStringExtra("orderNo");
        money = getIntent().getStringExtra("money");
        body = getIntent().getStringExtra("body");
        // Without orderNo the screen closes before any listener is bound; onCreate still goes on
        // to create wxApi.
        if (TextUtils.isEmpty(orderNo)) {
            showToast("参数错误");
            finish();
            return;
        }

        wechatView = (TextView) findViewById(R.id.txt_wechat);
        alipayView = (TextView) findViewById(R.id.txt_alipay);
        wechatView.setOnClickListener(this);
        alipayView.setOnClickListener(this);

    }

    //支付
    private void requestPayOrder(final String channel) {
        // Both channels post to the same endpoint and differ only in payChannel, "1" for WeChat
        // and "2" for Alipay. onClick passes only "wechat" or "ali", so the empty-URL branch is
        // never reached from this class.
        String url, payChannel = "";
        if ("wechat".equals(channel)) {
            url = "http://203.0.113.10:1195/app-service/content/interface_insuranceOrder_pay.shtml";
            payChannel = "1";
            // The install check returns before showProgress, so no progress dialog is left open
            // when the app is missing.
            if (!CommonUtil.isAppInstalled("com.tencent.mm", this)) {
                showToast("未检测到微信应用, 请安装后重试!");
                return;
            }
        } else if ("ali".equals(channel)) {
            url = "http://203.0.113.10:1195/app-service/content/interface_insuranceOrder_pay.shtml";
            payChannel = "2";
            if (!CommonUtil.isAppInstalled("com.eg.android.AlipayGphone", this)) {
                showToast("未检测到支付宝应用, 请安装后重试!");
                return;
            }
        } else {
            url = "";
        }

        showProgress("正在下单...");
        Map<String, Object> params = new HashMap();
        params.put("orderNo", orderNo);
        params.put("payChannel", payChannel);
        params.put("tradeType", "APP");
        // WeChat gets a fixed body. Alipay gets the same text as its subject and the intent's
        // body, which is null if that extra was absent.
        if ("wechat".equals(channel))
            params.put("body", "停车月保预缴");
        else if ("ali".equals(channel)) {
            params.put("subject", "停车月保预缴");
            params.put("body", body);
        }

        VolleyStringRequest request = new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                showToast("下单成功, 正在发起支付...");

                // Both start methods catch their own exceptions, so this outer catch only logs
                // anything left over.
                try {
                    if ("wechat".equals(channel)) {
                        startWechatPay(result);
                    } else if ("ali".equals(channel)) {
                        startAliPay(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }
        });

        request.withParams(params);

        sendRequest(request);
    }

    /**
     * Reads payInfo and outTradeNo from the top level of the response. If either key is missing,
     * getString throws, the catch logs it, and no payment starts.
     */
    private void startAliPay(String result) {

        try {
            JSONObject data = new JSONObject(result);
            final String payInfo = data.getString("payInfo");
            final String outTradeNo = data.getString("outTradeNo");

            // payV2 runs on a new thread, and its result map is posted back to handler with what
            // 1.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask aliPay = new PayTask(ParkingToPayActivity.this);
                    Map<String, String> result = aliPay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the WeChat result has errcode -2.
     */
    private void showPayFailedDialog() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("提示");
            dialog.setMessage("支付失败或取消, 请重新支付!");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the prepay fields from the response into a PayReq. A missing key throws before
     * sendReq, so nothing is sent and wechatPaying stays false. The outcome arrives later as a
     * WechatPayEvent.
     */
    private void startWechatPay(String result) {
        try {
            JSONObject data = new JSONObject(result);
            PayReq request = new PayReq();
            request.appId = data.getString("appid");
            request.partnerId = data.getString("partnerid");
            request.prepayId = data.getString("prepayid");
            request.nonceStr = data.getString("noncestr");
            request.timeStamp = data.getString("timestamp");
            request.packageValue = data.getString("packageStr");
            request.sign = data.getString("sign");
            String outTradeNo = data.getString("outTradeNo");

            wxApi.sendReq(request);
            wechatPaying = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_alipay:
            case R.id.txt_wechat:
                payDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                payDialogBuilder.setMessage("缴费金额为：" + money + "元");
                payDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
                payDialogBuilder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPayOrder(v.getId() == R.id.txt_alipay ? "ali" : "wechat");
                    }
                });
                payDialogBuilder.setCancelable(false);
                payDialogBuilder.create().show();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_house_book_pay);
        initViews();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (paySucceeded) {
            EventBus.getDefault().post(new ParkingPayEvent());
        }
        EventBus.getDefault().unregister(this);
    }

    private boolean wechatPaying = false;

    @Subscribe
    public void onEventMainThread(WechatPayEvent event) {
        if (event != null) {
            wechatPaying = false;
            String msg;
            switch (event.getErrcode()) {
                case -4:
                    msg = "调用支付被拒绝";
                    showToast(msg);
                    break;
                case -2:
                    showPayFailedDialog();
                    break;
                case 0:
                    paySucceeded = true;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
                default:
                    msg = "未知错误";
                    showToast(msg);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wechatPaying) {
            wechatPaying = false;
        }
    }

}
