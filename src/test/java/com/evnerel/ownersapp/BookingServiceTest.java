/*
 * Runs the housekeeping and value-added service screens against the stub server. Each test fills a
 * form through the real views and taps submit while fields are missing, which checks the order in
 * which the screen refuses them, each with its own toast. It then reads the stored record back
 * from the server to check the service type, project ids, status codes and images. The rating
 * tests reopen a screen or hand a result back to the list to show that a rating is stored once and
 * shown afterwards.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.BookingUi.count;
import static com.evnerel.ownersapp.BookingUi.row;
import static com.evnerel.ownersapp.BookingUi.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.ui.HousekeepingActivity;
import com.evnerel.ownersapp.ui.ValueAddedActivity;
import com.evnerel.ownersapp.ui.ValueAddedCreateActivity;
import com.evnerel.ownersapp.ui.ValueAddedDetailActivity;
import com.evnerel.ownersapp.ui.ValueAddedMineActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

/** Housekeeping: book with photos (DK1), view and rate (DK2). Value-added: order (DV1), detail and evaluation (DV3). */
@RunWith(RobolectricTestRunner.class)
public class BookingServiceTest {

    @Test
    public void bookHousekeepingWithAPhoto() throws Exception {
        StubServer server = TestServer.signedIn();
        // An address for owner o1 is stored on the server so the picker result below can be built
        // from it and the booking checked to carry its city.
        JsonObject addr = new JsonObject();
        addr.addProperty("ownerId", "o1");
        addr.addProperty("province", "东省");
        addr.addProperty("city", "东城市");
        addr.addProperty("detailAddr", "青石花园1栋1单元101");
        server.insert("addresses", addr);
        HousekeepingActivity a = Robolectric.buildActivity(HousekeepingActivity.class).setup().get();
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.name_edit));
        // Submit stops at the first missing field: service type first, then address, then time.
        a.findViewById(R.id.submit_btn).performClick();
        BookingUi.awaitToast(a.getString(R.string.housekeeping_type_hint));
        a.findViewById(R.id.project_choose).performClick();
        BookingUi.pick(1);
        a.findViewById(R.id.submit_btn).performClick();
        BookingUi.awaitToast(a.getString(R.string.hint_housekeeping_address));

        a.findViewById(R.id.address_choose).performClick();
        // The address screen is never run; the Intent it was started with is answered with
        // RESULT_OK and the address as addressData.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("addressData", new Gson().fromJson(addr, AddressQueryData.class)));
        a.findViewById(R.id.submit_btn).performClick();
        BookingUi.awaitToast(a.getString(R.string.housekeeping_time_hint));
        a.findViewById(R.id.time_choose).performClick();
        // Picking the time takes two dialogs, each accepted as shown.
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) a.findViewById(R.id.content_edit)).setText("客厅窗户清洁");
        RecyclerView grid = a.findViewById(R.id.image_grid);
        BookingUi.addPhoto(a, grid);
        // After one photo is added the grid adapter counts 2.
        assertEquals(2, grid.getAdapter().getItemCount());

        a.findViewById(R.id.submit_btn).performClick();
        Dialog done = BookingUi.nextDialog(null);
        assertEquals("提交成功!", BookingUi.message(done));
        JsonObject h = server.where("households", "requireDesc", "客厅窗户清洁").get(0).getAsJsonObject();
        // The option picked at position 1 is stored as serviceType 2, with the city and owner of
        // the chosen address.
        assertEquals(2, h.get("serviceType").getAsInt());
        assertEquals("东城市", StubServer.str(h, "city"));
        assertEquals("o1", StubServer.str(h, "ownerId"));
        String url = h.getAsJsonArray("photoPathList").get(0).getAsString();
        // The stored photo path must be a URL that serves a non-empty body, so the image bytes
        // reached the server.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // Accepting the success dialog finishes the screen.
        BookingUi.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void rateAFinishedHousekeepingBookingOnce() throws Exception {
        StubServer server = TestServer.signedIn();
        // hh1 with isQuery true opens the screen on an existing booking: fields are disabled and,
        // once it loads, the submit button offers the rating.
        Intent open = new Intent().putExtra("id", "hh1").putExtra("isQuery", true);
        HousekeepingActivity a = Robolectric.buildActivity(HousekeepingActivity.class, open).setup().get();
        TestServer.await(() -> "已完成，请评价".equals(text(a, R.id.submit_btn)));
        assertEquals("深度保洁", text(a, R.id.project_choose));
        assertFalse(a.findViewById(R.id.name_edit).isEnabled());
        a.findViewById(R.id.submit_btn).performClick();
        // Rating option 1 is stored as evaluation 2, and the button then shows the rating.
        BookingUi.pick(1);
        TestServer.await(() -> "已评价(满意)".equals(text(a, R.id.submit_btn)));
        assertEquals(2, server.find("households", "id", "hh1").get("evaluation").getAsInt());

        // A second screen on the same booking loads it already rated and with the button disabled,
        // so it cannot be rated twice.
        HousekeepingActivity again = Robolectric.buildActivity(HousekeepingActivity.class, open).setup().get();
        TestServer.await(() -> "已评价(满意)".equals(text(again, R.id.submit_btn)));
        assertFalse(again.findViewById(R.id.submit_btn).isEnabled());
    }

    @Test
    public void orderAValueAddedServiceWithAPhoto() throws Exception {
        StubServer server = TestServer.signedIn();
        ValueAddedActivity a = Robolectric.buildActivity(ValueAddedActivity.class).setup().get();
        ListView home = a.findViewById(R.id.lv_home);
        // Once both categories are in, the first category's grid is built through getView with no
        // reused view and its second item is tapped; this starts the create screen for project
        // op1.
        TestServer.await(() -> home.getAdapter().getCount() == 2);
        assertEquals("家政保洁", text(a, R.id.tv_titile));
        GridView grid = home.getAdapter().getView(0, null, home).findViewById(R.id.gridView);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.valueAddedItem).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("op1", next.getStringExtra("projectID"));

        ValueAddedCreateActivity c = Robolectric.buildActivity(ValueAddedCreateActivity.class, next).setup().get();
        assertEquals("家电清洗", text(c, R.id.txt_service_type));
        assertEquals("zhangsan", text(c, R.id.edit_contact_person));
        // Posting checks the visit time before the service remark.
        c.findViewById(R.id.btn_post).performClick();
        BookingUi.awaitToast("请填写预约上门时间");
        c.findViewById(R.id.txt_start_date).performClick();
        BookingUi.submitPicker();
        c.findViewById(R.id.btn_post).performClick();
        BookingUi.awaitToast("请填写服务备注");
        ((EditText) c.findViewById(R.id.service_comment)).setText("油烟机清洗");
        BookingUi.addPhoto(c, c.findViewById(R.id.image_grid));
        c.findViewById(R.id.btn_post).performClick();
        BookingUi.awaitToast("提交成功");
        assertTrue(c.isFinishing());
        // The order is found by its remark and must carry project op1, product ip2 from the tapped
        // item, status 201 and the one photo.
        JsonObject o = server.where("customerOrders", "coContent", "油烟机清洗").get(0).getAsJsonObject();
        assertEquals("op1", StubServer.str(o, "ownerProjectGuid"));
        assertEquals("ip2", StubServer.str(o, "incrementProductPtyId"));
        assertEquals(201, o.get("status").getAsInt());
        assertEquals(1, o.getAsJsonArray("images").size());
    }

    @Test
    public void serviceOrderDetailAndItsEvaluation() throws Exception {
        StubServer server = TestServer.signedIn();
        ValueAddedMineActivity mine = Robolectric.buildActivity(ValueAddedMineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValueAddedMineActivity.class).putExtra("source", 2)).setup().get();
        EasyRecyclerView list = mine.findViewById(R.id.recycler_view);
        TestServer.await(() -> count(list) == 3);
        // Row 1 awaits evaluation; its evaluate button starts the detail screen for a result, and
        // that IntentForResult is kept to answer it later.
        assertEquals("待评价", text(row(list.getRecyclerView(), 1), R.id.txt_state));
        row(list.getRecyclerView(), 1).findViewById(R.id.btn_evaluate).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(mine).getNextStartedActivityForResult();

        ValueAddedDetailActivity d = Robolectric.buildActivity(ValueAddedDetailActivity.class, open.intent).setup().get();
        // The detail has loaded once the paid amount reads 100.0; its list then holds two entries.
        TestServer.await(() -> "100.0元".equals(text(d, R.id.txt_pay)));
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Evaluating checks the text before the choice, each with its own toast.
        d.findViewById(R.id.btn_evaluate).performClick();
        BookingUi.awaitToast("请填写评价");
        ((EditText) d.findViewById(R.id.content_edit)).setText("师傅很细心");
        d.findViewById(R.id.btn_evaluate).performClick();
        BookingUi.awaitToast("请选择评价");
        d.findViewById(R.id.radio1).performClick();
        d.findViewById(R.id.btn_evaluate).performClick();
        BookingUi.awaitToast("提交成功!");
        JsonObject o = server.find("customerOrders", "coGuid", "io2");
        // Choosing radio1 is stored as status 402 with its evaluation text and the typed remark.
        assertArrayEquals(new Object[]{402, "满意", "师傅很细心"},
                new Object[]{o.get("status").getAsInt(), StubServer.str(o, "coEvaluate"), StubServer.str(o, "coRemark")});

        // The detail's result goes back to the list with result code 1024, after which row 1 must
        // read as evaluated.
        shadowOf(mine).receiveResult(open.intent, 1024, shadowOf(d).getResultIntent());
        TestServer.await(() -> count(list) == 3 && "已评价".equals(text(row(list.getRecyclerView(), 1), R.id.txt_state)));
    }
}
