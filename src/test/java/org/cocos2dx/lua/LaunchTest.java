/*
 * Checks what a normal launch builds and which WeChat pay account it selects. The launch must
 * yield AppActivity, with the Cocos2dx GL view first in its content frame, a shown live player
 * view, and a hidden player message. It must also give the default channel and version, live
 * support on, and row 0 of WX_APPKEYS. A second test relaunches under three channel ids, and each
 * must select its own row of pay account values.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.weltano.qipai.game.base.R;
import com.weltano.qipai.game.wxapi.WXPayConstants;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.OthersCallUtil;
import org.junit.Test;

public class LaunchTest extends AppTest {

    /**
     * Prints the view tree, with resource names and non-visible views marked, for reading in the
     * test output; it asserts nothing.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName()
                + (view.getId() > 0 ? " id=" + view.getResources().getResourceEntryName(view.getId()) : "")
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void launcherIntentShowsEngineViewWithLivePlayer() {
        System.out.println(app.getClass().getName() + " -> " + activity.getClass().getName()
                + ", channel " + OthersCallUtil.getChannelId() + ", version " + OthersCallUtil.getVersion());
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        print(frame, "  ");

        assertTrue(activity instanceof AppActivity);
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(frame.findViewById(R.id.player_view).isShown());
        assertEquals(View.GONE, frame.findViewById(R.id.player_msg).getVisibility());
        assertEquals("2000010001", OthersCallUtil.getChannelId());
        assertEquals("2.3.0", OthersCallUtil.getVersion());
        assertEquals("true", BaseActivity.getSupportLive());
        // The default channel takes its app id from row 0.
        assertEquals(WXPayConstants.WX_APPKEYS[0][0], WXPayConstants.APP_ID);
    }

    private static String[] payAccount() {
        return new String[] {WXPayConstants.APP_ID, WXPayConstants.WeiXinKey, WXPayConstants.WeiXinPartnerid};
    }

    @Test
    public void threeChannelsSwitchTheWeChatPayAccount() throws Exception {
        String[] channels = {"2004210001", "2003910001", "2004710001"};
        String[] defaults = payAccount();
        try {
            for (int row = 1; row <= 3; row++) {
                // The static channel id is set before each launch, so the new activity's startup
                // selects WX_APPKEYS row `row`.
                BaseApplication.channelid = channels[row - 1];
                launch(launcher());
                // Each row is compared as app id, key and partner id, the order payAccount builds.
                assertArrayEquals(WXPayConstants.WX_APPKEYS[row], payAccount());
            }
        } finally {
            // The static pay fields are put back even when an assertion fails, so later tests
            // start from the defaults.
            WXPayConstants.APP_ID = defaults[0];
            WXPayConstants.WeiXinKey = defaults[1];
            WXPayConstants.WeiXinPartnerid = defaults[2];
        }
    }
}
