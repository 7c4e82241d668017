/*
 * Runs the whole account-completion flow for an owner the office registered in advance, under
 * Robolectric and against a fresh stub server. The phone-and-code step is submitted first, and the
 * test waits for the account-info fragment it opens. That page is then filled one field at a time,
 * and each validation toast is checked in the order the submit handler raises it. The avatar goes
 * through two captured intents, a gallery pick and then a system crop, whose results are fed back
 * with receiveResult. The test ends by checking the move to MainActivity and what the stub server
 * and UserPrefs now hold.
 */
package com.evnerel.ownersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evnerel.ownersapp.ui.MainActivity;
import com.evnerel.ownersapp.ui.RegisterActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.ValidateCodeHelper;
import com.google.gson.JsonObject;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

/** B5: a owner the office registered completes the account: avatar, nickname, password, birth date, sex. */
@RunWith(RobolectricTestRunner.class)
public class HouseAccountTest {

    @Test
    public void completesAPreRegisteredAccount() throws Exception {
        StubServer server = TestServer.fresh();
        // Granted up front because the avatar step later reads a picked image file from storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.phone_edit);
        shadowOf(activity).setCurrentFocus(phone);
        phone.setText("13800000002");
        ((EditText) activity.findViewById(R.id.et_code)).setText(ValidateCodeHelper.getInstance().getCode());
        ((CheckBox) activity.findViewById(R.id.provision_check)).setChecked(true);
        activity.findViewById(R.id.next_btn).performClick();
        // The fragment is added after an asynchronous check, so the test polls. It needs both the
        // fragment and its inflated view, because findFragmentByTag can return a fragment whose
        // view is still null.
        TestServer.await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("AccountInfoFragment");
            return f != null && f.getView() != null;
        });
        android.view.View page = activity.getSupportFragmentManager().findFragmentByTag("AccountInfoFragment").getView();

        // Submitting the empty page shows that the avatar is the first field validated.
        page.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        // avatar: gallery, then the system crop
        page.findViewById(R.id.avatar_layout).performClick();
        // Item 1 of the chooser leads to an ACTION_PICK intent, as the next assert confirms.
        HouseUi.pick(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(activity.getFilesDir(), "me.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // The picked file's URI comes back as the gallery result, and the activity answers by
        // starting the crop intent checked next.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // The crop returns its image as a 30x30 Bitmap in the "data" extra.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        ((EditText) page.findViewById(R.id.nickname_edit)).setText("lisi");
        ((EditText) page.findViewById(R.id.password_edit)).setText("abc123");
        // The repeated password differs in its last character, abc124 against abc123. Birth date
        // and sex are still empty, so the mismatch toast shows that passwords are compared before
        // those fields are checked.
        EditText again = page.findViewById(R.id.password_reedit);
        again.setText("abc124");
        page.findViewById(R.id.submit_btn).performClick();
        assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
        again.setText("abc123");
        page.findViewById(R.id.birth_layout).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 4, 3);
        HouseUi.press(DialogInterface.BUTTON_POSITIVE);
        page.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.sex_layout).performClick();
        // Picker item 1 ends up stored on the server as sex "2".
        HouseUi.pick(1);

        page.findViewById(R.id.submit_btn).performClick();
        // Submission is asynchronous. peekNextStartedActivity leaves the intent in the queue, so
        // getNextStartedActivity on the next line can still read it.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The stub's owner record o2 must now carry the values entered on the page.
        JsonObject owner = server.find("owners", "id", "o2");
        assertEquals("lisi", owner.get("loginName").getAsString());
        assertEquals("abc123", owner.get("loginPwd").getAsString());
        assertEquals("2", owner.get("sex").getAsString());
        assertEquals("1990-05-3", owner.get("birthTime").getAsString());
        assertEquals("o2", UserPrefs.getUserString("id"));
        // photoPath is a URL served by the stub, and reading a non-empty body from it shows the
        // avatar upload was stored.
        try (InputStream in = new URL(owner.get("photoPath").getAsString()).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
