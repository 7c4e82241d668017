/*
 * Exercises the delivery-address screens against a signed-in stub server. The first test covers
 * the list: making an address the default, deleting it, and picking one in select mode. The second
 * drives the add screen through its field checks in order, saves, hands the result back to the
 * list, then edits an existing address. Assertions read both the views and the StubServer's
 * records, so each UI step is checked against what reached the server.
 */
package com.evnerel.ownersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.ui.AddAddressActivity;
import com.evnerel.ownersapp.ui.AddressQueryActivity;
import com.evnerel.ownersapp.util.UserPrefs;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** DA1, DA2: delivery addresses, from Mine's address entry. */
@RunWith(RobolectricTestRunner.class)
public class ShopAddressTest {

    @Test
    public void listMakeDefaultDeleteAndPick() throws Exception {
        StubServer server = TestServer.signedIn();
        AddressQueryActivity list = Robolectric.buildActivity(AddressQueryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressQueryActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The seeded owner has two addresses, so the list is complete only once both rows are
        // attached.
        TestServer.await(() -> rows.getChildCount() == 2);
        assertEquals("李四", ((TextView) Shop.row(rows, 1).findViewById(R.id.name)).getText().toString());

        // Ticking the default box on row 1 (address ad2) is checked three ways: the detail address
        // lands in UserPrefs, ad2 gets isDefault 1 on the server, and the owner's addressId points
        // at ad2.
        Shop.row(rows, 1).findViewById(R.id.default_address_check).performClick();
        TestServer.await(() -> "翠湖苑A座102".equals(UserPrefs.getUserString("detailAddr")));
        assertEquals(1, server.find("addresses", "id", "ad2").get("isDefault").getAsInt());
        assertEquals("ad2", StubServer.str(server.find("owners", "id", "o1"), "addressId"));

        // deleting the default makes the first one left the default
        Shop.row(rows, 1).findViewById(R.id.delete_address).performClick();
        // The delete button only opens a confirmation dialog; nothing is removed until its
        // positive button is tapped.
        Shop.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Waits on the server, not the list, because ad1 is promoted to default there. The row
        // count is awaited separately below.
        TestServer.await(() -> server.find("addresses", "id", "ad1").get("isDefault").getAsInt() == 1);
        assertNull(server.find("addresses", "id", "ad2"));
        TestServer.await(() -> rows.getAdapter().getItemCount() == 1);

        // The isSelectAddress extra switches the list into pick mode, where tapping a row returns
        // that address instead of managing it.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AddressQueryActivity.class).putExtra("isSelectAddress", true);
        AddressQueryActivity select = Robolectric.buildActivity(AddressQueryActivity.class, pick).setup().get();
        RecyclerView picks = select.findViewById(R.id.recycler_view);
        TestServer.await(() -> picks.getChildCount() == 1);
        Shop.row(picks, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picked address travels back as a Serializable AddressQueryData under "addressData".
        // Only ad1 is left to pick after the delete above.
        assertEquals("ad1", ((AddressQueryData) shadowOf(select).getResultIntent().getSerializableExtra("addressData")).getId());
    }

    @Test
    public void addChecksEachFieldThenSavesAndEditUpdates() throws Exception {
        StubServer server = TestServer.signedIn();
        // Built without an Intent, unlike the first test; the list still loads the owner's two
        // addresses.
        AddressQueryActivity list = Robolectric.buildActivity(AddressQueryActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        TestServer.await(() -> rows.getChildCount() == 2);
        list.findViewById(R.id.add_address).performClick();
        // The add button starts AddAddressActivity, and the test builds that screen from the
        // recorded Intent so it receives the same extras.
        Intent next = shadowOf(list).getNextStartedActivity();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, next).setup().get();
        TestServer.await(() -> !Shop.loading());

        // Each save with a field still empty shows that field's hint as a toast, checked in order:
        // consignee, contact number, area, detail address. Filling one field moves the toast on to
        // the next.
        add.findViewById(R.id.save_address).performClick();
        assertEquals(add.getString(R.string.consignee_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.name_edit)).setText("王五");
        add.findViewById(R.id.save_address).performClick();
        assertEquals(add.getString(R.string.contact_number_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.mobile_edit)).setText("12345");
        add.findViewById(R.id.save_address).performClick();
        assertEquals(add.getString(R.string.area_hint), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.select_addr).performClick();
        // The area picker is a chain of list dialogs: item 1 is taken in the first, then item 0 in
        // the one that follows. The result is shown as two names separated by two spaces.
        Shop.dialogItem(1);
        Shop.dialogItem(0);
        assertEquals("南省  南城市", ((TextView) add.findViewById(R.id.address_tv)).getText().toString());
        add.findViewById(R.id.save_address).performClick();
        assertEquals(add.getString(R.string.detail_address_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_detail_edit)).setText("南街1号");

        add.findViewById(R.id.save_address).performClick();
        TestServer.await(() -> !Shop.loading());
        // The short number passed the earlier emptiness check. This format message is read only
        // after the progress dialog has gone, unlike the field toasts above.
        assertEquals("联系电话格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.mobile_edit)).setText("13800000003");
        add.findViewById(R.id.save_address).performClick();
        TestServer.await(() -> server.where("addresses", "relationName", "王五").size() == 1);
        TestServer.await(() -> !Shop.loading());
        // After the save, a confirmation dialog appears, and its positive button finishes the add
        // screen.
        Shop.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        assertEquals("南城市", StubServer.str(server.find("addresses", "relationName", "王五"), "city"));
        // Hands the add screen's result back under request code 10101, which makes the list reload
        // and show the third address.
        shadowOf(list).receiveResult(next, 10101, shadowOf(add).getResultIntent());
        TestServer.await(() -> rows.getChildCount() == 3);

        Shop.row(rows, 0).findViewById(R.id.edit_address).performClick();
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TestServer.await(() -> !Shop.loading());
        // Opening row 0 for editing fills the form with that address's area. The save below
        // updates ad1's detailAddr in place.
        assertEquals("东省  东城市", ((TextView) edit.findViewById(R.id.address_tv)).getText().toString());
        ((EditText) edit.findViewById(R.id.address_detail_edit)).setText("青石花园2栋201");
        edit.findViewById(R.id.save_address).performClick();
        TestServer.await(() -> "青石花园2栋201".equals(StubServer.str(server.find("addresses", "id", "ad1"), "detailAddr")));
        // Three addresses remain after the edit, so the save updated the existing record rather
        // than adding another.
        assertEquals(3, server.where("addresses", "ownerId", "o1").size());
    }
}
