/*
 * Drives the consent UI. checkShowTips shows the privacy overlay when isShowTips finds no stored
 * PrivacyPolicy, or one whose showed value is not 0. The overlay's agree button stores showed = 0
 * and asks CommonMgr for the splash, while reject ends the process. The overlay's links and the
 * term strip's policy links open PolicyActivity with the tag policy, child_policy or user, and
 * other strip controls open FeedbackActivity or SettingActivity. The strip's views live in static
 * fields, so the first showPrivacyPolicyButton call inflates and wires them, later calls only
 * recolor and unhide them, and clearlayout drops the references so the next call builds a new
 * strip.
 */
package org.cocos2dx.lib.common.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

import org.cocos2dx.lib.commonfilter.R;

public class AppPrivacyPolicy {
    /**
     * These static references outlive any single activity. They stay bound to the views of the
     * activity that first showed the strip until clearlayout nulls them.
     */
    private static TextView childPolicyText;
    private static TextView feedbackText;
    private static Button homeBtn;
    private static TextView policyText;
    private static LinearLayout termLayout;
    private static TextView userText;

    /**
     * Returns true exactly when the overlay was added here, which tells the caller that consent is
     * still pending.
     */
    public static boolean checkShowTips(Activity activity) {
        boolean show = isShowTips(activity);
        if (show) {
            showPrivacyPolicyTips(activity);
        }
        return show;
    }

    /**
     * showed == 0 means consent was recorded. A missing record also counts as not yet shown.
     */
    public static boolean isShowTips(Activity activity) {
        PrivacyPolicy policy = CommonDataBase.getInstance(activity).getLocalPrivacyPolicy();
        return policy == null || policy.getShowed() != 0;
    }

    public static void showPrivacyPolicyTips(final Activity activity) {
        // Inflated without a parent, then attached at the end through addContentView as an overlay
        // above the activity's existing content.
        LinearLayout policyLayout = (LinearLayout) View.inflate(activity, R.layout.privacypolicy_tips, null);
        TextView bottomTips = policyLayout.findViewById(R.id.bottom_tips);
        // Without LinkMovementMethod the ClickableSpans below would be drawn but would not receive
        // taps.
        bottomTips.setMovementMethod(LinkMovementMethod.getInstance());
        // Each span opens PolicyActivity with its own tag. updateDrawState paints the link in the
        // holo blue system color and removes the underline.
        ClickableSpan policy = new ClickableSpan() {
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity, PolicyActivity.class);
                intent.putExtra("tag", "policy");
                activity.startActivity(intent);
            }

            public void updateDrawState(TextPaint ps) {
                ps.setColor(ContextCompat.getColor(activity, android.R.color.holo_blue_light));
                ps.setUnderlineText(false);
            }
        };
        ClickableSpan childPolicy = new ClickableSpan() {
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity, PolicyActivity.class);
                intent.putExtra("tag", "child_policy");
                activity.startActivity(intent);
            }

            public void updateDrawState(TextPaint ps) {
                ps.setColor(ContextCompat.getColor(activity, android.R.color.holo_blue_light));
                ps.setUnderlineText(false);
            }
        };
        ClickableSpan user = new ClickableSpan() {
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity, PolicyActivity.class);
                intent.putExtra("tag", "user");
                activity.startActivity(intent);
            }

            public void updateDrawState(TextPaint ps) {
                ps.setColor(ContextCompat.getColor(activity, android.R.color.holo_blue_light));
                ps.setUnderlineText(false);
            }
        };
        String tipsText = "感谢下载使用我们的产品，我们公司非常重视对用户的隐私保护和个人信息保护，在使用本软件前请用户先认真阅读《隐私政策》、《儿童隐私政策》、《用户协议》中的全部条款，如您同意，请点击“同意”并接受全部条款，开始使用我们的软件。";
        SpannableStringBuilder sp = new SpannableStringBuilder(tipsText);
        // The offsets are UTF-16 character indices into tipsText, covering the three bracketed
        // titles in order. Any change to the text must move these indices with it.
        sp.setSpan(policy, 51, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(childPolicy, 58, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(user, 67, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomTips.setText(sp);
        // Hiding the overlay and saving showed = 0 makes isShowTips return false from then on. The
        // handler then continues to the splash request through CommonMgr.
        policyLayout.findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                policyLayout.setVisibility(View.GONE);
                PrivacyPolicy privacyPolicy = new PrivacyPolicy();
                privacyPolicy.setShowed(0);
                CommonDataBase.getInstance(activity).saveLocalPrivacyPolicy(privacyPolicy);
                CommonMgr.getInstance(activity).requestSplash(activity);
            }
        });
        // Exits without saving anything, so the overlay appears again the next time the app
        // starts.
        policyLayout.findViewById(R.id.reject_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                policyLayout.setVisibility(View.GONE);
                System.exit(0);
            }
        });
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.bottomMargin = 15;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels, not dp, so the side inset varies with screen density.
        params.leftMargin = 100;
        params.rightMargin = 100;
        // CENTER_VERTICAL centers the inflated content inside the full-screen layout.
        policyLayout.setGravity(Gravity.CENTER_VERTICAL);
        activity.addContentView(policyLayout, params);
    }

    /**
     * Uses the same attach pattern as the policy overlay, but only the agree button gets a
     * handler, and agreeing here also stores showed = 0.
     */
    public static void showPermissionTips(final Activity activity) {
        LinearLayout permissionLayout = (LinearLayout) View.inflate(activity, R.layout.permission_tips, null);
        ((TextView) permissionLayout.findViewById(R.id.top_tips)).setText("在您使用我们的产品时，部分功能首次使用时需要您自行开启以下权限：");
        Permission.showPermissionLayout(activity, permissionLayout.findViewById(R.id.permission_layout));
        ((TextView) permissionLayout.findViewById(R.id.bottom_tips)).setText("若您不使用这些功能，可以选择忽略，忽略后不影响您正常播放视频、音频");
        permissionLayout.findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                permissionLayout.setVisibility(View.GONE);
                PrivacyPolicy privacyPolicy = new PrivacyPolicy();
                privacyPolicy.setShowed(0);
                CommonDataBase.getInstance(activity).saveLocalPrivacyPolicy(privacyPolicy);
                // Passes the first-open permission list to Permission.checkPermissionGranted and
                // requests whatever array comes back. The request is skipped when that array is
                // null or empty.
                String[] permission = Permission.checkPermissionGranted(activity, Arrays.asList(Permission.getFirstOpenPermission()));
                if (permission != null && permission.length > 0) {
                    Permission.requestPermission(activity, permission);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = 100;
        params.rightMargin = 100;
        permissionLayout.setGravity(Gravity.CENTER_VERTICAL);
        activity.addContentView(permissionLayout, params);
    }

    /**
     * Uses the same tag as the policy span, so PolicyActivity receives the same extra whichever
     * entry point opened it.
     */
    public static void showPrivacyPolicyView(Activity activity) {
        Intent intent = new Intent(activity, PolicyActivity.class);
        intent.putExtra("tag", "policy");
        activity.startActivity(intent);
    }

    public static void showChildPrivacyPolicyView(Activity activity) {
        System.out.println("showChildPrivacyPolicyView");
        Intent intent = new Intent(activity, PolicyActivity.class);
        intent.putExtra("tag", "child_policy");
        activity.startActivity(intent);
    }

    /**
     * Uses black as the default link color.
     */
    public static void showPrivacyPolicyButton(final Activity activity) {
        showPrivacyPolicyButton(activity, Color.BLACK);
    }

    public static void showPrivacyPolicyButton(final Activity activity, int color) {
        System.out.println("showPrivacyPolicyButton color2    " + color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = 10;
        // termLayout doubles as the built-or-not flag. When it is null, the strip is inflated,
        // attached and fully wired; otherwise the existing views are only recolored and made
        // visible again.
        if (termLayout == null) {
            System.out.println("showPrivacyPolicyButton1");
            termLayout = (LinearLayout) View.inflate(activity, R.layout.term_text_layout, null);
            activity.addContentView(termLayout, params);
            homeBtn = termLayout.findViewById(R.id.home_btn);
            homeBtn.setClickable(true);
            // The home button is the strip's route into SettingActivity.
            homeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    System.out.println("home btn click");
                    Intent intent = new Intent(activity, SettingActivity.class);
                    activity.startActivity(intent);
                }
            });
            userText = termLayout.findViewById(R.id.user_text);
            // setFlags replaces all the other paint flags.
            userText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            userText.setTextColor(color);
            userText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PolicyActivity.class);
                    intent.putExtra("tag", "user");
                    activity.startActivity(intent);
                }
            });
            policyText = termLayout.findViewById(R.id.policy_text);
            policyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            policyText.setTextColor(color);
            policyText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppPrivacyPolicy.showPrivacyPolicyView(activity);
                }
            });
            childPolicyText = termLayout.findViewById(R.id.child_policy_text);
            childPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            childPolicyText.setTextColor(color);
            childPolicyText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppPrivacyPolicy.showChildPrivacyPolicyView(activity);
                }
            });
            feedbackText = termLayout.findViewById(R.id.feedback_text);
            feedbackText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            feedbackText.setTextColor(color);
            feedbackText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FeedbackActivity.class);
                    activity.startActivity(intent);
                }
            });
        } else {
            System.out.println("showPrivacyPolicyButton2");
            userText.setTextColor(color);
            policyText.setTextColor(color);
            childPolicyText.setTextColor(color);
            feedbackText.setTextColor(color);
            termLayout.setVisibility(View.VISIBLE);
        }
        // matches tests the whole channel string as a regular expression. Only a channel equal to
        // the literal gets the report label; any other channel gets the feedback label.
        String channel = CommonMgr.getMetaData(activity, "UMENG_CHANNEL");
        System.out.println("showPrivacyPolicyButton  umeng channel   " + channel);
        if (channel.matches("huawei")) {
            feedbackText.setText("举报");
        } else {
            feedbackText.setText("用户反馈");
        }
        // Whichever branch ran, each call ends with all four text links hidden, so of the views
        // wired above only homeBtn stays visible.
        userText.setVisibility(View.GONE);
        policyText.setVisibility(View.GONE);
        childPolicyText.setVisibility(View.GONE);
        feedbackText.setVisibility(View.GONE);
    }

    /**
     * Hides the strip instead of removing it, so a later showPrivacyPolicyButton can reuse it.
     * Before the first show, termLayout is null and this does nothing.
     */
    public static void hidePrivacyPolicyButton() {
        System.out.println("hidePrivacyPolicyButton");
        if (termLayout != null) {
            termLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the whole strip, the same as hidePrivacyPolicyButton, not on childPolicyText alone.
     */
    public static void hideChildPrivacyPolicyButton() {
        System.out.println("hidechildPrivacyPolicyButton");
        if (termLayout != null) {
            termLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only forgets the references; the old strip stays in whatever view hierarchy it was added to.
     * The next showPrivacyPolicyButton then inflates and attaches a new strip.
     */
    public static void clearlayout() {
        termLayout = null;
        homeBtn = null;
        userText = null;
        policyText = null;
        childPolicyText = null;
        feedbackText = null;
    }
}
