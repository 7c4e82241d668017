/*
 * Robolectric tests for the content screens against TestServer data: message routing by type,
 * notice detail, points ledger, merchant goods, the image viewer, the web page and push routing.
 * Most tests start with TestServer.signedIn, build the screen with setup, then wait with
 * TestServer.await until the server's reply fills the view. Clicks and started intents go through
 * the helpers shared from AccountLoginTest and AccountShellTest.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.AccountLoginTest.next;
import static com.evnerel.ownersapp.AccountShellTest.clickChild;
import static com.evnerel.ownersapp.AccountShellTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.data.GoodsData;
import com.evnerel.ownersapp.data.NoticeData;
import com.evnerel.ownersapp.service.PushService;
import com.evnerel.ownersapp.ui.BusinessActivity;
import com.evnerel.ownersapp.ui.FeedbackActivity;
import com.evnerel.ownersapp.ui.HousekeepingActivity;
import com.evnerel.ownersapp.ui.MessageActivity;
import com.evnerel.ownersapp.ui.MessageListActivity;
import com.evnerel.ownersapp.ui.OrderDetailActivity;
import com.evnerel.ownersapp.ui.PointManageActivity;
import com.evnerel.ownersapp.ui.RepairOnlineActivity;
import com.evnerel.ownersapp.ui.ViewImageActivity;
import com.evnerel.ownersapp.ui.WebViewActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** A18-A24: messages, notice detail, points, goods, images, web page, pushed items. */
@RunWith(RobolectricTestRunner.class)
public class AccountContentTest {

    /**
     * Target screens in push-type order: entry i belongs to payload type i + 1; the message list
     * shows the same types in reverse order, hence BY_TYPE[4 - i].
     */
    private static final Class<?>[] BY_TYPE = {WebViewActivity.class, OrderDetailActivity.class,
            RepairOnlineActivity.class, HousekeepingActivity.class, FeedbackActivity.class};

    /**
     * Assumes the view with this id is a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesOpenByType() throws Exception {
        TestServer.signedIn();
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        View root = messages.findViewById(R.id.recycler_view);
        // Waits until the list holds five rows.
        TestServer.await(() -> list(root.getRootView(), R.id.recycler_view).getCount() == 5);
        // Expected ids for rows 0 to 3: row 0 goes to FeedbackActivity with "sug1", and row 3 goes
        // to OrderDetailActivity with "ord1".
        String[] values = {"sug1", "hh1", "rep1", "ord1"};
        for (int i = 0; i < 5; i++) {
            clickChild(root, i);
            Intent open = next(messages);
            // For example, i = 0 expects BY_TYPE[4], FeedbackActivity, and i = 4 expects
            // BY_TYPE[0], WebViewActivity.
            assertEquals(BY_TYPE[4 - i].getName(), open.getComponent().getClassName());
            if (i < 4) {
                // The order row passes its id as "orderId"; the others use "id".
                assertEquals(values[i], open.getStringExtra(i == 3 ? "orderId" : "id"));
            } else {
                // The last row opens the web page, so its url extra is checked instead of an id.
                assertEquals("http://127.0.0.1:1195/kycus-service/about_us_chs.html", open.getStringExtra("url"));
            }
        }
    }

    @Test
    public void noticeDetailNeedsItsNotice() {
        NoticeData notice = new NoticeData();
        notice.setNoticeTitle("冬季供暖通知");
        notice.setNoticeDesc("<p>本月起开始供暖。</p>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("title", "公告").putExtra("NoticeData", notice);
        MessageActivity detail = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals("冬季供暖通知", text(detail, R.id.title));
        assertTrue(text(detail, R.id.content).contains("本月起开始供暖"));

        // Started without a NoticeData extra, the screen must show the error toast and finish.
        MessageActivity none = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("参数传递错误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void pointsAndLedger() throws Exception {
        TestServer.signedIn();
        PointManageActivity points = Robolectric.buildActivity(PointManageActivity.class).setup().get();
        RecyclerView ledger = points.findViewById(R.id.recyclerView);
        // Waits for both the three ledger rows and the 120-point total, since they may arrive
        // separately.
        TestServer.await(() -> ledger.getAdapter().getItemCount() == 3 && text(points, R.id.txt_point).equals("120"));
        assertEquals("12", text(points, R.id.txt_money));
        // Measuring and laying out creates the view holders; before that,
        // findViewHolderForAdapterPosition returns null.
        ledger.measure(0, 0);
        ledger.layout(0, 0, 1080, 2000);
        View first = ledger.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("积分使用", ((TextView) first.findViewById(R.id.txt_type)).getText().toString());
        assertEquals("-30", ((TextView) first.findViewById(R.id.txt_point)).getText().toString());
    }

    @Test
    public void merchantGoodsOpenDetail() throws Exception {
        TestServer.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessActivity.class)
                .putExtra("merchantsId", "mc1").putExtra("title", "青石便利店");
        BusinessActivity shop = Robolectric.buildActivity(BusinessActivity.class, intent).setup().get();
        View root = shop.findViewById(R.id.recycler_view);
        TestServer.await(() -> list(root.getRootView(), R.id.recycler_view).getCount() == 2);
        // Row 1 is expected to be the goods item, which reaches the detail screen as a
        // Serializable "data" extra.
        clickChild(root, 1);
        GoodsData goods = (GoodsData) next(shop).getSerializableExtra("data");
        assertEquals("大米", goods.getGoodsName());
    }

    @Test
    public void viewAndDeleteImages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class)
                .putStringArrayListExtra("imgPaths", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")))
                .putExtra("position", 1).putExtra("canEdit", true);
        ViewImageActivity view = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        // Opened at position 1 of three images, the counter shows "2/3", one-based.
        assertEquals("2/3", text(view, R.id.page_size));
        view.findViewById(R.id.delete_btn).performClick();
        // Delete asks for confirmation first; sure presses its positive button.
        AccountLoginTest.sure();
        // Two images remain and the viewer stays on the second one.
        assertEquals("2/2", text(view, R.id.page_size));
        view.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        // deleteList holds the indexes of the images removed from the original list, here only 1.
        assertEquals(Arrays.asList(1), shadowOf(view).getResultIntent().getIntegerArrayListExtra("deleteList"));
    }

    @Test
    public void webPageAddsSchemeAndConfirms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "203.0.113.10:1195/kycus-service/about_us_chs.html").putExtra("showRightBtn", true);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:1195/kycus-service/about_us_chs.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web.findViewById(R.id.toolbar_text_btn).performClick();
        // The toolbar button sets result code 1 and closes the screen.
        assertEquals(1, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
    }

    @Test
    public void pushedItemsOpenTheirScreens() throws Exception {
        TestServer.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        // Each payload is "type|id", and type 1 also carries a url; type i + 1 must open
        // BY_TYPE[i].
        String[] payloads = {"1|m1|http://127.0.0.1:1195/kycus-service/about_us_chs.html", "2|ord1", "3|rep1", "4|hh1", "5|sug1"};
        for (int i = 0; i < payloads.length; i++) {
            Bundle extras = new Bundle();
            extras.putInt("action", 10001);
            // The extras imitate a push broadcast: an action code and the payload as UTF-8 bytes.
            extras.putByteArray("payload", payloads[i].getBytes(StandardCharsets.UTF_8));
            new PushReceiver().onReceive(app, new Intent().putExtras(extras));
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(BY_TYPE[i].getName(), open.getComponent().getClassName());
            // The receiver starts screens from a non-activity context, so FLAG_ACTIVITY_NEW_TASK
            // must be set.
            assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        GTTransmitMessage message = new GTTransmitMessage();
        // The message's payload is set through reflection on its declared field; setAccessible
        // allows the write whatever the field's access.
        java.lang.reflect.Field payload = GTTransmitMessage.class.getDeclaredField("payload");
        payload.setAccessible(true);
        payload.set(message, "3|rep1".getBytes(StandardCharsets.UTF_8));
        new PushService().onReceiveMessageData(app, message);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("rep1", open.getStringExtra("id"));
        // A repair item that comes through PushService opens its screen in query mode.
        assertTrue(open.getBooleanExtra("isQuery", false));
    }
}
