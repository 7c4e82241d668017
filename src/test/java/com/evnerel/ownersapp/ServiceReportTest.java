/*
 * Drives the report screen, its record list and a record's detail screen against a signed-in stub
 * store. The tests post reports with and without photos and read the stored customer orders back.
 * They follow a new record into its detail, rate a seeded record, and walk the form's checks and
 * two refusals. pickHopeTime works the hope-time dialog by searching its view tree with find. open
 * builds the detail screen's Intent from the store's record co1.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.ServiceSteps.awaitDialog;
import static com.evnerel.ownersapp.ServiceSteps.texts;
import static com.evnerel.ownersapp.ServiceSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evnerel.ownersapp.data.ReportRecordData;
import com.evnerel.ownersapp.ui.MyReportRecordDetailActivity;
import com.evnerel.ownersapp.ui.OnlineReportActivity;
import com.evnerel.ownersapp.ui.ValueAddedDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import stubserver.StubServer;

/** B10 report an issue / order a home visit; B11 the report records; B12 a record's detail, timeline and rating. */
@RunWith(RobolectricTestRunner.class)
public class ServiceReportTest {

    @Test
    public void reportWithPhotos() throws Exception {
        StubServer server = TestServer.signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        OnlineReportActivity a = Robolectric.buildActivity(OnlineReportActivity.class).setup().get();
        // The project line is filled from the signed-in owner's data before anything is typed.
        assertEquals("青石花园1栋1单元1层101", ((TextView) a.findViewById(R.id.txt_project)).getText().toString());
        ((EditText) a.findViewById(R.id.content_edit)).setText("电梯异响");
        // false keeps the dialog's preset time, an hour ahead, so the post is not refused as past.
        pickHopeTime(a, false);
        ServiceSteps.pickPhotos(a, a.findViewById(R.id.image_grid), ServiceSteps.photo("lift1"), ServiceSteps.photo("lift2"));
        a.findViewById(R.id.btn_post).performClick();
        awaitDialog("提交成功!");

        JsonObject order = server.find("customerOrders", "coContent", "电梯异响");
        assertEquals("op1", order.get("ownerProjectGuid").getAsString());
        assertEquals("张三", order.get("coDeliveryName").getAsString());
        assertEquals(1, order.get("source").getAsInt());
        // The stored hope time must hold whole minutes, with the seconds written as 00.
        assertTrue(order.get("coHopeFinishDate").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        // The uploaded URLs are joined by a pipe; split takes a regex, hence the escape, and two
        // photos give two parts.
        String[] photos = order.get("coPhotoPath").getAsString().split("\\|");
        assertEquals(2, photos.length);
        assertEquals(200, ((HttpURLConnection) new URL(photos[1]).openConnection()).getResponseCode());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> true);
        assertEquals("", ((TextView) a.findViewById(R.id.content_edit)).getText().toString());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.image_grid)).getAdapter().getItemCount());

        // its record's detail: the photos and the progress
        TestServer.await(() -> texts(ServiceSteps.row(a.findViewById(R.id.recycler_view), 0)).contains("电梯异响"));
        ServiceSteps.row(a.findViewById(R.id.recycler_view), 0).performClick();
        // The row's started Intent is replayed into the detail screen, which Robolectric does not
        // start by itself.
        ValueAddedDetailActivity d = Robolectric.buildActivity(ValueAddedDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView timeline = d.findViewById(R.id.recyclerView);
        // A fresh order has one timeline entry, and the detail's grid shows both uploaded photos.
        TestServer.await(() -> timeline.getAdapter().getItemCount() == 1);
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.img_grid_view)).getAdapter().getItemCount());
        assertTrue(texts(timeline), texts(timeline).startsWith("已下单\n"));
    }

    @Test
    public void reportWithoutPhotosThenItsRecordLeadsTheList() throws Exception {
        StubServer server = TestServer.signedIn();
        OnlineReportActivity a = Robolectric.buildActivity(OnlineReportActivity.class).setup().get();
        ServiceSteps.row(a.findViewById(R.id.recycler_view), 0); // the record page has loaded
        ((EditText) a.findViewById(R.id.content_edit)).setText("预约上门检修燃气");
        ((EditText) a.findViewById(R.id.phone_edit)).setText("");
        pickHopeTime(a, false);
        a.findViewById(R.id.btn_post).performClick();
        awaitDialog("提交成功!");
        assertEquals("", server.find("customerOrders", "coContent", "预约上门检修燃气").get("coDeliveryPhone").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing the success dialog moves the pager to page 1, where the new report must lead
        // and the seeded record follow.
        TestServer.await(() -> ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        TestServer.await(() -> texts(ServiceSteps.row(a.findViewById(R.id.recycler_view), 0)).contains("预约上门检修燃气"));
        View first = ServiceSteps.row(a.findViewById(R.id.recycler_view), 0);
        assertTrue(texts(first), texts(first).contains("进行中") && texts(first).contains("报事报修"));
        View seeded = ServiceSteps.row(a.findViewById(R.id.recycler_view), 1);
        assertTrue(texts(seeded), texts(seeded).contains("楼道灯不亮") && texts(seeded).contains("待评价"));
    }

    @Test
    public void recordDetailWithTimelineAndRating() throws Exception {
        StubServer server = TestServer.signedIn();
        MyReportRecordDetailActivity a = Robolectric.buildActivity(MyReportRecordDetailActivity.class, open(server)).setup().get();
        assertEquals("待评价", ((TextView) a.findViewById(R.id.txt_state)).getText().toString());
        assertEquals("联系人：张三", ((TextView) a.findViewById(R.id.txt_name)).getText().toString());
        RecyclerView timeline = a.findViewById(R.id.recyclerView);
        TestServer.await(() -> timeline.getAdapter().getItemCount() == 2);
        // The first timeline entry is the order being placed, followed by the contact lines and
        // the content.
        assertTrue(texts(timeline), texts(timeline).startsWith("已下单\n\n张三\n13800000001\n楼道灯不亮"));
        a.findViewById(R.id.txt_appraise).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RadioButton) rating.findViewById(R.id.rg_type2)).setChecked(true);
        ((EditText) rating.findViewById(R.id.edt_content)).setText("很及时");
        rating.findViewById(R.id.btn_post).performClick();
        // The rating dialog closes at once on post, before the reply's toast arrives.
        assertTrue(!rating.isShowing());
        TestServer.await(() -> "提交成功!".equals(toast()));
        // The rating adds a timeline entry, taking the count from 2 to 3, and sets the order's
        // status to 402.
        TestServer.await(() -> timeline.getAdapter().getItemCount() == 3);
        JsonObject order = server.find("customerOrders", "coGuid", "co1");
        assertEquals(((RadioButton) rating.findViewById(R.id.rg_type2)).getText().toString(), order.get("coEvaluate").getAsString());
        assertEquals("很及时", order.get("coRemark").getAsString());
        assertEquals(402, order.get("status").getAsInt());
    }

    @Test
    public void reportChecksAndRefusals() throws Exception {
        StubServer server = TestServer.signedIn();
        OnlineReportActivity a = Robolectric.buildActivity(OnlineReportActivity.class).setup().get();
        // The checks run content first, then hope time, then phone; each step below fills the
        // field the last toast asked for.
        a.findViewById(R.id.btn_post).performClick();
        assertEquals("请填写报事内容!", toast());
        ((EditText) a.findViewById(R.id.content_edit)).setText("噪音扰民");
        a.findViewById(R.id.btn_post).performClick();
        assertEquals("请选择预约上门时间!", toast());
        // A past time is refused when picked, not on post: the toast shows and txt_time stays
        // empty.
        pickHopeTime(a, true);
        assertEquals("请选择正确的时间", toast());
        assertEquals("", ((TextView) a.findViewById(R.id.txt_time)).getText().toString());
        pickHopeTime(a, false);
        ((EditText) a.findViewById(R.id.phone_edit)).setText("1380000");
        a.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入有效的手机号!", toast());
        // Exactly one order with source 1 is expected, so none of the refused posts was stored.
        assertEquals(1, server.where("customerOrders", "source", "1").size());

        // a detail opened without its record closes; a record already rated elsewhere is refused
        MyReportRecordDetailActivity none = Robolectric.buildActivity(MyReportRecordDetailActivity.class).setup().get();
        assertEquals("参数错误!", toast());
        assertTrue(none.isFinishing());
        // The Intent is built before the status changes, so the screen gets the unrated record and
        // offers rating, while the store already holds 402 and refuses.
        Intent open = open(server);
        server.find("customerOrders", "coGuid", "co1").addProperty("status", 402);
        MyReportRecordDetailActivity d = Robolectric.buildActivity(MyReportRecordDetailActivity.class, open).setup().get();
        d.findViewById(R.id.txt_appraise).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_post).performClick();
        TestServer.await(() -> "该订单不能评价".equals(toast()));
    }

    /** The detail screen started with a record of the store, as its code reads it. */
    private static Intent open(StubServer server) {
        // Gson builds a new ReportRecordData from the stored JSON, so later changes to the store's
        // object do not reach this Intent.
        ReportRecordData record = new Gson().fromJson(server.find("customerOrders", "coGuid", "co1"), ReportRecordData.class);
        return new Intent().putExtra("ReportRecordData", record);
    }

    /** The hope-time picker: today at 00:00 (already past) or its preset (an hour from now). */
    private static void pickHopeTime(OnlineReportActivity a, boolean past) {
        a.findViewById(R.id.txt_time).performClick();
        // The pickers and buttons are found by searching the dialog's decor view, by class or by
        // label.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (past) {
            Calendar now = Calendar.getInstance();
            ((DatePicker) find(root, DatePicker.class)).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH));
            TimePicker time = (TimePicker) find(root, TimePicker.class);
            time.setHour(0);
            time.setMinute(0);
        }
        find(root, "确定").performClick();
    }

    /** The first view of a class, or the first text view with that text, under a view. */
    private static View find(View v, Object what) {
        // A Class matches by isInstance; any other value is compared with a TextView's text. The
        // search is depth-first, a view before its children, and gives null when nothing matches.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && what.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
