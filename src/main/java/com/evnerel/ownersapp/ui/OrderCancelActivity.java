/*
 * Shows a booking order passed in the intent and lets the user cancel it with a reason. The reason
 * is either the label of a preset radio button or, for rb_type4, the text typed into the free-text
 * box. Submitting asks for confirmation in a non-cancelable AlertDialog, and cancelOrder then
 * posts the order guid and remark. On success a SignSuccessDialog is shown, and its confirm
 * callback posts an OrderCancelEvent of type 1 on the EventBus and closes the screen.
 */
package com.evnerel.ownersapp.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.HouseBookOrderData;
import com.evnerel.ownersapp.bean.OrderCancelEvent;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.SignSuccessDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消订单界面
 */
public class OrderCancelActivity extends BaseActivity implements View.OnClickListener, SignSuccessDialog.SignListener{

    private TextView userNameView, phoneView, bookNumberView, mealView, timeView, durationView, sumView, stateView;

    private EditText remarkEdit;

    private RadioGroup problemTypeGroup;

    private Button cancelButton, okButton; // 返回 > 提交

    /**
     * Read from the HouseBookOrderData extra; without it the activity finishes before any view is
     * bound.
     */
    private HouseBookOrderData orderData;

    /**
     * Stays -1 until the user changes the radio selection, so the free-text check on submit
     * applies only once rb_type4 has been picked.
     */
    private int checkedProblemId = -1;

    private int blueColor;
    private int yellowColor;
    private int purpleColor;
    private int greenColor;

    /**
     * Text sent as the remark. It starts as rb_type1's label and is then replaced by the checked
     * button's label, or by the trimmed edit text for rb_type4.
     */
    private String remark = ""; // 取消原因

    /**
     * 取消订单
     */
    private void cancelOrder(){
        // Dismissed by the hideLoading override below.
        showProgress("订单取消中...");
        Map<String, Object> params = new HashMap<>();
        params.put("orderGuid", orderData.getOrderGuid());
        params.put("remark", remark);
        Log.i("JsonPostRequest", "orderGuid = "+orderData.getOrderGuid());
        Log.i("JsonPostRequest", "remark = "+remark);
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_product_order_cancel.shtml",
                new ResultCallback<String>(this){
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        dismissProgress();
                    }

                    @Override
                    protected void onSuccess(final String url, String response) {
                        super.onSuccess(url, response);
                        // The activity is both the context and the SignListener, so the dialog's
                        // confirm calls confirm() here.
                        SignSuccessDialog successDialog = new SignSuccessDialog(OrderCancelActivity.this, OrderCancelActivity.this);
                        successDialog.setTitle("取消成功!");
                        successDialog.show();
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
        initViews();
    }

    private void initViews(){
        showToolbarTitle("取消订单");
        orderData = (HouseBookOrderData)getIntent().getSerializableExtra("HouseBookOrderData");
        if(orderData == null){
            // Returning here leaves the views unbound, so none of the setup below runs without
            // order data.
            finish();
            return;
        }
        blueColor = getResources().getColor(R.color.my_order_blue);
        yellowColor = getResources().getColor(R.color.my_order_yellow);
        purpleColor = getResources().getColor(R.color.my_order_purple);
        greenColor = getResources().getColor(R.color.my_order_green);
        // 初始化数据
        userNameView = (TextView)findViewById(R.id.txt_book_user);
        phoneView = (TextView)findViewById(R.id.txt_book_phone);
        bookNumberView = (TextView)findViewById(R.id.txt_book_number);
        mealView = (TextView)findViewById(R.id.txt_book_meal);
        timeView = (TextView)findViewById(R.id.txt_book_time);
        durationView = (TextView)findViewById(R.id.txt_book_duration);
        sumView = (TextView)findViewById(R.id.txt_book_sum);
        stateView = (TextView)findViewById(R.id.txt_book_state);
        remarkEdit = (EditText)findViewById(R.id.edt_other);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        okButton = (Button)findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        userNameView.setText("预 订 人："+orderData.getReservePerson());
        phoneView.setText("联系电话："+orderData.getReservePersonPhone());
        bookNumberView.setText("身份证号："+orderData.getPapersCode());
        if(TextUtils.isEmpty(orderData.getPmName())){
            mealView.setText("选择套餐：无");
        }else{
            mealView.setText("选择套餐："+orderData.getPmName());
        }
        timeView.setText("预定时段："+orderData.getHireStartTime() + "-" + orderData.getHireEndTime());
        String unit = "";
        // 计费单位 1 小时 2 天
        if(orderData.getRentalUnit() == 1){
            unit = "小时";
        }else if(orderData.getRentalUnit() == 2){
            unit = "天";
        }
        durationView.setText("预定时长："+orderData.getPmDuration() + unit);
        sumView.setText("金        额："+orderData.getOrderAmount()+"元");
        // 1 蓝色 2 黄色 5 紫色 其他 绿色
        int viewState = 0;
        // States 1, 2 and 5 get their own colour and badge, and every other value falls to green.
        // viewState is therefore always a real drawable before getDrawable.
        switch (orderData.getOrderIState()){
            case 1:
                stateView.setTextColor(blueColor);
                viewState = R.drawable.order_state_blue;
                break;
            case 2:
                stateView.setTextColor(yellowColor);
                viewState = R.drawable.order_state_yellow;
                break;
            case 5:
                stateView.setTextColor(purpleColor);
                viewState = R.drawable.order_state_purple;
                break;
            default:
                stateView.setTextColor(greenColor);
                viewState = R.drawable.order_state_green;
                break;
        }
        Drawable drawable = getResources().getDrawable(viewState);
        stateView.setText(orderData.getOrderState());
        stateView.setTextColor(stateView.getCurrentTextColor());
        stateView.setBackground(drawable);
        // 初始化选项
        problemTypeGroup = (RadioGroup)findViewById(R.id.rg_problem_type);
        problemTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton)findViewById(checkedId);
                checkedProblemId = checkedId;
                if(checkedId != R.id.rb_type4){
                    remark = radioButton.getText().toString();
                    remarkEdit.setVisibility(View.GONE);
                }else{ // 填写取消原因
                    // When rb_type4 is checked the box is read at once, and it is usually empty
                    // then. onClick reads the box again on submit, so anything typed later is what
                    // gets sent.
                    remark = remarkEdit.getText().toString().trim();
                    remarkEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        // Gives remark a value before any selection change, so submitting without touching the
        // group sends rb_type1's label.
        remark = ((RadioButton)findViewById(R.id.rb_type1)).getText().toString();
    }

    @Override
    public void confirm() {
        // Posted before finish, so subscribers learn of the cancellation as this screen closes.
        OrderCancelEvent event = new OrderCancelEvent();
        event.setType(1);
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel: // 返回
                finish();
                break;

            case R.id.btn_ok: // 提交
                // Free text is required only for rb_type4; the preset reasons always carry their
                // button label.
                if(checkedProblemId == R.id.rb_type4){
                    remark = remarkEdit.getText().toString().trim();
                    if(TextUtils.isEmpty(remark)){
                        showToast("请填写取消原因后重试!");
                        return;
                    }
                }
                // 弹框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The user must choose a button to close the dialog. The negative button has no
                // listener and just closes it, while the positive one sends the request.
                builder.setCancelable(false);
                builder.setMessage("确定要取消订单吗?");
                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder();

                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.show();
                break;
        }
    }
}
