/*
 * Robolectric tests for paying utility bills: from the fee counter's toolbar a tile grid opens,
 * the water tile opens the bill query screen, and its pay button leads to a pay screen where every
 * bill is selected and Alipay is picked from a list dialog. PayTask.answerNextForTest sets the
 * answer that the next Alipay call returns. The tests check the pay orders stored on the
 * StubServer and how the screens react to each answer. A separate case checks that selecting more
 * than eight bills is refused before any order is made.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.FeePropertyTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

/** C9: utility bills of one kind listed, selected and paid through Alipay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FeeLifeTest {

    /** The utility bills of the 水费 tile, reached from the fee counter's toolbar button, once both tabs have loaded. */
    private LifePaymentQueryActivity waterBills() {
        // The first screen is built without an intent; only the toolbar button's started intent is
        // followed from there.
        CheckoutCounterActivity counter = Robolectric.buildActivity(CheckoutCounterActivity.class).setup().get();
        counter.findViewById(R.id.toolbar_text_btn).performClick();
        Intent grid = shadowOf(counter).getNextStartedActivity();
        assertEquals(PaymentListActivity.class.getName(), grid.getComponent().getClassName());
        PaymentListActivity tiles = Robolectric.buildActivity(PaymentListActivity.class, grid).setup().get();
        // Idling lets the tile grid fill before its text is searched.
        shadowOf(Looper.getMainLooper()).idle();
        FeePropertyTest.row(find(tiles.getWindow().getDecorView(), "水费")).performClick();
        Intent query = shadowOf(tiles).getNextStartedActivity();
        LifePaymentQueryActivity bills = Robolectric.buildActivity(LifePaymentQueryActivity.class, query).setup().get();
        View root = bills.getWindow().getDecorView();
        // The row label joins the bill kind and the month with two spaces, and that exact text
        // must match; its presence shows the unpaid tab has loaded.
        TestServer.await(() -> find(root, "水费  2026年11月") != null);
        assertEquals("水费", ((TextView) bills.findViewById(R.id.toolbar_title)).getText().toString());
        return bills;
    }

    /** The unpaid tab's pay button: the pay screen, all selected, paying by Alipay. */
    private LifePaymentPayActivity payAll(LifePaymentQueryActivity bills) {
        bills.findViewById(R.id.pay_btn).performClick();
        // Peek leaves the intent in the started-activity queue, so the caller can take it later
        // with getNextStartedActivity to send a result back.
        Intent pay = shadowOf(bills).peekNextStartedActivity();
        LifePaymentPayActivity screen = Robolectric.buildActivity(LifePaymentPayActivity.class, pay).setup().get();
        // Idling lets the pay screen's list bind its rows before the first one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((EasyRecyclerView) screen.findViewById(R.id.recycler_view)).getRecyclerView().getChildAt(0).performClick();
        screen.findViewById(R.id.pay_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        return screen;
    }

    @Test
    public void waterBillsArePaidByAlipay() throws Exception {
        StubServer server = TestServer.signedIn();
        // With answer "6001" the pay screen stays open and does not finish.
        PayTask.answerNextForTest("6001");
        LifePaymentPayActivity pay = payAll(waterBills());
        PaymentAnswers.awaitAlipayAnswered();
        JsonObject order = server.where("payOrders", "kind", "life").get(0).getAsJsonObject();
        // Only the water bill lb2 is selected, so the order's chargeLogId holds that single id.
        assertEquals("lb2", order.get("chargeLogId").getAsString());
        TestServer.await(() -> true);
        assertTrue(!pay.isFinishing()); // unpaid: the screen stays

        // With answer "9000" the pay screen finishes with RESULT_OK.
        PayTask.answerNextForTest("9000");
        LifePaymentQueryActivity again = waterBills();
        LifePaymentPayActivity paid = payAll(again);
        TestServer.await(paid::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        // The pay intent still queued by peek is answered with RESULT_OK, which makes the query
        // screen reload its lists.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, null);
        View root = again.getWindow().getDecorView();
        // After the reload the list shows a settled label and no unsettled one.
        TestServer.await(() -> find(root, "已结清") != null && find(root, "未结清") == null);
        // Electricity bills never appear in the water list, which shows the list is filtered by
        // kind.
        assertTrue(find(root, "电费  2026年10月") == null && find(root, "电费  2026年11月") == null);
    }

    /**
     * Eight copies of lb2 with months 1 to 8 and no id are added next to lb2 itself, so nine water
     * bills are selected at once. The pay screen refuses that with a toast and the server gets no
     * life pay order.
     */
    @Test
    public void atMostEightBillsAtOnce() throws Exception {
        StubServer server = TestServer.signedIn();
        for (int i = 0; i < 8; i++) {
            JsonObject bill = server.find("lifeBills", "id", "lb2").deepCopy();
            bill.remove("id");
            bill.addProperty("month", String.valueOf(i + 1));
            server.insert("lifeBills", bill);
        }
        payAll(waterBills());
        assertEquals("一次只能提交8个账单！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.where("payOrders", "kind", "life").size());
    }
}
