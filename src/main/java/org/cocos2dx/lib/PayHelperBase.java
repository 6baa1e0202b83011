/*
 * Base for payment helpers in which every method is an empty no-op, so subclasses override only
 * the routes they support, as PayHelper does with pay.
 */
package org.cocos2dx.lib;

import org.json.JSONObject;

public abstract class PayHelperBase {
	public static String Vivo_OpenId = "";

	public PayHelperBase() {

	}

	public void pay(String param) {

	}

	public  void vivoPay(JSONObject param){}

	public void yingyongbao(JSONObject param){}

	public void jinli(JSONObject param){}

	public  void oppo(JSONObject param){}

	public void huaweiPay(JSONObject param){}
}
