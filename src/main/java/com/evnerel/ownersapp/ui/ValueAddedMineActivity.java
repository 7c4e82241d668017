/*
 * Lists the owner's value-added service orders and starts WeChat payment for one of them. onCreate
 * reads the source extra, creates the IWXAPI and, on first creation only, puts a
 * ValueAddedLogFragment for that source into the container. Through the adapter's action listener,
 * onEvaluate opens ValueAddedDetailActivity with request code 1024, and onCharge calls
 * createPayOrder. createPayOrder posts to the pay endpoint and passes the JSON reply to
 * launchWxPay. loadOrders fetches one page at a time using pageNumber and pageSize, and onRefresh
 * restarts it from page 1.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.IncrementLogData;
import com.evnerel.ownersapp.data.IncrementLogDataContainer;
import com.evnerel.ownersapp.ui.adapter.IncrementLogAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.ValueAddedLogFragment;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的服务订单
 */
public class ValueAddedMineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, IncrementLogAdapter.IncrementLogActionListener {

    /**
     * Taken from the "source" extra, defaulting to 0. Only the values 1 and 2 are sent to the
     * server; any other value leaves the parameter out.
     */
    private int source;

    private EasyRecyclerView recyclerView;
    private IncrementLogAdapter orderAdapter;

    private IWXAPI wxApi;

    /**
     * 1-based page index, shared between loadOrders and onRefresh.
     */
    private int pageNumber = 1;
    private int pageSize = 10;

    private void loadOrders() {

        Map<String, Object> params = new HashMap<>();
        params.put("ownerId", UserPrefs.getUserString("id"));
        params.put("pagerSize", pageSize);
        params.put("pagerNumber", this.pageNumber);

        if (source == 1 || source == 2) {
            params.put("source", source);
        }
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_increment_order_list_query.shtml", new ResultCallback<String>(this) {

            @Override
            protected void showError(int code, String message) {
                super.showError(code, message);
                // An error on the first page shows the list's error view. On a later page it only
                // stops load-more, so the rows already shown stay.
                if (pageNumber == 1) {
                    //第一页
                    recyclerView.showError();
                } else {
                    orderAdapter.stopMore();
                }
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                // A failure on the first page shows the empty view instead of the error view.
                if (pageNumber == 1) {
                    //第一页
                    recyclerView.showEmpty();
                } else {
                    orderAdapter.stopMore();
                }
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);

                JsonModelParser<IncrementLogDataContainer> parser = new JsonModelParser<>(IncrementLogDataContainer.class);
                IncrementLogDataContainer container = parser.parseObjectByKey(result, "data");
                List<IncrementLogData> datas = container.getDataList();

                if (datas == null || datas.isEmpty()) {
                    if (pageNumber == 1) {
                        //第一页
                        recyclerView.showEmpty();
                    } else {
                        orderAdapter.stopMore();
                    }
                } else {
                    // Page 1 clears the adapter first, so a refresh replaces the rows instead of
                    // adding duplicates.
                    if (pageNumber == 1) {
                        orderAdapter.clear();
                    }
                    orderAdapter.addAll(datas);
                }
                // Advances after every successful response, even an empty one. For example, after
                // pages 1 and 2 have loaded, the next call asks for page 3.
                pageNumber++;
            }
        });

        request.withParams(params);
        sendRequest(request);
    }

    private void createPayOrder(String coGuid, String price) {
        // Returns before any request if the WeChat package is not installed, so no order is
        // created for a payment that cannot be started.
        if (!CommonUtil.isAppInstalled("com.tencent.mm", this)) {
            showToast("未检测到微信应用, 请安装后重试!");
            return;
        }
        showProgress("正在下单...");
        Map<String, Object> params = new HashMap<>();
        params.put("coGuid", coGuid);
        // "APP" asks the server for app-type prepay parameters, which launchWxPay then reads.
        params.put("tradeType", "APP");
        params.put("body", "增值服务缴费");

        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_increment_pay.shtml", new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                showToast("下单成功, 正在发起支付...");

                try {
                    //发起微信支付
                    launchWxPay(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        request.withParams(params);
        sendRequest(request);

    }

    /**
     * Expects the reply to be one flat JSON object. It maps appid, partnerid, prepayid, noncestr,
     * timestamp, packageStr and sign onto the PayReq fields. If any key is missing, a
     * JSONException is caught and printed and no payment screen opens.
     */
    private void launchWxPay(String result) {
        try {
            JSONObject json = new JSONObject(result);
            PayReq req = new PayReq();  //发起支付请求对象
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("packageStr");
            req.sign = json.getString("sign");
            // getString throws when the key is absent, so the reply must carry outTradeNo even
            // though its value is not kept.
            json.getString("outTradeNo");

            wxApi.sendReq(req);  //发起支付

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so the success handler clears the old rows before adding the new ones.
        pageNumber = 1;
        loadOrders();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_added_mine);
        showToolbarTitle("服务订单");
        source = getIntent().getIntExtra("source", 0);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // After recreation the FragmentManager restores the existing fragment, so it is added only
        // when there is no saved state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, ValueAddedLogFragment.newInstance(source));
            transaction.commit();
        }
    }

    @Override
    public void onEvaluate(IncrementLogData data) {
        Intent intent = new Intent(this, ValueAddedDetailActivity.class);
        intent.putExtra("IncrementLogData", data);
        startActivityForResult(intent, 1024);
    }

    @Override
    public void onCharge(String coGuid, String price) {
        createPayOrder(coGuid, price);
    }
}
