/*
 * Runs the room booking screens against a stub server: browsing with type, address and price
 * filters, booking a room, the order tabs, cancelling and refunding. Each test reads or changes
 * fixtures on the server (rooms hr1 to hr3, orders bo1 to bo3) before building an activity, then
 * checks both what the screen shows and what the server stored. A screen opened by a tap is built
 * from the Intent Robolectric recorded, and data that comes over the network is waited for with
 * TestServer.await. fragment finds a tab of MyOrderActivity by type and BookingPayTest uses it as
 * well.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.BookingUi.count;
import static com.evnerel.ownersapp.BookingUi.row;
import static com.evnerel.ownersapp.BookingUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.evnerel.ownersapp.data.HouseBookData;
import com.evnerel.ownersapp.ui.HouseBookActivity;
import com.evnerel.ownersapp.ui.HouseBookDetailActivity;
import com.evnerel.ownersapp.ui.HouseOnlineBookActivity;
import com.evnerel.ownersapp.ui.MyOrderActivity;
import com.evnerel.ownersapp.ui.MyOrderDetailActivity;
import com.evnerel.ownersapp.ui.MyValueAddedOrderActivity;
import com.evnerel.ownersapp.ui.OrderCancelActivity;
import com.evnerel.ownersapp.ui.fragment.MyOrderFragment;
import com.evnerel.ownersapp.ui.fragment.MyOrderListFragment;
import com.evnerel.ownersapp.ui.fragment.OrderListFragment2;
import com.google.gson.Gson;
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

/** Room booking: browse with filters (DH1), book (DH2), orders (DH3), cancel (DH4), refund (DH6). */
@RunWith(RobolectricTestRunner.class)
public class BookingRoomTest {

    /**
     * The newest popup the application has shown; open compares it before and after a tap to tell
     * that a new one opened.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a filter until its popup opens: room types and locations may arrive after the rooms. */
    private static View open(View filter) {
        PopupWindow before = popup();
        // The filter is tapped again on every check, so a tap that opened nothing because its data
        // was still loading is repeated until a different popup is the newest.
        TestServer.await(() -> {
            filter.performClick();
            return popup() != before;
        });
        // Returns the content view so callers can reach the popup's list, fields and buttons.
        return popup().getContentView();
    }

    @Test
    public void browseRoomsWithFiltersAndOpenOne() throws Exception {
        StubServer server = TestServer.signedIn();
        // With files removed hr2 has no photo, which is what the placeholder check after the type
        // filter needs.
        server.find("bookRooms", "productGuid", "hr2").remove("files"); // a room with no photo
        HouseBookActivity a = Robolectric.buildActivity(HouseBookActivity.class).setup().get();
        EasyRecyclerView list = a.findViewById(R.id.recycler_view);
        TestServer.await(() -> count(list) == 3);
        // the first row shows the first room's photo
        ((ImageView) row(list.getRecyclerView(), 0).findViewById(R.id.img)).setImageDrawable(new ColorDrawable(Color.BLUE));

        // The second room type (position 1) leaves one of the three rooms, and row 0 is then bound
        // to that room.
        ListView types = open(a.findViewById(R.id.txt_type)).findViewById(R.id.listView);
        types.performItemClick(null, 1, 1);
        TestServer.await(() -> count(list) == 1);
        assertEquals("翠湖客房", text(row(list.getRecyclerView(), 0), R.id.txt_title));
        // the row that showed the first room's photo shows the placeholder, not that photo
        assertEquals(R.drawable.placeholder, shadowOf(((ImageView) row(list.getRecyclerView(), 0)
                .findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        // Tapping txt_type_search brings all three rooms back, so the address filter below starts
        // from the full list.
        a.findViewById(R.id.txt_type_search).performClick();
        TestServer.await(() -> count(list) == 3);

        View pop = open(a.findViewById(R.id.txt_address));
        EasyRecyclerView areas = pop.findViewById(R.id.recyclerView_area);
        // Two areas are offered; confirming the first leaves two rooms and shows the area's name
        // in txt_address_search.
        assertEquals(2, count(areas));
        row(areas.getRecyclerView(), 0).performClick();
        pop.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> count(list) == 2);
        assertEquals("青石花园", text(a, R.id.txt_address_search));

        pop = open(a.findViewById(R.id.txt_price));
        ((EditText) pop.findViewById(R.id.edt_min_price)).setText("90");
        ((EditText) pop.findViewById(R.id.edt_max_price)).setText("50");
        pop.findViewById(R.id.btn_ok).performClick();
        BookingUi.awaitToast("请输入合理的价格范围!");
        ((EditText) pop.findViewById(R.id.edt_min_price)).setText(".");
        ((EditText) pop.findViewById(R.id.edt_max_price)).setText("");
        pop.findViewById(R.id.btn_ok).performClick();
        // A lone dot with an empty maximum is not applied: the popup stays open and
        // txt_price_search stays hidden.
        assertTrue(popup().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.txt_price_search).getVisibility());
        ((EditText) pop.findViewById(R.id.edt_min_price)).setText("");
        ((EditText) pop.findViewById(R.id.edt_max_price)).setText("90");
        pop.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> count(list) == 1);
        assertEquals("0-90元", text(a, R.id.txt_price_search));

        // The remaining room opens its detail, showing 3 days of rental time, and its book button
        // starts HouseOnlineBookActivity.
        row(list.getRecyclerView(), 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        HouseBookDetailActivity d = Robolectric.buildActivity(HouseBookDetailActivity.class, detail).setup().get();
        assertEquals("青石活动室", text(d, R.id.txt_title));
        assertEquals("可租用时间：3天", text(d, R.id.txt_time));
        d.findViewById(R.id.btn_book).performClick();
        assertEquals(HouseOnlineBookActivity.class.getName(),
                shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookARoomWithAMeal() throws Exception {
        StubServer server = TestServer.signedIn();
        // hr2 is passed as the room to book; the name field arrives already filled in.
        HouseBookData room = new Gson().fromJson(server.find("bookRooms", "productGuid", "hr2"), HouseBookData.class);
        Intent intent = new Intent().putExtra("HouseBookData", room);
        ActivityController<HouseOnlineBookActivity> c = Robolectric.buildActivity(HouseOnlineBookActivity.class, intent).setup();
        HouseOnlineBookActivity a = c.get();
        assertEquals("张三", text(a, R.id.edt_name));
        EditText id = a.findViewById(R.id.edt_identity_card);
        id.setText("110101198506010011");
        // Even with a full ID number, booking is refused while no meal or duration is chosen.
        a.findViewById(R.id.btn_book).performClick();
        BookingUi.awaitToast("还有未完成的输入项或选项~");

        a.findViewById(R.id.txt_meal).performClick();
        // The first meal, then the duration picker as submitPicker leaves it, give 2 days and a
        // sum of 500.
        BookingUi.pick(0);
        a.findViewById(R.id.txt_duration).performClick();
        // The picker is kept so nextDialog can be given it when waiting for the confirm dialog
        // that follows.
        Dialog picker = ShadowDialog.getLatestDialog();
        BookingUi.submitPicker();
        assertEquals("2天", text(a, R.id.txt_time_long));
        assertEquals("500", text(a, R.id.txt_sum));

        // A 10-character ID number is refused with its own toast before any confirm dialog; the
        // full one passes.
        id.setText("1101011985");
        a.findViewById(R.id.btn_book).performClick();
        BookingUi.awaitToast("请输入有效的身份证号码");
        id.setText("110101198506010011");
        a.findViewById(R.id.btn_book).performClick();
        Dialog confirm = BookingUi.nextDialog(picker);
        assertTrue(BookingUi.message(confirm).contains("选择套餐：周末套餐"));
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        Dialog done = BookingUi.nextDialog(confirm);
        // The order made here is taken as the second one for hr2 and must hold state 1, the chosen
        // meal, 500 and a lease of 2.
        JsonObject order = server.where("bookOrders", "productGuid", "hr2").get(1).getAsJsonObject();
        assertEquals(1, order.get("orderIState").getAsInt());
        assertEquals("周末套餐", StubServer.str(order, "pmName"));
        assertEquals("500", StubServer.str(order, "orderAmount"));
        assertEquals("2", StubServer.str(order, "leaseTime"));
        // Confirming the done dialog finishes the booking screen.
        done.findViewById(R.id.send_yes).performClick();
        assertTrue(a.isFinishing());
    }

    /** A price in cents times hours (hr1) or days (hr3): the sum shown and sent is the money amount. */
    @Test
    public void bookByTheHourAndByTheDayAtAPriceInCents() throws Exception {
        StubServer server = TestServer.signedIn();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, 1);
        for (String guid : new String[] {"hr1", "hr3"}) {
            JsonObject json = server.find("bookRooms", "productGuid", guid);
            // Both rooms get a rental of 19.9; three units of it must show as 59.7, whether the
            // unit is an hour (hr1) or a day (hr3).
            json.addProperty("rental", "19.9");
            Intent intent = new Intent().putExtra("HouseBookData", new Gson().fromJson(json, HouseBookData.class));
            HouseOnlineBookActivity a = Robolectric.buildActivity(HouseOnlineBookActivity.class, intent).setup().get();
            a.findViewById(R.id.txt_duration).performClick();
            // The first tap on txt_duration sets the start at hour 10 on the chosen day, the
            // second sets the end at hour 13.
            BookingUi.submitPicker(day, 10);
            java.util.Calendar end = (java.util.Calendar) day.clone();
            // hr1 ends on the same day, 10 to 13 being 3 hours; hr3 ends two days later, and day
            // to day plus 2 counting both ends is 3 days.
            end.add(java.util.Calendar.DATE, "hr1".equals(guid) ? 0 : 2);
            a.findViewById(R.id.txt_duration).performClick();
            BookingUi.submitPicker(end, 13);
            assertEquals("hr1".equals(guid) ? "3小时" : "3天", text(a, R.id.txt_time_long));
            assertEquals("59.7", text(a, R.id.txt_sum));
        }
    }

    static <T extends Fragment> T fragment(MyOrderActivity a, Class<T> type) {
        // Returns the first fragment of the type the activity's fragment manager holds; a tab that
        // is not created yet fails the test with the type as message.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void ordersByStateThenCancelOne() throws Exception {
        StubServer server = TestServer.signedIn();
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // The first tab lists orders to confirm and holds one, the activity room order.
        EasyRecyclerView toConfirm = fragment(a, MyOrderListFragment.class).getView().findViewById(R.id.recycler_view);
        TestServer.await(() -> count(toConfirm) == 1);
        assertEquals("青石活动室", text(row(toConfirm.getRecyclerView(), 0), R.id.txt_title));
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(3);
        TestServer.await(() -> true);
        EasyRecyclerView all = fragment(a, MyOrderFragment.class).getView().findViewById(R.id.recycler_view);
        TestServer.await(() -> count(all) == 3);
        assertEquals("待付款", text(row(all.getRecyclerView(), 1), R.id.txt_state));

        // The order to confirm opens with the not-sure layout, whose cancel button starts
        // OrderCancelActivity.
        row(toConfirm.getRecyclerView(), 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        MyOrderDetailActivity d = Robolectric.buildActivity(MyOrderDetailActivity.class, open).setup().get();
        assertEquals("待确定", text(d, R.id.txt_book_state));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_not_sure).getVisibility());
        d.findViewById(R.id.btn_not_sure_cancel).performClick();
        OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        // Reason rb_type4 needs text in edt_other; with it empty, ok is refused with a toast.
        cancel.findViewById(R.id.rb_type4).performClick();
        cancel.findViewById(R.id.btn_ok).performClick();
        BookingUi.awaitToast("请填写取消原因后重试!");
        ((EditText) cancel.findViewById(R.id.edt_other)).setText("行程有变");
        cancel.findViewById(R.id.btn_ok).performClick();
        Dialog sure = BookingUi.nextDialog(null);
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        // By the done dialog the server holds bo3 in state 8 with the typed reason as its remark.
        Dialog done = BookingUi.nextDialog(sure);
        JsonObject order = server.find("bookOrders", "orderGuid", "bo3");
        assertEquals(8, order.get("orderIState").getAsInt());
        assertEquals("行程有变", StubServer.str(order, "remark"));

        done.findViewById(R.id.send_yes).performClick();
        assertTrue(cancel.isFinishing());
        // After closing the done dialog, 700 ms of idling runs delayed main-thread work; then the
        // detail screen finishes, the to-confirm list is hidden and the first row of all orders
        // reads cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        TestServer.await(() -> d.isFinishing() && toConfirm.getRecyclerView().getVisibility() != View.VISIBLE
                && "已取消".equals(text(row(all.getRecyclerView(), 0), R.id.txt_state)));
    }

    /** A pull to refresh while the next page of refund orders loads lists each order once. */
    @Test
    public void refundOrdersPulledWhileMoreLoad() throws Exception {
        StubServer server = TestServer.signedIn();
        // With bo2 in state 5 the refund tab at index 2 starts with one order.
        server.find("bookOrders", "orderGuid", "bo2").addProperty("orderIState", 5);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        OrderListFragment2 refundTab = fragment(a, OrderListFragment2.class);
        EasyRecyclerView refunds = refundTab.getView().findViewById(R.id.recycler_view);
        // one message at a time, so that the list is not laid out on its own once the first page is in
        for (int i = 0; i < 1500 && count(refunds) == 0; i++) {
            // When the looper is idle the loop sleeps so the network reply can be posted;
            // otherwise it runs a single message, for at most 1500 rounds.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Only after the first page is in does bo3 become state 6, so the replies still to come
        // hold two refund orders.
        server.find("bookOrders", "orderGuid", "bo3").addProperty("orderIState", 6);
        row(refunds.getRecyclerView(), 0); // the list shows its end: the next page is asked for
        Thread.sleep(500); // its reply comes back and waits on the main thread
        // The refresh is called directly while the reply to the next page is still queued on the
        // main thread.
        refundTab.onRefresh();
        // The wait is for the count to leave 1; exactly 2 then means neither order was added by
        // both the page reply and the refresh reply.
        TestServer.await(() -> count(refunds) != 1);
        assertEquals(2, count(refunds));
    }

    @Test
    public void refundAFinishedBookingOnlyOnce() throws Exception {
        StubServer server = TestServer.signedIn();
        Intent intent = new Intent().putExtra("HouseBookOrderData", new Gson().fromJson(
                server.find("bookOrders", "orderGuid", "bo2"), HouseBookOrderData.class));
        // bo2 as stored shows the finished layout, whose apply-back button asks to confirm a
        // refund.
        MyOrderDetailActivity d = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_finish).getVisibility());
        d.findViewById(R.id.btn_finish_apply_back).performClick();
        Dialog sure = BookingUi.nextDialog(null);
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        Dialog done = BookingUi.nextDialog(sure);
        assertEquals("申请成功!", text(done.findViewById(R.id.txt_tittle).getRootView(), R.id.txt_tittle));
        // By the done dialog the server has moved bo2 to state 5.
        assertEquals(5, server.find("bookOrders", "orderGuid", "bo2").get("orderIState").getAsInt());
        done.findViewById(R.id.send_yes).performClick();
        assertTrue(d.isFinishing());

        // the same screen left open elsewhere: the server refuses a second refund with its message
        MyOrderDetailActivity again = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        // This screen was built from the data before the refund, so it still offers the button;
        // its confirm dialog is the next one after done.
        again.findViewById(R.id.btn_finish_apply_back).performClick();
        BookingUi.nextDialog(done);
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        BookingUi.awaitToast("订单当前状态不可退款");
    }

    /** MyValueAddedOrderActivity, which nothing starts, lists the owner's booking orders waiting for payment. */
    @Test
    public void ordersWaitingForPaymentWhenStartedDirectly() throws Exception {
        TestServer.signedIn();
        // Built with no extras, the screen lists one order, with the title of the room checked
        // below.
        MyValueAddedOrderActivity a = Robolectric.buildActivity(MyValueAddedOrderActivity.class).setup().get();
        EasyRecyclerView list = a.findViewById(R.id.recycler_view);
        TestServer.await(() -> count(list) == 1);
        assertEquals("翠湖客房", text(row(list.getRecyclerView(), 0), R.id.txt_title));
    }
}
