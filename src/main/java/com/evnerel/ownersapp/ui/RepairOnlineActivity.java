/*
 * Runs a screen that either files a new repair request or shows an existing one read-only,
 * depending on the intent's "isQuery", "id" and "repairQueryData" extras. For a new request it
 * loads repair types and the default address from the server, collects form input, photos and a
 * date-time from chained pickers, validates them and uploads everything through UploadTask. For an
 * existing record it fills the form from RepairQueryData and disables editing. The submit button
 * then sends an evaluation or a cancel confirmation, based on the record's state. Every successful
 * submit ends in a dialog that closes the activity.
 */
package com.evnerel.ownersapp.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.RMaintainCate;
import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.data.RepairQueryData;
import com.evnerel.ownersapp.ui.adapter.ImageGridAdapter2;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.ImagePicker;
import com.evnerel.ownersapp.util.UploadTask;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.NoStopTimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairOnlineActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter2.OnImageActionListener {

    private TextView projectText;
    private TextView categoryText;
    private TextView tipsText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView addressText;
    private TextView timeText;
    private EditText contentEdit;
    private RecyclerView imageGrid;
    private Button submitButton;

    /**
     * Repair types from the server, in the order the chooser dialog lists them; the dialog maps a
     * tapped index straight back into this list.
     */
    private List<RMaintainCate> cateList = new ArrayList<>();
    /**
     * Display names built from cateList each time the project chooser opens.
     */
    private String[] cateNames;

    private ImageGridAdapter2 photoAdapter;
    /**
     * Local or remote image paths shown in the grid and uploaded with a new request. The list is
     * shared with photoAdapter, so every change must be followed by a notifyDataSetChanged call.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ImagePicker photoPicker;

    private DatePickerDialog datePickerDialog;
    private NoStopTimePickerDialog timePickerDialog;

    /**
     * Names from the repair_category array. The position in this array, plus one, is the
     * serviceCate value sent to and read from the server.
     */
    private String[] categoryNames;
    /**
     * Indexed directly by repairState when a read-only record shows a state that needs no action.
     */
    private String[] stateNames;
    private RepairQueryData repairData;
    /**
     * True when the screen shows an existing record: fields are locked and the submit button
     * evaluates or confirms instead of submitting.
     */
    private boolean isQuery;

    /**
     * Sort value of the chosen repair type; -1 means nothing chosen yet, which submitRepair
     * rejects.
     */
    private int repairType = -1;
    /**
     * One-based category index; 0 means unset, which submitRepair rejects.
     */
    private int serviceCate;
    /**
     * Address chosen in AddressQueryActivity or loaded as the default; its id is sent with the
     * request.
     */
    private AddressQueryData address;

    /**
     * Loaded only in query mode by fillRepairDetail; evaluation codes are these indexes plus one,
     * so code 0 means not yet rated.
     */
    private String[] evaluationNames;

    /**
     * Built in two steps: the date listener sets the date part and the time listener appends the
     * time. timeText only changes once both steps have run.
     */
    private String selectedTime;

    /**
     * Because both pickers cannot be cancelled, picking a date always leads straight into picking
     * a time.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            timePickerDialog.show();
            selectedTime = "";
            monthOfYear += 1;
            // The month picker is zero-based, so 8 becomes 9 and is padded to "09". The day is not
            // padded, so day 7 gives a date part ending in "-09-7".
            selectedTime = year + "-" + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "-" + dayOfMonth;
        }
    };

    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Appends " HH:mm" with both parts zero-padded, so 9 and 5 give " 09:05". The result
            // has no seconds, which isValidTimeRange adds before parsing.
            selectedTime += " " + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
            timeText.setText(selectedTime);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_online);
        initToolbar(getString(R.string.repair_online), true);
        // There are three ways in: a full record passed in the intent, a record id to fetch, or
        // neither, which starts a blank new request.
        Intent intent = getIntent();
        isQuery = intent.getBooleanExtra("isQuery", false);
        String repairId = intent.getStringExtra("id");
        repairData = (RepairQueryData) intent.getSerializableExtra("repairQueryData");
        initViews();
        if (repairData != null) {
            fillRepairDetail();
        } else if (!TextUtils.isEmpty(repairId)) {
            submitButton.setEnabled(!isQuery); // 查询的记录加载后由 fillRepairDetail 按状态开启
            loadRepairById(repairId);
        } else {
            // A new request needs the repair-type list for the project chooser and the default
            // address for the address field.
            loadCategories();
            loadDefaultAddress();
        }

    }

    protected void initViews() {
        projectText = (TextView) findViewById(R.id.project_choose);
        categoryText = (TextView) findViewById(R.id.category_choose);
        tipsText = (TextView) findViewById(R.id.repait_tips);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        addressText = (TextView) findViewById(R.id.repari_address);
        timeText = (TextView) findViewById(R.id.time_choose);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        imageGrid = (RecyclerView) findViewById(R.id.image_grid);
        submitButton = (Button) findViewById(R.id.submit_btn);
        // The adapter shares photoPaths, so later changes to that list appear once the adapter is
        // notified.
        photoAdapter = new ImageGridAdapter2(this, photoPaths);
        photoAdapter.setListener(this);
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        imageGrid.setAdapter(photoAdapter);

        projectText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        initPickers();
        // The picker is the helper provided by BaseActivity. Its captureFile is read when a camera
        // result (10010) comes back.
        photoPicker = permissionHelper;
        categoryNames = getResources().getStringArray(R.array.repair_category);

        // New requests start with the saved owner name and mobile number. Query mode overwrites
        // these from the record.
        nameEdit.setText(UserPrefs.getUserString("ownerName"));
        phoneEdit.setText(UserPrefs.getUserString("mobile"));
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putStringArrayListExtra("imgPaths", photoPaths);
        intent.putExtra("position", position);
        // The viewer may delete images only for a new request. Deletions come back under request
        // code 10101.
        intent.putExtra("canEdit", !isQuery);
        startActivityForResult(intent, 10101);
    }

    @Override
    public void onAddClick() {
        photoPicker.showPickerDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases 66 and 10010 break out of the switch so the adapter is notified at the end. The
        // other cases return early and handle their own refresh, if any.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 66:
                    if (data == null) {
                        return;
                    }
                    // Adds only paths that are not already in the list, so picking the same image
                    // twice does not duplicate it.
                    ArrayList<String> outList = (ArrayList<String>) data.getSerializableExtra("outputList");
                    for (int i = 0; i < outList.size(); i++) {
                        if (!photoPaths.contains(outList.get(i))) {
                            photoPaths.add(outList.get(i));
                        }
                    }
                    break;
                case 10010:
                    String filePath = photoPicker.captureFile.getPath();
                    // Asks the media scanner to index the captured photo before it is added to the
                    // grid.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                            + filePath)));
                    photoPaths.add(filePath);
                    break;
                case 10101:
                    if (data == null) {
                        return;
                    }
                    List<Integer> deleteList = data
                            .getIntegerArrayListExtra("deleteList");
                    // Removes entries by position, as listed by the viewer, and refreshes the grid
                    // after each removal.
                    if (deleteList != null && deleteList.size() > 0) {
                        for (int deleteIndex : deleteList) {
                            photoPaths.remove(deleteIndex);
                            photoAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    return;
                case 11011:
                    // Replaces the address with the one picked in AddressQueryActivity and shows
                    // it.
                    address = (AddressQueryData) data.getSerializableExtra("addressData");
                    showAddress();
                    return;
                default:
                    return;
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alert = null;
        switch (v.getId()) {
            case R.id.project_choose:
                // An empty list means loadCategories has not finished, or it returned no types.
                if (cateList.isEmpty()) {
                    showToast("获取维修类型失败, 请稍后重试~");
                    return;
                }
                cateNames = getCategoryNames(cateList);
                if (cateNames == null || cateNames.length <= 0) {
                    return;
                }
                alert = new AlertDialog.Builder(this);
                alert.setItems(cateNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RMaintainCate cate = cateList.get(i);
                        projectText.setText(cate.getMcCateName());
                        // A chosen type replaces -1 with the type's sort value, which lets
                        // submitRepair pass its first check.
                        repairType = cate.getMcSort();
                    }
                });
                break;
            case R.id.category_choose:
                alert = new AlertDialog.Builder(this);
                alert.setItems(categoryNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        categoryText.setText(categoryNames[i]);
                        // Stores the category as a one-based index. The first category hides the
                        // tips text and any other category shows it.
                        serviceCate = i + 1;
                        tipsText.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                    }
                });
                break;
            case R.id.time_choose:
                datePickerDialog.show();
                break;
            case R.id.repari_address:
                Intent intent = new Intent(RepairOnlineActivity.this, AddressQueryActivity.class);
                intent.putExtra("isSelectAddress", true);
                startActivityForResult(intent, 11011);
                break;
            case R.id.submit_btn:
                // In query mode the button acts only for state 5 (completed, open to evaluation)
                // and state 6 (cancelled, awaiting confirmation). In other states it does nothing,
                // and fillRepairDetail has disabled it.
                if (isQuery) {
                    if (repairData.getRepairState() == 5) {
                        showEvaluationDialog();
                    } else if (repairData.getRepairState() == 6) {
                        showCancelConfirm();
                    }
                } else {
                    submitRepair();
                }
                break;
        }
        if (alert != null) {
            alert.show();
        }
    }

    /**
     * Copies each type's name into an array in list order, so dialog index i matches cates.get(i).
     */
    private String[] getCategoryNames(List<RMaintainCate> cates) {
        int len = cates.size();
        String[] names = new String[len];
        for (int i = 0; i < len; i++) {
            Log.i("JsonPostRequest", "getMcCateName = " + cates.get(i).getMcCateName());
            names[i] = cates.get(i).getMcCateName();
        }
        return names;
    }

    private void showEvaluationDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Offers the evaluation names. The tapped index plus one becomes the one-based evaluation
        // code sent to the server.
        alert.setItems(evaluationNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitEvaluation(which + 1);
            }
        });
        alert.show();
    }

    private void initPickers() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int mintute = calendar.get(Calendar.MINUTE);

        datePickerDialog = new DatePickerDialog(this, dateListener, year, month, day);
        // Days before today cannot be picked. Earlier times on the current day are still rejected
        // by isValidTimeRange.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        timePickerDialog = new NoStopTimePickerDialog(this, timeListener, hour, mintute, true);
        // Neither picker can be dismissed by tapping outside, so the date then time sequence
        // cannot be left half done.
        datePickerDialog.setCancelable(false);
        timePickerDialog.setCancelable(false);
    }

    /**
     * Returns true only when dateTime2, a picker string without seconds, is later than dateTime1.
     * For example, a current time of 14:05:30 against a pick of 14:05 (14:05:00) returns false,
     * while 14:06 returns true. A string that fails to parse returns false.
     */
    private boolean isValidTimeRange(String dateTime1, String dateTime2) {
        boolean result = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = format.parse(dateTime1);
            Date date2 = format.parse(dateTime2 + ":00");
            result = date1.before(date2) && date2.getTime() - date1.getTime() >= 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Current time with seconds, in the same pattern isValidTimeRange uses for its first argument.
     */
    private static String currentTimeString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    private void showAddress() {
        // Joins province, city and detail with no separator.
        String addressStr = address.getProvince() + address.getCity() + address.getDetailAddr();
        addressText.setText(addressStr);
    }

    private void loadCategories() {
        showProgress(getString(R.string.loading));
        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/owners-service/content/interface_RMaintainCate_query.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);
                JsonModelParser<RMaintainCate> parser = new JsonModelParser<>(RMaintainCate.class);
                List<RMaintainCate> cateList = parser.parseArrayByKey(json, "rMaintainCates");
                if (cateList != null && !cateList.isEmpty()) {
                    RepairOnlineActivity.this.cateList.addAll(cateList);
                }
            }
        });
        request.withParams(null);
        sendRequest(request);
    }

    private void loadDefaultAddress() {
        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/owners-service/content/interface_address_query.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);
                JsonModelParser<AddressQueryData> parser = new JsonModelParser<>(AddressQueryData.class);
                List<AddressQueryData> addressDataList = parser.parseArrayByKey(json, "data");
                if(addressDataList != null && !addressDataList.isEmpty()) {
                    for (AddressQueryData addressData : addressDataList) {
                        if (addressData.getIsDefault() == 1) {
                            address = addressData;
                            showAddress();
                        }
                    }
                }
            }
        });
        request.withParams(null);
        sendRequest(request);
    }

    private void loadRepairById(String id) {
        // Blocks the screen with a progress dialog that cannot be cancelled, until hideLoading
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/owners-service/content/interface_repair_query_repairId.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dialog.dismiss();
            }

            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);
                JsonModelParser<RepairQueryData> parser = new JsonModelParser<>(RepairQueryData.class);
                // Uses the first record in the "data" array. If the array is empty, the form stays
                // blank and, in query mode, the submit button stays disabled.
                List<RepairQueryData> dataList = parser.parseArrayByKey(json, "data");
                if (dataList != null && dataList.size() > 0) {
                    repairData = dataList.get(0);
                    fillRepairDetail();
                }
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * Needs repairData to be set. In query mode it fills and locks the form, then chooses the
     * button's text and whether it is enabled from repairState, evaluation and isConfirm.
     */
    private void fillRepairDetail() {
        if (isQuery) {
            evaluationNames = getResources().getStringArray(R.array.evaluation_type);
            stateNames = getResources().getStringArray(R.array.repair_state);
            projectText.setText(repairData.getRepairTypeName());
            // A serviceCate of 0 means no category, and any other value is a one-based index into
            // categoryNames.
            if (repairData.getServiceCate() > 0)
                categoryText.setText(categoryNames[repairData.getServiceCate() - 1]);
            nameEdit.setText(repairData.getRelationName());
            phoneEdit.setText(repairData.getRelationPhone());
            addressText.setText(repairData.getProvince() + repairData.getCity() + repairData.getDetailAddr());
            timeText.setText(repairData.getOrderTime());
            contentEdit.setText(repairData.getRequireDesc());
            // Hides the grid's add button so stored photos can be viewed but not added to.
            photoAdapter.setShowAddButton(false);
            photoPaths.addAll(repairData.getPhotoPathList());
            photoAdapter.notifyDataSetChanged();

            projectText.setClickable(false);
            nameEdit.setEnabled(false);
            phoneEdit.setEnabled(false);
            addressText.setClickable(false);
            timeText.setClickable(false);
            contentEdit.setEnabled(false);
            categoryText.setClickable(false);

            // State 5 with evaluation 0 invites a rating. A record already rated shows its rating
            // name, found at evaluation - 1.
            if (repairData.getRepairState() == 5) {
                if (repairData.getEvaluation() == 0) {
                    submitButton.setEnabled(true);
                    submitButton.setText("已完成，请评价");
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setText("已评价(" + evaluationNames[repairData.getEvaluation() - 1] + ")");
                }
            } else if (repairData.getRepairState() == 6 && repairData.getIsConfirm() == 0) {
                submitButton.setEnabled(true);
                submitButton.setText("已取消，请确认");
            } else {
                submitButton.setEnabled(false);
                submitButton.setText(stateNames[repairData.getRepairState()]);
            }
        } else {
            nameEdit.setText(UserPrefs.getUserString("ownerName"));
            phoneEdit.setText(UserPrefs.getUserString("mobile"));
        }
    }

    /**
     * Checks the fields in a fixed order and shows the hint for the first one missing. The time
     * check comes last, so it runs only once a time string exists.
     */
    private void submitRepair() {
        hideKeyboard(nameEdit);
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String time = timeText.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (repairType == -1) {
            showToast(getString(R.string.repair_type_hint));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.name_hint));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.phone_hint));
            return;
        }
        if (address == null) {
            showToast(getString(R.string.hint_repair_address));
            return;
        }
        if (serviceCate == 0) {
            showToast(getString(R.string.repair_category_hint));
            return;
        }
        if (TextUtils.isEmpty(time)) {
            showToast(getString(R.string.repair_time_hint));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.repair_description));
            return;
        }
        // Rejects any picked time that is not later than the current moment.
        if (!isValidTimeRange(currentTimeString(), time)) {
            showToast(getString(R.string.repair_time_invalid));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("repairType", repairType);
        params.put("serviceCate", serviceCate);
        params.put("relationName", name);
        params.put("relationPhone", phone);
        params.put("orderTime", time);
        params.put("requireDesc", content);
        // The server receives the address id, not the address text.
        params.put("addressId", address.getId());
        UploadTask task = new UploadTask(this);
        // Sends the form fields and every path in photoPaths in one upload. Its success callback
        // shows the dialog that closes the screen.
        task.execute("http://203.0.113.10:1195/owners-service/content/interface_repair.shtml", photoPaths, params);
        task.setCallback(new UploadTask.UploadCallback() {
            @Override
            public void onSuccess(String resultJson) {
                showSubmitSuccess();
            }
        });
    }

    /**
     * evaluation is the one-based code from the dialog. On success the button shows the matching
     * name and is disabled, so the same record cannot be rated twice from this screen.
     */
    private void submitEvaluation(final int evaluation) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", repairData.getId());
        params.put("evaluation", evaluation);
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.submiting));
        dialog.setCancelable(false);
        dialog.show();
        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/owners-service/content/interface_repair_evaluation.shtml", new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);
                submitButton.setText("已评价(" + evaluationNames[evaluation - 1] + ")");
                submitButton.setEnabled(false);
                showSubmitSuccess();
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                dialog.dismiss();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * Sends only the record id to confirm the cancellation. On success the button is disabled and
     * the closing dialog is shown.
     */
    private void submitCancel() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", repairData.getId());
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.submiting));
        dialog.setCancelable(false);
        dialog.show();
        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/owners-service/content/interface_repair_confirm.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dialog.dismiss();
            }

            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);
                submitButton.setText("已取消");
                submitButton.setEnabled(false);
                showSubmitSuccess();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * The dialog cannot be dismissed except by its button, and that button finishes the activity.
     */
    private void showSubmitSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RepairOnlineActivity.this);
        builder.setCancelable(false);
        builder.setMessage("提交成功!");
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Confirming calls submitCancel. The negative button only closes the dialog and sends nothing.
     */
    private void showCancelConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RepairOnlineActivity.this);
        builder.setCancelable(false);
        builder.setMessage("确认已取消?");
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitCancel();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }
}
