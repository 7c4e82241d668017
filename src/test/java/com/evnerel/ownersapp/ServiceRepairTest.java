/*
 * Drives the repair screens under Robolectric against the store TestServer.signedIn returns, then
 * reads stored repairs back from that store to check what the screens sent. One test fills the
 * form through its pickers and ServiceSteps and checks the uploaded photo. One opens existing
 * repairs, from the tracking list or by id, to rate or confirm them. One walks the form's checks
 * field by field and then a refusal from the server. chooseAddress and pickTime answer the address
 * book and the two time dialogs.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.ServiceSteps.awaitDialog;
import static com.evnerel.ownersapp.ServiceSteps.choose;
import static com.evnerel.ownersapp.ServiceSteps.texts;
import static com.evnerel.ownersapp.ServiceSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.ui.AddressQueryActivity;
import com.evnerel.ownersapp.ui.RepairOnlineActivity;
import com.evnerel.ownersapp.ui.ServiceTrackingActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import stubserver.StubServer;

/** B8 file a repair with photos; B9 follow repairs: rate a finished one, confirm a cancelled one. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRepairTest {

    /**
     * One address as JSON, used twice: the first test inserts it into the store, and chooseAddress
     * hands it back as the address book's result, so the stored detailAddr can be matched against
     * it.
     */
    private static final String ADDRESS = "{\"id\":\"ad9\",\"province\":\"东省\",\"city\":\"东城市\",\"detailAddr\":\"青石花园1栋101\",\"isDefault\":1}";

    @Test
    public void fileARepairWithPhotos() throws Exception {
        StubServer server = TestServer.signedIn();
        server.insert("addresses", new Gson().fromJson(ADDRESS, JsonObject.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RepairOnlineActivity a = Robolectric.buildActivity(RepairOnlineActivity.class).setup().get();
        // getLatestDialog must already be non-null here, so the screen shows a dialog while it
        // loads; the form is touched only once that dialog has closed.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.project_choose).performClick();
        // Entry 1 of the type list; with category entry 1 below, the stored repair is expected to
        // carry the type name checked later and serviceCate 2.
        choose(1);
        a.findViewById(R.id.category_choose).performClick();
        choose(1);
        assertTrue(a.findViewById(R.id.repait_tips).isShown());
        chooseAddress(a);
        pickTime(a, 1);
        ((EditText) a.findViewById(R.id.content_edit)).setText("阳台门锁坏了");
        String photo = ServiceSteps.photo("door");
        ServiceSteps.pickPhotos(a, a.findViewById(R.id.image_grid), photo);
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.name_edit));
        a.findViewById(R.id.submit_btn).performClick();
        // Submitting is asynchronous: awaitDialog polls until a showing dialog carries the success
        // text, and only then is the store read.
        awaitDialog("提交成功!");

        JsonObject repair = server.find("repairs", "requireDesc", "阳台门锁坏了");
        assertEquals("门窗维修", repair.get("repairTypeName").getAsString());
        assertEquals(2, repair.get("serviceCate").getAsInt());
        assertEquals("青石花园1栋101", repair.get("detailAddr").getAsString());
        assertEquals("o1", repair.get("ownerId").getAsString());
        // The stored photo path must be a URL the stub serves, and its body must be exactly as
        // long as the PNG ServiceSteps.photo wrote, so the upload arrived whole.
        String url = repair.getAsJsonArray("photoPathList").get(0).getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals(new File(photo).length(), c.getInputStream().readAllBytes().length);
    }

    @Test
    public void followRepairsRateTheFinishedConfirmTheCancelled() throws Exception {
        StubServer server = TestServer.signedIn();
        ServiceTrackingActivity tracking = Robolectric.buildActivity(ServiceTrackingActivity.class).setup().get();
        // row waits until the list's reply has filled position 1; texts joins the visible texts
        // one per line, so the expected string ends with a newline.
        View row = ServiceSteps.row(tracking.findViewById(R.id.recyclerView), 1);
        assertTrue(texts(row), texts(row).equals("水电维修\n已完成\n厨房水管漏水\n2026-12-03 09:30\n"));
        row.performClick();
        // Robolectric records the started Intent without starting the screen, so the same Intent
        // is replayed into a new RepairOnlineActivity.
        Intent open = shadowOf(tracking).getNextStartedActivity();
        RepairOnlineActivity a = Robolectric.buildActivity(RepairOnlineActivity.class, open).setup().get();
        Button submit = a.findViewById(R.id.submit_btn);
        assertEquals("已完成，请评价", submit.getText().toString());
        assertFalse(a.findViewById(R.id.name_edit).isEnabled());
        submit.performClick();
        // On a finished repair, submit opens the rating list; entry 1 is expected to be stored as
        // evaluation 2 and to change the button to the rated label.
        choose(1);
        awaitDialog("提交成功!");
        assertEquals("已评价(满意)", submit.getText().toString());
        assertEquals(2, server.find("repairs", "id", "rep1").get("evaluation").getAsInt());

        // a cancelled repair, opened by id as a push message does
        Intent byId = new Intent().putExtra("id", "rep2").putExtra("isQuery", true);
        RepairOnlineActivity b = Robolectric.buildActivity(RepairOnlineActivity.class, byId).setup().get();
        Button confirm = b.findViewById(R.id.submit_btn);
        // Opened by id, the screen fills in only after its reply arrives, so the button label is
        // polled first.
        TestServer.await(() -> "已取消，请确认".equals(confirm.getText().toString()));
        assertEquals("卧室窗户关不严", ((TextView) b.findViewById(R.id.content_edit)).getText().toString());
        confirm.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog("提交成功!");
        assertEquals("已取消", confirm.getText().toString());
        assertEquals(1, server.find("repairs", "id", "rep2").get("isConfirm").getAsInt());

        // a message for a repair the server no longer has: nothing to rate or confirm
        Intent gone = new Intent().putExtra("id", "rep404").putExtra("isQuery", true);
        RepairOnlineActivity c = Robolectric.buildActivity(RepairOnlineActivity.class, gone).setup().get();
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // No repair comes back for this id, so submit stays disabled once loading ends.
        assertFalse(c.findViewById(R.id.submit_btn).isEnabled());
    }

    @Test
    public void repairFormChecksInOrderAndRefusals() throws Exception {
        StubServer server = TestServer.signedIn();
        // With the first two seeded categories gone, the type picker is expected to report a
        // failure, and a submit with no type shows the type hint before any other.
        server.all("repairCates").remove(0);
        server.all("repairCates").remove(0);
        RepairOnlineActivity a = Robolectric.buildActivity(RepairOnlineActivity.class).setup().get();
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.name_edit));
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.repair_type_hint), toast());
        a.findViewById(R.id.project_choose).performClick();
        assertEquals("获取维修类型失败, 请稍后重试~", toast());

        // After reset the type list loads again, as choose(0) shows; clearing ad1's default flag
        // makes the form start without an address.
        server.reset();
        server.find("addresses", "id", "ad1").addProperty("isDefault", 0);
        a = Robolectric.buildActivity(RepairOnlineActivity.class).setup().get();
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.name_edit));
        a.findViewById(R.id.project_choose).performClick();
        choose(0);
        ((EditText) a.findViewById(R.id.name_edit)).setText("");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.name_hint), toast());
        ((EditText) a.findViewById(R.id.name_edit)).setText("张三");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.hint_repair_address), toast());
        chooseAddress(a);
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.repair_category_hint), toast());
        a.findViewById(R.id.category_choose).performClick();
        choose(0);
        assertFalse(a.findViewById(R.id.repait_tips).isShown());
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.repair_time_hint), toast());
        // Today at 00:00 only fills the time; it is refused as already past once the description
        // is filled too.
        pickTime(a, 0);
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.repair_description), toast());
        ((EditText) a.findViewById(R.id.content_edit)).setText("灯不亮");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.repair_time_invalid), toast());
        assertEquals(2, server.all("repairs").size());

        // rated elsewhere in the meantime: the server refuses and its message is shown
        Intent open = new Intent().putExtra("id", "rep1").putExtra("isQuery", true);
        RepairOnlineActivity b = Robolectric.buildActivity(RepairOnlineActivity.class, open).setup().get();
        Button submit = b.findViewById(R.id.submit_btn);
        TestServer.await(() -> "已完成，请评价".equals(submit.getText().toString()));
        // The store is changed after the screen has loaded, so rating is still offered and the
        // toast shows the server's refusal; the label stays as it was.
        server.find("repairs", "id", "rep1").addProperty("evaluation", 3);
        submit.performClick();
        choose(0);
        TestServer.await(() -> "该报修不能评价".equals(toast()));
        assertEquals("已完成，请评价", submit.getText().toString());
    }

    /** The address book (AddressQueryActivity) hands back the chosen address. */
    private static void chooseAddress(RepairOnlineActivity a) {
        a.findViewById(R.id.repari_address).performClick();
        // The address row must start AddressQueryActivity for a result with isSelectAddress set;
        // the result carries ADDRESS parsed as AddressQueryData.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddressQueryActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("isSelectAddress", false));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("addressData", new Gson().fromJson(ADDRESS, AddressQueryData.class)));
    }

    /** The date of today plus {@code days}, then 00:00 for today (already past) or 10:30 otherwise. */
    private static void pickTime(RepairOnlineActivity a, int days) {
        a.findViewById(R.id.time_choose).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Accepting the date dialog is what brings up the time dialog, so each is read as the
        // latest dialog in turn.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> true);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // days 0 gives 00:00 today; any other value gives 10:30 on a later day.
        time.updateTime(days == 0 ? 0 : 10, days == 0 ? 0 : 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> true);
    }
}
