/*
 * Runs a booking screen for one rental listing, passed in through the intent, where the user picks
 * an optional package and a rental period, counted in hours or in days. Taps on the package,
 * period and book views go to the pickers and to validation. The period picker callbacks keep the
 * duration text in step, and the length and total price with it. The text of durationView holds
 * the selection state: empty, then "start至" after the first pick, then "start至end" when done.
 * Booking runs validateInput, then BookConfirmDialog, then onBookConfirm and submitReservation,
 * then SignSuccessDialog, whose confirm() closes the screen.
 */
package com.evnerel.ownersapp.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.TimePickerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.HouseBookData;
import com.evnerel.ownersapp.data.HouseMealData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.BookConfirmDialog;
import com.evnerel.ownersapp.widget.NoStopTimePickerDialog;
import com.evnerel.ownersapp.widget.SignSuccessDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the confirm, success and click listener interfaces so that the dialogs it creates and
 * its own views all call back into this one instance.
 */
public class HouseOnlineBookActivity extends BaseActivity implements BookConfirmDialog.OnConfirmListener, SignSuccessDialog.SignListener, View.OnClickListener {
    private HouseBookData bookData;
    /**
     * 时间单位 1-小时，2-天
     */
    private int unitType = 1;
    private AlertDialog.Builder alertBuilder;
    private DatePickerDialog datePickerDialog;
    private NoStopTimePickerDialog timePickerDialog;
    private TextView titleView, addressView, numberView, typeView, timeView, priceView, servicePhoneView, descView;
    private TextView durationCloseView, mealCloseView, priceUnitView;
    private EditText nameEdit, phoneEdit, identityEdit;
    private TextView mealView, durationView, timeLongView;
    private TextView sumView;
    private Button bookButton;
    /**
     * Package chosen in the package dialog; null means the period is picked as a free start and
     * end range and priced per unit instead of at the package's fixed rental.
     */
    private HouseMealData selectedMeal;
    /**
     * Built in two steps by the platform picker listeners: the date callback sets "yyyy-MM-dd"
     * and, in hour mode, the time callback appends " HH:00".
     */
    private String selectedTime = "";
    /**
     * Date callback of the platform date dialog. In hour mode it opens the time dialog to finish
     * the start time. In day mode it fills the start or end date directly.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Hour mode only records the date here; the price and the range are worked out once
            // the time callback appends the hour.
            if (unitType == 1) {
                timePickerDialog.show();
                selectedTime = "";
                // DatePicker months are zero-based, so 1 is added, and month and day are
                // zero-padded so that the "yyyy-MM-dd" parsers in the calc methods accept the
                // string.
                int monthNumber = month + 1;
                String monthStr = (monthNumber < 10) ? "0" + monthNumber : "" + monthNumber;
                String dayStr = (dayOfMonth < 10) ? "0" + dayOfMonth : "" + dayOfMonth;
                selectedTime = year + "-" + monthStr + "-" + dayStr;
            } else {
                selectedTime = "";
                int monthNumber = month + 1;
                String monthStr = (monthNumber < 10) ? "0" + monthNumber : "" + monthNumber;
                String dayStr = (dayOfMonth < 10) ? "0" + dayOfMonth : "" + dayOfMonth;
                selectedTime = year + "-" + monthStr + "-" + dayStr;
                // A package fixes the length, so one date is enough: the end date comes from
                // calcEndDate and the total is the package's own rental.
                if (selectedMeal != null) {
                    String end = calcEndDate(selectedTime, selectedMeal.getDuration());
                    if (TextUtils.isEmpty(end)) {
                        return;
                    } else {
                        durationView.setText(selectedTime + "至" + end);
                    }
                    timeLongView.setText(selectedMeal.getDuration() + "天");
                    sumView.setText(selectedMeal.getRental());
                } else {
                    // First pick of a free range: store "start至" and wait for the second pick,
                    // which comes back here and takes the branch below.
                    if (!durationView.getText().toString().contains("至")) {
                        durationView.setText(selectedTime + "至");
                        return;
                    }
                    // Removing "至" from the pending "start至" text leaves only the start date,
                    // which calcDayCount compares with the newly picked end date.
                    long dayCount = calcDayCount(durationView.getText().toString().replaceAll("至", ""), selectedTime, bookData.getDuration());
                    if (dayCount <= 0) {
                        return;
                    }
                    durationView.setText(durationView.getText().toString() + selectedTime);
                    timeLongView.setText(dayCount + "天");
                    // Total is the unit rental times the day count, rendered as a double, so a
                    // rental of "50" over 3 days shows "150.0".
                    sumView.setText(BigDecimal.valueOf(Double.parseDouble(bookData.getRental())).multiply(BigDecimal.valueOf(dayCount)).doubleValue() + "");
                }
            }
        }
    };
    /**
     * Time callback that completes the start or end time begun in the date callback; it does
     * nothing unless the listing is rented by the hour.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Minutes are dropped and forced to ":00", so every time string has the "yyyy-MM-dd
            // HH:mm" form and starts on a whole hour.
            selectedTime = selectedTime + " " + (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) + ":00";
            // Same two-step logic as the date callback, but each pick is first checked by
            // checkStartTime, and the end and count come from the hour helpers.
            if (unitType == 1) {
                if (selectedMeal != null) {
                    if (!checkStartTime(selectedTime)) {
                        return;
                    }
                    String end = calcEndDateTime(selectedTime, selectedMeal.getDuration());
                    if (TextUtils.isEmpty(end)) {
                        return;
                    } else {
                        durationView.setText(selectedTime + "至" + end);
                    }
                    timeLongView.setText(selectedMeal.getDuration() + "小时");
                    sumView.setText(selectedMeal.getRental());
                } else {
                    if (!checkStartTime(selectedTime)) {
                        return;
                    }
                    if (!durationView.getText().toString().contains("至")) {
                        durationView.setText(selectedTime + "至");
                        return;
                    }
                    long hour = calcHourCount(durationView.getText().toString().replaceAll("至", ""), selectedTime, bookData.getDuration());
                    if (hour <= 0) {
                        return;
                    }
                    durationView.setText(durationView.getText().toString() + selectedTime);
                    timeLongView.setText(hour + "小时");
                    sumView.setText(BigDecimal.valueOf(Double.parseDouble(bookData.getRental())).multiply(BigDecimal.valueOf(hour)).doubleValue() + "");
                }
            }
        }
    };
    /**
     * Shared formatters used only from picker callbacks on the UI thread; hourFormat plus ":00"
     * yields the "yyyy-MM-dd HH:mm" form the hour helpers parse.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH");
    /**
     * Snapshot fields filled by validateInput and read later by submitReservation, so the request
     * sends what was validated even if the views change in between.
     */
    private String personName;
    private String personPhone;
    private String papersCode;
    private String mealName;
    private String durationRange;
    private String durationLabel;
    private String rentalSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_online_book);
        // initViews must run first: it sets unitType from the listing, and initPickers reads
        // unitType to choose the earliest selectable date.
        initViews();
        initPickers();
    }

    /**
     * Builds the platform date and time dialogs, starting at the current date and time; both must
     * be answered or confirmed because they cannot be cancelled.
     */
    private void initPickers() {
        long currentTime = System.currentTimeMillis();
        Calendar date = Calendar.getInstance();
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int min = date.get(Calendar.MINUTE);
        datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        // Hour rentals may start today; day rentals get a minimum one day later, 24*60*60*1000 ms
        // after now.
        datePickerDialog.getDatePicker().setMinDate(unitType == 1 ? currentTime: (currentTime + 24 * 60 * 60 * 1000));
        timePickerDialog = new NoStopTimePickerDialog(this, timeSetListener, hour, min, true);
        datePickerDialog.setCancelable(false);
        timePickerDialog.setCancelable(false);
    }

    /**
     * Called by BookConfirmDialog once the user confirms the summary built in validateInput.
     */
    @Override
    public void onBookConfirm() {
        //提交预订
        submitReservation();
    }

    private void initViews() {
        showToolbarTitle("在线预订");
        // The listing arrives as a Serializable extra; without it the screen closes and nothing
        // below is set up.
        bookData = (HouseBookData) getIntent().getSerializableExtra("HouseBookData");
        if (bookData == null) {
            finish();
            return;
        }
        alertBuilder = new AlertDialog.Builder(HouseOnlineBookActivity.this);
        titleView = findViewById(R.id.txt_title);
        addressView = findViewById(R.id.txt_address);
        numberView = findViewById(R.id.txt_number);
        typeView = findViewById(R.id.txt_type);
        timeView = findViewById(R.id.txt_time);
        priceView = findViewById(R.id.txt_price);
        servicePhoneView = findViewById(R.id.txt_phone);
        descView = findViewById(R.id.txt_desc);
        sumView = findViewById(R.id.txt_sum);
        durationCloseView = findViewById(R.id.txt_duration_close);
        nameEdit = findViewById(R.id.edt_name);
        phoneEdit = findViewById(R.id.edt_phone);
        identityEdit = findViewById(R.id.edt_identity_card);
        mealView = findViewById(R.id.txt_meal);
        durationView = findViewById(R.id.txt_duration);
        timeLongView = findViewById(R.id.txt_time_long);
        mealCloseView = findViewById(R.id.txt_meal_close);
        priceUnitView = findViewById(R.id.txt_price_unit);
        bookButton = findViewById(R.id.btn_book);
        // Every view listed here goes to the single onClick switch.
        bookButton.setOnClickListener(this);
        mealView.setOnClickListener(this);
        durationView.setOnClickListener(this);
        durationCloseView.setOnClickListener(this);
        mealCloseView.setOnClickListener(this);
        titleView.setText(bookData.getRoomName());
        addressView.setText("地址：" + bookData.getAddress());
        numberView.setText("编号：" + bookData.getCode());
        typeView.setText("房间类型：" + bookData.getRoomTypeName());
        servicePhoneView.setText("客服电话：" + bookData.getTelephone());
        descView.setText("描述：" + bookData.getRemark());
        // Name and phone are prefilled from the stored user profile; the ID number always starts
        // empty.
        nameEdit.setText(UserPrefs.getUserString("ownerName"));
        phoneEdit.setText(UserPrefs.getUserString("mobile"));
        // unitType drives everything later: 1 selects hour pickers and suffixes, 2 selects day
        // ones; any other value leaves the unit label empty.
        unitType = bookData.getUnitTime();
        String time = "";
        if (unitType == 1) {
            time = "小时";
        } else if (unitType == 2) {
            time = "天";
        }
        timeView.setText("可租用时间：" + bookData.getDuration() + time);
        priceView.setText(bookData.getRental());
        priceUnitView.setText("元/" + time);
        // When the listing has no packages, the package view is disabled. setClickable(false) must
        // come after setOnClickListener above, because setting a click listener makes a view
        // clickable again.
        if (!bookData.isMeal() || (bookData.getMeals() == null) || bookData.getMeals().isEmpty()) {
            mealView.setText("无可选套餐");
            mealView.setClickable(false);
        }
    }

    /**
     * 验证开始时间是否可选
     */
    private boolean checkStartTime(String start) {
        Date startTime = null, date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            startTime = format.parse(start);
            date = new Date();
            Log.i("JsonPostRequest", "start.getHours(); = " + startTime.getHours() + " date.getHours()" + date.getHours());
            //按整点比较，开始时间需晚于当前整点至少1小时
            Calendar currentHour = Calendar.getInstance();
            // The current time is truncated to the whole hour, so at 10:40 the base is 10:00: a
            // start of 11:00 passes (exactly one hour) and 10:00 is rejected.
            currentHour.setTime(date);
            currentHour.set(Calendar.MINUTE, 0);
            currentHour.set(Calendar.SECOND, 0);
            currentHour.set(Calendar.MILLISECOND, 0);
            // A string that fails to parse ends in the catch below and is also rejected, with no
            // toast.
            if (startTime.getTime() - currentHour.getTimeInMillis() < 60 * 60 * 1000L) {
                showToast("预定开始时间需在1小时以后~");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 提交预定
     */
    private void submitReservation() {
        showProgress("正在预定...");
        // Form values come from the fields validateInput filled; the package id is sent only when
        // a package was chosen.
        Map<String, Object> params = new HashMap<>();
        params.put("reservePerson", personName);
        params.put("reservePersonPhone", personPhone);
        params.put("papersCode", papersCode);
        params.put("productGuid", bookData.getProductGuid());
        if (selectedMeal != null) {
            params.put("pmGuid", selectedMeal.getPmGuid());
            Log.i("JsonPostRequest", "pmGuid = " + selectedMeal.getPmGuid());
        }
        // durationRange has the form "start至end". Hour starts look like "yyyy-MM-dd HH:00", so
        // appending ":00" gives a full seconds field; day starts get " 00:00:00". The duration is
        // the length label with its unit suffix removed.
        if (unitType == 1) {
            //小时
            params.put("hireStartTime", durationRange.split("至")[0].trim() + ":00");
            params.put("hireEndTime", durationRange.split("至")[1].trim() + ":00");
            params.put("duration", durationLabel.replaceAll("小时", ""));
            Log.i("JsonPostRequest", "duration = " + durationLabel.replaceAll("小时", ""));
        } else {
            //天
            params.put("hireStartTime", durationRange.split("至")[0].trim() + " 00:00:00");
            params.put("hireEndTime", durationRange.split("至")[1].trim() + " 00:00:00");
            params.put("duration", durationLabel.replaceAll("天", ""));
            Log.i("JsonPostRequest", "duration = " + durationLabel.replaceAll("天", ""));
        }
        params.put("rentalSum",  rentalSum);
        Log.i("JsonPostRequest", "reservePerson = " + personName);
        Log.i("JsonPostRequest", "reservePersonPhone = " + personPhone);
        Log.i("JsonPostRequest", "papersCode = " + papersCode);
        Log.i("JsonPostRequest", "productGuid = " + bookData.getProductGuid());
        Log.i("JsonPostRequest", "hireStartTime = " + params.get("hireStartTime"));
        Log.i("JsonPostRequest", "hireEndTime = " + params.get("hireEndTime"));
        Log.i("JsonPostRequest", "rentalSum = " + rentalSum);

        // The callback's hideLoading closes the progress shown above; only a successful reply
        // opens the success dialog.
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/owner-service/content/interface_product_reservation.shtml", new ResultCallback<String>(HouseOnlineBookActivity.this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                // SignSuccessDialog reports back through confirm(), which closes this screen.
                new SignSuccessDialog(HouseOnlineBookActivity.this, HouseOnlineBookActivity.this).show();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * 显示套餐选择窗口
     */
    private void showMealDialog() {
        // Guards a direct call even when the view stays clickable; the item list maps one-to-one
        // to getMeals() by index.
        if ((bookData.getMeals() == null) || bookData.getMeals().isEmpty()) {
            showToast("无套餐可选择~");
            return;
        }
        List<HouseMealData> meals = bookData.getMeals();
        String[] items = buildMealOptions(meals);
        if (items.length > 0) {
            alertBuilder.setTitle("请选择套餐");
            alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog's "which" index matches the list order from buildMealOptions.
                    selectedMeal = bookData.getMeals().get(which);
                    mealView.setText(items[which]);
                    // A new package changes the allowed length, so any earlier range and length
                    // are cleared and the user must pick the period again.
                    durationView.setText("");
                    timeLongView.setText("");
                }
            });
            alertBuilder.show();
        }
    }

    /**
     * One label per package, in list order, showing name, rental and remark; the index order is
     * what the click handler relies on.
     */
    private String[] buildMealOptions(List<HouseMealData> meals) {
        int size = meals.size();
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            HouseMealData meal = meals.get(i);
            items[i] = meal.getName() + " (" + meal.getRental() + "元, " + meal.getRemark() + ")";
        }
        return items;
    }

    /**
     * 显示租用时间选择窗口
     */
    private void showDurationPicker() {
        // A finished "start至end" range blocks the picker; the user must clear it with the duration
        // close view first. Empty or "start至" text lets the picker open.
        durationRange = durationView.getText().toString();
        if (!TextUtils.isEmpty(durationRange) && !durationRange.endsWith("至")) {
            return;
        }
        // Today's date as "yyyy-MM-dd" is split into year, month and day to build the picker's
        // range limits.
        String now = dateFormat.format(System.currentTimeMillis());
        if (unitType == 1) {
            Calendar selectedDate = Calendar.getInstance();
            // Hour mode preselects one hour from now, the earliest start that checkStartTime
            // accepts.
            selectedDate.add(Calendar.HOUR, 1);
            Calendar startDate = Calendar.getInstance();
            String[] dates = now.split("-");
            // Range runs from today to the same day one year later; Calendar months are
            // zero-based, hence the minus 1.
            startDate.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
            Calendar endDate = Calendar.getInstance();
            endDate.set(Integer.parseInt(dates[0]) + 1, Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
            //时间选择器
            TimePickerView.Builder pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // The picker shows only year to hour, so the hour is formatted and ":00"
                    // appended to match the "yyyy-MM-dd HH:mm" form.
                    String start = hourFormat.format(date) + ":00";
                    if (selectedMeal != null) {
                        if (!checkStartTime(start)) {
                            return;
                        }
                        String end = calcEndDateTime(start, selectedMeal.getDuration());
                        if (TextUtils.isEmpty(end)) {
                            return;
                        } else {
                            durationView.setText(start + "至" + end);
                        }
                        timeLongView.setText(selectedMeal.getDuration() + "小时");
                        sumView.setText(selectedMeal.getRental());
                    } else {
                        if (!checkStartTime(start)) {
                            return;
                        }
                        // Without a package the first pick stores "start至". The second pick is the
                        // end time, which must also pass checkStartTime before calcHourCount
                        // compares it with the stored start.
                        if (!durationView.getText().toString().contains("至")) {
                            durationView.setText(start + "至");
                            return;
                        }
                        // Example: stored "… 09:00" and end "… 12:00" of the same day give 3
                        // hours, so the length reads "3小时" and the total is rental times 3.
                        long hour = calcHourCount(durationView.getText().toString().replaceAll("至", ""), start, bookData.getDuration());
                        if (hour <= 0) {
                            return;
                        }
                        durationView.setText(durationView.getText().toString() + start);
                        timeLongView.setText(hour + "小时");
                        sumView.setText(BigDecimal.valueOf(Double.parseDouble(bookData.getRental())).multiply(BigDecimal.valueOf(hour)).doubleValue() + "");
                    }

                }
            });
            //年月日时分秒 的显示与否
            pvTime.setType(new boolean[]{true, true, true, true, false, false});
            pvTime.setCancelText("取消");
            pvTime.setSubmitText("确定");
            pvTime.setContentSize(16);
            pvTime.setTitleSize(18);
            pvTime.setTitleText("");
            pvTime.setLineSpacingMultiplier(2.0f);
            pvTime.setOutSideCancelable(true);
            pvTime.isCyclic(false);
            pvTime.setSubmitColor(getResources().getColor(R.color.blue));
            pvTime.setCancelColor(getResources().getColor(R.color.white));
            pvTime.setTitleColor(getResources().getColor(R.color.title_bg));
            pvTime.setBgColor(getResources().getColor(R.color.white));
            pvTime.setTitleBgColor(getResources().getColor(R.color.blue));
            // Sets the wheel's initial position; setRangDate then limits what can be chosen.
            pvTime.setDate(selectedDate);
            pvTime.setRangDate(startDate, endDate);//起始终止年月日设定
            pvTime.setLabel("年", "月", "日", "时", "分", "秒");
            pvTime.isCenterLabel(false);
            pvTime.isDialog(false);
            pvTime.build().show();
        } else {
            Calendar selectedDate = Calendar.getInstance();
            // Day mode starts from tomorrow, in line with the date dialog's minimum in
            // initPickers.
            selectedDate.add(Calendar.DATE, 1);
            Calendar startDate = Calendar.getInstance();
            String[] dates = now.split("-");
            // Day + 1 can exceed the month length; Calendar is lenient by default, so the date
            // rolls into the next month.
            startDate.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]) + 1);
            Calendar endDate = Calendar.getInstance();
            endDate.set(Integer.parseInt(dates[0]) + 1, Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
            //时间选择器
            TimePickerView.Builder pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Only the date part is used, so both ends of a day range are parsed at
                    // midnight in calcDayCount.
                    String start = dateFormat.format(date);
                    if (selectedMeal != null) {
                        String end = calcEndDate(start, selectedMeal.getDuration());
                        if (TextUtils.isEmpty(end)) {
                            return;
                        } else {
                            durationView.setText(start + "至" + end);
                        }
                        timeLongView.setText(selectedMeal.getDuration() + "天");
                        sumView.setText(selectedMeal.getRental());
                    } else {
                        // First pick stores "start至"; the second pick is the end date and the
                        // count includes both ends.
                        if (!durationView.getText().toString().contains("至")) {
                            durationView.setText(start + "至");
                            return;
                        }
                        long dayCount = calcDayCount(durationView.getText().toString().replaceAll("至", ""), start, bookData.getDuration());
                        if (dayCount <= 0) {
                            return;
                        }
                        durationView.setText(durationView.getText().toString() + start);
                        timeLongView.setText(dayCount + "天");
                        // Same per-unit total as the hour branch, using the inclusive day count.
                        sumView.setText(BigDecimal.valueOf(Double.parseDouble(bookData.getRental())).multiply(BigDecimal.valueOf(dayCount)).doubleValue() + "");
                    }

                }
            });
            //年月日时分秒 的显示与否
            pvTime.setType(new boolean[]{true, true, true, false, false, false});
            pvTime.setCancelText("取消");
            pvTime.setSubmitText("确定");
            pvTime.setContentSize(16);
            pvTime.setTitleSize(18);
            pvTime.setTitleText("");
            pvTime.setLineSpacingMultiplier(2.0f);
            pvTime.setOutSideCancelable(true);
            pvTime.isCyclic(false);
            pvTime.setSubmitColor(getResources().getColor(R.color.blue));
            pvTime.setCancelColor(getResources().getColor(R.color.white));
            pvTime.setTitleColor(getResources().getColor(R.color.title_bg));
            pvTime.setBgColor(getResources().getColor(R.color.white));
            pvTime.setTitleBgColor(getResources().getColor(R.color.blue));
            pvTime.setDate(selectedDate);
            pvTime.setRangDate(startDate, endDate);//起始终止年月日设定
            pvTime.setLabel("年", "月", "日", "时", "分", "秒");
            pvTime.isCenterLabel(false);
            pvTime.isDialog(false);
            pvTime.build().show();
        }
    }

    /**
     * 计算出租天数
     *
     * @param start 开始日期
     * @param end   结束日期
     */
    private long calcDayCount(String start, String end, int maxDuration) {
        // Both dates parse at midnight, so the difference is normally a whole number of days; any
        // leftover hour or minute makes the result invalid.
        Log.i("JsonPostRequest", "getDayDifference startTime = " + start + " endTime = " + end);
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0, hour = 0, min = 0, sec = 0;
        try {
            Date begin = dfs.parse(start);
            Date endTime = dfs.parse(end);
            // Milliseconds become seconds, then whole days, with the leftover hours and minutes in
            // hour and min.
            sec = (endTime.getTime() - begin.getTime()) / 1000;    //秒
            day = sec / (60 * 60 * 24);
            hour = sec / (60 * 60) - 24 * day;
            min = sec / 60 - 24 * day * 60 - 60 * hour;
            Log.i("JsonPostRequest", "day = " + day + " hour = " + hour + " min = " + min);
            if (day < 0) {
                showToast("结束时间应晚于开始时间~");
                return -1;
            } else {
                //包含开始当天
                day = day + 1;
                // Start and an end two days later give day 2, then 3 after the +1; if the limit is
                // 2 the toast shows and -1 is returned.
                if (day > maxDuration) {
                    showToast("已超过可租用时间范围~");
                    return -1;
                }
                // Every failure returns -1, which callers treat like any value of zero or less and
                // use to keep the pending "start至" text.
                if (hour != 0) {
                    showToast("预定时段需为整数小时哦~");
                    return -1;
                } else {
                    if (min != 0) {
                        showToast("预定时段需为整数小时哦~");
                        return -1;
                    } else {
                        return day;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 计算出租小时
     *
     * @param start 开始时间
     * @param end   结束时间
     */
    private long calcHourCount(String start, String end, int maxDuration) {
        // Counts whole hours between two "yyyy-MM-dd HH:mm" strings within one day, checked
        // against the listing's maximum.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long day = 0, hour = 0, min = 0, sec = 0;
        try {
            Date startTime = dfs.parse(start);
            Date endTime = dfs.parse(end);
            // Example: 09:00 to 12:00 gives 10800 s, day 0, hour 3, min 0, so the result is 3.
            sec = (endTime.getTime() - startTime.getTime()) / 1000;    //秒
            day = sec / (60 * 60 * 24); //天
            hour = sec / (60 * 60) - 24 * day;  //时
            min = sec / 60 - 24 * day * 60 - 60 * hour; //分
            Log.i("JsonPostRequest", "day = " + day + " hour = " + hour + " min = " + min);
            Log.i("JsonPostRequest", "start.getHours(); = " + startTime.getHours() + " end.getHours() = " + endTime.getHours());
            // An end before the start gives a negative difference; integer division keeps the
            // sign, so hour is below zero here when day is 0.
            if (hour < 0) {
                showToast("结束时间应晚于开始时间~");
                return -1;
            }
            // hour is only the part left over after whole days, so the cross-day check below is
            // still needed for spans of 24 hours or more.
            if (hour > maxDuration) {
                showToast("已超过可租用时间范围~");
                return -1;
            }
            // Any span of a full day or more is rejected, which limits hour bookings to a single
            // day.
            if (day != 0) { //不可跨天预定
                showToast("预定时段不可跨天哦~");
                return -1;
            }
            // An end equal to the start gives 0 hours and 0 minutes and is rejected; minutes are
            // always 0 because every pick ends in ":00".
            if (hour == 0 && min == 0) {
                showToast("至少预订1小时以上~");
                return -1;
            }
            return hour;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void confirm() {
        // Success dialog callback: the booking is done, so the screen closes.
        finish();
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this switch; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.btn_book:
                validateInput();
                break;
            case R.id.txt_duration:
                showDurationPicker();
                break;
            // Clearing the package has no break, so it falls through to the next case: the range,
            // the length and the total are reset too, because they came from the package.
            case R.id.txt_meal_close:
                mealView.setText("");
                selectedMeal = null;
            // Reached directly or by fall-through; the total is reset to "0.00", which
            // validateInput rejects until a new period is priced.
            case R.id.txt_duration_close:
                durationView.setText("");
                timeLongView.setText("");
                sumView.setText("0.00");
                break;
            case R.id.txt_meal:
                showMealDialog();
                break;
        }
    }

    /**
     * 验证输入
     */
    private void validateInput() {
        // View values are copied into fields here; submitReservation later reads those fields, not
        // the views.
        personName = nameEdit.getText().toString().trim();
        personPhone = phoneEdit.getText().toString().trim();
        papersCode = identityEdit.getText().toString().trim();
        mealName = mealView.getText().toString().trim();
        durationRange = durationView.getText().toString();
        durationLabel = timeLongView.getText().toString().trim();
        rentalSum = sumView.getText().toString().trim();
        if (TextUtils.isEmpty(personName) || TextUtils.isEmpty(personPhone) || TextUtils.isEmpty(papersCode)
                || TextUtils.isEmpty(durationRange)) {
            showToast("还有未完成的输入项或选项~");
            return;
        }

        // A trailing "至" means only the start was picked.
        if (durationRange.endsWith("至")) {
            showToast("请选择预定时段结束时间~");
            return;
        }

        // Only the length is checked: any ID number of 15 or more characters passes.
        if (papersCode.length() < 15) {
            showToast("请输入有效的身份证号码");
            return;
        }

        if (!CommonUtil.isValidPhone(personPhone)) {
            showToast("请输入有效的电话号码");
            return;
        }

        // The total must parse as a number above zero; an empty total or "0.00" stops the booking.
        if (!TextUtils.isEmpty(rentalSum)) {
            if (Double.parseDouble(rentalSum) <= 0) {
                showToast("价格有无~");
                return;
            }
        } else {
            showToast("价格有无~");
            return;
        }

        // The confirm dialog shows the collected values and calls onBookConfirm on this activity
        // if the user accepts.
        BookConfirmDialog dialog = new BookConfirmDialog(HouseOnlineBookActivity.this, HouseOnlineBookActivity.this);
        dialog.setData(bookData, personName, personPhone, papersCode, mealName, durationRange, durationLabel);
        dialog.show();
    }

    /**
     * Returns the last day of a package of calendarDay days, counting the start day, as
     * "yyyy-MM-dd", or "" if the start cannot be parsed.
     */
    public String calcEndDate(String startDate, int calendarDay) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        Date start = null;
        try {
            start = dfs.parse(startDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (start == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // Adds calendarDay - 1 days, so a 3-day package starting on some day ends two days later,
        // matching the inclusive count in calcDayCount.
        calendar.add(Calendar.DAY_OF_MONTH, calendarDay - 1);
        Date end = calendar.getTime();
        return dfs.format(end);
    }

    /**
     * Returns the end of a package lasting calendarHour hours as "yyyy-MM-dd HH:mm", or "" when
     * the start cannot be parsed or the end falls on another date.
     */
    public String calcEndDateTime(String startDate, int calendarHour) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat dfs1 = new SimpleDateFormat("yyyy-MM-dd");
        String day = "";
        Date start = null;
        try {
            start = dfs.parse(startDate);
            day = dfs1.format(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (start == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // Calendar.HOUR added to a time with a full date moves the instant forward by that many
        // hours, so the date can change.
        calendar.add(Calendar.HOUR, calendarHour);
        Date end = calendar.getTime();
        // 22:00 plus 3 hours ends at 01:00 the next day and is rejected; 21:00 plus 3 hours
        // reaches 00:00 the next day and is rejected as well.
        if (!day.equals(dfs1.format(end))) {
            showToast("该套餐预定时间不能跨天哦~");
            return "";
        }
        return dfs.format(end);
    }
}
