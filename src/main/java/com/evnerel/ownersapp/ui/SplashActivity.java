/*
 * Shows the splash layout for 1600 ms, then opens MainActivity when a user id is stored and
 * LoginActivity otherwise, finishing itself so back does not return here.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.UserPrefs;

public class SplashActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTranslucentStatus();
    setContentView(R.layout.acticity_splash);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        startActivity(
            new Intent(SplashActivity.this, TextUtils.isEmpty(UserPrefs.getUserString("id")) ?
                LoginActivity.class : MainActivity.class));
        finish();
      }
    }, 1600l);
  }
}
