/*
 * Static entry points for WeChat login, payment and sharing, built on one lazily created SDK
 * instance and the helpers in WXApiBase. Except for the three capability checks, each method posts
 * its work through BaseApplication and returns before any request is sent. Login records the
 * caller's mode in WXApiBase.LOGIN_CALL_METHOD before posting. Both share paths compress
 * thumbnails with bmpToByteArray to at most 32*1024 bytes.
 */
package com.weltano.qipai.game.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.weltano.qipai.game.base.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.cocos2dx.lua.BaseApplication;

public class WXApi extends WXApiBase{

	private static final String TAG = "com.boyaa.pay.wxpay.WXPay";

	private static IWXAPI api;

	/**
	 * synchronized so concurrent first calls create only one instance; later calls return the
	 * cached one.
	 */
	public static synchronized IWXAPI getWxApi() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(BaseApplication.getApplication(), "YOUR_WX_APP_ID");
		}
		return api;
	}

	/**
	 * A null map returns without posting anything. Each PayReq field is read by its *_SERVER key,
	 * so a missing key leaves that field null.
	 */
	public static void handlePay(final HashMap<String, String> payInfo) {
		if (payInfo == null) {
			return;
		}
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				PayReq req = new PayReq();
				req.appId = payInfo.get(WXPayConstants.APP_ID_SERVER);
				req.partnerId = payInfo.get(WXPayConstants.PARTNER_ID_SERVER);
				req.prepayId = payInfo.get(WXPayConstants.PREPAY_ID_SERVER);
				req.nonceStr = payInfo.get(WXPayConstants.NONCESTR_SERVER);
				req.timeStamp = payInfo.get(WXPayConstants.TIMESTAMP_SERVER);
				req.packageValue = payInfo.get(WXPayConstants.PACKAGE_SERVER);
				req.sign = payInfo.get(WXPayConstants.SIGN_SERVER);

				// A fresh instance registered with the map's appId is used instead of getWxApi, so
				// the payment goes out under whatever app id the map carries.
				IWXAPI apiPay = WXAPIFactory.createWXAPI(BaseApplication.getApplication(), req.appId);
				apiPay.registerApp(req.appId);
				apiPay.sendReq(req);
			}
		});
	}
	// 注册
	public static void regToWx() {
		getWxApi().registerApp("YOUR_WX_APP_ID");
	}

	// 支付能力
	public static boolean isWxPaySupported() {
		IWXAPI api = getWxApi();
		// Payment needs WeChat installed and a supported API level of at least
		// PAY_SUPPORTED_SDK_INT, the same threshold as isVersionAvaliable.
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}

	// 微信是否安装
	public static boolean isInstalled() {
		return getWxApi().isWXAppInstalled();
	}

	public static boolean isVersionAvaliable() {
		return getWxApi().getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}
	
	/**
	 * callMethod is stored in the shared WXApiBase field before posting, so it is set before the
	 * auth request is sent. Without WeChat installed only a toast is shown.
	 */
	public static void handleLoing(final int callMethod){
		WXApiBase.LOGIN_CALL_METHOD = callMethod;
		
		BaseApplication.getApplication().post(new Runnable() {
			
			@Override
			public void run() {
				IWXAPI api = getWxApi();
				if (!api.isWXAppInstalled()) {
					// 未安装微信
					Toast.makeText(BaseApplication.getApplication(), "请先安装微信",Toast.LENGTH_SHORT).show();
				} else {
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "none";
					api.sendReq(req);
				}
			}
		});
		
	}
	
	/**
	 * 对外分享接口
	 * @param title
	 * @param url
	 * @param content
	 * @param type
	 */
	public static boolean share(final String title, final String url, final String content, final int type) {
		
		// Returns true as soon as the work is posted; the result does not reflect whether the
		// request was sent.
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				// Each occurrence of the literal name in title and content is replaced by the
				// app_name string resource.
				msg.title = title.replace("盛乐棋牌",   BaseApplication.getApplication().getString(R.string.app_name));
				msg.description = content.replace("盛乐棋牌", BaseApplication.getApplication().getString(R.string.app_name));
				// The app icon is recompressed to at most 32*1024 bytes to serve as the thumbnail.
				msg.thumbData = bmpToByteArray(BitmapFactory.decodeResource(BaseApplication.getApplication().getResources(), R.drawable.icon), 32*1024);
				Log.i("sxd sdk", msg.thumbData.length+"");
						
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction id is TAG followed by the current time in milliseconds.
				req.transaction = generateTransaction(TAG);
				req.message = msg;
				req.scene = type;
				getWxApi().sendReq(req);
			}
		});
		return true;
	}

	/**
	 * Returns silently if imgPath cannot be decoded; shareType becomes the scene, as in share.
	 */
	public static void shareWXImage(final String imgPath, final int shareType){
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				IWXAPI api = getWxApi();
				if (!api.isWXAppInstalled()) {
					// 未安装微信
					Toast.makeText(BaseApplication.getApplication(), "请先安装微信",Toast.LENGTH_SHORT).show();
				} else {
					Bitmap bmp = BitmapFactory.decodeFile(imgPath);
					if (bmp == null) return;
					WXImageObject imgObj = new WXImageObject(bmp);
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					
					// The 128x72 thumbnail is scaled from bmp before recycle frees it, then
					// compressed to at most 32*1024 bytes.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 128, 72, true);
					bmp.recycle();
					msg.thumbData = bmpToByteArray(thumbBmp, 32*1024);
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = generateTransaction("img");
					req.message = msg;
					req.scene = shareType;
					api.sendReq(req);
				}
			}
		});
	}

}
