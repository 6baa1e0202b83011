/*
 * Implements pay by parsing a JSON string and forwarding selected fields as a package-restricted
 * broadcast sent from the main thread.
 */
package org.cocos2dx.lib;

import android.content.Intent;

import org.cocos2dx.lua.BaseApplication;
import org.json.JSONObject;

public class PayHelper extends PayHelperBase {
	/**
	 * Hides PayHelperBase.Vivo_OpenId; the two are separate static fields.
	 */
	public static String Vivo_OpenId = "";

	public PayHelper() {

	}

	@Override
	public void pay(String data) {
		// Null data is a no-op; malformed JSON is printed and dropped.
		if (data != null) {
			try {
				JSONObject param = new JSONObject(data);
				baiduPay(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void baiduPay(JSONObject param) {
		final Intent PAYintent = new Intent("com.weltano.qp.game.pay_baidu");
		// Input key gName becomes extra goodsname; any missing key yields an empty string.
		PAYintent.putExtra("goodsname", param.optString("gName", ""));
		PAYintent.putExtra("price", param.optString("price", ""));
		PAYintent.putExtra("cpdefinepart", param.optString("cpdefinepart", ""));
		PAYintent.setPackage(BaseApplication.getApplication().getPackageName());
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getApplication().sendBroadcast(PAYintent);
			}
		});
	}

}
