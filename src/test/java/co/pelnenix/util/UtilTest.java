package co.pelnenix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;

import co.pelnenix.nester.NesterApp;
import co.pelnenix.nester.NesterTestCase;
import co.pelnenix.nester.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSoundPool;

public class UtilTest extends NesterTestCase {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static File downloads(String name) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        return new File(folder, name);
    }

    @Test
    public void soundPlaysUnlessMuted() throws Exception {
        Field pool = Sound.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((android.media.SoundPool) pool.get(null));
        File file = downloads("sound.ogg");
        Files.write(file.toPath(), new byte[16]);
        AssetFileDescriptor sound = new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 16);
        NesterApp.getTinyDB().putBoolean("setting_sound", true);
        Sound.playSound(activity, R.raw.info);
        Sound.playSound(activity, sound);
        // muted: nothing was loaded
        assertThrows(IllegalArgumentException.class, () -> sounds.notifyResourceLoaded(R.raw.info, true));

        NesterApp.getTinyDB().putBoolean("setting_sound", false);
        Sound.playSound(activity, R.raw.info, true);
        Sound.playSound(activity, sound, true);
        sounds.notifyResourceLoaded(R.raw.info, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.info));
    }

    @Test
    public void volumeMovesTheMusicStream() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Sound.volumeUp(activity);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Sound.volumeDown(activity);
        Sound.volumeDown(activity);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The newest download's request. */
    private static ShadowDownloadManager.ShadowRequest newest(DownloadManager manager) {
        Cursor all = manager.query(new DownloadManager.Query());
        long id = 0;
        while (all.moveToNext()) id = all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID));
        return shadowOf(shadowOf(manager).getRequest(id));
    }

    /** Whether a download thread of ShopUtil still runs. */
    private static boolean downloading() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().startsWith(ShopUtil.class.getName() + "$"));
    }

    @Test
    public void downloadShowsProgressOnceAndTellsTheListener() throws Exception {
        final boolean[] complete = {false};
        ShopUtil.startDownload(activity, "game.apk", () -> complete[0] = true);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        ShadowDownloadManager.ShadowRequest shadowRequest = newest(manager);
        assertEquals("https://shop.example/ending_game/game.apk", shadowRequest.getUri().toString());
        assertEquals(downloads("game.apk").getPath(), shadowRequest.getDestination().getPath());

        // The download thread goes on polling while the main thread is busy: it asks once to show.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ending Game Download", shadowOf(progress).getTitle().toString());
        assertTrue(progress.isShowing());
        assertEquals(1, Collections.frequency(ShadowDialog.getShownDialogs(), progress));
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        await(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowRequest.getId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(complete[0]);
    }

    @Test
    public void aRemovedFailedOrEarlyDownloadClosesItsProgress() throws Exception {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        for (String name : new String[]{"removed.apk", "failed.apk", "early.apk"}) {
            Dialog before = ShadowDialog.getLatestDialog();
            ShopUtil.startDownload(activity, name, null);
            ShadowDownloadManager.ShadowRequest request = newest(manager);
            if (name.equals("early.apk")) {
                // It ends before the main thread has shown its progress.
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                for (int i = 0; i < 500 && downloading(); i++) Thread.sleep(10);
            } else {
                await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
                if (name.equals("removed.apk")) manager.remove(request.getId());
                else request.setStatus(DownloadManager.STATUS_FAILED);
            }
            await(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(name, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aDownloadedFileIsNotFetchedAgainAndInstalls() throws Exception {
        Files.write(downloads("ending.apk").toPath(), new byte[]{1});
        ShopUtil.startDownload(activity, "ending.apk", null);
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        new ShopUtil().startInstall(activity, "ending.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloads("ending.apk").getPath(), install.getData().getPath());
    }

    @Test
    public void installedItems() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(activity.getPackageManager()).installPackage(game);
        assertTrue(ShopUtil.isInstalledItem(activity, "com.example.game"));
        assertFalse(ShopUtil.isInstalledItem(activity, "com.example.none"));
    }

    @Test
    public void themeLoadsAnApkFromDownloads() throws Exception {
        assertNull(Theme.loadResources(activity, "theme.apk"));
        Files.copy(new File("target/resources.ap_").toPath(), downloads("theme.apk").toPath());
        Resources resources = Theme.loadResources(activity, "theme.apk");
        assertNotNull(resources);
        ViewGroup item = (ViewGroup) Theme.getLayout(activity, resources, "kids_app_item", "co.pelnenix.nester");
        assertEquals(2, item.getChildCount());
    }

    @Test
    public void ellipsis() {
        assertEquals("abcd...ij", StringUtils.toEllipsis("abcdefghij", 6, 2));
        assertEquals("abcde...", StringUtils.toEllipsis("abcdefghij", 5, 0));
        assertEquals("abcd", StringUtils.toEllipsis("abcd", 5, 0));
        assertEquals("abcdef", StringUtils.toEllipsis("abcdef", 6, 2));
        assertNull(StringUtils.toEllipsis(null, 5, 0));
    }

    @Test
    public void kidsModeSwitchesBetweenTheAliases() throws Exception {
        assertFalse(Launcher.isEnabledKidsMode(activity));
        Launcher.makePrefered(activity, false);
        assertTrue(Launcher.isEnabledKidsMode(activity));
        Launcher.makePrefered(activity, true);
        assertFalse(Launcher.isEnabledKidsMode(activity));

        installActivity("com.example.home", "com.example.home.Home", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        assertFalse(Launcher.checkLauncherSelctor(activity));
        assertFalse(Launcher.isEnabledKidsMode(activity));
        installActivity("android", "com.android.internal.app.ResolverActivity", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        assertTrue(Launcher.checkLauncherSelctor(activity));
    }

    @Test
    public void topRunningPackagesAreTheForegroundTopProcess() throws Exception {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo("com.example.paint", 1, new String[]{"com.example.paint"});
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(top));
        assertNull(Launcher.getTopRunningPackages(activity));

        Field state = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        state.setAccessible(true);
        state.setInt(top, 2);
        assertArrayEquals(new String[]{"com.example.paint"}, Launcher.getTopRunningPackages(activity));
    }
}
