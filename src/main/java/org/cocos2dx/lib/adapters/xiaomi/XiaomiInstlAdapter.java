/*
 * Adapts the Mimo SDK interstitial to the AdInstlAdapter contract in two steps. loadAdInstl starts
 * a request with the ration's third key, and isInstlLoaded reports whether it is ready;
 * showAdInstl then displays the ad over FilterMgr's activity. Load and render failures both go to
 * FilterMgr.failInstlAd, and the other interaction and video callbacks do nothing.
 */
package org.cocos2dx.lib.adapters.xiaomi;

import com.miui.zeus.mimo.sdk.InterstitialAd;

import org.cocos2dx.lib.adapters.AdInstlAdapter;
import org.cocos2dx.lib.filter.AdRegistry;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

public class XiaomiInstlAdapter extends AdInstlAdapter implements InterstitialAd.InterstitialAdInteractionListener {
    private InterstitialAd instl = null;
    /**
     * Only the load-success callback sets this to true, and loadAdInstl resets it to false each
     * time it issues a new request.
     */
    private boolean isLoaded = false;

    public static void load(AdRegistry registry) {
        registry.registerInstlClass(XiaomiInstlAdapter.networkType(), XiaomiInstlAdapter.class);
    }

    public void onAdShow() {
    }

    public void onAdClosed() {
    }

    public void onAdClick() {
    }

    public void onVideoPause() {
    }

    public void onVideoResume() {
    }

    public void onVideoStart() {
    }

    public void onVideoEnd() {
    }

    public boolean isInstlLoaded() {
        return this.isLoaded;
    }

    public void loadAdInstl(Ration ration) {
        FilterMgr.logInfo("load xiaomi instl");
        this.instl = new InterstitialAd();
        this.instl.loadAd(ration.getKey3(), new InterstitialAd.InterstitialAdLoadListener() {
            public void onAdRequestSuccess() {
            }

            public void onAdLoadSuccess() {
                FilterMgr.logInfo("xiaomi instl onAdLoadSuccess");
                XiaomiInstlAdapter.this.isLoaded = true;
            }

            public void onAdLoadFailed(int errorCode, String errorReason) {
                FilterMgr.getInstance().failInstlAd("xiaomi instl fail, code: " + errorCode + ", reason: " + errorReason);
            }
        });
        // Cleared after the new request is issued, so the ready state from an earlier load does
        // not carry over to this one.
        this.isLoaded = false;
    }

    public void onRenderFail(int errorCode, String errorReason) {
        FilterMgr.getInstance().failInstlAd("xiaomi instl fail, code: " + errorCode + ", reason: " + errorReason);
    }

    /**
     * loadAdInstl must have run first, because instl is created there. This method does not check
     * isLoaded itself.
     */
    public void showAdInstl() {
        FilterMgr.logInfo("show xiaomi instl");
        this.instl.show(FilterMgr.getInstance().getActivity(), this);
    }

    private static int networkType() {
        return 103;
    }
}
