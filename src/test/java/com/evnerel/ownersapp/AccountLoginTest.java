/*
 * Robolectric tests for splash routing, the agreement dialog, login checks with a remembered
 * account and tourist mode, plus the static helpers the other Account tests import. The helpers
 * either wait with TestServer.await or run the main looper, because clicks and server replies
 * arrive asynchronously. next takes each started intent off Robolectric's queue, so consecutive
 * calls return consecutive launches.
 */
package com.evnerel.ownersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.evnerel.ownersapp.ui.LoginActivity;
import com.evnerel.ownersapp.ui.MainActivity;
import com.evnerel.ownersapp.ui.SplashActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A1-A4: splash routing, the agreement, log in, tourist; and the helpers the other Account tests share. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    static void type(Activity a, int id, String text) {
        EditText edit = a.findViewById(id);
        // Gives the field focus before setting the text, the way a user typing into it would.
        shadowOf(a).setCurrentFocus(edit);
        edit.setText(text);
    }

    /** The next screen the activity starts, once the app has started one. */
    static Intent next(Activity a) {
        // peek only checks that a launch exists; getNextStartedActivity then removes it from the
        // queue.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static String started(Activity a) {
        return next(a).getComponent().getClassName();
    }

    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks an entry of the latest list dialog (picker, sex). */
    static void pick(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Handles both AppCompat and framework AlertDialogs; any other dialog type fails the cast.
        ListView list = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        // No view is passed; both the position and the id are the index.
        list.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog's positive button (its click arrives through the main looper). */
    static void sure() {
        // android.R.id.button1 is the AlertDialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LoginActivity login() {
        // Marks the agreement as accepted, the same flag that a refusal leaves unset in
        // agreementRefusedClosesLogin.
        UserPrefs.putUserString("ownerAcceptAgreement", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.username_edit));
        return login;
    }

    @Test
    public void splashRoutesBySavedOwner() throws Exception {
        TestServer.signedIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by two seconds so the splash's delayed routing runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementRefusedClosesLogin() throws Exception {
        TestServer.fresh();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Presses cancel in the agreement dialog that a fresh install shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(login.isFinishing());
        assertEquals("", UserPrefs.getUserString("ownerAcceptAgreement"));
    }

    @Test
    public void logInByMobileRemembered() throws Exception {
        TestServer.fresh();
        LoginActivity login = login();
        login.findViewById(R.id.login_btn).performClick();
        // Fields are checked in order: username first, then password.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.username_edit, "13800000001");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password_edit, "654321");
        login.findViewById(R.id.login_btn).performClick();
        awaitToast("用户名或密码错误");
        // A failed login must not save an owner id.
        assertEquals("", UserPrefs.getUserString("id"));

        type(login, R.id.password_edit, "123456");
        // Ticking the box saves the account; the second login screen below must come back filled
        // in.
        login.findViewById(R.id.check_box).performClick();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals("o1", UserPrefs.getUserString("id"));
        assertEquals("青石花园1栋1单元1层101", UserPrefs.getUserString("houseName"));
        assertEquals("1", UserPrefs.getUserString("isRememberAccount"));
        LoginActivity again = login();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.username_edit)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password_edit)).getText().toString());
    }

    @Test
    public void touristBrowsesButMineTabAsksToLogIn() throws Exception {
        TestServer.fresh();
        LoginActivity login = login();
        login.findViewById(R.id.tourist_btn).performClick();
        Intent intent = next(login);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs one TestServer.await round so work started by the main screen can finish before the
        // tab is tapped.
        TestServer.await(() -> true);
        View mine = main.findViewById(R.id.main_tab_4);
        mine.performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        // A tourist tapping the Mine tab is sent to login, and the first tab stays selected.
        assertEquals(R.id.main_tab_1, ((RadioGroup) main.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
    }
}
