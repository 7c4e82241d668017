/*
 * Robolectric tests that drive the signed-in owner's profile, password, settings and update
 * screens against a StubServer, then check both the server's records and the values kept by
 * UserPrefs. Each test starts from TestServer.signedIn(), builds the one screen it needs, clicks
 * views and dialog buttons, and waits on a visible change before asserting stored fields. Media
 * and mountStorage register a media-store provider and a mounted storage state so the camera
 * branch of the avatar picker can run. Helpers for picking options, typing, toasts, dialogs and
 * page fetching come from the sibling account tests.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.AccountLoginTest.awaitToast;
import static com.evnerel.ownersapp.AccountLoginTest.next;
import static com.evnerel.ownersapp.AccountLoginTest.pick;
import static com.evnerel.ownersapp.AccountLoginTest.type;
import static com.evnerel.ownersapp.AccountRegisterTest.answerPickerAndCrop;
import static com.evnerel.ownersapp.AccountRegisterTest.dialogMessage;
import static com.evnerel.ownersapp.AccountShellTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.str;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evnerel.ownersapp.service.UpdateService;
import com.evnerel.ownersapp.ui.ChangePasswordActivity;
import com.evnerel.ownersapp.ui.LoginActivity;
import com.evnerel.ownersapp.ui.SettingActivity;
import com.evnerel.ownersapp.ui.UserInfoActivity;
import com.evnerel.ownersapp.ui.WebViewActivity;
import com.evnerel.ownersapp.util.ImageUtil;
import com.evnerel.ownersapp.util.UserPrefs;
import com.google.gson.JsonObject;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A13-A17: profile, avatar, password, settings, app update. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

    /** The media store's scan call, made when a camera intent names a file: answers with the file's own uri. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        /**
         * Returning true reports a successful load, so the provider can be created and registered
         * under the authority mountStorage gives it.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * The provider serves no data: query, getType and insert give null, and delete and update
         * report zero rows changed.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void editNicknameSexAndBirthday() throws Exception {
        // Owner o1 is fetched once here and read again after each edit below.
        StubServer s = TestServer.signedIn();
        JsonObject o1 = s.find("owners", "id", "o1");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The nickname row opens a dialog, and both the edit field and the confirm button are
        // looked up in the latest dialog.
        info.findViewById(R.id.nickname_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nickname_edit)).setText("zhangsan2");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        // Waiting on the label first puts the server check after the screen has shown the new
        // name.
        TestServer.await(() -> "zhangsan2".equals(((TextView) info.findViewById(R.id.nickname_tv)).getText().toString()));
        assertEquals("zhangsan2", str(o1, "loginName"));

        info.findViewById(R.id.sex_layout).performClick();
        // pick(1) chooses the second option; the label shows "女", while the server record holds
        // the code "2" for the same choice.
        pick(1);
        TestServer.await(() -> "女".equals(((TextView) info.findViewById(R.id.sex_tv)).getText().toString()));
        assertEquals("2", str(o1, "sex"));

        info.findViewById(R.id.birth_layout).performClick();
        // updateDate takes a zero-based month, so (1990, 0, 2) is 2 January 1990 and comes back as
        // "1990-01-02" in both UserPrefs and the owner record.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(1990, 0, 2);
        AccountLoginTest.sure();
        TestServer.await(() -> "1990-01-02".equals(UserPrefs.getUserString("birthTime")));
        assertEquals("1990-01-02", str(o1, "birthTime"));
        // Checks that the later sex and birthday saves left the nickname from the first step in
        // place.
        assertEquals("zhangsan2", UserPrefs.getUserString("loginName"));
    }

    /** External storage mounted, with the media store a camera intent asks about its file. */
    static void mountStorage() {
        // Storage is marked mounted, and the provider is created with MediaStore.AUTHORITY so that
        // calls on the media store reach Media.call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Media.class).create(media);
    }

    @Test
    public void changeAvatarByCameraAfterFirstGrant() throws Exception {
        StubServer s = TestServer.signedIn();
        mountStorage();
        // Photo path before the change; the wait below ends once the avatar in UserPrefs differs
        // from it.
        String before = str(s.find("owners", "id", "o1"), "photoPath");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.avatar_layout).performClick();
        // pick(0) takes the first entry of the avatar chooser, which asks for permissions before
        // going on.
        pick(0);
        // The grant is made on the application for exactly what the screen asked for, then the
        // callback is called by hand with request code 10000 and one GRANTED entry for each of the
        // two permissions.
        String[] perms = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        info.onRequestPermissionsResult(10000, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // An empty result intent answers the first picker step; answerPickerAndCrop then supplies
        // the cropped bitmap.
        answerPickerAndCrop(info, new Intent());
        TestServer.await(() -> !before.equals(UserPrefs.getUserString("avatar")));
        // The new photoPath must equal the avatar in UserPrefs and be fetchable: page() opens it
        // and the body must not be empty.
        String url = str(s.find("owners", "id", "o1"), "photoPath");
        assertEquals(url, UserPrefs.getUserString("avatar"));
        assertTrue(page(url).length() > 0);
        // The avatar change must leave the login name in UserPrefs unchanged.
        assertEquals("zhangsan", UserPrefs.getUserString("loginName"));
    }

    @Test
    public void changePassword() throws Exception {
        StubServer s = TestServer.signedIn();
        ChangePasswordActivity cp = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The first two checks read the toast at once, so the empty old password and then the
        // empty new password are refused in that order.
        type(cp, R.id.old_password_edit, "");
        cp.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        type(cp, R.id.old_password_edit, "000000");
        cp.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(cp, R.id.new_password_edit, "abc123");
        cp.findViewById(R.id.submit_btn).performClick();
        // The wrong old password is reported later, so this toast is awaited rather than read at
        // once.
        awaitToast("原密码错误");
        type(cp, R.id.old_password_edit, "123456");
        cp.findViewById(R.id.submit_btn).performClick();
        TestServer.await(() -> "提交成功!".equals(dialogMessage()));
        // After the success dialog the stored loginPwd holds the new password, and confirming the
        // dialog finishes the screen.
        assertEquals("abc123", str(s.find("owners", "id", "o1"), "loginPwd"));
        AccountLoginTest.sure();
        assertTrue(cp.isFinishing());
    }

    @Test
    public void settingsAboutPageAndSignOut() throws Exception {
        TestServer.signedIn();
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Settings shows the version as name plus the code in brackets, here "V1.0 (1)".
        assertEquals("V1.0 (1)", ((TextView) set.findViewById(R.id.version_name)).getText().toString());
        set.findViewById(R.id.about_us_tv).performClick();
        // next(set) is the intent the About click started; building WebViewActivity from it shows
        // which page it loads.
        WebViewActivity about = Robolectric.buildActivity(WebViewActivity.class, next(set)).setup().get();
        String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:1195/kycus-service/about_us_chs.html", url);
        assertTrue(page(url).contains("关于我们"));

        set.findViewById(R.id.sign_out_tv).performClick();
        assertEquals("确定退出登录吗？", dialogMessage());
        // Confirming sign-out must open LoginActivity, clear the stored id to an empty string and
        // keep the mobile for the next login.
        AccountLoginTest.sure();
        assertEquals(LoginActivity.class.getName(), next(set).getComponent().getClassName());
        assertEquals("", UserPrefs.getUserString("id"));
        assertEquals("13800000001", UserPrefs.getUserString("mobile"));
    }

    @Test
    public void updateOfferedOnlyForNewerVersionAndDownloaded() throws Exception {
        StubServer s = TestServer.signedIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.check_update_layout).performClick();
        // With only v1 in the versions store, the check reports that the app is already up to
        // date.
        awaitToast("已是最新版本");

        // v2 is a deep copy of v1 with a new id, vsCode 2 and new content, so it keeps v1's vsUrl;
        // code 2 is above the app's own code 1 shown in settings.
        JsonObject v2 = s.find("versions", "id", "v1").deepCopy();
        v2.addProperty("id", "v2");
        v2.addProperty("vsCode", 2);
        v2.addProperty("vsContent", "修复已知问题");
        s.insert("versions", v2);
        set.findViewById(R.id.check_update_layout).performClick();
        TestServer.await(() -> "修复已知问题".equals(dialogMessage()));
        AccountLoginTest.sure();
        // Confirming the update dialog starts UpdateService, and its intent must carry v2's vsUrl
        // under "down_url".
        Intent download = shadowOf(set).getNextStartedService();
        assertEquals(str(v2, "vsUrl"), download.getStringExtra("down_url"));
        // The service is built and given the intent by hand with startId 1, because Robolectric
        // records started services without running them.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) set.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 102 must show the finished title, the downloaded file must hold 32 * 1024 =
        // 32768 bytes, and at least one notification must remain.
        TestServer.await(() -> "下载完成，点击安装".equals(shadowOf(shadowOf(nm).getNotification(102)).getContentTitle().toString()));
        assertEquals(32 * 1024, ImageUtil.downloadFile.length());
        assertNotEquals(0, shadowOf(nm).size());

        // Restarted by the system after its process was killed, it has no intent and nothing to download
        UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
