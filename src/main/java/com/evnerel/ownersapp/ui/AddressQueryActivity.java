/*
 * Lists the owner's saved addresses and handles the adapter's callbacks for select, set-default,
 * delete and edit. The list is a single ArrayList shared with AddressAdapter, so every change
 * edits it in place and then calls notifyDataSetChanged. When opened with "isSelectAddress",
 * tapping a row returns that address with RESULT_OK; otherwise taps do nothing. Add and edit both
 * open AddAddressActivity with request code 10101, and a returned "isChange" reloads the whole
 * list from the server. Deleting the default address makes the first remaining address the default
 * through a second request.
 */
package com.evnerel.ownersapp.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.ui.adapter.AddressAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressQueryActivity extends BaseActivity implements AddressAdapter.AddressClickListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private Button addButton;

    /**
     * The adapter holds this same instance, so loads use clear and addAll instead of assigning a
     * new list.
     */
    private List<AddressQueryData> addresses = new ArrayList<>();
    private AddressAdapter adapter;
    private boolean isSelectMode;//是否为选择模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_query);
        initToolbar(getString(R.string.address_management), true);

        isSelectMode = getIntent().getBooleanExtra("isSelectAddress", false);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        addButton = (Button) findViewById(R.id.add_address);

        addButton.setOnClickListener(this);

        adapter = new AddressAdapter(addresses);
        adapter.setOnAddressClickListener(this);
        recyclerView.setAdapter(adapter);

        // The list loads once here, and again whenever the edit screen reports a change.
        loadAddresses();
    }

    private void loadAddresses() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_address_query.shtml", new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);
                JsonModelParser<AddressQueryData> parser = new JsonModelParser<>(AddressQueryData.class);
                // The list is cleared only on success, so a failed reload keeps the rows already
                // shown.
                addresses.clear();
                addresses.addAll(parser.parseArrayByKey(json, "data"));
                adapter.notifyDataSetChanged();
            }
        });

        request.withParams(null);
        sendRequest(request);
    }

    @Override
    public void onSelect(int position) {
        //判断是否为选择模式，若为选择模式则返回选择
        if (isSelectMode) {
            Intent intent = new Intent();
            // The address travels as a Serializable extra under "addressData".
            intent.putExtra("addressData", addresses.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Unlike load and delete, this shows no progress dialog, and its hideLoading override only
     * calls super.
     */
    @Override
    public void onSetDefault(final int position) {
        //向服务器提交请求

        //发送请求
        Map<String, Object> params = new HashMap<>();
        params.put("id", addresses.get(position).getId());

        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_address_default.shtml", new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);
                // Local flags change only after the server accepts. Exactly one entry ends with
                // isDefault 1, and that entry is also saved to UserPrefs.
                for (int i = 0; i < addresses.size(); i++) {
                    if (i == position) {
                        UserPrefs.saveAddress(addresses.get(position));
                        addresses.get(i).setIsDefault(1);
                    } else {
                        addresses.get(i).setIsDefault(0);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });

        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onDelete(final int position) {
        //弹出对话框确认删除

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.is_delete_address));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //发送网络请求
                deleteAddress(position);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    private void deleteAddress(final int position) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.deleting));
        progressDialog.show();

        //准备发送网络请求
        final boolean wasDefault = (addresses.get(position).getIsDefault() == 1);
        Map<String, Object> params = new HashMap<>();
        params.put("id", addresses.get(position).getId());

        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_address_remove.shtml", new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);
                // The row is removed locally by index after the server confirms; the list is not
                // reloaded from the server.
                addresses.remove(position);
                adapter.notifyDataSetChanged();

                //判断是否原来地址是默认
                if (wasDefault && addresses.size() > 0) {
                    onSetDefault(0);
                }
            }
        });

        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onEdit(int position) {
        //跳转到地址添加界面
        Intent intent = new Intent(AddressQueryActivity.this, AddAddressActivity.class);
        intent.putExtra("isUpdate", true);
        intent.putExtra("addressData", addresses.get(position));

        // onActivityResult acts on request code 10101 and the "isChange" extra; it never checks
        // resultCode.
        startActivityForResult(intent, 10101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the edit screen without a result gives null data, so nothing reloads.
        if (data == null)
            return;

        switch (requestCode) {
            case 10101: {
                // The list reloads only when the edit screen reports a successful save.
                boolean isChange = data.getBooleanExtra("isChange", false);
                if (isChange) {
                    loadAddresses();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address:
                //进入填写地址页面
                Intent intent = new Intent(AddressQueryActivity.this, AddAddressActivity.class);
                // Uses the same request code as edit, so a newly added address also goes through
                // the reload path.
                startActivityForResult(intent, 10101);
                break;
        }
    }
}
