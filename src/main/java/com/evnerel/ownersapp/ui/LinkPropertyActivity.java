/*
 * Loads the property project for the user's stored projectId and shows its name, area and phone
 * number, then offers to dial or text that number. onCreate binds the views, reads projectId from
 * UserPrefs and calls loadProject. loadProject sends a request behind a non-cancelable progress
 * dialog, and its callback fills the views and stores the first parsed project in the project
 * field. Both contact actions check that field, so they answer with a toast until a project with a
 * non-empty phone number has loaded.
 */
package com.evnerel.ownersapp.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.ProjectEntity;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系物业
 */

public class LinkPropertyActivity extends BaseActivity implements View.OnClickListener {

    private TextView projectNameView;
    private TextView projectAreaView;
    private TextView telephoneView;
    private TextView sendMessageView;
    private LinearLayout callButton;

    private String projectId;
    /**
     * Set only by a successful load. It is null before the response arrives and stays null when
     * the load fails or returns no project.
     */
    private ProjectEntity project;

    private void loadProject() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        // The dialog cannot be cancelled, so the screen is blocked until the callback dismisses
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        VolleyStringRequest volleyStringRequest = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_project.shtml",
                new ResultCallback<String>(this) {
                    // The dialog is dismissed both here and in onFailure, so it closes on either
                    // path; dismissing a dialog that is already closed has no effect.
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onFailure(String content, String code) {
                        super.onFailure(content, code);
                        progressDialog.dismiss();
                        // On failure the area line shows the failure content and the name and
                        // phone get placeholders; the project field keeps its previous value.
                        projectAreaView.setText(content);
                        projectNameView.setText("-");
                        telephoneView.setText("未获取到号码");
                    }

                    @Override
                    protected void onSuccess(String url, String dataStr) {
                        super.onSuccess(url, dataStr);
                        JsonModelParser<ProjectEntity> parser = new JsonModelParser<>(ProjectEntity.class);
                        // Reads the array under the "data" key. Only the first element is used and
                        // any further projects are ignored.
                        List<ProjectEntity> projects = parser.parseArrayByKey(dataStr, "data");
                        // An empty list (no project for this id) is shown as a failure.
                        if (projects.isEmpty()) {
                            // Passes an empty content and the raw response as the code, so the
                            // area line ends up blank while the name shows "-".
                            onFailure("", dataStr);
                            return;
                        }
                        project = projects.get(0);
                        projectNameView.setText(project.getProjectName());
                        // The project_address resource is a format string that receives the area
                        // value.
                        projectAreaView.setText(String.format(getString(R.string.project_address),
                                project.getArea()));
                        telephoneView.setText(project.getTelephone());
                    }
                });
        volleyStringRequest.withParams(params);
        sendRequest(volleyStringRequest);
    }

    /**
     * Asks for confirmation first. ACTION_DIAL then opens the dialer with the number filled in and
     * does not place the call itself.
     */
    private void callPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage("是否要拨打电话: " + phone);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // This guard runs before the switch, so neither the SMS intent nor the call dialog is ever
        // built with a missing number.
        if (project == null || TextUtils.isEmpty(project.getTelephone())) {
            showToast("暂无物业管家联系电话, 请稍后重试!");
            return;
        }
        switch (v.getId()) {
            case R.id.send_message:
                // 发短信
                Uri uri = Uri.parse("smsto:" + project.getTelephone());
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                // An empty sms_body opens the message composer with no prefilled text.
                sendIntent.putExtra("sms_body", "");
                startActivity(sendIntent);
                break;
            case R.id.telephone_1:
                // Without CALL_PHONE the permission is requested with code 1 and no dialog
                // appears. Nothing in this class resumes the call after the grant, so the user has
                // to tap again.
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    callPhone(project.getTelephone());
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }


                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_property);
        initToolbar(getString(R.string.link_property), true);
        projectNameView = (TextView) findViewById(R.id.project_name);
        projectAreaView = (TextView) findViewById(R.id.project_area);
        telephoneView = (TextView) findViewById(R.id.telephone);
        callButton = (LinearLayout) findViewById(R.id.telephone_1);
        sendMessageView = (TextView) findViewById(R.id.send_message);
        callButton.setOnClickListener(this);
        sendMessageView.setOnClickListener(this);
        // projectId must be read before loadProject, because the request parameters are built from
        // it.
        projectId = UserPrefs.getUserString("projectId");
        loadProject();
    }
}
