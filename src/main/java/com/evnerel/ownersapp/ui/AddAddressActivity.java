/*
 * Form screen that creates a contact address or edits an existing one. On creation it reads the
 * "isUpdate" flag and an optional AddressQueryData, prefills the fields in edit mode, and fetches
 * a province list in which each entry carries its own cities. Picking a region uses two chained
 * dialogs: choosing a province builds the city names and opens the city dialog, which sets
 * selectedCity. Saving checks the four inputs and posts to the create or the update endpoint
 * depending on the mode. After a successful save, confirming the dialog returns result 10101 with
 * "isChange" so the caller can reload.
 */
package com.evnerel.ownersapp.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.data.CityData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText mobileEdit;
    private LinearLayout selectAddrLayout;
    private TextView addressTv;
    private EditText addressDetailEdit;
    private Button saveButton;

    /**
     * Parallel to provinces by index: provinceNames[i] is the name of provinces.get(i), which lets
     * the picker map a clicked row back to its city list.
     */
    private String[] provinceNames;
    /**
     * Rebuilt each time a province is picked, and null until then.
     */
    private String[] cityNames;
    private List<CityData> provinces = new ArrayList<>();
    private boolean updateMode;
    /**
     * Read only in edit mode, where it supplies the prefilled values and the id sent with the
     * update.
     */
    private AddressQueryData addressData;//修改地址时获取到的地址数据

    /**
     * These hold plain names, not ids, and they are what gets posted as province and city.
     */
    private String selectedProvince;//被选中的省
    private String selectedCity;//被选中的城市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        // Both extras are optional; without them the screen runs in create mode.
        updateMode = getIntent().getBooleanExtra("isUpdate", false);
        addressData = (AddressQueryData) getIntent().getSerializableExtra("addressData");

        // The same "add" title is shown in both modes.
        showToolbarTitle(getString(R.string.add_new_address));
        initViews();
        // Provinces load asynchronously; until the response arrives provinceNames is null and the
        // region picker does nothing.
        loadProvinces();
    }

    private void loadProvinces() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_province_query.shtml", new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);

                JsonModelParser<CityData> parser = new JsonModelParser<>(CityData.class);
                // Appends rather than replaces; this runs once per activity, from onCreate.
                provinces.addAll(parser.parseArrayByKey(json, "data"));

                // The names are built right after parsing so both arrays line up by index.
                provinceNames = new String[provinces.size()];
                for (int i = 0; i < provinces.size(); i++) {
                    provinceNames[i] = provinces.get(i).getCityName();
                }
            }
        });

        request.withParams(null);
        sendRequest(request);
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.name_edit);
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);//电话号码
        selectAddrLayout = (LinearLayout) findViewById(R.id.select_addr);//选择省市
        addressTv = (TextView) findViewById(R.id.address_tv);//显示省市的文本控件
        addressDetailEdit = (EditText) findViewById(R.id.address_detail_edit);//输入框：详细地址
        saveButton = (Button) findViewById(R.id.save_address);

        selectAddrLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // In edit mode the selections start from the stored address, so saving without opening the
        // pickers keeps the old province and city.
        if (updateMode && addressData != null) {
            nameEdit.setText(addressData.getRelationName());
            mobileEdit.setText(addressData.getRelationPhone());
            selectedProvince = addressData.getProvince();
            selectedCity = addressData.getCity();
            addressTv.setText(selectedProvince + "  " + selectedCity);
            addressDetailEdit.setText(addressData.getDetailAddr());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_addr:
                showProvincePicker();
                break;
            case R.id.save_address:
                saveAddress();
                break;
        }
    }

    private void showProvincePicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so once the dialog opens the user must pick a province, which then leads
        // into the city dialog.
        builder.setCancelable(false);
        builder.setItems(provinceNames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the province is shown at first, and selectedCity keeps its earlier value
                // until a city is picked.
                addressTv.setText(provinceNames[which]);

                // Cities come embedded in the chosen province entry, so no second request is
                // needed.
                final List<CityData> cities = provinces.get(which).getCityEntityList();
                cityNames = new String[cities.size()];
                selectedProvince = provinceNames[which];

                for (int i = 0; i < cities.size(); i++) {
                    cityNames[i] = cities.get(i).getCityName();
                }

                showCityPicker();
            }
        });

        // If the province request has not succeeded yet or returned nothing, a tap builds the
        // dialog but never shows it.
        if (provinceNames != null && provinceNames.length > 0) {
            builder.show();
        }
    }

    private void showCityPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setItems(cityNames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedCity = cityNames[which];
                addressTv.setText(selectedProvince + "  " + selectedCity);
            }
        });

        // A province with no cities opens no dialog; selectedCity keeps its old value, or stays
        // null in create mode, which then blocks the save.
        if (cityNames.length > 0)
            builder.show();
    }

    private void saveAddress() {

        String relationName = nameEdit.getText().toString().trim();
        String phone = mobileEdit.getText().toString().trim();
        String addrDetail = addressDetailEdit.getText().toString().trim();

        // Values are trimmed, so whitespace-only input counts as empty; the checks run in form
        // order and stop at the first empty field with that field's hint toast.
        if (TextUtils.isEmpty(relationName)) {
            showToast(getString(R.string.consignee_hint));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.contact_number_hint));
            return;
        }

        // Catches create mode with no region chosen.
        if (TextUtils.isEmpty(selectedProvince) || TextUtils.isEmpty(selectedCity)) {
            showToast(getString(R.string.area_hint));
            return;
        }

        if (TextUtils.isEmpty(addrDetail)) {
            showToast(getString(R.string.detail_address_hint));
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.saving_address));
        progressDialog.show();

        //准备网络请求
        Map<String, Object> params = new HashMap<>();
        params.put("relationName", relationName);
        params.put("relationPhone", phone);
        params.put("province", selectedProvince);
        params.put("city", selectedCity);
        params.put("detailAddr", addrDetail);

        String url = "http://203.0.113.10:1195/kycus-service/content/interface_address.shtml";
        // Edit mode switches the endpoint and adds the address id, so addressData must be non-null
        // here.
        if (updateMode) {
            params.put("id", addressData.getId());
            url = "http://203.0.113.10:1195/kycus-service/content/interface_address_update.shtml";
        }

        VolleyStringRequest request = new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);
                // The result is sent back only after the user confirms this dialog, not at the
                // moment the request succeeds.
                showSaveSuccessDialog();
            }
        });

        request.withParams(params);
        sendRequest(request);
    }

    private void showSaveSuccessDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.address_save_success));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("isChange", true);
                // 10101 is also the request code the list screen uses; that screen matches the
                // request code and reads "isChange".
                AddAddressActivity.this.setResult(10101, intent);
                AddAddressActivity.this.finish();
            }
        });
        builder.show();
    }
}
