/*
 * Robolectric tests for creating an account and resetting a forgotten password, each run against a
 * freshly built StubServer. Both phone flows go through FindPasswordActivity, whose "type" extra
 * selects the case: as the toasts below show, type 1 refuses a registered phone and type 2 refuses
 * an unknown one. verify requests an SMS code, reads it back from the server's smsCodes store,
 * submits it and returns the intent for the next screen, which the test then builds as an
 * activity. answerPickerAndCrop and dialogMessage are shared with the profile and shell tests.
 * Checks read at once come from the screen itself, while those that need a server reply are
 * awaited.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.AccountLoginTest.awaitToast;
import static com.evnerel.ownersapp.AccountLoginTest.next;
import static com.evnerel.ownersapp.AccountLoginTest.pick;
import static com.evnerel.ownersapp.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.str;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnerel.ownersapp.ui.FindPasswordActivity;
import com.evnerel.ownersapp.ui.LoginActivity;
import com.evnerel.ownersapp.ui.MainActivity;
import com.evnerel.ownersapp.ui.NewRegisterActivity;
import com.evnerel.ownersapp.ui.RegisterActivity;
import com.evnerel.ownersapp.ui.SetPasswordActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.ValidateCodeHelper;
import com.google.gson.JsonObject;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/** A5-A7: register by phone, reset a forgotten password, the old two-step registration; their checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    /**
     * Builds the code screen directly with the given type, skipping the login screen. The code
     * field is emptied first, so the check for a missing code starts from a blank field.
     */
    private static FindPasswordActivity codeScreen(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class).putExtra("type", type);
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
        type(find, R.id.code_edit, "");
        return find;
    }

    /** Gets an SMS code for the phone (read from the server's store) and checks it; returns the next screen. */
    private static Intent verify(StubServer s, FindPasswordActivity find, String phone) {
        // The phone is typed before the code is requested. The success toast is awaited before the
        // store is read, so by then the smsCodes entry for that phone exists.
        type(find, R.id.phone_edit, phone);
        find.findViewById(R.id.btn_code).performClick();
        awaitToast("获取验证码成功!");
        type(find, R.id.code_edit, str(s.find("smsCodes", "mobile", phone), "code"));
        find.findViewById(R.id.btn_next).performClick();
        // After a correct code, next(find) is the intent the screen started for the following
        // step.
        return next(find);
    }

    /** Camera or gallery (already chosen), then the crop screen answers with a picture. */
    static void answerPickerAndCrop(Activity a, Intent picked) {
        // The first pending for-result intent is the picker, and it is answered with picked. The
        // screen must then start the crop screen with request code 10030, which is answered with a
        // 30x30 ARGB bitmap under "data".
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10030, crop.requestCode);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        shadowOf(a).clearNextStartedActivities(); // answered, with the permission asked before: none is a next screen
    }

    /**
     * Result intent shaped like a gallery pick: its data is a file uri for pick.jpg in the app's
     * files directory.
     */
    static Intent galleryPick() {
        return new Intent().setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.jpg")));
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog exists or the latest one is closed, so waits on its
        // text keep checking instead of hitting a null. Otherwise it gives the text of the
        // platform message view.
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void registerByPhoneWithAvatarThenLogIn() throws Exception {
        StubServer s = TestServer.fresh();
        LoginActivity login = AccountLoginTest.login();
        login.findViewById(R.id.register_tv).performClick();
        // The register link's intent is used to build the code screen, so the type comes from the
        // login screen itself.
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, next(login)).setup().get();
        Intent intent = verify(s, find, "13900000009");
        // A correct code on the register path must lead to NewRegisterActivity.
        assertEquals(NewRegisterActivity.class.getName(), intent.getComponent().getClassName());

        NewRegisterActivity reg = Robolectric.buildActivity(NewRegisterActivity.class, intent).setup().get();
        type(reg, R.id.nickname_edit, "lisi");
        // The typed name holds a Latin letter, but the owner record below is expected as "李四",
        // without it.
        type(reg, R.id.name_edit, "李a四");
        reg.findViewById(R.id.sex_txt).performClick();
        // pick(1) chooses the second sex option, which the owner record stores as "2".
        pick(1);
        // gallery, first asked for its permission: the grant must reach the screen's own picker
        reg.findViewById(R.id.user_avatar).performClick();
        // pick(1) here chooses the gallery; the grant is sent back with request code 12300 and a
        // single READ_EXTERNAL_STORAGE entry.
        pick(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        reg.onRequestPermissionsResult(12300, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        answerPickerAndCrop(reg, galleryPick());
        reg.findViewById(R.id.btn_ok).performClick();
        // Submitting must end in a dialog that mentions the initial password.
        TestServer.await(() -> dialogMessage().contains("初始密码"));

        JsonObject owner = s.find("owners", "mobile", "13900000009");
        assertEquals("李四", str(owner, "ownerName"));
        assertEquals("2", str(owner, "sex"));
        assertTrue(str(owner, "photoPath").contains("/upload/"));
        // The dialog text must end with the password the server stored as loginPwd.
        assertTrue(dialogMessage().endsWith(str(owner, "loginPwd")));
        AccountLoginTest.sure();
        // Confirming the dialog returns to login with the new phone under "username".
        Intent back = next(reg);
        assertEquals("13900000009", back.getStringExtra("username"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // No field is typed before login; the form is filled only from the extras in back, and
        // success means MainActivity opens and the new owner's id is saved.
        shadowOf(again).setCurrentFocus(again.findViewById(R.id.password_edit));
        again.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertEquals(str(owner, "id"), UserPrefs.getUserString("id"));
    }

    @Test
    public void codeAndFormChecks() throws Exception {
        StubServer s = TestServer.fresh();
        FindPasswordActivity find = codeScreen(1);
        Button codeButton = find.findViewById(R.id.btn_code);
        // Empty phone, then a malformed one (12345678901), are refused with toasts read at once,
        // before any request.
        codeButton.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.phone_edit, "12345678901");
        codeButton.performClick();
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.phone_edit, "13900000009");
        // Pressing next before any code has been requested is refused.
        find.findViewById(R.id.btn_next).performClick();
        assertEquals("请获取手机验证码后重试", ShadowToast.getTextOfLatestToast());
        type(find, R.id.phone_edit, "13800000001");
        codeButton.performClick();
        // Under type 1, an already registered phone is refused by the server, so the toast is
        // awaited.
        awaitToast("该手机号已注册");
        // the countdown runs after each request, also the second one on the same screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());
        type(find, R.id.phone_edit, "13900000009");
        codeButton.performClick();
        awaitToast("获取验证码成功!");
        // Right after a successful request the button is disabled again.
        assertFalse(codeButton.isEnabled());
        find.findViewById(R.id.btn_next).performClick();
        // Empty code, then a wrong one ("x"), must each be refused.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.code_edit, "x");
        find.findViewById(R.id.btn_next).performClick();
        awaitToast("验证码错误");
        // A type 2 screen refuses an unknown phone, which is the reverse of the type 1 check
        // above.
        FindPasswordActivity reset = codeScreen(2);
        type(reset, R.id.phone_edit, "13900000008");
        reset.findViewById(R.id.btn_code).performClick();
        awaitToast("该手机号未注册");

        // The register screen is built directly with only the "mobile" extra, without going
        // through the code step.
        Intent intent = new Intent(find, NewRegisterActivity.class).putExtra("mobile", "13900000009");
        NewRegisterActivity reg = Robolectric.buildActivity(NewRegisterActivity.class, intent).setup().get();
        // Order of checks: empty user name, empty real name, an ID number of "1234" that fails the
        // format, then a blank ID number that is accepted.
        type(reg, R.id.nickname_edit, "");
        reg.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.nickname_edit, "zhangsan");
        reg.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.name_edit, "王五");
        type(reg, R.id.code_edit, "1234");
        reg.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入有效的身份证号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.code_edit, "");
        reg.findViewById(R.id.btn_ok).performClick();
        // An existing user name is refused only after a server reply, so it is awaited; a new one
        // then ends in the initial-password dialog.
        awaitToast("用户名已存在");
        type(reg, R.id.nickname_edit, "wangwu");
        reg.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> dialogMessage().contains("初始密码"));
        assertEquals("wangwu", str(s.find("owners", "mobile", "13900000009"), "loginName"));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        StubServer s = TestServer.fresh();
        LoginActivity login = AccountLoginTest.login();
        login.findViewById(R.id.forget_password_tv).performClick();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, next(login)).setup().get();
        // A registered phone on the forgot-password path must lead to the screen that sets the new
        // password.
        Intent intent = verify(s, find, "13800000001");
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        // Order of checks: empty password, empty repeat, and a repeat that differs (abc124 against
        // abc123).
        set.findViewById(R.id.btn_finish).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(set, R.id.password_edit, "abc123");
        set.findViewById(R.id.btn_finish).performClick();
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        type(set, R.id.password2_edit, "abc124");
        set.findViewById(R.id.btn_finish).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.password2_edit, "abc123");
        set.findViewById(R.id.btn_finish).performClick();
        // A matching pair starts LoginActivity with the new password under "password", shows a
        // success toast and updates o1's loginPwd.
        Intent back = next(set);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("abc123", back.getStringExtra("password"));
        assertEquals("abc123", str(s.find("owners", "id", "o1"), "loginPwd"));
    }

    @Test
    public void oldTwoStepRegistration() throws Exception {
        StubServer s = TestServer.fresh();
        // The storage permission is granted before start, so the gallery pick below needs no
        // permission callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // recreate() runs the activity through a configuration change; afterwards the fragment
        // container must still hold one page, not one for each creation.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) reg.findViewById(R.id.fragment_content)).getChildCount()); // turned once: one page
        // 1380000000 has ten digits and is refused by the format check.
        type(reg, R.id.phone_edit, "1380000000");
        reg.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_edit, "13900000009");
        type(reg, R.id.et_code, "??");
        reg.findViewById(R.id.next_btn).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The expected code is read from the shared ValidateCodeHelper instance, and the provision
        // box is ticked before moving on.
        type(reg, R.id.et_code, ValidateCodeHelper.getInstance().getCode());
        reg.findViewById(R.id.provision_check).performClick();
        reg.findViewById(R.id.next_btn).performClick();
        // A phone not on record must give the dialog beginning "此号码未在系统内登记", which is dismissed
        // before the next try.
        TestServer.await(() -> dialogMessage().startsWith("此号码未在系统内登记"));
        ShadowDialog.getLatestDialog().dismiss();
        type(reg, R.id.phone_edit, "13800000001");
        reg.findViewById(R.id.next_btn).performClick();
        awaitToast("该手机号已注册");

        // 13800000002 passes every check, so the second page appears, and its submit button exists
        // only after that.
        type(reg, R.id.phone_edit, "13800000002");
        reg.findViewById(R.id.next_btn).performClick();
        TestServer.await(() -> reg.findViewById(R.id.submit_btn) != null);
        reg.findViewById(R.id.submit_btn).performClick();
        // On the second page the avatar is checked first, then matching passwords (abc123 against
        // abc12), then the sex.
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.avatar_layout).performClick();
        pick(1);
        answerPickerAndCrop(reg, galleryPick());
        type(reg, R.id.nickname_edit, "lisi");
        type(reg, R.id.password_edit, "abc123");
        type(reg, R.id.password_reedit, "abc12");
        reg.findViewById(R.id.submit_btn).performClick();
        assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.password_reedit, "abc123");
        reg.findViewById(R.id.birth_layout).performClick();
        // The birthday dialog is confirmed with its preset date.
        AccountLoginTest.sure();
        TestServer.await(() -> true);
        reg.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.sex_layout).performClick();
        pick(1);
        reg.findViewById(R.id.submit_btn).performClick();
        // Success opens MainActivity and signs in as the new owner o2, whose record holds the
        // typed password and an uploaded photo path.
        assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
        assertEquals("o2", UserPrefs.getUserString("id"));
        JsonObject o2 = s.find("owners", "id", "o2");
        assertEquals("abc123", str(o2, "loginPwd"));
        assertTrue(str(o2, "photoPath").contains("/upload/"));
    }
}
