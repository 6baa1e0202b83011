/*
 * Covers calls that hand work to other apps: clipboard copy, the sxdqpgame scheme's x parameter,
 * the package installer, and a full APK download through UpdateApp against a local HTTP server. It
 * also checks that customer-service dialing answers only broadcasts sent from this app, and that
 * restart sets an alarm for the launcher and then exits. download is shared by the two download
 * tests: it serves a body at /new.apk only and waits for the progress dialog to close.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.OthersCallUtil;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;

public class OthersCallTest extends AppTest {

    /**
     * The MIME type that every installer intent checked here must carry.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";

    @Test
    public void textIsCopiedToTheClipboard() {
        OthersCallUtil.CopyToClipboard("room 123456");
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void schemeLaunchHandsItsDataToLua() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sxdqpgame://open?x=room123"));
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        // The ACTION_VIEW intent is resolved first, so the test launches whichever activity
        // declares the scheme instead of naming it.
        launch(view.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        assertEquals("room123", OthersCallUtil.getSchemeStartInfo());

        launch(view.setData(Uri.parse("sxdqpgame://open")));
        // A scheme URI without x yields an empty string, not null.
        assertEquals("", OthersCallUtil.getSchemeStartInfo());
    }

    @Test
    public void installerIsStartedForTheApk() {
        OthersCallUtil.installAPK("/sdcard/new.apk");
        idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/new.apk")), install.getData());
        assertEquals(APK_MIME, install.getType());
    }

    /** Downloads from a server on 127.0.0.1 until the app starts an activity or 10 s pass. */
    private Intent download(String path, final byte[] apk) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/new.apk", exchange -> {
            // The body length is sent, so UpdateApp gets a known content length and publishes
            // progress.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            // Any path that does not start with /new.apk gets a 404 from HttpServer, which
            // UpdateApp treats as a failed download.
            OthersCallUtil.downloadAPK("http://127.0.0.1:" + server.getAddress().getPort() + path);
            idle();
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The dialog title is the app name given to UpdateApp; the expected value is channel
            // id 2000010001 followed by version 2.3.0.
            assertEquals("20000100012.3.0", shadowOf(dialog).getTitle().toString());
            // The download runs on the AsyncTask thread, so the loop sleeps in real time and idles
            // the main looper, which lets the progress and completion callbacks run, for up to 10
            // s.
            for (long end = System.nanoTime() + 10_000_000_000L; dialog.isShowing() && System.nanoTime() < end; ) {
                Thread.sleep(20);
                idle();
            }
            assertFalse(dialog.isShowing());
            // This is null when the app started nothing, as on the failure path.
            return shadowOf(activity).getNextStartedActivity();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadedApkIsInstalled() throws Exception {
        byte[] apk = new byte[100_000];
        // Seeded random bytes fix the expected content, and 100,000 bytes take several 8,192-byte
        // reads.
        new java.util.Random(2).nextBytes(apk);
        Intent install = download("/new.apk", apk);
        // The saved file is named after the dialog title plus .apk, in the temp directory.
        File file = new File(Debug.getTempPath(), "20000100012.3.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals(APK_MIME, install.getType());
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        assertNull(download("/missing.apk", new byte[0]));
        // The toast comes from onPostExecute's null branch.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // The file UpdateApp deleted or never created must be absent.
        assertFalse(new File(Debug.getTempPath(), "20000100012.3.0.apk").exists());
    }

    @Test
    public void customerServiceIsDialed() throws Exception {
        app.sendBroadcast(new Intent(BaseActivity.BR_CALLCUSTOMER).putExtra("callCustomer", "4001234567"));
        idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:4001234567"), call.getData());

        // The same command from another app reaches nothing.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        // The same broadcast sent from another package's context must not start a dial intent.
        app.createPackageContext(other.packageName, 0)
                .sendBroadcast(new Intent(BaseActivity.BR_CALLCUSTOMER).putExtra("callCustomer", "4001234567"));
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void restartSetsAnAlarmForTheLauncherThenExits() {
        long start = System.currentTimeMillis();
        // Turns System.exit into an exception so the test JVM keeps running; checkPermission
        // allows every other check, and the finally removes the manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            BaseActivity.reStart();
            // Reaching this line would mean reStart returned without calling exit.
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm is expected about 200 ms after the call, with 100 ms tolerance.
        assertEquals(start + 200, alarm.getTriggerAtMs(), 100);
        // The alarm's PendingIntent must open AppActivity, the launcher.
        assertEquals(AppActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
