/*
 * Hosts a two-step registration: RegisterVerifyFragment is added under the tag
 * "VerificationFragment" into fragment_content, and two header tabs mark the current step. The
 * public tab methods let other code move the underline and highlight colour between steps.
 * Activity results are forwarded to the fragment tagged "AccountInfoFragment", so that step must
 * be added under exactly that tag.
 */
package com.evnerel.ownersapp.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.ui.fragment.AccountInfoFragment;
import com.evnerel.ownersapp.ui.fragment.RegisterVerifyFragment;

public class RegisterActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private TextView verificationTab;
    private TextView accountInfoTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        showToolbarTitle(getString(R.string.register));

        verificationTab = (TextView) findViewById(R.id.verification);
        accountInfoTab = (TextView) findViewById(R.id.account_info);

        // Built on every creation, but added only on a fresh start.
        RegisterVerifyFragment fragment = new RegisterVerifyFragment();

        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) { // 页面重建时 Fragment 已由系统恢复
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_content, fragment, "VerificationFragment");

            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Depends on the account-info step having been added with this exact tag before any result
        // comes back.
        AccountInfoFragment fragment = (AccountInfoFragment) fragmentManager.findFragmentByTag("AccountInfoFragment");
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    public void showVerificationTab() {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        Drawable drawable = getResources().getDrawable(R.mipmap.orange_line);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        verificationTab.setCompoundDrawables(null,null,null,drawable);
        accountInfoTab.setCompoundDrawables(null,null,null,null);

        verificationTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        accountInfoTab.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Mirrors showVerificationTab: the underline and colorPrimary move to the account-info tab,
     * and the verification tab turns black.
     */
    public void showAccountInfoTab() {
        Drawable drawable = getResources().getDrawable(R.mipmap.orange_line);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        verificationTab.setCompoundDrawables(null,null,null,null);
        accountInfoTab.setCompoundDrawables(null,null,null,drawable);

        verificationTab.setTextColor(getResources().getColor(R.color.black));
        accountInfoTab.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
}
