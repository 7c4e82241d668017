/*
 * Collects a new owner's registration details, checks them and posts them to the registration
 * service. It posts a plain form request, or a multipart upload through UploadTask when an avatar
 * has been cropped. The mobile number arrives as an intent extra, while sex and birthday are held
 * in fields set by dialogs, and avatarFile is set only after a crop result returns. Both submit
 * paths end in handleRegisterResponse, which reads the returned mobile and password. It then shows
 * a dialog that clears cached user data and restarts the task at LoginActivity with those
 * credentials.
 */
package com.evnerel.ownersapp.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.FilePathUtil;
import com.evnerel.ownersapp.util.ImagePicker;
import com.evnerel.ownersapp.util.UploadTask;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewRegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarImage;
    private EditText nicknameEdit;
    private EditText nameEdit;
    private EditText codeEdit;
    private TextView sexText;
    private TextView birthdayText;
    private Button okButton;

    private String[] sexOptions;
    /**
     * Zero means no option has been picked; the sex dialog stores the picked index plus one, so
     * the first option is sent as 1 and the second as 2.
     */
    private int sex = 0;
    /**
     * Stays null until the date dialog's positive button is pressed, and is put into the request
     * params as null in that case.
     */
    private String birthday;

    private ImagePicker avatarHelper;
    /**
     * Set only in onActivityResult after a crop returns a bitmap; whether it is null decides which
     * of the two submit paths submitRegister takes.
     */
    private File avatarFile;
    private DatePickerDialog datePickerDialog;

    private String mobile;
    private String idCard;

    /**
     * The dialog is built once, starting at today, with no date-set listener; the chosen date is
     * read back from its DatePicker inside the positive-button handler instead. Being
     * non-cancelable, it closes only through its two buttons.
     */
    private void initDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(this, null, year, month, day);
        datePickerDialog.setCancelable(false);

        DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int y = datePicker.getYear();
                // DatePicker months are zero-based, so one is added and single-digit months get a
                // leading zero, e.g. index 2 becomes 3 and is written "03"; the day is appended as
                // the picker returns it.
                int m = datePicker.getMonth() + 1;
                int d = datePicker.getDayOfMonth();
                birthday = y + "-" + (m < 10 ? ("0" + m) : m) + "-" + d;
                birthdayText.setText(birthday);
            }
        };
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.sure), btnListener);
        // The negative button only dismisses, leaving both birthday and its label as they were.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    private void initViews() {
        showToolbarTitle("注册");

        // The mobile number must be passed in by the previous screen; without it the activity is
        // finished.
        mobile = getIntent().getStringExtra("mobile");
        if (TextUtils.isEmpty(mobile)) {
            finish();
        }

        sexOptions = getResources().getStringArray(R.array.sex_type);

        avatarImage = (ImageView) findViewById(R.id.user_avatar);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        sexText = (TextView) findViewById(R.id.sex_txt);
        birthdayText = (TextView) findViewById(R.id.birthday_txt);
        okButton = (Button) findViewById(R.id.btn_ok);

        avatarImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
        sexText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher() {
            String tempStr;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whenever the text differs from CommonUtil.keepChineseOnly's result, the field is
                // replaced with that result and the cursor moved to the end. The setText call
                // fires this watcher again, but the text then equals its filtered value, so the
                // replacement doesn't repeat.
                String str = nameEdit.getText().toString();
                tempStr = CommonUtil.keepChineseOnly(str);
                if (!str.equals(tempStr)) {
                    nameEdit.setText(tempStr);
                    nameEdit.setSelection(tempStr.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Reuses the picker inherited from BaseActivity; onClick opens it and onActivityResult
        // feeds its capture, pick and crop steps through this same reference.
        avatarHelper = permissionHelper;
        avatarHelper.setUseImageSelector(true);

        initDatePicker();
    }

    /**
     * Checks run in order and stop at the first failure with a toast: user name, then real name,
     * then ID card; the ID card check doesn't move focus.
     */
    private void submitRegister() {
        String loginName = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            showToast("请输入用户名");
            nicknameEdit.requestFocus();
            return;
        }
        String ownerName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(ownerName)) {
            showToast("请输入真实姓名");
            nameEdit.requestFocus();
            return;
        }
        // The ID card is optional; when entered, only its length is checked, which must be 15 or
        // 18 characters.
        idCard = codeEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(idCard)) {
            if (idCard.length() != 15 && idCard.length() != 18) {
                showToast("请输入有效的身份证号");
                return;
            }
        }

        // Both submit paths send these same fields; idCard may be an empty string and birthday may
        // be null.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("loginName", loginName);
        params.put("ownerName", ownerName);
        params.put("sex", sex);
        params.put("idCard", idCard);
        params.put("birthday", birthday);

        Log.i("JsonPostRequest", "mobile = " + mobile);
        Log.i("JsonPostRequest", "loginName = " + loginName);
        Log.i("JsonPostRequest", "ownerName = " + ownerName);
        Log.i("JsonPostRequest", "sex = " + sex);
        Log.i("JsonPostRequest", "idCard = " + idCard);
        Log.i("JsonPostRequest", "birthday = " + birthday);

        showProgress("注册中, 请稍后...");

        // With an avatar the file also goes into params and the request is sent through
        // registerWithAvatar; without one a string request posts only the form fields.
        if (avatarFile != null) {
            params.put("imgFile", avatarFile);
            Log.i("JsonPostRequest", "imgFile = " + avatarFile.getPath());
            registerWithAvatar(params, avatarFile.getPath());
        } else {
            String url = "http://203.0.113.10:1195/kycus-service/content/interface_mobile_register.shtml";
            VolleyStringRequest request = new VolleyStringRequest(this, true, url, new ResultCallback<String>(this) {

                @Override
                protected void onSuccess(String url, String result) {
                    super.onSuccess(url, result);
                    handleRegisterResponse(result);
                }

                // The progress shown above is closed here, when the request's loading state ends.
                @Override
                public void hideLoading() {
                    super.hideLoading();
                    dismissProgress();
                }
            });

            request.withParams(params);
            sendRequest(request);
        }
    }

    private void registerWithAvatar(Map<String, Object> params, String imgFile) {
        String url = "http://203.0.113.10:1195/kycus-service/content/interface_mobile_register.shtml";

        // UploadTask takes a list of file paths, so the single avatar path is wrapped in one.
        List<String> files = new ArrayList<String>();
        files.add(imgFile);

        UploadTask task = new UploadTask(this);
        dismissProgress(); // UploadTask 显示自己的进度框, 失败时不回调
        task.execute(url, files, params);
        // Only the success callback is supplied; its result goes to the same handler the plain
        // request uses.
        task.setCallback(new UploadTask.UploadCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgress();

                handleRegisterResponse(result);
            }
        });
    }

    /**
     * Expects a JSON object whose "data" object holds "mobile" and "loginPwd"; these become the
     * user name and password handed to the success dialog.
     */
    private void handleRegisterResponse(String result) {
        String phone = "";
        String pwd = "";

        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.getJSONObject("data");
            phone = data.getString("mobile");
            pwd = data.getString("loginPwd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showRegisterSuccess(phone, pwd);
    }

    /**
     * Not cancelable, so the user must press the button. Pressing it clears cached user data, then
     * starts LoginActivity as a new cleared task with the credentials in the "username" and
     * "password" extras, and finishes this screen.
     */
    private void showRegisterSuccess(final String username, final String password) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Welcome, 注册成功!\n您的初始密码为：" + password);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserPrefs.clearUserCache();
                Intent intent = new Intent(NewRegisterActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("username" ,username);
                intent.putExtra("password", password);
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Each branch feeds the next step: 10010 crops avatarHelper.captureFile, 10020
            // resolves the returned content URI to a file path and crops that, and 10030 takes the
            // crop's "data" bitmap.
            case 10010:
                avatarHelper.cropImage(avatarHelper.captureFile);
                break;
            case 10020:
                String path = FilePathUtil.getPath(this, data.getData());
                avatarHelper.cropImage(new File(path));
                break;
            case 10030:
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    avatarImage.setImageBitmap(bitmap);
                    // The name comes from the current time in milliseconds, so each crop is saved
                    // under a new file name.
                    avatarFile = avatarHelper.saveAvatar(bitmap, System.currentTimeMillis() + ".jpg");
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_avatar:
                avatarHelper.showPickerDialog();
                break;
            case R.id.birthday_txt:
                datePickerDialog.show();
                break;
            case R.id.sex_txt:
                // A new list dialog of sexOptions is built on every tap; choosing an item both
                // stores the code and shows the label.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sex = which + 1;
                        sexText.setText(sexOptions[which]);
                    }
                };
                builder.setItems(sexOptions, listener);
                builder.show();
                break;
            case R.id.btn_ok:
                submitRegister();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_new_register);

        initViews();
    }
}
