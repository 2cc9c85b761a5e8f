/*
 * Binds one host Activity to a Handler queue and routes named commands to helper classes, and also
 * builds the splash screen and checks the app's signing certificate. Callers post commands with
 * commonCall, which queues them 50 ms later on the handler. handleMsg then runs the privacy-policy
 * and quit commands, and runs update, feedback and app-launch commands only while the date flag
 * set at creation is true. The static splash path runs initSplashBg, then optionally an age-tips
 * screen with a 3-second timer, then initLogoBg. From there it either calls the activity's splash
 * method by reflection or starts the next activity after a delay. getInstance(Activity) must run
 * before the no-argument getInstance and before any instance method that touches activity or
 * handler.
 */
package org.cocos2dx.lib.common.filter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.umeng.commonsdk.UMConfigure;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.commonfilter.R;

/**
 * Lint's newer-API check is silenced for every member, so API-level availability has to be checked
 * by hand when calls here change.
 */
@SuppressLint("NewApi")
public class CommonMgr {
    /**
     * The activity currently bound; refreshActivity replaces it whenever getInstance is called
     * with a different one, and dialogs, toasts and package lookups use it as context.
     */
    private Activity activity = null;
    /**
     * Created once, on the first getInstance call; every message queued by commonCall is handled
     * through it.
     */
    private Handler handler = null;
    private static CommonMgr instance = null;
    private CommonConfig adConfig = null;
    /**
     * Set from isExpireDate at creation; while false, handleMsg still runs the privacy and quit
     * commands but drops initload, openapp, update and feedback.
     */
    private Boolean dateFlag = true;
    /**
     * Holds the timer from the most recent moveToNextDelay call.
     */
    private Timer nextTimer = null;
    /**
     * Cached quit dialog builder; refreshActivity clears it so the next quit builds one on the new
     * activity.
     */
    private AlertDialog.Builder quitAlert = null;
    /**
     * Double-press state for onSplashKeyDown: the first back press sets it and a 2000 ms timer
     * clears it.
     */
    private static boolean isExit = false;

    /**
     * Set by initSplashBg so handleSplashtMsg, which receives only a Message, knows which activity
     * to continue on.
     */
    private static Activity splashActivity = null;
    /**
     * Target of the splash hand-off; read by moveToNextDelay when its timer fires, not when it is
     * scheduled.
     */
    private static Class<Activity> splashNextClass;
    /**
     * The area above the bottom band that initLogoBg builds, kept for later splash content.
     */
    private static RelativeLayout splashAdLayout = null;
    /**
     * Becomes true on the UI thread 3 s after the age-tips screen appears; from then on, closing
     * the tips panel moves on to initLogoBg.
     */
    private static boolean gameTipsTimeout = false;

    /**
     * Instances come only from getInstance(Activity, RelativeLayout).
     */
    private CommonMgr() {
    }

    /**
     * Resolves the package's label resource id; any exception in the lookup, such as a label that
     * isn't a string resource, leaves the empty string.
     */
    static public String appName(Context context) {
        String ret = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            ret = context.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 判断手机是否被锁屏
    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode(); // 锁屏返回为true
    }

    /**
     * getInstance() must already be set here, or this throws.
     */
    public static boolean isScreenLandScape() {
        return getInstance().getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isDeviceForeign() {
        return false;
    }

    /**
     * Without READ_PHONE_STATE this returns the empty string; with it, the value comes straight
     * from TelephonyManager.getDeviceId.
     */
    public static String getImei(Context context) {
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            return tm.getDeviceId();
        }
        return "";
    }

    /**
     * No active network gives false; otherwise the active network's isAvailable decides.
     */
    public static boolean isConnectInternet(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        return (info != null) ? info.isAvailable() : false;
    }

    public static CommonMgr getInstance(Activity activity) {
        return getInstance(activity,null);
    }

    /**
     * Creates the singleton on the first call. On that call the stored activity equals the
     * argument, so the rebind branch below is skipped; a later call with another activity rebinds
     * and queues the privacy-policy button again.
     */
    public static CommonMgr getInstance(Activity activity,RelativeLayout bg) {
        if (instance == null) {

            System.out.println("common mgr init start");
            instance = new CommonMgr();
            instance.activity = activity;
            // The no-argument Handler binds to the Looper of the calling thread, so the first call
            // has to come from a thread that has one, normally the UI thread.
            instance.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    instance.handleMsg(msg);
                }
            };

            instance.dateFlag = isExpireDate();
            // Analytics init and the ad config are done only when the date check passes.
            if (instance.dateFlag) {
                UMConfigure.init(activity, UMConfigure.DEVICE_TYPE_PHONE, "");
                instance.adConfig = CommonConfig.getInstance();

            }
        }
        // Rebinding clears the old privacy layout before re-showing the button, so the button is
        // rebuilt on the new activity.
        if (instance != null && (instance.activity != activity)) {
            instance.refreshActivity(activity,bg);
            AppPrivacyPolicy.clearlayout();
            instance.commonCall("showPrivacyPolicy", "", 0);
        }

        return instance;
    }

    /**
     * Returns null until getInstance(Activity) has run once.
     */
    public static CommonMgr getInstance() {
        return instance;
    }

    /**
     * Writes a shared static, so the value is seen by every caller in the process.
     */
    public static void setChannelName(String name) {
        CommonConstants.channelName = name;
    }

    /**
     * The cached builder belongs to the old activity, so it is dropped here; the layout argument
     * isn't read.
     */
    public void refreshActivity(Activity activity,RelativeLayout layout) {
        this.activity = activity;
        this.quitAlert = null;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Cancels by what equal to the type's hashCode; only messages built by delaySendMsg carry that
     * what, so commonCall messages (what 0) aren't affected.
     */
    private void removeMessages(String msgType) {
        handler.removeMessages(msgType.hashCode());
    }

    /**
     * Every recognized type is queued with the same 50 ms delay and returns true. An unrecognized
     * type sends nothing and returns false. msgParam travels in the bundle and msgValue is not
     * read.
     */
    public Boolean commonCall(String msgType, String msgParam, int msgValue) {
        Bundle b = new Bundle();
        b.putString("msgtype1", msgType);
        b.putString("msgtype2", msgParam);

        Message m = new Message();
        m.setData(b);

        // Each literal has no regex metacharacters, so matches behaves as an exact whole-string
        // compare; "initload2" returns false.
        if (msgType.matches("initload")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("showb")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("hideb")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("showf")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("showSplashAd")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }

        if (msgType.matches("openapp")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("quit")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("checkUpdate")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("showUpdate")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("checkFeedBack")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("showFeedBack")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("loadRewardVideo")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("showRewardVideo")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("showPrivacyPolicy")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("hidePrivacyPolicy")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("showPrivacyPolicyView")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("showfbad")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        if (msgType.matches("hidefbad")) {
            handler.sendMessageDelayed(m, 50);
            return true;
        }
        return false;
    }

    /**
     * Plain substring tests on the package name, with "blue" as the default. "baby" is checked
     * first, so a package containing both substrings is tagged "baby".
     */
    public static String getCompanyTag(Context context) {
        String tag = "blue";

        String packageName = context.getPackageName();
        if (packageName.contains("com.babywhere")) {
            tag = "baby";
        } else if (packageName.contains("cc.flydemo")) {
            tag = "demo";
        }
        return tag;
    }

    public static void logInfo(String info) {
        System.out.println("loginfo" + "    " + info);


    }

    /**
     * replaceAll treats the suffix as a regex, so each dot matches any character and every
     * matching run in the string is removed, not only the trailing one. For a string made of "x"
     * followed by the suffix, the result is "x".
     */
    public static String filterMutiple(String str) {
        if (str.endsWith(".nearme.gamecenter")) {
            str = str.replaceAll(".nearme.gamecenter", "");
        }
        return str;
    }

    /**
     * Runs on the handler's thread. The first chain handles the privacy and quit commands whatever
     * the date flag is. The second chain is reached for every type except quit, but its branches
     * only match types the first chain didn't.
     */
    private void handleMsg(Message msg) {
        Bundle b = msg.getData();
        String msgType = b.getString("msgtype1");
        String msgParam = b.getString("msgtype2");

        if (msgType.matches("showPrivacyPolicy")) {
            AppPrivacyPolicy.showPrivacyPolicyButton(this.activity);
        } else if (msgType.matches("showPrivacyPolicyView")) {
            AppPrivacyPolicy.showPrivacyPolicyView(this.activity);
        } else if (msgType.matches("hidePrivacyPolicy")) {
            AppPrivacyPolicy.hidePrivacyPolicyButton();
        } else if (msgType.matches("showb")) {
            // Hides both privacy buttons; hideb below shows the main one again.
            AppPrivacyPolicy.hidePrivacyPolicyButton();
            AppPrivacyPolicy.hideChildPrivacyPolicyButton();
        } else if (msgType.matches("hideb")) {
            AppPrivacyPolicy.showPrivacyPolicyButton(this.activity);
        } else if (msgType.matches("quit")) {
            // Returns so quit never reaches the date gate.
            quitAlert();
            return;
        }

        // Every command handled below depends on the date check done at creation.
        if (!dateFlag)
            return;

        if (msgType.matches("initload")) {
            initload();
        }  else if (msgType.matches("openapp")) {
            openApp(msgType, msgParam);
        } else if (msgType.matches("checkUpdate")) {
            AppUpdate.getInstance().checkUpdate();
        } else if (msgType.matches("showUpdate")) {
            AppUpdate.getInstance().showUpdate();
        } else if (msgType.matches("checkFeedBack")) {
            AppFeedBack.getInstance().checkFeedBack();
        } else if (msgType.matches("showFeedBack")) {
            AppFeedBack.getInstance().showFeedBack();
        }
    }

    /**
     * Sets what to the type's hashCode so removeMessages can drop an earlier pending message of
     * the same type first, leaving at most one pending. The cast binds to delaySeconds before the
     * multiply, so 2.7 seconds becomes 2 and then 2000 ms.
     */
    private void delaySendMsg(String msgtype, double delaySeconds) {
        int msgid = msgtype.hashCode();

        Bundle b = new Bundle();
        b.putString("msgtype1", msgtype);
        b.putString("msgtype2", "");

        Message m = new Message();
        m.what = msgid;
        m.setData(b);

        removeMessages(msgtype);

        handler.sendMessageDelayed(m, (long) delaySeconds * 1000);
    }



    /**
     * getMethod finds a public no-argument method with this exact name, including an inherited
     * one. If the activity lacks it, the exception is printed and nothing else happens.
     */
    public void callShowSplash(Activity activity) {
        try {
            Class<?> clazz = activity.getClass();
            Method method = clazz.getMethod("showSpalsh");

            if (method != null)
            {
                method.invoke(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both commands are queued another 50 ms out, so they run after this handler call returns, and
     * each still passes the date gate.
     */
    private void initload() {
        getInstance().commonCall("checkUpdate", "", 0);
        getInstance().commonCall("checkFeedBack", "", 0);
    }

    /**
     * The pattern accepts a one-digit month. The result is true when the fixed date lies before
     * the device clock, and also when parsing fails; a clock set before that date gives false.
     */
    public static boolean isExpireDate() {
        Date nowDate = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        Date date1;
        try {
            date1 = sdf.parse("2022/3/26");
        } catch (ParseException e) {
            return true;
        }

        if (date1.before(nowDate))
            return true;
        else
            return false;
    }

    public static boolean isGameExpireDate() {
        return isExpireDate();
    }

    public static boolean isPrivacyPolicyShow(Activity activity) {
        return AppPrivacyPolicy.isShowTips(activity);
    }

    /**
     * Stores the activity and target in statics, then reads "<channel>_game" from metadata. For a
     * UMENG_CHANNEL of "oppo" the key is "oppo_game". Only the exact value "true" shows the
     * age-tips layout; anything else, including a missing key, goes straight to initLogoBg.
     */
    public static void initSplashBg(Activity activity, Class nextClass) {

        splashActivity = activity;
        splashNextClass = nextClass;

        int layoutId = R.layout.game_alert_layout;

        String channelName = getMetaData(activity, "UMENG_CHANNEL");

        String channelGame = getMetaData(activity, channelName + "_game");
        if (channelGame.matches("true")){
                    

            // Created on the calling thread so the Timer thread can post view work back to it.
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    handleSplashtMsg(msg);
                }
            };
            
            String appName = appName(activity);
            
            activity.setContentView(layoutId);
            TextView nameText = activity.findViewById(R.id.game_alert_appname);
            nameText.setText(appName);


            String copyright = getMetaData(activity, "copyright");
            System.out.println("copyright" + "   " + copyright);
            String channelCopyright = getMetaData(activity, channelName + "_copyright");
            System.out.println("channelCopyright" + "   " + channelCopyright);
            if (channelCopyright.matches("")) {
                channelCopyright = copyright;
            }
            TextView copyrightText = activity.findViewById(R.id.copyright_text);
            copyrightText.setText(channelCopyright);

            
            LinearLayout bg = activity.findViewById(R.id.age_tips_bg);
            LinearLayout tips = activity.findViewById(R.id.age_tips_layout);
            ImageView age = activity.findViewById(R.id.age_alert);
            // The age icon opens the tips panel over the splash.
            age.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     bg.setVisibility(View.VISIBLE);
                     tips.setVisibility(View.VISIBLE);
                 }
             });

             TextView close = activity.findViewById(R.id.age_tips_close);
             // Before the timeout, closing only hides the panel and the timer continues once it
             // fires. After the timeout, closing moves on directly.
             close.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     bg.setVisibility(View.INVISIBLE);
                     tips.setVisibility(View.INVISIBLE);
                     
                     if (gameTipsTimeout) {
                        initLogoBg(activity, nextClass);
                     }
                 }
             });
            
            Timer timer = new Timer();
            // After 3000 ms it marks the timeout on the UI thread, where the close button reads it.
            // It moves on only if the tips panel is hidden; otherwise the close button takes over.
            timer.schedule(new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            gameTipsTimeout = true;
                            if (tips.getVisibility() == View.INVISIBLE) {
                                Bundle b = new Bundle();
                                b.putString("msgtype1", "gametipsTimeout");
                                b.putString("msgtype2", "");
                            
                                Message m = new Message();
                                m.setData(b);
                            
                                // The message reaches handleSplashtMsg, which continues with the
                                // statics stored above.
                                handler.sendMessageDelayed(m, 50);
                            }
                        }
                    });
                }
            }, 3000);
        } else {
            initLogoBg(activity, nextClass);
        }
    }

    /**
     * Checks the signature, then replaces the content view with a full-screen layout: a bottom
     * band and, above it, an area holding a logo scaled to 70%. Afterwards it requests the splash
     * unless privacy tips are pending.
     */
    public static void initLogoBg(Activity activity, Class nextClass) {
        
        String packageName = activity.getPackageName();
        String companyTag = getCompanyTag(activity);

        int bgId = R.drawable.blue_splash1;
        int imageId = R.drawable.blue_splash2;
        int  bottomId = R.drawable.blue_splash3;
        int bottomBgId = R.drawable.blue_splash4;

        // Runs before the layout is built; a failed check shows a non-cancelable dialog whose only
        // button ends the process, while the code below still builds the layout.
        validateSignature(activity);

        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout bgLayout = new RelativeLayout(activity);
        bgLayout.setLayoutParams(bgParams);
        bgLayout.setBackgroundResource(bgId);
        activity.setContentView(bgLayout);
        

        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout bottomLayout = new RelativeLayout(activity);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        // Fixed ids let the ABOVE rule on the ad area point at this band; they must not clash with
        // other ids in this hierarchy.
        bottomLayout.setId(10086);

        bottomLayout.setBackgroundResource(bottomBgId);
        // The band is added at index 0 and the ad area at index 1, so the ad area is drawn over
        // the band where they meet.
        bgLayout.addView(bottomLayout, 0);

        RelativeLayout.LayoutParams bottomImageParams = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView bottomImageView = new ImageView(activity);
        bottomImageView.setImageResource(bottomId);
        bottomImageView.setLayoutParams(bottomImageParams);
        bottomLayout.addView(bottomImageView);


        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adParams.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
        
        RelativeLayout adLayout = new RelativeLayout(activity);
        adLayout.setLayoutParams(adParams);
        adLayout.setId(10087);
        bgLayout.addView(adLayout, 1);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleX(0.7f);
        imageView.setScaleY(0.7f);
        imageView.setImageResource(imageId);
        imageView.setLayoutParams(imageParams);
        adLayout.addView(imageView);
        
        
        splashNextClass = nextClass;
        splashAdLayout = adLayout;
        // When checkShowTips returns true the splash request is skipped here;
        // getInstance(activity) creates the singleton or rebinds it to this activity.
        if (!AppPrivacyPolicy.checkShowTips(activity)) {
            getInstance(activity).requestSplash(activity);
        } 
    }

    /**
     * Only the age-tips timeout message is acted on.
     */
    public static void handleSplashtMsg(Message msg) {
        Bundle b = msg.getData();
        String msgType = b.getString("msgtype1");
        String msgParam = b.getString("msgtype2");

        if (msgType.matches("gametipsTimeout")) {
            initLogoBg(splashActivity, splashNextClass);
        }
    }

    /**
     * When the date check passes, the activity's splash method is called by reflection; otherwise
     * the hand-off is scheduled 3 s later on the singleton.
     */
    public void requestSplash(Activity activity) {
        if (isExpireDate()) {
            callShowSplash(activity);
        } else {
            getInstance().moveToNextDelay();
        }
    }

    /**
     * Starts the target, finishes this activity, then ends the process with System.exit(0) right
     * after startActivity returns.
     */
    public void moveToNext(Activity activity, Class<Activity> nextClass) {

        System.out.println("move to next");
        Intent intent = new Intent(activity, nextClass);
        activity.startActivity(intent);
        activity.finish();
        System.exit(0);
    }

    /**
     * Back and home are always consumed (returns true); the double-press exit applies only while
     * privacy tips are showing. For example, a first back press shows the toast, and a second
     * within 2000 ms finishes the activity and exits. Other keys go to activity.onKeyDown.
     */
    public static boolean onSplashKeyDown(Activity activity, int keyCode, KeyEvent event) {
        int flag = 0;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (true == AppPrivacyPolicy.isShowTips(activity)) {
                if (!isExit) {

                    isExit = true;
                    Toast.makeText(activity.getApplicationContext(),
                            "再按一次退出", Toast.LENGTH_SHORT).show();

                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            isExit = false;
                        }
                    }, 2000);
                } else {
                    activity.finish();
                    System.exit(0);
                }
            }
            flag = 1;
        }
        if (flag == 1) {
            return true;
        } else {
            return activity.onKeyDown(keyCode, event);
        }
    }

    /**
     * Default hand-off delay of 3 seconds.
     */
    public void moveToNextDelay() {
        moveToNextDelay(3);
    }

    /**
     * The delay is in seconds and is multiplied into int milliseconds. The task runs on the
     * Timer's thread and reads the singleton's current activity and splashNextClass only when it
     * fires.
     */
    public void moveToNextDelay(int delay) {
        nextTimer = new Timer();
        nextTimer.schedule(new TimerTask() {
            public void run() {
                getInstance().moveToNext(activity,splashNextClass);
            }
        }, delay * 1000);
    }

    /**
     * These lifecycle and permission hooks have empty bodies, so calling them changes nothing.
     */
    public static void appStatusOnKeyDown(int keyCode, KeyEvent event) {
    }

    public static void appStatusOnResume(Activity activity) {
    }

    public static void appStatusOnPause(Activity activity) {

    }

    public static void appStatusOnDestroy(Activity activity) {
    }

    public static void appStatusToast() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and is trimmed to
     * its last two digits, while 10 gives "a" and is padded to "0a". The digits are uppercased and
     * joined with colons, so bytes 0x0A and 0xFF give "0A:FF".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1))
                str.append(':');
        }
        return str.toString();
    }

    /**
     * Reads the activity's component metadata first, using the context's runtime class name, then
     * the application's. An application value overwrites an activity value for the same key. A
     * non-activity context or a missing key makes that lookup throw and leaves the previous value.
     * Values come back through toString, so an integer entry returns its decimal text.
     */
    public static String getMetaData(Context context, String key) {
        String ret = "";
        String packageName = context.getPackageName();
        String className = context.getClass().getName();

        PackageManager pm = context.getPackageManager();
        try {
            ActivityInfo activityInfo = pm.getActivityInfo(new ComponentName(packageName, className), PackageManager.GET_META_DATA);

            Bundle activityMetaData = activityInfo.metaData;
            if (null != activityMetaData) {
                // A missing key makes toString() throw; like a missing activity, it leaves "".
                ret = activityMetaData.get(key).toString();
            }

        } catch (Exception e) {
        }
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle appMetaData = applicationInfo.metaData;
            if (null != appMetaData) {
                ret = appMetaData.get(key).toString();
            }
            
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Takes SHA-1 of the first signature's bytes and formats it as uppercase, colon-separated hex,
     * then compares it exactly with getCorrectSign; any exception gives false.
     */
    public static boolean validateSha1(Context context) {

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = info.signatures[0];
            byte[] signatureBytes = signature.toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signatureBytes);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF stops sign extension, so each byte yields at most two digits
                // and no trimming is needed.
                String appendString = Integer.toHexString(0xFF & digest[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                if (i != digest.length - 1) {
                    hexString.append(":");
                }
            }
            String currentSignature = getCorrectSign(context);
            if (currentSignature.equals(hexString.toString())) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Chooses the expected fingerprint by company tag, in the same colon-separated uppercase form
     * that both SHA-1 methods produce.
     */
    public static String getCorrectSign(Context context) {
        String signature = "";
        String companyTag = CommonMgr.getCompanyTag(context);
        if (companyTag.matches("baby")) {
            signature = "DA:0A:74:9D:C6:1D:A5:D0:63:DD:7B:AD:E6:B0:D2:06:82:32:69:CF";
        } else if (companyTag.matches("blue")) {
            signature = "46:78:9E:C1:E9:7A:83:7C:E5:E1:31:04:79:B7:CB:AC:40:7A:CA:A9";
        } else if (companyTag.matches("demo")) {
            signature = "41:07:B9:84:7D:46:09:5C:D4:0B:C2:14:4E:F5:B1:39:9F:8A:83:EB";
        } else { //非法的签名
            signature = "";
        }
        return signature;
    }

    /**
     * Debuggable builds pass without any check. Otherwise the first signature is parsed as an
     * X.509 certificate, its encoding is hashed with SHA-1 and formatted by byte2HexFormatted, and
     * the trimmed result is compared with getCorrectSign.
     */
    public static boolean validateSha2(Context context) {
        int isDebug = context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
        boolean isPassAuth = false;

        if (0 != isDebug) {
            isPassAuth =true;
        } else {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;

            try {
                packageInfo = packageManager.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance("X509");
            } catch (Exception e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String hexString = null;
            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] publicKey = md.digest(c.getEncoded());
                hexString = byte2HexFormatted(publicKey);

            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }

            String signString = getCorrectSign(context).trim();
            if (0 == signString.compareTo(hexString.trim())) {
                isPassAuth =true;
            } else {
                isPassAuth =false;
            }
        }
        return isPassAuth;
    }

    //验证签名
    public static void validateSignature(Context context) {
        // Returns at once after showing the dialog; the dialog can't be dismissed from outside and
        // its only button ends the process.
        if (!validateSha2(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);//设置点击外部不可取消
            builder.setMessage("您好，该App版本为盗版版本，为了保护您的权益，请您到正规商店重新下载我们的产品，谢谢。");
            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    System.exit(0);
                }
            });
            builder.show();
        }
    }

    /**
     * The tag branches are empty, so every tag gets the same bundled asset page.
     */
    public static String getCompanyPolicyUrl(Context context) {
        String url = "";
        String companyTag = getCompanyTag(context);
        if (companyTag.contains("baby")) {

        } else if (companyTag.contains("blue")) {

        } else if (companyTag.contains("demo")) {

        }

        url = "file:///android_asset/policy_cn_blue.html";

        return url;
    }

    public static String getCompanyChildPolicyUrl(Context context) {
        return "file:///android_asset/child_policy_cn_blue.html";
    }

    /**
     * Like the policy URL, every tag leads to the same bundled asset page.
     */
    public static String getCompanyUserUrl(Context context) {
        String url = "";
        String companyTag = getCompanyTag(context);
        if (companyTag.contains("baby")) {

        } else if (companyTag.contains("blue")) {

        } else if (companyTag.contains("demo")) {

        }

        url = "file:///android_asset/user_cn_blue.html";

        return url;
    }

    /**
     * getCompanyTag yields only one of the three tags checked here, so the result is never left
     * empty.
     */
    public static String getCompanyEmail(Context context) {
        String email = "";
        String companyTag = getCompanyTag(context);
        if (companyTag.contains("baby")) {
            email = "contact@mail.example";
        } else if (companyTag.contains("blue")) {
            email = "contact@mail.example";
        } else if (companyTag.contains("demo")) {
            email = "contact@mail.example";
        }

        return email;
    }



    /**
     * Reads through the singleton's bound activity rather than through this; any lookup failure
     * returns 0.
     */
    public int getVersionCode() {
        Context context = CommonMgr.getInstance().getActivity();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        int code = 0;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            code = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * packageName is the message's parameter. If the app is installed, its launch intent starts; if
     * not, a market details page opens. A name matching this app's own package, compared as a
     * regex, only shows a toast.
     */
    public void openApp(String msgType, String packageName) {

        if (packageName.matches(activity.getPackageName())) {
            Toast.makeText(activity, "亲，您正在打开该应用呢。",
                    Toast.LENGTH_SHORT).show();
        } else {
            boolean installed = false;
            PackageManager packageManager = null;

            try {
                packageManager = activity.getPackageManager();
                // The lookup throws NameNotFoundException for a package that isn't installed, and
                // that is the install test.
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }

            if (installed == false) {
                String url = "market://details?id=" + packageName;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    // Without an app that handles market URLs, the exception is printed and
                    // nothing opens.
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                // An installed package with no launcher activity gives null, and nothing starts.
                if (launchIntent != null) {
                    activity.startActivity(launchIntent);
                }
            }

        }
    }

    public void openMarket() {

        try {
            // Opens the store page for this app itself, in a new task; any failure is only
            // printed.
            Uri url_market_detail = Uri.parse("market://details?id=" + getInstance().getActivity().getPackageName());
            Intent market_detail = new Intent(Intent.ACTION_VIEW, url_market_detail);
            market_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getInstance().getActivity().startActivity(market_detail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;

    }

    /**
     * Returns without any dialog for the two checked channel names when "<channel>_game" is
     * "true". The builder is cached until the activity is rebound, so its language is fixed by
     * the locale on the first call, and "yes" ends the process.
     */
    public void quitAlert() {
        // The channel name and its "_game" flag come from metadata, as in initSplashBg.
        String channelName = getMetaData(activity, "UMENG_CHANNEL");

        String channelGame = getMetaData(activity, channelName + "_game");
        if (channelName.matches("oppo") && channelGame.matches("true")){
            return;
        }

        if (channelName.matches("vivo") && channelGame.matches("true")){
            return;
        }

        if (quitAlert == null) {
            quitAlert = new AlertDialog.Builder(activity);

            String quitString = "你确定要退出吗？";
            String yesString = "是";
            String noString = "否";
            Resources resources = activity.getResources();
            Configuration configuration = resources.getConfiguration();
            // Only the language code "zh" keeps the Chinese text; any other language gets the
            // English one.
            String languageName = configuration.locale.getLanguage();
            if (!languageName.equals("zh")) {
                quitString = "Are you sure you want to quit?";
                yesString = "Yes";
                noString = "No";
            }

            quitAlert.setMessage(quitString);
            quitAlert.setPositiveButton(yesString, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }

            });

            quitAlert.setNegativeButton(noString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // Each call creates and shows a new dialog from the cached builder.
        quitAlert.create().show();
    }

}
