/*
 * Shows the current owner's unpaid charges in a checkable list and sends the checked ones to
 * ReceivablesActivity for payment. loadCharges posts the paging parameters. On success it fills
 * the PaymentAdapter, keeps houseName and houseGuid from the first page and posts the house name
 * as a HouseBean event. checkedStates is shared with the adapter and is read by position when the
 * pay button is pressed. Pull-to-refresh, a PaymentData event and a tap on the error view all
 * reload; the first two also reset to page 1 and call selectAll(-1).
 */
package com.evnerel.ownersapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.HouseBean;
import com.evnerel.ownersapp.data.PaymentData;
import com.evnerel.ownersapp.ui.PaymentItemActivity;
import com.evnerel.ownersapp.ui.ReceivablesActivity;
import com.evnerel.ownersapp.ui.adapter.PaymentAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 缴费
 */
public class ChargeListFragment extends BaseFragment implements com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener, View.OnClickListener {

    private EasyRecyclerView recyclerView;
    private PaymentAdapter adapter;
    /**
     * Passed to PaymentAdapter in onCreateView and read by list position in goToReceivables. A
     * position with no entry counts as unchecked, because SparseBooleanArray.get returns false by
     * default.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private AppCompatCheckBox selectAllCheckBox;
    private Button payButton;
    private String ownerId;
    private String houseName;
    private String houseGuid;
    /**
     * Page to request next. When it is 1, the response replaces the list; each parsed response
     * increments it, so load-more asks for the following page.
     */
    private int pageNumber = 1;
    /**
     * Rows per request; the same size is sent for every page.
     */
    private int pageSize = 2000;
    /**
     * Reused buffer for the checked charges. It is cleared and refilled on each pay-button press
     * before being put into the Intent.
     */
    private ArrayList<PaymentData> selectedData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the PaymentData subscription lasts for
        // the fragment's whole lifetime, not just while its view exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        loadCharges();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pay_ment, container, false);
        recyclerView = (EasyRecyclerView) root.findViewById(R.id.recycler_view);
        payButton = (Button) root.findViewById(R.id.btn_get);
        // The adapter gets the same SparseBooleanArray instance that goToReceivables reads later.
        adapter = new PaymentAdapter(getActivity(), checkedStates);
        com.jude.easyrecyclerview.decoration.DividerDecoration itemDecoration =
                new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.line_color),
                        com.evnerel.ownersapp.util.DensityUtil.dp2px(getActivity(), 0.5f));
        itemDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes onSuccess clear the adapter instead of appending, and
                // read houseName and houseGuid again.
                pageNumber = 1;
                loadCharges();
                // Passes -1, the same value the select-all box sends when it is unchecked.
                adapter.selectAll(-1);
            }
        });
        adapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends pageNumber as the last success left it, so it fetches the next
                // page without resetting.
                loadCharges();
            }
        });

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view replaces the error view while the retry request is running.
                recyclerView.showProgress();
                loadCharges();
            }
        });

        adapter.setOnItemClickListener(this);
        payButton.setOnClickListener(this);
        selectAllCheckBox = (AppCompatCheckBox) root.findViewById(R.id.check_box_all_select);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toggle only reaches the adapter when it has rows; on an empty list the box
                // changes state and nothing else happens.
                if (adapter.getCount() != 0) {
                    adapter.selectAll(isChecked ? 1 : -1);
                }
            }
        });
        // The owner id sent with each request comes from the stored user record under the key
        // "id".
        ownerId = UserPrefs.getUserString("id");
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Sends one page request. The callback uses pageNumber to decide whether results replace the
     * list (page 1) or are appended. A failure on page 1 switches the whole view to the error or
     * empty state, while a failure on a later page only stops the load-more footer.
     */
    public void loadCharges() {
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", pageNumber);
        map.put("pageSize", pageSize);
        map.put("orderSource", 2);
        map.put("ownerId", ownerId);
        Log.i("JsonPostRequest", "currentPage = " + pageNumber);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);
        Log.i("JsonPostRequest", "ownerId = " + ownerId);

        String url = "http://203.0.113.17:1195/kycus-service/content/interface_getChargeList.shtml";
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true, url, new ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int code, String errorMsg) {
                super.showError(code, errorMsg);
                if (pageNumber == 1) {
                    recyclerView.showError();
                } else {
                    adapter.stopMore();
                }
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onFailure(String content, String code) {
                super.onFailure(content, code);
                if (pageNumber == 1) {
                    recyclerView.showEmpty();
                } else {
                    adapter.stopMore();
                }
            }

            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
                try {
                    JSONObject json = new JSONObject(data);
                    // The data object is read back as a string so JsonModelParser can pull its
                    // objectList array into PaymentData models.
                    String pageData = json.getString("data");
                    List<PaymentData> pageDataList = new JsonModelParser<PaymentData>(PaymentData.class)
                            .parseArrayByKey(pageData, "objectList");
                    // House name and GUID are taken only from page 1 responses; later pages reuse
                    // them for item clicks and payment.
                    if (pageNumber == 1) {
                        houseName = json.getJSONObject("data").getString("houseName");
                        houseGuid = json.getJSONObject("data").getString("houseGuid");
                        adapter.clear();
                    } else {
                        adapter.stopMore();
                    }

                    // A missing list still advances pageNumber, so the next load-more asks for the
                    // page after it.
                    if (pageDataList != null) {
                        adapter.addAll(pageDataList);
                    }
                    pageNumber++;

                    // The house name is posted after every successful parse, whether on page 1 or
                    // later, to any HouseBean subscriber.
                    HouseBean houseBean = new HouseBean();
                    houseBean.setHouseName(houseName);
                    org.greenrobot.eventbus.EventBus.getDefault().post(houseBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure falls back like onFailure: the empty view on page 1, a
                    // stopped footer otherwise. pageNumber is not advanced, so a retry asks for
                    // the same page.
                    if (pageNumber == 1) {
                        if (recyclerView != null) {
                            recyclerView.showEmpty();
                        }
                    } else {
                        if (adapter != null) {
                            adapter.stopMore();
                        }
                    }
                }
            }
        });
        request.withParams(map);
        sendRequest(request);
    }


    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(PaymentData data) {
        if (data != null) {
            pageNumber = 1;
            loadCharges();
            adapter.selectAll(-1);
        }

    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), PaymentItemActivity.class);
        // The tapped item goes to the detail screen together with the house fields kept from page
        // 1.
        intent.putExtra("data", adapter.getItem(position));
        intent.putExtra("houseName", houseName);
        intent.putExtra("houseGuid", houseGuid);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get) {//缴费
            goToReceivables();
        }
    }

    /**
     * Walks positions 0 to count-1 and collects rows whose checkedStates entry is true. For
     * example, with 3 rows where positions 0 and 2 are checked, selectedData holds items 0 and 2
     * in list order.
     */
    private void goToReceivables() {
        if (adapter.getCount() == 0) {
            return;
        }
        selectedData.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checkedStates.get(i)) {
                selectedData.add(adapter.getItem(i));
            }
        }
        // If nothing is checked, a warning toast is shown and the screen stays as it is.
        if (selectedData.isEmpty()) {
            showToast("你还没有选择要缴费的账单!");
            return;
        }
        Intent intent = new Intent(getActivity(), ReceivablesActivity.class);
        intent.putExtra("data", selectedData);
        intent.putExtra("houseName", houseName);
        intent.putExtra("houseGuid", houseGuid);
        startActivity(intent);
    }
}
