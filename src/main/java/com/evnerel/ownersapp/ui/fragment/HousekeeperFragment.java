/*
 * Housekeeper home screen: a grid of service entries that each open an activity, a button that
 * dials the property's phone, and a two-column list of notices. onCreateView binds the views and
 * click handlers. onActivityCreated then sends two requests: one stores the project phone in
 * propertyPhone, and the other refills the notice adapter. propertyPhone is shared by that
 * request's callback, the click handler and the EventBus subscriber, which clears and reloads it
 * when a LinkPropertyEvent arrives. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy, so the subscriber only runs between those calls.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.LinkPropertyEvent;
import com.evnerel.ownersapp.data.NoticeData;
import com.evnerel.ownersapp.data.ProjectEntity;
import com.evnerel.ownersapp.ui.CheckoutCounterActivity;
import com.evnerel.ownersapp.ui.ConvenienceInfoListActivity;
import com.evnerel.ownersapp.ui.HouseBindActivity;
import com.evnerel.ownersapp.ui.HouseBookActivity;
import com.evnerel.ownersapp.ui.LinkPropertyActivity;
import com.evnerel.ownersapp.ui.OnlineReportActivity;
import com.evnerel.ownersapp.ui.ParkingPayActivity;
import com.evnerel.ownersapp.ui.TaskDetailActivity;
import com.evnerel.ownersapp.ui.ValueAddedActivity;
import com.evnerel.ownersapp.ui.VisitorInviteActivity;
import com.evnerel.ownersapp.ui.WebViewActivity;
import com.evnerel.ownersapp.ui.adapter.NoticeAdapter;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.MyGridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousekeeperFragment extends BaseFragment implements View.OnClickListener {
    private TextView reportButton;
    private TextView paymentButton;
    private TextView convenienceButton;
    private TextView linkPropertyButton;
    private TextView houseBindButton;
    private TextView houseBookButton;
    private TextView surveyButton;
    private TextView parkingButton;
    private TextView visitorButton;
    private TextView valueAddedButton;
    private ImageView housekeeperImage;
    private EasyRecyclerView noticeList;
    private NoticeAdapter noticeAdapter;

    /**
     * Phone of the current project, filled by loadPropertyPhone. Empty means it is not loaded yet
     * or the server gave none; the call button then only shows a retry toast.
     */
    private String propertyPhone = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests send the projectId saved in UserPrefs. Neither waits on the other's
        // result, so the notices and the phone can arrive in either order.
        loadPropertyPhone();
        loadNotices();
    }

    /**
     * 管家公告 (noticeType 5, 同首页公告栏): 填充公告列表
     */
    private void loadNotices() {
        Map<String, Object> params = new HashMap<>();
        params.put("noticeType", 5);
        params.put("projectId", UserPrefs.getUserString("projectId"));
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/owners-service/content/interface_notice.shtml", new ResultCallback<String>(getActivity()) {
            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                // Clearing first makes a repeat load replace the list instead of appending to it.
                // The items are parsed from the JSON array under the "data" key.
                noticeAdapter.clear();
                noticeAdapter.addAll(new JsonModelParser<>(NoticeData.class).parseArrayByKey(result, "data"));
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so onEventMainThread receives events for the
        // whole life of the fragment, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main_housekeeper, container, false);
        initToolbar(rootView, getString(R.string.main_housekeeper));
        reportButton = (TextView) rootView.findViewById(R.id.guanjia_yjbx);
        paymentButton = (TextView) rootView.findViewById(R.id.guanjia_zxjf);
        convenienceButton = (TextView) rootView.findViewById(R.id.guanjia_bmfw);
        linkPropertyButton = (TextView) rootView.findViewById(R.id.guanjia_lxwy);
        houseBindButton = (TextView) rootView.findViewById(R.id.guanjia_fwbd);
        houseBookButton = (TextView) rootView.findViewById(R.id.guanjia_fwyd);
        surveyButton = (TextView) rootView.findViewById(R.id.guanjia_wjdc);
        parkingButton = (TextView) rootView.findViewById(R.id.guanjia_tcyb);
        visitorButton = (TextView) rootView.findViewById(R.id.guanjia_fkyq);
        valueAddedButton = (TextView) rootView.findViewById(R.id.guanjia_zzfw);

        housekeeperImage = (ImageView) rootView.findViewById(R.id.img_gj_hj);
        TextView textCont = (TextView) rootView.findViewById(R.id.txt_content);
        TextView textTep = (TextView) rootView.findViewById(R.id.txt_tep);
        TextView textHum = (TextView) rootView.findViewById(R.id.txt_hum);
        TextView textAqi = (TextView) rootView.findViewById(R.id.txt_aqi);
        reportButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        convenienceButton.setOnClickListener(this);
        linkPropertyButton.setOnClickListener(this);
        houseBindButton.setOnClickListener(this);
        houseBookButton.setOnClickListener(this);
        surveyButton.setOnClickListener(this);
        parkingButton.setOnClickListener(this);
        visitorButton.setOnClickListener(this);
        valueAddedButton.setOnClickListener(this);
        housekeeperImage.setOnClickListener(this);

        noticeList = (EasyRecyclerView) rootView.findViewById(R.id.recyclerView);
        // Vertical scrolling is turned off, so the list shows all its rows without scrolling
        // itself. With two spans and every item taking one span, notices fill two per row: five
        // notices give three rows, and the last row is half filled.
        GridLayoutManager layoutManager = new MyGridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        noticeList.setLayoutManager(layoutManager);
        noticeAdapter = new NoticeAdapter(getActivity());
        noticeList.setAdapterWithProgress(noticeAdapter);
        noticeAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NoticeData data = noticeAdapter.getItem(position);
                // Only notices with a non-empty task id open TaskDetailActivity, carrying the
                // notice title and the task id. A tap on any other notice does nothing.
                if (!TextUtils.isEmpty(data.getTskid())) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("title", data.getNoticeTitle());
                    intent.putExtra("tskGuid", data.getTskid());
                    startActivity(intent);
                }
            }
        });
        noticeList.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Most cases start an activity and break. The survey and call cases may set toastMsg
        // instead, and that message is shown once after the switch.
        Intent intent = null;
        String toastMsg = "";
        switch (view.getId()) {
            case R.id.guanjia_yjbx:
                intent = new Intent(getActivity(), OnlineReportActivity.class);
                startActivity(intent);
                break;
            case R.id.guanjia_zxjf:
                intent = new Intent(getActivity(), CheckoutCounterActivity.class);
                startActivity(intent);
                break;
            case R.id.guanjia_bmfw:
                intent = new Intent(getActivity(), ConvenienceInfoListActivity.class);
                startActivity(intent);
                break;
            case R.id.guanjia_lxwy:
                intent = new Intent(getActivity(), LinkPropertyActivity.class);
                startActivity(intent);
                break;
            case R.id.guanjia_fwbd:
                intent = new Intent(getActivity(), HouseBindActivity.class);
                startActivity(intent);
                break;
            case R.id.guanjia_fwyd:
                intent = new Intent(getActivity(), HouseBookActivity.class);
                startActivity(intent);
                break;
            case R.id.guanjia_wjdc:
                // The current date is formatted as yyyy-MM-dd and checked against
                // CommonUtil.expiryDate. When isNotAfter(expiryDate, today) returns false, the
                // "not yet open" toast replaces the survey page.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());
                if (!CommonUtil.isNotAfter(CommonUtil.expiryDate, sdf.format(curDate))) {
                    toastMsg = "功能暂未开放!";
                    break;
                }
                intent = new Intent(getActivity(), WebViewActivity.class);
                // The owner id from UserPrefs is appended as a query parameter, so the web page
                // opens the survey for the signed-in owner.
                intent.putExtra("url", "http://203.0.113.10:1190/kyvotesystem/interface/ownerSelect.tl?ownerId=" + UserPrefs.getUserString("id"));
                intent.putExtra("title", "问卷调查");
                startActivity(intent);
                break;
            case R.id.guanjia_tcyb:
                intent = new Intent(getActivity(), ParkingPayActivity.class);
                startActivity(intent);
                break;
            case R.id.guanjia_fkyq:
                intent = new Intent(getActivity(), VisitorInviteActivity.class);
                startActivity(intent);
                break;
            case R.id.guanjia_zzfw:
                intent = new Intent(getActivity(), ValueAddedActivity.class);
                startActivity(intent);
                break;
            case R.id.img_gj_hj:
                // The retry toast shows here if the phone request has not returned yet, or if a
                // LinkPropertyEvent has just cleared the number.
                if (TextUtils.isEmpty(propertyPhone)) {
                    toastMsg = "暂无物业管家联系电话, 请稍后重试!";
                    break;
                }
                String permission = Manifest.permission.CALL_PHONE;
                // If CALL_PHONE is not granted, the permission is requested through the activity
                // with request code 1, and this tap ends without a dialog. The dialog only appears
                // on a tap made once the permission is already held.
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, 1);
                } else {
                    showCallDialog(propertyPhone);
                }
                break;
        }
        if (!TextUtils.isEmpty(toastMsg)) {
            showToast(toastMsg);
        }
    }

    /**
     * Requests the project record for the saved projectId, then stores the telephone of the first
     * entry in the "data" array in propertyPhone.
     */
    private void loadPropertyPhone() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", UserPrefs.getUserString("projectId"));
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/kycus-service/content/interface_project.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override protected void onSuccess(String tag, String body) {
                        super.onSuccess(tag, body);
                        // Any parse failure is caught and printed, including an empty array where
                        // get(0) throws. propertyPhone then keeps its old value, which is empty
                        // after a LinkPropertyEvent.
                        try {
                            JsonModelParser<ProjectEntity> parser =
                                    new JsonModelParser<>(ProjectEntity.class);
                            List<ProjectEntity> array = parser.parseArrayByKey(body, "data");
                            ProjectEntity entity = array.get(0);
                            propertyPhone = entity.getTelephone();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * The dialog can't be cancelled by tapping outside it, so the user must pick a button. The
     * cancel button has a null listener and just closes the dialog. ACTION_DIAL opens the dialer
     * with the number filled in and does not place the call.
     */
    private void showCallDialog(final String phone) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage("是否要拨打电话: " + phone);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Subscribe
    public void onEventMainThread(final LinkPropertyEvent event) {
        // The cached phone is cleared before the reload, so taps made during the reload get the
        // retry toast rather than the previous project's number.
        if (event != null){
            propertyPhone = "";
            loadPropertyPhone();
        }
    }
}
