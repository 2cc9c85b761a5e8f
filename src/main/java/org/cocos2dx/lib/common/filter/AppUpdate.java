/*
 * Asks an update server whether a newer build exists and, when one does, shows a dialog that leads
 * the player to the market page. checkUpdate starts a background thread. Its request compares the
 * server's plain-text version code with the app's own; only when the server's code is higher does
 * it store that code and post showUpdate through CommonMgr.commonCall. showUpdate then builds the
 * dialog on the activity that CommonMgr holds. A network or parse failure is printed and leaves
 * newVersionCode at 0, so a later showUpdate shows nothing.
 */
package org.cocos2dx.lib.common.filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Lazily created singleton. It works on CommonMgr's activity, so CommonMgr.getInstance(activity)
 * must have run first.
 */
public class AppUpdate {
    private static AppUpdate instance = null;
    /**
     * Holds the most recently started check so that callers can join it; each checkUpdate call
     * replaces it with a new thread.
     */
    private Thread httpThread = null;
    // Set only when the server reports a version above this app's; 0 while none was found.
    private int newVersionCode = 0;

    private AppUpdate() {
    }

    public static AppUpdate getInstance() {
        if (instance == null) {
            instance = new AppUpdate();
        }
        return instance;
    }

    /**
     * Asks the update server on a background thread. When its version code is above this app's,
     * it posts showUpdate.
     */
    public void checkUpdate() {
        httpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                requestUpdate();
            }
        });
        httpThread.start();
    }

    private void requestUpdate() {
        try {
            Activity activity = CommonMgr.getInstance().getActivity();
            // With package com.game and channel value store, this gives
            // ?pkgname=com.game&channel=store, which is appended to the update URL.
            String url = "?pkgname=" + activity.getPackageName() + "&channel=" + CommonMgr.getMetaData(activity, "UMENG_CHANNEL");
            System.out.println("request update url  " + CommonConstants.updateUrl + url);
            HttpURLConnection conn = (HttpURLConnection) new URL(CommonConstants.updateUrl + url).openConnection();
            conn.setConnectTimeout(CommonConstants.mTimeOut);
            conn.setReadTimeout(CommonConstants.mTimeOut);
            conn.connect();
            int code = conn.getResponseCode();
            // Any other status code is only logged and leaves an earlier result unchanged.
            if (code == 200) {
                StringBuilder sb = new StringBuilder();
                String line = "";
                BufferedReader buf = new BufferedReader(new InputStreamReader(conn.getInputStream(), CommonConstants.NetEncoding));
                while ((line = buf.readLine()) != null) {
                    sb.append(line);
                }
                // All lines are joined without separators, so the body must be a single integer
                // apart from surrounding whitespace. Anything else throws NumberFormatException,
                // which the catch below prints.
                int versionCode = Integer.parseInt(sb.toString().trim());
                // The comparison is strict: with the app at version 5, a reply of 6 is stored and
                // offered, while a reply of 5 is ignored.
                if (versionCode > CommonMgr.getInstance().getVersionCode()) {
                    newVersionCode = versionCode;
                    CommonMgr.getInstance().commonCall("showUpdate", "", 0);
                }
            } else {
                System.out.println("HttpURLConnection code" + code);
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the update dialog for the newer version found by checkUpdate, and nothing when none
     * was found. Yes opens the market page.
     */
    public void showUpdate() {
        // 0 also covers a check that is still in flight, because the field is set only after the
        // thread has found a higher version.
        if (newVersionCode == 0) {
            return;
        }
        Activity activity = CommonMgr.getInstance().getActivity();
        String updateString = "发现新版本，是否前往更新？";
        String yesString = "是";
        String noString = "否";
        // Every locale whose language is not zh gets the English texts.
        if (!activity.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
            updateString = "A new version is available. Update now?";
            yesString = "Yes";
            noString = "No";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(updateString);
        builder.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonMgr.getInstance().openMarket();
            }
        });
        builder.setNegativeButton(noString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
