/*
 * Application subclass that publishes itself as a static singleton and owns a main-thread Handler
 * that the bridge classes use to post work. At start-up it installs the crash logger and reads the
 * channel, key and version values from the package manifest.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class BaseApplication extends Application {

    public final static boolean isDebug = true;

    public static BaseApplication app = null;
    private Handler mainThreadHandler = null;

    public static String channelid = "";
    public static String version = "";
    public static String youmeng_key = "YOUR_UMENG_APP_KEY";

    public void onCreate() {
        super.onCreate();
        // The handler is created and app is assigned before anything else, so post works as soon
        // as getApplication returns non-null, and Debug's log path, which needs the package name,
        // can reach the app.
        mainThreadHandler = new Handler(Looper.getMainLooper());
        app = this;
        Debug.threadInit();
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives getInt's default 0, so channelid becomes "0". A null metaData
            // throws, is caught, and leaves channelid as "" and youmeng_key at its default.
            channelid = appInfo.metaData.getInt("SXDQP_CHANNEL")+"";
            String ymk = appInfo.metaData.getString("SXDQP_YOUMENG");
            if(ymk != null) {
                youmeng_key = ymk;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Failure leaves version as "", which getVersion then returns.
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static BaseApplication getApplication() {
        return app;
    }

    public void postDelay(Runnable r, long delayMillis) {
        mainThreadHandler.postDelayed(r, delayMillis);
    }

    public void post(Runnable r) {
        mainThreadHandler.post(r);
    }


}
