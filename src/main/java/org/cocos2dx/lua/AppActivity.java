/*
 * Launcher activity that adds one action to the broadcast filter BaseActivity passes in. When that
 * action arrives, it starts a ChannelBilling payment built from the intent's goodsname, price and
 * cpdefinepart extras. The payment result is only logged under the BaiduPay tag, and
 * ChannelPayTest reads that tag.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.baidu.billing.ChannelBilling;

import org.cocos2dx.lib.PayHelper;

/**
 * The launcher activity: BaseActivity with this channel's pay helper, whose pay_baidu requests
 * go to the channel's billing.
 */
public class AppActivity extends BaseActivity {

    public static final String BR_PAY_BAIDU = "com.weltano.qp.game.pay_baidu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPayHelper(new PayHelper());
    }

    @Override
    public void addBrAction(IntentFilter filter) {
        // If this action is not in the filter, broadcastCall below has no pay_baidu intent to
        // match.
        filter.addAction(BR_PAY_BAIDU);
    }

    @Override
    public void broadcastCall(Context context, Intent intent) {
        if (BR_PAY_BAIDU.equals(intent.getAction())) {
            // getStringExtra returns null for any extra the sender left out.
            ChannelBilling.pay(this, intent.getStringExtra("goodsname"), intent.getStringExtra("price"),
                    intent.getStringExtra("cpdefinepart"), new ChannelBilling.Listener() {
                        @Override
                        public void onResult(int code, String message) {
                            Log.i("BaiduPay", "支付结果: " + code + " " + message);
                        }
                    });
        }
    }
}
