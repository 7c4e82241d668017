/*
 * Lets a user choose a new password for the mobile number passed in as an extra. On the finish
 * button, both inputs are checked, a progress dialog is shown and the password is posted with the
 * number. On success the cached user is cleared and the login screen replaces the whole task,
 * pre-filled with the number and the new password.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the "mobile" extra; it is sent with the new password and later passed to the
     * login screen as "username".
     */
    private String mobile;
    private Button finishButton;
    private EditText passwordEdit;
    private EditText password2Edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        initViews();
    }

    private void initViews() {
        showToolbarTitle("设置密码");
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        // An empty or missing number closes the screen, since there would be no account to set a
        // password for.
        if (TextUtils.isEmpty(mobile)) {
            finish();
        }
        finishButton = (Button) findViewById(R.id.btn_finish);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        password2Edit = (EditText) findViewById(R.id.password2_edit);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish: {
                submitPassword();
                break;
            }
        }
    }

    private void submitPassword() {
        // Input is trimmed before checking, so a value of only spaces counts as empty.
        final String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        String password2 = password2Edit.getText().toString().trim();
        if (TextUtils.isEmpty(password2)) {
            showToast("请再次输入密码");
            return;
        }
        // Compared after trimming, so entries differing only in leading or trailing spaces are
        // treated as the same.
        if(!password.equals(password2)){
            showToast("密码不一致");
            return;
        }
        showProgress("正在设置密码...");
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("newPwd", password);
        params.put("mobile", mobile);
        VolleyStringRequest request = new VolleyStringRequest(this, true, "http://203.0.113.10:1195/kycus-service/content/interface_owner_passward.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                // Closes the progress dialog opened before the request was sent. It is paired with
                // showProgress through the callback's hideLoading.
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String r) {
                super.onSuccess(url, r);
                // password is final so this anonymous callback can capture it and hand it on to
                // the login screen.
                onPasswordSet(password);
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    private void onPasswordSet(String password) {
        showToast("设置成功");
        UserPrefs.clearUserCache();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so back
        // from the login screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("username", mobile);
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }
}
