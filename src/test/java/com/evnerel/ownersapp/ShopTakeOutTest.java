/*
 * Orders take-out food from the merchant of the seeded take-out order. The menu has a category
 * list (sort_list) and a food list (bill_list), and the bottom bar shows the running total and
 * item count. The test adds and removes food across both categories, trims the cart in the bottom
 * sheet, submits the order, and opens its detail.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.ShopCartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.ui.OrderDetailActivity;
import com.evnerel.ownersapp.ui.OrderQueryActivity;
import com.evnerel.ownersapp.ui.SubmitOrderActivity;
import com.evnerel.ownersapp.ui.TakeOutActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** DT1: ordering take-out food, from a take-out order's merchant. */
@RunWith(RobolectricTestRunner.class)
public class ShopTakeOutTest {

    @Test
    public void pickFoodByCategoryAndOrderIt() throws Exception {
        StubServer server = TestServer.signedIn();
        // Stores address ad1 in UserPrefs so the order screen starts with its consignee filled and
        // no address has to be picked.
        UserPrefs.saveAddress(new com.google.gson.Gson().fromJson(server.find("addresses", "id", "ad1"),
                com.evnerel.ownersapp.data.AddressQueryData.class));
        // Mine → orders → take-out: the merchant's name opens its menu
        OrderQueryActivity query = Robolectric.buildActivity(OrderQueryActivity.class).setup().get();
        // Fragment index 1 is the take-out orders tab.
        RecyclerView orders = ((EasyRecyclerView) query.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.recyclerView)).getRecyclerView();
        TestServer.await(() -> orders.getChildCount() == 1);
        Shop.row(orders, 0).findViewById(R.id.business_name).performClick();
        TakeOutActivity shop = Robolectric.buildActivity(TakeOutActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
        View bar = shop.findViewById(R.id.shopping_cart_layout);
        RecyclerView sorts = shop.findViewById(R.id.sort_list);
        RecyclerView bill = ((EasyRecyclerView) shop.findViewById(R.id.bill_list)).getRecyclerView();
        TestServer.await(() -> sorts.getChildCount() == 2 && bill.getChildCount() == 2);
        shop.findViewById(R.id.ok_btn).performClick();
        // With nothing chosen, the ok button starts no order screen.
        assertNull(shadowOf(shop).getNextStartedActivity());

        Shop.row(bill, 0).findViewById(R.id.bill_plus).performClick();
        Shop.row(bill, 0).findViewById(R.id.bill_plus).performClick();
        Shop.row(bill, 1).findViewById(R.id.bill_plus).performClick();
        // Bill row 0 is the first food of category 0, added twice; row 1, a dish called 番茄牛腩饭, is
        // added once.
        assertEquals("2", text(Shop.row(bill, 0), R.id.bill_count));
        Shop.row(sorts, 1).performClick();
        // Choosing category 1 replaces the food list, so row 0 is now a drink from that category.
        assertEquals("柠檬茶", text(Shop.row(bill, 0), R.id.bill_name));
        Shop.row(bill, 0).findViewById(R.id.bill_plus).performClick();
        // From the later totals, the first food costs 18.0, the dish 22.5, and the drink 6.0, so 2
        // × 18.0 + 22.5 + 6.0 = 64.5.
        assertEquals("共¥64.5", text(bar, R.id.total_price_tv));
        Shop.row(bill, 0).findViewById(R.id.bill_minus).performClick();
        // Removing the drink gives 64.5 − 6.0 = 58.5, and the bar counts the 3 portions left.
        assertEquals("共¥58.5", text(bar, R.id.total_price_tv));
        assertEquals("3", text(bar, R.id.bill_count));

        // the cart sheet: one less rice
        shop.findViewById(R.id.shopping_cart_layout).performClick();
        assertTrue(((BottomSheetLayout) shop.findViewById(R.id.bottom_sheet_layout)).isSheetShowing());
        RecyclerView cart = shop.findViewById(R.id.shoppingcart_list);
        TestServer.await(() -> cart.getChildCount() == 2);
        // The sheet's row order is not asserted, so the dish is found by name before one portion
        // of it is removed.
        for (int i = 0; i < 2; i++) {
            if ("番茄牛腩饭".equals(text(Shop.row(cart, i), R.id.food_name_tv))) {
                Shop.row(cart, i).findViewById(R.id.bill_minus).performClick();
                break;
            }
        }
        // Its only portion is removed, so 2 × 18.0 = 36.0 remains, and the order's first line
        // below has quantity 2.
        assertEquals("共¥36.0", text(bar, R.id.total_price_tv));

        shop.findViewById(R.id.ok_btn).performClick();
        Intent toOrder = shadowOf(shop).getNextStartedActivity();
        SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, toOrder).setup().get();
        assertEquals("收货人：张三", text(order.getWindow().getDecorView(), R.id.order_consignee));
        ShopCheckoutTest.submit(order);
        Intent result = shadowOf(order).getResultIntent();
        JsonObject made = server.find("orders", "id", result.getStringExtra("orderId"));
        assertEquals("takeOutGoods", StubServer.str(made, "kind"));
        assertEquals("青石小厨", StubServer.str(made, "merchantsName"));
        assertEquals(2, made.getAsJsonArray("goodsBeanList").get(0).getAsJsonObject().get("quantity").getAsInt());

        shadowOf(shop).receiveResult(toOrder, Activity.RESULT_OK, result);
        // The result from the order screen empties the menu's cart, which then shows its empty
        // text, and opens the new order's detail.
        assertEquals("购物车是空的", text(bar, R.id.total_price_tv));
        OrderDetailActivity detail = ShopOrderTest.detail(shadowOf(shop).getNextStartedActivity());
        assertEquals("¥36.0", text(detail.getWindow().getDecorView(), R.id.order_total_price));
        assertEquals("待付款", text(detail.getWindow().getDecorView(), R.id.order_state));
    }
}
