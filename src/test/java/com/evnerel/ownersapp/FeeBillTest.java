/*
 * Robolectric tests that sign in against a StubServer, drive the bill and invoice screens, and
 * check both what the UI shows and the records the server stored. One test takes a property bill
 * and a parking bill through the invoice application form, hitting each validation toast in the
 * order the form checks them, and then finds both bills in the history screen. The other saves a
 * company invoice profile, reopens the screen to see it filled back, and replaces it with a
 * personal one. Screens opened by intent are built from the captured intent, because Robolectric
 * does not launch started activities itself.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.FeePropertyTest.find;
import static com.evnerel.ownersapp.FeePropertyTest.fragment;
import static com.evnerel.ownersapp.FeePropertyTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evnerel.ownersapp.ui.BillBillingActivity;
import com.evnerel.ownersapp.ui.BillRecordActivity;
import com.evnerel.ownersapp.ui.BillingHistoryActivity;
import com.evnerel.ownersapp.ui.InvoiceInfoActivity;
import com.evnerel.ownersapp.ui.fragment.InvoiceInfoFragment;
import com.evnerel.ownersapp.ui.fragment.InvoiceInfoFragment2;
import com.evnerel.ownersapp.ui.fragment.PaidRecordFragment;
import com.evnerel.ownersapp.ui.fragment.ParkingPayRecordFragment;
import com.google.gson.JsonObject;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** C4, C5, C8: bills not yet invoiced, applying for an invoice, the invoice history, the invoice details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FeeBillTest {

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The pending lists show only bills not yet invoiced; once a bill is applied for, the server
     * marks it invoiced and the bill shows up in the history screen instead.
     */
    @Test
    public void billsGetInvoicesAndMoveToTheHistory() throws Exception {
        StubServer server = TestServer.signedIn();
        BillRecordActivity bills = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        View property = fragment(bills, PaidRecordFragment.class).getView();
        View parking = fragment(bills, ParkingPayRecordFragment.class).getView();
        // Both tabs must have loaded before the absence check, otherwise that check would pass
        // against an empty list.
        TestServer.await(() -> find(property, "PR202610001") != null && find(parking, "PK202611001") != null);
        // These two numbers are missing from the pending lists here but are expected in the
        // history lists at the end of the test.
        assertTrue(find(property, "PR202609001") == null && find(parking, "PK202610001") == null);

        row(find(property, "PR202610001")).findViewById(R.id.btn_billing).performClick();
        Intent apply = shadowOf(bills).getNextStartedActivity();
        // A row from the property tab starts the form with the "From" extra set to 0; the -1
        // default would show the extra was missing.
        assertEquals(0, apply.getIntExtra("From", -1));
        BillBillingActivity form = Robolectric.buildActivity(BillBillingActivity.class, apply).setup().get();
        // Each press stops at the first invalid field, so the checks run in order: title, then tax
        // number, then email format.
        form.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_bill_tt, "东城科技有限公司");
        form.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入公司税号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_bill_gs_sh, "91110000000000000X");
        type(form, R.id.edt_email, "zhangsan@");
        form.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入有效的邮箱地址", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_email, "zhangsan@example.com");
        form.findViewById(R.id.btn_post).performClick();
        // The submission is asynchronous, so the test waits for the form to finish before reading
        // the toast and the stored records.
        TestServer.await(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The server marks bill pr1 invoiced and stores the application with the tax number under
        // companyNumber.
        assertEquals(1, server.find("paidRecords", "id", "pr1").get("invoiced").getAsInt());
        JsonObject application = server.all("invoiceApplications").get(0).getAsJsonObject();
        assertEquals("91110000000000000X", application.get("companyNumber").getAsString());

        row(find(parking, "PK202611001")).findViewById(R.id.btn_billing).performClick();
        apply = shadowOf(bills).getNextStartedActivity();
        form = Robolectric.buildActivity(BillBillingActivity.class, apply).setup().get();
        ((RadioButton) form.findViewById(R.id.rg02)).setChecked(true);
        assertEquals(View.GONE, form.findViewById(R.id.layout_gs_sh).getVisibility());
        type(form, R.id.edt_bill_tt, "张三");
        type(form, R.id.edt_email, "zhangsan@example.com");
        form.findViewById(R.id.btn_post).performClick();
        BillBillingActivity personal = form;
        TestServer.await(personal::isFinishing);
        assertEquals(1, server.find("parkingOrders", "orderNo", "PK202611001").get("invoiced").getAsInt());
        // The second stored application, the one for the parking bill, carries invoiceType "1".
        assertEquals("1", server.all("invoiceApplications").get(1).getAsJsonObject().get("invoiceType").getAsString());

        // The toolbar text button on the bill screen leads to the invoice history.
        bills.findViewById(R.id.toolbar_text_btn).performClick();
        Intent history = shadowOf(bills).getNextStartedActivity();
        assertEquals(BillingHistoryActivity.class.getName(), history.getComponent().getClassName());
        BillingHistoryActivity done = Robolectric.buildActivity(BillingHistoryActivity.class, history).setup().get();
        View doneProperty = fragment(done, PaidRecordFragment.class).getView();
        View doneParking = fragment(done, ParkingPayRecordFragment.class).getView();
        // Waiting for the two newly invoiced bills shows both history tabs have loaded before the
        // earlier invoiced ones are checked.
        TestServer.await(() -> find(doneProperty, "PR202610001") != null && find(doneParking, "PK202611001") != null);
        assertTrue(find(doneProperty, "PR202609001") != null && find(doneParking, "PK202610001") != null);
    }

    /**
     * An invoice profile is stored per owner, so a later save by the same owner replaces the
     * earlier one instead of adding a second profile.
     */
    @Test
    public void invoiceDetailsAreSavedAndFilledBack() throws Exception {
        StubServer server = TestServer.signedIn();
        InvoiceInfoActivity info = Robolectric.buildActivity(InvoiceInfoActivity.class).setup().get();
        View company = fragment(info, InvoiceInfoFragment.class).getView();
        company.findViewById(R.id.btn_post).performClick();
        // Submitting the company tab with every field empty is refused with a single toast.
        assertEquals("还有未完成的输入项!", ShadowToast.getTextOfLatestToast());
        ((EditText) company.findViewById(R.id.edt_title)).setText("东城科技有限公司");
        ((EditText) company.findViewById(R.id.edt_duty_number)).setText("91110000000000000X");
        ((EditText) company.findViewById(R.id.edt_mobile_phone)).setText("12345");
        // A five-digit phone number fails the phone check even when the other fields are valid.
        company.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入有效的电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) company.findViewById(R.id.edt_mobile_phone)).setText("13800000001");
        company.findViewById(R.id.btn_post).performClick();
        TestServer.await(info::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        // The tax number entered as edt_duty_number is stored as dutyParagraph on owner o1's
        // profile.
        assertEquals("91110000000000000X", server.find("invoiceProfiles", "ownerId", "o1").get("dutyParagraph").getAsString());

        InvoiceInfoActivity again;
        synchronized (server) { // the reply comes after the tabs are laid out, as over a real network
            again = Robolectric.buildActivity(InvoiceInfoActivity.class).setup().get();
        }
        View filled = fragment(again, InvoiceInfoFragment.class).getView();
        // The saved profile reaches the company tab only after the screen is built, so the test
        // waits for the title to be filled back.
        TestServer.await(() -> "东城科技有限公司".equals(((EditText) filled.findViewById(R.id.edt_title)).getText().toString()));
        View personal = fragment(again, InvoiceInfoFragment2.class).getView();
        ((EditText) personal.findViewById(R.id.edt_title)).setText("张三");
        ((EditText) personal.findViewById(R.id.edt_email)).setText("zhangsan@example.com");
        personal.findViewById(R.id.btn_post).performClick();
        TestServer.await(again::isFinishing);
        JsonObject saved = server.find("invoiceProfiles", "ownerId", "o1");
        // Saving from the personal tab replaces the profile: its type becomes 2 and the tax number
        // is cleared to an empty string.
        assertEquals(2, saved.get("type").getAsInt());
        assertEquals("", saved.get("dutyParagraph").getAsString());
    }
}
