/*
 * Static entry points that turn calls into Android broadcasts, a clipboard write, or reads of
 * application state. Each action method hands a Runnable to BaseApplication.post, so the broadcast
 * or clipboard write runs later on the main thread and the caller gets no result. Payment, install
 * and download intents are limited to this app's package, while the location, user-id and scheme
 * intents set no package. Channel and version come from static fields filled in
 * BaseApplication.onCreate.
 */
package org.cocos2dx.lib;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import org.cocos2dx.lua.BaseApplication;

/**
 * 主要是用于lua调用java 方法的util
 *
 *1.注册地址回调
 *2.SDK支付,
 *3.获取SDKid
 *4.复制文字到剪切板
 *5.获取版本
 *6.获取渠道id
 */
public class OthersCallUtil {

	/**
	 * Returned as-is by getSchemeStartInfo; it stays empty unless something assigns it.
	 */
	public static String SchemeStartInfo = "";

	/**
	 * 通知 定位广播，注册监听
	 * 
	 */
	public static void registerLocation() {
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getApplication().sendBroadcast(new Intent("com.weltano.qp.game.location_start"));
			}
		});
	}

	/**
	 * 通知 定位广播，结束监听
	 * 
	 */
	public static void unregisterLocation() {
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getApplication().sendBroadcast(new Intent("com.weltano.qp.game.location_end"));
			}
		});
	}

	/**
	 * 获取SDK用户信息，这个需要 调用的地方提供一个 方法回调，不然没用。
	 */
	public static void getSXDSdkUserId() {
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getApplication().sendBroadcast(new Intent("com.weltano.qp.game.sdkuserid"));
			}
		});
	}

	/**
	 * SDK支付，数据通过广播转发
	 */
	public static void SdkPay(String data) {
		// The Intent is built and filled on the calling thread, and the final reference is
		// captured by the Runnable, which only sends it.
		final Intent SDKintent = new Intent("com.weltano.qp.game.sdkpay");
		SDKintent.putExtra("SDKDATA", data);
		SDKintent.setPackage(BaseApplication.getApplication().getPackageName());
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getApplication().sendBroadcast(SDKintent);
			}
		});
	}

	/**
	 * 取result信息，只有打开的scheme里面有，不然没取得
	 */
	public static String getSchemeStartInfo() {
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getApplication().sendBroadcast(new Intent("com.weltano.qp.game.net_start"));
			}
		});
		// Returns the field's value at call time; the broadcast above is only queued, so nothing
		// it triggers can change this return value.
		return SchemeStartInfo;
	}

	/**
	 * 复制文字到剪切板
	 */
	@TargetApi(11)
	public static void CopyToClipboard(final String text) {
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				ClipboardManager cm = (ClipboardManager) BaseApplication.getApplication()
						.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
				// Concatenating with an empty string turns a null text into the characters "null"
				// instead of failing.
				ClipData mClipData = ClipData.newPlainText("Label", "" + text);
				cm.setPrimaryClip(mClipData);
			}
		});
	}

	/**
	 * 获取渠道id
	 */
	public static String getChannelId() {
		// Empty until BaseApplication.onCreate has run; see there for how the value is read.
		return BaseApplication.channelid;
	}

	/**
	 * 获取版本
	 */
	public static String getVersion() {
		return BaseApplication.version;
	}

	/**
	 * 安装新版本APK，传一个路径即可
	 */
	public static void installAPK(final String filePath) {
		// A null path is ignored and nothing is broadcast.
		if (filePath != null) {
			final Intent apkIntent = new Intent("com.weltano.qp.game.install_apk");
			apkIntent.putExtra("apkfile", filePath);
			apkIntent.setPackage(BaseApplication.getApplication().getPackageName());
			BaseApplication.getApplication().post(new Runnable() {
				@Override
				public void run() {
					BaseApplication.getApplication().sendBroadcast(apkIntent);
				}
			});
		}
	}

	/**
	 * 下载新包，用于热跟新的 弹出界面下载更新
	 */
	public static void downloadAPK(final String url) {
		final Intent intent = new Intent("com.weltano.qp.game.download_apk");
		intent.putExtra("DOWNLOADALL", url);
		intent.setPackage(BaseApplication.getApplication().getPackageName());
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getApplication().sendBroadcast(intent);
			}
		});
	}

}
