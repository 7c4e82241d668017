/*
 * Collects invoice details from eight text fields, checks them, and posts them to the invoice save
 * endpoint as invoice type 1. onCreateView inflates the layout, and initViews binds the fields and
 * the submit button, which calls submitInvoice. fillInvoice lets the host prefill the fields from
 * saved data, but only for type-1 records. A successful save finishes the host activity.
 */
package com.evnerel.ownersapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.InvoiceInfoData;
import com.evnerel.ownersapp.ui.base.BaseFragment;
import com.evnerel.ownersapp.util.CommonUtil;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

public class InvoiceInfoFragment extends BaseFragment {

    private View rootView;
    private EditText titleEdit;
    private EditText dutyNumberEdit;
    private EditText addressEdit;
    private EditText phoneEdit;
    private EditText openBankEdit;
    private EditText bankAccountEdit;
    private EditText mobileEdit;
    private EditText emailEdit;
    private Button   submitButton    ;
    /**
     * Never changed here. It is sent as the type parameter and is the only type that fillInvoice
     * accepts.
     */
    private int      invoiceType = 1 ;

    private void initViews() {
        titleEdit = rootView.findViewById(R.id.edt_title);
        dutyNumberEdit = rootView.findViewById(R.id.edt_duty_number);
        addressEdit = rootView.findViewById(R.id.edt_address);
        phoneEdit = rootView.findViewById(R.id.edt_phone);
        openBankEdit = rootView.findViewById(R.id.edt_open_bank);
        bankAccountEdit = rootView.findViewById(R.id.edt_open_account);
        mobileEdit = rootView.findViewById(R.id.edt_mobile_phone);
        emailEdit = rootView.findViewById(R.id.edt_email);

        submitButton = rootView.findViewById(R.id.btn_post);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInvoice();
            }
        });
        titleEdit.setHint("请输入企业名称");
    }

    /**
     * Title and dutyNumber are required. Mobile and email are optional but must pass the
     * CommonUtil checks when given, so an empty mobile skips the phone check. Address, phone, bank
     * and account are sent as entered, and empty values are allowed. Inputs are trimmed first, so
     * whitespace-only entries count as empty.
     */
    private void submitInvoice() {
        final String title = titleEdit.getText().toString().trim();
        final String dutyNumber = dutyNumberEdit.getText().toString().trim();
        final String address = addressEdit.getText().toString().trim();
        final String phone = phoneEdit.getText().toString().trim();
        final String openBank = openBankEdit.getText().toString().trim();
        final String bankAccount = bankAccountEdit.getText().toString().trim();
        final String mobile = mobileEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(dutyNumber)) {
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
        // Shown only after validation passes; the callback's hideLoading dismisses it.
        showProgress("正在提交...");
        final InvoiceInfoData invoiceData = new InvoiceInfoData();
        invoiceData.type = invoiceType;
        invoiceData.invoiceTitle = title;
        invoiceData.mobile = mobile;
        invoiceData.mailbox = email;
        invoiceData.dutyParagraph = dutyNumber;
        invoiceData.address = address;
        invoiceData.telephone = phone;
        invoiceData.openBank = openBank;
        invoiceData.bankAccount = bankAccount;


        // Server keys mostly match the field names, but address is sent as addr and openBank as
        // openingBank.
        Map<String, Object> params = new HashMap<>();

        params.put("type", invoiceData.type);
        params.put("invoiceTitle", invoiceData.invoiceTitle);
        params.put("mobile", invoiceData.mobile);
        params.put("mailbox", invoiceData.mailbox);
        params.put("dutyParagraph", invoiceData.dutyParagraph);
        params.put("addr", invoiceData.address);
        params.put("telephone", invoiceData.telephone);
        params.put("openingBank", invoiceData.openBank);
        params.put("bankAccount", invoiceData.bankAccount);

        VolleyStringRequest request = new VolleyStringRequest(getActivity(), true,
                "http://203.0.113.10:1195/owners-service/content/interface_insuranceInvoice_save.shtml", new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                showToast("提交成功!");
                // Finishing happens only in onSuccess, so the form stays open with its input in
                // every other case.
                getActivity().finish();
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    //回填类型为1的发票信息
    public void fillInvoice(InvoiceInfoData invoice) {
        if(invoice== null){
            return;
        }

        if(invoice.type == 1){
            titleEdit.setText(invoice.invoiceTitle);
            mobileEdit.setText(invoice.mobile);
            emailEdit.setText(invoice.mailbox);
            dutyNumberEdit.setText(invoice.dutyParagraph);
            addressEdit.setText(invoice.address);
            phoneEdit.setText(invoice.telephone);
            openBankEdit.setText(invoice.openBank);
            bankAccountEdit.setText(invoice.bankAccount);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_invoice_info, container, false);
        initViews();
        return rootView;
    }
}
