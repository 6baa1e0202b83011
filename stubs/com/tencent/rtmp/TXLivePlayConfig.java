/*
 * Stand-in for the Tencent live player SDK's play settings: it keeps none of them.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public void setAutoAdjustCacheTime(boolean value) {
    }

    public void setCacheTime(float value) {
    }

    public void setMinAutoAdjustCacheTime(float value) {
    }

    public void setMaxAutoAdjustCacheTime(float value) {
    }
}
