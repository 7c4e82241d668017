/*
 * Walks the app from launch with no signed-in owner: the splash screen, the agreement dialog on
 * the login screen, logging in as the seeded owner, and the main screen's tabs. Each screen is
 * built from the Intent the previous one started, so the extras pass along as the app sets them.
 */
package com.evnerel.ownersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.evnerel.ownersapp.ui.LoginActivity;
import com.evnerel.ownersapp.ui.MainActivity;
import com.evnerel.ownersapp.ui.SplashActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: splash, the agreement, log in as the seeded owner, the main screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsThroughLoginToTheFourTabs() throws Exception {
        TestServer.fresh();
        // Granting storage and location permissions up front means the splash screen does not stop
        // on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper two seconds so the splash screen's delayed step runs and starts
        // the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The agreement dialog shows on the login screen's first start. Confirming it stores "1"
        // under ownerAcceptAgreement.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.btn_sure).performClick();
        assertEquals("1", UserPrefs.getUserString("ownerAcceptAgreement"));

        ((EditText) login.findViewById(R.id.username_edit)).setText("zhangsan");
        EditText password = login.findViewById(R.id.password_edit);
        shadowOf(login).setCurrentFocus(password);
        password.setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // Login finishes through the stub server, so the test polls with peek, which leaves the
        // Intent queued for the next line to take.
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A successful login stores the owner's id, o1, in UserPrefs.
        assertEquals("o1", UserPrefs.getUserString("id"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.main_tab_group);
        int[] ids = {R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4};
        // Clicking each tab button must leave it checked in the RadioGroup.
        for (int id : ids) {
            activity.findViewById(id).performClick();
            TestServer.await(() -> true);
            assertEquals(id, tabs.getCheckedRadioButtonId());
        }
        int visible = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertNotNull(f.getView());
            if (f.isVisible()) {
                visible++;
            }
        }
        // Every tab's fragment has a view, but only one is visible at a time, the one for the last
        // tab chosen.
        assertEquals(1, visible);
    }
}
