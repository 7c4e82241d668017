/*
 * Lets an owner book an appointment. On creation it fills name, phone and address from saved user
 * data, defaults the date to tomorrow and loads the appointment types from the server. The chosen
 * type, held in selectedType, drives the info panel and the two time slots offered. Submitting
 * copies the inputs into fields, validates them and asks for confirmation; only then does
 * submitBooking post them, and the reply is shown in a dialog with any queue number. A toolbar
 * button opens the booking record screen.
 */
package com.evnerel.ownersapp.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.BookTypeData;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网上预约
 *
 */
public class OnlineBookingActivity extends BaseActivity implements View.OnClickListener {

    private TextView typeText;          // 预约类型
    private TextView titleText;         // 主题
    private TextView phoneText;         // 电话
    private TextView addressText;       // 地址
    private TextView timeText;          // 预约时间
    private TextView remarkText;        // 备注

    private EditText nameEdit;          // 姓名
    private EditText phoneEdit;         // 手机
    private EditText addressEdit;       // 地址
    private TextView dateText;          // 日期
    private TextView timeSlotText;      // 时间段
    private Button postButton;          // 提交预约

    /**
     * Filled only by loadBookTypes and empty until then, which the type picker checks before
     * opening.
     */
    private List<BookTypeData> bookTypes = new ArrayList<>();
    /**
     * Null until the type list has loaded; the time picker and the submit check both refuse to go
     * on while it is null.
     */
    private BookTypeData selectedType;

    /**
     * These hold the form values read when submit is pressed, and submitBooking reads them after
     * the user confirms.
     */
    private String mobile;
    private String appointName;
    private String address;
    private String period;
    private String appointDate;

    // 日期选择
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String m;
            String d;
            month = month + 1;
            if (month < 10) { // 月份补零  
                m = "0" + month;
            } else {
                m = String.valueOf(month);
            }
            if (day < 10) {   // 天数补零  
                d = "0" + day;
            } else {
                d = String.valueOf(day);
            }

            String strDate = year + "-" + m + "-" + d;
            dateText.setText(strDate);
        }
    };

    private void initViews() {
        showToolbarTitle("网上预约");
        setTextButton("预约记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineBookingActivity.this, OnlineBookingRecordActivity.class);
                startActivity(intent);
            }
        });

        typeText = (TextView) findViewById(R.id.txt_book_type);
        titleText = (TextView) findViewById(R.id.txt_book_title);
        phoneText = (TextView) findViewById(R.id.txt_book_phone);
        addressText = (TextView) findViewById(R.id.txt_book_address);
        timeText = (TextView) findViewById(R.id.txt_book_time);
        remarkText = (TextView) findViewById(R.id.txt_book_remark);

        dateText = (TextView) findViewById(R.id.txt_date);
        timeSlotText = (TextView) findViewById(R.id.txt_time);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        addressEdit = (EditText) findViewById(R.id.edt_address);
        postButton = (Button) findViewById(R.id.btn_post);

        typeText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        timeSlotText.setOnClickListener(this);
        postButton.setOnClickListener(this);

        // Prefilling happens only when a saved login exists, and the fields stay editable.
        LoginData data = UserPrefs.getSavedLogin();
        if (data != null) {
            nameEdit.setText(data.getOwnerName());
            phoneEdit.setText(data.getMobile());
        }

        // The stored house name is used as the address only when a house id is also stored.
        String houseId = UserPrefs.getUserString("houseId");
        if (!TextUtils.isEmpty(houseId)) {
            addressEdit.setText(UserPrefs.getUserString("houseName"));
        }

        // 显示日期默认为明天
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so adding one to the day of month on a month's last day
        // rolls over to the first of the next month.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateText.setText(sdf.format(c.getTime()));
    }

    /**
     * Sends an empty params map. A null or empty parsed list leaves the current types and
     * selection untouched; otherwise the list is replaced and its first entry becomes the selected
     * type shown on screen.
     */
    private void loadBookTypes() {
        showProgress("正在加载数据...");

        String url = "http://203.0.113.10:1195/kycus-service/content/interface_appoint_type_list.shtml";
        Map<String, Object> params = new HashMap<>();

        VolleyStringRequest request = new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                JsonModelParser<BookTypeData> parser = new JsonModelParser<BookTypeData>(BookTypeData.class);
                List<BookTypeData> list = parser.parseArrayByKey(result, "data");
                if (list != null && !list.isEmpty()) {
                    bookTypes.clear();
                    bookTypes.addAll(list);

                    selectedType = bookTypes.get(0);
                    showBookType(selectedType);
                }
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
     * Called only from the confirm dialog, after the submit checks have made sure selectedType is
     * not null, so getId is safe to call here.
     */
    private void submitBooking() {
        showProgress("正在提交...");

        String url = "http://203.0.113.10:1195/kycus-service/content/interface_appoint_add.shtml";
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("appointName", appointName);
        params.put("address", address);
        params.put("period", period);
        params.put("appointTime", appointDate);
        params.put("id", selectedType.getId());

        Log.i("JsonPostRequest", "mobile = " + mobile);
        Log.i("JsonPostRequest", "appointName = " + appointName);
        Log.i("JsonPostRequest", "address = " + address);
        Log.i("JsonPostRequest", "period = " + period);
        Log.i("JsonPostRequest", "id = " + selectedType.getId());
        Log.i("JsonPostRequest", "appointTime = " + appointDate);

        // As in loadBookTypes, the progress is dismissed from hideLoading rather than from
        // onSuccess, so it closes when the request ends.
        VolleyStringRequest request = new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                showBookingResult(result);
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

    // 显示选中的预约类型信息
    private void showBookType(BookTypeData type) {
        typeText.setText(type.getAppointType());
        titleText.setText(type.getPoint());
        phoneText.setText("电话: " + type.getMobile());
        addressText.setText("地址: " + type.getAddress());
        // Morning and afternoon values are joined directly, with no separator added.
        timeText.setText("可预约时间: " + type.getMorning() + type.getAfternoon());
        remarkText.setText("备注: " + type.getDescription());
        // Every time a type is shown, the slot is reset to that type's morning value, so switching
        // type discards an earlier afternoon pick.
        timeSlotText.setText(type.getMorning());
    }

    // 显示预约反馈, 成功后会有排队号码
    private void showBookingResult(String result) {
        // The reply's "data" field is read as a string queue number and appended only when
        // non-empty. A reply that isn't JSON or has no "data" throws, the trace is printed and no
        // dialog appears.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            JSONObject json = new JSONObject(result);
            String id = json.getString("data");

            String msg = "预约成功!";
            if (!TextUtils.isEmpty(id)) {
                msg += "\n排队号" + id;
            }

            builder.setMessage(msg);
            builder.setPositiveButton("确定",null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names are built in list order, so the index the picker returns maps straight back into
     * bookTypes.
     */
    private String[] toTypeNames(List<BookTypeData> types) {
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = types.get(i).getAppointType();
        }
        return names;
    }

    private void showTypePicker() {
        if (bookTypes.isEmpty()) {
            showToast("获取预约类型失败, 请稍后重试~");
            return;
        }
        final String[] typeNames = toTypeNames(bookTypes);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择预约类型");
        builder.setItems(typeNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedType = bookTypes.get(which);
                showBookType(selectedType);
            }
        });
        builder.show();
    }

    private void showTimePicker() {
        if (selectedType == null) {
            showToast("请选择预约类型");
            return;
        }

        // Always exactly two entries, index 0 for morning and 1 for afternoon; the picked text
        // goes into the slot label, which submit reads as period.
        final String[] times = {selectedType.getMorning(), selectedType.getAfternoon()};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择预约时间段");
        builder.setItems(times, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                timeSlotText.setText(times[which]);
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_booking);

        initViews();
        loadBookTypes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_book_type:
                showTypePicker();
                break;
            case R.id.txt_date:
                // The dialog opens on today's date, even though today itself can't be picked once
                // the minimum below is set.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day);
                dialog.setTitle("日期");
                // 日期范围设置为1个月
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 30);
                dialog.getDatePicker().setMaxDate(c.getTimeInMillis());

                // 日期范围设置为第二天
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() +  24 * 60 * 60 * 1000);

                dialog.show();
                break;
            case R.id.txt_time:
                showTimePicker();
                break;
            case R.id.btn_post:
                // Values are stored in fields before validation, so the confirm dialog and
                // submitBooking see exactly what was checked.
                mobile = phoneEdit.getText().toString().trim();
                appointName = nameEdit.getText().toString().trim();
                address = addressEdit.getText().toString().trim();
                period = timeSlotText.getText().toString().trim();
                appointDate = dateText.getText().toString().trim();

                // The address is not required; an empty address passes and is sent as it is.
                if (selectedType == null || TextUtils.isEmpty(mobile)
                        || TextUtils.isEmpty(appointName)
                        || TextUtils.isEmpty(period)
                        || TextUtils.isEmpty(appointDate)) {
                    showToast("还有未完成的输入项~");
                    return;
                }

                // The number's format is checked by CommonUtil.isValidPhone only after all
                // required fields are present.
                if (!CommonUtil.isValidPhone(mobile)) {
                    showToast("请输入有效的手机号");
                    return;
                }

                // Confirmation shows the type, date and time slot; only the positive button
                // submits, while the negative button just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(selectedType.getAppointType());
                builder.setMessage("预约日期: " + appointDate + "\n预约时间: " + period);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitBooking();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
        }
    }
}
