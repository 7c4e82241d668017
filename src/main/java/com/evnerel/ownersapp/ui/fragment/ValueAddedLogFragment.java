/*
 * Shows a paged list of value-added service orders for the logged-in owner and lets the owner pay
 * for an order through WeChat. loadLogs requests the page in pageNumber, which advances after each
 * successful response and is reset to 1 by pull-to-refresh, a changed detail screen and a
 * successful payment. Payment flows from onCharge through placeOrder to startWechatPay, which
 * stores outTradeNo and sends the SDK request. The outcome arrives as a WechatPayEvent over
 * EventBus: success queries the order and reloads the list, and any other code cancels the order.
 * The subscription is opened in onCreate and closed in onDestroy, which also posts OrderPayEvent
 * if a payment succeeded.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.OrderPayEvent;
import com.evnerel.ownersapp.bean.WechatPayEvent;
import com.evnerel.ownersapp.data.IncrementLogData;
import com.evnerel.ownersapp.data.IncrementLogDataContainer;
import com.evnerel.ownersapp.ui.ValueAddedDetailActivity;
import com.evnerel.ownersapp.ui.adapter.IncrementLogAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ValueAddedLogFragment extends BaseFragment implements IncrementLogAdapter.IncrementLogActionListener, SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    private IncrementLogAdapter adapter;
    private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

    /**
     * Page the next loadLogs call asks for, counting from 1. It increases only on a successful
     * response, so a failed page is requested again on retry.
     */
    private int pageNumber = 1;
    /**
     * Sent as pagerSize; with 10, the second page covers rows 11 to 20.
     */
    private int pageSize = 10;
    /**
     * Trade number from the last pay-order response. queryOrder and cancelPayment both send it,
     * and it stays empty until startWechatPay parses one.
     */
    private String outTradeNo = "";
    /**
     * Set once any payment made in this fragment succeeds. onDestroy reads it to decide whether to
     * post OrderPayEvent.
     */
    private boolean paid = false;
    /**
     * True from the moment the pay request is sent until a WechatPayEvent arrives or onResume
     * cancels the payment.
     */
    private boolean payPending = false;

    /**
     * Filter read from the arguments. Only 1 or 2 is sent to the server; any other value, such as
     * 0, queries without a source.
     */
    private int source;

    /**
     * Failure and error both show the empty or error view on page 1 and stop the load-more footer
     * on later pages. A non-empty page 1 clears the adapter before adding, so a refresh replaces
     * the rows instead of appending.
     */
    private void loadLogs() {
        Map<String, Object> params = new HashMap<>();
        params.put("ownerId", UserPrefs.getUserString("id"));
        params.put("pagerSize", pageSize);
        params.put("pagerNumber", pageNumber);
         if (source == 1 || source == 2) {
            params.put("source", source);
        }

        VolleyStringRequest request = new VolleyStringRequest(this.getActivity(), true,
                "http://203.0.113.10:1195/app-service/content/interface_increment_order_list_query.shtml",
                new ResultCallback<String>(this.getActivity()) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onFailure(String msg, String errorCode) {
                        super.onFailure(msg, errorCode);
                        if (pageNumber == 1) {
                            recyclerView.showEmpty();
                        } else {
                            adapter.stopMore();
                        }
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        IncrementLogDataContainer container = new JsonModelParser<>(IncrementLogDataContainer.class).
                                parseObjectByKey(result, "data");
                        List<IncrementLogData> list = container.getDataList();
                        if (list == null || list.isEmpty()) {
                            if (pageNumber == 1) {
                                recyclerView.showEmpty();
                            } else {
                                adapter.stopMore();
                            }
                        } else {
                            if (pageNumber == 1) {
                                adapter.clear();
                            }
                            adapter.addAll(list);
                        }
                        // Advances even when the page came back empty. After page 1 succeeds the
                        // value is 2, so the next load-more asks for page 2.
                        pageNumber++;
                    }

                    @Override
                    protected void showError(int errorCode, String msg) {
                        super.showError(errorCode, msg);
                        if (pageNumber == 1) {
                            recyclerView.showError();
                        } else {
                            adapter.stopMore();
                        }
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * Request code 1024 is matched in onActivityResult to decide whether to reload.
     */
    private void openDetail(int position) {
        IncrementLogData incrementLogData = adapter.getItem(position);
        Intent serviceDetail = new Intent(getActivity(), ValueAddedDetailActivity.class);
        serviceDetail.putExtra("IncrementLogData", incrementLogData);
        startActivityForResult(serviceDetail, 1024);
    }

    /**
     * Wires the list. The load-more footer, a tap on the error view and a tap on the load-more
     * error row all call loadLogs. Each of them requests the current pageNumber, which failures
     * leave unchanged.
     */
    private void initViews(View view) {
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        com.jude.easyrecyclerview.decoration.DividerDecoration dividerDecoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(
                getResources().getColor(R.color.line_color), com.evnerel.ownersapp.util.DensityUtil.dp2px(getActivity(), 0.6f));
        dividerDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new IncrementLogAdapter(getActivity());
        adapter.setActionListener(this);
        recyclerView.setAdapterWithProgress(adapter);

        adapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadLogs();
            }
        });

        recyclerView.setRefreshListener(this);

        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openDetail(position);
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                recyclerView.showProgress();
                loadLogs();
            }
        });

        adapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadLogs();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Old rows stay visible until page 1 arrives, because the adapter is cleared only in
        // onSuccess.
        pageNumber = 1;
        loadLogs();
    }

    /**
     * The source stored here is read back in onCreateView. Creating the fragment without this
     * method leaves getArguments null there.
     */
    public static ValueAddedLogFragment newInstance(int source) {
        ValueAddedLogFragment fragment = new ValueAddedLogFragment();
        Bundle args = new Bundle();
        args.putInt("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEventMainThread to receive pay results. It is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A detail screen that closes without a result intent triggers no reload.
        if (data == null) {
            return;
        }
        if (requestCode == 1024) {
            // Unlike onRefresh, this clears the list at once, then reloads from page 1.
            if (data.getBooleanExtra("isChange", false)) {
                pageNumber = 1;
                adapter.clear();
                loadLogs();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        source = getArguments().getInt("source");
        View rootView = inflater.inflate(R.layout.service_log_fragment, container, false);
        initViews(rootView);
        loadLogs();
        // Created after the first load. startWechatPay needs it before any payment can be sent.
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted before unregistering, so other subscribers learn that an order was paid while
        // this list was open.
        if (paid) {
            EventBus.getDefault().post(new OrderPayEvent());
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvaluate(IncrementLogData incrementLogData) {
        Intent serviceDetail = new Intent(getActivity(), ValueAddedDetailActivity.class);
        serviceDetail.putExtra("IncrementLogData", incrementLogData);
        startActivityForResult(serviceDetail, 1024);
    }

    @Override
    public void onCharge(String coGuid, String tailNum) {
        placeOrder(coGuid, tailNum);
    }

    /**
     * Returns with a toast if the WeChat package is not installed, before any progress is shown or
     * a request is made. The progress shown here is dismissed in hideLoading. The raw success body
     * is handed to startWechatPay unchanged.
     */
    private void placeOrder(String coGuid, String tailNo) {
        if (!CommonUtil.isAppInstalled("com.tencent.mm", this.getActivity())) {
            showToast("未检测到微信应用, 请安装后重试!");
            return;
        }
        showProgress("正在下单...");
        Map<String, Object> params = new HashMap<>();
        params.put("coGuid", coGuid);
        params.put("tradeType", "APP");
        params.put("body", "增值服务缴费");
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/app-service/content/interface_increment_pay.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        dismissProgress();
                    }

                    @Override
                    protected void onFailure(String msg, String errorCode) {
                        super.onFailure(msg, errorCode);
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        showToast("下单成功, 正在发起支付...");
                        try {
                            startWechatPay(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    private void showPayFailedDialog() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("提示")
                    .setMessage("支付失败或取消, 请重新支付!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads appid, partnerid, prepayid, noncestr, timestamp, packageStr, sign and outTradeNo from
     * the top level. A missing key throws before sendReq, so no payment starts, payPending stays
     * false and outTradeNo keeps its previous value. payPending is set only after sendReq returns.
     */
    private void startWechatPay(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
            request.appId = jsonObject.getString("appid");
            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId = jsonObject.getString("prepayid");
            request.nonceStr = jsonObject.getString("noncestr");
            request.timeStamp = jsonObject.getString("timestamp");
            request.packageValue = jsonObject.getString("packageStr");
            request.sign = jsonObject.getString("sign");
            outTradeNo = jsonObject.getString("outTradeNo");
            wxApi.sendReq(request);
            payPending = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored outTradeNo to the order query service. The response is only passed to the
     * base callback.
     */
    private void queryOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo);
        Log.i("JsonPostRequest","outTradeNo = " + outTradeNo);
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/app-service/content/interface_product_orderQuery.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    // Pay result codes: 0 paid, -2 failed or cancelled, -4 denied
    @Subscribe
    public void onEventMainThread(WechatPayEvent event) {
        // Any event clears payPending first, so the next onResume does not cancel the payment
        // again.
        if (event != null) {
            payPending = false;
            if (event.getErrcode() == 0) {
                queryOrder();
                paid = true;
                // The list reload runs 1000 ms after the order query is sent. It resets to page 1
                // and clears the rows first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber = 1;
                        adapter.clear();
                        loadLogs();
                    }
                }, 1000);
                // Success returns here, so only the failure branches fall through to
                // cancelPayment.
                return;
            } else if (event.getErrcode() == -4) {
                showToast("调用支付被拒绝");
            } else if (event.getErrcode() == -2) {
                showPayFailedDialog();
            } else {
                showToast("未知错误");
            }
            cancelPayment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If no pay result arrived before the fragment resumed, the pending payment is cancelled
        // on the server and the flag is cleared.
        if (payPending) {
            cancelPayment();
            payPending = false;
        }
    }

    /**
     * Sends outTradeNo to the cancel service. If no order was ever parsed, this sends the empty
     * initial value. The response is only passed to the base callback.
     */
    private void cancelPayment() {
        Map<String, Object> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo);
        Log.i("JsonPostRequest","outTradeNo = " + outTradeNo);
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/app-service/content/interface_product_payCancel.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }
}
