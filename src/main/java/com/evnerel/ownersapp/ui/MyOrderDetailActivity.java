/*
 * Shows the details of one room booking order passed in through the launching intent, and offers
 * only the actions that fit its state. initView reads the order, fills the text fields and, from
 * the integer order state, reveals one action area and colors the state label. Button taps go
 * through onClick to a call dialog, the cancel or pay screens, or a refund request. A successful
 * refund shows SignSuccessDialog, whose confirm callback posts OrderRefundEvent and closes the
 * screen. The activity stays registered on the default EventBus for its whole life, so
 * cancellation events posted elsewhere can close it.
 */
package com.evnerel.ownersapp.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.HouseBookOrderData;
import com.evnerel.ownersapp.bean.OrderCancelEvent;
import com.evnerel.ownersapp.bean.OrderRefundEvent;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.SignSuccessDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for every action button and as the SignListener of the refund success
 * dialog, so both routes come back to this same instance.
 */
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener, SignSuccessDialog.SignListener {

    private TextView txtTitle, txtType, txtTime, txtPrice, txtRemark, txtBookTimeOld, txtBookDurationOld, txtBookSumOld, txtBookUser, txtBookPhone, txtBookNumber, txtBookMeal, txtBookTime, txtBookDuration, txtBookSum, txtBookState, txtPriceUnit;
    private ImageView img;
    private LinearLayout layoutNotSure, layoutRefund, layoutNotPay, layoutFinish, layoutInfoOld;
    private Button btnNotSureCancel, btnNotSureContact, btnNotPayCancel, btnRefundContact, btnFinishContact, btnFinishApplyBack, btnToPay;
    private int colorBlue, colorYellow, colorPurple, colorGreen, colorGray, colorRed;
    /**
     * Deserialized order taken from the intent and forwarded unchanged to the cancel and pay
     * screens; the other methods use it without null checks, which holds because initView finishes
     * the screen when it is missing.
     */
    private HouseBookOrderData orderData;
    /**
     * One builder is reused for every contact tap; its message and buttons are overwritten before
     * each show.
     */
    private AlertDialog.Builder callDialogBuilder;

    private void initView() {
        showToolbarTitle("订单详情");
        orderData = (HouseBookOrderData) getIntent().getSerializableExtra("HouseBookOrderData");
        // Without the extra there is nothing to show, so the screen closes and none of the views
        // or listeners below are set up.
        if (orderData == null) {
            finish();
            return;
        }
        callDialogBuilder = new AlertDialog.Builder(this);

        // Resolved once here so the state switch below only has to pick among them.
        colorBlue = getResources().getColor(R.color.my_order_blue);
        colorYellow = getResources().getColor(R.color.my_order_yellow);
        colorPurple = getResources().getColor(R.color.my_order_purple);
        colorGreen = getResources().getColor(R.color.my_order_green);
        colorGray = getResources().getColor(R.color.my_order_gray);
        colorRed = getResources().getColor(R.color.my_order_red);


        img = (ImageView) findViewById(R.id.img);

        layoutNotSure = (LinearLayout) findViewById(R.id.layout_not_sure);
        layoutNotPay = (LinearLayout) findViewById(R.id.layout_not_pay);
        layoutRefund = (LinearLayout) findViewById(R.id.layout_refund);
        layoutFinish = (LinearLayout) findViewById(R.id.layout_finish);
        layoutInfoOld = (LinearLayout) findViewById(R.id.layout_info_old);

        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtType = (TextView) findViewById(R.id.txt_type);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtRemark = (TextView) findViewById(R.id.txt_remark);
        txtBookTimeOld = (TextView) findViewById(R.id.txt_book_time_old);
        txtBookDurationOld = (TextView) findViewById(R.id.txt_book_duration_old);
        txtBookSumOld = (TextView) findViewById(R.id.txt_book_sum_old);
        txtBookUser = (TextView) findViewById(R.id.txt_book_user);
        txtBookPhone = (TextView) findViewById(R.id.txt_book_phone);
        txtBookNumber = (TextView) findViewById(R.id.txt_book_number);
        txtBookMeal = (TextView) findViewById(R.id.txt_book_meal);
        txtBookTime = (TextView) findViewById(R.id.txt_book_time);
        txtBookDuration = (TextView) findViewById(R.id.txt_book_duration);
        txtBookSum = (TextView) findViewById(R.id.txt_book_sum);
        txtPriceUnit = (TextView) findViewById(R.id.txt_price_unit);
        txtBookState = (TextView) findViewById(R.id.txt_book_state);

        btnNotSureContact = (Button) findViewById(R.id.btn_not_sure_contact);
        btnNotSureCancel = (Button) findViewById(R.id.btn_not_sure_cancel);
        btnNotPayCancel = (Button) findViewById(R.id.btn_not_pay_cancel);
        btnRefundContact = (Button) findViewById(R.id.btn_refund_contact);
        btnFinishContact = (Button) findViewById(R.id.btn_finish_contact);
        btnFinishApplyBack = (Button) findViewById(R.id.btn_finish_apply_back);
        btnToPay = (Button) findViewById(R.id.btn_to_pay);


        // All seven buttons share one listener; onClick tells them apart by view id.
        btnNotSureContact.setOnClickListener(this);
        btnNotSureCancel.setOnClickListener(this);
        btnNotPayCancel.setOnClickListener(this);
        btnRefundContact.setOnClickListener(this);
        btnFinishContact.setOnClickListener(this);
        btnFinishApplyBack.setOnClickListener(this);
        btnToPay.setOnClickListener(this);


        // Unit label appended to durations and to the price. A rental unit of 1 gives hours and 2
        // gives days; any other value leaves it empty, so a lease time of 3 shows as a bare 3 and
        // the price unit ends in a slash.
        String RentalUnit = "";
        if (orderData.getRentalUnit() == 1) {
            RentalUnit = "小时";
        } else if (orderData.getRentalUnit() == 2) {
            RentalUnit ="天";
        }

        txtTitle.setText(orderData.getRoomName());
        txtType.setText("房间类型："+orderData.getRoomTypeName());
        txtTime.setText("可租用时间："+orderData.getPmDuration()+RentalUnit);
        txtPrice.setText(orderData.getPmPrice());
        txtPriceUnit.setText("元/"+RentalUnit);
        // Only the first file's URL is loaded; with a null or empty list the image view keeps its
        // layout default.
        if (orderData.getFiles() != null && !orderData.getFiles().isEmpty()) {
            GlideImageLoader.displayImage(orderData.getFiles().get(0).getPfUrl(), img);
        }

        txtBookUser.setText("预定人："+orderData.getReservePerson());
        txtBookPhone.setText("联系电话："+orderData.getReservePersonPhone());
        txtBookNumber.setText("身份证号："+orderData.getPapersCode());

        // An empty or null package name shows the "none" label instead of a blank after the
        // prefix.
        if (TextUtils.isEmpty(orderData.getPmName())) {
            txtBookMeal.setText("选择套餐：无");
        } else {
            txtBookMeal.setText("选择套餐："+orderData.getPmName());
        }

        // Start and end times are joined by the "to" character; Java string concatenation would
        // print a null time as the text null.
        txtBookTime.setText(orderData.getHireStartTime()+"至"+orderData.getHireEndTime());
        txtBookDuration.setText("预定时长："+orderData.getLeaseTime()+RentalUnit );
        txtBookSum.setText(orderData.getOrderAmount());

        // The order state selects the visible action area and the state label's colors
        int orderIState = orderData.getOrderIState();
        // Assigned in every branch, default included, so both variables are definitely set when
        // used after the switch.
        int textColor;
        Drawable textBackground;
        // State 3 has no case and falls to default like any unknown value, showing the refund area
        // with the green label.
        switch (orderIState) {
            case 1:
                layoutNotSure.setVisibility(View.VISIBLE);
                textColor = colorBlue;
                textBackground = getResources().getDrawable(R.drawable.order_state_blue);
                break;
            case 2:
                layoutNotPay.setVisibility(View.VISIBLE);
                textColor = colorYellow;
                textBackground = getResources().getDrawable(R.drawable.order_state_yellow);
                // The previous booking block appears only when a history exists and its amount is
                // non-empty; its duration reuses the current order's RentalUnit.
                if (orderData.getOrderHistory() != null && !TextUtils.isEmpty(orderData.getOrderHistory().getOrderAmount())) {
                    layoutInfoOld.setVisibility(View.VISIBLE);
                    txtBookTimeOld.setText(orderData.getOrderHistory().getHireStartTime()+"至"+orderData.getOrderHistory().getHireEndTime());
                    txtBookDurationOld.setText("预定时长："+orderData.getOrderHistory().getLeaseTime()+RentalUnit);
                    txtBookSumOld.setText(orderData.getOrderHistory().getOrderAmount());
                }
                break;
            case 4:
                layoutFinish.setVisibility(View.VISIBLE);
                textColor = colorGreen;
                textBackground = getResources().getDrawable(R.drawable.order_state_green);
                break;
            case 5:
                textColor = colorPurple;
                layoutRefund.setVisibility(View.VISIBLE);
                textBackground = getResources().getDrawable(R.drawable.order_state_purple);
                break;
            case 6:
                textColor = colorRed;
                layoutRefund.setVisibility(View.VISIBLE);
                textBackground = getResources().getDrawable(R.drawable.order_state_red);
                break;
            case 7:
                textColor = colorGray;
                layoutRefund.setVisibility(View.VISIBLE);
                textBackground = getResources().getDrawable(R.drawable.order_state_gray);
                break;
            case 8:
                textColor = colorGray;
                layoutRefund.setVisibility(View.VISIBLE);
                textBackground = getResources().getDrawable(R.drawable.order_state_gray);
                // Only state 8 reveals the remark line with the cancellation reason; in other
                // states it keeps its layout visibility.
                txtRemark.setVisibility(View.VISIBLE);
                txtRemark.setText("取消原因：" + orderData.getRemark());
                break;
            default:
                textColor = colorGreen;
                layoutRefund.setVisibility(View.VISIBLE);
                textBackground = getResources().getDrawable(R.drawable.order_state_green);
                break;
        }
        // The label text comes from the order's state string while its colors come from the
        // integer state, so the two must describe the same state.
        txtBookState.setText(orderData.getOrderState());
        txtBookState.setTextColor(textColor);
        txtBookState.setBackground(textBackground);
    }

    @Override
    public void confirm() {
        OrderRefundEvent event = new OrderRefundEvent();
        EventBus.getDefault().post(event);
        finish();
    }

    private void requestRefund() {
        // The progress indicator is dismissed only in the callback's hideLoading below.
        showProgress("申请退款中...");
        Map<String, Object> params = new HashMap<>();
        // The order GUID is the only parameter sent with the refund request.
        params.put("orderGuid", orderData.getOrderGuid());
        Log.i("JsonPostRequest", "orderGuid = " + orderData.getOrderGuid());
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.17:1195/kycus-service/content/interface_product_order_refund.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                MyOrderDetailActivity.this.dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                // Passing this activity as the listener routes the dialog's confirmation to
                // confirm.
                SignSuccessDialog signSuccessDialog = new SignSuccessDialog(MyOrderDetailActivity.this, MyOrderDetailActivity.this);
                signSuccessDialog.setTitle("申请成功!");
                signSuccessDialog.show();
            }
        });
        // Parameters are attached after construction and before sendRequest, so the request goes
        // out with the GUID.
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only these button ids are handled; clicks from any other view fall through without
        // effect.
        switch (v.getId()) {
            case R.id.btn_not_sure_contact:
            case R.id.btn_refund_contact:
            case R.id.btn_finish_contact:
                // The three contact buttons share one path; with no phone number a toast is shown
                // instead of the dialog.
                if (!TextUtils.isEmpty(orderData.getTelephone())) {
                    callDialogBuilder.setMessage("确定是否拨打" + orderData.getTelephone() + "?");
                    callDialogBuilder.setNegativeButton("取消", null);
                    callDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderData.getTelephone()));
                            // The call starts only when CALL_PHONE is already granted; no
                            // permission is requested here, so without it tapping confirm does
                            // nothing.
                            if (ContextCompat.checkSelfPermission(MyOrderDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(intent);
                            }
                        }
                    });
                    callDialogBuilder.show();
                } else {
                    showToast("客服电话号码为空!");
                }
                break;
            // Both cancel buttons open the same cancellation screen with the full order attached.
            case R.id.btn_not_pay_cancel:
                intent = new Intent(this, OrderCancelActivity.class);
                intent.putExtra("HouseBookOrderData", orderData);
                startActivity(intent);
                break;
            case R.id.btn_not_sure_cancel:
                intent = new Intent(this, OrderCancelActivity.class);
                intent.putExtra("HouseBookOrderData", orderData);
                startActivity(intent);
                break;
            case R.id.btn_to_pay:
                // The pay screen receives the same serialized order under the same extra key used
                // by this screen.
                intent = new Intent(this, HouseBookPayActivity.class);
                intent.putExtra("HouseBookOrderData", orderData);
                startActivity(intent);
                break;
            case R.id.btn_finish_apply_back:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the dialog closes only through its confirm or cancel button;
                // only confirm sends the refund request.
                builder.setCancelable(false);
                builder.setMessage("确定要退款吗?");
                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestRefund();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.show();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before initView, so when initView finishes early the unregister in
        // onDestroy still has a matching registration.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_my_order_detail);
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // After a cancellation, forwards a follow-up event and closes this screen shortly afterwards
    @Subscribe
    public void onEventMainThread(OrderCancelEvent event) {
        // Only type 1 is acted on; the type 2 event posted below also reaches this subscriber but
        // is ignored, which keeps the repost from looping.
        if (event != null) {
            if (event.getType() == 1) {
                // The no-argument Handler binds to the current thread's looper; after 600 ms it
                // posts the type 2 event and then closes the screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OrderCancelEvent event = new OrderCancelEvent();
                        event.setType(2);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                },600);
            }
        }
    }
}
