/*
 * Drives a parking-fee prepayment form: the user picks a project (house), a car plate, a start
 * date and either a month preset or an end date, and the fragment works out the covered days and
 * the amount before submitting an order. On creation it loads and filters the house list, then
 * asks the server for the selected project's last paid date, monthly price and registered plate,
 * which also builds the start-date picker and its allowed range. Picking a start date builds the
 * end-date picker; month buttons or the end picker then fill the end date, payDuration and the
 * amount. Submitting validates the inputs into shared String fields and shows ParkingPostDialog,
 * whose confirm callback posts the order and opens ParkingToPayActivity. A ParkingPayEvent
 * received over EventBus clears the form.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.HouseBean;
import com.evnerel.ownersapp.bean.ParkingPayEvent;
import com.evnerel.ownersapp.data.BaseInfoData;
import com.evnerel.ownersapp.ui.InvoiceInfoActivity;
import com.evnerel.ownersapp.ui.ParkingToPayActivity;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.DataCache;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.widget.ParkingPostDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view, and as the confirm listener of the
 * ParkingPostDialog built in validateAndPay.
 */
public class ParkingPayFragment extends BaseFragment implements View.OnClickListener,ParkingPostDialog.ParkingPostListener{

    /**
     * Both dialogs stay null until built. startDateDialog comes from loadPrePayInfo's success path
     * or initStartDatePicker; endDateDialog exists only after a start date is picked, so onClick
     * checks both for null.
     */
    private DatePickerDialog startDateDialog, endDateDialog;
    /**
     * One shared yyyy-MM-dd formatter is used for every date parsed from or written to the views
     * and for the server's last paid date, so all date texts here must keep this layout.
     */
    private SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
    private TextView startDateView, endDateView, projectView, dayCountView,lastPayDateView;
    private TextView invoiceInfoView;
    private TextView moneyView,amountView,carNumberView;
    /**
     * Year, zero-based month and day of the chosen start date, read by updateStartDateText to
     * build the start date text.
     */
    private int startYear, startMonth, startDay;
    /**
     * Parts of the picked end date; the start listener also writes the parsed start date into
     * them, and the end picker overwrites them when used.
     */
    private int dialogYear, dialogMonth, dialogDay;
    /**
     * Month count of the selected preset button (1, 2, 3, 6 or 12), used by updateEndDate and in
     * the payment body text.
     */
    private int payMonths = 1;//付款月份数
    private AppCompatCheckBox invoiceCheckBox;
    /**
     * Sent as isRequireInvoice; the checkbox listener keeps it at "1" while checked and "0"
     * otherwise.
     */
    private String invoiceFlag = "0";//默认不需要开具发票
    private Button button30, button60, button90,button180,button360;
    private Button submitButton;
    private LinearLayout dayLayout;
    /**
     * Snapshots of the form filled by validateAndPay (startDate and endDate also by the end
     * picker) and read later by confirm and its callback, so confirm must run only after
     * validateAndPay has passed.
     */
    private String startDate,endDate,orderAmount,remark,carNumber;
    /**
     * Inclusive day count between start and end, set by the end picker and by updateEndDate
     * through daysBetween.
     */
    private int payDuration;
    /**
     * Last paid date returned by the server, or today when none is returned; passed to the confirm
     * dialog.
     */
    private String lastPayDate;
    /**
     * Price per month from the server. It stays 0.0 until a response carries one, so preset
     * buttons then yield an amount of 0.0, which validateAndPay rejects.
     */
    private double monthlyPrice=0.0D;
    private EditText remarkEdit,priceEdit;

    private HouseBean selectedHouse;
    private AlertDialog.Builder projectDialogBuilder;
    /**
     * allHouses holds the full server list; houses holds the filtered subset whose indexes back
     * the project picker items.
     */
    private List<HouseBean> allHouses = new ArrayList<>();
    private List<HouseBean> houses = new ArrayList<>();

    /////////////////////////////////////ParkingPostDialog.ParkingPostListener
    @Override
    public void confirm() {
        // Runs when the user confirms in ParkingPostDialog; every value sent comes from the fields
        // validateAndPay just filled, and selectedHouse was checked for null there.
        showProgress("正在提交...");
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", selectedHouse.getId());
        params.put("remark", remark);
        params.put("payStartDate", startDate);
        params.put("payEndDate", endDate);
        params.put("payDuration", payDuration);
        Log.i("JsonPostRequest", "payDuration = " + payDuration);
        params.put("orderAmount", orderAmount);
        params.put("isRequireInvoice", invoiceFlag);
        params.put("carNumber", carNumber);

        Log.i("JsonPostRequest", "projectId = " + selectedHouse.getId());
        Log.i("JsonPostRequest", "startDate = " + startDate);
        Log.i("JsonPostRequest", "endDate = " + endDate);
        Log.i("JsonPostRequest", "orderAmount = " + orderAmount);
        Log.i("JsonPostRequest", "payMonth = " + payMonths);
        Log.i("JsonPostRequest", "isInvoice = " + invoiceFlag);
        Log.i("JsonPostRequest", "carNumber = " + carNumber);


        // hideLoading also closes the progress shown above, so the spinner goes away on success
        // and failure alike.
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/owner-service/content/interface_insuranceOrder_create.shtml",
                new ResultCallback<String>(getActivity()) {

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        dismissProgress();
                    }

                    @Override
                    protected void onSuccess(String url, String resultDesc) {
                        super.onSuccess(url, resultDesc);
                        try {
                            JSONObject json = new JSONObject(resultDesc);
                            // Reads data.orderNo; a missing data object or key throws
                            // JSONException, which the catch below only prints, so no screen opens
                            // and no toast appears.
                            String orderNo = json.getJSONObject("data").getString("orderNo");

                            if (!TextUtils.isEmpty(orderNo)) {
                                Intent intent = new Intent(getActivity(), ParkingToPayActivity.class);
                                intent.putExtra("orderNo", orderNo);
                                intent.putExtra("money", orderAmount);
                                // For a three-month preset the body reads start至end共3月停车费预缴;
                                // payMonths is the last preset pressed, including when the end
                                // date came from the picker.
                                intent.putExtra("body", startDate + "至" + endDate + "共" + payMonths + "月停车费预缴");
                                startActivity(intent);

                            } else {
                                showToast("操作失败, 请稍后重试!");
                            }
                            // Stores the submitted project under the per-user cacheKey so
                            // onCreateView can restore it next time; this runs whenever orderNo
                            // was read, even if it was empty.
                            DataCache.getDefault(getActivity()).putObject(cacheKey, selectedHouse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * Builds a new list holding only houses whose type equals the type argument, which the caller
     * passes as 4. A house whose name contains 测试 is dropped when
     * CommonUtil.isNotAfter(CommonUtil.expiryDate, today) returns false, with today formatted as
     * yyyy-MM-dd. Empty input gives an empty list.
     */
    private List<HouseBean> filterHouses(List<HouseBean> houses,int type,String way){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        List<HouseBean> houseBeans = new ArrayList<>();
        for(HouseBean h : houses){
            if(type == 4 && type == h.getType().intValue()){
                String houseName = h.getHouseName();
                if(!TextUtils.isEmpty(houseName)
                        && houseName.contains("测试")
                        && !CommonUtil.isNotAfter(CommonUtil.expiryDate,sdf.format(date))){
                    continue;
                }
                houseBeans.add(h);
            }

        }
        return houseBeans;
    }

    /**
     * Names keep the list order, so the index a dialog reports maps straight back to
     * houses.get(index).
     */
    private String[] toHouseNames(List<HouseBean> houses){
        String[] houseStr = new String[houses.size()];
        for(int i=0;i<houses.size();i++){
            houseStr[i] = houses.get(i).getHouseName();
        }
        return houseStr;
    }

    /**
     * Linear search of the filtered list for the id the server reported; the first match wins.
     * When nothing matches, the previous selectedHouse is kept and its name is shown again.
     */
    private void selectHouseById(String houseId){
        if(!houses.isEmpty()){
            for(int i=0; i<houses.size(); i++){
                if(houses.get(i).getId().equals(houseId)){
                    selectedHouse = houses.get(i);
                    break;
                }
            }
        }
        if(null != selectedHouse){
            projectView.setText(selectedHouse.getHouseName());
        }

    }


    /**
     * Fetches the user's houses with no parameters. Only a non-empty list replaces both lists, so
     * an empty or missing list leaves the earlier data and skips the prepay query.
     */
    private void loadHouses(){
        Map<String, Object> params = new HashMap<>();
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/owner-service/content/interface_house_query.shtml",
                new ResultCallback<String>(getActivity()){
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onSuccess(String url, String resultDesc) {
                        super.onSuccess(url, resultDesc);

                        JsonModelParser<BaseInfoData> parser = new JsonModelParser<>(BaseInfoData.class);
                        BaseInfoData baseInfoData = parser.parseObject(resultDesc);

                        if (null != baseInfoData.getHouseList() && !baseInfoData.getHouseList().isEmpty()) {
                            allHouses.clear();
                            allHouses.addAll(baseInfoData.getHouseList());
                            houses.clear();
                            // Refilters first so the prepay query, sent without a plate, sees the
                            // new list; it uses whatever selectedHouse is set, possibly the one
                            // restored from cache.
                            houses.addAll(filterHouses(allHouses,4,""));
                            loadPrePayInfo("");
                        }

                    }
                }
        );
        request.withParams(params);
        sendRequest(request);
    }


    /**
     *
     * 判断车牌号是否有效
     */
    public boolean isValidPlate(String licenseplate){
        // Pattern.matches needs the whole string to match, so any extra characters fail.
        // Alternatives cover one of the listed province characters followed by a letter and a body
        // with D or F variants, bodies ending in 警, 使 or 领, WJ-prefixed plates, and a two-letter
        // form with five digits. Only upper-case letters match, which is why callers upper-case
        // the input first.
        if(
                Pattern.matches(
                        "([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]{1}"
                                + "(([A-HJ-Z]{1}[A-HJ-NP-Z0-9]{5})"
                                + "|([A-HJ-Z]{1}(([DF]{1}[A-HJ-NP-Z0-9]{1}[0-9]{4})"
                                + "|([0-9]{5}[DF]{1})))"
                                + "|([A-HJ-Z]{1}[A-D0-9]{1}[0-9]{3}警)))"
                                + "|([0-9]{6}使)|((([沪粤川云桂鄂陕蒙藏黑辽渝]{1}A)|鲁B|闽D|蒙E|蒙H)[0-9]{4}领)"
                                + "|(WJ[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼·•]{1}[0-9]{4}[TDSHBXJ0-9]{1})"
                                + "|([VKHBSLJNGCE]{1}[A-DJ-PR-TVY]{1}[0-9]{5})", licenseplate)
                ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 计算输入日期间隔天数
     */
    public Integer daysBetween(Date smdate, Date bdate){
        // Removes the milliseconds past the last whole day since the epoch, so both values sit on
        // a UTC midnight and the time of day cannot change the result.
        smdate= new Date(smdate.getTime()-smdate.getTime()%(1000 * 60 * 60 * 24));
        bdate=new Date(bdate.getTime()-bdate.getTime()%(1000 * 60 * 60 * 24));

        Long time = bdate.getTime()-smdate.getTime();

        int between_days=(int)(time/(1000 * 60 * 60 * 24));
        // Adds one so both ends count: equal days give 1, an end one day after the start gives 2,
        // and the 1st to the 30th gives 30.
        return between_days+1;
    }

    /**
     * Queries the prepay state after the house list loads, after a project is picked and after a
     * plate is entered. projectId is left out when no house is selected, while carNumber is always
     * sent, possibly empty.
     */
    public void loadPrePayInfo(String carNum){
        final Map<String, Object> params = new HashMap<>();
        if(null!=selectedHouse){
            params.put("projectId",selectedHouse.getId());
        }
        params.put("carNumber",carNum);
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/owner-service/content/interface_insuranceOrder_before_v2.shtml",
                new ResultCallback<String>(getActivity()){
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void showError(int code, String message) {
                        // On error or failure the start picker, if one exists, is limited to dates
                        // from now on. No picker is built here, so before the first success the
                        // start date cannot be opened.
                        super.showError(code, message);
                        if (startDateDialog != null) {
                            startDateDialog.getDatePicker().setMinDate(new Date().getTime());
                        }
                    }

                    @Override
                    protected void onFailure(String content, String code) {
                        super.onFailure(content, code);
                        if (startDateDialog != null) {
                            startDateDialog.getDatePicker().setMinDate(new Date().getTime());
                        }
                    }

                    @Override
                    protected void onSuccess(String url, String resultDesc) {
                        super.onSuccess(url, resultDesc);

                        try {
                            JSONObject root = new JSONObject(resultDesc);
                            JSONObject data = root.getJSONObject("data");
                            lastPayDate = data.getString("upPayDate");
                            String projectId = data.getString("projectId");
                            // JSONObject.getString turns a JSON null into the text "null", so both
                            // that and an empty value mean no earlier payment, and the picker is
                            // then built around today.
                            if(TextUtils.isEmpty(lastPayDate) || "null".equals(lastPayDate)){
                                lastPayDate = formater.format(new Date());
                                initStartDatePicker();
                            }else {
                                startYear = Integer.parseInt(lastPayDate.split("-")[0]);
                                startMonth = Integer.parseInt(lastPayDate.split("-")[1]);
                                startDay = Integer.parseInt(lastPayDate.split("-")[2]);
                                Date requestDate = formater.parse(lastPayDate);

                                Calendar c = new GregorianCalendar();
                                c.setTime(requestDate);
                                c.add(Calendar.DAY_OF_MONTH, 1); //同样日期加一天
                                // The dialog opens on the day after the last paid date.
                                startDateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                                        startDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                                Calendar rightNow = new GregorianCalendar();
                                rightNow.setTime(requestDate);
                                rightNow.add(Calendar.MONTH, -2);
                                // Allowed start dates run from two months before to two months
                                // after the last paid date; last paid on the 10th gives a window
                                // from the 10th two months earlier to the 10th two months later,
                                // opening on the 11th.
                                startDateDialog.getDatePicker().setMinDate(rightNow.getTimeInMillis());

                                Calendar rightNow2 = new GregorianCalendar();
                                rightNow2.setTime(requestDate);
                                rightNow2.add(Calendar.MONTH, 2);
                                startDateDialog.getDatePicker().setMaxDate(rightNow2.getTimeInMillis());
                            }
                            lastPayDateView.setText(lastPayDate);
                            // projectAmount becomes monthlyPrice only when present and not "null";
                            // otherwise the previous price is kept.
                            String price = data.getString("projectAmount");
                            if(!TextUtils.isEmpty(price)&&!"null".equals(price)){
                                monthlyPrice = Double.parseDouble(price);
                                amountView.setText("（停车收费标准："+monthlyPrice+"元/月）");
                            }
                            String remoteCarNumber = data.getString("carNumber");
                            // A plate on record replaces the displayed one; none leaves the view
                            // unchanged and only empties serverCarNumber.
                            if(!TextUtils.isEmpty(remoteCarNumber)&&!"null".equals(remoteCarNumber)){
                                serverCarNumber = remoteCarNumber;
                                carNumberView.setText(serverCarNumber);
                            }else{
                                serverCarNumber = "";
                            }
                            // Selection follows the project the server answered for, which matters
                            // when the cache held a different house.
                            if(!TextUtils.isEmpty(projectId)){
                                selectHouseById(projectId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        request.withParams(params);
        sendRequest(request);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set in onCreate from the user id, so each user keeps a separate cached project; it stays
     * empty until then.
     */
    private String cacheKey = "";


    private String serverCarNumber = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription matches the
        // fragment's lifetime rather than the view's.
        EventBus.getDefault().register(this);
        cacheKey = "ParkingPreparePayFragment"+ UserPrefs.getUserString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_pay, container, false);
        projectDialogBuilder = new AlertDialog.Builder(getActivity());
        remarkEdit = (EditText) view.findViewById(R.id.content_edit);
        priceEdit = (EditText) view.findViewById(R.id.edt_price);
        carNumberView = (TextView) view.findViewById(R.id.txt_car_number);
        invoiceInfoView = (TextView) view.findViewById(R.id.txt_invoice_info);
        lastPayDateView = (TextView) view.findViewById(R.id.txt_last_date);
        startDateView = (TextView) view.findViewById(R.id.txt_start_date);
        endDateView = (TextView) view.findViewById(R.id.txt_end_date);
        moneyView = (TextView) view.findViewById(R.id.txt_money);
        amountView = (TextView) view.findViewById(R.id.txt_amount);
        projectView = (TextView) view.findViewById(R.id.txt_project); //项目
        dayCountView = (TextView) view.findViewById(R.id.txt_day);//时间间隔
        dayLayout = (LinearLayout) view.findViewById(R.id.layout_day);

        invoiceCheckBox = (AppCompatCheckBox) view.findViewById(R.id.check_box);
        invoiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                invoiceFlag = isChecked ? "1" : "0";
            }
        });

        button30 = (Button) view.findViewById(R.id.btn_30);  //30天按钮
        button60 = (Button) view.findViewById(R.id.btn_60);//60天按钮
        button90 = (Button) view.findViewById(R.id.btn_90);//90天按钮
        button180 = (Button) view.findViewById(R.id.btn_180);//180天按钮
        button360 = (Button) view.findViewById(R.id.btn_360);//360天按钮
        submitButton = (Button) view.findViewById(R.id.btn_post);//提交
        button30.setOnClickListener(this);
        button60.setOnClickListener(this);
        button90.setOnClickListener(this);
        button180.setOnClickListener(this);
        button360.setOnClickListener(this);
        projectView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        //默认选择30天
        button30.setSelected(true);
        submitButton.setOnClickListener(this);
        invoiceInfoView.setOnClickListener(this);
        carNumberView.setOnClickListener(this);

        // Until the server answers, the last paid date shows today and the price text has no
        // number.
        lastPayDateView.setText(formater.format(new Date()));
        amountView.setText("（停车收费标准：元/月）");

        // loadHouses only sends the request; its callback later calls loadPrePayInfo, which reads
        // selectedHouse, possibly the cached one restored just below.
        loadHouses();

        HouseBean hb = (HouseBean) DataCache.getDefault(getActivity()).readObject(cacheKey);
        if(null!=hb){
            selectedHouse = hb;
            projectView.setText(selectedHouse.getHouseName());
        }

        // Keeps priceEdit to a plain decimal with at most two places and mirrors the accepted text
        // into moneyView, which is what validateAndPay submits as the amount. Each setText here
        // fires this watcher again, but the replaced text already passes the checks, so the second
        // pass only mirrors it.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading dot clears the field.
                if (s.toString().startsWith(".")) {
                    priceEdit.setText("");
                } else if (s.toString().startsWith("0")) {// 校验第一位输入是否为零开头的数字
                    if (s.toString().contains(".")) {   //检验是否含有小数点
                        // Values such as 0.5 are mirrored only once a digit follows the dot; a
                        // bare "0." falls through to the branch below that empties moneyView.
                        if (s.toString().indexOf(".") == 1 && s.toString().length() > 2) {
                            moneyView.setText(s.toString());
                        }
                        // More than two digits after the dot are cut, so 0.125 becomes 0.12, and
                        // the cursor moves to the end.
                        if (s.toString().length() > s.toString().indexOf(".") + 3) {

                            if (!s.toString().endsWith(".")) {
                                priceEdit.setText(s.toString().substring(0, s.toString().indexOf(".") + 3));
                                moneyView.setText(s.toString().substring(0, s.toString().indexOf(".") + 3));
                                priceEdit.setSelection(priceEdit.getText().toString().length());
                            } else {
                                moneyView.setText("");
                            }
                        } else {
                            if (!s.toString().endsWith(".")) {
                                moneyView.setText(s.toString());
                            } else {
                                moneyView.setText("");
                            }
                        }
                    } else {
                        // Without a dot, a leading zero followed by more digits is dropped, so 05
                        // becomes 5; a lone 0 stays in the field and is not copied to moneyView.
                        if (s.toString().length() > 1) {
                            String alterNum = s.toString().substring(1, priceEdit.length());
                            priceEdit.setText(alterNum);
                            moneyView.setText(alterNum);
                            priceEdit.setSelection(alterNum.length());
                        }
                    }
                } else if (s.toString().contains(".")) {
                    // 如果小数点后的个数大于指定的，则将截去后面的值
                    if (s.toString().length() > s.toString().indexOf(".") + 3) {

                        if (!s.toString().endsWith(".")) {
                            // Same cut as the zero branch: 12.345 becomes 12.34 in both the field
                            // and moneyView.
                            priceEdit.setText(s.toString().substring(0, s.toString().indexOf(".") + 3));
                            moneyView.setText(s.toString().substring(0, s.toString().indexOf(".") + 3));
                            priceEdit.setSelection(priceEdit.getText().toString().length());
                        } else {
                            moneyView.setText("");
                        }
                    } else {
                        if (!s.toString().endsWith(".")) {
                            moneyView.setText(s.toString());
                        } else {
                            moneyView.setText("");
                        }
                    }
                } else {
                    // Whole numbers such as 150 are copied to moneyView unchanged.
                    if (!s.toString().endsWith(".")) {
                        moneyView.setText(s.toString());
                    } else {
                        moneyView.setText("");
                    }
                }
            }});
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Checks run in order and stop at the first problem with a toast: project chosen, all four
     * inputs present, plate valid, amount above zero. The plate is upper-cased before it is
     * checked. On success the values stay in the fields for confirm, and ParkingPostDialog shows
     * them for a final confirmation.
     */
    private void validateAndPay(){
        if(null==selectedHouse){
            showToast("请选择项目!");
            return;
        }
        remark = remarkEdit.getText().toString().trim();
        carNumber = carNumberView.getText().toString().trim().toUpperCase();
        startDate = startDateView.getText().toString().trim();
        endDate = endDateView.getText().toString().trim();
        orderAmount = moneyView.getText().toString().trim();
        if(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate) || TextUtils.isEmpty(orderAmount)
                || TextUtils.isEmpty(carNumber)){
            showToast("还有未完成的输入项!");
            return;
        }
        if(!TextUtils.isEmpty(carNumber) && !isValidPlate(carNumber)){
            showToast("请输入有效的车牌号!");
            return;
        }
        // orderAmount comes from moneyView, filled by the price watcher or updateEndDate, so an
        // amount of 0.0 caused by a missing price is caught here.
        if(Double.parseDouble(orderAmount) <= 0){
            showToast("请输入有效的金额!");
            return;
        }

        ParkingPostDialog parkingPostDialog = new ParkingPostDialog(getActivity(),this);
        parkingPostDialog.setDetails(orderAmount,startDate,endDate,lastPayDate);
        parkingPostDialog.show();
    }

    @Override
    public void onClick(View v){
        // Each preset button sets payMonths and keeps exactly one button selected before
        // recomputing the end date; the labels say 30 to 360 days, but the code counts calendar
        // months.
        switch (v.getId()){
            case R.id.btn_30:
                payMonths = 1;
                button30.setSelected(true);
                button60.setSelected(false);
                button90.setSelected(false);
                button180.setSelected(false);
                button360.setSelected(false);
                updateEndDate(payMonths);
                break;
            case R.id.btn_60:
                payMonths = 2;
                button30.setSelected(false);
                button60.setSelected(true);
                button90.setSelected(false);
                button180.setSelected(false);
                button360.setSelected(false);
                updateEndDate(payMonths);
                break;
            case R.id.btn_90:
                payMonths = 3;
                button30.setSelected(false);
                button60.setSelected(false);
                button90.setSelected(true);
                button180.setSelected(false);
                button360.setSelected(false);
                updateEndDate(payMonths);
                break;
            case R.id.btn_180:
                payMonths = 6;
                button30.setSelected(false);
                button60.setSelected(false);
                button90.setSelected(false);
                button180.setSelected(true);
                button360.setSelected(false);
                updateEndDate(payMonths);
                break;
            case R.id.btn_360:
                payMonths = 12;
                button30.setSelected(false);
                button60.setSelected(false);
                button90.setSelected(false);
                button180.setSelected(false);
                button360.setSelected(true);
                updateEndDate(payMonths);
                break;
            case R.id.txt_project:
                showHousePicker();
                break;
            case R.id.txt_start_date:
                // The start picker exists only after a prepay query has succeeded or fallen back
                // to today, so earlier taps do nothing.
                if (null != startDateDialog) {
                    startDateDialog.show();
                }
                break;
            case R.id.txt_end_date:
                // The end picker is created by the start listener, so an end date needs a start
                // date first.
                if (TextUtils.isEmpty(startDateView.getText().toString().trim())) {
                    showToast("请选择开始时间后重试！");
                } else {
                    if (null != endDateDialog) {
                        endDateDialog.show();
                    }
                }
                break;
            case R.id.btn_post:
                validateAndPay();
                break;
            case R.id.txt_invoice_info:
                Intent intent = new Intent(getActivity(), InvoiceInfoActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.txt_car_number:
                showCarNumberDialog();
                break;
        }
    }

    /**
     * Stores the pick, writes it as yyyy-MM-dd, then builds a new end picker that opens on, and
     * cannot go before, the day after the start. The old end date, day count and day row are
     * cleared, so a new start always needs a new end date or preset.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;

            updateStartDateText();
            try {
                String dateStr = startDateView.getText().toString();
                dialogYear = Integer.parseInt(dateStr.split("-")[0]);
                dialogMonth = Integer.parseInt(dateStr.split("-")[1]);
                dialogDay = Integer.parseInt(dateStr.split("-")[2]);

                Date requestDate = formater.parse(dateStr);

                Calendar c = new GregorianCalendar();
                c.setTime(requestDate);
                c.add(Calendar.DAY_OF_MONTH, 1); //同样日期加一天
                endDateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                        endDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                endDateDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dayLayout.setVisibility(View.GONE);
            dayCountView.setText("");
            endDateView.setText("");
        }
    };

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dialogYear = year;
            dialogMonth = monthOfYear;
            dialogDay = dayOfMonth;

            // Adds one to the zero-based month and pads month and day to two digits; month index 2
            // and day 5 give -03-05.
            endDateView.setText(dialogYear + "-" + (dialogMonth + 1 < 10 ? ("0" + (dialogMonth + 1)) : (dialogMonth + 1)) + "-" + (dialogDay < 10 ? ("0" + dialogDay) : (dialogDay)));
            //计算日期间隔
            dayLayout.setVisibility(View.VISIBLE);
            try {
                startDate = startDateView.getText().toString().trim();
                endDate = endDateView.getText().toString().trim();

                // Re-reads both texts rather than the picked numbers, so the count matches what is
                // displayed; the amount is not changed here.
                payDuration = daysBetween(formater.parse(startDate),formater.parse(endDate));

                dayCountView.setText(payDuration+"天");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Used when the server has no last paid date: the start picker opens tomorrow and allows dates
     * two months either side of today.
     */
    private void initStartDatePicker(){
        String dateStr = formater.format(new Date());
        startYear = Integer.parseInt(dateStr.split("-")[0]);
        startMonth = Integer.parseInt(dateStr.split("-")[1]);
        startDay = Integer.parseInt(dateStr.split("-")[2]);

        Date requestDate = new Date();
        Calendar c = new GregorianCalendar();
        c.setTime(requestDate);
        c.add(Calendar.DAY_OF_MONTH, 1); //同样日期加一天
        startDateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                startDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        Calendar rightNow = new GregorianCalendar();
        rightNow.setTime(requestDate);
        rightNow.add(Calendar.MONTH, -2);
        startDateDialog.getDatePicker().setMinDate(rightNow.getTimeInMillis());

        Calendar rightNow2 = new GregorianCalendar();
        rightNow2.setTime(requestDate);
        rightNow2.add(Calendar.MONTH, 2);
        startDateDialog.getDatePicker().setMaxDate(rightNow2.getTimeInMillis());
    }

    /**
     * Does nothing until a start date is shown. The end date is start plus monthCt months minus
     * one day, so a start on the 15th with one month ends on the 14th of the next month; Calendar
     * clamps month ends, so the 31st plus one month lands on the last day of a shorter month
     * before the day is taken off.
     */
    private void updateEndDate(int monthCt){
        String startStr = startDateView.getText().toString().trim();
        if(!TextUtils.isEmpty(startStr)){
            try {
                Date requestDate = formater.parse(startStr);

                Calendar c = new GregorianCalendar();
                c.setTime(requestDate);
                c.add(Calendar.MONTH, monthCt);
                c.add(Calendar.DAY_OF_MONTH, -1);
                String endStr = formater.format(c.getTime());
                endDateView.setText(endStr);
                payDuration = daysBetween(requestDate, c.getTime());

                // Amount is months times the monthly price, formatted by String.valueOf: 3 months
                // at 150.0 shows 450.0, and with no price yet it shows 0.0. This overwrites
                // moneyView regardless of priceEdit.
                double cost = monthCt * monthlyPrice;
                moneyView.setText(String.valueOf(cost));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefills the current plate in upper case. Confirming empty text is accepted and clears the
     * plate, while a non-empty invalid plate shows a toast and keeps the old one. Either accepted
     * case clears both dates and queries prepay info again for that plate, which can change the
     * last paid date, price and start picker.
     */
    private void showCarNumberDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.input_dialog, null);
        final EditText editInput = (EditText) view.findViewById(R.id.edt_input);
        String number = carNumberView.getText().toString().toUpperCase();
        if(!TextUtils.isEmpty(number)){
            editInput.setText(number);
            editInput.setSelection(number.length());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("车牌号");
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = editInput.getText().toString().toUpperCase();
                if(!TextUtils.isEmpty(text) && !isValidPlate(text)){
                    showToast("请输入有效的车牌号!");
                    return;
                }
                carNumberView.setText(text);
                startDateView.setText("");
                endDateView.setText("");
                loadPrePayInfo(text);
            }
        });
        builder.show();
    }



    /**
     * Refuses to open while the filtered list is empty, which also covers a failed house query;
     * the one shared builder is reconfigured on every call.
     */
    private void showHousePicker(){
        if(houses.isEmpty()){
            showToast("获取项目信息失败, 请稍后重试!");
            return;
        }
        final String[] houseStr = toHouseNames(houses);
        if(houseStr.length>0){
            projectDialogBuilder.setTitle("请选择项目");
            projectDialogBuilder.setItems(houseStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picking a project resets dates, amount, day count and price input, and the
                    // prepay query then refills the last paid date, price and start picker for
                    // that project.
                    projectView.setText(houseStr[which].trim());
                    selectedHouse = houses.get(which);
                    loadPrePayInfo("");
                    startDateView.setText("");
                    endDateView.setText("");
                    moneyView.setText("");
                    dayCountView.setText("");
                    priceEdit.setText("");
                }

            });
            projectDialogBuilder.show();
        }
    }


    /**
     * Turns the zero-based startMonth into one-based text and pads month and day so formater can
     * parse it back; month index 0 and day 7 give -01-07.
     */
    private void updateStartDateText() {
        startDateView.setText(startYear + "-" + (startMonth + 1 < 10 ? ("0" + (startMonth + 1)) : (startMonth + 1)) + "-" + (startDay < 10 ? ("0" + startDay) : (startDay)));
    }


    @Subscribe
    public void onEventMainThread(ParkingPayEvent event) {
        // Clears the remark, dates, amount and price input when a ParkingPayEvent arrives; plate,
        // project and invoice choice stay as they are. It writes to views, so it must run on the
        // main thread.
        if (event != null) {
            remarkEdit.setText("");
            startDateView.setText("");
            endDateView.setText("");
            moneyView.setText("");
            priceEdit.setText("");
        }

    }
}
