/*
 * Robolectric tests for paying property bills: the fee counter lists pending bills, selected bills
 * or fee items lead to a pay screen, and WeChat or Alipay answers are simulated while the
 * StubServer's charges and pay orders are checked. Static helpers find a view by its text, climb
 * from a view to its RecyclerView row, confirm the latest AppCompat dialog, and fetch a shown
 * fragment; the other test classes reuse them. openPayScreen goes through the whole UI path from
 * the main screen. awaitTradeNo makes sure an answer is only sent after the pay screen has read
 * the server's reply.
 */
package com.evnerel.ownersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.evnerel.ownersapp.ui.CheckoutCounterActivity;
import com.evnerel.ownersapp.ui.MainActivity;
import com.evnerel.ownersapp.ui.PaymentItemActivity;
import com.evnerel.ownersapp.ui.PaymentRecordItemActivity;
import com.evnerel.ownersapp.ui.ReceivablesActivity;
import com.evnerel.ownersapp.ui.WebViewActivity;
import com.evnerel.ownersapp.ui.fragment.ChargeListFragment;
import com.evnerel.ownersapp.ui.fragment.PaymentRecordFragment;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServer;

/** C1-C3: pending property bills paid through WeChat or Alipay, a bill's fee items, the paid records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FeePropertyTest {

    /** The first view under root showing exactly this text, or null. */
    static TextView find(View root, String text) {
        // The search is depth-first in child order and needs the whole text to match exactly, so a
        // view that only contains the text is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The list row holding this view. */
    static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity a, Class<T> type) {
        // Only the activity's top-level fragments are searched, not fragments nested in them. The
        // first one of the type is returned, and if there is none an AssertionError fails the
        // test.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The housekeeper tab's 在线缴费 opens the fee counter; its bills tab, all selected, leads to the pay screen. */
    private ReceivablesActivity openPayScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        // The housekeeper tab's content is created after the tap, so the test waits for the
        // online-payment entry to exist before clicking it.
        TestServer.await(() -> main.findViewById(R.id.guanjia_zxjf) != null);
        main.findViewById(R.id.guanjia_zxjf).performClick();
        Intent counterIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckoutCounterActivity.class.getName(), counterIntent.getComponent().getClassName());
        CheckoutCounterActivity counter = Robolectric.buildActivity(CheckoutCounterActivity.class, counterIntent).setup().get();
        View bills = fragment(counter, ChargeListFragment.class).getView();
        // The bill list is filled from the server, so the test waits for a known month row before
        // pressing any button.
        TestServer.await(() -> find(bills, "2026年12月") != null);

        bills.findViewById(R.id.btn_get).performClick();
        // Pressing with nothing selected is refused with a toast and starts no activity.
        assertEquals("你还没有选择要缴费的账单!", ShadowToast.getTextOfLatestToast());
        ((CheckBox) bills.findViewById(R.id.check_box_all_select)).setChecked(true);
        bills.findViewById(R.id.btn_get).performClick();
        Intent pay = shadowOf(counter).getNextStartedActivity();
        assertEquals(ReceivablesActivity.class.getName(), pay.getComponent().getClassName());
        return Robolectric.buildActivity(ReceivablesActivity.class, pay).setup().get();
    }

    /** Waits until the pay screen has read the server's reply, which names the trade it pays. */
    private static void awaitTradeNo(ReceivablesActivity pay) {
        // outTradeNo stays an empty string until the reply is read. A payment answer sent earlier
        // could not be matched to the trade.
        TestServer.await(() -> !"".equals(ReflectionHelpers.getField(pay, "outTradeNo")));
    }

    /**
     * Paying through WeChat marks the order and its charges paid on the server, closes the pay
     * screen, and adds a record carrying the trade number.
     */
    @Test
    public void billsPaidThroughWechatBecomeAPaidRecord() throws Exception {
        StubServer server = TestServer.signedIn();
        ReceivablesActivity pay = openPayScreen();
        String billsText = ((TextView) pay.findViewById(R.id.txt_zhangdan)).getText().toString();
        assertTrue(billsText, billsText.contains("2026年11月") && billsText.contains("2026年12月"));
        // Selecting every pending bill gives the total of charges ch1, ch2 and ch3, shown with two
        // decimals and a unit suffix.
        assertEquals("275.50元", ((TextView) pay.findViewById(R.id.txt_money)).getText().toString());
        assertEquals("青石花园1栋1单元101", ((TextView) pay.findViewById(R.id.txt_number)).getText().toString());

        // The first confirm is refused because no WeChat app is installed; after installPayApps
        // the second confirm creates the pay order.
        pay.findViewById(R.id.btn_submit).performClick();
        confirm();
        assertEquals("未检测到微信应用, 请安装后重试!", ShadowToast.getTextOfLatestToast());
        PaymentAnswers.installPayApps();
        confirm();
        TestServer.await(() -> server.where("payOrders", "kind", "property").size() == 1);
        JsonObject order = server.where("payOrders", "kind", "property").get(0).getAsJsonObject();
        // chargeLogId joins the selected charge ids with commas.
        assertEquals("ch1,ch2,ch3", order.get("chargeLogId").getAsString());
        awaitTradeNo(pay);

        // Once the order is reported paid, the server marks the order's state and each of its
        // charges, for example ch1 with paid "1".
        PaymentAnswers.wechatPaid(order.get("outTradeNo").getAsString());
        TestServer.await(() -> "paid".equals(order.get("state").getAsString()));
        assertEquals("1", server.find("charges", "id", "ch1").get("paid").getAsString());
        // One second of idling lets the pay screen's delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pay.isFinishing());

        // the records tab shows the new record once the pay screen is gone
        CheckoutCounterActivity counter = Robolectric.buildActivity(CheckoutCounterActivity.class).setup().get();
        View records = fragment(counter, PaymentRecordFragment.class).getView();
        TestServer.await(() -> find(records, order.get("outTradeNo").getAsString()) != null);
        assertTrue(find(records, "275.50元") != null);
    }

    /**
     * Each unpaid answer cancels its own pay order on the server, and the charges stay unpaid.
     */
    @Test
    public void unpaidAnswersCancelTheOrder() throws Exception {
        StubServer server = TestServer.signedIn();
        PaymentAnswers.installPayApps();
        ReceivablesActivity pay = openPayScreen();

        // WeChat cancelled
        pay.findViewById(R.id.btn_submit).performClick();
        confirm();
        TestServer.await(() -> server.all("payOrders").size() == 1);
        awaitTradeNo(pay);
        // A WeChat answer of -2 shows a failure dialog and cancels the first order.
        Robolectric.buildActivity(WXPayEntryActivity.class, PaymentAnswers.wechatAnswer(-2)).setup();
        assertEquals("支付失败或取消, 请重新支付!", message());
        JsonObject wechat = server.all("payOrders").get(0).getAsJsonObject();
        TestServer.await(() -> "cancelled".equals(wechat.get("state").getAsString()));

        // Alipay: the stand-in answers unpaid, then (the test's own call) paid
        ((android.widget.RadioButton) pay.findViewById(R.id.rb_02)).setChecked(true);
        pay.findViewById(R.id.btn_submit).performClick();
        confirm();
        TestServer.await(() -> server.all("payOrders").size() == 2
                && "cancelled".equals(server.all("payOrders").get(1).getAsJsonObject().get("state").getAsString()));
        // ch1 is still unpaid after both attempts, so a cancelled order leaves its charges
        // untouched.
        assertEquals("0", server.find("charges", "id", "ch1").get("paid").getAsString());
    }

    /**
     * Paying only some fee items of a month charges exactly those items; the other items stay
     * pending and the month's total drops by the amount paid.
     */
    @Test
    public void chosenFeeItemsArePaidByAlipayAndTheRestStaysPending() throws Exception {
        StubServer server = TestServer.signedIn();
        // ch5 is a copy of ch2 with its own id, name and an amount of 10.00. With it the bill list
        // total reads 165.50.
        JsonObject third = server.find("charges", "id", "ch2").deepCopy();
        third.addProperty("id", "ch5");
        third.addProperty("objectName", "垃圾清运费");
        third.addProperty("amount", "10.00");
        server.insert("charges", third);
        PaymentAnswers.installPayApps();
        CheckoutCounterActivity counter = Robolectric.buildActivity(CheckoutCounterActivity.class).setup().get();
        View bills = fragment(counter, ChargeListFragment.class).getView();
        TestServer.await(() -> find(bills, "总计：165.50元") != null);
        row(find(bills, "2026年11月")).performClick();
        PaymentItemActivity items = Robolectric.buildActivity(PaymentItemActivity.class, shadowOf(counter).getNextStartedActivity()).setup().get();
        View root = items.getWindow().getDecorView();
        TestServer.await(() -> find(root, "垃圾清运费") != null);
        ((CheckBox) row(find(root, "物业管理费")).findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) row(find(root, "垃圾清运费")).findViewById(R.id.checkbox)).setChecked(true);
        items.findViewById(R.id.btn_post).performClick();
        org.robolectric.android.controller.ActivityController<ReceivablesActivity> payScreen =
                Robolectric.buildActivity(ReceivablesActivity.class, shadowOf(items).getNextStartedActivity()).setup();
        ReceivablesActivity pay = payScreen.get();
        // The two checked items total 130.00: ch5 adds 10.00, so ch1 accounts for the other
        // 120.00.
        assertEquals("130.00元", ((TextView) pay.findViewById(R.id.txt_money)).getText().toString());

        ((android.widget.RadioButton) pay.findViewById(R.id.rb_02)).setChecked(true);
        PayTask.answerNextForTest("9000");
        pay.findViewById(R.id.btn_submit).performClick();
        confirm();
        // Each poll idles the main looper for 100 milliseconds, so the screen's delayed finish
        // gets time to run.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pay.isFinishing();
        });
        // The order holds only the two chosen items, in the order ch1 then ch5.
        assertEquals("ch1,ch5", server.all("payOrders").get(0).getAsJsonObject().get("chargeLogId").getAsString());
        // Destroying the pay screen is followed by the items screen finishing.
        payScreen.destroy();
        assertTrue(items.isFinishing());
        // The bill list then falls from 165.50 to 35.50, which is 165.50 minus the 130.00 paid.
        TestServer.await(() -> find(bills, "总计：35.50元") != null && find(bills, "总计：165.50元") == null);
        // ch2 was not checked, so it stays unpaid.
        assertEquals("0", server.find("charges", "id", "ch2").get("paid").getAsString());
    }

    @Test
    public void aZeroBillIsNotPaidAndABillShowsItsFeeItems() throws Exception {
        StubServer server = TestServer.signedIn();
        // All three charges are set to zero, so the selected total is zero.
        for (String id : new String[]{"ch1", "ch2", "ch3"}) server.find("charges", "id", id).addProperty("amount", "0");
        ReceivablesActivity pay = openPayScreen();
        pay.findViewById(R.id.btn_submit).performClick();
        // A zero total is refused with a toast before any confirm dialog or order.
        assertEquals("支付金额不能为零", ShadowToast.getTextOfLatestToast());

        CheckoutCounterActivity counter = Robolectric.buildActivity(CheckoutCounterActivity.class).setup().get();
        View bills = fragment(counter, ChargeListFragment.class).getView();
        TestServer.await(() -> find(bills, "2026年11月") != null);
        row(find(bills, "2026年11月")).performClick();
        Intent items = shadowOf(counter).getNextStartedActivity();
        assertEquals(PaymentItemActivity.class.getName(), items.getComponent().getClassName());
        PaymentItemActivity itemScreen = Robolectric.buildActivity(PaymentItemActivity.class, items).setup().get();
        View root = itemScreen.getWindow().getDecorView();
        // The items screen loads its fee items from the server, so the test waits for one before
        // checking the others.
        TestServer.await(() -> find(root, "公摊水电费") != null);
        assertTrue(find(root, "物业管理费") != null && find(root, "11月公摊") != null);
        itemScreen.findViewById(R.id.btn_post).performClick();
        // Pressing with no item checked is refused with a toast.
        assertEquals("你还没有选择要缴费的项目!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidRecordShowsItsDetailAndInvoice() throws Exception {
        TestServer.signedIn();
        CheckoutCounterActivity counter = Robolectric.buildActivity(CheckoutCounterActivity.class).setup().get();
        View records = fragment(counter, PaymentRecordFragment.class).getView();
        // A paid record from the seed data is used, so no payment has to run first.
        TestServer.await(() -> find(records, "PR202609001") != null);
        row(find(records, "PR202609001")).performClick();
        Intent detail = shadowOf(counter).getNextStartedActivity();
        PaymentRecordItemActivity screen = Robolectric.buildActivity(PaymentRecordItemActivity.class, detail).setup().get();
        View root = screen.getWindow().getDecorView();
        TestServer.await(() -> find(root, "公摊水电费") != null);
        assertTrue(find(root, "所属账单：2026年9月") != null);
        // The bill section is visible for this record, and its look button opens a web view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bill).getVisibility());
        screen.findViewById(R.id.txt_bill_look).performClick();
        Intent invoice = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), invoice.getComponent().getClassName());
        // The web view's url ends with the invoice page and the record number as its no parameter.
        assertTrue(invoice.getStringExtra("url").endsWith("invoice.html?no=PR202609001"));
    }

    static String message() {
        // Reads the standard message view of whatever dialog opened last; a dialog without one
        // throws NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
