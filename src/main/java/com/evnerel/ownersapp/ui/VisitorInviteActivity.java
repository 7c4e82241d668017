/*
 * Collects a visitor invitation form, fills the visit address from the server's default address,
 * and posts the invitation. On create, the views are bound and an address query runs; any entry
 * whose isDefault is 1 fills addressData and the address label. Tapping the label opens an address
 * picker under request code 11011, and its result replaces addressData the same way. The post
 * button copies trimmed field text into the snapshot fields, checks required inputs and phone
 * format, and asks for confirmation in a dialog. submitInvite then sends every field and, on
 * success, opens the visitor code screen with the returned record id.
 */
package com.evnerel.ownersapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VisitorInviteActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup genderGroup;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView accessUnitText;
    private EditText remarksEdit;
    private EditText causeEdit;
    private EditText identificationNumberEdit;
    private TextView contactPestilenceText;
    private TextView numberText;
    private ImageButton minusButton;
    private ImageButton plusButton;
    private Button postButton;
    /**
     * Choices for the contact question. The chosen index (0 or 1) is stored directly as
     * isContactPestilence, so their order is also the value sent.
     */
    private String[] contactOptions = new String[]{"否", "是"};

    /**
     * Snapshot of the form values. These are filled from the inputs only when the post button is
     * pressed, and submitInvite reads them.
     */
    private String visitorName;
    /**
     * 1 for the first gender radio and 2 for the second. It starts at 1, so an untouched group
     * sends 1.
     */
    private int sex = 1;
    private String telephone;
    private String remarks;
    private String accessUnit;
    private String identificationNumber;
    private String cause;
    private int isContactPestilence = 0;
    /**
     * Visitor count, changed only by the minus and plus buttons; the minus button never takes it
     * below zero.
     */
    private int number = 0;

    /**
     * Shared by the confirm dialog and the contact-choice dialog; each use replaces it with a new
     * builder.
     */
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Selected address, set either by the default lookup or by the picker result and then rendered
     * by showAddress.
     */
    private AddressQueryData addressData;

    /**
     * Requests the address list with no parameters and scans its "data" array. Every entry with
     * isDefault 1 overwrites addressData and redraws the label, so if several are flagged the last
     * one wins. A null or empty list leaves the label unchanged.
     */
    private void loadDefaultAddress() {
        String apiUrl = "http://203.0.113.10:1195/owner-service/content/interface_address_query.shtml";
        VolleyStringRequest request = new VolleyStringRequest(this, true
                , apiUrl, new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String requestUrl, String content) {
                super.onSuccess(requestUrl, content);
                List<AddressQueryData> addressList = new JsonModelParser<>(AddressQueryData.class).parseArrayByKey(content, "data");
                if (addressList != null && !addressList.isEmpty()) {
                    for (AddressQueryData address : addressList) {
                        //默认的地址
                        if (address.getIsDefault() == 1) {
                            addressData = address;
                            showAddress();
                        }
                    }
                }
            }
        });
        request.withParams(null);
        sendRequest(request);
    }

    /**
     * Binds the form views and routes the five clickable views to this activity's onClick. The
     * toolbar text button opens the invite history screen.
     */
    private void initViews() {
        showToolbarTitle("访客邀请");
        setTextButton("邀请记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VisitorInviteActivity.this, VisitorInviteHistoryActivity.class);
                startActivity(intent);
            }
        });
        genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the checked id from the group rather than the callback argument. Any id
                // other than the two cases leaves sex unchanged.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    //选中男
                    case R.id.radio_nan:
                        sex = 1;
                        break;
                    //选中女
                    case R.id.radio_nv:
                        sex = 2;
                        break;
                }
            }
        });

        nameEdit = (EditText) findViewById(R.id.edt_name);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        accessUnitText = (TextView) findViewById(R.id.txt_accessUnit);
        remarksEdit = (EditText) findViewById(R.id.edt_remarks);
        causeEdit = (EditText) findViewById(R.id.edt_cause);
        identificationNumberEdit = (EditText) findViewById(R.id.edt_identificationNumber);
        contactPestilenceText = (TextView) findViewById(R.id.txt_isContactPestilence);
        numberText = (TextView) findViewById(R.id.txt_number);
        minusButton = (ImageButton) findViewById(R.id.btn_jian);
        plusButton = (ImageButton) findViewById(R.id.btn_jia);
        postButton = (Button) findViewById(R.id.btn_post);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        accessUnitText.setOnClickListener(this);
        contactPestilenceText.setOnClickListener(this);
    }

    /**
     * Builds the request map from the snapshot taken in onClick, plus the owner id and project id
     * from UserPrefs. The progress indicator shown here is dismissed by the callback's
     * hideLoading.
     */
    private void submitInvite() {
        showProgress("正在提交...");
        String apiUrl = "http://203.0.113.10:1195/owner-service/content/interface_createVisitorInfo.shtml";
        //请求参数集合
        Map<String, Object> params = new HashMap<>();
        // 来源类型owner
        params.put("sourceType", "owner");
        params.put("visitorName", visitorName);
        params.put("sex", sex);
        params.put("telephone", telephone);
        params.put("accessUnit", accessUnit);
        params.put("identificationNumber", identificationNumber);
        params.put("isContactPestilence", isContactPestilence);
        params.put("cause", cause);
        params.put("number", number);
        params.put("remarks", remarks);
        // subOwnerId and ptyGuid come from stored user preferences, not from the form.
        params.put("subOwnerId", UserPrefs.getUserString("id"));
        params.put("ptyGuid", UserPrefs.getUserString("projectId"));

        // Logging only; the values logged are the same ones placed in params.
        Log.i("JsonPostRequest", "accessUnit = " + accessUnit);
        Log.i("JsonPostRequest", "cause = " + cause);
        Log.i("JsonPostRequest", "sex = " + sex);
        Log.i("JsonPostRequest", "remarks = " + remarks);
        Log.i("JsonPostRequest", "isContactPestilence = " + isContactPestilence);
        Log.i("JsonPostRequest", "ptyGuid = " + UserPrefs.getUserString("projectId"));
        Log.i("JsonPostRequest", "subOwnerId = " + UserPrefs.getUserString("id"));

        VolleyStringRequest request = new VolleyStringRequest(this, true
                , apiUrl, new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String requestUrl, String content) {
                super.onSuccess(requestUrl, content);
                // Expects a response shaped like {"data":{"visitorRecordId":...}}. A missing key
                // or non-JSON content throws into the catch, so no screen opens and the error is
                // only printed.
                try {
                    JSONObject json = new JSONObject(content);
                    JSONObject data = json.getJSONObject("data");
                    String recordId = data.getString("visitorRecordId");
                    Intent intent = new Intent(VisitorInviteActivity.this, VisitorCodeActivity.class);
                    intent.putExtra("visitorRecordId", recordId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * Joins province, city and detail address with no separators, so "A", "B" and "C" become
     * "ABC". addressData must already be set.
     */
    private void showAddress() {
        String address = addressData.getProvince() + addressData.getCity() + addressData.getDetailAddr();
        accessUnitText.setText(address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick keeps the current address.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 11011:
                // The picker returns the chosen address as a Serializable extra named
                // "addressData".
                addressData = (AddressQueryData) data.getSerializableExtra("addressData");
                showAddress();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_post:
                // Values are trimmed before the empty check, so input made only of spaces counts
                // as missing.
                visitorName = nameEdit.getText().toString().trim();
                telephone = phoneEdit.getText().toString().trim();
                accessUnit = accessUnitText.getText().toString().trim();
                identificationNumber = identificationNumberEdit.getText().toString().trim();
                cause = causeEdit.getText().toString().trim();
                remarks = remarksEdit.getText().toString().trim();
                // Remarks may be empty, but the other five values are required; accessUnit is read
                // from the label's text, not from addressData.
                if (TextUtils.isEmpty(visitorName) || TextUtils.isEmpty(telephone) || TextUtils.isEmpty(accessUnit)
                        || TextUtils.isEmpty(identificationNumber) || TextUtils.isEmpty(cause)) {
                    showToast("还有未完成的输入项!");
                } else {
                    // The phone format is checked only after all required fields are present, and
                    // the request is sent only from the dialog's positive button.
                    if(CommonUtil.isValidPhone(telephone)) {
                        alertDialogBuilder = new AlertDialog.Builder(this);
                        // The dialog cannot be cancelled, so the user must tap confirm or cancel.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage("确定提交邀请?");
                        alertDialogBuilder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitInvite();
                            }
                        });
                        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
                        alertDialogBuilder.show();
                    }else{
                        showToast("请输入有效的电话号码");
                    }
                }
                break;
            case R.id.txt_accessUnit:
                // isSelectAddress opens the address screen for selection; its result comes back
                // through onActivityResult under code 11011.
                Intent intent = new Intent(this, AddressQueryActivity.class);
                intent.putExtra("isSelectAddress", true);
                startActivityForResult(intent, 11011);
                break;
            case R.id.btn_jian:
                // At 0, a minus tap does nothing.
                if (number > 0) {
                    number--;
                    numberText.setText(String.valueOf(number));
                }
                break;
            case R.id.btn_jia:
                // The count has no upper bound.
                number++;
                numberText.setText(String.valueOf(number));
                break;
            case R.id.txt_isContactPestilence:
                alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setItems(contactOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Index i sets the label and the value together: 0 shows the first option
                        // and sends 0, and 1 shows the second and sends 1.
                        contactPestilenceText.setText(contactOptions[i]);
                        isContactPestilence = i;
                    }
                });
                alertDialogBuilder.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_invite);
        // Views must be bound before loadDefaultAddress, because its success callback writes to
        // accessUnitText.
        initViews();
        loadDefaultAddress();
    }
}
