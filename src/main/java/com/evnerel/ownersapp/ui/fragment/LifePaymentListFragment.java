/*
 * Lists life-payment bills for one payment state in a swipe-refresh list. newInstance stores the
 * state in the arguments. onActivityCreated reads it into payState and calls loadData, which posts
 * the host activity's fareType together with the state and replaces the list with the returned
 * "data" array. Pull-to-refresh, load-more, the error view and the load-more error view all call
 * the same loadData. For state 0 the result list is also stored in the static
 * LifePaymentQueryActivity.selectedBills, which is shared with that activity.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.LifePaymentData;
import com.evnerel.ownersapp.ui.LifePaymentQueryActivity;
import com.evnerel.ownersapp.ui.adapter.LifePaymentQueryAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.ArithmeticUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifePaymentListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener {
    private EasyRecyclerView recyclerView;
    private LifePaymentQueryAdapter adapter;
    /**
     * Set from the "isPay" argument before the first load. It is sent as isPay and checked against
     * 0 after each load.
     */
    private int payState;

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        // fareType comes from the host activity's intent and defaults to 0 when missing, so the
        // fragment must sit in an activity that supplies it.
        params.put("fareType", getActivity().getIntent().getIntExtra("fareType", 0));
        params.put("isPay", payState);
        VolleyStringRequest request =
                new VolleyStringRequest(getActivity(), true,
                        "http://203.0.113.10:1195/kycus-service/content/interface_livepayment_query.shtml",
                        new ResultCallback<String>(getActivity()) {

                    @Override protected void onSuccess(String tag, String body) {
                        super.onSuccess(tag, body);
                        JsonModelParser<LifePaymentData> parser =
                                new JsonModelParser<>(LifePaymentData.class);
                        // Each load clears and refills the whole list, then stopMore ends the
                        // load-more footer. A load-more therefore fetches the same full set again
                        // rather than a next page.
                        adapter.clear();
                        final List<LifePaymentData> list = parser.parseArrayByKey(body, "data");
                        adapter.addAll(list);
                        adapter.stopMore();
                        if (payState == 0) {//未支付
                            // Overwritten with the latest list every time unpaid bills load, so
                            // the activity always sees the most recent result from this tab.
                            LifePaymentQueryActivity.selectedBills = list;
                            float unPayAmount = 0;
                            for (int i = 0; i < list.size(); i++) {
                                unPayAmount = ArithmeticUtil.add2(unPayAmount, list.get(i).getUnPayAmount());
                            }
                        }
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * The only place the "isPay" argument is set. A fragment made any other way would have null
     * arguments in onActivityCreated.
     */
    public static LifePaymentListFragment newInstance(int payState) {
        LifePaymentListFragment fragment = new LifePaymentListFragment();
        Bundle args = new Bundle();
        args.putInt("isPay", payState);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        payState = getArguments().getInt("isPay");
        loadData();
    }

    @Override public void onRefresh() {
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.community_list, container, false);
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recyclerView);

        // The dividers are 0.5dp high and indented 16dp on the left, and they are also drawn after
        // the last item.
        int dividerHeight = com.evnerel.ownersapp.util.DensityUtil.dp2px(getActivity(), 0.5f);
        int dividerMarginLeft = com.evnerel.ownersapp.util.DensityUtil.dp2px(getActivity(), 16.0f);
        com.jude.easyrecyclerview.decoration.DividerDecoration dividerDecoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(
                getResources().getColor(R.color.line_color), dividerHeight, dividerMarginLeft, 0);
        dividerDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LifePaymentQueryAdapter(getActivity());
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.layout_load_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        recyclerView.setRefreshListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the list's progress view before reloading, so the error view is replaced
                // while the request runs.
                recyclerView.showProgress();
                loadData();
            }
        });
        // The load-more error footer retries with the same full reload.
        adapter.setError(R.layout.layout_loadmore_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(final int position) {
    }
}
