package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.PayHelper;

/**
 * The launcher activity: BaseActivity with this channel's pay helper.
 */
public class AppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPayHelper(new PayHelper());
    }
}
