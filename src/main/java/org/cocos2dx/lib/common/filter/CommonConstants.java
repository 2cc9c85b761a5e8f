package org.cocos2dx.lib.common.filter;

public class CommonConstants {
    public final static String mainUrl = "http://api.studio.example/";
    /**
     * Not final, so a run or a test can point it at another server.
     */
    public static String updateUrl = mainUrl + "android_agent/update.php";
    /**
     * Charset for decoding the update server's response.
     */
    public final static String NetEncoding = "utf-8";
    /**
     * Network timeout in milliseconds.
     */
    public final static int mTimeOut = 25 * 1000;
    /**
     * Mutable at runtime through CommonMgr.setChannelName; empty until set.
     */
    public static String channelName = ""; // 渠道名称
}
