/*
 * Tests the list of the owner's houses and the switch of the current one, and the household of the
 * current house. myHouses() builds MyHouseActivity and waits until the current-house id in
 * UserPrefs matches the expected one and the other houses have filled the list. The first test
 * switches houses while a MainActivity stays alive, then checks that its housekeeper call button
 * dials the new project's phone. The second test changes the owner's current house on the stub
 * server, then adds, duplicates, deletes and calls household members.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.HouseUi.row;
import static com.evnerel.ownersapp.HouseUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.ui.HouseBindActivity;
import com.evnerel.ownersapp.ui.HouseholdManageActivity;
import com.evnerel.ownersapp.ui.MainActivity;
import com.evnerel.ownersapp.ui.MyHouseActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** B2 my houses and the switch of the current one; B3 the household of the current house. */
@RunWith(RobolectricTestRunner.class)
public class HouseMyHousesTest {

    /**
     * Grants on the shadow application, so the permissions apply to every activity the test
     * builds.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** My houses once the current house and the others have come. */
    private static MyHouseActivity myHouses(String current) {
        MyHouseActivity activity = Robolectric.buildActivity(MyHouseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.house_list);
        // Both conditions are needed. The current house id and the list of other houses arrive
        // separately, and the list holds exactly one other house.
        TestServer.await(() -> current.equals(UserPrefs.getUserString("houseId")) && list.getAdapter().getItemCount() == 1);
        return activity;
    }

    @Test
    public void switchesTheCurrentHouseAndThePropertyPhoneFollows() throws Exception {
        StubServer server = TestServer.signedIn();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        // MainActivity is kept in a controller so it is still alive when its call button is
        // checked after the switch, and so it can be destroyed at the end.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab_2).performClick();

        MyHouseActivity activity = myHouses("op1");
        RecyclerView list = activity.findViewById(R.id.house_list);
        assertEquals("青石花园1栋1单元1层101", text(activity, R.id.tv_current_house));
        assertEquals("翠湖苑A座1层101", text(row(list, 0), R.id.tv_house));
        // Tapping the other house and confirming swaps the two: the current-house text and the
        // list row exchange values.
        row(list, 0).performClick();
        HouseUi.press(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(() -> "op2".equals(UserPrefs.getUserString("houseId")));
        assertEquals("翠湖苑A座1层101", text(activity, R.id.tv_current_house));
        assertEquals("青石花园1栋1单元1层101", text(row(list, 0), R.id.tv_house));
        // The switch is saved on the server and also updates projectId in UserPrefs.
        assertEquals("op2", server.find("owners", "id", "o1").get("ownerProjectId").getAsString());
        assertEquals("p2", UserPrefs.getUserString("projectId"));

        // the housekeeper tab now calls the property office of 翠湖苑
        View call = main.get().findViewById(R.id.img_gj_hj);
        // The new project's phone loads asynchronously, so the button is tapped again until the
        // dialog shows the new number.
        TestServer.await(() -> {
            call.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && HouseUi.message(d).equals("是否要拨打电话: 010-00000002");
        });
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.toolbar_text_btn).performClick();
        assertEquals(HouseBindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Destroys MainActivity, which the test built itself.
        main.destroy();
    }

    @Test
    public void householdOfTheCurrentHouse() throws Exception {
        StubServer server = TestServer.signedIn();
        // a house bound as "1" opens no household page
        MyHouseActivity houses = myHouses("op1");
        houses.findViewById(R.id.tv_current_house).performClick();
        // No intent is started for this house.
        assertNull(shadowOf(houses).getNextStartedActivity());

        // The owner's current house is changed on the stub server directly. Rebuilding the page
        // then shows UserPrefs being refreshed to op2 from the server.
        server.find("owners", "id", "o1").addProperty("ownerProjectId", "op2");
        houses = myHouses("op2");
        houses.findViewById(R.id.tv_current_house).performClick();
        Intent next = shadowOf(houses).getNextStartedActivity();
        // The household page gets the binding id through the ownerProId extra and is built from
        // that same intent.
        assertEquals("op2", next.getStringExtra("ownerProId"));

        Activity activity = Robolectric.buildActivity(HouseholdManageActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("业主", text(row(list, 0), R.id.tv_type));
        // The owner row offers no delete button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_del).getVisibility());
        assertEquals("王五", text(row(list, 1), R.id.tv_name));
        assertEquals("租户", text(row(list, 1), R.id.tv_type));

        EditText name = activity.findViewById(R.id.edit_name);
        EditText phone = activity.findViewById(R.id.edit_phone);
        name.setText("小明");
        phone.setText("13900000005");
        activity.findViewById(R.id.btn_ok).performClick();
        // Name and phone are filled but no member type is chosen, so the form is still incomplete.
        HouseUi.awaitToast("您填写的内容不完整~");
        activity.findViewById(R.id.txt_type).performClick();
        // Type item 1 is shown as 家属 and stored as personType 2.
        HouseUi.pick(1);
        phone.setText("1390000000");
        activity.findViewById(R.id.btn_ok).performClick();
        HouseUi.awaitToast("请输入有效的手机号");
        phone.setText("13900000005");
        activity.findViewById(R.id.btn_ok).performClick();
        HouseUi.awaitToast("添加成功~");
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("家属", text(row(list, 2), R.id.tv_type));
        assertEquals(2, server.find("householdMembers", "mobile", "13900000005").get("personType").getAsInt());
        // A successful add clears the name field.
        assertEquals("", name.getText().toString());

        // the same person twice: the server refuses
        activity.findViewById(R.id.txt_type).performClick();
        HouseUi.pick(1);
        name.setText("小明");
        phone.setText("13900000005");
        activity.findViewById(R.id.btn_ok).performClick();
        HouseUi.awaitToast("该住客已存在");

        // Row 1 is the tenant. After the delete is confirmed, the list shrinks back to 2 and the
        // server record is gone.
        row(list, 1).findViewById(R.id.btn_del).performClick();
        HouseUi.press(DialogInterface.BUTTON_POSITIVE);
        HouseUi.awaitToast("删除成功~");
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertNull(server.find("householdMembers", "personName", "王五"));

        grant(Manifest.permission.CALL_PHONE);
        // Tapping the owner's phone asks for confirmation, then starts ACTION_CALL with a tel:
        // URI, using the CALL_PHONE permission granted just before.
        row(list, 0).findViewById(R.id.tv_phone).performClick();
        HouseUi.press(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }
}
