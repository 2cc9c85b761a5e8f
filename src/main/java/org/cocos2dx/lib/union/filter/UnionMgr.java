/*
 * Process-wide singleton that holds the current Activity, a Handler and a date flag, plus static
 * helpers for package metadata, tag-based signature and page lookups, device state and launching
 * other apps or the store. getInstance(Activity, RelativeLayout) must run first: it builds the
 * instance, its Handler and dateFlag, while the no-argument getInstance just returns the instance
 * and is null before that. commonCall wraps a message type in a Bundle and posts it to the
 * Handler, and handleMsg filters it by type and dateFlag before reaching initunion. For the
 * splash, requestSplash either invokes the Activity's showSpalsh by reflection or schedules
 * moveToNext on a Timer.
 */
package org.cocos2dx.lib.union.filter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class UnionMgr
{

    /**
     * Set only by getInstance(Activity, RelativeLayout), so every method that calls getInstance()
     * fails until that has run.
     */
    private static UnionMgr instance;
	/**
	 * When false, handleMsg drops every message type after the quit and banner checks; set from
	 * isExpireDate when the instance is built.
	 */
	private boolean dateFlag;
	private static boolean isExit = false;
	private static RelativeLayout splashAdLayout;
	private static Activity splashActivity;
	/**
	 * Target Activity class handed to moveToNext when moveToNextDelay's timer fires.
	 */
	private static Class splashNextClass ;
	private static boolean gameTipsTimeout = false;
	/**
	 * Used for package lookups, toasts and starting intents; replaced through refreshActivity when
	 * getInstance is given a different Activity.
	 */
	private Activity activity = null;
    private Handler handler = null;
	private UnionConfig adConfig = null;

	/**
	 * Each moveToNextDelay call overwrites this with a new Timer without cancelling the previous
	 * one.
	 */
	private Timer nextTimer = null;
    private AlertDialog.Builder quitAlert = null;
    
    private UnionMgr()
    {
    	// Start value only; getInstance replaces it with isExpireDate's result right after
    	// construction.
    	dateFlag = true;
    }

	/**
	 * Resolves the label resource id from the package's ApplicationInfo through the context's
	 * resources; any failure prints the stack trace and yields an empty string.
	 */
	public static String appName(Context context) {
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int labelRes = info.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static UnionMgr getInstance( Activity act )
	{
		// The layout is passed as null, which refreshActivity ignores anyway.
		return getInstance(act,null);
	}
    
    public static UnionMgr getInstance()
    {
    	return instance;
    }
    
    /**
     * First reads key from the meta-data of the activity whose class is the context's own class,
     * then from the application's meta-data, which overrides it when present. A context that is
     * not a registered activity throws NameNotFoundException and skips the first step. In the
     * second step a missing key makes toString throw before the assignment; the exception is
     * caught, so the activity value or the empty string remains.
     */
    public static String getMetaData(Context context, String key) {
		String metaData = "";
    	try {
			String packageName = context.getPackageName();
    		String className = context.getClass().getName();
			PackageManager pkgManager = context.getPackageManager();
	    	ActivityInfo info = pkgManager.getActivityInfo(new ComponentName(packageName, className), PackageManager.GET_META_DATA);
	    	Bundle bd = info.metaData;
	    	if(bd != null && bd.get(key) != null)
	    		metaData = bd.get(key).toString();
    	} catch (NameNotFoundException e1) {
		}
		
		try {
			String packageName = context.getPackageName();
			PackageManager pkgManager = context.getPackageManager();
			ApplicationInfo info = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle bd = info.metaData;
			if(bd != null)
				metaData = bd.get(key).toString();
		} catch (Exception e) {
		}
		return metaData;
	}
    
    /**
     * Only for type init_union is the message posted, 50 ms later, returning TRUE; any other type
     * returns FALSE and is never queued, and delay is not used. The handler must exist, so
     * getInstance(Activity, ...) must have run. The message's what stays 0, so removeMessages,
     * which keys on type hash codes, cannot cancel it.
     */
    public Boolean commonCall(String msgType, String msgParam, final int delay)
    {
    	Bundle bundle = new Bundle();
    	bundle.putString("msgtype1", msgType);
    	bundle.putString("msgtype2", msgParam);
    	Message mess = new Message();
    	mess.setData(bundle);
		logInfo("union commonCall  key1  "+msgType+"    key2     "+msgParam);
    	// A plain literal with no regex metacharacters, so matches acts as whole-string equality.
    	if(msgType.matches("init_union")) {
    		handler.sendMessageDelayed(mess, 50L);
			return Boolean.TRUE;
    	}

    	return Boolean.FALSE;
    }

	public static void setChannelName(String channelName) {
		UnionConstants.channelName = channelName;
	}

	/**
	 * The type's hashCode becomes what, so a repeat call for the same type first drops the pending
	 * one and at most one stays queued per type. The cast applies before multiplying: 2.7 becomes
	 * 2, then 2000 ms.
	 */
	private void delaySendMsg(final String msgType, double delaySec) {
		final int msgId = msgType.hashCode();
		Bundle bundle = new Bundle();
		bundle.putString("msgtype1", msgType);
		bundle.putString("msgtype2", "");
		Message mess = new Message();
		mess.what = msgId;
		mess.setData(bundle);
		removeMessages(msgType);
		handler.sendMessageDelayed(mess, (long) delaySec * 1000L);
	}

	private void removeMessages(final String msgType) {
		handler.removeMessages(msgType.hashCode());
	}
    
    /**
     * Runs on the handler's thread. Banner show and hide and quit end here before the dateFlag
     * check; when dateFlag is false nothing else runs; otherwise only init_union reaches
     * initunion.
     */
    private void handleMsg(Message msg) {
		Bundle bundle = msg.getData();
		String msgType = bundle.getString("msgtype1");
		String msgParam = bundle.getString("msgtype2");
		if(msgType.matches("showb") || msgType.matches("hideb"))
			return;
		if(msgType.matches("quit")) {
			return;
		}
		if (!dateFlag)
		{
			return;
		}
		if(msgType.matches("init_union"))
		{
			initunion();
		}
	}
    
    private void initunion()
    {
    }

    /**
     * Only swaps the held activity; the layout argument is ignored.
     */
    public void refreshActivity(Activity newAct, RelativeLayout rl) {
		this.activity = newAct;
	}

	/**
	 * The first call builds everything. The no-argument Handler binds to the calling thread's
	 * Looper, so that call must come from a thread that has one, and handleMsg then runs there.
	 * adConfig is fetched only when dateFlag is true. Later calls only swap in a different
	 * activity.
	 */
	public static UnionMgr getInstance( Activity activity, RelativeLayout rel )
	{
		if(instance == null) {
			System.out.println("common mgr init start");
			instance = new UnionMgr();
			instance.activity = activity;

			instance.handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					instance.handleMsg(msg);
				}
			};
			instance.dateFlag = isExpireDate();
			if(instance.dateFlag) {
				instance.adConfig = UnionConfig.getInstance();
			}

		}

		// Compares by reference, so passing the same activity again changes nothing.
		if(instance != null && instance.activity != activity) {
			instance.refreshActivity(activity, rel);
		}
		return instance;
	}



    /**
     * Reads the singleton's activity rather than this instance's, and returns 0 when the package
     * lookup fails.
     */
    public int getVersionCode()
    {
    	Activity activity = getInstance().getActivity();
    	PackageManager pkgManager = activity.getPackageManager();
    	try {
			PackageInfo info = pkgManager.getPackageInfo(activity.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return  0;
		}
    }
    
    public Activity getActivity()
    {
    	return this.activity;
    }


	/**
	 * Returns true once the fixed date has passed, that is, when the parsed date is before now, or
	 * when the string fails to parse; false only before that day. Parsing yields midnight in the
	 * default time zone, so the result flips at the start of that day. getInstance stores it as
	 * dateFlag and requestSplash branches on it.
	 */
	public static boolean isExpireDate() {
		Date now = new Date();
		Date expireDate = null;
		boolean beforeDate = false;
		String startDate = "2022/3/26";
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyy/MM/dd",
				Locale.CHINA);
		boolean failTime = false;
		try {
			
			expireDate = simDateFormat.parse(startDate);
			
			beforeDate = expireDate.before(now);
			
		} catch (ParseException e) {
			
			failTime = true;
		}
		if(beforeDate || failTime)
			return true;
		else
			return false;
	}

	public static boolean isGameExpireDate() {
		return isExpireDate() ;
	}

	
	public static boolean isDeviceForeign()
	{
		return false;
	}

	/*获取正版签名*/
	public static String getCorrectSign( Context context ) {
		// Chooses one of three fixed colon-separated fingerprint strings by tag; getCompanyTag
		// only ever returns baby, demo or blue, so the empty-string return is not reached.
		String tag = getCompanyTag(context);
		if(tag.matches("baby")) {
			// baby 正版签名信息
			return "DA:0A:74:9D:C6:1D:A5:D0:63:DD:7B:AD:E6:B0:D2:06:82:32:69:CF";
		} else if(tag.matches("blue")) {
			// blue 正版签名信息
			return "46:78:9E:C1:E9:7A:83:7C:E5:E1:31:04:79:B7:CB:AC:40:7A:CA:A9";
		} else if(tag.matches("demo")) {
			return "41:07:B9:84:7D:46:09:5C:D4:0B:C2:14:4E:F5:B1:39:9F:8A:83:EB";
		}

		return "";
	}

	public static boolean isScreenLocked(Context c) {
		KeyguardManager keyguardManager = (KeyguardManager)c.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard restricts input, such as when the lock screen is showing.
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Substring tests on the package name: when both markers appear baby wins, and a name with
	 * neither becomes blue.
	 */
	public static String getCompanyTag(Context context) {
		boolean isBaby = false;
		boolean isDemo = false;
		String packageName =  context.getPackageName();
		if(packageName.contains("com.babywhere")) {
			isBaby = true;
		}
		if(packageName.contains("cc.flydemo")) {
			isDemo = true;
		}
		String tag = isBaby ? "baby" : isDemo ? "demo" : "blue";
		return tag;
	}

	/**
	 * Every branch assigns the same value as the default, so all tags get the same address.
	 */
	public static String getCompanyEmail(Context context) {
		String tag = getCompanyTag(context);
		String emailInfo = "support@studio.example";
		if(tag.contains("baby")) {
			emailInfo = "support@studio.example";
		} else if(tag.contains("blue")) {
			emailInfo = "support@studio.example";
		} else if(tag.contains("demo")) {
			emailInfo = "support@studio.example";
		}
		return emailInfo;
	}

	/**
	 * Each tag maps to the same bundled asset page as the default, as in getCompanyUserUrl below.
	 */
	public static String getCompanyPolicyUrl(Context context) {
		String tag = getCompanyTag(context);
		String policyUrl = "file:///android_asset/policy_cn_blue.html";
		if(tag.contains("baby")) {
			policyUrl = "file:///android_asset/policy_cn_blue.html";
		} else if(tag.contains("blue")) {
			policyUrl = "file:///android_asset/policy_cn_blue.html";
		} else if(tag.contains("demo")) {
			policyUrl = "file:///android_asset/policy_cn_blue.html";
		}
		return policyUrl;
	}

	public static String getCompanyUserUrl(Context context) {
		String tag = getCompanyTag(context);
		String userUrl = "file:///android_asset/user_cn_blue.html";
		if(tag.contains("baby")) {
			userUrl = "file:///android_asset/user_cn_blue.html";
		} else if(tag.contains("blue")) {
			userUrl = "file:///android_asset/user_cn_blue.html";
		} else if(tag.contains("demo")) {
			userUrl = "file:///android_asset/user_cn_blue.html";
		}
		return userUrl;
	}

	
	public static boolean isScreenLandScape()
    {    	
		// Requires the singleton's activity; portrait and undefined orientations both give false.
		int orientation = getInstance().getActivity().getResources().getConfiguration().orientation;
		
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			return true;
		}
		else
		{
			return false;		
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	/**
	 * replaceAll takes a regex in which each dot matches any character and removes every match,
	 * not only the suffix: a.nearme.gamecenter becomes a.
	 */
	public static String filterMutiple(final String packageName) {
		String filtered = packageName;
		if(packageName.endsWith(".nearme.gamecenter")) {
			filtered = packageName.replaceAll(".nearme.gamecenter", "");
		}
		return filtered;
	}
  
    public static boolean onSplashKeyDown( Activity activity, int keyCode, KeyEvent event) {
    	// Back and Home are reported as handled with no action; every other key goes to the
    	// activity's own onKeyDown.
    	if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {

    		return true;
    	} else {
    		return activity.onKeyDown(keyCode, event);
    	}
    	

    }

	/**
	 * Returns the empty string unless READ_PHONE_STATE is granted; otherwise returns
	 * TelephonyManager's device id, which can itself be null.
	 */
	public static String getImei( Context ctx )
	{
		String imei = "";
		// 如果有权限
		if( (ContextCompat.checkSelfPermission( ctx, Manifest.permission.READ_PHONE_STATE )
				== PackageManager.PERMISSION_GRANTED)  )
		{
			TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Activity.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		return imei ;
	}

	public static void initSplashBg(final Activity activity, Class gameActivity ) {

	}

	public void callShowSplash(Activity act) {
		try {
			// Needs a public no-argument showSpalsh on the activity's class; if it is missing, the
			// exception is printed and nothing is shown.
			Method method = act.getClass().getMethod("showSpalsh");
			method.invoke( act);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * While isExpireDate is false, the splash is skipped and moveToNext runs after 3 s; otherwise
	 * the activity shows its splash.
	 */
	public void requestSplash(final Activity activity) {

		if(!isExpireDate()) {
			getInstance().moveToNextDelay(3);
		} else {
			callShowSplash(activity);
		}

	}

	public void moveToNextDelay() {
		moveToNextDelay(3);
	}

	/**
	 * delayInt is in seconds: 3 gives 3000 ms. The captured local timer lets the task cancel its
	 * own Timer even after a later call has replaced nextTimer.
	 */
	public void moveToNextDelay(final int delayInt) {
		final Timer timer = nextTimer = new Timer();
		nextTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's thread, using splashNextClass and the current activity at
				// the moment it fires. Its one task done, the timer's thread ends.
				UnionMgr.getInstance().moveToNext( activity, splashNextClass );
				timer.cancel();
			}

		}, delayInt * 1000);
	}

	/**
	 * Starts to with an explicit intent from from; the caller's activity is not finished here.
	 */
	public void moveToNext( Activity from, Class<Activity> to) {
		System.out.println("move to next");

		Intent intent = new Intent( from,to);
		from.startActivity(intent);
	}


	public static boolean isConnectInternet(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means no active network, which gives false; otherwise the network's own
		// availability is returned.
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
			
		}
		return false;
	}

	public static void logInfo(String s) {	
		System.out.println("loginfo    "+s);
	}



	/**
	 * pkg is used as a regex against the whole own package name; a match shows a toast and stops.
	 * Otherwise the package manager is probed: if the app is missing, its market details page
	 * opens, with the error printed when nothing handles market URIs; if installed, its launch
	 * intent starts, or nothing happens when it has none. msgType is unused.
	 */
	public void openApp( String msgType, String pkg) {

		boolean selfFlag = pkg.matches(activity.getPackageName());

		if(selfFlag) {
			Toast.makeText(activity, "亲，您正在打开该应用呢。", Toast.LENGTH_SHORT).show();
			return;
		}

		PackageManager pm = null;
		boolean installed = false;

		try {
			pm = activity.getPackageManager();
			pm.getPackageInfo( pkg,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (NameNotFoundException e) {

		}
		if (installed == false) {
			// install and open
			String url = "market://details?id=" + pkg;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			Intent launchIntent = pm.getLaunchIntentForPackage(pkg);
			if (launchIntent != null) {
				activity.startActivity(launchIntent);
			}
		}
	}



    public void openMarket() {  // google play 细节

        try
        {
        	String gpStr = "market://details?id=" + getInstance().getActivity().getPackageName();
            Uri uri = Uri.parse(gpStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the intent start even when the context is not in the foreground task;
            // any failure, including no store app, is printed and swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getInstance().getActivity().startActivity(intent);
		}catch(Exception e)
        {
        	e.printStackTrace();
        }

	}
}
