/*
 * Starts and stops battery and network monitoring by posting broadcasts of fixed action names to
 * the main thread, with no package set. Each start action has a matching end action.
 */
package org.cocos2dx.lib;

import android.content.Intent;

import org.cocos2dx.lua.BaseApplication;

public class RoomCallUtil  {

	public static void registerBattery() {
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getApplication().sendBroadcast(new Intent("com.weltano.qp.game.battery_start"));
			}
		});
	}

	public static void unRegisterBattery() {
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getApplication().sendBroadcast(new Intent("com.weltano.qp.game.battery_end"));
			}
		});
	}

	public static void registerNetWork() {
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				// Same action that OthersCallUtil.getSchemeStartInfo sends, so both calls reach
				// the same receivers.
				BaseApplication.getApplication().sendBroadcast(new Intent("com.weltano.qp.game.net_start"));
			}
		});
	}

	public static void unRegisterNetWork() {
		BaseApplication.getApplication().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getApplication().sendBroadcast(new Intent("com.weltano.qp.game.net_end"));
			}
		});
	}
}
