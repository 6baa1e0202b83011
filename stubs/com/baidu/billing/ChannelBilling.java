/*
 * Stand-in for the baidu channel's billing SDK: there is no store and no payment here. It takes
 * each order, logs it under the tag "ChannelBilling", and always answers unpaid.
 */
package com.baidu.billing;

import android.app.Activity;
import android.util.Log;

public class ChannelBilling {

    public static final int RESULT_UNPAID = 1;

    public interface Listener {
        void onResult(int code, String message);
    }

    public static void pay(Activity activity, String goodsName, String price, String cpDefinePart, Listener listener) {
        Log.i("ChannelBilling", "order goods=" + goodsName + " price=" + price + " cpdefinepart=" + cpDefinePart);
        listener.onResult(RESULT_UNPAID, "unpaid");
    }
}
