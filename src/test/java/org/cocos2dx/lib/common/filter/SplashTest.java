package org.cocos2dx.lib.common.filter;

import static org.cocos2dx.lib.common.filter.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.cocos2dx.lib.commonfilter.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void gameChannelShowsAgeTipsThenLogoScreenOnClose() throws Exception {
        install("UMENG_CHANNEL", "oppo", "oppo_game", "true", "copyright", "Copyright A", "oppo_copyright", "Copyright B");
        GameActivity activity = start();
        CommonMgr.initSplashBg(activity, GameActivity.class);

        assertEquals("CommonFilter", ((TextView) activity.findViewById(R.id.game_alert_appname)).getText().toString());
        assertEquals("Copyright B", ((TextView) activity.findViewById(R.id.copyright_text)).getText().toString());
        View tips = activity.findViewById(R.id.age_tips_layout);
        // The tips start INVISIBLE, not GONE, and the age_alert view shows them together with
        // their background.
        assertEquals(View.INVISIBLE, tips.getVisibility());
        activity.findViewById(R.id.age_alert).performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.age_tips_bg).getVisibility());

        // Waits past the 3 s splash delay and then drains the main looper.
        Thread.sleep(3300);
        idle();
        // While the tips are open, the timeout does not bring up the logo screen; closing the tips
        // brings it up at once.
        assertNull("the open tips hold the logo screen back", activity.findViewById(10087));
        activity.findViewById(R.id.age_tips_close).performClick();
        assertEquals(View.INVISIBLE, tips.getVisibility());
        assertNotNull(activity.findViewById(10087));
    }

    @Test
    public void gameChannelFallsBackToCopyrightAndTimesOutToLogo() throws Exception {
        install("UMENG_CHANNEL", "oppo", "oppo_game", "true", "copyright", "Copyright A");
        GameActivity activity = start();
        // The game's activity has meta-data of its own, without the channel keys.
        ActivityInfo info = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(activity.getComponentName());
        info.metaData = new Bundle();
        info.metaData.putString("android.app.lib_name", "game");
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        CommonMgr.initSplashBg(activity, GameActivity.class);
        assertEquals("Copyright A", ((TextView) activity.findViewById(R.id.copyright_text)).getText().toString());
        // Here the logo screen appears only once the timeout has run.
        assertNull(activity.findViewById(10087));
        Thread.sleep(3300);
        idle();
        assertNotNull("the logo screen follows the 3 s timeout", activity.findViewById(10087));
    }

    @Test
    public void logoScreenChecksSignatureAndAsksConsent() throws Exception {
        install();
        GameActivity activity = start();
        CommonMgr.initSplashBg(activity, GameActivity.class);

        // Without the game flag, the logo screen appears at once, and the failed signature check
        // shows its warning dialog on it.
        assertNotNull(activity.findViewById(10087));
        assertFalse(CommonMgr.validateSha2(activity));
        assertEquals("您好，该App版本为盗版版本，为了保护您的权益，请您到正规商店重新下载我们的产品，谢谢。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // isPrivacyPolicyShow is true while consent is missing, and splashShown stays 0 until the
        // player agrees.
        assertTrue(CommonMgr.isPrivacyPolicyShow(activity));
        assertEquals(0, activity.splashShown);

        TextView tipsText = activity.findViewById(R.id.bottom_tips);
        Spanned text = (Spanned) tipsText.getText();
        // The bottom text holds clickable spans in text order: privacy policy, child privacy
        // policy, user agreement. Each one opens PolicyActivity with the matching tag.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] tags = {"policy", "child_policy", "user"};
        String[] titles = {"《隐私政策》", "《儿童隐私政策》", "《用户协议》"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(tipsText);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tags[i], intent.getStringExtra("tag"));
        }

        // Agreeing runs the game's splash exactly once and turns the tips off.
        activity.findViewById(R.id.agree_btn).performClick();
        assertEquals(1, activity.splashShown);
        assertFalse(AppPrivacyPolicy.isShowTips(activity));
        // Dropping the CommonDataBase singleton makes the next getInstance read the shared
        // preferences afresh, which imitates a restart.
        setStatic(CommonDataBase.class, "instance", null);
        assertFalse("consent stays after a restart", CommonMgr.isPrivacyPolicyShow(activity));
    }

    @Test
    public void logoScreenGoesStraightToSplashOnceAgreed() throws Exception {
        install();
        GameActivity activity = start();
        // With consent given beforehand, the splash runs at once and no consent text is built.
        agree(activity);
        CommonMgr.initSplashBg(activity, GameActivity.class);
        assertEquals(1, activity.splashShown);
        assertNull(activity.findViewById(R.id.bottom_tips));
    }

    @Test
    public void secondBackPressWhileTipsShowEndsTheApp() throws Exception {
        install();
        GameActivity activity = start();
        // Starts at the logo screen directly, with consent still missing.
        CommonMgr.initLogoBg(activity, GameActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows a toast asking for a second press.
        assertTrue(CommonMgr.onSplashKeyDown(activity, KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // System.exit must not end the test JVM. A SecurityManager that allows everything except
        // exit turns the exit into a SecurityException, and finally restores the previous manager.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            CommonMgr.onSplashKeyDown(activity, KeyEvent.KEYCODE_BACK, back);
            fail("the second press ends the app");
        } catch (SecurityException expected) {
            // The activity is already finishing when exit is attempted.
            assertTrue(activity.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void backPressOnceAgreedIsOnlyConsumed() throws Exception {
        install();
        GameActivity activity = start();
        agree(activity);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Once consent is given, both presses return true, and neither one shows a toast or
        // finishes the activity.
        assertTrue(CommonMgr.onSplashKeyDown(activity, KeyEvent.KEYCODE_BACK, back));
        assertTrue(CommonMgr.onSplashKeyDown(activity, KeyEvent.KEYCODE_BACK, back));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }
}
