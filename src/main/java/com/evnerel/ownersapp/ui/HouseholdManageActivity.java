/*
 * Manages the residents attached to one owner project, whose id arrives as the "ownerProId" extra.
 * On start it loads the resident list from the server into HouseholdAdapter. The form lets the
 * user pick a resident type, enter a name and phone number, and add a resident. The adapter's
 * delete callback asks for confirmation before removing a resident. Both add and delete reload the
 * whole list from the server on success rather than editing it locally, and personType carries the
 * chosen type code from the type dialog to the add request.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.util.DensityUtil;

import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.HouseholdBean;
import com.evnerel.ownersapp.ui.adapter.HouseholdAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 住客管理
 */
public class HouseholdManageActivity extends BaseActivity implements View.OnClickListener, HouseholdAdapter.HouseholdDeleteListener {

    /**
     * 参数
     */
    private String ownerProjectId = "";

    /**
     * 列表
     */
    private RecyclerView recyclerView;

    /**
     * 数据
     */
    private String[] personTypeNames = new String[]{"租户", "家属"};
    /**
     * -1 means no type has been chosen. The dialog sets 1 or 2, and a successful add resets it to
     * -1.
     */
    private int personType = -1;
    /**
     * Mirrors what the adapter shows; loadHouseholds replaces its contents on every successful
     * load.
     */
    private List<HouseholdBean> householdList = new ArrayList<>();

    /**
     * 视图
     */
    private HouseholdAdapter householdAdapter;
    private TextView typeText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_household_manage);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        showToolbarTitle("住客管理");

        typeText = findViewById(R.id.txt_type);
        nameEdit = findViewById(R.id.edit_name);
        phoneEdit = findViewById(R.id.edit_phone);
        okButton = findViewById(R.id.btn_ok);

        typeText.setOnClickListener(this);
        okButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        householdAdapter = new HouseholdAdapter(this);
        householdAdapter.setDeleteListener(this);

        // A 0.5dp divider in the line color separates the rows.
        DividerDecoration divider = new DividerDecoration(getResources().getColor(R.color.line_color),
                DensityUtil.dp2px(this, 0.5f));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(householdAdapter);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing, which replaces the empty default.
        // That null is then sent as ownerProId in every request.
        ownerProjectId = intent.getStringExtra("ownerProId");

        // Runs after the adapter is attached, so the first response fills a list that is already
        // set up.
        loadHouseholds();
    }

    /**
     * 显示住客类型选择对话框
     */
    private void showPersonTypeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("请选择住客类型");
        dialogBuilder.setItems(personTypeNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is the list index plus one: "租户" at index 0 gives 1 and "家属" at index 1
                // gives 2. The label and the code are always set together.
                typeText.setText(personTypeNames[which]);
                personType = which + 1;
            }
        });
        dialogBuilder.show();
    }

    /**
     * 加载住客列表
     */
    private void loadHouseholds() {
        Map<String, Object> params = new HashMap<>();
        params.put("ownerProId", ownerProjectId);
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_owner_list.shtml", new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                // Parses the array under the "data" key into HouseholdBean objects. Both the list
                // and the adapter are cleared before adding, so repeated loads don't duplicate
                // rows.
                JsonModelParser<HouseholdBean> parser = new JsonModelParser<>(HouseholdBean.class);
                householdList.clear();
                householdList.addAll(parser.parseArrayByKey(result, "data"));
                householdAdapter.clear();
                householdAdapter.addAll(householdList);
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * 添加住客
     */
    private void addHousehold() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String type = typeText.getText().toString().trim();
        // The type is checked through its label text. That label is only filled together with
        // personType, so a non-empty label means the code is 1 or 2.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(type)) {
            showToast("您填写的内容不完整~");
            return;
        }
        // Validation happens before showProgress, so rejected input never opens the progress
        // dialog.
        if (!CommonUtil.isValidPhone(phone)) {
            showToast("请输入有效的手机号");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("personName", name);
        params.put("personType", personType);
        params.put("ownerProId", ownerProjectId);
        Log.i("JsonPostRequest", "mobile = " + phone);
        Log.i("JsonPostRequest", "personType = " + personType);
        Log.i("JsonPostRequest", "personName = " + name);
        Log.i("JsonPostRequest", "ownerProId = " + ownerProjectId);
        showProgress("正在添加, 请稍后...");
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_add_owner.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                showToast("添加成功~");
                // After success the form and personType are reset, so a second tap on the button
                // fails the completeness check instead of adding the same resident again.
                nameEdit.setText("");
                phoneEdit.setText("");
                typeText.setText("");
                personType = -1;
                // Reloads so that the list shows the server's current state, including the new
                // resident.
                loadHouseholds();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    /**
     * 删除住客
     */
    private void deleteHousehold(String householdId) {
        Map<String, Object> params = new HashMap<>();
        // The server identifies the resident by personId together with the owner project id.
        params.put("personId", householdId);
        params.put("ownerProId", ownerProjectId);
        Log.i("JsonPostRequest", "personId = " + householdId);
        showProgress("正在删除, 请稍后...");
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_del_owner.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                showToast("删除成功~");
                loadHouseholds();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    public void onDelete(final HouseholdBean data) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The confirmation cannot be dismissed by tapping outside. Only the sure button deletes,
        // using the id of the row whose delete was pressed.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage("确定要删除该住客吗?");
        dialogBuilder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteHousehold(data.getId());
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
        dialogBuilder.show();
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the add button and the type label, telling them apart by view
        // id.
        switch (v.getId()) {
            case R.id.btn_ok:
                addHousehold();
                break;
            case R.id.txt_type:
                showPersonTypeDialog();
                break;
            default:
                break;
        }
    }

}
