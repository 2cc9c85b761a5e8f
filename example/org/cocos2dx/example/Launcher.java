/*
 * Runs the launch test from a plain main method through JUnitCore, so the Robolectric runner
 * builds its Android sandbox and SplashActivity starts as it would on a device. Before the start,
 * the test gives the installed package a signing certificate taken from the JDK's default trust
 * store. After the start, it drains the main looper so that work posted during setup runs. It then
 * walks the visible view tree depth first, printing each view's class, id and text, and prints the
 * message of the latest alert dialog when one is still showing.
 */
package org.cocos2dx.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * Starts SplashActivity under Robolectric as a device would and prints what the screen shows.
 * JUnit only hosts the Robolectric sandbox here; nothing is asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Each failure's stack trace is printed first; the exit status is 0 when the test passed and 1
     * otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // A device installs the package with its signing certificate; any certificate serves here.
        Application app = RuntimeEnvironment.getApplication();
        // Any certificate will do, so the first alias of the JDK's cacerts store is used. Loading
        // with a null password skips the store's integrity check, which is enough when
        // certificates are only read.
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            store.load(in, null);
        }
        // Writes straight into the package info that the shadow package manager keeps, so later
        // signature lookups for this package report this certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(store.getCertificate(store.aliases().nextElement()).getEncoded())};

        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Runs what setup posted to the main looper and is already due, before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen");
        print(activity.findViewById(android.R.id.content), "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog\n" + shadowOf(dialog).getMessage());
        }
    }

    /**
     * An invisible or gone view is skipped together with all of its children. Each level is
     * indented two spaces deeper: a TextView inside the content frame prints as "  TextView #title
     * \"Hi\"".
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getId();
        // Ids set as plain numbers, such as 10087, have a zero top byte and print as numbers.
        // Resource ids such as 0x7f0a0012 carry the package byte there and print by their entry
        // name.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            // A resource id: its package byte is set.
            id = " #" + view.getResources().getResourceEntryName(view.getId());
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
