/*
 * Tests house binding, in which seven cascading pickers (city down to room), a bind-type picker
 * and a company field feed one submit. choose() wraps a tap followed by a pick. open() builds the
 * activity and waits until the asynchronously loaded bind types and region tree can fill their
 * dialogs. The success test checks the new binding in both the stub server and UserPrefs. The
 * second test covers the order the pickers require, the local completeness check and a refusal
 * from the server.
 */
package com.evnerel.ownersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.evnerel.ownersapp.ui.HouseBindActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.google.gson.JsonObject;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** B1: bind a house through the region, building, floor and room pickers. */
@RunWith(RobolectricTestRunner.class)
public class HouseBindTest {

    /**
     * Set by open(), which each test calls first, and shared by the helpers.
     */
    private HouseBindActivity activity;

    private void choose(int view, int item) {
        // Remembers the latest dialog so nextDialog waits for a newly shown one instead of
        // returning the old one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(view).performClick();
        HouseUi.nextDialog(before);
        HouseUi.pick(item);
    }

    /** Waits until the region tree and the bind types have come. */
    private void open() {
        activity = Robolectric.buildActivity(HouseBindActivity.class).setup().get();
        // Tapping the type field only produces an AlertDialog once the bind types have arrived, so
        // the tap is repeated until one appears. It is then dismissed so the next wait starts
        // clean.
        TestServer.await(() -> {
            activity.findViewById(R.id.txt_type).performClick();
            return ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog;
        });
        ShadowDialog.getLatestDialog().dismiss();
        TestServer.await(() -> {
            activity.findViewById(R.id.txt_city).performClick();
            // The isShowing check is needed because the type dialog just dismissed is also an
            // AlertDialog and would satisfy instanceof alone.
            return ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * These item indices walk to room 102 on floor 1 of building A in project p2, as the later
     * asserts on txt_room, houseName and projectId show.
     */
    private void pickRoom102OfCuihu() {
        choose(R.id.txt_city, 0);
        choose(R.id.txt_area, 0);
        choose(R.id.txt_street, 0);
        choose(R.id.txt_project, 1);
        choose(R.id.txt_building, 0);
        choose(R.id.txt_floor, 0);
        choose(R.id.txt_room, 1);
    }

    @Test
    public void bindsTheChosenRoomAndMakesItTheCurrentHouse() throws Exception {
        StubServer server = TestServer.signedIn();
        open();
        pickRoom102OfCuihu();
        // Type item 1 is stored as bindTypeId bt2.
        choose(R.id.txt_type, 1);
        assertEquals("102", ((TextView) activity.findViewById(R.id.txt_room)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_company)).setText("东城科技");
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_ok).performClick();
        Dialog done = HouseUi.nextDialog(before);
        assertEquals("绑定成功!", HouseUi.message(done));

        // r302 is the room the path above selects, and the new binding must belong to the
        // signed-in owner o1.
        JsonObject bound = server.find("ownerProjects", "roomNumberGuid", "r302");
        assertEquals("o1", bound.get("ownerId").getAsString());
        assertEquals("bt2", bound.get("bindTypeId").getAsString());
        // The new binding also becomes the owner's current house on the server, and its id is
        // copied into UserPrefs.
        assertEquals(bound.get("id").getAsString(), server.find("owners", "id", "o1").get("ownerProjectId").getAsString());
        assertEquals(bound.get("id").getAsString(), UserPrefs.getUserString("houseId"));
        assertEquals("翠湖苑A座1层102", UserPrefs.getUserString("houseName"));
        assertEquals("p2", UserPrefs.getUserString("projectId"));
        // Confirming the success dialog finishes the activity.
        HouseUi.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickersInOrderAndAFullFormAreRequired() throws Exception {
        TestServer.signedIn();
        open();
        // views and parents are aligned by index. Each picker tapped before its parent is chosen
        // gives "请先选择" plus the parent's name; for example txt_area asks for 市 first.
        int[] views = {R.id.txt_area, R.id.txt_street, R.id.txt_project, R.id.txt_building, R.id.txt_floor, R.id.txt_room};
        String[] parents = {"市", "区", "街道", "项目", "楼栋", "楼层"};
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            assertEquals("请先选择" + parents[i], ShadowToast.getTextOfLatestToast());
        }
        // choosing a new city clears the lower levels
        choose(R.id.txt_city, 0);
        choose(R.id.txt_area, 0);
        // Choosing the city again, even the same item, clears area and everything below it, so
        // street asks for 区 once more.
        choose(R.id.txt_city, 0);
        activity.findViewById(R.id.txt_street).performClick();
        assertEquals("请先选择区", ShadowToast.getTextOfLatestToast());

        pickRoom102OfCuihu();
        ((EditText) activity.findViewById(R.id.edit_company)).setText("  ");
        choose(R.id.txt_type, 0);
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("您填写的信息不完整~", ShadowToast.getTextOfLatestToast());

        // the seeded owner already lives in 翠湖苑 A座 101: the server refuses a second binding
        choose(R.id.txt_room, 0);
        ((EditText) activity.findViewById(R.id.edit_company)).setText("东城科技");
        activity.findViewById(R.id.btn_ok).performClick();
        HouseUi.awaitToast("该房屋已绑定");
    }
}
