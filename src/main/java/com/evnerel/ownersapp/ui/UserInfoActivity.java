/*
 * Shows the logged-in user's profile from the saved login and lets the user change nickname, sex,
 * birth date and avatar, or open the password screen. Each edit writes into loginData, and
 * updateUserInfo then posts name, sex, birth date and id. On success the response replaces
 * loginData, refreshes the views and is saved through UserPrefs. Avatar changes pass through
 * imagePicker and onActivityResult: the chosen or captured file is cropped, and the cropped bitmap
 * is saved and uploaded by uploadAvatar. sexTypes must be loaded before initViews, because that
 * method indexes into it.
 */
package com.evnerel.ownersapp.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.FilePathUtil;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.ImagePicker;
import com.evnerel.ownersapp.util.UploadTask;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout    avatarLayout,
                            nicknameLayout,
                            sexLayout,
                            birthLayout;
    private ImageView       avatarIv;
    private TextView        nicknameTv,
                            sexTv,
                            birthTv,
                            phoneTv,
                            changePasswordTv;

    private LoginData       loginData;
    private ImagePicker     imagePicker;
    private DatePickerDialog birthPickerDialog;
    /**
     * Labels from R.array.sex_type; the label for a sex code is at index sex - 1.
     */
    private String[] sexTypes;
    /**
     * 1-based sex code, stored as a string in loginData; it stays 0 if the saved value cannot be
     * parsed.
     */
    private int sex;

    /**
     * 修改昵称
     */
    private void showNicknameDialog() {
        // A custom layout in a dialog that cannot be cancelled by touching outside; it opens with
        // the current name and the cursor at the end.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.edit_dialog_layout, null);
        final EditText nicknameEdit = (EditText) view.findViewById(R.id.nickname_edit);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        TextView sureBtn = (TextView) view.findViewById(R.id.sure_btn);

        nicknameEdit.setText(loginData.getLoginName());
        nicknameEdit.setSelection(loginData.getLoginName().length());
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickname = nicknameEdit.getText().toString().trim();
                // A blank name is ignored and the dialog stays open.
                if (TextUtils.isEmpty(nickname)) return;
                // The name is set before the request so that updateUserInfo sends the new value.
                loginData.setLoginName(nickname);
                dialog.dismiss();
                updateUserInfo();
            }
        });
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 初始化时间选择器
     */
    private void initBirthPicker() {
        // Parses the saved birth date as yyyy-MM-dd, or uses today if there is none. An unparsable
        // value makes parse return null and setTime throw; the catch below then leaves
        // birthPickerDialog null, so the birth row click checks for null.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            ParsePosition pos = new ParsePosition(0);

            Date oldDate = null;
            if (TextUtils.isEmpty(loginData.getBirthTime())) oldDate = new Date();
            else oldDate = formatter.parse(loginData.getBirthTime(), pos);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(oldDate);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // No date-set listener is given; the positive button below reads the picker directly.
            birthPickerDialog = new DatePickerDialog(this, null, year, month, day);
            birthPickerDialog.setCancelable(false);
            birthPickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DatePicker datePicker = birthPickerDialog.getDatePicker();
                    int newYear = datePicker.getYear();
                    // DatePicker months start at zero, so 1 is added; month and day are
                    // zero-padded, and 2 March 1990 becomes "1990-03-02".
                    int newMonth = datePicker.getMonth() + 1;
                    int newDay = datePicker.getDayOfMonth();
                    String date = newYear + "-" + (newMonth < 10 ? "0" + newMonth : newMonth) + "-" + (newDay < 10 ? "0" + newDay : newDay);
                    loginData.setBirthTime(date);
                    updateUserInfo();
                }
            });
            // The negative button does nothing beyond the dialog's own dismiss.
            birthPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        avatarLayout = (LinearLayout) findViewById(R.id.avatar_layout);
        avatarIv = (ImageView) findViewById(R.id.user_avatar);
        nicknameLayout = (LinearLayout) findViewById(R.id.nickname_layout);
        nicknameTv = (TextView) findViewById(R.id.nickname_tv);
        sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
        sexTv = (TextView) findViewById(R.id.sex_tv);
        birthLayout = (LinearLayout) findViewById(R.id.birth_layout);
        birthTv = (TextView) findViewById(R.id.birth_tv);
        phoneTv = (TextView) findViewById(R.id.phone);
        changePasswordTv = (TextView) findViewById(R.id.change_password);

        GlideImageLoader.displayAvatar(loginData.getPhotoPath(), avatarIv);
        nicknameTv.setText(loginData.getLoginName());
        birthTv.setText(loginData.getBirthTime());
        phoneTv.setText(loginData.getMobile());
        try {
            // A non-numeric or out-of-range sex value throws and is caught here, and the sex label
            // is left unset.
            sex = Integer.parseInt(loginData.getSex());
            sexTv.setText(sexTypes[sex - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        changePasswordTv.setOnClickListener(this);

        // The avatar picker reuses permissionHelper from the base activity.
        imagePicker = permissionHelper;
        imagePicker.setUseImageSelector(true);
        // Built here because it needs loginData, which onCreate loads before initViews.
        initBirthPicker();
    }

    private void updateUserInfo() {
        // A progress dialog that cannot be cancelled; the callback's hideLoading dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.submiting));
        dialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("loginName", loginData.getLoginName());
        // Sex is sent from the int field, not from loginData's string.
        params.put("sex", sex);
        params.put("birthTime", loginData.getBirthTime());
        params.put("id", loginData.getId());
        VolleyStringRequest myRequest = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_owner_update.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dialog.dismiss();
            }

            @Override
            protected void onSuccess(String requestTag, String bodyString) {
                super.onSuccess(requestTag, bodyString);
                JsonModelParser<LoginData> parser = new JsonModelParser<>(LoginData.class);
                // loginData is replaced by the server's copy, so later edits start from the
                // returned values.
                loginData = parser.parseDataObject(bodyString);
                nicknameTv.setText(loginData.getLoginName());
                try {
                    // The label comes from the local sex field, not from the response.
                    sexTv.setText(sexTypes[sex - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                birthTv.setText(loginData.getBirthTime());
                UserPrefs.saveLogin(loginData);
            }
        });
        myRequest.withParams(params);
        sendRequest(myRequest);
    }

    /**
     * Uploads one file with the user id to the same update endpoint through UploadTask. On success
     * only the photo path is copied into loginData, while the whole response is saved as the
     * login.
     */
    private void uploadAvatar(String path) {
        List<String> files = new ArrayList<>();
        files.add(path);
        Map<String, Object> params = new HashMap<>();
        params.put("id", loginData.getId());
        UploadTask task = new UploadTask(this);
        task.execute("http://203.0.113.10:1195/kycus-service/content/interface_owner_update.shtml", files, params);
        task.setCallback(new UploadTask.UploadCallback() {
            @Override
            public void onSuccess(String result) {
                JsonModelParser<LoginData> parser = new JsonModelParser<>(LoginData.class);
                LoginData data = parser.parseDataObject(result);
                GlideImageLoader.displayAvatar(data.getPhotoPath(), avatarIv);
                loginData.setPhotoPath(data.getPhotoPath());
                UserPrefs.saveLogin(data);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != RESULT_OK) return;
        File file = null;
        switch (requestCode) {
            // Request codes from the image picker: this branch crops imagePicker.captureFile, the
            // next resolves the picked content Uri to a file and crops it, and the third takes the
            // cropped bitmap.
            case 10010:
                file = imagePicker.captureFile;
                imagePicker.cropImage(file);
                break;
            case 10020:
                String path = FilePathUtil.getPath(this, intent.getData());
                file = new File(path);
                imagePicker.cropImage(file);
                break;
            case 10030:
                // 获得剪切照片的Bitmap
                Bitmap bitmap = intent.getParcelableExtra("data");
                // 将图片转换成文件，并上传
                File newFile = imagePicker.saveAvatar(bitmap, System.currentTimeMillis() + ".jpg");
                uploadAvatar(newFile.getPath());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_layout:
                imagePicker.showPickerDialog();
                break;
            case R.id.nickname_layout:
                showNicknameDialog();
                break;
            case R.id.sex_layout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(sexTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the 0-based item index and sex is 1-based, so the second item
                        // gives sex 2.
                        sex = which + 1;
                        loginData.setSex("" + sex);
                        updateUserInfo();
                    }
                });
                builder.show();
                break;
            case R.id.birth_layout:
                if (birthPickerDialog != null) birthPickerDialog.show();
                break;
            case R.id.change_password:
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        showToolbarTitle("个人资料");
        // loginData and sexTypes are loaded before initViews, which reads both.
        loginData = UserPrefs.getSavedLogin();
        sexTypes = getResources().getStringArray(R.array.sex_type);
        initViews();
    }
}
