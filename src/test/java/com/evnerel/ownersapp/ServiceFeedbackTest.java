/*
 * Covers the feedback screen in its two modes. In the first, it writes a new suggestion with type,
 * content and photos. In the second, it opens an existing suggestion by id in query mode, where
 * the submit button shows its state and leads to a rating. Checks go to both the screen and the
 * server: stored suggestions are found by their text or id, and photo URLs are fetched back. The
 * ServiceSteps helpers choose items in list dialogs, add photos, read toasts and wait for the
 * result dialog.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.ui.FeedbackActivity;
import com.evnerel.ownersapp.ui.ServiceTrackingActivity;
import com.evnerel.ownersapp.ui.fragment.FeedbackQueryFragment;
import com.google.gson.JsonObject;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/** B15 send feedback with photos; B16 follow my feedback and rate it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFeedbackTest {

    @Test
    public void sendFeedbackWithPhotos() throws Exception {
        StubServer server = TestServer.signedIn();
        // Reading storage is granted before the screen starts, for the photo step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.project_choose).performClick();
        // Type item 1 is stored as suggestionType 2, the same offset of one seen for post types.
        choose(1);
        ((EditText) a.findViewById(R.id.content_edit)).setText("垃圾桶太少");
        ServiceSteps.pickPhotos(a, a.findViewById(R.id.image_grid), ServiceSteps.photo("bin"));
        // Name and phone are never typed in this test, yet the record carries relationPhone and
        // ownerId o1, so these are the values the screen filled in for the signed-in owner.
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.name_edit));
        a.findViewById(R.id.submit_btn).performClick();
        awaitDialog("提交成功!");
        JsonObject s = server.find("suggestions", "requireDesc", "垃圾桶太少");
        assertEquals(2, s.get("suggestionType").getAsInt());
        assertEquals("13800000001", s.get("relationPhone").getAsString());
        assertEquals("o1", s.get("ownerId").getAsString());
        String url = s.getAsJsonArray("photoPathList").get(0).getAsString();
        // The first stored photo URL must answer HTTP 200, showing the upload reached the server.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void photoTakenRightAfterTheFirstCameraGrantIsSent() throws Exception {
        StubServer server = TestServer.signedIn();
        // Storage is mounted through AccountProfileTest's helper, and no permission is granted up
        // front, so the camera must ask first.
        AccountProfileTest.mountStorage();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.project_choose).performClick();
        choose(0);
        ((EditText) a.findViewById(R.id.content_edit)).setText("门禁坏了");
        RecyclerView grid = a.findViewById(R.id.image_grid);
        // The grid's first cell exists only after layout, so the child count is awaited before
        // tapping it.
        TestServer.await(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.image_view).performClick();
        choose(0); // the camera, not yet allowed: asked, then granted
        String[] perms = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Robolectric does not answer a permission request, so the grant is set on the application
        // and the result callback is called by hand with request code 10000 and two granted
        // results.
        a.onRequestPermissionsResult(10000, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the grant the camera is started for a result; its EXTRA_OUTPUT URI names the file
        // the app reads, so the photo bytes are written there before RESULT_OK arrives with an
        // empty intent.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        byte[] photo = Files.readAllBytes(Paths.get(ServiceSteps.photo("door")));
        Files.write(Paths.get(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), photo);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // A second grid cell appears once the taken photo is added.
        TestServer.await(() -> grid.getChildCount() > 1);
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.name_edit));
        a.findViewById(R.id.submit_btn).performClick();
        awaitDialog("提交成功!");
        String url = server.find("suggestions", "requireDesc", "门禁坏了").getAsJsonArray("photoPathList").get(0).getAsString();
        // The uploaded file fetched through AccountShellTest.page must equal the photo's bytes
        // read as UTF-8, so the photo taken right after the first grant is the one sent.
        assertEquals(new String(photo, StandardCharsets.UTF_8), AccountShellTest.page(url));
    }

    @Test
    public void followFeedbackAndRateIt() throws Exception {
        StubServer server = TestServer.signedIn();
        ServiceTrackingActivity tracking = Robolectric.buildActivity(ServiceTrackingActivity.class).setup().get();
        // The feedback list is in the FeedbackQueryFragment among the tracking screen's fragments,
        // and its recyclerView id holds an EasyRecyclerView.
        View list = null;
        for (Fragment f : tracking.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedbackQueryFragment) {
                list = f.getView().findViewById(R.id.recyclerView);
            }
        }
        View pending = ServiceSteps.row((com.jude.easyrecyclerview.EasyRecyclerView) list, 0);
        // Row 0 is an open suggestion whose texts include its description and the unfinished
        // label; texts(pending) also serves as the failure message.
        assertTrue(texts(pending), texts(pending).contains("希望增加快递柜") && texts(pending).contains("未完成"));
        View handled = ServiceSteps.row((com.jude.easyrecyclerview.EasyRecyclerView) list, 1);
        // Tapping row 1, a handled one, opens the feedback screen in its finished state, with the
        // button offering a rating and the content locked.
        handled.performClick();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(tracking).getNextStartedActivity()).setup().get();
        Button submit = a.findViewById(R.id.submit_btn);
        assertEquals("已完成，请评价", submit.getText().toString());
        assertFalse(a.findViewById(R.id.content_edit).isEnabled());
        submit.performClick();
        // Rating item 0 is stored as suggestionState 1 on sug1 and shown in the button text.
        choose(0);
        awaitDialog("提交成功!");
        assertEquals("已评价(非常满意)", submit.getText().toString());
        assertEquals(1, server.find("suggestions", "id", "sug1").get("suggestionState").getAsInt());

        // opened again from its push message: now shown as rated; the one in progress shows its step
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("id", "sug1").putExtra("isQuery", true)).setup().get();
        Button rated = again.findViewById(R.id.submit_btn);
        TestServer.await(() -> "已评价(非常满意)".equals(rated.getText().toString()));
        // A rated suggestion leaves the button disabled.
        assertFalse(rated.isEnabled());
        FeedbackActivity step = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("id", "sug2").putExtra("isQuery", true)).setup().get();
        // sug2 is still in progress, so its button shows the current step with the handler's name
        // instead of a rating offer.
        TestServer.await(() -> "处理中(王客服)".equals(((Button) step.findViewById(R.id.submit_btn)).getText().toString()));
    }

    @Test
    public void feedbackChecksInOrderAndARefusedRating() throws Exception {
        StubServer server = TestServer.signedIn();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With the name field focused, each submit toasts the hint for the first unmet field, in
        // the order type, name, phone, content; a name of one space counts as empty.
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.name_edit));
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.feecback_type_hint), toast());
        a.findViewById(R.id.project_choose).performClick();
        choose(0);
        ((EditText) a.findViewById(R.id.name_edit)).setText(" ");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.name_hint), toast());
        ((EditText) a.findViewById(R.id.name_edit)).setText("张三");
        ((EditText) a.findViewById(R.id.phone_edit)).setText("");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.phone_hint), toast());
        ((EditText) a.findViewById(R.id.phone_edit)).setText("13800000001");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.feecback_content_hint), toast());
        // None of the refused submits created a record; the server still holds its two
        // suggestions.
        assertEquals(2, server.all("suggestions").size());

        FeedbackActivity q = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("id", "sug1").putExtra("isQuery", true)).setup().get();
        Button submit = q.findViewById(R.id.submit_btn);
        TestServer.await(() -> "已完成，请评价".equals(submit.getText().toString()));
        // The stored sug1 gets istep 14 after the screen has loaded it, so the rating is refused:
        // the toast says it cannot be rated and the button keeps its text.
        server.find("suggestions", "id", "sug1").addProperty("istep", 14);
        submit.performClick();
        choose(2);
        TestServer.await(() -> "该意见不能评价".equals(toast()));
        assertEquals("已完成，请评价", submit.getText().toString());
    }
}
