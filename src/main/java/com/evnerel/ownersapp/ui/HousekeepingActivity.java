/*
 * Lets an owner either book a housekeeping service or, in query mode, view an existing booking and
 * rate it. onCreate reads the mode and an optional booking from the Intent and builds the views.
 * It then fills the form from the passed HouseholdData, or fetches the booking by id. In booking
 * mode the user picks a service type, an address from AddressQueryActivity, a date and then a
 * time, and photos, and submitOrder validates them and uploads them. In query mode every field is
 * locked and the submit button becomes the rating action. photoPaths is shared by the form, the
 * image grid adapter and the results returned from the image viewer.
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
import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.data.HouseholdData;
import com.evnerel.ownersapp.ui.adapter.ImageGridAdapter2;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.ImagePicker;
import com.evnerel.ownersapp.util.UploadTask;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.NoStopTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousekeepingActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter2.OnImageActionListener {

    private RecyclerView imageGrid;

    private TextView projectText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView addressText;
    private TextView timeText;
    private EditText contentEdit;
    private Button submitButton;

    private AddressQueryData address;
    /**
     * Loaded in initViews; entry i stands for service type i+1, both when choosing a type and when
     * showing a stored one.
     */
    private String[] serviceTypes;
    private String[] householdStates;
    private String[] evaluationTypes;
    /**
     * 0 means no type has been chosen yet; otherwise it holds the chosen dialog index plus one, so
     * picking the first entry sends 1.
     */
    private int serviceType;

    /**
     * When true, the screen shows an existing booking read-only and the submit button rates it
     * instead of placing an order.
     */
    private boolean queryMode;
    private HouseholdData household;

    private ImagePicker cameraHelper;

    /**
     * The same list instance is handed to ImageGridAdapter2, so every change here must be followed
     * by notifyDataSetChanged for the grid to refresh.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ImageGridAdapter2 imageAdapter;

    private DatePickerDialog dateDialog;
    private NoStopTimePickerDialog timeDialog;
    /**
     * Built in two steps: the date listener resets it to the date part, then the time listener
     * appends the time part and shows the result.
     */
    private String selectedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeping);

        initToolbar(getString(R.string.housekeeping), true);

        queryMode = getIntent().getBooleanExtra("isQuery", false);
        String individualId = getIntent().getStringExtra("id");
        household = (HouseholdData) getIntent().getSerializableExtra("householdData");

        initViews();

        // A passed HouseholdData wins over the id; with neither, the form stays in its blank
        // booking state.
        if (household != null) {
            bindHousehold();
        } else if (!TextUtils.isEmpty(individualId)) {
            loadHousehold(individualId);
        }
    }

    // 加载家政预约详情
    private void loadHousehold(String id) {
        // Not cancelable, so the user cannot act on the form before the booking arrives;
        // hideLoading dismisses it when the request ends.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_household_query_householdId.shtml",
                new ResultCallback<String>(this) {

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onSuccess(String url, String response) {
                        super.onSuccess(url, response);
                        JsonModelParser<HouseholdData> parser = new JsonModelParser<>(HouseholdData.class);
                        // The booking comes inside an array under "data" and only the first
                        // element is used; an empty or missing list leaves the screen unchanged.
                        List<HouseholdData> householdList = parser.parseArrayByKey(response, "data");
                        if (householdList != null && householdList.size() > 0) {
                            household = householdList.get(0);
                            bindHousehold();
                        }
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    // 显示评价dialog
    private void showEvaluationTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The picked index which becomes evaluation code which+1, the same 1-based code that
        // bindHousehold turns back into a label with evaluationTypes[evaluation - 1].
        builder.setItems(evaluationTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitEvaluation(which + 1);
            }
        });

        builder.show();
    }

    private void initDateTimePickers() {
        // Both pickers start at the current date and time; they are created once from initViews
        // and reused for every pick.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        dateDialog = new DatePickerDialog(this, dateSetListener, year, month, dayOfMonth);
        timeDialog = new NoStopTimePickerDialog(this, timeSetListener, hourOfDay, minute, true);
        // Neither dialog can be dismissed by back or an outside tap, so a started date pick goes
        // on into the time dialog, which completes selectedTime.
        dateDialog.setCancelable(false);
        timeDialog.setCancelable(false);
    }

    private void showAddress() {
        // The parts are joined with no separator between them.
        String addr = address.getProvince() + address.getCity() + address.getDetailAddr();
        addressText.setText(addr);
    }


    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The time dialog is shown before the date string is built, but its listener runs only
            // after the user confirms, so by then selectedTime already holds the date.
            timeDialog.show();

            selectedTime = "";
            // DatePicker months are zero-based, so month 2 becomes "03", while dayOfMonth is
            // appended as it is, so day 5 stays "5".
            month += 1;
            String monthStr;
            if (month < 10) {
                monthStr = "0" + month;
            } else {
                monthStr = month + "";
            }
            selectedTime = selectedTime + year + "-" + monthStr + "-" + dayOfMonth;

        }
    };

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String Hour, Minute;
            if (hourOfDay < 10) {
                Hour = "0" + hourOfDay;
            } else {
                Hour = hourOfDay + "";
            }
            if (minute < 10) {
                Minute = "0" + minute;
            } else {
                Minute = minute + "";
            }
            // Hour and minute are zero-padded, so 9 and 5 give "09:05", which is appended to the
            // date part after a space.
            selectedTime = selectedTime + " " + Hour + ":" + Minute;
            timeText.setText(selectedTime);
        }
    };

    /**
     * In query mode this fills and locks every field from household and sets the submit button's
     * label and state from the booking status; in booking mode it only pre-fills the contact
     * details from UserPrefs.
     */
    private void bindHousehold() {
        if (queryMode) {
            // Loaded here because only query mode needs them; serviceTypes was already loaded by
            // initViews.
            evaluationTypes = getResources().getStringArray(R.array.evaluation_type);
            householdStates = getResources().getStringArray(R.array.household_state);
            int serType = household.getServiceType();
            // Service types are 1-based, so type 1 shows the first entry of serviceTypes.
            projectText.setText(serviceTypes[serType - 1]);
            nameEdit.setText(household.getRelationName());
            phoneEdit.setText(household.getRelationPhone());
            addressText.setText(household.getProvince() + household.getCity() + household.getDetailAddr());
            timeText.setText(household.getOrderTime());
            contentEdit.setText(household.getRequireDesc());
            // Hiding the add tile makes the photo grid view-only.
            imageAdapter.setShowAddButton(false);
            photoPaths.addAll(household.getPhotoPathList());
            imageAdapter.notifyDataSetChanged();
            nameEdit.setEnabled(false);
            projectText.setClickable(false);
            phoneEdit.setEnabled(false);
            addressText.setClickable(false);
            timeText.setClickable(false);
            contentEdit.setEnabled(false);

            // State 1 is the only state that allows rating, and only while evaluation is 0; a
            // stored evaluation n is shown as evaluationTypes[n-1] with the button disabled.
            if (household.getHouseholdState() == 1) {
                if (household.getEvaluation() == 0) {
                    submitButton.setEnabled(true);
                    submitButton.setText("已完成，请评价");
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setText("已评价(" + evaluationTypes[household.getEvaluation() - 1] + ")");
                }
            } else {
                submitButton.setEnabled(false);
                // Any other state indexes householdStates directly by its value, and the button
                // stays disabled.
                submitButton.setText(householdStates[household.getHouseholdState()]);
            }

        } else {
            nameEdit.setText(UserPrefs.getUserString("ownerName"));
            phoneEdit.setText(UserPrefs.getUserString("mobile"));
        }

    }

    // 提交评价
    private void submitEvaluation(final int evaluation) {
        Map<String, Object> params = new HashMap<>();
        // Sends the id of the booking on screen together with the 1-based code picked in the
        // rating dialog.
        params.put("id", household.getId());
        params.put("evaluation", evaluation);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.submiting));
        progressDialog.setCancelable(false);
        progressDialog.show();

        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_household_evaluation.shtml",
                new ResultCallback<String>(this) {
                    @Override
                    protected void onSuccess(String url, String response) {
                        super.onSuccess(url, response);
                        // The label changes at once, before the success dialog closes the screen.
                        submitButton.setText("已评价(" + evaluationTypes[evaluation - 1] + ")");
                        showSubmitSuccess();
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        progressDialog.dismiss();
                    }
                });
        request.withParams(params);
        sendRequest(request);
    }

    // 提交成功dialog
    private void showSubmitSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled and its only button calls finish, so both a placed order
        // and a submitted rating end this screen.
        builder.setCancelable(false);
        builder.setMessage( "提交成功!");
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    // 提交预约
    private void submitOrder() {
        hideKeyboard(nameEdit);
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String orderTime = timeText.getText().toString().trim();
        String requireDesc = contentEdit.getText().toString().trim();
        // Checks run in form order and stop at the first missing field, showing that field's hint;
        // serviceType 0 means no type has been chosen.
        if (serviceType == 0) {
            showToast(getString(R.string.housekeeping_type_hint));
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

        // address is set only by the address picker's result, so a booking needs an explicit
        // address pick.
        if (address == null) {
            showToast(getString(R.string.hint_housekeeping_address));
            return;
        }

        if (TextUtils.isEmpty(orderTime)) {
            showToast(getString(R.string.housekeeping_time_hint));
            return;
        }
        if (TextUtils.isEmpty(requireDesc)) {
            showToast(getString(R.string.housekeeping_description));

            return;
        }

        // The address is sent by id only; the photos go separately as the path list handed to
        // UploadTask.
        Map<String, Object> params = new HashMap<>();
        params.put("serviceType", serviceType);
        params.put("relationName", name);
        params.put("relationPhone", phone);
        params.put("addressId", address.getId());
        params.put("orderTime", orderTime);
        params.put("requireDesc", requireDesc);

        UploadTask uploadTask = new UploadTask(this);
        uploadTask.execute("http://203.0.113.10:1195/kycus-service/content/interface_household.shtml", photoPaths, params);
        uploadTask.setCallback(new UploadTask.UploadCallback() {
            @Override
            public void onSuccess(String result) {
                // On success, the same dialog used for ratings confirms the booking and closes the
                // screen.
                showSubmitSuccess();
            }
        });
    }


    protected void initViews() {
        projectText = (TextView) findViewById(R.id.project_choose);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        addressText = (TextView) findViewById(R.id.address_choose);
        timeText = (TextView) findViewById(R.id.time_choose);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        imageGrid = (RecyclerView) findViewById(R.id.image_grid);
        submitButton = (Button) findViewById(R.id.submit_btn);


        // Pre-fills the contact fields in both modes; query mode later overwrites them with the
        // booking's own values.
        nameEdit.setText(UserPrefs.getUserString("ownerName"));
        phoneEdit.setText(UserPrefs.getUserString("mobile"));

        imageAdapter = new ImageGridAdapter2(this, photoPaths);
        imageAdapter.setListener(this);
        // The photo grid has three columns.
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        imageGrid.setAdapter(imageAdapter);

        projectText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        initDateTimePickers();

        // Camera and gallery picking go through permissionHelper; its captureFile is read back
        // when result code 10010 arrives.
        cameraHelper = permissionHelper;

        serviceTypes = getResources().getStringArray(R.array.housekeeping_type);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putStringArrayListExtra("imgPaths", photoPaths);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", !queryMode);
        startActivityForResult(intent, 10101);
    }

    @Override
    public void onAddClick() {
        cameraHelper.showPickerDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // This result carries a list of paths under "outputList"; paths already in photoPaths
            // are skipped so the same image is not added twice.
            case 66:
                if (data == null) return;
                ArrayList<String> selectedPhotos
                        = (ArrayList<String>) data.getSerializableExtra("outputList");
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if (!photoPaths.contains(selectedPhotos.get(i))) {
                        photoPaths.add(selectedPhotos.get(i));
                    }
                }
                break;
            case 10010:
                // The camera writes to cameraHelper.captureFile, so the path is read from it
                // rather than from data.
                String photoPath = cameraHelper.captureFile.getPath();
                //update the picture to the gallery
                sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + photoPath)));
                photoPaths.add(photoPath);
                break;
            case 10101:
                if (data != null) {
                    // Positions removed in the viewer are removed here from the same list by
                    // index.
                    ArrayList<Integer> deleteList = data.getIntegerArrayListExtra("deleteList");
                    if (deleteList != null && deleteList.size() > 0) {
                        for (int i = 0; i < deleteList.size(); i++) {
                            int imagePosition = deleteList.get(i);
                            photoPaths.remove(imagePosition);
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The return skips the trailing notifyDataSetChanged because this branch refreshes
                // the grid itself; the address branch has no grid change to show.
                return;
            case 11011:
                address = (AddressQueryData) data.getSerializableExtra("addressData");
                showAddress();
                return;
            default:
                return;
        }

        // Only the picker and camera branches, which end in break, reach this line, and both have
        // added paths.
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_choose:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(serviceTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the 1-based type that submitOrder sends and checks against 0.
                        projectText.setText(serviceTypes[which]);
                        serviceType = which + 1;
                    }
                });
                builder.show();
                break;

            case R.id.address_choose:
                Intent intent = new Intent(this, AddressQueryActivity.class);
                // Asks AddressQueryActivity for a selection; the chosen AddressQueryData comes
                // back under request code 11011.
                intent.putExtra("isSelectAddress", true);
                startActivityForResult(intent, 11011);
                break;

            case R.id.time_choose:
                // Only the date dialog is opened here; its listener chains on to the time dialog.
                dateDialog.show();
                break;

            case R.id.submit_btn:
                // The same button rates the booking in query mode and places a new booking
                // otherwise.
                if (queryMode) {
                    showEvaluationTypeDialog();
                } else {
                    submitOrder();
                }
                break;
        }
    }
}
