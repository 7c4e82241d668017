/*
 * Robolectric tests for a monthly parking pass. The pass form loads the owner's car and project,
 * validates a start date, a duration, a plate and the price, and then stores an unpaid parking
 * order. The pay screen tries Alipay and then WeChat, answers arrive through a stubbed PayTask and
 * a built WXPayEntryActivity, and only a WeChat payment reported to the server finishes the
 * screen. The last steps check the pass-order tab and whether the order is offered in the bill
 * list for invoicing, which happens only once it is paid.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.FeePropertyTest.confirm;
import static com.evnerel.ownersapp.FeePropertyTest.find;
import static com.evnerel.ownersapp.FeePropertyTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnerel.ownersapp.ui.BillRecordActivity;
import com.evnerel.ownersapp.ui.ParkingPayActivity;
import com.evnerel.ownersapp.ui.ParkingToPayActivity;
import com.evnerel.ownersapp.ui.fragment.ParkingPayFragment;
import com.evnerel.ownersapp.ui.fragment.ParkingPayRecordFragment;
import com.evnerel.ownersapp.ui.fragment.ParkingPayRecordFragment2;
import com.google.gson.JsonObject;
import com.kaiyun.ownersapp.R;
import com.kaiyun.ownersapp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** C6, C7: a monthly parking pass bought and paid, the parking-pass orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FeeParkingTest {

    /**
     * The view with that id must be a TextView under root, or the call throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aPassIsOrderedPaidAndListed() throws Exception {
        StubServer server = TestServer.signedIn();
        ParkingPayActivity parking = Robolectric.buildActivity(ParkingPayActivity.class).setup().get();
        View form = fragment(parking, ParkingPayFragment.class).getView();
        // The form is filled from a server reply, so the test waits for the car number before
        // asserting the other fields.
        TestServer.await(() -> "京A12345".equals(text(form, R.id.txt_car_number)));
        assertEquals("青石花园", text(form, R.id.txt_project));
        assertTrue(text(form, R.id.txt_last_date).contains("2026-11-30"));

        // With no start date chosen, submitting is refused with the incomplete-input toast.
        form.findViewById(R.id.btn_post).performClick();
        assertEquals("还有未完成的输入项!", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.txt_start_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 11 selects the twelfth month.
        picker.updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-01", text(form, R.id.txt_start_date));
        // The 90-day button sets the end date from the start date and fills in the money, which is
        // asserted here as "900.0".
        form.findViewById(R.id.btn_90).performClick();
        assertEquals("2027-02-28", text(form, R.id.txt_end_date));
        assertEquals("900.0", text(form, R.id.txt_money));

        // a bad plate, then the good one back
        form.findViewById(R.id.txt_car_number).performClick();
        AlertDialog plate = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) plate.findViewById(R.id.edt_input)).setText("ab123");
        plate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入有效的车牌号!", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edt_price)).setText("0.00");
        assertEquals("0.00", text(form, R.id.txt_money));
        form.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入有效的金额!", ShadowToast.getTextOfLatestToast());
        // Pressing the 90-day button again gives the money a nonzero amount, so the next submit
        // gets past the amount check.
        form.findViewById(R.id.btn_90).performClick();
        form.findViewById(R.id.btn_post).performClick();
        // send_yes is the confirm button of the dialog that opens on submit.
        ShadowDialog.getLatestDialog().findViewById(R.id.send_yes).performClick();
        // Peek keeps the intent queued so that getNextStartedActivity can take it below.
        TestServer.await(() -> shadowOf(parking).peekNextStartedActivity() != null);
        // The one unpaid parking order records the 90-day duration and the chosen start date.
        JsonObject order = server.where("parkingOrders", "paid", "0").get(0).getAsJsonObject();
        assertEquals("90", order.get("payDuration").getAsString());
        assertEquals("2026-12-01", order.get("payStartDate").getAsString());

        Intent toPay = shadowOf(parking).getNextStartedActivity();
        assertEquals(ParkingToPayActivity.class.getName(), toPay.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ParkingToPayActivity> payScreen =
                Robolectric.buildActivity(ParkingToPayActivity.class, toPay).setup();
        ParkingToPayActivity pay = payScreen.get();
        // The first confirm is refused because no Alipay app is installed; once installPayApps
        // runs, the same confirm sends a pay request.
        pay.findViewById(R.id.txt_alipay).performClick();
        confirm();
        assertEquals("未检测到支付宝应用, 请安装后重试!", ShadowToast.getTextOfLatestToast());
        PaymentAnswers.installPayApps();
        confirm();
        TestServer.await(() -> server.where("payOrders", "kind", "parking").size() == 1);
        // The assertion reads order again after the pay request and expects payChannel to have
        // become 2.
        assertEquals(2, order.get("payChannel").getAsInt());
        // Two seconds of idling pass and the screen still has not finished, because Alipay never
        // reported a payment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!pay.isFinishing());
        // An unpaid order is not offered for an invoice, so billed returns null.
        assertTrue(billed(order) == null); // never paid: not offered for an invoice

        pay.findViewById(R.id.txt_wechat).performClick();
        confirm();
        TestServer.await(() -> server.where("payOrders", "kind", "parking").size() == 2);
        // The private wechatPaying flag is read by reflection; it turns true only after the pay
        // reply has been handled.
        TestServer.await(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(pay, "wechatPaying")); // the reply read
        // A WeChat answer of -4 delivered through WXPayEntryActivity shows a refusal toast and
        // leaves the screen open.
        Robolectric.buildActivity(WXPayEntryActivity.class, PaymentAnswers.wechatAnswer(-4)).setup();
        assertEquals("调用支付被拒绝", ShadowToast.getTextOfLatestToast());
        // Marking the second parking pay order paid by its trade number is what makes the screen
        // finish within the next second.
        PaymentAnswers.wechatPaid(server.where("payOrders", "kind", "parking").get(1).getAsJsonObject().get("outTradeNo").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pay.isFinishing());
        payScreen.destroy();

        // The pass-order tab lists the 90-day order, and the view pager sits on index 1, the
        // second page.
        View orders = fragment(parking, ParkingPayRecordFragment2.class).getView();
        TestServer.await(() -> find(orders, "预缴90天") != null);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) parking.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(billed(order) != null);
    }

    /** The order's row in 我的账单's parking list, once that list has loaded, or null. */
    private static View billed(JsonObject order) {
        BillRecordActivity bills = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        View list = fragment(bills, ParkingPayRecordFragment.class).getView();
        TestServer.await(() -> find(list, "PK202611001") != null);
        return find(list, order.get("orderNo").getAsString());
    }
}
