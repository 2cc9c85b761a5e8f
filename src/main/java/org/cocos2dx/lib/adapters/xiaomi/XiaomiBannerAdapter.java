/*
 * Connects the Mimo SDK banner to the registry-driven ad rotation. load registers the class under
 * network type 103. When rotateBanner runs, it requests an ad with the ration's second key, adds a
 * new RelativeLayout to FilterMgr's banner layout and stores that layout as bannerView. A
 * successful load shows the ad into bannerView, with this object as the interaction listener. Load
 * failures and render failures both go to FilterMgr.failBannerAd, and sdkInit is a static entry
 * point that starts the SDK and only logs the result.
 */
package org.cocos2dx.lib.adapters.xiaomi;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.MimoSdk;

import org.cocos2dx.lib.adapters.AdBannerAdapter;
import org.cocos2dx.lib.filter.AdRegistry;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

public class XiaomiBannerAdapter extends AdBannerAdapter implements BannerAd.BannerInteractionListener {
    private BannerAd bannerAd = null;

    public static void load(AdRegistry registry) {
        registry.registerBannerClass(XiaomiBannerAdapter.networkType(), XiaomiBannerAdapter.class);
    }

    /**
     * The init result is only printed. Nothing stores whether it succeeded, so later code has no
     * flag to check.
     */
    public static void sdkInit(Context context, String adid) {
        MimoSdk.init(context, new MimoSdk.InitCallback() {
            public void success() {
                System.out.println("xiaomi AdApplication init  success");
            }

            public void fail(int errorCode, String errorReason) {
                System.out.println("xiaomi AdApplication init  fail code=" + errorCode + ",msg=" + errorReason);
            }
        });
    }

    public void onAdShow() {
    }

    public void onAdDismiss() {
    }

    public void onAdClick() {
    }

    public void onRenderSuccess() {
    }

    public void onRenderFail(int errorCode, String errorReason) {
        FilterMgr.getInstance().failBannerAd("xiaomi banner fail,  code:   " + errorCode + "   reason:   " + errorReason);
    }

    public void rotateBanner(Ration ration) {
        FilterMgr.logInfo("rotate xiaomi banner");
        ViewGroup adLayout = FilterMgr.getInstance().getBannerLayout();
        // Each rotation creates a new BannerAd and a new container, replacing the previous
        // bannerAd reference instead of reusing it.
        this.bannerAd = new BannerAd();
        this.bannerAd.loadAd(ration.getKey2(), new BannerAd.BannerLoadListener() {
            public void onBannerAdLoadSuccess() {
                // bannerView is read when this callback runs, not when the listener is built. It
                // therefore uses the container assigned at the end of rotateBanner if the load
                // completes after that assignment.
                XiaomiBannerAdapter.this.bannerAd.showAd(FilterMgr.getInstance().getActivity(), XiaomiBannerAdapter.this.bannerView, XiaomiBannerAdapter.this);
            }

            public void onAdLoadFailed(int errorCode, String errorReason) {
                FilterMgr.getInstance().failBannerAd("xiaomi banner fail,  code:   " + errorCode + "   reason:   " + errorReason);
            }
        });
        RelativeLayout relativeLayout = new RelativeLayout(FilterMgr.getInstance().getActivity());
        adLayout.addView(relativeLayout);
        this.bannerView = relativeLayout;
    }

    public void destroy() {
    }

    /**
     * The interstitial and splash adapters return the same 103, so all three use one network key
     * through their own register calls.
     */
    private static int networkType() {
        return 103;
    }
}
