/*
 * Calls the app's default uncaught-exception handler directly and checks the crash log it writes
 * on mounted external storage. The log is a single .log file under sxdqp/<package> that holds the
 * exception's stack trace, and the process is killed afterward. A new file is started only after
 * the newest log has reached 5 MB.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

public class CrashLogTest extends AppTest {

    private static void crash(String message) {
        // Calling the handler directly, instead of throwing, keeps the test thread alive, so the
        // log files and the ShadowProcess kill record can still be checked.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(message));
    }

    @Test
    public void crashStackIsLoggedThenTheProcessKilled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        crash("boom");
        File[] logs = new File(Environment.getExternalStorageDirectory(), "sxdqp/" + app.getPackageName()).listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith(".log"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("java.lang.IllegalStateException: boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void newLogFileOnceTheNewestReaches5MB() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Debug.getLogPath());
        dir.mkdirs();
        File older = new File(dir, "2000-01-01_00-00-00_000.log");
        File newest = new File(dir, "2000-01-02_00-00-00_000.log");
        older.createNewFile();
        try (RandomAccessFile file = new RandomAccessFile(newest, "rw")) {
            // One byte under 5 MB: the first crash still appends to this file and pushes it past
            // the limit, so the second crash must start a third file.
            file.setLength(5 * 1024 * 1024 - 1);
        }
        crash("appended");
        assertEquals(2, dir.listFiles().length);
        // The older file stays empty, so the first crash went only to the newest file.
        assertEquals(0, older.length());
        assertTrue(newest.length() > 5 * 1024 * 1024);

        crash("rolled over");
        assertEquals(3, dir.listFiles().length);
    }
}
