/*
 * Shows a feedback screen with a contact mail address and a button that opens the system chooser
 * for a plain-text mail to that address. onCreate reads the channel meta-data and, for one channel
 * value, swaps the title used for both the action bar and the mail subject. HOME and BACK key
 * presses just finish the activity.
 */
package org.cocos2dx.lib.common.filter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.cocos2dx.lib.commonfilter.R;

public class FeedbackActivity extends Activity {
    String mail = "support@feedback.example";
    /**
     * Used as both the action bar title and the mail subject. onCreate may replace it before
     * either one is read.
     */
    String title = "用户反馈";

    private void sendMail() {
        try {
            String[] receiver = new String[]{this.mail};
            String[] cc = new String[]{""};
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setData(Uri.parse("mailto:" + this.mail));
            // setType clears any data URI set before it, so the recipient reaches the mail app
            // through EXTRA_EMAIL, not through the mailto URI.
            myIntent.setType("text/plain");
            myIntent.putExtra(Intent.EXTRA_EMAIL, receiver);
            myIntent.putExtra(Intent.EXTRA_CC, cc);
            myIntent.putExtra(Intent.EXTRA_SUBJECT, this.title);
            myIntent.putExtra(Intent.EXTRA_TEXT, "");
            // The chooser lets the user pick the sending app. The log line below only means the
            // chooser was started, not that a mail was sent.
            startActivity(Intent.createChooser(myIntent, "发送邮件中..."));
            System.out.println("Finished sending email...");
        } catch (Exception e) {
            Toast.makeText(this, "发送邮件失败，请手动发送邮件。", Toast.LENGTH_SHORT).show();
        }
    }

    public void onBackPressed() {
        System.out.println("back click 1");
        super.onBackPressed();
        System.out.println("back click 2");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        String channel = CommonMgr.getMetaData(this, "UMENG_CHANNEL");
        System.out.println("CommonMgr  umeng channel   " + channel);
        // The whole channel string must match the literal for the title to switch to the report
        // label; otherwise the default feedback title stays.
        if (channel.matches("huawei")) {
            this.title = "举报";
        }
        getActionBar().setTitle(this.title);
        String strText = "\n 感谢使用我们的产品 \n\n 你可以通过以下联系方式联系到我们 \n\n  邮箱：" + this.mail;
        ((TextView) findViewById(R.id.text1)).setText(strText);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FeedbackActivity.this.sendMail();
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Both close the activity and consume the event, so onBackPressed is not reached
            // through this path.
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
