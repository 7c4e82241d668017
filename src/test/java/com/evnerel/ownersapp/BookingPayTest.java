/*
 * Drives the booking and service pay screens against a stub server that records each pay attempt
 * in payAttempts. attempt hands back the n-th attempt only after it is recorded and the app has
 * finished showing progress, so each test counts attempts in the order it makes them. A tap made
 * before PaymentAnswers.installPayApps only shows the install toast and records nothing, so every
 * count starts at the first tap after it. An attempt the app gets no success answer for must end
 * with tradeState CLOSED, and only a success answer changes what the order lists show.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.BookingUi.row;
import static com.evnerel.ownersapp.BookingUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.evnerel.ownersapp.ui.HouseBookPayActivity;
import com.evnerel.ownersapp.ui.MyOrderActivity;
import com.evnerel.ownersapp.ui.MyOrderDetailActivity;
import com.evnerel.ownersapp.ui.ValueAddedMineActivity;
import com.evnerel.ownersapp.ui.fragment.MyOrderFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/** Paying a booking by WeChat or Alipay (DH5) and a value-added order by WeChat (DV2): unpaid, then paid. */
@RunWith(RobolectricTestRunner.class)
public class BookingPayTest {

    /** The last pay attempt the server made, once there are n and the app has its answer (progress closed). */
    static JsonObject attempt(StubServer server, int n) {
        // n counts from 1, so it is both the size to wait for and, minus one, the index of the
        // attempt returned.
        JsonArray all = server.all("payAttempts");
        TestServer.await(() -> all.size() == n);
        // The wait ends once the newest dialog is dismissed or is some other kind of dialog, so a
        // result dialog shown after the progress one also ends it.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing() || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return all.get(n - 1).getAsJsonObject();
    }

    @Test
    public void payABookingUnpaidThenPaid() throws Exception {
        StubServer server = TestServer.signedIn();
        // The detail screen gets order bo1 as the server stores it, converted by Gson into the
        // type the screen reads from this extra.
        Intent intent = new Intent().putExtra("HouseBookOrderData", new Gson().fromJson(
                server.find("bookOrders", "orderGuid", "bo1"), HouseBookOrderData.class));
        MyOrderDetailActivity d = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        // Under Robolectric the tap only records the Intent; the pay activity is built from that
        // Intent so it gets exactly the extras the detail screen put in.
        d.findViewById(R.id.btn_to_pay).performClick();
        ActivityController<HouseBookPayActivity> c = Robolectric.buildActivity(HouseBookPayActivity.class,
                shadowOf(d).getNextStartedActivity()).setup();
        HouseBookPayActivity a = c.get();
        a.findViewById(R.id.txt_wechat).performClick();
        // Even with no pay apps the WeChat path first asks to confirm the amount of 600, so the
        // dialog is checked before the install toast.
        assertEquals("缴费金额为：600元", BookingUi.message(BookingUi.nextDialog(null)));
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        BookingUi.awaitToast("未检测到微信应用, 请安装后重试!");
        // From here each confirmed tap reaches the server and adds one pay attempt.
        PaymentAnswers.installPayApps();

        a.findViewById(R.id.txt_alipay).performClick();
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        // First attempt, by Alipay: once the app shows its result dialog with no success answer,
        // the attempt must close.
        JsonObject ali = attempt(server, 1);
        assertEquals("ali", StubServer.str(ali, "tradeWay"));
        BookingUi.nextDialog(null);
        TestServer.await(() -> "CLOSED".equals(StubServer.str(ali, "tradeState")));

        a.findViewById(R.id.txt_wechat).performClick();
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        JsonObject wx = attempt(server, 2);
        // Pausing and resuming with no WeChat answer must close the second attempt, and after two
        // failed attempts bo1 still has orderIState 2.
        c.pause().resume();
        TestServer.await(() -> "CLOSED".equals(StubServer.str(wx, "tradeState")));
        assertEquals(2, server.find("bookOrders", "orderGuid", "bo1").get("orderIState").getAsInt());

        // The next Alipay call answers 9000; the third attempt then ends SUCCESS and the pay
        // screen finishes.
        PayTask.answerNextForTest("9000");
        a.findViewById(R.id.txt_alipay).performClick();
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(() -> {
            // Each check idles the main looper 100 ms so delayed main-thread work, such as
            // finishing the screen, gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return a.isFinishing();
        });
        assertEquals("SUCCESS", StubServer.str(attempt(server, 3), "tradeState"));
        // A new orders screen switched to index 3 shows all three orders; the paid booking is the
        // second row.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(3);
        TestServer.await(() -> true);
        EasyRecyclerView all = BookingRoomTest.fragment(orders, MyOrderFragment.class).getView().findViewById(R.id.recycler_view);
        TestServer.await(() -> BookingUi.count(all) == 3 && "已付款".equals(text(row(all.getRecyclerView(), 1), R.id.txt_state)));
    }

    @Test
    public void payAServiceOrderByWechat() throws Exception {
        StubServer server = TestServer.signedIn();
        // With source 2 the screen lists three orders; the third row at 120 is the one paid
        // through its charge button.
        ActivityController<ValueAddedMineActivity> c = Robolectric.buildActivity(ValueAddedMineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValueAddedMineActivity.class).putExtra("source", 2)).setup();
        ValueAddedMineActivity mine = c.get();
        EasyRecyclerView list = mine.findViewById(R.id.recycler_view);
        TestServer.await(() -> BookingUi.count(list) == 3);
        assertEquals("120元", text(row(list.getRecyclerView(), 2), R.id.txt_money));
        // This first tap comes before the pay apps are installed, so it records no attempt and the
        // next tap makes attempt 1.
        row(list.getRecyclerView(), 2).findViewById(R.id.btn_charge).performClick();
        BookingUi.awaitToast("未检测到微信应用, 请安装后重试!");
        PaymentAnswers.installPayApps();
        row(list.getRecyclerView(), 2).findViewById(R.id.btn_charge).performClick();
        JsonObject unpaid = attempt(server, 1);
        // Pause and resume with no WeChat answer closes attempt 1.
        c.pause().resume();
        TestServer.await(() -> "CLOSED".equals(StubServer.str(unpaid, "tradeState")));
        row(list.getRecyclerView(), 2).findViewById(R.id.btn_charge).performClick();
        // The WeChat success is reported for the outTradeNo the server gave attempt 2, after which
        // io1 has payStatus 0.
        PaymentAnswers.wechatPaid(StubServer.str(attempt(server, 2), "outTradeNo"));
        TestServer.await(() -> server.find("customerOrders", "coGuid", "io1").get("payStatus").getAsInt() == 0);
        // A one-second idle lets delayed main-thread reloads run before the third row is expected
        // to read awaiting evaluation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.await(() -> BookingUi.count(list) == 3 && "待评价".equals(text(row(list.getRecyclerView(), 2), R.id.txt_state)));
    }
}
