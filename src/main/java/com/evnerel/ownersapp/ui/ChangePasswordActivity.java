/*
 * Lets the user change the password by entering the old and new ones and posting both, with a
 * fixed type value, to the password service. Each field has a touch listener that switches between
 * plain and masked text when a touch is released over its right-hand icon. Each field keeps its
 * own visibility flag for this. Submitting first checks that both fields are non-empty. It then
 * shows a modal progress dialog, which the callback's hideLoading dismisses. On success a
 * non-cancelable dialog appears, and its button closes the screen.
 */
package com.evnerel.ownersapp.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private Button submitButton;
    /**
     * False at start, meaning masked; flipped only after the field's text mode and icon have been
     * switched.
     */
    private boolean oldPasswordVisible;
    private boolean newPasswordVisible;
    private void initViews(){
        oldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        oldPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, since the array
                // order is left, top, right, bottom.
                Drawable drawable = oldPasswordEdit.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                //点击右侧图标时切换密码显示
                if (event.getX() > oldPasswordEdit.getWidth()
                        - oldPasswordEdit.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    Drawable eyeDrawable = null;
                    if(!oldPasswordVisible) {
                        // HideReturnsTransformationMethod shows the characters, and the eye icon
                        // is swapped to match the new state.
                        oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        eyeDrawable = getResources().getDrawable(R.mipmap.eye_click_after);
                    }else{
                        oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        eyeDrawable = getResources().getDrawable(R.mipmap.eye_click_before);
                    }
                    oldPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            eyeDrawable, null);
                    oldPasswordVisible = !oldPasswordVisible;
                    oldPasswordEdit.postInvalidate();
                }
                // Returning false lets the EditText handle the touch as well, so focus and cursor
                // placement still work.
                return false;
            }
            });

        newPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same logic as the old-password field, with its own flag so the two fields toggle
                // independently.
                Drawable drawable = newPasswordEdit.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                //点击右侧图标时切换密码显示
                if (event.getX() > newPasswordEdit.getWidth()
                        - newPasswordEdit.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    Drawable eyeDrawable = null;
                    if(!newPasswordVisible) {
                        newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        eyeDrawable = getResources().getDrawable(R.mipmap.eye_click_after);
                    }else{
                        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        eyeDrawable = getResources().getDrawable(R.mipmap.eye_click_before);
                    }
                    newPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            eyeDrawable, null);
                    newPasswordVisible = !newPasswordVisible;
                    newPasswordEdit.postInvalidate();
                }
                return false;
            }
        });
    }

    private void submitPassword(){
        // The keyboard is hidden before validation, so it is gone even when a toast is shown.
        hideKeyboard(oldPasswordEdit);
        // Because of trim, a password of only spaces counts as empty, and leading or trailing
        // spaces are never sent.
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        if(TextUtils.isEmpty(oldPassword)){
            showToast(getString(R.string.input_old_password));
            return;
        }
        if(TextUtils.isEmpty(newPassword)){
            showToast(getString(R.string.input_new_password));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("oldPwd", oldPassword);
        params.put("newPwd", newPassword);
        // Sent unchanged on every request.
        params.put("type", 2);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.submiting));
        // Not cancelable, so the user cannot dismiss it while the request runs; only hideLoading
        // closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        VolleyStringRequest request = new VolleyStringRequest(
                this,
                true,
                "http://203.0.113.10:1195/kycus-service/content/interface_owner_passward.shtml",
                new ResultCallback<String>(this){
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        progressDialog.dismiss();
                    }
                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        // A dialog rather than a toast, so the screen stays open until the user
                        // confirms.
                        showSuccessDialog();
                    }
                }

        );
        request.withParams(params);
        sendRequest(request);

    }
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so neither back nor an outside tap can skip it; only the button finishes
        // the activity.
        builder.setCancelable(false);
        builder.setMessage("提交成功!");
        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.submit_btn){
            submitPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        showToolbarTitle(getString(R.string.change_password));
        initViews();
    }

}
