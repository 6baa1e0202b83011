/*
 * Stand-in for the GeTui push SDK, which no registry serves: there is no push server here.
 * initialize starts the app's push service; with no server, nothing is delivered to the intent
 * service registered here: a pass-through message arrives by starting that service directly.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userServiceName) {
        context.startService(new Intent(context, userServiceName));
    }

    /**
     * Ignored here, unlike GeTui, which delivers messages there.
     */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
    }
}
