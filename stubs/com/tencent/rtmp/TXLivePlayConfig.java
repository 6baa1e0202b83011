/*
 * Stand-in for the Tencent live player SDK's play settings: it only keeps them.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    boolean autoAdjustCacheTime = true;
    float cacheTime = 5;
    float minAutoAdjustCacheTime = 1;
    float maxAutoAdjustCacheTime = 5;

    public void setAutoAdjustCacheTime(boolean value) {
        autoAdjustCacheTime = value;
    }

    public void setCacheTime(float value) {
        cacheTime = value;
    }

    public void setMinAutoAdjustCacheTime(float value) {
        minAutoAdjustCacheTime = value;
    }

    public void setMaxAutoAdjustCacheTime(float value) {
        maxAutoAdjustCacheTime = value;
    }
}
