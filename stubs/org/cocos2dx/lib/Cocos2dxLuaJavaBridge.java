/*
 * Stand-in for the cocos2d-x Lua bridge, and so for the game's Lua scripts: each call is written
 * as one log line under the tag "LuaBridge", so a run can read what the scripts were told.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "LuaBridge";

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
    }

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "function#" + luaFunctionId + "(" + value + ")");
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release function#" + luaFunctionId);
    }
}
