/*
 * Adds the Baidu banner network to the ad filter. The static load call registers the adapter only
 * when the Baidu AdView class is present. rotateBanner then builds a Baidu view from a ration's
 * two keys, adds it to the shared banner layout, and reports failures to FilterMgr.
 */
package org.cocos2dx.lib.adapters.baidu;

import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.cocos2dx.lib.adapters.AdBannerAdapter;
import org.cocos2dx.lib.filter.AdRegistry;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;
import org.json.JSONObject;

public class AdBaiduBannerAdapter extends AdBannerAdapter implements AdViewListener {
    public static void load(AdRegistry registry) {
        try {
            // Class.forName throws rather than returning null when the SDK is absent, so the empty
            // catch leaves the network unregistered.
            Class clazz = Class.forName("com.baidu.mobads.AdView");
            if (clazz != null) {
                registry.registerBannerClass(AdBaiduBannerAdapter.networkType(), AdBaiduBannerAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
	public void rotateBanner(Ration ration) {
		FilterMgr.logInfo("rotate baidu banner");
		ViewGroup bannerLayout = FilterMgr.getInstance().getBannerLayout();
		// The app id from key1 is set before the view is built with the placement id from key2.
		AdView.setAppSid(FilterMgr.getInstance().getActivity(), ration.getKey1());
		AdView adView = new AdView(FilterMgr.getInstance().getActivity(), ration.getKey2());
		adView.setListener(this);
		bannerLayout.addView(adView);
		System.out.println("baidu banner appid    " + ration.getKey1() + "    place    " + ration.getKey2());
        bannerView = adView;
	}

    private static int networkType() {
        return 38;
    }

    @Override
    public void onAdFailed(String reason) {
        // Only failure is forwarded, because every other callback below is empty.
        FilterMgr.getInstance().failBannerAd("baidu banner fail, reason: " + reason);
    }

    @Override
    public void onAdSwitch() {
    }

    @Override
    public void onAdReady(AdView adView) {
    }

    @Override
    public void onAdShow(JSONObject jsonObject) {
    }

    @Override
    public void onAdClick(JSONObject jsonObject) {
    }

    @Override
    public void onAdClose(JSONObject jsonObject) {
    }
}
