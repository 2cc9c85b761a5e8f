/*
 * Registers a splash handler for network type 103 that shows no splash of its own. showSplash
 * starts the Mimo SDK through XiaomiBannerAdapter.sdkInit with the ration's first key. It then
 * asks FilterMgr to move on to the target activity class with a delay argument of 1.
 */
package org.cocos2dx.lib.adapters.xiaomi;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.adapters.AdSplashAdapter;
import org.cocos2dx.lib.filter.AdRegistry;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

public class XiaomiSplashAdapter extends AdSplashAdapter {
    public static void load(AdRegistry registry) {
        registry.registerSplashClass(XiaomiSplashAdapter.networkType(), XiaomiSplashAdapter.class);
    }

    public void showSplash(Ration ration, Class<Activity> cls, RelativeLayout adViewLayout) {
        System.out.println("show xiaomi splash ");
        XiaomiBannerAdapter.sdkInit(FilterMgr.getInstance().getActivity(), ration.getKey1());
        FilterMgr.getInstance().moveToNextDelay(FilterMgr.getInstance().getActivity(), cls, 1);
    }

    private static int networkType() {
        return 103;
    }
}
