/*
 * Covers the order list and order detail. OrderQueryActivity holds two fragments, goods orders at
 * index 0 and take-out orders at index 1, each with an EasyRecyclerView. detail() builds an
 * OrderDetailActivity and waits for its progress dialog to close, so its fields are loaded; the
 * checkout and take-out tests use it too.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.ShopCartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.ui.BusinessActivity;
import com.evnerel.ownersapp.ui.OrderDetailActivity;
import com.evnerel.ownersapp.ui.OrderQueryActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** DO1, DO2: my goods and take-out orders from Mine, one order's detail, paying an unpaid one. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

    static OrderDetailActivity detail(Intent intent) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The detail screen shows a progress dialog while it loads, so its fields are read only
        // after it has gone.
        TestServer.await(() -> !Shop.loading());
        return detail;
    }

    @Test
    public void goodsAndTakeOutOrdersAndTheirDetail() throws Exception {
        TestServer.signedIn();
        OrderQueryActivity query = Robolectric.buildActivity(OrderQueryActivity.class).setup().get();
        // The fragments come back in tab order, and both are already created by setup, so their
        // views can be searched at once.
        List<Fragment> tabs = query.getSupportFragmentManager().getFragments();
        RecyclerView goods = ((EasyRecyclerView) tabs.get(0).getView().findViewById(R.id.recyclerView)).getRecyclerView();
        RecyclerView takeOut = ((EasyRecyclerView) tabs.get(1).getView().findViewById(R.id.recyclerView)).getRecyclerView();
        // Each tab holds one seeded order: the unpaid goods order and the shipped take-out order.
        TestServer.await(() -> goods.getChildCount() == 1 && takeOut.getChildCount() == 1);
        View card = Shop.row(goods, 0);
        assertEquals("待付款", text(card, R.id.status_tv));
        // One product at ¥39.9 gives the card's item count of 1 and its total.
        assertEquals("共1件商品 合计¥39.9", text(card, R.id.total_price_tv));
        assertEquals("已发货", text(Shop.row(takeOut, 0), R.id.status_tv));

        card.findViewById(R.id.business_name).performClick();
        Intent business = shadowOf(query).getNextStartedActivity();
        // A merchant's name on a goods-order card opens BusinessActivity for merchant mc1.
        assertEquals(BusinessActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("mc1", business.getStringExtra("merchantsId"));
        Shop.row(takeOut, 0).performClick();
        Intent open = shadowOf(query).getNextStartedActivity();
        // A take-out order opens the detail with isTakeOut set. Its pay button is gone because the
        // order has already shipped.
        assertTrue(open.getBooleanExtra("isTakeOut", false));
        View screen = detail(open).getWindow().getDecorView();
        // The order number shows the order's id at its end after other characters.
        assertEquals("订单编号：NO20261130120000tord1", text(screen, R.id.order_num));
        assertEquals("配送员：王师傅", text(screen, R.id.delivery_man));
        assertEquals("¥12.0", text(screen, R.id.order_total_price));
        assertEquals(View.GONE, screen.findViewById(R.id.pay_btn).getVisibility());
    }

    @Test
    public void unpaidOrderPaidOnDelivery() throws Exception {
        StubServer server = TestServer.signedIn();
        OrderDetailActivity detail = detail(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", "ord1"));
        View screen = detail.getWindow().getDecorView();
        assertEquals("待付款", text(screen, R.id.order_state));
        assertEquals("收货人：张三", text(screen, R.id.order_consignee));
        screen.findViewById(R.id.pay_btn).performClick();
        // Item 1 of the payment dialog is cash on delivery, recorded as payType 3. The order then
        // waits for shipment without leaving the detail screen.
        Shop.dialogItem(1);
        TestServer.await(() -> server.find("orders", "id", "ord1").get("payType").getAsInt() == 3);
        TestServer.await(() -> !Shop.loading() && screen.findViewById(R.id.pay_btn).getVisibility() == View.GONE);
        assertEquals("货到付款", text(screen, R.id.pay_type));
        assertEquals("待发货", text(screen, R.id.order_state));
        assertFalse(detail.isFinishing());
    }
}
