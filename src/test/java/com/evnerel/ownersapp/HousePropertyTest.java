/*
 * Checks the property office screen for the signed-in house: the name, address and phone loaded
 * from the server, an SMS intent to that number, and a dial intent that needs the call permission
 * and then a confirming dialog.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.HouseUi.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;

import com.evnerel.ownersapp.ui.LinkPropertyActivity;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B4: the property office of the current house, its phone and SMS. */
@RunWith(RobolectricTestRunner.class)
public class HousePropertyTest {

    @Test
    public void showsTheOfficeAndCallsOrTextsIt() throws Exception {
        TestServer.signedIn();
        LinkPropertyActivity activity = Robolectric.buildActivity(LinkPropertyActivity.class).setup().get();
        // The name is awaited because it arrives after setup; the address is compared through the
        // project_address format string, not as raw text.
        TestServer.await(() -> "青石花园".equals(text(activity, R.id.project_name)));
        assertEquals(activity.getString(R.string.project_address, "东城市南区青石街道1号"), text(activity, R.id.project_area));
        assertEquals("010-00000001", text(activity, R.id.telephone));

        activity.findViewById(R.id.send_message).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:010-00000001", sms.getDataString());

        // without the call permission the first tap only asks for it
        activity.findViewById(R.id.telephone_1).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the request itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the tap shows a dialog, and only its positive button starts
        // ACTION_DIAL with a tel: URI of the same number.
        activity.findViewById(R.id.telephone_1).performClick();
        HouseUi.press(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000001", dial.getDataString());
    }
}
