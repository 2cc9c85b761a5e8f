/*
 * Prepares a fresh Robolectric device for each test. install clears static fields of the library's
 * singletons by reflection and gives the package a signature, version code and meta-data. start
 * launches a GameActivity. idle advances the paused main looper, and agree stores a privacy-policy
 * record. install must run before start, so the activity and singletons see the new package data.
 */
package org.cocos2dx.lib.common.filter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import org.cocos2dx.lib.union.filter.UnionMgr;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.time.Duration;

/** What a game and a device give the library: the activity, the package's certificate and meta-data. */
public class TestSupport {
    /**
     * The activity the library is handed; showSpalsh only counts its calls in splashShown so tests
     * can assert how often it ran.
     */
    public static class GameActivity extends Activity {
        public int splashShown;

        public void showSpalsh() {
            splashShown++;
        }
    }

    /** Sets the package up as a device would and drops the state that singletons kept from an earlier test. */
    public static void install(String... metaData) throws Exception {
        // Private static fields are written directly, so a renamed field fails here with
        // NoSuchFieldException.
        setStatic(CommonMgr.class, "instance", null);
        setStatic(CommonMgr.class, "isExit", false);
        setStatic(CommonMgr.class, "gameTipsTimeout", false);
        setStatic(UnionMgr.class, "instance", null);
        setStatic(AppUpdate.class, "instance", null);
        setStatic(AppPlayRecord.class, "instance", null);
        setStatic(CommonDataBase.class, "instance", null);
        AppPrivacyPolicy.clearlayout();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // Any real encoded certificate will do; the first alias of the JDK's default trust store
        // supplies one. A null password loads it without an integrity check.
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            store.load(in, null);
        }
        info.signatures = new Signature[]{new Signature(store.getCertificate(store.aliases().nextElement()).getEncoded())};
        info.versionCode = 5;
        Bundle bundle = new Bundle();
        // Arguments are key, value pairs: install("k", "v") yields {k=v}; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < metaData.length; i += 2) {
            bundle.putString(metaData[i], metaData[i + 1]);
        }
        info.applicationInfo.metaData = bundle;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver works because only static fields are targeted.
        field.set(null, value);
    }

    public static GameActivity start() {
        return Robolectric.setupActivity(GameActivity.class);
    }

    public static void idle() {
        // Runs main-looper tasks due within the next 100 ms of Robolectric's clock, which
        // otherwise stays paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void agree(Activity activity) {
        PrivacyPolicy policy = new PrivacyPolicy();
        // Saved through the activity-backed database instance, so it must follow install if that
        // reset the singleton.
        policy.setShowed(0);
        CommonDataBase.getInstance(activity).saveLocalPrivacyPolicy(policy);
    }
}
