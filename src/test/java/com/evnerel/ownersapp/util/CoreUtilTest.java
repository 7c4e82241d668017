/*
 * Robolectric tests of the app's helpers. They cover relative-time texts for a timestamp a given
 * number of seconds old, comparing dates by day and reading the server's date forms, and the
 * phone, email and name checks. They also cover how a log in and an address are kept in and
 * cleared from the preferences, and a size-limited file cache that must evict entries.
 */
package com.evnerel.ownersapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.data.LoginData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Time texts, date and input checks, the log in kept in the preferences, and the file cache. */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

    /**
     * Builds a timestamp text the given number of seconds before now and formats it relative to
     * now, with the application as Context, so the expected texts do not depend on the clock.
     */
    private static String ago(long seconds) {
        Context c = RuntimeEnvironment.getApplication();
        return TimeUtil.formatRelativeTime(TimeUtil.formatTimestamp(TimeUtil.currentTimeMillis() - seconds * 1000), c);
    }

    @Test
    public void relativeTimeStepsFromSecondsToDays() {
        long now = TimeUtil.currentTimeMillis();
        // A format and parse round trip keeps only whole seconds, so the result is compared with
        // now / 1000 rather than with now.
        assertEquals(now / 1000, (long) TimeUtil.parseTimeSeconds(TimeUtil.formatTimestamp(now)));
        // The steps are: under a minute is 刚刚; minutes are then floored (90 s gives 1分钟前, 3590 s
        // gives 59); hours start at 3600 s (3610 gives 1小时前, 86390 gives 23); days come after
        // 86400 s (172810 gives 2天前).
        assertEquals("刚刚", ago(30));
        assertEquals("1分钟前", ago(90));
        assertEquals("59分钟前", ago(3590));
        assertEquals("1小时前", ago(3610));
        assertEquals("23小时前", ago(86390));
        assertEquals("2天前", ago(2 * 86400 + 10));
        Context c = RuntimeEnvironment.getApplication();
        // "0" and null give an empty text, but an unparsable text gives null, so callers must
        // handle both.
        assertEquals("", TimeUtil.formatRelativeTime("0", c));
        assertEquals("", TimeUtil.formatRelativeTime(null, c));
        assertNull(TimeUtil.formatRelativeTime("yesterday", c));
    }

    @Test
    public void datesCompareByDayAndFormatServerTimes() {
        // The comparison is by day: a time late on the 25th is not after the 26th, and an
        // unparsable first date also counts as not after.
        assertTrue(CommonUtil.isNotAfter("2021-08-26", "2021-08-26"));
        assertTrue(CommonUtil.isNotAfter("2021-08-25 23:59", "2021-08-26"));
        assertFalse(CommonUtil.isNotAfter("2021-08-27", "2021-08-26"));
        assertTrue(CommonUtil.isNotAfter("soon", "2021-08-26"));
        // Slash dates and the English medium form with AM/PM are both read, and 3 PM becomes 15.
        // Seconds are dropped, but a text already in dash form comes back unchanged, seconds
        // included.
        assertEquals("2026-12-01 09:05", CommonUtil.formatDateTime("2026/12/01 09:05:00"));
        assertEquals("2021-08-26 15:04", CommonUtil.formatDateTime("Aug 26, 2021 3:04:05 PM"));
        // formatDate keeps only the day, even for 11 PM, and an empty text gives an empty text.
        assertEquals("2021-08-26", CommonUtil.formatDate("Aug 26, 2021 11:04:05 PM"));
        assertEquals("2021-08-26 10:00:00", CommonUtil.formatDateTime("2021-08-26 10:00:00"));
        assertEquals("", CommonUtil.formatDate(""));
    }

    @Test
    public void phoneEmailAndNameChecks() {
        // 11 digits starting 13 or 19 pass, while a 12 prefix, 10 digits and 12 digits all fail.
        assertTrue(CommonUtil.isValidPhone("13800000001"));
        assertTrue(CommonUtil.isValidPhone("19912345678"));
        assertFalse(CommonUtil.isValidPhone("12800000001"));
        assertFalse(CommonUtil.isValidPhone("1380000000"));
        assertFalse(CommonUtil.isValidPhone("138000000012"));
        // Dots and hyphens are allowed in the name, but a domain with no dot or with a one-letter
        // last part is refused, and null gives false instead of throwing.
        assertTrue(CommonUtil.isValidEmail("li.si-1@mail.example.com"));
        assertFalse(CommonUtil.isValidEmail("lisi@example"));
        assertFalse(CommonUtil.isValidEmail("lisi@example.c"));
        assertFalse(CommonUtil.isValidEmail(null));
        // Latin letters, spaces and digits are all removed.
        assertEquals("张三", CommonUtil.keepChineseOnly("张三abc 12"));
        // The app's own package counts as installed under Robolectric, and a name that nothing
        // installs does not.
        assertTrue(CommonUtil.isAppInstalled(RuntimeEnvironment.getApplication().getPackageName(),
                RuntimeEnvironment.getApplication()));
        assertFalse(CommonUtil.isAppInstalled("com.example.none", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void loginIsSavedWithItsHouseAndClearedAtSignOut() {
        // Gson parses leniently by default, so the unquoted keys and single quotes are accepted;
        // the nested entity holds the house.
        LoginData login = new Gson().fromJson("{id:'o1',loginName:'zhangsan',mobile:'13800000001',"
                + "photoPath:'http://h/a.png',sex:'1',projectId:'x',addressId:'ad1',entity:{id:'op1',projectGuid:'p1',"
                + "projectName:'青石花园',building:'1栋',unit:'1单元',floor:'1层',roomNumber:'101',isBind:'1',"
                + "roomNumberGuid:'r101',buildingGuid:'b1'}}", LoginData.class);
        UserPrefs.saveLogin(login);
        LoginData saved = UserPrefs.getSavedLogin();
        assertEquals("o1", saved.getId());
        assertEquals("zhangsan", saved.getLoginName());
        assertEquals("http://h/a.png", saved.getPhotoPath());
        // House keys come from entity. projectId is the entity's projectGuid p1, not the top-level
        // x. houseId is the entity id, and houseName joins project, building, unit, floor and room
        // with no separator.
        assertEquals("p1", UserPrefs.getUserString("projectId"));
        assertEquals("op1", UserPrefs.getUserString("houseId"));
        assertEquals("r101", UserPrefs.getUserString("roomNumberGuid"));
        assertEquals("青石花园1栋1单元1层101", UserPrefs.getUserString("houseName"));
        assertEquals("ad1", UserPrefs.getUserString("addressId"));

        AddressQueryData address = new AddressQueryData();
        address.setDetailAddr("青石街道1号");
        address.setRelationPhone("13800000002");
        address.setId("ad2");
        UserPrefs.saveAddress(address);
        assertEquals("13800000002", UserPrefs.getSavedAddress().getRelationPhone());
        assertEquals("ad2", UserPrefs.getSavedAddress().getId());

        // Clearing empties the account keys and the saved address but keeps mobile and houseId, so
        // those two survive a sign out.
        UserPrefs.clearUserCache();
        for (String k : new String[]{"id", "loginName", "avatar", "projectId", "isBind", "addressId"}) {
            assertEquals(k, "", UserPrefs.getUserString(k));
        }
        assertNull(UserPrefs.getSavedAddress());
        assertEquals("13800000001", UserPrefs.getUserString("mobile"));
        assertEquals("op1", UserPrefs.getUserString("houseId"));
    }

    @Test(timeout = 20000)
    public void cacheKeepsItsSizeWhenKeysAreReplacedRemovedAndEvicted() throws Exception {
        DataCache cache = DataCache.openCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "houses"), 10, 10);
        Thread.sleep(200); // the cache first counts its folder's files on a thread of its own
        cache.putBytes("a", "house1".getBytes());
        cache.putBytes("a", "house2".getBytes());
        assertEquals("house2", new String(cache.readBytes("a")));
        cache.remove("a");
        assertNull(cache.readBytes("a"));
        // The replaced and then removed a must not still count against the cache, so b is the only
        // entry; storing c then evicts b while c stays readable.
        cache.putBytes("b", "house3".getBytes());
        cache.putBytes("c", "house4".getBytes());
        assertNull(cache.readBytes("b"));
        assertEquals("house4", new String(cache.readBytes("c")));
    }
}
