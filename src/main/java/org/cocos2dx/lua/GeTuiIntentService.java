package org.cocos2dx.lua;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Receives the push SDK's pass-through messages; the latest payload is what
 * BaseActivity.commonLuaCall(2, ...) hands to Lua.
 */
public class GeTuiIntentService extends GTIntentService {

    // 透传消息内容
    public static String getui_touchuang_param = "";

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // Each message replaces the previous one. A null payload leaves the last one in place.
        if (payload != null) {
            // Decoded with the platform default charset.
            getui_touchuang_param = new String(payload);
            Log.d("GeTui", "透传消息: " + getui_touchuang_param);
        }
    }
}
