/*
 * Hosts the cocos2d-x game screen and relays device and SDK events to Lua by calling global Lua
 * functions on the GL thread through runOnGLThread and Cocos2dxLuaJavaBridge. onCreate sets up
 * channel-specific payment keys, voice, analytics, a wake lock, a live-video player overlay, a
 * keyboard listener and one permission-protected receiver, br, whose actions select battery,
 * location, login, payment, dial, share and APK install or download work. Network, signal, battery
 * and location updates are pushed to Lua only after isFirstConnect is set by the BR_NET_START
 * broadcast. Lua calls back in through the static commonLuaCall using the instance set in
 * onCreate. Empty hooks such as addBrAction, broadcastCall, SdkPay and getSdkUserId let subclasses
 * extend this flow.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.igexin.sdk.PushManager;
import com.weltano.qipai.game.base.R;
import com.weltano.qipai.game.wxapi.WXApiBase;
import com.weltano.qipai.game.wxapi.WXPayConstants;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.analytics.mobclick.game.MobClickCppHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.OthersCallUtil;
import org.cocos2dx.lib.PayHelperBase;
import org.cocos2dx.lib.UpdateApp;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the location listener itself, so onStartLocation can register this activity and fixes
 * arrive in onLocationChanged.
 */
public class BaseActivity extends Cocos2dxActivity implements AMapLocationListener {
    /**
     * Log tag for every live-player message in this class, including the static listener class,
     * which can read it because it is a static constant.
     */
    private static final String TAG = "直播相关";

    // 腾讯云播放
    private int mCurrentRenderMode;
    private int mCurrentRenderRotation;
    /**
     * Playback cache settings, rewritten by setPlayStatus and pushed to the player before each
     * start.
     */
    private TXLivePlayConfig mPlayConfig;
    private TXLivePlayer mLivePlayer = null;
    private String mLastUrl = "";
    private int mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    private boolean mHWDecode = false;
    /**
     * Set only after a successful player start and cleared in stopPlay. It guards stopPlay against
     * a double stop, and playDisconnect reads it at run time so a disconnect after a stop is not
     * reported to Lua.
     */
    private boolean mIsPlaying = false;
    private View mMainPlayer = null;
    private TXCloudVideoView mPlayerView = null;
    private TextView mPlayerInfo = null;
    /**
     * Acquired in onCreate and again in onResume when null, released and nulled in onPause, so at
     * most one lock is held while the screen is in the foreground.
     */
    PowerManager.WakeLock mWakeLock;
    /**
     * Built once in onCreate and reattached on every startPlay, because stopPlay detaches it from
     * the player.
     */
    private MyITXLivePlayListener myITXLivePlayListener;
    /////////////////////////////////////////////////
    public static BaseActivity instance;
    /**
     * Static so commonLuaCall, which has no activity reference of its own, can reach it. Payment
     * requests from Lua are dropped while it is still null.
     */
    public static PayHelperBase helper;

    /**
     * Action names handled by br. onCreate adds every one of them to the filter, and only senders
     * that hold the package's GAME_BROADCAST permission can deliver them.
     */
    public static final String BR_NET_START = "com.weltano.qp.game.net_start";
    public static final String BR_NET_END = "com.weltano.qp.game.net_end";
    public static final String BR_LOCATION_START = "com.weltano.qp.game.location_start";
    public static final String BR_LOCATION_END = "com.weltano.qp.game.location_end";
    public static final String BR_BATTERY_START = "com.weltano.qp.game.battery_start";
    public static final String BR_BATTERY_END = "com.weltano.qp.game.battery_end";
    public static final String BR_WX_CODE = "com.weltano.qp.game.wx_code";
    public static final String BR_SDKUSERID = "com.weltano.qp.game.sdkuserid";
    public static final String BR_SDKPAY = "com.weltano.qp.game.sdkpay";
    public static final String BR_CALLCUSTOMER = "com.weltano.qp.game.callcustomer";
    public static final String BR_WXSHARE = "com.weltano.qp.game.wxshare";
    public static final String BR_INSTALL_APK = "com.weltano.qp.game.install_apk";
    public static final String BR_DOWNLOAD_APK = "com.weltano.qp.game.download_apk";
    /**
     * Keeps the most recent APK download task started by the BR_DOWNLOAD_APK branch.
     */
    private static AsyncTask<String, Integer, String> downloadTask;
    /////////////////////////////////////////////////
    //手机状态
    public static int batteryLevel = 0;

    /**
     * Created in startSomething, but the signal listener is attached only in onResume and detached
     * in onPause, so signal updates flow only while the activity is in the foreground.
     */
    public TelephonyManager mTelephonyManager;
    public PhoneStatListener mListener;
    private NetWorkBroadCastReciver mNetWorkBroadCastReciver;
    //网络wifi 2g 3g 状态
    public static final int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 0;
    public static final int NETLEVEL_STRENGTH_POOR = 1;
    public static final int NETLEVEL_STRENGTH_MODERATE = 2;
    public static final int NETLEVEL_STRENGTH_GOOD = 3;
    public static final int NETLEVEL_STRENGTH_GREAT = 4;

    /**
     * Set to true only by the BR_NET_START broadcast. Until then network, battery and location
     * results are computed but not forwarded, because the Lua side may not exist yet.
     */
    public boolean isFirstConnect = false;//cocos2dx是否加载完成

    /**
     * Last cellular level from PhoneStatListener. getNetWorkInfo reads it when the active network
     * is mobile.
     */
    public static int singnalLevel = 0;//信号
    public static int wifiLevel = 0; // wifi
    /////////////////////////////////////////////////
    // 高德地图SDK参数
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Created eagerly, so the null checks on it always pass. Unregistering a receiver that was
     * never registered throws IllegalArgumentException, which is why every unregister of it sits
     * in a try block.
     */
    private BatteryChangedReceiver batteryChangedReceiver = new BatteryChangedReceiver();

    public BaseActivity() {
    }

    /**
     * Turns the GSM strength in ASU into a level. For example, ASU 10 fails the >= 12 test and
     * passes >= 8, giving GOOD. ASU 3 or 4 falls through to POOR. ASU 2 or less, or 99, which
     * Android uses for unknown, gives NONE_OR_UNKNOWN.
     */
    class PhoneStatListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            int asu = signalStrength.getGsmSignalStrength();

            // 没信号，或者缺失
            if (asu <= 2 || asu == 99)
            {
                singnalLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
            }
            else if (asu >= 12) singnalLevel = NETLEVEL_STRENGTH_GREAT;
            else if (asu >= 8) singnalLevel = NETLEVEL_STRENGTH_GOOD;
            else if (asu >= 5) singnalLevel = NETLEVEL_STRENGTH_MODERATE;
            //超过上面条件的asu值，都是最差的情况
            else singnalLevel = NETLEVEL_STRENGTH_POOR;

            // Rebuilds the network JSON immediately, so a signal change reaches Lua without
            // waiting for a connectivity broadcast. The push itself is still gated by
            // isFirstConnect.
            getNetWorkInfo();
        }
    }

    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Dispatches on the action name. Actions not matched here, including BR_NET_END and
            // any added through addBrAction, fall through to broadcastCall.
            String type = intent.getAction();

            if (BR_NET_START.equals(type)) {
                // Only flips the readiness flag; nothing is sent right now. The first network push
                // follows the next connectivity, Wi-Fi or signal event.
                isFirstConnect = true;
            } else if (BR_BATTERY_START.equals(type)) {
                IntentFilter intentFilterOfBattery = new IntentFilter();
                intentFilterOfBattery.addAction(Intent.ACTION_BATTERY_CHANGED);
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
                // current battery state to the receiver at once and Lua gets a value without
                // waiting for a change. Registering again without an unregister in between hits
                // the same receiver object.
                registerReceiver(batteryChangedReceiver, intentFilterOfBattery);
            } else if (BR_BATTERY_END.equals(type)) {
                if (batteryChangedReceiver != null)
                    try {
                        unregisterReceiver(batteryChangedReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            } else if (BR_LOCATION_START.equals(type)) {
                onStartLocation();
            } else if (BR_LOCATION_END.equals(type)) {
                // Stops updates but keeps the client, so a later BR_LOCATION_START stops it again
                // before building a replacement.
                if (locationClient != null) {
                    locationClient.stopLocation();
                }
            } else if (BR_WX_CODE.equals(type)) {
                final String code = intent.getStringExtra("code");

                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code goes to the Lua function registered under LOGIN_CALL_METHOD,
                        // and the handle is released straight after, so each registration serves
                        // exactly one login result.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(WXApiBase.LOGIN_CALL_METHOD, code);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(WXApiBase.LOGIN_CALL_METHOD);
                    }
                });
            } else if (BR_SDKUSERID.equals(type)) {
                getSdkUserId();
            } else if (BR_SDKPAY.equals(type)) {

                String str = intent.getStringExtra("SDKDATA");
                // The raw SDKDATA extra is handed to the SdkPay hook, which does nothing in this
                // class.
                SdkPay(str);

                // 打开拨号页面
            } else if (BR_CALLCUSTOMER.equals(type)) {
                String phonenum = intent.getStringExtra("callCustomer");
                // The callCustomer extra becomes the number in the dialer; see callphone.
                callphone(phonenum);


            } else if (BR_WXSHARE.equals(type)) {
                final String code = intent.getStringExtra("WxShareCode");

                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the GL thread because Lua state may only be touched there; the
                        // share result string goes to the global WxShareCallback.
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("WxShareCallback", code);
                    }
                });

            } else if (BR_INSTALL_APK.equals(type)) {
                String filePath = intent.getStringExtra("apkfile");
                // The apkfile extra must hold a path. A null extra makes the File constructor
                // throw a NullPointerException inside onReceive.
                File file = new File(filePath);

                Intent install = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is set on the install intent, which is launched with the
                // package-archive MIME type so the system installer handles it.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setAction(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(install);
            }
            // 下載APK
            else if (BR_DOWNLOAD_APK.equals(type)) {
                String url = intent.getStringExtra("DOWNLOADALL");
                // The file name is the channel id joined directly to the version string. For
                // example, channel "C1" and version "2.0" give "C12.0" and "C12.0.apk".
                String appName = OthersCallUtil.getChannelId() + OthersCallUtil.getVersion();
                String apkName = appName + ".apk";
                UpdateApp updateApp = new UpdateApp(instance, appName, apkName);
                // The task is started with the DOWNLOADALL URL, and its reference is kept in the
                // static downloadTask.
                downloadTask = updateApp.execute(url);

            } else {
                broadcastCall(context, intent);
            }
        }
    };

    // 高德地图定位回调
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Failed fixes (non-zero error code) are only logged and the client keeps running, so the
        // next fix can still succeed.
        if (null == loc) return;
        //errCode等于0代表定位成功，其他的为定位失败
        if (loc.getErrorCode() != 0) {
            //定位失败，不转给游戏，等下一次定位
            Log.e("AmapError", "location Error, ErrCode:"
                    + loc.getErrorCode() + ", errInfo:"
                    + loc.getErrorInfo());
            return;
        }

        // Most of these values are read only for the log line below; only latitude and longitude
        // reach Lua.
        final int type = loc.getLocationType();
        final double latitude = loc.getLatitude();
        final double longitude = loc.getLongitude();
        final float accuracy = loc.getAccuracy();
        final String address = loc.getAddress();
        final String country = loc.getCountry();
        final String province = loc.getProvince();
        final String city = loc.getCity();
        final String district = loc.getDistrict();
        final String street = loc.getStreet();
        final String streetNum = loc.getStreetNum();
        final String cityCode = loc.getCityCode();
        final String adCode = loc.getAdCode();
        final String aoiName = loc.getAoiName();
        final String buildingId = loc.getBuildingId();
        final String floor = loc.getFloor();
        long time = loc.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date= new Date(time);
        // The fix time is in milliseconds since the epoch and is formatted in the device's default
        // time zone for logging.
        final String  rettime = df.format(date);

        // Sent as plain "lat,lon" text. For example, 30.5 and 114.25 give "30.5,114.25".
        final String info = latitude + "," + longitude;

        System.out.println("+++" + type + "+++" + latitude + "+++" + longitude + "+++"+ accuracy + "+++" + address + "+++" + country + "+++" +
                        province + "+++" + city + "+++" + district + "+++" + street + "+++" + streetNum + "+++" + cityCode + "+++" + adCode  +
                        "+++" + aoiName + "+++" + buildingId + "+++" + floor  +
                        "+++" + rettime
        );

        // 停止定位
        locationClient.stopLocation();
        // 关闭客户端实例，不一定要关闭
        locationClient = null;
        // After the first good fix the client is stopped and dropped, so location is one-shot per
        // BR_LOCATION_START request.
        locationOption = null;

        // cocos2dx是否已经加载成功
        if (isFirstConnect) {
            // If Lua is not ready the fix is discarded, not queued, and the client is already
            // gone, so a new start broadcast is needed.
            runOnGLThread(new Runnable() {

                @Override
                public void run() {

                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("updateLocation", info);
                }
            });
        }
    }

    /**
     * 获取网络 wifi 信号状态
     */
    private void getNetWorkInfo() {
            // Builds {"type":1,"value":level} for mobile, {"type":2,"value":level} for Wi-Fi, and
            // {"type":0} with no value when there is no usable network. Any other active type,
            // such as Ethernet, leaves the object empty, so Lua receives "{}".
            final JSONObject js = new JSONObject();

            // Reads connectivity through the application object from BaseApplication, while the
            // Wi-Fi branch below uses this activity's application context.
            ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                int networkType = networkInfo.getType();
                switch (networkType) {
                    case ConnectivityManager.TYPE_MOBILE: {
                        try {
                            js.put("type", 1);
                            // The mobile value is the cached level from the last PhoneStatListener
                            // callback, not a fresh reading. It stays 0 until the listener fires.
                            js.put("value", singnalLevel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case ConnectivityManager.TYPE_WIFI: {
                        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wi = wm.getConnectionInfo();

                        // RSSI is in dBm. For example, -65 is below -50 and at least -70, so it
                        // gives GOOD. -85 gives POOR. Anything above 0 or below -100 gives
                        // NONE_OR_UNKNOWN.
                        int wifiStrength = wi.getRssi();
                        if (wifiStrength <= 0 && wifiStrength >= -50) {
                            wifiLevel = NETLEVEL_STRENGTH_GREAT;
                        } else if (wifiStrength < -50 && wifiStrength >= -70) {
                            wifiLevel = NETLEVEL_STRENGTH_GOOD;
                        } else if (wifiStrength < -70 && wifiStrength >= -80) {
                            wifiLevel = NETLEVEL_STRENGTH_MODERATE;
                        } else if (wifiStrength < -80 && wifiStrength >= -100) {
                            wifiLevel = NETLEVEL_STRENGTH_POOR;
                        } else {
                            wifiLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
                        }

                        try {
                            js.put("type", 2);
                            js.put("value", wifiLevel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else {
                try {
                    js.put("type", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Called from both the signal listener and the network receiver, but the result
            // reaches Lua only after BR_NET_START.
            if (isFirstConnect) {
                runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("updateNetWork", js.toString());
                    }
                });
            }
    }

    /**
     * Safe to call repeatedly: an existing client is stopped before a new one replaces it.
     * High-accuracy mode, a 30 s network timeout and a disabled cache make each request produce a
     * fresh fix, which arrives in onLocationChanged.
     */
    public void onStartLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位超时时间
        locationOption.setHttpTimeOut(30000);
        // 关闭缓存
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationListener(this);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Hook called in onCreate before br is registered. Subclasses add their own actions to the
     * filter here and handle them in broadcastCall.
     */
    public void addBrAction(IntentFilter filter) {

    }

    /**
     * 手机网络状态监听广播
     */
    class NetWorkBroadCastReciver extends BroadcastReceiver {
        /**
         * Fires on connectivity, Wi-Fi state, network state and RSSI changes registered in
         * startSomething, and rebuilds the network JSON only once Lua is ready.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFirstConnect) {
                getNetWorkInfo();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void callphone(String phonenumber){
        // ACTION_DIAL only opens the dialer with the number filled in; the user must still place
        // the call. A null number becomes "tel:null".
        Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
        startActivity(intent);
    }

    /**
     * Runs from onCreate before the first onResume, so the telephony manager and listener already
     * exist when onResume attaches the listener.
     */
    public void startSomething() {
        //获取系统信号强度监听器
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mListener = new PhoneStatListener();

        //注册广播接收器，监听网络连接状态
        mNetWorkBroadCastReciver = new NetWorkBroadCastReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        // The receiver stays registered until stopSomething runs; onDestroy does not unregister
        // it.
        registerReceiver(mNetWorkBroadCastReciver, filter);
    }

    /**
     * The fields are nulled only if the unregister succeeds, because the nulling shares its try
     * block. The location client is stopped but not nulled.
     */
    public void stopSomething() {
        if (mNetWorkBroadCastReciver != null) {
            try {
                unregisterReceiver(mNetWorkBroadCastReciver);
                mTelephonyManager = null;
                mListener = null;
                mNetWorkBroadCastReciver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (batteryChangedReceiver != null) {
            try {
                unregisterReceiver(batteryChangedReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (locationClient != null) {
            // 停止定位
            locationClient.stopLocation();
        }
    }

    /**
     * The order matters. instance is set first so static calls can work, payment keys are chosen
     * before any payment, addBrAction runs before br is registered, and the player overlay is
     * added after super.onCreate has created the frame layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        //保持屏幕不灭
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Picks row 1, 2 or 3 of WX_APPKEYS (app id, key, partner id) for three specific channel
        // ids. Any other channel keeps whatever WXPayConstants already holds.
        if ("2004210001".equals(BaseApplication.channelid))
        {
            //把微信支付的账号配置转换一下
            WXPayConstants.APP_ID = WXPayConstants.WX_APPKEYS[1][0];
            WXPayConstants.WeiXinKey = WXPayConstants.WX_APPKEYS[1][1];
            WXPayConstants.WeiXinPartnerid = WXPayConstants.WX_APPKEYS[1][2];
        } else if ("2003910001".equals(BaseApplication.channelid))
        {
            WXPayConstants.APP_ID = WXPayConstants.WX_APPKEYS[2][0];
            WXPayConstants.WeiXinKey = WXPayConstants.WX_APPKEYS[2][1];
            WXPayConstants.WeiXinPartnerid = WXPayConstants.WX_APPKEYS[2][2];
        } else if ("2004710001".equals(BaseApplication.channelid))
        {
            WXPayConstants.APP_ID = WXPayConstants.WX_APPKEYS[3][0];
            WXPayConstants.WeiXinKey = WXPayConstants.WX_APPKEYS[3][1];
            WXPayConstants.WeiXinPartnerid = WXPayConstants.WX_APPKEYS[3][2];
        }

        //语音初始化
        GCloudVoiceEngine gcloudVoice = GCloudVoiceEngine.getInstance();
        gcloudVoice.init(getApplicationContext(), this);

        /////////////////////////////////////////////////////////////////////
        myITXLivePlayListener = new MyITXLivePlayListener(this);

        /////////////////////////////////////////////////////////////////////
        // 友盟统计
        MobClickCppHelper.init(this, BaseApplication.youmeng_key, "default");

        /////////////////////////////////////////////////////////////////////
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BaseActivity.BR_BATTERY_START);      // 电池电量启动检测广播监听
        intentFilter.addAction(BaseActivity.BR_BATTERY_END);
        intentFilter.addAction(BaseActivity.BR_NET_START);          // 网络状态启动检测广播监听
        intentFilter.addAction(BaseActivity.BR_NET_END);
        intentFilter.addAction(BaseActivity.BR_LOCATION_START);
        intentFilter.addAction(BaseActivity.BR_LOCATION_END);
        intentFilter.addAction(BaseActivity.BR_WX_CODE);
        intentFilter.addAction(BaseActivity.BR_SDKUSERID);
        intentFilter.addAction(BaseActivity.BR_SDKPAY);
        intentFilter.addAction(BaseActivity.BR_CALLCUSTOMER);
        intentFilter.addAction(BaseActivity.BR_WXSHARE);
        intentFilter.addAction(BaseActivity.BR_INSTALL_APK);
        intentFilter.addAction(BaseActivity.BR_DOWNLOAD_APK);   // 下載APK

        // Subclass actions must be in the filter before registration; actions added later would
        // not reach br.
        addBrAction(intentFilter);

        // 只收本应用（同签名）发出的广播
        registerReceiver(br, intentFilter, getPackageName() + ".permission.GAME_BROADCAST", null);
        /////////////////////////////////////////////////////////////////////


        //保持不灭屏
        setKeepScreenOn(true);

        PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock has no timeout, so it stays held until onPause releases it.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
        mWakeLock.acquire();


        // 开启监听服务
        startSomething();
 
        ////////////////////////////////////////////////////////////////
        // 腾讯视频播放
        newPlayer();

        ////////////////////////////////////////////////////////////////
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            // The keyboard height in pixels is turned into text and handed to the global
            // showKeyBoard Lua function on the GL thread.
            @Override
            public void keyBoardShow(int height) {
                final String h = Integer.toString(height);
                Log.d("直播相关", "显示高度" + height);


                runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("showKeyBoard", h);
                    }
                });
            }

            @Override
            public void keyBoardHide(int height) {
                // keyBoardHide does the same as keyBoardShow but calls the hideKeyBoard Lua
                // function.
                final String h = Integer.toString(height);
                Log.d("直播相关", "隐藏高度" + height);


                runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("hideKeyBoard", h);
                    }
                });
            }
        });

    }

    ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////
    //////////// 腾讯视频播放
    private static class MyITXLivePlayListener implements ITXLivePlayListener
    {
        /**
         * Held weakly so the player's listener does not keep a destroyed activity alive. get()
         * then returns null.
         */
        WeakReference<Activity> activityWeakReference;
        public MyITXLivePlayListener(Activity activity)
        {
            activityWeakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void onPlayEvent(int event, Bundle param) {
            // Reads the SDK's event message from the bundle. Begin, progress, loading, end and
            // network-disconnect events each map to one Lua notification through the activity.
            String playEventLog = "receive event: " + event + ", " + param.getString(TXLiveConstants.EVT_MSG);
            Log.d(TAG, playEventLog);
            if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                Log.d(TAG, "视频播放开始，如果有转菊花什么的这个时候该停了");

                ((BaseActivity) activityWeakReference.get()).stopLoading();
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                // Progress events call playLoading, so Lua is told "1" on every progress tick, the
                // same as for a loading event.
                Log.d(TAG, "视频播放进度，会通知当前进度和总体进度");
                ((BaseActivity) activityWeakReference.get()).playLoading();
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                Log.d(TAG, "视频播放loading，如果能够恢复，之后会有BEGIN事件");
                ((BaseActivity) activityWeakReference.get()).playLoading();
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                Log.d(TAG, "视频播放结束");
                ((BaseActivity) activityWeakReference.get()).playOver();
            } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                Log.d(TAG, "网络断连,且经多次重连抢救无效,可以放弃治疗,更多重试请自行重启播放");
                ((BaseActivity) activityWeakReference.get()).playDisconnect();
            }

            // Negative event codes are player errors. They are shown as a toast with the message
            // and the code, in addition to any handling above.
            if (event < 0) {
                Toast.makeText(activityWeakReference.get(), param.getString(TXLiveConstants.EVT_MSG) + ":" + event, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Network status reports from the player are ignored.
         */
        @Override
        public void onNetStatus(Bundle status) {
        }
    }

    /**
     * The player layout is inflated and added to the inherited mFrameLayout, creating one player
     * per activity. startPlay, pausePlay and the other calls assume it exists, and the status text
     * view starts hidden.
     */
    private void newPlayer() {
            mMainPlayer = LayoutInflater.from(this).inflate(R.layout.live_player_layout, null);
            mFrameLayout.addView(mMainPlayer);

            mPlayerView = mMainPlayer.findViewById(R.id.player_view);
            mPlayerInfo = mMainPlayer.findViewById(R.id.player_msg);
            mLivePlayer = new TXLivePlayer(this);
            mLivePlayer.setPlayerView(mPlayerView);
            mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
            mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
            mPlayConfig = new TXLivePlayConfig();

            mPlayerInfo.setVisibility(View.GONE);
    }

    private boolean checkPlayUrl(final String playUrl) {
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://") && !playUrl.startsWith("/"))) {
            Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (playUrl.startsWith("rtmp://")) {
            mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
            mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        } else {
            Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Stops any current stream, records the URL even if it is rejected, then applies the listener,
     * decode, rotation and render mode, resets the cache config with status 0, and starts. A
     * return of 0 from the player means started, and only then is the loading spinner turned on.
     */
    public boolean startPlay(final String playUrl) {
        boolean playFlag = false;
        if (mIsPlaying) {
            stopPlay();
        }

        mLastUrl = playUrl;
        Log.d(TAG, playUrl);
        if (checkPlayUrl(playUrl)) {

            // Re-set on each start because stopPlay clears the listener.
            mLivePlayer.setPlayListener(myITXLivePlayListener);

            mLivePlayer.enableHardwareDecode(mHWDecode);
            mLivePlayer.setRenderRotation(mCurrentRenderRotation);
            mLivePlayer.setRenderMode(mCurrentRenderMode);

            setPlayStatus(0);

            // The player's return value is checked against 0 below; any other value is reported as
            // a failure.
            final int result = mLivePlayer.startPlay(playUrl, mPlayType);
            if (result == 0) {

                playFlag = true;
                mIsPlaying = true;

                playLoading();
            } else {
                Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
            }
        }

        return playFlag;
    }

    /**
     * The snapshot only triggers a toast when a bitmap arrives; the bitmap is not stored.
     */
    public void snapshot() {
        // 这里不要把mLivePlayer置为null，仍然需要用户调用stopPlay来停止
        mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bmp) {
                if (bmp != null) {
                    Toast.makeText(getApplicationContext(), "获取到截图", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void pausePlay() {
        mLivePlayer.pause();
    }

    public void resumePlay() {
        mLivePlayer.resume();
    }

    /**
     * Does nothing unless a start succeeded. The listener is detached before stopping, so no late
     * events from this stream reach Lua, and the spinner is hidden first.
     */
    public void stopPlay() {
        if (mIsPlaying) {
            stopLoading();

            if (mLivePlayer != null) {
                mLivePlayer.stopRecord();
                mLivePlayer.setPlayListener(null);
                mLivePlayer.stopPlay(true);
            }
            mIsPlaying = false;
        }
    }

    /**
     * Status 1 uses a fixed 5 s cache. Status 2 auto-adjusts within 1 to 1 s. Any other value
     * auto-adjusts within 1 to 5 s. The config is applied to the player at once, so mLivePlayer
     * must already exist.
     */
    public void setPlayStatus(int status)
    {
        switch (status) {
            case 1: // 兔子
                mPlayConfig.setAutoAdjustCacheTime(false);
                mPlayConfig.setCacheTime(5);
                break;
            case 2: // 乌龟
                mPlayConfig.setAutoAdjustCacheTime(true);
                mPlayConfig.setMinAutoAdjustCacheTime(1);
                mPlayConfig.setMaxAutoAdjustCacheTime(1);
                break;

            default:
                // 默认的 PlayConfig 配置；
                mPlayConfig.setAutoAdjustCacheTime(true);
                mPlayConfig.setMinAutoAdjustCacheTime(1);
                mPlayConfig.setMaxAutoAdjustCacheTime(5);
                break;
        }

        mLivePlayer.setConfig(mPlayConfig);
    }

    public void setPlayerInfo(String msg)
    {
        mPlayerInfo.setText(msg);
    }

    /**
     * Sends "1" to the global liveLoading function; stopLoading sends "0" to the same function, so
     * the two together drive one spinner.
     */
    public void playLoading()
    {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("liveLoading", "1");
            }
        });
    }

    public void stopLoading()
    {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("liveLoading", "0");
            }
        });
    }

    /**
     * The mIsPlaying check runs on the GL thread when the task executes, not when the event
     * arrives, so a stop in between suppresses the report.
     */
    public void playDisconnect()
    {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if(mIsPlaying)
                {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("liveDisconnect", "0");
                }
            }
        });
    }

    /**
     * Notifies the global liveOver function that the stream ended; the player is not stopped here.
     */
    public void playOver()
    {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("liveOver", "0");
            }
        });
    }

    //////////////////////////////////////////////////////////////////
    // 动态权限申请
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestPermission()
    {
        // Asks for storage write and phone state together under request code 0x00, which
        // onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(BaseActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0x00);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Push is initialized whatever the user answers; the grant check only separates the two
        // branches. Other request codes go to the superclass.
        if (requestCode == 0x00) {
            if (grantResults.length == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
                PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
            } else {
                PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //////////////////////////////////////////////////////////////////

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Detaching the signal listener stops background signal updates. The wake lock is released
        // and nulled so onResume knows to create a fresh one.
        super.onPause();
        MobClickCppHelper.onPause(this);
        if (mTelephonyManager != null && mListener != null) {
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }

        if (mWakeLock != null)
        {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Stores the new intent so the scheme parsing in onResume reads the latest launch data,
        // not the original one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        // Mirrors onPause: it re-attaches signal-strength listening and re-acquires a wake lock if
        // onPause dropped it.
        super.onResume();
        MobClickCppHelper.onResume(this);
        if (mTelephonyManager != null && mListener != null) {
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        if (mWakeLock == null) {
            PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
            mWakeLock.acquire();
        }

        // 获取第三方的数据
        // 获取最开始启动app的scheme传递过来的数据，一般用于第三方跳转
        Intent intent = getIntent();
        Uri uri = intent.getData();

        // Cleared on every resume, so stale launch data from an earlier intent does not survive a
        // resume without a matching URI.
        OthersCallUtil.SchemeStartInfo = "";

        if (uri!= null)
        {
            String scheme = uri.getScheme();

            // 游戏中
            if ("sxdqpgame".equals(scheme) && uri.getQuery() != null && uri.getQuery().length() >= 2) {
                // Only for the exact scheme string checked here. The first two characters of the
                // query are dropped. For example, query "a=xyz" stores "xyz", and a query shorter
                // than 2 characters is ignored.
                OthersCallUtil.SchemeStartInfo = uri.getQuery().substring(2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters br, releases the wake lock if one is held, and stops and destroys the player
        // and its view.
        super.onDestroy();

        try {
            unregisterReceiver(br);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 释放设置永不休眠
        if (mWakeLock != null)
        {
            mWakeLock.release();
        }

        ///////////////////////////////////////
        // 腾讯视频播放
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }

        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }

        mPlayConfig = null;

        Log.d(TAG, "vrender onDestroy");
    }

    //////////////////////////////////////
    // lua 通用调用入口
    public static String commonLuaCall(int itype, final String data) {
        // Lua entry point keyed by number: -1 back press, 1 push setup, 2 returns the stored push
        // parameter, 3 pays through helper, 4 starts playback with data, 5 stops playback. Unknown
        // codes do nothing, and every case except 2 returns "".
        switch (itype)
        {
            // 返回键
            case -1:
                instance.backPressed();

                break;
            // 协助推送
            case 1:
                // 推送
                BaseApplication.getApplication().post(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void run() {
                        //权限检测，
                        PackageManager localPm = instance.getPackageManager();
                        // Both checks ask PackageManager for this package's grant state at the
                        // moment the task runs.
                        boolean sdCardWritePermission = localPm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, instance.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                        boolean phoneSatePermission   = localPm.checkPermission(Manifest.permission.READ_PHONE_STATE, instance.getPackageName()) == PackageManager.PERMISSION_GRANTED;

                        // 权限不足时先申请
                        if ((Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission) || !phoneSatePermission)
                        {
                            instance.requestPermission();
                        }
                        else {
                            PushManager.getInstance().initialize(instance.getApplicationContext(), GeTuiPushService.class);
                        }

                        // The intent service is registered in both branches, even while the
                        // permission request is still pending.
                        PushManager.getInstance().registerPushIntentService(instance.getApplicationContext(), GeTuiIntentService.class);
                    }
                });
                break;
            case 2:
                return GeTuiIntentService.getui_touchuang_param;

            case 3:
                if (helper != null)
                {
                    helper.pay(data);
                }
                break;
            case 4:
                BaseApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        // Playback control is deferred through BaseApplication.post instead of
                        // running on the calling Lua thread; case 5 does the same for stopPlay.
                        instance.startPlay(data);
                    }
                });
                break;
            case 5:
                BaseApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        instance.stopPlay();
                    }
                });
                break;
        }
        return "";
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID)
    {
        super.setContentView(layoutResID);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        return super.onCreateView();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState)
    {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    // 重启
    public static void reStart() {
        // Schedules the launch intent 200 ms ahead with AlarmManager, then ends the process. The
        // alarm survives the exit and reopens the app. FLAG_ONE_SHOT lets the pending intent fire
        // only once.
        Intent intent = instance.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(instance.getBaseContext().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(instance.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent); // 200毫秒后重启应用
        System.exit(0);
    }

    ///////////////////////////////////////////////////////////////
    // 手机信号电量等电量监听
    class BatteryChangedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
            {
                // Scales the raw level to a percentage. For example, level 45 with scale 50 gives
                // 90. When scale is missing it defaults to 100, so the level is used as is.
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                batteryLevel = (level * 100) / scale;
            }

            // The push runs for any action this receiver gets, but only ACTION_BATTERY_CHANGED is
            // registered for it, so in practice it follows each battery update.
            if (isFirstConnect)
            {
                runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("updateBattery", "" + batteryLevel);
                    }
                });
            }
        }
    }

    /**
     * Hook for the Lua back-key code -1; empty here so subclasses decide what back does.
     */
    public void backPressed()
    {

    }

    /**
     * Receives every br action not handled above; empty here.
     */
    public void broadcastCall(Context context, Intent intent) {
    }

    // 是否支持直播 (cocos2d-x -> java)
    public static String getSupportLive()
    {
        // Tells Lua that live playback is available. It is a string because it is returned across
        // the Lua bridge.
        return "true";
    }

    /**
     * Stores the helper in the static field so commonLuaCall code 3 can reach it.
     */
    public void initPayHelper(PayHelperBase helper)
    {
        BaseActivity.helper = helper;
    }

    /**
     * Payment hook fed by BR_SDKPAY; empty in this class.
     */
    public void SdkPay(String str)
    {

    }

    /**
     * Hook run on BR_SDKUSERID; empty in this class.
     */
    public void getSdkUserId()
    {

    }

    /**
     * Always reports true to the base activity.
     */
    @Override
    protected boolean getIsliving()
    {
        return true;
    }
}
