/*
 * Tests NesterDB's per-child storage: time limits, allowed apps, photos and app use times. These
 * are kept in the current child's row, and with current id 0 the time and apps use the TinyDB
 * path. Children are inserted straight through ChildContentValues, all female and born one day
 * after the epoch, so the gender and birthday filters have known answers.
 */
package co.pelnenix.nester.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.Color;

import co.pelnenix.nester.NesterApp;
import co.pelnenix.nester.NesterTestCase;
import co.pelnenix.nester.provider.child.ChildContentValues;
import co.pelnenix.nester.provider.child.ChildCursor;
import co.pelnenix.nester.provider.child.ChildSelection;
import co.pelnenix.nester.provider.child.Gender;
import co.pelnenix.util.BitmapUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NesterDBTest extends NesterTestCase {
    private Activity activity;

    @Before
    public void setUp() {
        // Only create is run, because the activity serves as a context with a content resolver.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    private long addChild(String name) {
        // 86400000 ms is one day after the epoch, the boundary used in selectionFilters.
        return ContentUris.parseId(new ChildContentValues().putName(name).putGender(Gender.FEMALE)
                .putBirthday(new Date(86400000L)).insert(activity.getContentResolver()));
    }

    @Test
    public void childTimeFromTheRowOrFromTinyDB() {
        long id = addChild("Mia");
        NesterDB.setCurrentChildId(id);
        assertEquals(1, NesterDB.getChildCnt(activity));
        // A new row starts at 15 minutes.
        assertEquals(15, NesterDB.getChildTime(activity));
        NesterDB.setChildTime(activity, 40);
        assertEquals(40, NesterDB.getChildTime(activity));

        NesterDB.setCurrentChildId(0);
        // With id 0 the time comes from TinyDB's "current_set_time", which reads 15 as well after
        // this call.
        assertEquals(15, NesterDB.getChildTime(activity));
        assertEquals(15, NesterApp.getTinyDB().getInt("current_set_time"));
        NesterDB.setChildTime(activity, 25);
        assertEquals(25, NesterDB.getChildTime(activity));
        // Writing 25 with id 0 leaves Mia's row at 40.
        assertEquals(40, NesterDB.getChildTime(activity, id));
    }

    @Test
    public void childAppsInTheDatabaseOrInTinyDB() {
        NesterDB.setCurrentChildId(addChild("Mia"));
        NesterDB.addChildApp(activity, "com.example.paint");
        NesterDB.addChildApp(activity, "com.example.piano");
        // A second add of paint leaves one copy in the row, and removing an app that is not there
        // changes nothing.
        NesterDB.addChildApp(activity, "com.example.paint");
        assertEquals(Arrays.asList("com.example.paint", "com.example.piano"), NesterDB.getChildApps(activity));
        NesterDB.removeChildApp(activity, "com.example.paint");
        NesterDB.removeChildApp(activity, "com.example.unknown");
        assertEquals(Arrays.asList("com.example.piano"), NesterDB.getChildApps(activity));

        NesterDB.setCurrentChildId(0);
        NesterDB.addChildApp(activity, "com.example.paint");
        NesterDB.addChildApp(activity, "com.example.paint");
        NesterDB.addChildApp(activity, "com.example.piano");
        NesterDB.removeChildApp(activity, "com.example.paint");
        // With id 0 the expected list still holds paint after two adds and one remove, unlike the
        // row above.
        assertEquals(Arrays.asList("com.example.paint", "com.example.piano"), NesterDB.getChildApps(activity));
    }

    @Test
    public void childPhotoRoundTrip() {
        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The photo is stored as PNG bytes, which keep the exact red pixel checked below.
        long id = ContentUris.parseId(new ChildContentValues().putName("Leo").putGender(Gender.MALE)
                .putPhoto(BitmapUtil.bitmapToCompByte(photo)).insert(activity.getContentResolver()));
        NesterDB.setCurrentChildId(id);
        Bitmap read = NesterDB.getChildPhoto(activity);
        assertEquals(4, read.getWidth());
        assertEquals(Color.RED, read.getPixel(2, 1));
        // A child with no photo and id 0 both give null.
        assertNull(NesterDB.getChildPhoto(activity, addChild("Mia")));
        assertNull(NesterDB.getChildPhoto(activity, 0));
    }

    @Test
    public void appUseTimeAddGetAndInit() {
        NesterDB.setCurrentChildId(addChild("Mia"));
        NesterDB.addChildApp(activity, "com.example.paint");
        NesterDB.addAppUseTime(activity, "com.example.paint", 5000);
        NesterDB.addAppUseTime(activity, "com.example.paint", 3000);
        NesterDB.addAppUseTime(activity, "com.example.unknown", 3000);
        assertEquals(8000, NesterDB.getAppUseTime(activity, "com.example.paint"));
        NesterDB.addAppUseTime(activity, "com.example.paint", -8000);
        // Subtracting 8000 would bring the total to 0, and it must leave the total at 8000; -2000
        // below gives 6000.
        assertEquals(8000, NesterDB.getAppUseTime(activity, "com.example.paint"));
        NesterDB.addAppUseTime(activity, "com.example.paint", -2000);
        assertEquals(6000, NesterDB.getAppUseTime(activity, "com.example.paint"));
        NesterDB.initAppUseTime(activity);
        assertEquals(0, NesterDB.getAppUseTime(activity, "com.example.paint"));
    }

    @Test
    public void usageSummaryNamesTheTopFourAndSumsTheRest() {
        NesterDB.setCurrentChildId(addChild("Mia"));
        String[] apps = {"a.one", "a.two", "a.three", "a.four", "a.five", "a.six"};
        // Times are in ms and the summary gives seconds, so 9000 becomes 9.
        long[] times = {9000, 2000, 7000, 4000, 1000, 0};
        for (int i = 0; i < apps.length; i++) {
            NesterDB.addChildApp(activity, apps[i]);
            NesterDB.addAppUseTime(activity, apps[i], times[i]);
        }
        LinkedHashMap<String, Long> summary = NesterDB.getAppsUseTime(activity);
        // By time the order is one 9 s, three 7 s, four 4 s and two 2 s; five (1 s) and six (0 s)
        // sum to 1 under "etc".
        assertArrayEquals(new Object[]{"a.one", "a.three", "a.four", "a.two", "etc"}, summary.keySet().toArray());
        assertArrayEquals(new Object[]{9L, 7L, 4L, 2L, 1L}, summary.values().toArray());

        NesterDB.setCurrentChildId(0);
        assertNull(NesterDB.getAppsUseTime(activity));
    }

    @Test
    public void selectionFilters() {
        long mia = addChild("Mia");
        long leo = addChild("Leo");
        addChild("Max");
        // Leo gets 30, while Mia and Max keep the 15 a new row starts with.
        NesterDB.setChildTime(activity, leo, 30);

        assertEquals(2, count(new ChildSelection().id(mia, leo)));
        assertEquals(1, count(new ChildSelection().nameStartsWith("L").and().timeGt(15)));
        // Neither M child has more than 15, so nothing matches.
        assertEquals(0, count(new ChildSelection().nameStartsWith("M").timeGt(15)));
        // Mia and Max contain "a", and all three were born at 86400000, before 86400001.
        assertEquals(2, count(new ChildSelection().nameContains("a").birthdayBefore(new Date(86400001L))));
        // Everyone is female, so leaving out Leo leaves Mia and Max.
        assertEquals(2, count(new ChildSelection().nameNot("Leo").gender(Gender.FEMALE)));
    }

    private int count(ChildSelection selection) {
        ChildCursor c = selection.query(activity.getContentResolver());
        int count = c.getCount();
        c.close();
        return count;
    }
}
