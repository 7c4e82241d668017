/*
 * Collects a new owner's account details (avatar, nickname, a password typed twice, birth date and
 * sex) and submits them, with the avatar file, as one upload. Taps on the avatar, sex and birth
 * rows open the shared ImagePicker, a list dialog and a date dialog, and their results land in
 * avatarPath, sex and birthTv. An avatar goes through capture or gallery pick, then a crop step,
 * and only the crop result records avatarPath. submitRegister checks every field, and on success
 * stores the login and opens MainActivity in place of the registration screen. The host must be a
 * RegisterActivity, because onActivityCreated casts to it.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.ui.MainActivity;
import com.evnerel.ownersapp.ui.RegisterActivity;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.FilePathUtil;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.ImagePicker;
import com.evnerel.ownersapp.util.UploadTask;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.JsonModelParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountInfoFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout avatarLayout;
    private ImageView avatarView;

    private EditText nicknameEdit;
    private EditText passwordEdit;
    private EditText passwordReeditEdit;

    private LinearLayout sexLayout;
    private TextView sexTv;

    private LinearLayout birthLayout;
    private TextView birthTv;

    private Button submitBtn;

    /**
     * Read from the fragment arguments under "ownerId" in onActivityCreated and sent unchanged
     * with the registration.
     */
    private String ownerId;

    /**
     * Taken from the host activity's permissionHelper, so its captureFile and crop requests are
     * shared with RegisterActivity rather than created here.
     */
    private ImagePicker imageHelper;
    private DatePickerDialog datePickerDialog;
    /**
     * Labels from R.array.sex_type; the index of the chosen label decides the sex code.
     */
    private String[] sexTypes;

    /**
     * 0 means nothing chosen yet and blocks submit. A pick at list index i stores i + 1, so the
     * first label gives 1 and the second gives 2.
     */
    private int sex;
    /**
     * Path of the saved cropped avatar; it stays null until a crop result arrives, and while null
     * it blocks submit.
     */
    private String avatarPath;

    // 时间选择
    private void initDatePicker() {
        // The dialog opens on today's date. Making it non-cancelable means the back key or an
        // outside tap does not dismiss it.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
        datePickerDialog.setCancelable(false);
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // DatePicker months run from 0 to 11, so 0 becomes 1. Months below 10 then get a
            // leading zero, so 3 becomes "03", while the day is appended as given.
            month = month + 1;
            String dateStr = year + "-" + (month < 10 ? "0" + month : month) + "-" + day;

            // birthTv is the only place the chosen date is kept; submitRegister reads it back as
            // birthDate.
            birthTv.setText(dateStr);
        }
    };

    /**
     * The arguments bundle is the only way ownerId reaches the fragment; onActivityCreated reads
     * it back from there.
     */
    public static AccountInfoFragment newInstance(String ownerId) {

        AccountInfoFragment fragment = new AccountInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ownerId", ownerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void submitRegister() {

        // Values are trimmed, so input made only of spaces counts as empty, and the two passwords
        // are compared after trimming.
        String nickname = nicknameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String reeditPassword = passwordReeditEdit.getText().toString().trim();
        String birth = birthTv.getText().toString().trim();

        // Checks run in this order and return at the first failure, so a tap shows at most one
        // toast.
        if (TextUtils.isEmpty(avatarPath)) {
            showToast("请选择头像");
            return;
        }

        if (TextUtils.isEmpty(nickname)) {
            showToast("请输入昵称");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }

        if (TextUtils.isEmpty(reeditPassword)) {
            showToast("请输入确认密码");
            return;
        }

        if (!TextUtils.equals(password, reeditPassword)) {
            showToast("两次输入密码不相同");
            return;
        }

        if (TextUtils.isEmpty(birth)) {
            showToast("请选择出生日期");
            return;
        }

        // sex stays 0 until an item is picked in the list dialog.
        if (sex == 0) {
            showToast("请选择性别");
            return;
        }

        // The nickname is sent as the login name; sex goes as its numeric code.
        Map<String, Object> params = new HashMap<>();
        params.put("loginName", nickname);
        params.put("loginPwd", password);
        params.put("sex", sex);
        params.put("birthDate", birth);
        params.put("ownerId", ownerId);

        List<String> files = new ArrayList<>();
        // The avatar is the only file in the upload.
        files.add(avatarPath);

        UploadTask uploadTask = new UploadTask(getActivity());
        uploadTask.execute("http://203.0.113.1:1195/kycus-service/content/interface_register.shtml", files, params);
        uploadTask.setCallback(new UploadTask.UploadCallback() {
            @Override
            public void onSuccess(String result) {

                // The reply is parsed into LoginData and saved by UserPrefs before MainActivity
                // starts, so the next screen can read the stored login.
                JsonModelParser<LoginData> parser = new JsonModelParser(LoginData.class);
                LoginData data = parser.parseDataObject(result);

                UserPrefs.saveLogin(data);

                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // Finishing the host closes the registration screen, so the back key does not
                // return to it.
                getActivity().finish();
            }
        });
    }

    /***********************************************系统方法****************************************************/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((RegisterActivity)getActivity()).showAccountInfoTab();

        Bundle bundle = getArguments();
        ownerId = bundle.getString("ownerId");
        imageHelper = ((RegisterActivity) getActivity()).permissionHelper;
        imageHelper.setUseImageSelector(true);

        sexTypes = getResources().getStringArray(R.array.sex_type);

        initDatePicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK fall to default and are ignored, so avatarPath keeps its
        // earlier value.
        switch (resultCode) {
            case Activity.RESULT_OK:

                // 10010: photo taken, 10020: picked from gallery, 10030: cropped result
                if (requestCode == 10010) {

                    // The camera wrote into the picker's captureFile, so that same file is handed
                    // to the crop step.
                    imageHelper.cropImage(imageHelper.captureFile);

                } else if (requestCode == 10020) {

                    Uri uri = data.getData();
                    // The gallery Uri is turned into a file path because cropImage takes a File.
                    String path = FilePathUtil.getPath(getActivity(), uri);
                    File f = new File(path);
                    imageHelper.cropImage(f);

                } else if (requestCode == 10030) {

                    // The crop returns a Bitmap in the "data" extra. Saving it under a millisecond
                    // timestamp name makes every crop write a new file.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    String avatarFileName = System.currentTimeMillis() + ".jpg";
                    File avatarFile = imageHelper.saveAvatar(bitmap, avatarFileName);

                    // This is the only place avatarPath is set, and setting it clears the avatar
                    // check in submitRegister.
                    avatarPath = avatarFile.getPath();
                    GlideImageLoader.displayAvatar(avatarPath, avatarView);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_info, container, false);

        avatarLayout = (LinearLayout) view.findViewById(R.id.avatar_layout);
        avatarView = (ImageView) view.findViewById(R.id.user_avatar);

        nicknameEdit = (EditText) view.findViewById(R.id.nickname_edit);
        passwordEdit = (EditText) view.findViewById(R.id.password_edit);
        passwordReeditEdit = (EditText) view.findViewById(R.id.password_reedit);

        sexLayout = (LinearLayout) view.findViewById(R.id.sex_layout);
        sexTv = (TextView) view.findViewById(R.id.sex_tv);

        birthLayout = (LinearLayout) view.findViewById(R.id.birth_layout);
        birthTv = (TextView) view.findViewById(R.id.birth_tv);

        submitBtn = (Button) view.findViewById(R.id.submit_btn);

        // All four rows share the onClick below, which switches on the view id.
        avatarLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_layout:
                imageHelper.showPickerDialog();
                break;
            case R.id.sex_layout:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // sex is set only inside the item listener, so closing the dialog without a pick
                // keeps the previous value.
                builder.setItems(sexTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        sexTv.setText(sexTypes[index]);
                        sex = (index + 1);
                    }
                });
                builder.show();
                break;
            case R.id.birth_layout:
                datePickerDialog.show();
                break;
            case R.id.submit_btn:
                submitRegister();
                break;
            default:
                break;
        }
    }
}
