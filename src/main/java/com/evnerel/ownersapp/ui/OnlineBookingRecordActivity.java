/*
 * Shows a list of booking records for a date range and lets the user change that range. initViews
 * builds the views, seeds both dates through initDates and then runs loadBookings once. After
 * that, tapping either date text view opens a DatePickerDialog, whose listener stores the picked
 * fields and rewrites that text. The text views are what a query reads: loadBookings and the
 * select button take the range back from them as zero-padded year-month-day strings. A successful
 * response replaces the adapter's contents.
 */
package com.evnerel.ownersapp.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.BookTypeData;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.ui.adapter.BookRecordAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约记录界面
 */
public class OnlineBookingRecordActivity extends BaseActivity implements View.OnClickListener{

    private TextView startDateView, endDateView;

    private Button selectButton;

    /**
     * Copies of the two text views' contents, re-read from the views before each use, so they are
     * not kept in step with the pickers directly.
     */
    private String startDate, endDate;

    /**
     * Months here use Calendar's zero-based numbering, so 0 is the first month; the +1 is applied
     * only when the text is formatted.
     */
    private int startYear, startMonth, startDay;
    private int endYear, endMonth, endDay;

    /**
     * Created once in initDates with the seeded dates; onClick checks for null, so a tap before
     * then does nothing.
     */
    private DatePickerDialog startDatePicker, endDatePicker;

    private RecyclerView recyclerView;

    private BookRecordAdapter adapter;

    /**
     * Stores the chosen date and rewrites the start text, which is what the next query reads.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
            updateStartDateText();
        }
    };

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;
            updateEndDateText();
        }
    };

    /**
     * 获取预约记录
     */
    private void loadBookings(){
        // The range comes from the text views, not the int fields, so it is whatever
        // updateStartDateText and updateEndDateText last wrote.
        startDate = startDateView.getText().toString();
        endDate = endDateView.getText().toString();
        Map<String, Object> params = new HashMap<>();
        params.put("startTime", startDate);
        params.put("endTime", endDate);

        LoginData loginData = UserPrefs.getSavedLogin();
        // Without a saved login the request is still sent, only without the mobile parameter.
        if(loginData != null){
            params.put("mobile", loginData.getMobile());
            Log.i("JsonPostRequest", "mobile = " + loginData.getMobile());
        }
        Log.i("JsonPostRequest", "startTime = " + startDate);
        Log.i("JsonPostRequest", "endTime = " + endDate);
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_appoint_list.shtml",
                new ResultCallback<String>(this){
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        // Dismisses the progress dialog that onClick opens before a manual query.
                        dismissProgress();
                    }

                    @Override
                    protected void onSuccess(final String url, String response) {
                        super.onSuccess(url, response);
                        JsonModelParser<BookTypeData> parser = new JsonModelParser<>(BookTypeData.class);
                        // Cleared before parsing, so a missing or empty data array leaves the list
                        // empty instead of showing records from the previous range.
                        adapter.clear();
                        List<BookTypeData> bookTypeDatas = parser.parseArrayByKey(response, "data");
                        if(bookTypeDatas != null && !bookTypeDatas.isEmpty()) {
                            adapter.addAll(bookTypeDatas);
                        }
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_booking_record);
        initViews();
    }

    private void initViews(){
        showToolbarTitle("预约记录");
        startDateView = (TextView)findViewById(R.id.txt_start_date);
        endDateView = (TextView)findViewById(R.id.txt_end_date);
        selectButton = (Button)findViewById(R.id.btn_select);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        selectButton.setOnClickListener(this);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookRecordAdapter(this);
        recyclerView.setAdapter(adapter);

        // initDates must run first, because loadBookings reads the date range from the text views
        // that initDates fills.
        initDates();
        loadBookings();
    }

    private void initDates(){
        Calendar calendar = Calendar.getInstance();
        // The end date is tomorrow and the start is 30 days before that, so from a day D the range
        // runs from D-29 to D+1. Adding to the Calendar rolls months and years over.
        calendar.add(Calendar.DATE, 1);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DATE);

        calendar.add(Calendar.DATE, -30);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DATE);

        updateStartDateText();
        updateEndDateText();

        startDatePicker = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
        endDatePicker = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
    }

    private void updateStartDateText(){
        // Pads month (after the +1) and day to two digits: month 8 with day 5 becomes -09-05, and
        // month 10 with day 12 becomes -11-12.
        startDateView.setText(startYear + "-" + ((startMonth+1) < 10 ? ("0" + (startMonth+1)) : (startMonth+1)) + "-"+(startDay < 10 ? ("0"+startDay):startDay));
    }

    private void updateEndDateText(){
        endDateView.setText(endYear+"-"+((endMonth+1) < 10 ? ("0" + (endMonth+1)) : (endMonth+1)) +"-"+(endDay < 10 ? ("0"+endDay):endDay));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_start_date:
                if(startDatePicker != null){
                    startDatePicker.show();
                }
                break;

            case R.id.txt_end_date:
                if(endDatePicker != null){
                    endDatePicker.show();
                }
                break;

            case R.id.btn_select:
                startDate = startDateView.getText().toString();
                endDate = endDateView.getText().toString();
                // The query runs only when CommonUtil.isNotAfter accepts start as not after end.
                // Otherwise a toast asks for a sensible range and nothing is sent.
                if(CommonUtil.isNotAfter(startDate, endDate)) {
                    showProgress("正在查询...");
                    loadBookings();
                }else{
                    showToast("请输入合理的开始结束时间~");
                }
                break;
        }
    }

}
