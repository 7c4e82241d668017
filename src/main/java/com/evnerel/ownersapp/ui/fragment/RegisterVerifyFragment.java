/*
 * Collects a phone number and an image captcha, checks them locally, then posts the number to the
 * registration service. Checks run in a fixed order, and the first one that fails shows its toast
 * and stops the submit. A successful response supplies data.id, and AccountInfoFragment is then
 * shown over this fragment. The captcha bitmap and its expected text both come from the
 * ValidateCodeHelper singleton and are regenerated whenever the image is tapped. Error code 011001
 * opens a dialog whose button closes the whole hosting activity.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.RegisterActivity;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.ValidateCodeHelper;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVerifyFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneEdit;
    private ImageView codeImage;
    private EditText codeEdit;
    private Button nextButton;
    private CheckBox agreeCheck;

    /**
     * Lowercased text of the captcha now on screen. It is read from getCode right after
     * createBitmap so that it matches the bitmap just drawn.
     */
    private String verifyCode;

    /**
     * Adds the next fragment and hides this one instead of replacing it, so this view and its
     * typed input stay alive underneath. The four animations are the enter and exit pair for this
     * transaction and the pair used when it is popped.
     */
    private void showAccountInfo(String accountId) {
        AccountInfoFragment fragment = AccountInfoFragment.newInstance(accountId);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.ad_next_in, R.anim.ad_next_out, R.anim.ad_previous_in, R.anim.ad_previous_out);
        transaction.add(R.id.fragment_content, fragment, "AccountInfoFragment");
        transaction.hide(this);
        transaction.commit();
    }

    /**
     * Order of checks: empty phone, length, empty code, code match, agreement box. The phone is
     * trimmed but the typed code is only lowercased, so "aB3k" matches "ab3k" while "ab3k " does
     * not.
     */
    private void submitPhone() {
        hideKeyboard(phoneEdit);
        String phone = phoneEdit.getText().toString().trim();
        String inputCode = codeEdit.getText().toString().toLowerCase();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.hint_input_phone));
            return;
        }
        // Only the length is tested, after trimming; "1380013800" (10 characters) is rejected, but
        // any 11 characters pass.
        if (phone.length() != 11) {
            showToast(getString(R.string.toast_correct_phone));
            return;
        }
        if (TextUtils.isEmpty(inputCode)) {
            showToast(getString(R.string.hint_input_code));
            return;
        }
        if (!TextUtils.equals(inputCode, verifyCode)) {
            showToast(getString(R.string.toast_erro_code));
            return;
        }
        if (!agreeCheck.isChecked()) {
            showToast(getString(R.string.toast_agree_provision));
            return;
        }
        // Not cancelable, so the user cannot tap Next again while the request runs. It is
        // dismissed only in the hideLoading override below.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.verification_ing));
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/app-service/content/interface_mobile_regist.shtml",
                new ResultCallback<String>(getActivity()) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onFailure(String msg, String errorCode) {
                        super.onFailure(msg, errorCode);
                        // Number not registered in the system
                        if (TextUtils.equals(errorCode, "011001")) {
                            // The positive button finishes the activity, so an unregistered number
                            // ends the registration flow.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("此号码未在系统内登记，请与所在小区的服务处联系，谢谢！");
                            builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getActivity().finish();
                                }
                            });
                            builder.create().show();
                        }
                    }

                    @Override
                    protected void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        // Expects {"data":{"id":...}}. A missing key throws JSONException, which
                        // is only printed, so no navigation happens and the user stays on this
                        // screen.
                        String accountId = null;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            accountId = jsonObject.getJSONObject("data").getString("id");

                            showAccountInfo(accountId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
        request.withParams(params);
        sendRequest(request);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((RegisterActivity) getActivity()).showVerificationTab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verification, container, false);
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_edit);
        codeEdit = (EditText) rootView.findViewById(R.id.et_code);
        codeImage = (ImageView) rootView.findViewById(R.id.iv_showCode);
        nextButton = (Button) rootView.findViewById(R.id.next_btn);
        agreeCheck = (CheckBox) rootView.findViewById(R.id.provision_check);

        // createBitmap must run before getCode, which returns the text of the most recently
        // created image.
        codeImage.setImageBitmap(ValidateCodeHelper.getInstance().createBitmap());
        verifyCode = ValidateCodeHelper.getInstance().getCode().toLowerCase();

        codeImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_showCode:
                codeImage.setImageBitmap(ValidateCodeHelper.getInstance().createBitmap());
                verifyCode = ValidateCodeHelper.getInstance().getCode().toLowerCase();
                break;
            case R.id.next_btn:
                submitPhone();
                break;
        }
    }
}
