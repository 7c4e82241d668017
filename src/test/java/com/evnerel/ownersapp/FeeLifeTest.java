package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.FeePropertyTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.evnerel.ownersapp.ui.CheckoutCounterActivity;
import com.evnerel.ownersapp.ui.LifePaymentPayActivity;
import com.evnerel.ownersapp.ui.LifePaymentQueryActivity;
import com.evnerel.ownersapp.ui.PaymentListActivity;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** C9: utility bills listed, selected and paid through Alipay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FeeLifeTest {

    /** The fee counter's toolbar button, the 电费 tile, the unpaid tab's pay button: the pay screen, all selected, paying by Alipay. */
    private LifePaymentPayActivity payAll() {
        CheckoutCounterActivity counter = Robolectric.buildActivity(CheckoutCounterActivity.class).setup().get();
        counter.findViewById(R.id.toolbar_text_btn).performClick();
        Intent grid = shadowOf(counter).getNextStartedActivity();
        assertEquals(PaymentListActivity.class.getName(), grid.getComponent().getClassName());
        PaymentListActivity tiles = Robolectric.buildActivity(PaymentListActivity.class, grid).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FeePropertyTest.row(find(tiles.getWindow().getDecorView(), "电费")).performClick();
        Intent query = shadowOf(tiles).getNextStartedActivity();
        LifePaymentQueryActivity bills = Robolectric.buildActivity(LifePaymentQueryActivity.class, query).setup().get();
        View root = bills.getWindow().getDecorView();
        TestServer.await(() -> find(root, "煤气费  2026年11月") != null && find(root, "已结清") != null);
        bills.findViewById(R.id.pay_btn).performClick();
        Intent pay = shadowOf(bills).getNextStartedActivity();
        LifePaymentPayActivity screen = Robolectric.buildActivity(LifePaymentPayActivity.class, pay).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EasyRecyclerView) screen.findViewById(R.id.recycler_view)).getRecyclerView().getChildAt(0).performClick();
        screen.findViewById(R.id.pay_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        return screen;
    }

    @Test
    public void billsArePaidByAlipay() throws Exception {
        StubServer server = TestServer.signedIn();
        PayTask.answerNextForTest("6001");
        LifePaymentPayActivity pay = payAll();
        PaymentAnswers.awaitAlipayAnswered();
        JsonObject order = server.where("payOrders", "kind", "life").get(0).getAsJsonObject();
        assertEquals("lb1,lb2,lb3", order.get("chargeLogId").getAsString());
        TestServer.await(() -> true);
        assertTrue(!pay.isFinishing()); // unpaid: the screen stays

        PayTask.answerNextForTest("9000");
        LifePaymentPayActivity paid = payAll();
        TestServer.await(paid::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
    }

    @Test
    public void atMostEightBillsAtOnce() throws Exception {
        StubServer server = TestServer.signedIn();
        for (int i = 0; i < 6; i++) {
            JsonObject bill = server.find("lifeBills", "id", "lb2").deepCopy();
            bill.remove("id");
            bill.addProperty("month", String.valueOf(i + 1));
            server.insert("lifeBills", bill);
        }
        payAll();
        assertEquals("一次只能提交8个账单！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.where("payOrders", "kind", "life").size());
    }
}
