/*
 * Checks that Lua command 3 turns a JSON order into exactly one ChannelBilling request, whose
 * answer is logged under BaiduPay. It also checks that absent keys arrive as empty fields and that
 * text which is not JSON sends no request.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ChannelPayTest extends AppTest {

    @Test
    public void payRequestReachesChannelBillingWhichAnswersUnpaid() {
        BaseActivity.commonLuaCall(3, "{\"gName\":\"100 gems\",\"price\":\"6\",\"cpdefinepart\":\"order-1\"}");
        // The pay request is handled on the main looper, so idle runs it before the logs are read.
        idle();
        assertEquals(Arrays.asList("order goods=100 gems price=6 cpdefinepart=order-1"), log("ChannelBilling"));
        assertEquals(Arrays.asList("支付结果: 1 unpaid"), log("BaiduPay"));
    }

    @Test
    public void missingKeysArriveEmptyAndMalformedJsonIsDropped() {
        BaseActivity.commonLuaCall(3, "{\"price\":\"6\"}");
        BaseActivity.commonLuaCall(3, "not json");
        idle();
        assertEquals(Collections.singletonList("order goods= price=6 cpdefinepart="), log("ChannelBilling"));
    }
}
