/*
 * Holds payment key names and WeChat credentials. The *_SERVER names are the map keys
 * WXApi.handlePay reads when building a PayReq. WeiXinPartnerid, WeiXinKey and APP_ID are
 * non-final, so code may reassign them at runtime.
 */
package com.weltano.qipai.game.wxapi;

public class WXPayConstants {

	public static String WeiXinPartnerid = "YOUR_WX_PARTNER_ID_1";
	public static String WeiXinKey = "YOUR_WX_API_KEY";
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
	
	// 应用id
	public static String APP_ID = "YOUR_WX_APP_ID_1";
	
	/**
	 * Each row holds an app id, API key and partner id in that order; the first row equals the
	 * default values above.
	 */
	public static final String WX_APPKEYS[][] =  {
			{"YOUR_WX_APP_ID_1", "YOUR_WX_API_KEY", "YOUR_WX_PARTNER_ID_1"},
			{"YOUR_WX_APP_ID_2", "YOUR_WX_API_KEY", "YOUR_WX_PARTNER_ID_2"},
			{"YOUR_WX_APP_ID_3", "YOUR_WX_API_KEY", "YOUR_WX_PARTNER_ID_3"},
			{"YOUR_WX_APP_ID_4", "YOUR_WX_API_KEY", "YOUR_WX_PARTNER_ID_4"}
	};
}
