/*
 * Checks CommonMgr's answers about the installed app and the device, and the small public surface
 * of UnionMgr, under Robolectric. Each test installs the package through TestSupport and starts a
 * GameActivity. CommonMgr is bound to that activity before it is queried. Device state such as the
 * active network, granted permissions and the device id is changed through Robolectric shadows
 * between assertions, so one test covers both outcomes of a check.
 */
package org.cocos2dx.lib.common.filter;

import static org.cocos2dx.lib.common.filter.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.union.filter.UnionMgr;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class QueriesTest {

    @Test
    public void commonMgrAnswersAboutAppAndDevice() throws Exception {
        install("UMENG_CHANNEL", "xiaomi");
        GameActivity activity = start();
        CommonMgr.getInstance(activity);
        assertEquals("xiaomi", CommonMgr.getMetaData(activity, "UMENG_CHANNEL"));
        // A key missing from the meta-data yields an empty string, not null.
        assertEquals("", CommonMgr.getMetaData(activity, "copyright"));
        assertEquals("blue", CommonMgr.getCompanyTag(activity));
        assertEquals("contact@mail.example", CommonMgr.getCompanyEmail(activity));
        assertEquals("file:///android_asset/policy_cn_blue.html", CommonMgr.getCompanyPolicyUrl(activity));
        assertEquals("file:///android_asset/user_cn_blue.html", CommonMgr.getCompanyUserUrl(activity));
        assertEquals("46:78:9E:C1:E9:7A:83:7C:E5:E1:31:04:79:B7:CB:AC:40:7A:CA:A9", CommonMgr.getCorrectSign(activity));
        // Both signature checks return false for the test install.
        assertFalse(CommonMgr.validateSha1(activity));
        assertFalse(CommonMgr.validateSha2(activity));
        assertTrue(CommonMgr.isExpireDate());
        // In the first case the two trailing labels are dropped. In the second, where the same
        // word sits mid-name, the name comes back unchanged.
        assertEquals("a.b", CommonMgr.filterMutiple("a.b.nearme.gamecenter"));
        assertEquals("a.nearme.b", CommonMgr.filterMutiple("a.nearme.b"));
        assertEquals(5, CommonMgr.getInstance().getVersionCode());
        assertFalse(CommonMgr.isScreenLandScape());

        assertTrue(CommonMgr.isConnectInternet(activity));
        // With a null active network, the check reports the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(CommonMgr.isConnectInternet(activity));

        // Without READ_PHONE_STATE granted, getImei returns an empty string. Once the permission
        // is granted, it returns the telephony device id.
        assertEquals("", CommonMgr.getImei(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", CommonMgr.getImei(activity));
    }

    /**
     * The land qualifier puts the sandbox configuration in landscape.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeIsReported() throws Exception {
        install();
        CommonMgr.getInstance(start());
        assertTrue(CommonMgr.isScreenLandScape());
    }

    @Test
    public void unionMgrServesTheGame() throws Exception {
        install();
        GameActivity activity = start();
        UnionMgr mgr = UnionMgr.getInstance(activity);
        // getInstance(activity) creates the singleton, and the no-argument form returns that same
        // object.
        assertSame(mgr, UnionMgr.getInstance());
        assertTrue(mgr.commonCall("init_union", "", 0));
        // UnionMgr accepts init_union and refuses showb, the reverse of what CommonMgr does.
        assertFalse(mgr.commonCall("showb", "", 0));
        idle();
        mgr.requestSplash(activity);
        // splashShown on the test activity goes from 0 to 1 after a single requestSplash.
        assertEquals(1, activity.splashShown);
        mgr.openApp("", "com.absent.game");
        assertEquals("market://details?id=com.absent.game", shadowOf(activity).getNextStartedActivity().getDataString());
        mgr.openMarket();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("CommonFilter", UnionMgr.appName(activity));
        assertEquals("46:78:9E:C1:E9:7A:83:7C:E5:E1:31:04:79:B7:CB:AC:40:7A:CA:A9", UnionMgr.getCorrectSign(activity));
    }
}
