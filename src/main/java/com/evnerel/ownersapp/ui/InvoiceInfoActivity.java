/*
 * Shows the invoice settings in two tabs, enterprise and personal, each held by its own fragment
 * in a ViewPager. onCreate builds the tabs and then calls loadInvoiceInfo. That method fetches the
 * saved settings and hands them to the fragment that matches their type.
 */
package com.evnerel.ownersapp.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.InvoiceInfoData;
import com.evnerel.ownersapp.ui.adapter.TabFragmentAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.InvoiceInfoFragment;
import com.evnerel.ownersapp.ui.fragment.InvoiceInfoFragment2;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description:开票信息设置
 */
public class InvoiceInfoActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private InvoiceInfoFragment enterpriseFragment;
    private InvoiceInfoFragment2 personalFragment;


    private void loadInvoiceInfo(){
        Map<String, Object> params = new HashMap<>();

        // The request is sent with an empty parameter map.
        VolleyStringRequest request = new VolleyStringRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_insuranceInvoice_query.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                dismissProgress();
            }

            @Override
            protected void onSuccess(String url, String response) {
                super.onSuccess(url, response);
                try {
                    // Every key is read with getInt or getString, which throw when a key is
                    // missing; a partial record therefore lands in the catch and no fragment is
                    // filled.
                    JSONObject dataObject = new JSONObject(response).getJSONObject("data");

                    InvoiceInfoData data=new InvoiceInfoData();
                    data.type=dataObject.getInt("type");
                    data.invoiceTitle = dataObject.getString("invoiceTitle");
                    data.mobile= dataObject.getString("mobile");
                    data.mailbox = dataObject.getString("mailbox");
                    data.dutyParagraph = dataObject.getString("dutyParagraph");
                    data.address = dataObject.getString("addr");
                    data.telephone = dataObject.getString("telephone");
                    data.openBank = dataObject.getString("openingBank");
                    data.bankAccount  = dataObject.getString("bankAccount");

                    // Type 1 fills the enterprise tab and type 2 fills the personal tab; any other
                    // type fills neither.
                    if(data.type==1){
                        enterpriseFragment.fillInvoice(data);
                    }else if(data.type==2){
                        personalFragment.fillForm(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.withParams(params);
        sendRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_viewpaget_layout);
        showToolbarTitle("开票信息");
        // 初始化控件
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 初始化Fragment
        enterpriseFragment = new InvoiceInfoFragment();
        personalFragment = new InvoiceInfoFragment2();

        // Tabs appear in the order of the addFragment calls: enterprise first, personal second.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(enterpriseFragment, "企业");
        adapter.addFragment(personalFragment, "个人");
        viewPager.setAdapter(adapter);
        // 绑定标签与ViewPager
        tabLayout.setupWithViewPager(viewPager);
        // Called last because the callback writes into both fragments, which must exist by then.
        loadInvoiceInfo();
    }

}
