/*
 * Maps network type numbers to adapter classes, with one SparseArray per ad kind. The single
 * instance is built on the first getInstance call, which passes the registry to each adapter
 * class's static load method. AdConfig then asks get*Class whether a network type has an adapter
 * and drops config entries that have none.
 */
package org.cocos2dx.lib.filter;

import android.util.SparseArray;

import org.cocos2dx.lib.adapters.AdBannerAdapter;
import org.cocos2dx.lib.adapters.AdInstlAdapter;
import org.cocos2dx.lib.adapters.AdRewardVideoAdapter;
import org.cocos2dx.lib.adapters.AdSplashAdapter;
import org.cocos2dx.lib.adapters.csj.CsjBannerAdapter;
import org.cocos2dx.lib.adapters.csj.CsjInstlAdapter;
import org.cocos2dx.lib.adapters.csj.CsjSplashAdapter;
import org.cocos2dx.lib.adapters.gdt2.GdtBanner2Adapter;
import org.cocos2dx.lib.adapters.gdt2.GdtInstl2Adapter;
import org.cocos2dx.lib.adapters.gdt2.GdtSplash2Adapter;
import org.cocos2dx.lib.adapters.xiaomi.XiaomiBannerAdapter;
import org.cocos2dx.lib.adapters.xiaomi.XiaomiInstlAdapter;
import org.cocos2dx.lib.adapters.xiaomi.XiaomiSplashAdapter;

public class AdRegistry {
    /**
     * Keyed by network type; the Integer arguments of the get and register methods are unboxed to
     * int keys.
     */
    private SparseArray<Class<? extends AdBannerAdapter>> bannerList = null;
    private SparseArray<Class<? extends AdInstlAdapter>> instlList = null;
    private SparseArray<Class<? extends AdSplashAdapter>> splashList = null;
    private SparseArray<Class<? extends AdRewardVideoAdapter>> rewardVideoList = null;

    private AdRegistry() {
        bannerList = new SparseArray<Class<? extends AdBannerAdapter>>();
        instlList = new SparseArray<Class<? extends AdInstlAdapter>>();
        splashList = new SparseArray<Class<? extends AdSplashAdapter>>();
        rewardVideoList = new SparseArray<Class<? extends AdRewardVideoAdapter>>();
    }

    private static AdRegistry mInstance;
    public static AdRegistry getInstance() {
        if (mInstance == null) {
            mInstance = new AdRegistry();
            mInstance.loadAdapters();
        }
        return mInstance;
    }

    /**
     * Each load call sits in its own try, so an Error from one adapter class, such as one that
     * cannot be loaded or linked, is swallowed and the remaining calls still run. The calls go in
     * order: banner, then interstitial, then splash.
     */
    private void loadAdapters() {
        try {
            GdtBanner2Adapter.load(this);
        } catch (java.lang.Error error) {
        }
        try {
            CsjBannerAdapter.load(this);
        } catch (java.lang.Error error) {
        }
        try {
            XiaomiBannerAdapter.load(this);
        } catch (java.lang.Error error) {
        }

        try {
            GdtInstl2Adapter.load(this);
        } catch (java.lang.Error error) {
        }
        try {
            CsjInstlAdapter.load(this);
        } catch (java.lang.Error error) {
        }
        try {
            XiaomiInstlAdapter.load(this);
        } catch (java.lang.Error error) {
        }
        try {
            GdtSplash2Adapter.load(this);
        } catch (java.lang.Error error) {
        }
        try {
            CsjSplashAdapter.load(this);
        } catch (java.lang.Error error) {
        }
        try {
            XiaomiSplashAdapter.load(this);
        } catch (java.lang.Error error) {
        }


    }

    /**
     * Returns null when nothing is registered for the type, which is how AdConfig's filters tell a
     * usable network type from one to drop.
     */
    public Class<? extends AdBannerAdapter> getBannerClass(Integer networkType) {
        return bannerList.get(networkType);
    }

    public Class<? extends AdInstlAdapter> getInstlClass(Integer networkType) {
        return instlList.get(networkType);
    }

    public Class<? extends AdRewardVideoAdapter> getRewardVideoClass(Integer networkType) {
        return rewardVideoList.get(networkType);
    }

    public Class<? extends AdSplashAdapter> getSplashClass(Integer networkType) {
        return splashList.get(networkType);
    }

    /**
     * put replaces any class already stored for the same type, so the last registration for a type
     * wins.
     */
    public void registerBannerClass(Integer networkType, Class<? extends AdBannerAdapter> cls) {
        bannerList.put(networkType, cls);
    }

    public void registerInstlClass(Integer networkType, Class<? extends AdInstlAdapter> cls) {
        instlList.put(networkType, cls);
    }

    public void registerRewardVideoClass(Integer networkType, Class<? extends AdRewardVideoAdapter> cls) {
        rewardVideoList.put(networkType, cls);
    }

    public void registerSplashClass(Integer networkType, Class<? extends AdSplashAdapter> cls) {
        splashList.put(networkType, cls);
    }

}
