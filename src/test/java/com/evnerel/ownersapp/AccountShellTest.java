/*
 * Robolectric tests for MainActivity after sign-in: the owner refresh and the permission request
 * it makes at start, push-client registration and push messages, and what each of the four tabs
 * shows and opens. A tab is reached by clicking its view and then looking up its fragment by tag,
 * and lists are read through the EasyRecyclerView adapter with list. clickChild lays a parent out
 * at a fixed size before clicking, because rows and pages otherwise may have no views to click.
 * Most asserts then read the next started intent through next or started, and page fetches a URL's
 * body so the content a web page serves can be checked.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.AccountLoginTest.awaitToast;
import static com.evnerel.ownersapp.AccountLoginTest.next;
import static com.evnerel.ownersapp.AccountLoginTest.started;
import static com.evnerel.ownersapp.AccountRegisterTest.dialogMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.str;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.data.PlaceData;
import com.evnerel.ownersapp.ui.CheckoutCounterActivity;
import com.evnerel.ownersapp.ui.CommunityListActivity;
import com.evnerel.ownersapp.ui.ConvenienceInfoListActivity;
import com.evnerel.ownersapp.ui.FeedbackActivity;
import com.evnerel.ownersapp.ui.HouseBindActivity;
import com.evnerel.ownersapp.ui.HouseBookActivity;
import com.evnerel.ownersapp.ui.LinkPropertyActivity;
import com.evnerel.ownersapp.ui.MainActivity;
import com.evnerel.ownersapp.ui.MessageActivity;
import com.evnerel.ownersapp.ui.MessageListActivity;
import com.evnerel.ownersapp.ui.OnlineReportActivity;
import com.evnerel.ownersapp.ui.OrderDetailActivity;
import com.evnerel.ownersapp.ui.ParkingPayActivity;
import com.evnerel.ownersapp.ui.PostsListActivity;
import com.evnerel.ownersapp.ui.SettingActivity;
import com.evnerel.ownersapp.ui.TaskDetailActivity;
import com.evnerel.ownersapp.ui.ValueAddedActivity;
import com.evnerel.ownersapp.ui.VisitorInviteActivity;
import com.evnerel.ownersapp.ui.WebViewActivity;
import com.evnerel.ownersapp.ui.fragment.PlaceSearchFragment;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.widget.VerticalTextSwitcher;
import com.igexin.sdk.message.GTTransmitMessage;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** A8-A12: the main screen and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class AccountShellTest {

    /**
     * Returns the adapter of the RecyclerView inside the EasyRecyclerView; the casts throw if the
     * id names any other kind of view or adapter.
     */
    static RecyclerArrayAdapter<?> list(View root, int id) {
        return (RecyclerArrayAdapter<?>) ((EasyRecyclerView) root.findViewById(id)).getRecyclerView().getAdapter();
    }

    /** Lays the view out at a fixed size (hidden or unmeasured parents) and clicks the child at that index. */
    static void clickChild(View parent, int index) {
        // An EasyRecyclerView wraps the RecyclerView that holds the rows, so the inner view is the
        // one laid out and clicked.
        ViewGroup group = parent instanceof EasyRecyclerView ? ((EasyRecyclerView) parent).getRecyclerView() : (ViewGroup) parent;
        // Exact 1080x3000 specs followed by layout give the group a size even when its parents are
        // hidden or never measured, so a RecyclerView binds its rows and other groups place their
        // children.
        group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 1080, 3000);
        // For a RecyclerView the index is an adapter position; a row not bound within the 3000 px
        // height has no view holder, and the call then throws. Other groups use the plain child
        // index.
        View child = group instanceof RecyclerView
                ? ((RecyclerView) group).findViewHolderForAdapterPosition(index).itemView : group.getChildAt(index);
        child.performClick();
    }

    static String page(String url) throws Exception {
        // The stream is closed by try-with-resources, and the whole body is decoded as UTF-8.
        try (java.io.InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View tab(MainActivity main, int tab, String tag) {
        main.findViewById(tab).performClick();
        TestServer.await(() -> true);
        // The fragment is looked up by tag only after the click; a missing tag makes getView throw
        // on null.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void mainRefreshesOwnerAsksBothPermissionsAtOnceAndRegistersPush() throws Exception {
        StubServer s = TestServer.signedIn();
        // Changing ownerName in the store before MainActivity starts lets the wait prove that the
        // screen fetched the owner again and saved the new name to UserPrefs.
        s.find("owners", "id", "o1").addProperty("ownerName", "张三丰");
        MainActivity main = main();
        TestServer.await(() -> "张三丰".equals(UserPrefs.getUserString("ownerName")));

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Both permissions go in one request with code 2. Granting storage while denying location
        // must raise the location toast.
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                asked.requestedPermissions);
        main.onRequestPermissionsResult(2, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("获取位置权限被拒绝, 优生活模块功能将无法正常使用, 请允许后重试!", ShadowToast.getTextOfLatestToast());

        // A24: the push SDK hands its client id to the app's PushService, which uploads it for the owner
        Intent service;
        // Started services are read in order: each CustomPushService intent is run as it comes,
        // and the loop stops at the first PushService intent. If none is queued,
        // getNextStartedService gives null and the loop throws.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            String name = service.getComponent().getClassName();
            if (name.endsWith("CustomPushService")) {
                Robolectric.buildService(com.evnerel.ownersapp.service.CustomPushService.class, service).create().startCommand(0, 1);
            }
        } while (!service.getComponent().getClassName().equals(com.evnerel.ownersapp.service.PushService.class.getName()));
        Robolectric.buildService(com.evnerel.ownersapp.service.PushService.class, service).create().startCommand(0, 1);
        // Registration is complete once a pushClients row exists for o1, and its client id must
        // equal "cid" in UserPrefs.
        TestServer.await(() -> s.find("pushClients", "purOwnerId", "o1") != null);
        assertEquals(UserPrefs.getUserString("cid"), str(s.find("pushClients", "purOwnerId", "o1"), "purClientid"));

        // A pass-through message is "kind|id" ("1|id|link" for a page); one short of its fields opens nothing
        com.evnerel.ownersapp.service.PushService push = Robolectric.buildService(com.evnerel.ownersapp.service.PushService.class).create().get();
        // The assert on the next started activity holds only if "2" and "1|n1" started nothing,
        // while "2|o9" must open OrderDetailActivity for o9.
        for (String payload : new String[]{"2", "1|n1", "2|o9"}) {
            push.onReceiveMessageData(push, new GTTransmitMessage() {
                @Override
                public byte[] getPayload() {
                    return payload.getBytes();
                }
            });
        }
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("o9", order.getStringExtra("orderId"));
    }

    @Test
    public void homeTab() throws Exception {
        TestServer.signedIn();
        MainActivity main = main();
        // The home fragment is shown at start, so it is looked up without clicking a tab.
        View home = main.getSupportFragmentManager().findFragmentByTag("homeFragment").getView();
        TestServer.await(() -> list(home, R.id.recyclerView).getCount() == 2);
        VerticalTextSwitcher ticker = home.findViewById(R.id.text_switcher);
        TestServer.await(() -> "12月20日停水通知".equals(((TextView) ticker.getCurrentView()).getText().toString()));

        // The first task row must open TaskDetailActivity with tskGuid t1.
        clickChild(home.findViewById(R.id.recyclerView), 0);
        Intent task = next(main);
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("t1", task.getStringExtra("tskGuid"));
        // The banner's first child holds its pages: page 1 opens a notice in MessageActivity, and
        // page 0 opens a web page given by its "url" extra.
        ViewGroup banner = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        clickChild(banner, 1);
        Intent ad = next(main);
        assertEquals(MessageActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("冬季供暖通知", ad.getStringExtra("title"));
        clickChild(banner, 0);
        assertEquals("http://127.0.0.1:1195/kycus-service/about_us_chs.html", next(main).getStringExtra("url"));
        // The first page of the tool pager, whose first tool must open OnlineReportActivity.
        View toolPage = ((ViewGroup) home.findViewById(R.id.toolViewPager)).getChildAt(0);
        clickChild(toolPage.findViewById(R.id.tools_list), 0);
        assertEquals(OnlineReportActivity.class.getName(), started(main));

        home.findViewById(R.id.menu_hudong).performClick();
        assertEquals(PostsListActivity.class.getName(), started(main));
        home.findViewById(R.id.menu_jianyi).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(main));
        home.findViewById(R.id.menu_huodong).performClick();
        // getIntExtra defaults to 0 here, so a missing "type" extra fails the check against 3.
        assertEquals(3, next(main).getIntExtra("type", 0));
        // The ticker opens the notice list, which must load one item whose click opens
        // MessageActivity.
        ticker.performClick();
        Intent notices = next(main);
        assertEquals(CommunityListActivity.class.getName(), notices.getComponent().getClassName());
        CommunityListActivity community = Robolectric.buildActivity(CommunityListActivity.class, notices).setup().get();
        View root = community.getWindow().getDecorView();
        TestServer.await(() -> list(root, R.id.recycler_view).getCount() == 1);
        clickChild(root.findViewById(R.id.recycler_view), 0);
        assertEquals(MessageActivity.class.getName(), started(community));
    }

    @Test
    public void housekeeperTab() throws Exception {
        TestServer.signedIn();
        // CALL_PHONE is granted before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = main();
        View hk = tab(main, R.id.main_tab_2, "mainHousekeeperFragment");
        TestServer.await(() -> list(hk, R.id.recyclerView).getCount() == 2);
        clickChild(hk.findViewById(R.id.recyclerView), 0);
        assertEquals("t1", next(main).getStringExtra("tskGuid"));

        // buttons and screens are paired by index, so each click must start the class at the same
        // position.
        int[] buttons = {R.id.guanjia_yjbx, R.id.guanjia_zxjf, R.id.guanjia_bmfw, R.id.guanjia_lxwy, R.id.guanjia_fwbd,
                R.id.guanjia_fwyd, R.id.guanjia_tcyb, R.id.guanjia_fkyq, R.id.guanjia_zzfw};
        Class<?>[] screens = {OnlineReportActivity.class, CheckoutCounterActivity.class, ConvenienceInfoListActivity.class,
                LinkPropertyActivity.class, HouseBindActivity.class, HouseBookActivity.class, ParkingPayActivity.class,
                VisitorInviteActivity.class, ValueAddedActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            hk.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }

        hk.findViewById(R.id.guanjia_wjdc).performClick();
        WebViewActivity survey = Robolectric.buildActivity(WebViewActivity.class, next(main)).setup().get();
        String url = shadowOf((WebView) survey.findViewById(R.id.webview)).getLastLoadedUrl();
        // The survey page is loaded with the signed-in owner's id as ownerId, and its body must
        // contain the owner's name.
        assertEquals("http://127.0.0.1:1190/kyvotesystem/interface/ownerSelect.tl?ownerId=o1", url);
        assertTrue(page(url).contains("张三"));

        // The click is repeated on every check of the wait, so it passes once a click yields the
        // dialog with the number, however many earlier clicks did not.
        TestServer.await(() -> {
            hk.findViewById(R.id.img_gj_hj).performClick();
            return dialogMessage().equals("是否要拨打电话: 010-00000001");
        });
        AccountLoginTest.sure();
        Intent dial = next(main);
        // Confirming opens the dialer with ACTION_DIAL and a tel uri for the shown number; it does
        // not place the call directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000001", dial.getDataString());
    }

    @Test
    public void excellentLifeAndConvenienceSearchPlacesByKeyword() throws Exception {
        TestServer.signedIn();
        MainActivity main = main();
        tab(main, R.id.main_tab_3, "mainExcellentLifeFragment");
        Fragment life = main.getSupportFragmentManager().findFragmentByTag("mainExcellentLifeFragment");
        // The first child fragment of the excellent-life tab must be a PlaceSearchFragment whose
        // list loads two places, with "青石小厨" first.
        Fragment food = life.getChildFragmentManager().getFragments().get(0);
        assertTrue(food instanceof PlaceSearchFragment);
        TestServer.await(() -> list(food.getView(), R.id.recycler_view).getCount() == 2);
        assertEquals("青石小厨", ((PlaceData) list(food.getView(), R.id.recycler_view).getItem(0)).getName());

        // ConvenienceInfoListActivity, built on its own without extras, must list a single place
        // named "洁净洗衣".
        ConvenienceInfoListActivity near = Robolectric.buildActivity(ConvenienceInfoListActivity.class).setup().get();
        View root = near.getWindow().getDecorView();
        TestServer.await(() -> list(root, R.id.recycler_view).getCount() == 1);
        assertEquals("洁净洗衣", ((PlaceData) list(root, R.id.recycler_view).getItem(0)).getName());
    }

    @Test
    public void mineTab() throws Exception {
        TestServer.signedIn();
        MainActivity main = main();
        View mine = tab(main, R.id.main_tab_4, "mainMineFragment");
        // The mine tab shows the stored login name and the mobile number behind a label prefix.
        assertEquals("zhangsan", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
        assertEquals("手机号：13800000001", ((TextView) mine.findViewById(R.id.user_mobile)).getText().toString());
        mine.findViewById(R.id.message_layout).performClick();
        assertEquals(MessageListActivity.class.getName(), started(main));
        mine.findViewById(R.id.setting_tv).performClick();
        assertEquals(SettingActivity.class.getName(), started(main));
        mine.findViewById(R.id.wallet_layout).performClick();
        // The wallet row only shows a toast, which is awaited rather than read at once.
        awaitToast("该功能暂未开通");
    }
}
