/*
 * Walks through the splash, the agreement dialog, login and the four main tabs, printing each
 * screen's visible text tree and saving a PNG of it. Native graphics mode and fixed qualifiers
 * give the decor view a real size to draw. Pauses use wall-clock and looper time rather than
 * conditions about content, so a screen that loads slowly is captured as it stands at that moment.
 */
package com.evnerel.ownersapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnerel.ownersapp.ui.LoginActivity;
import com.evnerel.ownersapp.ui.MainActivity;
import com.evnerel.ownersapp.ui.SplashActivity;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would, against the stand-in server that is already running (see the README), and
 * prints what each screen shows; target/screen-*.png are pictures of them. Not part of `mvn test`:
 * run it with `mvn test -Dtest=ManualRun`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManualRun {

    @Test
    public void start() throws Exception {
        // Storage and location are granted before any screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        // Two seconds of looper time let the splash's delayed work run, and its recorded intent
        // then opens the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // The agreement dialog may not appear; when one is showing it is printed and accepted,
        // otherwise the step is skipped.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            print("agreement dialog", agreement.getWindow().getDecorView(), "");
            agreement.findViewById(R.id.btn_sure).performClick();
        }
        EditText user = login.findViewById(R.id.username_edit);
        EditText password = login.findViewById(R.id.password_edit);
        user.setText("zhangsan");
        password.setText("123456");
        shadowOf(login).setCurrentFocus(password);
        show("login", login);
        login.findViewById(R.id.login_btn).performClick();
        // The main screen's intent is recorded only after the server answers the login, so it is
        // awaited with peek and then taken to build MainActivity.
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tabs = {R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Each tab gets three seconds of wall time through await, whose condition turns true
            // only when the clock passes the end, then one more second of looper time before it is
            // captured.
            long end = System.currentTimeMillis() + 3000;
            TestServer.await(() -> System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show("main, tab " + (i + 1), main);
        }
    }

    /**
     * Draws the whole decor view into a bitmap of its laid-out size; each run of non-word
     * characters in the name becomes a dash, so "main, tab 1" is written to
     * target/screen-main-tab-1.png.
     */
    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        print(name, root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screen-" + name.replaceAll("\\W+", "-") + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file);
    }

    /**
     * Prints the tree depth first with one more space of indent per level; a view that is not
     * VISIBLE is skipped along with its children, and an empty TextView prints its hint in
     * brackets, "(null)" when it has neither.
     */
    private static void print(String name, View view, String indent) {
        if (indent.isEmpty()) {
            System.out.println("== " + name);
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(name, group.getChildAt(i), indent + " ");
            }
        }
    }
}
