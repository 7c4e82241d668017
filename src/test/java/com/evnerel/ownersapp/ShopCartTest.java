/*
 * Covers a merchant's goods and the shopping cart for a signed-in owner. The cart's list is an
 * EasyRecyclerView of merchant rows, and each row holds its own nested goods list; cart() and
 * goods() wait for both levels to fill. One test goes from a cart merchant into its goods, adds
 * one product twice, and re-reads the cart. The other changes quantities, selection, select-all
 * and deletion on the seeded cart line, checking the bottom bar's totals and the server's cart
 * after each step. text() is also used by the other shop tests.
 */
package com.evnerel.ownersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.ui.BusinessActivity;
import com.evnerel.ownersapp.ui.GoodsDetailActivity;
import com.evnerel.ownersapp.ui.ShoppingCartActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** DG1, DG2, DC1: a merchant's goods, adding to the cart, and the cart from Mine. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartTest {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static ShoppingCartActivity cart() {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // Waits for at least one merchant row; a cart with no lines would make this wait never
        // succeed.
        TestServer.await(() -> ((EasyRecyclerView) cart.findViewById(R.id.recyclerView)).getRecyclerView().getChildCount() > 0);
        return cart;
    }

    /** The goods list of the first merchant row of the cart. */
    static RecyclerView goods(ShoppingCartActivity cart) {
        RecyclerView rows = ((EasyRecyclerView) cart.findViewById(R.id.recyclerView)).getRecyclerView();
        // goods_list is an EasyRecyclerView inside merchant row 0, so its inner RecyclerView fills
        // only after that row is bound.
        RecyclerView goods = ((EasyRecyclerView) Shop.row(rows, 0).findViewById(R.id.goods_list)).getRecyclerView();
        TestServer.await(() -> goods.getChildCount() > 0);
        return goods;
    }

    @Test
    public void merchantGoodsAddedToTheCart() throws Exception {
        StubServer server = TestServer.signedIn();
        ShoppingCartActivity cart = cart();
        RecyclerView rows = ((EasyRecyclerView) cart.findViewById(R.id.recyclerView)).getRecyclerView();
        // Tapping a cart merchant's name opens BusinessActivity, whose grid lists that merchant's
        // goods; row 1 is the product added below.
        Shop.row(rows, 0).findViewById(R.id.business_name).performClick();
        BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        RecyclerView grid = ((EasyRecyclerView) business.findViewById(R.id.recycler_view)).getRecyclerView();
        TestServer.await(() -> grid.getChildCount() >= 2);
        assertEquals("大米", text(Shop.row(grid, 1), R.id.goods_name));
        Shop.row(grid, 1).performClick();

        Intent next = shadowOf(business).getNextStartedActivity();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
        assertEquals("¥39.9", text(detail.getWindow().getDecorView(), R.id.goods_price));
        // The amount does not go below 1: one reduce from the start still shows "1". The two adds
        // then make it 3.
        detail.findViewById(R.id.amount_reduce).performClick();
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.amount_text));
        detail.findViewById(R.id.amount_add).performClick();
        detail.findViewById(R.id.amount_add).performClick();
        detail.findViewById(R.id.add_shopping_btn).performClick();
        TestServer.await(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The first add creates a cart line for g2 with quantity 3. Adding again with the amount
        // still at 3 brings the same line to 6 rather than creating a second line.
        assertEquals(3, server.find("cart", "goodsId", "g2").get("quantity").getAsInt());
        detail.findViewById(R.id.add_shopping_btn).performClick();
        TestServer.await(() -> server.find("cart", "goodsId", "g2").get("quantity").getAsInt() == 6);

        // A fresh cart screen is built so the quantity is read as loaded from the server. g2 sits
        // in goods row 1, after the seeded line.
        RecyclerView goods = goods(cart());
        assertEquals("x6", text(Shop.row(goods, 1), R.id.goods_count));
    }

    @Test
    public void quantitiesSelectionTotalsAndDelete() throws Exception {
        StubServer server = TestServer.signedIn();
        ShoppingCartActivity cart = cart();
        View bar = cart.getWindow().getDecorView();
        // With nothing selected, the submit button starts no activity and counts 0 items.
        cart.findViewById(R.id.submit_btn).performClick();
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals("结算(0)", text(bar, R.id.submit_btn));

        RecyclerView goods = goods(cart);
        Shop.row(goods, 0).findViewById(R.id.goods_check).performClick();
        TestServer.await(() -> true);
        // Selecting the seeded line cl1 (quantity 2) gives ¥4.0, so its unit price is 2.0.
        assertEquals("¥4.0", text(bar, R.id.total_price));
        assertEquals("结算(1)", text(bar, R.id.submit_btn));

        RecyclerView rows = ((EasyRecyclerView) cart.findViewById(R.id.recyclerView)).getRecyclerView();
        // edit_tv puts the merchant row into edit mode, which offers the amount buttons and the
        // delete button. goods() is called again each time because rows are rebound.
        Shop.row(rows, 0).findViewById(R.id.edit_tv).performClick();
        TestServer.await(() -> true);
        goods = goods(cart);
        Shop.row(goods, 0).findViewById(R.id.amount_add).performClick();
        TestServer.await(() -> server.find("cart", "id", "cl1").get("quantity").getAsInt() == 3);
        // One add makes cl1 quantity 3 on the server, and the total follows: 3 × 2.0 = ¥6.0.
        TestServer.await(() -> "¥6.0".equals(text(bar, R.id.total_price)));
        goods = goods(cart);
        Shop.row(goods, 0).findViewById(R.id.amount_reduce).performClick();
        Shop.row(goods, 0).findViewById(R.id.amount_reduce).performClick();
        TestServer.await(() -> server.find("cart", "id", "cl1").get("quantity").getAsInt() == 1);
        // Two reduces bring it to 1, and the total to 1 × 2.0 = ¥2.0.
        TestServer.await(() -> "¥2.0".equals(text(bar, R.id.total_price)));
        goods = goods(cart);
        Shop.row(goods, 0).findViewById(R.id.amount_reduce).performClick();
        // At quantity 1, reduce leaves the amount at "1", the same lower bound the detail screen
        // keeps.
        assertEquals("1", text(Shop.row(goods, 0), R.id.amount_text));

        // select all twice: everything, then nothing
        cart.findViewById(R.id.select_all).performClick();
        assertEquals("结算(0)", text(bar, R.id.submit_btn));
        cart.findViewById(R.id.select_all).performClick();
        // cl1 is the only cart line, so the total with select-all on is the same ¥2.0 as that line
        // alone.
        assertEquals("¥2.0", text(bar, R.id.total_price));

        goods = goods(cart);
        Shop.row(goods, 0).findViewById(R.id.delete_btn).performClick();
        Shop.dialogButton(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.all("cart").size());
        // After a confirmed delete, both the server's cart and the merchant list are empty, since
        // this was the cart's only line.
        assertEquals(0, rows.getAdapter().getItemCount());
    }
}
