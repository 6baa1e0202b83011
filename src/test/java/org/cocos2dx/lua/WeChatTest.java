/*
 * Exercises the WeChat bridge with no WeChat installed. answer plays WeChat's part: it sends a
 * response through the SDK's MMessageActV2 channel to WXEntryActivity, which must finish during
 * setup. The tests then check how login codes and share results reach Lua and how share thumbnails
 * are held under 32 KB. They also check that pay requests go to the SDK and fail there.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.weltano.qipai.game.baidu.wxapi.WXEntryActivity;
import com.weltano.qipai.game.wxapi.WXApi;
import com.weltano.qipai.game.wxapi.WXApiBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class WeChatTest extends AppTest {

    /** Acts as WeChat: sends its answer to the app's WXEntryActivity through the SDK's message channel. */
    private void answer(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The entry activity is expected to finish during setup after passing the response on;
        // idle then runs whatever it posted to the main looper.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        idle();
    }

    @Test
    public void loginCodeReachesTheLuaHandle() {
        // 7 stands for a Lua function handle; the call only shows a toast because WeChat is
        // absent, yet a later answer still reaches that handle.
        WXApi.handleLoing(7);
        idle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE1";
        answer(resp);
        // The handle is called once with the login code and then released.
        assertEquals(Arrays.asList("function#7(CODE1)", "release function#7"), log("LuaBridge"));
    }

    @Test
    public void shareSendsThumbnailAndAnswersMapTo123() {
        assertTrue(WXApi.share("盛乐棋牌", "http://127.0.0.1/room/1", "来玩盛乐棋牌", SendMessageToWX.Req.WXSceneSession));
        idle();
        // The first "sxd sdk" log line is the thumbnail's byte size, which must be between 1 and
        // 32 KB.
        int thumbnail = Integer.parseInt(log("sxd sdk").get(0));
        assertTrue(thumbnail > 0 && thumbnail <= 32 * 1024);

        // Expected mapping: ERR_OK → 1, user cancel → 2, and both auth denied and send failed → 3.
        for (int code : new int[] {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
                BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED}) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = code;
            answer(resp);
        }
        assertEquals(Arrays.asList("WxShareCallback(1)", "WxShareCallback(2)", "WxShareCallback(3)", "WxShareCallback(3)"),
                log("LuaBridge"));

        WXApi.shareWXImage("/sdcard/shot.png", SendMessageToWX.Req.WXSceneTimeline);
        idle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thumbnailIsCompressedUnder32K() throws Exception {
        // Random noise hardly compresses, so even a 600 × 600 JPEG at quality 100 exceeds 32 KB,
        // as asserted below, and the size limit must lower the quality.
        Bitmap noise = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[600 * 600];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt();
        }
        noise.setPixels(pixels, 0, 600, 0, 0, 600, 600);
        ByteArrayOutputStream full = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.JPEG, 100, full);
        assertTrue(full.size() > 32 * 1024);

        byte[] thumbnail = WXApiBase.bmpToByteArray(noise, 32 * 1024);
        assertTrue(thumbnail.length > 0 && thumbnail.length <= 32 * 1024);

        // Too large even at quality 0: the rescaling from quality 50 ends there, with that result.
        ByteArrayOutputStream lowest = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.JPEG, 0, lowest);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // A 1 KB limit cannot be met; the call runs on another thread with a 20 s timeout, so a
        // size loop that never ended would fail the test instead of hanging it.
        assertEquals(lowest.size(), worker.submit(() -> WXApiBase.bmpToByteArray(noise, 1024, 50)).get(20, TimeUnit.SECONDS).length);
        worker.shutdown();
    }

    @Test
    public void payAndChecksGoToTheAbsentWeChat() {
        // Every capability check answers false with WeChat absent.
        assertFalse(WXApi.isInstalled());
        assertFalse(WXApi.isWxPaySupported());
        assertFalse(WXApi.isVersionAvaliable());
        WXApi.regToWx();

        HashMap<String, String> pay = new HashMap<>();
        pay.put("appId", "wxPAY");
        pay.put("prepayId", "prepay-1");
        WXApi.handlePay(pay);
        // A null pay map must not throw.
        WXApi.handlePay(null);
        idle();
        // The app id comes from the pay map and is passed to the SDK with signature checking on;
        // the send then fails the SDK's signature check, as logged.
        assertTrue(log("MicroMsg.PaySdk.WXFactory").contains("createWXAPI, appId = wxPAY, checkSignature = true"));
        assertTrue(log("MicroMsg.SDK.WXApiImplV10").contains("sendReq failed for wechat app signature check failed"));
    }
}
