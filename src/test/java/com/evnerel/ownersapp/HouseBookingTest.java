/*
 * Tests the service-point booking form and the list of the user's bookings. The form is started
 * directly, and the test waits until its defaults (business type, time slot, name, address and
 * tomorrow's date) have loaded from the server. After the phone checks it books three times and
 * reads the queue number from each result dialog. It then opens the records activity from the
 * intent the toolbar button started and narrows or widens the date range. The date helpers build
 * every expected date relative to today, so the test does not depend on the day it runs.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.HouseUi.row;
import static com.evnerel.ownersapp.HouseUi.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.ui.OnlineBookingActivity;
import com.evnerel.ownersapp.ui.OnlineBookingRecordActivity;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

/** B20 book a service point; B21 my appointments in a date range (OnlineBookingActivity has no entry: started as declared). */
@RunWith(RobolectricTestRunner.class)
public class HouseBookingTest {

    /**
     * Today shifted by whole days in the default time zone. Calendar.add rolls over months and
     * years, so day(1) on 31 December lands on 1 January.
     */
    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return c;
    }

    /**
     * Zero-padded yyyy-MM-dd, the same form the date fields and record rows show.
     */
    private static String date(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day(fromToday).getTime());
    }

    /** Sets the date picker the tap opened and confirms it. */
    private static void setDate(android.app.Activity activity, int view, int fromToday) {
        activity.findViewById(view).performClick();
        Calendar c = day(fromToday);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        HouseUi.press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Submits the form and returns the result dialog's text. */
    private static String book(OnlineBookingActivity activity) {
        activity.findViewById(R.id.btn_post).performClick();
        // Posting opens a confirmation dialog. It is captured so that, after it is confirmed,
        // nextDialog waits for the separate result dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        HouseUi.press(DialogInterface.BUTTON_POSITIVE);
        Dialog result = HouseUi.nextDialog(before);
        // Dismissed so no result dialog is still showing when the next call posts again.
        result.dismiss();
        return HouseUi.message(result);
    }

    @Test
    public void booksAServicePointAndListsTheBookingsOfARange() throws Exception {
        StubServer server = TestServer.signedIn();
        OnlineBookingActivity activity = Robolectric.buildActivity(OnlineBookingActivity.class).setup().get();
        // The business type text appears only after the server answers, so it marks the point
        // where all defaults have loaded.
        TestServer.await(() -> "户口办理".equals(text(activity, R.id.txt_book_type)));
        assertEquals("09:00-12:00", text(activity, R.id.txt_time));
        assertEquals("张三", text(activity, R.id.edt_name));
        assertEquals("青石花园1栋1单元1层101", text(activity, R.id.edt_address));
        assertEquals(date(1), text(activity, R.id.txt_date));

        EditText phone = activity.findViewById(R.id.edt_phone);
        phone.setText("");
        // An empty phone triggers the incomplete-form toast, and a ten-digit number triggers the
        // invalid-number toast.
        activity.findViewById(R.id.btn_post).performClick();
        assertEquals("还有未完成的输入项~", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000000");
        activity.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");

        activity.findViewById(R.id.txt_book_type).performClick();
        HouseUi.pick(1);
        activity.findViewById(R.id.txt_time).performClick();
        HouseUi.pick(1);
        assertEquals("13:30-16:30", text(activity, R.id.txt_time));
        // Queue numbers count up within one date, so the second booking for tomorrow gets 002.
        // After the date moves to day+3, numbering starts again at 001.
        assertEquals("预约成功!\n排队号001", book(activity));
        assertEquals("预约成功!\n排队号002", book(activity));
        setDate(activity, R.id.txt_date, 3);
        assertEquals("预约成功!\n排队号001", book(activity));
        assertEquals(3, server.where("appointments", "mobile", "13800000001").size());

        activity.findViewById(R.id.toolbar_text_btn).performClick();
        // Built from the intent the toolbar button started, so any extras it carries reach the
        // records activity.
        OnlineBookingRecordActivity records = Robolectric.buildActivity(OnlineBookingRecordActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        // The initial range shows 2 of the 3 bookings, the two for tomorrow; the day+3 booking
        // lies outside it.
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("预约业务: 社保咨询", text(row(list, 0), R.id.txt_book_title));
        assertEquals("受理网点: 南区社保所", text(row(list, 0), R.id.txt_book_address));
        assertEquals("预约时段: " + date(1) + " 13:30-16:30", text(row(list, 0), R.id.txt_book_date));

        setDate(records, R.id.txt_end_date, 3);
        records.findViewById(R.id.btn_select).performClick();
        // Moving the end date to day+3 brings in the third booking. It sorts first, so newer dates
        // come first.
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("预约时段: " + date(3) + " 13:30-16:30", text(row(list, 0), R.id.txt_book_date));

        setDate(records, R.id.txt_start_date, 4);
        records.findViewById(R.id.btn_select).performClick();
        // A start date of day+4 after an end date of day+3 is refused locally with a toast, with
        // no server call to wait for.
        assertEquals("请输入合理的开始结束时间~", ShadowToast.getTextOfLatestToast());
    }
}
