/*
 * Settings screen that wires four rows to where they lead. The user row opens PolicyActivity with
 * tag "user", the two policy rows hand off to AppPrivacyPolicy, and the feedback row opens
 * FeedbackActivity. The feedback row's label is chosen from the channel value read from manifest
 * meta-data.
 */
package org.cocos2dx.lib.common.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lib.commonfilter.R;

public class SettingActivity extends Activity {

    private RelativeLayout    userLayout = null;
    private RelativeLayout    policyLayout = null;
    private RelativeLayout    childPolicyLayout = null;
    private RelativeLayout    chenmiLayout= null;
    private RelativeLayout    feedbackLayout = null;


    private TextView feedbackText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        System.out.println("open setting activity");
        userLayout = findViewById(R.id.user_layout);
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("user layout on click");
                Intent intent = new Intent(SettingActivity.this, PolicyActivity.class);
                // PolicyActivity looks for "user" inside this tag to load the company user URL, so
                // the text must keep that substring.
                intent.putExtra("tag","user");
                SettingActivity.this.startActivity(intent);
            }
        });
        policyLayout = findViewById(R.id.policy_layout);
        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("policy layout on click");
              AppPrivacyPolicy.showPrivacyPolicyView(SettingActivity.this);
            }
        });
        childPolicyLayout = findViewById(R.id.child_policy_layout);
        childPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("child policy layout on click");

                AppPrivacyPolicy.showChildPrivacyPolicyView(SettingActivity.this);
            }
        });

        feedbackLayout = findViewById(R.id.feedback_layout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("feedback layout on click");
                Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        feedbackText = findViewById(R.id.feedback_text);

        // The channel comes from manifest meta-data and is the only input to the label choice
        // below.
        String channel = CommonMgr.getMetaData(this,"UMENG_CHANNEL");
        System.out.println("CommonMgr  umeng channel   "+channel);
        String showText = "用户反馈";

        // matches() treats its argument as a regular expression over the whole string, so only a
        // channel equal to this exact value swaps in the other label; a channel that merely
        // contains it keeps the default.
        if (channel.matches("huawei")){
            showText = "举报";
        }
        feedbackText.setText(showText);

    }
}
