/*
 * Stand-in for the ad SDK's splash-ad listener (com.yingyongduoduo.ad), which no registry serves.
 */
package com.yingyongduoduo.ad.interfaceimpl;

public interface ADListener {

    void onAdDismissed();

    void onAdFailed(String err);

    void onAdPresent();

    void onAdClick();

    void onAdTick(long millisLeft);
}
