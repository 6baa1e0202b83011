/*
 * Installs a process-wide uncaught-exception handler that writes the stack trace, stamped with
 * time and thread id, to a rolling log file on external storage and then kills the process. Files
 * live under ROOT_PATH and the package name. The newest file is chosen by name, and a new one is
 * started when none exists or the newest reaches the size limit. The static lock sync serialises
 * file choice and writes.
 */
package org.cocos2dx.lua;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Debug {

    private static final String ROOT_PATH = "sxdqp";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; a file at or above this size is not appended to.
     */
    private static final long LOG_MAXIMUM_LENGTH_IN_BYTES = 5 * 1024 * 1024; // 5M
    private static byte[] sync = new byte[0];
    /**
     * Names sort in time order because the fields run from year down to milliseconds, which
     * getLatestLogFile relies on. SimpleDateFormat is not thread-safe, and it is only used while
     * holding sync.
     */
    private static SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS");

    static class LogFilter implements FileFilter {
        private boolean isLog(File f) {
            return f.isFile() && f.toString().toLowerCase().endsWith(".log");
        }

        @Override
        public boolean accept(File pathname) {
            return isLog(pathname);
        }
    }

    private static LogFilter logFilter = new LogFilter();
    public static Debug self = null;

    public Debug() {
        handler = new DefaultExceptionHandler();
    }

    public DefaultExceptionHandler handler;

    private static void LogFile(int pos, String content) {
        synchronized (sync) {
            if (testSDCard()) {
                try {
                    File file = getLatestLogFile();
                    if (file != null) {
                        // Opened in append mode and closed by try-with-resources. Each entry is
                        // the timestamp, a space, the content and a newline; an IOException is
                        // caught and ignored.
                        try (FileOutputStream fos = new FileOutputStream(file, true)) {
                            fos.write((dformat.format(Calendar.getInstance().getTimeInMillis()) + " " + content)
                                    .getBytes());
                            fos.write('\n');
                        }
                    }
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * 检测SD卡是否可用
     *
     * @return 检测SD卡是否可用
     */
    public static boolean testSDCard() {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means mounted with read and write access, so read-only states return
        // false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获得最新日志文件
     *
     * @return 最新日志
     */
    private static File getLatestLogFile() {
        File[] files;
        File file = null;
        String fn;
        synchronized (sync) {
            files = getLogFiles();
            if (files != null) {
                // An empty directory leaves file null, so the loop is skipped and a new file is
                // created below. A null listing returns null without creating a file.
                if (files.length > 0) {
                    file = files[0];
                }
                for (int i = 1; i < files.length; i++) {
                    // A later timestamp name compares greater, so the loop keeps the newest file.
                    if (file.getName().compareTo(files[i].getName()) < 0) {
                        file = files[i];
                    }
                }
                if (file == null || file.length() >= LOG_MAXIMUM_LENGTH_IN_BYTES) {
                    fn = getLogPath() + File.separator + dformat.format(Calendar.getInstance().getTimeInMillis())
                            + ".log";
                    file = new File(fn);
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // With a null result, LogFile writes nothing.
                        file = null;
                    }
                }
            }
            return file;
        }
    }

    private static File[] getLogFiles() {
        File dir = getLogRoot();
        return dir.listFiles(logFilter);
    }

    private static File getLogRoot() {
        File file = new File(getLogPath());
        // Creates missing directories on every call and ignores the result; a failed mkdirs shows
        // up only as a null listing.
        file.mkdirs();
        return file;
    }

    public static String getLogPath() {
        return getTempPath();
    }

    public static String getTempPath() {
        String applicationId = BaseApplication.getApplication().getPackageName();
        Log.i("dd", "根目录路径=" + Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ROOT_PATH + File.separator + applicationId);
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_PATH
                + File.separator + applicationId;
    }

    public void set() {
        Log.i("dd", "监听线程");
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public static String catInfo(Object... os) {
        StringBuilder sb = new StringBuilder();
        // Pads the id to at least four digits; for example, thread 7 gives [ThreadID=0007].
        sb.append(String.format("[ThreadID=%04d]", Thread.currentThread().getId()));
        sb.append(" ");
        for (Object o : os) {
            sb.append(String.valueOf(o)).append(" ");
        }
        return sb.toString();
    }

    /**
     * 文件打印的stack
     *
     * @param e
     */
    public static String genStackTrace(Throwable e) {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        return stacktrace;
    }

    public static String MName() {
        // Index 0 is this method's own frame, so index 1 is the caller's location.
        return new Throwable().getStackTrace()[1].toString();
    }

    public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            String info = genStackTrace(e);
            info = catInfo(info);
            LogFile(-1, getClass().getName() + " " + info);
            // Ends the process right after the log write, so the app exits on any uncaught
            // exception.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 初始化监听错误线程
     */
    public static void threadInit() {
        // The instance is created once, but set runs on every call and reinstalls the same
        // handler.
        if (self == null) {
            self = new Debug();
        }
        Log.i("dd", "监听线程22");
        self.set();
    }

}
