/*
 * Tests the visitor invitation flow: the invite form's checks in the order they fire, the record
 * the server stores, the code screen opened with its id, and the history list ordered newest
 * first. The invite screen first loads the house unit from the server. Its submit button then
 * validates the fields, asks for confirmation and starts the code screen with the new record's id.
 * The test uses that id to look up the stored record.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.HouseUi.row;
import static com.evnerel.ownersapp.HouseUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.ui.VisitorCodeActivity;
import com.evnerel.ownersapp.ui.VisitorInviteActivity;
import com.evnerel.ownersapp.ui.VisitorInviteHistoryActivity;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** B6 invite a visitor and show the visitor's code; B7 the invitation history. */
@RunWith(RobolectricTestRunner.class)
public class HouseVisitorTest {

    @Test
    public void invitesAVisitorAndShowsItsCode() throws Exception {
        StubServer server = TestServer.signedIn();
        VisitorInviteActivity activity = Robolectric.buildActivity(VisitorInviteActivity.class).setup().get();
        // The unit line is awaited, so the form is used only after the house data has loaded.
        TestServer.await(() -> "东省东城市青石花园1栋101".equals(text(activity, R.id.txt_accessUnit)));
        activity.findViewById(R.id.btn_post).performClick();
        // With nothing entered, the first check to fire is the empty-field toast.
        assertEquals("还有未完成的输入项!", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_name)).setText("钱七");
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("1370000000");
        ((EditText) activity.findViewById(R.id.edt_identificationNumber)).setText("110101199001010011");
        ((EditText) activity.findViewById(R.id.edt_cause)).setText("送家具");
        // Every field is now filled but the phone has ten digits, so the next check rejects the
        // number; the eleven-digit number below passes.
        activity.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入有效的电话号码", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13700000008");
        // The radio_nv choice is stored as sex "2".
        activity.findViewById(R.id.radio_nv).performClick();
        // After one minus and two plus presses the count reads 2, and that value is what the
        // server stores as number.
        activity.findViewById(R.id.btn_jian).performClick();
        activity.findViewById(R.id.btn_jia).performClick();
        activity.findViewById(R.id.btn_jia).performClick();
        assertEquals("2", text(activity, R.id.txt_number));
        activity.findViewById(R.id.txt_isContactPestilence).performClick();
        // Item 0 of the contact question is stored as isContactPestilence "0".
        HouseUi.pick(0);
        activity.findViewById(R.id.btn_post).performClick();
        // Submit now asks for confirmation, and the record is created only after the positive
        // button.
        assertEquals("确定提交邀请?", HouseUi.message(ShadowDialog.getLatestDialog()));
        HouseUi.press(DialogInterface.BUTTON_POSITIVE);
        // The next screen starts only after the server answers; peek leaves the intent queued so
        // getNextStartedActivity can still take it.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        String id = next.getStringExtra("visitorRecordId");
        JsonObject visitor = server.find("visitors", "id", id);
        assertEquals("2", visitor.get("sex").getAsString());
        assertEquals("2", visitor.get("number").getAsString());
        assertEquals("0", visitor.get("isContactPestilence").getAsString());
        // ptyGuid p1 and status "0" are never entered on the form; they are checked as set on a
        // new invitation.
        assertEquals("p1", visitor.get("ptyGuid").getAsString());
        assertEquals("0", visitor.get("status").getAsString());

        // The code screen is built from the same intent; it must show the record id, hold a
        // drawable in its image, and toast success on saving.
        VisitorCodeActivity code = Robolectric.buildActivity(VisitorCodeActivity.class, next).setup().get();
        assertEquals(id, text(code, R.id.txt_visitorRecordId));
        assertNotNull(((ImageView) code.findViewById(R.id.img)).getDrawable());
        code.findViewById(R.id.btn_save).performClick();
        assertEquals("图片保存成功!", ShadowToast.getTextOfLatestToast());
        code.findViewById(R.id.layout_share).performClick();

        // a code screen started without a record id closes at once
        VisitorCodeActivity empty = Robolectric.buildActivity(VisitorCodeActivity.class).setup().get();
        assertEquals("访客码错误!", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void historyListsTheInvitationsNewestFirst() throws Exception {
        StubServer server = TestServer.signedIn();
        VisitorInviteActivity invite = Robolectric.buildActivity(VisitorInviteActivity.class).setup().get();
        // The invite screen's toolbar text button opens the history.
        invite.findViewById(R.id.toolbar_text_btn).performClick();
        Intent next = shadowOf(invite).getNextStartedActivity();
        VisitorInviteHistoryActivity activity = Robolectric.buildActivity(VisitorInviteHistoryActivity.class, next).setup().get();
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        // The server data holds one invitation at first, shown as verified.
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("赵六", text(row(list, 0), R.id.txt_name));
        assertEquals("已验证", text(row(list, 0), R.id.txt_state));

        // A pending invitation for owner o1 is inserted straight into the server with a later
        // createTime; after a refresh it must come first, with the pending label and its time
        // shown as stored.
        JsonObject pending = new JsonObject();
        pending.addProperty("subOwnerId", "o1");
        pending.addProperty("visitorName", "孙八");
        pending.addProperty("status", "0");
        pending.addProperty("createTime", "2026-12-20 10:00:00");
        server.insert("visitors", pending);
        // onRefresh is called directly in place of the pull-to-refresh gesture.
        activity.onRefresh();
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("孙八", text(row(list, 0), R.id.txt_name));
        assertEquals("待验证", text(row(list, 0), R.id.txt_state));
        assertEquals("2026-12-20 10:00:00", text(row(list, 0), R.id.txt_time));
    }
}
