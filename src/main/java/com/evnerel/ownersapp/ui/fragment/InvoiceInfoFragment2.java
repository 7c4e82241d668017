/*
 * Invoice form for type 2, which needs only a title, a mobile number and an email. The tax-number,
 * address, phone, bank and account rows are hidden. The submit button checks the fields, sends
 * them with empty strings for the hidden ones, and on success shows a toast and closes the host
 * activity. fillForm lets the host prefill the three visible fields from saved data of the same
 * type. It must be called after onCreateView has bound the edit fields, since it writes to them
 * directly.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.InvoiceInfoData;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

public class InvoiceInfoFragment2 extends BaseFragment {
    private View rootView;
    /**
     * Fixed at 2. It is sent as the request's type, and fillForm matches saved data against the
     * same value.
     */
    private int invoiceType = 2;
    private LinearLayout dutyNumberLayout;
    private LinearLayout addressLayout;
    private LinearLayout phoneLayout;
    private LinearLayout openBankLayout;
    private LinearLayout openAccountLayout;
    private Button submitButton;
    private EditText titleEdit;
    private EditText mobileEdit;
    private EditText emailEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_invoice_info, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        dutyNumberLayout = (LinearLayout) rootView.findViewById(R.id.layout_duty_number);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.layout_address);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.layout_phone);
        openBankLayout = (LinearLayout) rootView.findViewById(R.id.layout_open_bank);
        openAccountLayout = (LinearLayout) rootView.findViewById(R.id.layout_open_account);
        titleEdit = (EditText) rootView.findViewById(R.id.edt_title);
        EditText dutyNumberEdit = (EditText) rootView.findViewById(R.id.edt_duty_number);
        EditText addressEdit = (EditText) rootView.findViewById(R.id.edt_address);
        EditText phoneEdit = (EditText) rootView.findViewById(R.id.edt_phone);
        EditText openBankEdit = (EditText) rootView.findViewById(R.id.edt_open_bank);
        EditText openAccountEdit = (EditText) rootView.findViewById(R.id.edt_open_account);
        mobileEdit = (EditText) rootView.findViewById(R.id.edt_mobile_phone);
        emailEdit = (EditText) rootView.findViewById(R.id.edt_email);

        submitButton = (Button) rootView.findViewById(R.id.btn_post);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInvoice();
            }
        });
        // Hiding these rows leaves the shared invoice layout showing only the title, mobile and
        // email inputs, and the title hint is changed to ask for a name.
        dutyNumberLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        openBankLayout.setVisibility(View.GONE);
        openAccountLayout.setVisibility(View.GONE);
        titleEdit.setHint("请输入名称");
    }

    private void submitInvoice() {
        String title = titleEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        // Only the title is required. Mobile and email are checked for format only when they are
        // filled, so leaving both blank passes. With title "A", an empty mobile and email "x", the
        // email check stops the submit.
        if (TextUtils.isEmpty(title)) {
            showToast("还有未完成的输入项!");
            return;
        }
        if (!TextUtils.isEmpty(mobile) && !CommonUtil.isValidPhone(mobile)) {
            showToast("请输入有效的电话号码");
            return;
        }
        if (!TextUtils.isEmpty(email) && !CommonUtil.isValidEmail(email)) {
            showToast("请输入有效的邮箱地址");
            return;
        }
        // The progress shown here is dismissed in the callback's hideLoading, so it closes whether
        // the request succeeds or not.
        showProgress("正在提交...");
        InvoiceInfoData infoData = new InvoiceInfoData();
        infoData.type = invoiceType;
        infoData.invoiceTitle = title;
        infoData.mobile = mobile;
        infoData.mailbox = email;
        // The hidden fields are still sent, as empty strings, so the request always carries all
        // nine keys. Note the key names: the address goes under "addr" and the bank under
        // "openingBank".
        infoData.dutyParagraph = "";
        infoData.address = "";
        infoData.telephone = "";
        infoData.openBank = "";
        infoData.bankAccount = "";
        Map<String, Object> params = new HashMap<>();
        params.put("type", infoData.type);
        params.put("invoiceTitle", infoData.invoiceTitle);
        params.put("mobile", infoData.mobile);
        params.put("mailbox", infoData.mailbox);
        params.put("dutyParagraph", infoData.dutyParagraph);
        params.put("addr", infoData.address);
        params.put("telephone", infoData.telephone);
        params.put("openingBank", infoData.openBank);
        params.put("bankAccount", infoData.bankAccount);
        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/kycus-service/content/interface_insuranceInvoice_save.shtml",
                new ResultCallback<String>(getActivity()) {
            @Override public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override protected void onSuccess(String tag, String body) {
                super.onSuccess(tag, body);
                showToast("提交成功!");
                // Closes the host activity once the save succeeds, so the user returns to the
                // previous screen.
                getActivity().finish();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    public void fillForm(InvoiceInfoData infoData) {
        // Null data, or data of another type, leaves the form untouched. Otherwise only the title,
        // mobile and email are copied in.
        if (null == infoData || infoData.type != 2) {
            return;
        }
        titleEdit.setText(infoData.invoiceTitle);
        mobileEdit.setText(infoData.mobile);
        emailEdit.setText(infoData.mailbox);
    }
}
