/*
 * Drives CommonMgr.commonCall end to end under Robolectric. Each test installs the package, starts
 * a GameActivity and binds CommonMgr to it. It then checks what a call leaves behind on screen, in
 * started intents, in toasts or in dialogs. The call helper asserts that the type is accepted and
 * then drains the main looper, so queued work has run before the assertions. The update tests run
 * a local UpdateServer, point CommonConstants.updateUrl at it, and join AppUpdate's worker thread
 * through reflection before they read the dialog.
 */
package org.cocos2dx.lib.common.filter;

import static org.cocos2dx.lib.common.filter.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import org.cocos2dx.lib.commonfilter.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class CommonCallTest {
    private UpdateServer server;

    /**
     * Runs after every test; server stays null in tests that never serve a version.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * metaData is a flat list of alternating keys and values for the manifest, such as a channel
     * key followed by its value.
     */
    private CommonMgr game(String... metaData) throws Exception {
        install(metaData);
        return CommonMgr.getInstance(start());
    }

    private void call(String type, String param) {
        assertTrue(CommonMgr.getInstance().commonCall(type, param, 0));
        idle();
    }

    @Test
    public void knownTypesAreQueuedAndUnknownRefused() throws Exception {
        CommonMgr mgr = game();
        // Types are matched exactly. init_union and quit2 are refused here, although UnionMgr
        // accepts init_union.
        assertFalse(mgr.commonCall("init_union", "", 0));
        assertFalse(mgr.commonCall("quit2", "", 0));
        assertTrue(mgr.commonCall("showRewardVideo", "", 0));
    }

    @Test
    public void privacyButtonsShowAndHideTheBottomBar() throws Exception {
        CommonMgr mgr = game();
        call("showPrivacyPolicy", "");
        View home = mgr.getActivity().findViewById(R.id.home_btn);
        // The bar is taken as the home button's parent, so the show and hide calls are checked on
        // the container and not on the button itself.
        View bar = (View) home.getParent();
        assertEquals(View.VISIBLE, bar.getVisibility());
        home.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(mgr.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // Each call is checked against the state the previous one left. showb leaves the bar GONE
        // and hideb makes it VISIBLE again, then the privacy pair hides it and shows it once more.
        String[] types = {"showb", "hideb", "hidePrivacyPolicy", "showPrivacyPolicy"};
        int[] after = {View.GONE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < types.length; i++) {
            call(types[i], "");
            assertEquals(types[i], after[i], bar.getVisibility());
        }
        call("showPrivacyPolicyView", "");
        // showPrivacyPolicyView starts a screen whose intent carries the tag policy, the extra
        // from which PolicyActivity picks its page.
        assertEquals("policy", shadowOf(mgr.getActivity()).getNextStartedActivity().getStringExtra("tag"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void quitAsksInChinese() throws Exception {
        game();
        call("quit", "");
        // The latest dialog is the one quit just created, because Robolectric clears recorded
        // dialogs between tests.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要退出吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("否", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void quitAsksInEnglishElsewhere() throws Exception {
        game();
        call("quit", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to quit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // Rebinding CommonMgr to a second activity must move later dialogs to that activity. The
        // loop unwraps context wrappers, such as the dialog's theme wrapper, until it reaches the
        // Activity.
        GameActivity next = start();
        CommonMgr.getInstance(next);
        call("quit", "");
        Context owner = ShadowAlertDialog.getLatestAlertDialog().getContext();
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame("the dialog belongs to the activity now bound", next, owner);
    }

    @Test
    public void quitShowsNothingOnVivoGameChannel() throws Exception {
        // When this channel has its game flag set, quit shows no dialog at all.
        game("UMENG_CHANNEL", "vivo", "vivo_game", "true");
        call("quit", "");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void openAppLaunchesInstalledAppElseMarket() throws Exception {
        CommonMgr mgr = game();
        PackageManager pm = mgr.getActivity().getPackageManager();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        // Registers a MAIN/LAUNCHER activity, so the other package is both installed and
        // launchable.
        shadowOf(pm).installPackage(other);
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);

        // There are three outcomes. An installed package starts its launcher activity, an absent
        // one opens its market page, and the game's own package only shows a toast and starts
        // nothing.
        call("openapp", "com.other.game");
        assertEquals(main, shadowOf(mgr.getActivity()).getNextStartedActivity().getComponent());
        call("openapp", "com.absent.game");
        assertEquals("market://details?id=com.absent.game", shadowOf(mgr.getActivity()).getNextStartedActivity().getDataString());
        call("openapp", mgr.getActivity().getPackageName());
        assertEquals("亲，您正在打开该应用呢。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mgr.getActivity()).getNextStartedActivity());
    }

    /**
     * Writes a properties file that maps this package to versionCode, starts UpdateServer with
     * port 0 and reads the bound port back with getPort. It then points the update URL at that
     * server.
     */
    private void serveVersion(int versionCode) throws Exception {
        File versions = File.createTempFile("versions", ".properties");
        versions.deleteOnExit();
        Files.writeString(versions.toPath(), CommonMgr.getInstance().getActivity().getPackageName() + "=" + versionCode + "\n");
        server = new UpdateServer(0, versions.getPath());
        CommonConstants.updateUrl = "http://127.0.0.1:" + server.getPort() + "/android_agent/update.php";
    }

    /**
     * The first idle runs anything still queued. The reflective join waits up to 10 s for the HTTP
     * request, and the second idle runs the showUpdate that the thread posted.
     */
    private void awaitUpdateCheck() throws Exception {
        idle();
        Field thread = AppUpdate.class.getDeclaredField("httpThread");
        thread.setAccessible(true);
        ((Thread) thread.get(AppUpdate.getInstance())).join(10000);
        idle();
    }

    @Test
    public void initloadOffersNewerVersionAndFeedback() throws Exception {
        CommonMgr mgr = game();
        // 6 is above the app's version code of 5, so the dialog must appear.
        serveVersion(6);
        call("initload", "");
        awaitUpdateCheck();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is available. Update now?", shadowOf(dialog).getMessage().toString());
        // initload also ran the feedback check, which on a fresh install starts FeedbackActivity
        // once.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(mgr.getActivity()).getNextStartedActivity().getComponent().getClassName());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + mgr.getActivity().getPackageName(), shadowOf(mgr.getActivity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionShowsNoUpdate() throws Exception {
        game();
        serveVersion(5);
        call("checkUpdate", "");
        awaitUpdateCheck();
        // showUpdate is called directly, which shows that nothing is displayed when the server's 5
        // equals the app's version, and not merely that the call was never posted.
        call("showUpdate", "");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void feedbackIsOfferedOnlyOnce() throws Exception {
        CommonMgr mgr = game();
        call("checkFeedBack", "");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(mgr.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // The second check finds the stored flag and starts nothing, while showFeedBack opens the
        // screen regardless of that flag.
        call("checkFeedBack", "");
        assertNull(shadowOf(mgr.getActivity()).getNextStartedActivity());
        call("showFeedBack", "");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(mgr.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
