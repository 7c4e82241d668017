/*
 * Signs the owner in with a username and password, saves the returned account through UserPrefs
 * and opens MainActivity. It also offers guest entry and opens FindPasswordActivity with type 1
 * for register or type 2 for password reset. onCreate prefills the fields from remembered
 * credentials and then from intent extras, which take priority. Until the user has accepted once,
 * it shows an agreement dialog. The remember flag and the credentials are written only after a
 * successful login.
 */
package com.evnerel.ownersapp.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;
import com.evnerel.ownersapp.widget.WebPromptDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private AppCompatCheckBox rememberCheckBox;

    /**
     * The account is saved before MainActivity starts so that screen can read it. finish removes
     * the login screen, so pressing back from the main screen does not return here.
     */
    private void onLoginSuccess(LoginData loginData) {
        UserPrefs.saveLogin(loginData);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void login() {
        // The keyboard is hidden before validation, so it also closes when an empty field stops
        // the login.
        hideKeyboard(usernameEdit);
        // Both values are trimmed, so a password of only spaces counts as empty and surrounding
        // spaces are never sent.
        final String username = usernameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            showToast(getString(R.string.username_hit));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.password_hit));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("loginName", username);
        params.put("loginPwd", password);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.login_ing));
        progressDialog.setCancelable(false);
        progressDialog.show();
        VolleyStringRequest volleyStringRequest = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_login.shtml",
                new ResultCallback<String>(this) {
                    // Only the success path is overridden. Failures are left to ResultCallback's
                    // default handling, and the dialog still closes through hideLoading.
                    @Override
                    protected void onSuccess(String url, String dataStr) {
                        super.onSuccess(url, dataStr);
                        JsonModelParser<LoginData> parser = new JsonModelParser<>(LoginData.class);
                        LoginData loginData = parser.parseDataObject(dataStr);
                        String isRemember;
                        // When the box is unchecked the flag becomes "0", but earlier saved mobile
                        // and passWord entries are not removed; onCreate ignores them because it
                        // restores only when the flag is "1".
                        if (rememberCheckBox.isChecked()) {
                            isRemember = "1";
                            UserPrefs.putUserString("mobile", username);
                            UserPrefs.putUserString("passWord", password);
                        } else {
                            isRemember = "0";
                        }
                        // The flag is written on every successful login, so the choice made at the
                        // last login decides the next prefill.
                        UserPrefs.putUserString("isRememberAccount", isRemember);
                        onLoginSuccess(loginData);
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        progressDialog.dismiss();
                    }
                });
        volleyStringRequest.withParams(params);
        sendRequest(volleyStringRequest);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            // Guest entry opens MainActivity without finishing this screen, so back returns to the
            // login screen.
            case R.id.tourist_btn:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.register_tv:
                intent = new Intent(this, FindPasswordActivity.class);
                // The type extra tells FindPasswordActivity which flow to run: 1 from the register
                // link and 2 from the forgot-password link.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.forget_password_tv:
                intent = new Intent(this, FindPasswordActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        Button loginButton = (Button) findViewById(R.id.login_btn);
        Button touristButton = (Button) findViewById(R.id.tourist_btn);
        TextView registerView = (TextView) findViewById(R.id.register_tv);
        TextView forgetPassword = (TextView) findViewById(R.id.forget_password_tv);
        rememberCheckBox = (AppCompatCheckBox) findViewById(R.id.check_box);
        loginButton.setOnClickListener(this);
        touristButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        // Only the exact value "1" restores the credentials. Any other value, including a missing
        // one, leaves the box unchecked and the fields empty.
        String isRemember = UserPrefs.getUserString("isRememberAccount");
        if (TextUtils.equals("1", isRemember)) {
            rememberCheckBox.setChecked(true);
            String mobile = UserPrefs.getUserString("mobile");
            String password = UserPrefs.getUserString("passWord");
            usernameEdit.setText(mobile);
            passwordEdit.setText(password);
        } else {
            rememberCheckBox.setChecked(false);
        }

        // Extras are applied after the remembered values, so a caller that passes only a username
        // replaces the remembered username and keeps the remembered password.
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        if (!TextUtils.isEmpty(username)) {
            usernameEdit.setText(username);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
        }

        // 尚未同意协议时弹出协议提示
        String ownerAcceptAgreement = UserPrefs.getUserString("ownerAcceptAgreement");
        // Any non-empty stored value counts as accepted. Cancelling the dialog finishes this
        // activity, so the login screen cannot be used without accepting.
        if (TextUtils.isEmpty(ownerAcceptAgreement)) {
            WebPromptDialog webPromptDialog = new WebPromptDialog(this);
            webPromptDialog.setListener(new WebPromptDialog.PromptListener() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    // 同意后请求权限
                    UserPrefs.putUserString("ownerAcceptAgreement", "1");
                    // Runtime permission checks exist only from API 23. Request code 1 is the code
                    // that onRequestPermissionsResult checks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    }
                }
            });
            webPromptDialog.show();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // An empty result array, as from an interrupted request, is treated as a denial.
                // Only the first entry is checked because one permission was requested, and a
                // denial only shows a toast; login still works.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("权限被禁止, 部分功能可能异常, 请在设置中允许后重试!");
                }
            }
        }
    }
}
