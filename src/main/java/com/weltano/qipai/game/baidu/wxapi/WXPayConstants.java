/*
 * Holds WeChat credentials and payment field key names; WXEntryActivity reads APP_ID from here
 * when creating its SDK instance. The *_SERVER strings name the fields of a payment request, and
 * the ORDER_* strings name order fields.
 */
package com.weltano.qipai.game.baidu.wxapi;

public class WXPayConstants {

	public static final String WeiXinPartnerid = "YOUR_WX_PARTNER_ID_1";
	public static final String WeiXinKey = "YOUR_WX_API_KEY";
	// 应用id
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String ORDER_ID_KEY = "ORDER";
	public static final String ORDER_TOTAL_FEE_KEY = "total_fee";
	public static final String ORDER_BODY_KEY = "body";
	public static final String NONCESTR_SERVER = "nonceStr";

	public static final String PARTNER_ID_SERVER = "partnerId";
	public static final String APP_ID_SERVER = "appId";

	public static final String PREPAY_ID_SERVER = "prepayId";
	public static final String PACKAGE_SERVER = "package";
	public static final String TIMESTAMP_SERVER = "timeStamp";
	public static final String SIGN_SERVER = "sign";
}
