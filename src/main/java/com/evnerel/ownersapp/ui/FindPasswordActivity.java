/*
 * Verifies a phone number by SMS code before moving on to either password reset or registration,
 * chosen by the type extra. requestCode asks the server to send a code and, in its hideLoading,
 * starts a 60-second countdown that disables the send button. verifyCode will not run until a code
 * request has succeeded; it then checks the code with the server and opens the next screen.
 * codeType is read once in initViews, sent with the code request and used for routing after
 * verification.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 2 routes to password reset and 1 to registration. Any other value finishes the activity in
	 * initViews.
	 */
	private int codeType;
	private Button nextButton;
	private Button sendCodeButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private CountDownTimer countDownTimer;
	/**
	 * Set to true only in requestCode's success callback and never reset. One successful request
	 * therefore allows any number of verification attempts.
	 */
	private boolean codeSent = false;
	private String code = "";

	/**
	 * Runs its checks in order: phone empty, phone format, code requested, code entered. It shows
	 * a toast for the first one that fails and stops there.
	 */
	private void verifyCode() {
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return;
		} else if (!CommonUtil.isValidPhone(phone)) {
			showToast("请输入有效的手机号");
			return;
		}
		if (!codeSent) {
			showToast("请获取手机验证码后重试");
			return;
		}
		code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		params.put("identifyingCode", code);
		showProgress("正在处理, 请稍后...");
		VolleyStringRequest request = new VolleyStringRequest(
				FindPasswordActivity.this, true,
				"http://203.0.113.10:1195/kycus-service/content/interface_identifying_code_check.shtml",
				new ResultCallback<String>(this) {

					@Override
                    public void hideLoading() {
                        super.hideLoading();
                        dismissProgress();
                    }

                    @Override
					protected void onSuccess(String url, String result) {
						super.onSuccess(url, result);
						// Passes the verified phone on so the next screen does not ask for it
						// again. If codeType is neither 1 nor 2, nothing opens.
						if (codeType == 2) {
							Intent intent = new Intent(
									FindPasswordActivity.this,
									SetPasswordActivity.class);
							intent.putExtra("mobile", phone);
							startActivity(intent);
						} else if (codeType == 1) {
							Intent intent = new Intent(
									FindPasswordActivity.this,
									NewRegisterActivity.class);
							intent.putExtra("mobile", phone);
							startActivity(intent);
						}
					}

				});
		request.withParams(params);
		sendRequest(request);
	}

	private void requestCode() {
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return;
		} else if (!CommonUtil.isValidPhone(phone)) {
			showToast("请输入有效的手机号");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		params.put("type", codeType);
		showProgress("正在获取验证码...");
		VolleyStringRequest request = new VolleyStringRequest(
				FindPasswordActivity.this, true,
				"http://203.0.113.10:1195/kycus-service/content/interface_identifying_code_get.shtml",
				new ResultCallback<String>(this) {

					@Override
					public void hideLoading() {
						super.hideLoading();
                        dismissProgress();
                        // The countdown starts here in hideLoading, next to dismissing the
                        // progress, not in onSuccess.
                        startCountdown();
					}

					@Override
					protected void onSuccess(String url, String result) {
						super.onSuccess(url, result);
                        codeSent = true;
                        showToast("获取验证码成功!");
                        codeEdit.requestFocus();
					}

				});
		request.withParams(params);
		sendRequest(request);
	}

	private void initViews() {
		codeType = getIntent().getIntExtra("type", 0);
		if (codeType == 2) {
			showToolbarTitle("找回密码");
		} else if (codeType == 1) {
			showToolbarTitle("注册");
		} else {
			// finish() does not return early, so the view setup below still runs before the
			// activity closes.
			finish();
		}
		nextButton = (Button) findViewById(R.id.btn_next);
		sendCodeButton = (Button) findViewById(R.id.btn_code);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		codeEdit = (EditText) findViewById(R.id.code_edit);
		nextButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

    private void startCountdown() {
        // The null check stops a second request from starting another timer while one is running.
        // onFinish clears the field so that a later request can start a new one.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Skips button updates once the activity is closing.
                    if (isFinishing()) {
                        return;
                    }
                    // Integer division truncates, so 59,500 ms remaining shows 59.
                    int sec = (int) (millisUntilFinished / 1000);
                    if (sendCodeButton != null) {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setText(sec + "秒后重试");
                    }
                }

                @Override
                public void onFinish() {
                    countDownTimer = null;
                    if (sendCodeButton != null) {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("获取验证码");
                    }
                }
            }.start();
        }
    }

    /**
     * Called from onDestroy so the timer stops ticking after the activity is gone.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			requestCode();
			break;
		case R.id.btn_next:
			verifyCode();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initViews();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountdown();
    }
}
