/*
 * Opens the library's policy, setting and feedback screens directly with Robolectric and checks
 * what each one loads, shows and starts. PolicyActivity picks its page from the tag extra.
 * SettingActivity rows open PolicyActivity with a tag, or FeedbackActivity without one.
 * FeedbackActivity shows a mail address and sends mail to it through a chooser. One channel value
 * switches the feedback label and title to a report wording.
 */
package org.cocos2dx.lib.common.filter;

import static org.cocos2dx.lib.common.filter.TestSupport.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.cocos2dx.lib.commonfilter.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Puts the tag extra into the starting intent, then runs the activity through create, start
     * and resume so that its views exist.
     */
    private static <T extends Activity> T open(Class<T> type, String tag) {
        return Robolectric.buildActivity(type, new Intent().putExtra("tag", tag)).setup().get();
    }

    @Test
    public void policyScreenLoadsThePageOfItsTag() throws Exception {
        install();
        // Each row holds a tag, the URL the WebView must load, and the title the asset page must
        // carry. The child policy and policy URLs append name=CommonFilter, the app's name, while
        // the user agreement URL has no query.
        String[][] cases = {
                {"user", "file:///android_asset/user_cn_blue.html", "用户协议"},
                {"child_policy", "file:///android_asset/child_policy_cn_blue.html?name=CommonFilter", "儿童隐私政策"},
                {"policy", "file:///android_asset/policy_cn_blue.html?name=CommonFilter", "隐私政策"}};
        for (String[] c : cases) {
            PolicyActivity activity = open(PolicyActivity.class, c[0]);
            WebView webView = activity.findViewById(R.id.webview);
            assertEquals(c[1], shadowOf(webView).getLastLoadedUrl());
            String asset = c[1].replaceAll("^file:///android_asset/|\\?.*$", "");
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + c[2] + "</title>"));
            }
        }
    }

    @Test
    public void settingRowsOpenTheirScreens() throws Exception {
        install();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("用户反馈", ((TextView) activity.findViewById(R.id.feedback_text)).getText().toString());
        int[] rows = {R.id.user_layout, R.id.policy_layout, R.id.child_policy_layout, R.id.feedback_layout};
        // The entry is null for the feedback row, because FeedbackActivity is started without a
        // tag extra.
        String[] tags = {"user", "policy", "child_policy", null};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The first three rows go to PolicyActivity and the last one goes to FeedbackActivity.
            assertEquals(i < 3 ? PolicyActivity.class.getName() : FeedbackActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tags[i], intent.getStringExtra("tag"));
        }
    }

    @Test
    public void huaweiChannelNamesFeedbackReport() throws Exception {
        install("UMENG_CHANNEL", "huawei");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        // Under this channel, both the settings row and the feedback screen's title read 举报
        // instead of 用户反馈.
        assertEquals("举报", ((TextView) setting.findViewById(R.id.feedback_text)).getText().toString());
        assertEquals("举报", Robolectric.setupActivity(FeedbackActivity.class).getActionBar().getTitle());
    }

    @Test
    public void feedbackScreenMailsItsAddress() throws Exception {
        install();
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        assertEquals("用户反馈", activity.getActionBar().getTitle());
        assertTrue(((TextView) activity.findViewById(R.id.text1)).getText().toString().contains("邮箱：support@feedback.example"));
        activity.findViewById(R.id.button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT. It carries the address as a
        // one-element array and the screen's title as its subject.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@feedback.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("用户反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
