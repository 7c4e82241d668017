/*
 * Lets the user pay for a room booking order through WeChat Pay or Alipay, and closes the screen
 * once payment succeeds. Tapping either channel shows a confirm dialog that cannot be cancelled by
 * tapping outside it. Confirming calls submitOrder, which asks the server to create a trade for
 * the order's GUID and passes the response to startWxPay or startAliPay. Both starters record
 * outTradeNo, which the later cancel and query calls send back. Alipay results return through
 * payHandler and WeChat results through a WechatPayEvent on EventBus, while onResume cancels a
 * WeChat trade whose result never arrived.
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
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.alipay.sdk.app.PayTask;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.HouseBookOrderData;
import com.evnerel.ownersapp.bean.OrderPayEvent;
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

/**
 * 订单支付
 */
public class HouseBookPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 常量
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 订单
     */
    private HouseBookOrderData orderData;
    /**
     * Stays empty until a create-order response is parsed. cancelPayment and queryPayResult send
     * whatever value it holds, so a call made before any order exists sends an empty string.
     */
    private String outTradeNo = "";

    /**
     * 视图
     */
    private TextView wechatText;
    private TextView alipayText;
    private androidx.appcompat.app.AlertDialog.Builder payDialogBuilder;

    // 支付宝
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created during construction on the main thread, so messages posted
            // from the pay thread are handled where views can be touched and finish can be called.
            // Only SDK_PAY_FLAG messages are handled, and their obj is the map returned by
            // PayTask.payV2.
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Status "9000" is the only one treated as success. Every other status, including
                // a user cancel, shows the failure dialog and cancels the trade on the server.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Set before finishing so that onDestroy posts OrderPayEvent; the one-second
                    // delay keeps the screen up briefly before it closes.
                    paySucceeded = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else {
                    showPayFailedDialog();
                    cancelPayment();
                }
            }
        }
    };

    /**
     * Becomes true only after a successful Alipay status or a WeChat ERR_OK, and is read in
     * onDestroy.
     */
    private boolean paySucceeded = false;

    private IWXAPI wxApi;
    /**
     * Set right after the WeChat request is sent. It is cleared when a WechatPayEvent arrives or
     * when onResume handles it.
     */
    private boolean wxPayPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so WeChat result events can reach onEventMainThread. onDestroy
        // unregisters it even when initOrderData finishes the activity early.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_house_book_pay);
        initOrderData();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back here while a WeChat request is still pending means no result event cleared
        // the flag first, so the trade is cancelled with the stored outTradeNo. Resetting the flag
        // makes this happen once. If WeChat does report a result, the event must arrive before
        // this runs, or the trade is cancelled anyway.
        if (wxPayPending) {
            cancelPayment();
            wxPayPending = false;
        }
    }

    /**
     * 初始化订单
     */
    private void initOrderData() {
        showToolbarTitle("确认缴费");

        orderData = (HouseBookOrderData) getIntent().getSerializableExtra("HouseBookOrderData");
        // An order without a GUID cannot be submitted, because submitOrder sends it as orderGuid.
        // The return leaves the click listeners unset, so neither channel can be tapped.
        if (orderData == null || orderData.getOrderGuid() == null) {
            showToast("参数错误");
            finish();
            return;
        }

        wechatText = findViewById(R.id.txt_wechat);
        alipayText = findViewById(R.id.txt_alipay);

        wechatText.setOnClickListener(this);
        alipayText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_wechat:
                payDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                // Both channels confirm the same amount; only the tradeWay passed to submitOrder
                // differs, "wechat" here and "ali" below. The dialog is not cancelable, so the
                // user must press confirm or cancel.
                payDialogBuilder.setMessage("缴费金额为：" + orderData.getOrderAmount() + "元");
                payDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
                payDialogBuilder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitOrder("wechat");
                    }
                });
                payDialogBuilder.setCancelable(false);
                payDialogBuilder.create().show();
                break;
            case R.id.txt_alipay:
                payDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                payDialogBuilder.setMessage("缴费金额为：" + orderData.getOrderAmount() + "元");
                payDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
                payDialogBuilder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitOrder("ali");
                    }
                });
                payDialogBuilder.setCancelable(false);
                payDialogBuilder.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * 启动支付宝
     * @param body json
     */
    private void startAliPay(String body) {
        try {
            // Expects a JSON object with "payInfo" and "outTradeNo". Bad JSON or a missing key
            // throws an exception that is caught and printed, so no payment starts.
            JSONObject jsonObject = new JSONObject(body);
            final String payInfo = jsonObject.getString("payInfo");
            outTradeNo = jsonObject.getString("outTradeNo");
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                    // thread rather than the main thread.
                    PayTask alipay = new PayTask(HouseBookPayActivity.this);
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // The result map goes back through payHandler because this worker thread must
                    // not touch the UI.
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
     * 启动微信
     * @param body json
     */
    private void startWxPay(String body) {
        try {
            // The response must carry every field read below, and the server key "packageStr"
            // fills PayReq.packageValue. A missing key throws before sendReq, so wxPayPending
            // stays false and onResume cancels nothing.
            JSONObject jsonObject = new JSONObject(body);
            PayReq request = new PayReq();
            request.appId = jsonObject.getString("appid");
            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId = jsonObject.getString("prepayid");
            request.nonceStr = jsonObject.getString("noncestr");
            request.timeStamp = jsonObject.getString("timestamp");
            request.packageValue = jsonObject.getString("packageStr");
            request.sign = jsonObject.getString("sign");
            outTradeNo = jsonObject.getString("outTradeNo");
            // sendReq hands the request to the WeChat app. The outcome arrives later as a
            // WechatPayEvent, not as a return value here.
            wxApi.sendReq(request);
            // Set only after the request is sent, so that onResume can tell the user is coming
            // back from WeChat.
            wxPayPending = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     * @param tradeWay 支付方式
     */
    private void submitOrder(final String tradeWay) {
        final String url;
        // Each channel first checks that its app package is installed. If not, it stops with a
        // toast before the progress dialog appears.
        if ("wechat".equals(tradeWay)) {
            if (!CommonUtil.isAppInstalled("com.tencent.mm", this)) {
                showToast("未检测到微信应用, 请安装后重试!");
                return;
            }
            url = "http://203.0.113.10:1195/kycus-service/content/interface_product_unifiedorder.shtml";
        } else if ("ali".equals(tradeWay)) {
            if (!CommonUtil.isAppInstalled("com.eg.android.AlipayGphone", this)) {
                showToast("未检测到支付宝应用, 请安装后重试!");
                return;
            }
            url = "http://203.0.113.10:1195/kycus-service/content/interface_product_createOrder.shtml";
        } else {
            url = "";
        }
        // The hideLoading override in the callback closes this progress dialog.
        showProgress("正在下单...");
        Map<String, Object> params = new HashMap<>();
        params.put("orderGuid", orderData.getOrderGuid());
        params.put("tradeWay", tradeWay);
        params.put("tradeType", "APP");
        // Both channels send orderGuid, tradeWay and tradeType "APP". WeChat orders add a fixed
        // body text, while Alipay orders send that text as subject and the room name as body.
        if ("wechat".equals(tradeWay)) {
            params.put("body", "房间预订缴费");
        } else if ("ali".equals(tradeWay)) {
            params.put("subject", "房间预订缴费");
            params.put("body", orderData.getRoomName());
        }
        Log.i("JsonPostRequest", "orderGuid = " + orderData.getOrderGuid());
        VolleyStringRequest request = new VolleyStringRequest(this, true, url,
                new ResultCallback<String>(this) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        dismissProgress();
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        showToast("下单成功, 正在发起支付...");
                        try {
                            // result is the raw response string; each starter parses it itself and
                            // catches its own parse errors.
                            if ("wechat".equals(tradeWay)) {
                                startWxPay(result);
                            } else if ("ali".equals(tradeWay)) {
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
                });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * 取消支付
     */
    private void cancelPayment() {
        // Asks the server to cancel the trade identified by outTradeNo. It runs after an Alipay
        // failure, a non-OK WeChat result, or a return from WeChat with no result, and the
        // response is ignored.
        Map<String, Object> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo);
        Log.i("JsonPostRequest", "outTradeNo = " + outTradeNo);
        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_product_payCancel.shtml",
                new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                // 仅调取接口, 无需处理UI
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * 查询支付情况
     */
    private void queryPayResult() {
        // Called only after WeChat reports ERR_OK. The response is ignored, so the activity
        // finishes based on the client-side result alone.
        Map<String, Object> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo);
        Log.i("JsonPostRequest", "outTradeNo = " + outTradeNo);
        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_product_orderQuery.shtml",
                new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                // 仅调取接口, 无需处理UI
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * 订阅消息
     * @param pay 支付结果
     */
    @Subscribe
    public void onEventMainThread(WechatPayEvent pay) {
        // With @Subscribe and no thread mode, EventBus calls this on the posting thread. Clearing
        // wxPayPending first stops onResume from cancelling a trade that already has a result.
        if (pay != null) {
            wxPayPending = false;
            int errCode = pay.getErrcode();
            switch (errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Success returns early and skips cancelPayment below; the status query and
                    // the delayed finish run instead.
                    queryPayResult();
                    paySucceeded = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    return;
                // A user cancel shows the failure dialog, while a denied call and any other code
                // show only a toast. All of them then fall through to cancelPayment.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    showPayFailedDialog();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    showToast("调用支付被拒绝");
                    break;
                default:
                    showToast("未知错误");
                    break;
            }
            cancelPayment();
        }
    }

    /**
     * 显示提示
     */
    private void showPayFailedDialog() {
        // Any exception while building or showing the dialog is caught and printed instead of
        // propagating.
        try {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("支付失败或取消, 请重新支付!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // OrderPayEvent is posted only after a successful payment, and it is posted before this
        // activity unregisters from EventBus.
        if (paySucceeded) {
            EventBus.getDefault().post(new OrderPayEvent());
        }
        EventBus.getDefault().unregister(this);
    }

}
