/*
 * Runs the buying paths through SubmitOrderActivity against the stub server. One test buys a
 * product at once without a default address, picks an address, places an unpaid order, then pays
 * it from the order detail. One checks out the whole cart with Alipay answering paid in advance.
 * One chooses the second payment way. Alipay's answers are queued with PayTask.answerNextForTest
 * before the tap that triggers payment. The order screen's result Intent carries "orderId", which
 * the tests use to find the order on the server.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.ShopCartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.evnerel.ownersapp.ui.AddressQueryActivity;
import com.evnerel.ownersapp.ui.BusinessActivity;
import com.evnerel.ownersapp.ui.GoodsDetailActivity;
import com.evnerel.ownersapp.ui.OrderDetailActivity;
import com.evnerel.ownersapp.ui.ShoppingCartActivity;
import com.evnerel.ownersapp.ui.SubmitOrderActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** DG3, DC2, DO2: buying one product now or the cart, through the order, Alipay's answer, and the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopCheckoutTest {

    /** Confirms the order and waits until the order screen has closed with its result. */
    static void submit(SubmitOrderActivity order) {
        // Submitting opens a confirmation dialog. The order is sent only after its positive
        // button, and the screen finishes once the order is done; submit waits for that finish.
        order.findViewById(R.id.submit_btn).performClick();
        Shop.dialogButton(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(order::isFinishing);
    }

    @Test
    public void buyOneProductNowUnpaidThenPayTheOrderWithAlipay() throws Exception {
        StubServer server = TestServer.signedIn();
        // An empty addressId means the order screen starts with no address, so the first submit is
        // refused.
        UserPrefs.putUserString("addressId", ""); // an owner without a default address
        BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class, new Intent()
                .putExtra("merchantsId", "mc1").putExtra("title", "青石便利店")).setup().get();
        RecyclerView grid = ((EasyRecyclerView) business.findViewById(R.id.recycler_view)).getRecyclerView();
        TestServer.await(() -> grid.getChildCount() == 2);
        Shop.row(grid, 1).performClick();
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(business).getNextStartedActivity()).setup().get();
        goods.findViewById(R.id.amount_add).performClick();
        goods.findViewById(R.id.submit_btn).performClick();
        Intent toOrder = shadowOf(goods).getNextStartedActivity();
        // Row 1 is the product priced ¥39.9, and one add makes the amount 2, so the total handed
        // on is 2 × 39.9 = 79.8.
        assertEquals(79.8f, toOrder.getFloatExtra("totalPrice", 0), 0.001);

        SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, toOrder).setup().get();
        order.findViewById(R.id.submit_btn).performClick();
        // Without an address, submit stops at this toast and opens no confirmation dialog.
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.loacl_layout).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        AddressQueryActivity addresses = Robolectric.buildActivity(AddressQueryActivity.class, pick).setup().get();
        RecyclerView rows = addresses.findViewById(R.id.recycler_view);
        TestServer.await(() -> rows.getChildCount() == 2);
        Shop.row(rows, 0).performClick();
        // The address list was opened from the order screen, so row 0 (ad1) comes back through
        // receiveResult with RESULT_OK and fills the consignee line.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("收货人：张三", text(order.getWindow().getDecorView(), R.id.order_consignee));
        submit(order);

        JsonObject made = server.find("orders", "id", shadowOf(order).getResultIntent().getStringExtra("orderId"));
        assertEquals("青石花园1栋101", StubServer.str(made, "detailAddr"));
        assertEquals(2, made.getAsJsonArray("goodsBeanList").get(0).getAsJsonObject().get("quantity").getAsInt());
        // isPay 0, because no Alipay answer was queued before this order was placed.
        assertEquals(0, made.get("isPay").getAsInt());
        // The product screen finishes when the order screen returns RESULT_OK, and it then starts
        // the order's detail, which is built next.
        shadowOf(goods).receiveResult(toOrder, Activity.RESULT_OK, shadowOf(order).getResultIntent());
        assertTrue(goods.isFinishing());

        // DO2: the unpaid order's detail, Alipay answers unpaid (nothing changes), then paid (its notice reaches the server)
        OrderDetailActivity detail = ShopOrderTest.detail(shadowOf(goods).getNextStartedActivity());
        View screen = detail.getWindow().getDecorView();
        assertEquals("待付款", text(screen, R.id.order_state));
        // 6001 is Alipay's user-cancelled status. Item 0 of the payment dialog is Alipay; after
        // this answer the pay button stays visible.
        PayTask.answerNextForTest("6001");
        screen.findViewById(R.id.pay_btn).performClick();
        Shop.dialogItem(0);
        PaymentAnswers.awaitAlipayAnswered();
        TestServer.await(() -> !Shop.loading());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pay_btn).getVisibility());
        PayTask.answerNextForTest("9000");
        screen.findViewById(R.id.pay_btn).performClick();
        Shop.dialogItem(0);
        // 9000 is Alipay's success status. The pay button hides, the state moves on, and the
        // server records payType 1 for Alipay.
        TestServer.await(() -> screen.findViewById(R.id.pay_btn).getVisibility() == View.GONE);
        assertEquals("待发货", text(screen, R.id.order_state));
        assertEquals(1, made.get("payType").getAsInt());
    }

    @Test
    public void checkOutTheCartPaidWithAlipay() throws Exception {
        StubServer server = TestServer.signedIn();
        // ad2 as the stored addressId makes the order screen load the second address, checked
        // through its consignee line and, on the server, its city.
        UserPrefs.putUserString("addressId", "ad2");
        ShoppingCartActivity cart = ShopCartTest.cart();
        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.submit_btn).performClick();
        Intent toOrder = shadowOf(cart).getNextStartedActivity();
        SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, toOrder).setup().get();
        TestServer.await(() -> text(order.getWindow().getDecorView(), R.id.order_consignee).equals("收货人：李四"));
        // Select-all takes the single seeded line cl1, quantity 2 at 2.0, so ¥4.0.
        assertEquals("¥4.0", text(order.getWindow().getDecorView(), R.id.total_price));
        // Queued before submit, so the order is paid during submission and the server records
        // isPay 1.
        PayTask.answerNextForTest("9000");
        submit(order);

        // Checking out removes the ordered goods from the server's cart.
        assertEquals(0, server.all("cart").size());
        JsonObject made = server.find("orders", "id", shadowOf(order).getResultIntent().getStringExtra("orderId"));
        assertEquals("西城市", StubServer.str(made, "city"));
        assertEquals(1, made.get("isPay").getAsInt());
        assertEquals("g1", StubServer.str(made.getAsJsonArray("goodsBeanList").get(0).getAsJsonObject(), "id"));
        shadowOf(cart).receiveResult(toOrder, Activity.RESULT_OK, shadowOf(order).getResultIntent());
        // On RESULT_OK, the cart screen opens the new order's detail and reloads its now empty
        // list.
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        RecyclerView rows = ((EasyRecyclerView) cart.findViewById(R.id.recyclerView)).getRecyclerView();
        TestServer.await(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void wechatWaySendsPayType2AndStays() throws Exception {
        StubServer server = TestServer.signedIn();
        ShoppingCartActivity cart = ShopCartTest.cart();
        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.submit_btn).performClick();
        SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        // Waits for the owner's phone to appear, which shows that the order screen has loaded its
        // address before submitting.
        TestServer.await(() -> !text(order.getWindow().getDecorView(), R.id.order_phone).isEmpty());
        RadioGroup ways = order.findViewById(R.id.pay_radio);
        // Child 1 of the payment-way group is the WeChat way, which the order sends as payType 2.
        ways.getChildAt(1).performClick();
        order.findViewById(R.id.submit_btn).performClick();
        Shop.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The seeded owner starts with two orders, so three means this one was created.
        TestServer.await(() -> server.where("orders", "ownerId", "o1").size() == 3);
        TestServer.await(() -> !Shop.loading());
        assertEquals(1, server.where("orders", "payType", "2").size());
        // Unlike the Alipay paths, the order screen stays open after a WeChat-way order.
        assertFalse(order.isFinishing());
    }
}
