/*
 * Drives the neighbourhood posts screens under Robolectric against the server that
 * TestServer.signedIn prepares. It covers the list activity's per-type fragment tabs, the detail
 * screen with its replies and reply box, and the write screen with type, title, content and a
 * photo. Each test starts the list through posts(), finds a tab's fragment by its postType
 * argument with tab(), and reaches its RecyclerView through list(). Screens the app would open are
 * built from the intent the previous screen recorded. Results are checked both on screen and in
 * the server's stored records, so a disagreement on either side fails the test.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.HouseUi.row;
import static com.evnerel.ownersapp.HouseUi.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.ui.PostsDetailActivity;
import com.evnerel.ownersapp.ui.PostsListActivity;
import com.evnerel.ownersapp.ui.WritePostsActivity;
import com.evnerel.ownersapp.ui.fragment.PostsListFragment;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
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
import java.util.ArrayList;

import stubserver.StubServer;

/** B17 posts by type; B18 a post, its replies and a reply; B19 a new post with a photo. */
@RunWith(RobolectricTestRunner.class)
public class HousePostsTest {

    /** The posts screen as the home tab's menu starts it. */
    private static PostsListActivity posts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsListActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("title", "邻里互动");
        // setup() runs the activity through create, start and resume, so the tab fragments and
        // their views exist once this returns.
        return Robolectric.buildActivity(PostsListActivity.class, intent).setup().get();
    }

    /**
     * Tabs are told apart only by the int "postType" in each fragment's arguments, read without a
     * null check, so every fragment in the manager must carry arguments; the first match wins, and
     * no match fails the test with the type in the message.
     */
    private static PostsListFragment tab(PostsListActivity activity, int postType) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("postType") == postType) return (PostsListFragment) f;
        }
        throw new AssertionError("no tab " + postType);
    }

    /**
     * The id finds the EasyRecyclerView wrapper, and the inner RecyclerView is taken from it,
     * because adapter counts and view holders live on that inner list.
     */
    private static RecyclerView list(View root, int id) {
        return ((EasyRecyclerView) root.findViewById(id)).getRecyclerView();
    }

    @Test
    public void listsThePostsOfEachTypeAndOpensOne() throws Exception {
        TestServer.signedIn();
        PostsListActivity activity = posts();
        RecyclerView cars = list(tab(activity, 1).getView(), R.id.recyclerView);
        // The list loads after setup, so the count is awaited; tab 1 must hold exactly one post in
        // the server data.
        TestServer.await(() -> cars.getAdapter().getItemCount() == 1);
        View post = row(cars, 0);
        assertEquals("zhangsan", text(post, R.id.post_name));
        assertEquals("小区停车位", text(post, R.id.post_title));
        // reply_count is shown as text, "1" here; the reply test later expects the stored count to
        // become 2.
        assertEquals("1", text(post, R.id.reply_count));
        assertEquals(View.VISIBLE, post.findViewById(R.id.image_view1).getVisibility());
        // Tab 2 is checked straight away and must be empty; the write test later fills it.
        assertEquals(0, list(tab(activity, 2).getView(), R.id.recyclerView).getAdapter().getItemCount());
        // Robolectric does not really open the next screen, it only records the intent, so the
        // intent is read back and checked for the detail class and the serialized post whose id is
        // po1.
        post.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("po1", ((com.evnerel.ownersapp.data.PostsListData) next.getSerializableExtra("postsData")).getId());
    }

    @Test
    public void readsAPostAndRepliesToIt() throws Exception {
        // The server handle is kept so the stored replies and the post's replyCount can be checked
        // after sending.
        StubServer server = TestServer.signedIn();
        PostsListActivity activity = posts();
        RecyclerView cars = list(tab(activity, 1).getView(), R.id.recyclerView);
        TestServer.await(() -> cars.getAdapter().getItemCount() == 1);
        row(cars, 0).performClick();
        // The detail screen is built from the recorded intent, so it receives the same postsData
        // extra checked in the first test.
        Activity detail = Robolectric.buildActivity(PostsDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView replies = list(detail.getWindow().getDecorView(), R.id.posts_list);
        // Two items are expected: position 0 is the post header and position 1 its one stored
        // reply, which is why replies are read from index 1 on.
        TestServer.await(() -> replies.getAdapter().getItemCount() == 2);
        View header = row(replies, 0);
        assertEquals("小区停车位", text(header, R.id.posts_title));
        // This tab-1 post shows posts_type entry 0, so array index 0 pairs with post type 1 in
        // this data, just as pick(1) in the write test yields postType 2.
        assertEquals(detail.getResources().getStringArray(R.array.posts_type)[0], text(header, R.id.posts_sort));
        assertEquals(1, ((android.view.ViewGroup) header.findViewById(R.id.image_layout)).getChildCount());
        assertEquals("B区还有。", text(row(replies, 1), R.id.reply_desc));

        EditText input = detail.findViewById(R.id.comment_input);
        shadowOf(detail).setCurrentFocus(input);
        // A reply of only spaces must not reach the server: the stored replies for po1 stay at the
        // single one already there.
        input.setText("  ");
        detail.findViewById(R.id.comment_send).performClick();
        assertEquals(1, server.where("replies", "postId", "po1").size());

        input.setText("谢谢");
        detail.findViewById(R.id.comment_send).performClick();
        // The success toast is awaited first, then the list is expected to reload with the new
        // reply appended at position 2 under the signed-in login name.
        HouseUi.awaitToast("发送成功!");
        TestServer.await(() -> replies.getAdapter().getItemCount() == 3);
        assertEquals("谢谢", text(row(replies, 2), R.id.reply_desc));
        assertEquals("zhangsan", text(row(replies, 2), R.id.reply_name));
        // After a successful send the input is cleared, and the server's post record now counts
        // two replies.
        assertEquals("", input.getText().toString());
        assertEquals("2", server.find("posts", "id", "po1").get("replyCount").getAsString());
    }

    @Test
    public void writesAPostWithAPhoto() throws Exception {
        StubServer server = TestServer.signedIn();
        // READ_EXTERNAL_STORAGE is granted before any screen is built, for the photo step below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PostsListActivity posts = posts();
        // The list's toolbar text button opens the write screen, and its recorded intent builds
        // WritePostsActivity.
        posts.findViewById(R.id.toolbar_text_btn).performClick();
        WritePostsActivity activity = Robolectric.buildActivity(WritePostsActivity.class,
                shadowOf(posts).getNextStartedActivity()).setup().get();
        EditText title = activity.findViewById(R.id.title_edit);
        shadowOf(activity).setCurrentFocus(title);
        // These are the toasts expected, in order, when submit is pressed with no type, then with
        // a type but no title, then with a title but no content; each press fills one more field
        // so the next check in the chain is reached.
        String[] hints = {activity.getString(R.string.select_posts_type), activity.getString(R.string.input_posts_title),
                activity.getString(R.string.input_posts_content)};
        String[] shown = new String[3];
        activity.findViewById(R.id.submit_btn).performClick();
        shown[0] = ShadowToast.getTextOfLatestToast();
        activity.findViewById(R.id.project_choose).performClick();
        // Item 1 of the type list dialog; the stored post later shows postType 2 for it.
        HouseUi.pick(1);
        activity.findViewById(R.id.submit_btn).performClick();
        shown[1] = ShadowToast.getTextOfLatestToast();
        title.setText("车位出租");
        activity.findViewById(R.id.submit_btn).performClick();
        shown[2] = ShadowToast.getTextOfLatestToast();
        assertArrayEquals(hints, shown);
        ((EditText) activity.findViewById(R.id.content_edit)).setText("B区车位，月租300。");

        RecyclerView grid = activity.findViewById(R.id.image_grid);
        // Position 0 is the grid's only cell before any photo is added; tapping it opens a list
        // dialog whose item 1 starts the picker activity, and that picker's recorded intent is
        // answered below.
        row(grid, 0).findViewById(R.id.image_view).performClick();
        HouseUi.pick(1);
        Intent selector = shadowOf(activity).getNextStartedActivity();
        File photo = new File(activity.getFilesDir(), "car.jpg");
        // Seven bytes are written, and the same length is checked again after the upload.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's result comes back as RESULT_OK with the path list under "outputList", and
        // the grid grows from one cell to two.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("outputList", picked));
        assertEquals(2, grid.getAdapter().getItemCount());

        // The latest dialog is remembered first, so nextDialog waits for a different one and not
        // for the type or photo dialog still on record.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("提交成功!", HouseUi.message(HouseUi.nextDialog(before)));
        // The stored post is found by its title; its first photo URL is fetched back to confirm
        // all 7 written bytes were uploaded.
        JsonObject post = server.find("posts", "postTitle", "车位出租");
        assertEquals(2, post.get("postType").getAsInt());
        assertEquals("zhangsan", post.get("loginName").getAsString());
        try (InputStream in = new URL(post.getAsJsonArray("photoPathList").get(0).getAsString()).openStream()) {
            assertEquals(7, in.readAllBytes().length);
        }
        // Confirming the success dialog finishes the write screen.
        HouseUi.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // The list activity from the start is still alive; refreshing its tab 2 fragment by hand
        // must now show the new post, confirming it was stored under type 2.
        PostsListFragment houses = tab(posts, 2);
        houses.onRefresh();
        RecyclerView list = list(houses.getView(), R.id.recyclerView);
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("车位出租", text(row(list, 0), R.id.post_title));
    }
}
