/*
 * Shared constants: a base URL that the update endpoint is built from, the network text encoding,
 * timing values and a mutable channel name.
 */
package org.cocos2dx.lib.union.filter;

public class UnionConstants {
    public final static String mainUrl = "http://api.studio.example/";
    public final static String updateUrl = mainUrl+"android_agent/update.php";
    public final static String YYBUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=";
    public final static String NetEncoding = "utf-8";
    public final static int delaySec = 3;
    /**
     * Milliseconds: 25 * 1000 = 25000, i.e. 25 seconds.
     */
    public final static int mTimeOut = 25 * 1000;
    /**
     * Not final; UnionMgr.setChannelName overwrites it at runtime.
     */
    public static String channelName = ""; // 渠道名称
}
