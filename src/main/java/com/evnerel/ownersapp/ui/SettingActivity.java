/*
 * Settings screen that shows the app version and routes four taps. These are: change password,
 * check for updates, an about page in a web view, and sign out. Sign out asks for confirmation
 * first, then clears the cached user and restarts at the login screen in a fresh task.
 */
package com.evnerel.ownersapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.AppInfo;
import com.evnerel.ownersapp.util.UpdateChecker;
import com.evnerel.ownersapp.util.UserPrefs;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout checkUpdateLayout;
    private TextView versionName;
    private TextView aboutUsText;
    private TextView signOutText;
    private TextView changePasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_setting);
        showToolbarTitle(getString(R.string.setting));
        initViews();
    }

    private void initViews() {
        checkUpdateLayout = (LinearLayout) findViewById(R.id.check_update_layout);
        versionName = (TextView) findViewById(R.id.version_name);
        aboutUsText = (TextView) findViewById(R.id.about_us_tv);
        signOutText = (TextView) findViewById(R.id.sign_out_tv);
        changePasswordText = (TextView) findViewById(R.id.change_password);
        // Builds text such as "V1.2 (5)" from version name 1.2 and version code 5.
        versionName.setText("V" + AppInfo.getVersionName(this) + " (" + AppInfo.getVersionCode(this) + ")");
        checkUpdateLayout.setOnClickListener(this);
        aboutUsText.setOnClickListener(this);
        signOutText.setOnClickListener(this);
        changePasswordText.setOnClickListener(this);
    }

    private void showSignOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose one of
        // the two buttons.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.sign_out_tip));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserPrefs.clearUserCache();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                // Clearing the task keeps back navigation from reaching any screen of the
                // signed-out session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        // A null listener means cancel only dismisses the dialog and leaves the user signed in.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password: {
                Intent changePasswordIntent = new Intent(this, ChangePasswordActivity.class);
                startActivity(changePasswordIntent);
                break;
            }
            case R.id.check_update_layout: {
                // A new checker is made on every tap, so each tap starts its own update check.
                UpdateChecker checker = new UpdateChecker(this, true);
                checker.checkUpdate();
                break;
            }
            case R.id.about_us_tv: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.about_us));
                intent.putExtra("url", "http://203.0.113.10:1195/kycus-service/about_us_chs.html");
                startActivity(intent);
                break;
            }
            case R.id.sign_out_tv: {
                showSignOutDialog();
                break;
            }
        }
    }
}
