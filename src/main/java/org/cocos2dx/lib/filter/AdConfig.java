/*
 * Keeps the ad-source configuration for banner, interstitial and splash slots and picks a source
 * for each request. Setup builds a default config string from the channel and manifest meta-data,
 * applies either the locally stored config or that default, then fetches a config over HTTP on a
 * background thread; that config replaces and is stored over the current one when it differs.
 * Applying a config parses "&"-separated groups into Ration objects, keeps only those whose
 * network type has an adapter in AdRegistry, and stores per-slot lists and weight totals in static
 * fields. get*Ration picks by weighted random draw and resets that slot's cursor; roll*Next then
 * steps through the same list in order.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class AdConfig {
    static private AdConfig instance = null;
    static private AdDataBase dataBase = null;
    /**
     * Cursors for the roll*Next methods; each points at the next entry of its slot list and wraps
     * to 0 after the end.
     */
    static private int bannerIndex = 0;
    static private int instlIndex = 0;
    static private int splashIndex = 0;
    /**
     * Sum of the slot weights over the entries in the matching list; the weighted draw scales its
     * random number by this total.
     */
    static private double bannerTotalWeight = 0.0;
    static private double instlTotalWeight = 0.0;
    static private double splashTotalWeight = 0.0;
    static private ArrayList<Ration> bannerList = null;
    static private ArrayList<Ration> instlList = null;
    static private ArrayList<Ration> splashList = null;
    /**
     * Set only by getOnlineConfig and never cleared, so the online request is started at most once
     * per AdConfig object.
     */
    private Thread httpThread = null;

    /**
     * Resolves the app label from its string resource; any failure is printed and "" is returned.
     */
    public static String appName(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return ctx.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keeps each Ration whose network type has a registered banner adapter and sums their banner
     * weights, returning {filtered list, Double total} for applyConfig to unpack. Example: type 61
     * with weight 100 and type 99 with weight 50, with only 61 registered, give a one-entry list
     * and 100.0.
     */
    private Object[] filterBanner(ArrayList<Ration> aa) {
        ArrayList<Ration> array = new ArrayList<>();
        double totalWeight = 0.0;
        for (int i = 0; i < aa.size(); i++) {
            Ration m = aa.get(i);
            int nt = m.getNetworkType();
            Class<?> adapterClass = AdRegistry.getInstance().getBannerClass(nt);
            if (adapterClass != null) {
                totalWeight += m.getBannerWeight();
                array.add(m);
            }
        }
        Object[] objects = new Object[2];
        objects[0] = array;
        objects[1] = totalWeight;
        return objects;
    }

    private ArrayList<Ration> filterConfig(String text) {
        //eg: text = "networkType,key1,bannerWeight,key2,instlWeight,key3,splashWeight,key4&..."
        String[] arrays = text.split("&");
        ArrayList<Ration> array_m = new ArrayList<Ration>();
        try {
            for (int i = 0; i < arrays.length; i++) {
                String sd = arrays[i];
                // Each group needs at least eight comma fields in the order shown above. Example:
                // "62,a,100,b,0,false,100,c" gives networkType 62, banner weight 100, instl weight
                // 0, splash weight 100 and key3 "false".
                String[] ds = sd.split(",");
                Ration m = new Ration();
                m.setNetworkType(Integer.parseInt(ds[0]));
                m.setKey1(ds[1]);
                m.setBannerWeight(Double.parseDouble(ds[2]));
                m.setKey2(ds[3]);
                m.setInstlWeight(Double.parseDouble(ds[4]));
                m.setKey3(ds[5]);
                m.setSplashWeight(Double.parseDouble(ds[6]));
                m.setKey4(ds[7]);
                array_m.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //每组配置保存了广告id和权重
        return array_m;
    }
    /**
     * Same filtering as filterBanner, but checks interstitial adapters and sums instl weights.
     */
    private Object[] filterInstl(ArrayList<Ration> aa) {
        ArrayList<Ration> array = new ArrayList<Ration>();
        double totalWeight = 0.0;
        for (int i = 0; i < aa.size(); i++) {
            Ration m = aa.get(i);
            int nt = m.getNetworkType();
            Class<?> adapterClass = AdRegistry.getInstance().getInstlClass(nt);
            if (adapterClass != null) {
                totalWeight += m.getInstlWeight();
                array.add(m);
            }
        }
        Object[] objects = new Object[2];
        objects[0] = array;
        objects[1] = totalWeight;
        return objects;
    }

    /**
     * Same filtering as filterBanner, but checks splash adapters and sums splash weights.
     */
    private Object[] filterSplash(ArrayList<Ration> aa) {
        ArrayList<Ration> array = new ArrayList<Ration>();
        double totalWeight = 0.0;
        for (int i = 0; i < aa.size(); i++) {
            Ration m = aa.get(i);
            int nt = m.getNetworkType();
            Class<?> adapterClass = AdRegistry.getInstance().getSplashClass(nt);
            if (adapterClass != null) {
                totalWeight += m.getSplashWeight();
                array.add(m);
            }
        }
        Object[] objects = new Object[2];
        objects[0] = array;
        objects[1] = totalWeight;
        return objects;
    }

    /**
     * Returns "" unless READ_PHONE_STATE has been granted; otherwise returns whatever
     * TelephonyManager.getDeviceId gives.
     */
    public static String getImei(Context ctx) {
        int check = ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.READ_PHONE_STATE);
        if (check == PackageManager.PERMISSION_GRANTED) {
            String imei = "";
            TelephonyManager TelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imei = TelephonyMgr.getDeviceId();
            return imei;
        }
        return "";
    }

    /**
     * Creates the single instance lazily and resets the static state. initPercent then reads the
     * activity held by FilterMgr, applies a config and starts the online fetch, so that activity
     * must be set before the first call.
     */
    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
            instance.bannerTotalWeight = 0.0;
            instance.instlTotalWeight = 0.0;
            instance.splashTotalWeight = 0.0;
            instance.bannerIndex = 0;
            instance.instlIndex = 0;
            instance.splashIndex = 0;
            instance.bannerList = new ArrayList<>();
            instance.instlList = new ArrayList<>();
            instance.splashList = new ArrayList<>();
            instance.dataBase = AdDataBase.getInstance();
            instance.initPercent();
        }
        return instance;
    }

    /**
     * Reads the key first from the meta-data of the component named by the context's class, then
     * from the application meta-data, which overrides it when present. If the context's class is
     * not a declared activity, the first lookup throws and only the application value counts. A
     * missing key makes Bundle.get return null and toString throw; the catch swallows it and keeps
     * the earlier value, so the result is "" when neither source has the key.
     */
    public static String getMetaData(Context context, String matchkey) {
        String pkName = context.getPackageName();
        String claName = context.getClass().getName();
        ComponentName cn = new ComponentName(pkName, claName);
        ActivityInfo info = null;
        PackageManager packageManager = context.getPackageManager();
        String value = "";
        try {
            info = packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                value = metaData.get(matchkey).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                value = metaData.get(matchkey).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
    /**
     * Runs requestConfig on a new thread because Android does not allow network I/O on the main
     * thread.
     */
    private void getOnlineConfig() {
        if (httpThread == null) {
            httpThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    requestConfig();
                }
            });
            httpThread.start();
        }

    }

    private String getPreConfig() {
        return AdConstants.preConfig;
    }


    /**
     * Builds all three filtered lists and totals from one parse before assigning any field, so
     * each slot's list and total come from the same config text.
     */
    private void applyConfig(String text) {
        ArrayList<Ration> mList = filterConfig(text);
        ArrayList<Ration> bannerList = new ArrayList<Ration>();
        Object[] objects = filterBanner(mList);
        bannerList = (ArrayList<Ration>) objects[0];
        double bannertotalWeight = (double)objects[1];

        ArrayList<Ration> instlList = new ArrayList<Ration>();
        objects = filterInstl(mList);
        instlList = (ArrayList<Ration>) objects[0];
        double instltotalWeight = (double)objects[1];

        ArrayList<Ration> splashList = new ArrayList<Ration>();
        objects = filterSplash(mList);
        splashList = (ArrayList<Ration>) objects[0];
        double sptotalWeight = (double)objects[1];

        this.bannerList = bannerList;
        this.bannerTotalWeight = bannertotalWeight;

        this.instlList = instlList;
        this.instlTotalWeight = instltotalWeight;

        this.splashList = splashList;
        this.splashTotalWeight = sptotalWeight;

    }

    /**
     * Weighted random pick: draw d in [0, total) and return the first entry whose running weight
     * sum reaches d. Example: weights 30 and 70, total 100, d = 50: after the first entry s = 30 <
     * 50, after the second s = 100 >= 50, so the second is returned. Returns null when the list is
     * null or empty.
     */
    public Ration getBannerRation() {
        Ration ret = null;
        if (bannerList != null && bannerList.size() > 0) {
            Random r = new Random();
            double d = r.nextDouble() * bannerTotalWeight;
            double s = 0.0;
            for (int i = 0; i < bannerList.size(); i++) {
                ret = bannerList.get(i);
                s += ret.getBannerWeight();
                if (s >= d) {
                    break;
                }
            }
            // Resetting the cursor makes the next rollBannerNext start again from the first entry.
            bannerIndex = 0;
        }
        return ret;
    }

    /**
     * Same draw as getBannerRation over instlList using instl weights; also resets the
     * interstitial cursor.
     */
    public Ration getInstlRation() {
        Ration ret = null;
        if (instlList != null && instlList.size() > 0) {
            Random r = new Random();
            double d = r.nextDouble() * instlTotalWeight;
            double s = 0.0;
            for (int i = 0; i < instlList.size(); i++) {
                ret = instlList.get(i);
                s += ret.getInstlWeight();
                if (s >= d) {
                    break;
                }
            }
            instlIndex = 0;
        }
        return ret;
    }

    /**
     * Same draw as getBannerRation over splashList using splash weights; also resets the splash
     * cursor.
     */
    public Ration getSplashRation() {
        Ration ret = null;
        if (splashList != null && splashList.size() > 0) {
            Random r = new Random();
            double d = r.nextDouble() * splashTotalWeight;
            double s = 0.0;
            for (int i = 0; i < splashList.size(); i++) {
                ret = splashList.get(i);
                s += ret.getSplashWeight();
                if (s >= d) {
                    break;
                }
            }
            splashIndex = 0;
        }
        return ret;
    }

    /**
     * Steps through bannerList in order, wrapping the cursor to 0 once it passes the end; with
     * three entries, successive calls return entries 0, 1, 2, 0. The wrap check also covers a
     * cursor left past the end after applyConfig installs a shorter list. Expects a non-empty
     * list.
     */
    public Ration rollBannerNext() {
        if (bannerIndex >= bannerList.size()) {
            bannerIndex = 0;
        }
        Ration ret =  bannerList.get(bannerIndex);
        bannerIndex++;
        return ret;
    }

    /**
     * Same cursor stepping as rollBannerNext, over instlList.
     */
    public Ration rollInstlNext() {
        if (instlIndex >= instlList.size()) {
            instlIndex = 0;
        }
        Ration ret =  instlList.get(instlIndex);
        instlIndex++;
        return ret;
    }

    /**
     * Same cursor stepping as rollBannerNext, over splashList.
     */
    public Ration rollSplashNext() {
        if (splashIndex >= splashList.size()) {
            splashIndex = 0;
        }
        Ration ret =  splashList.get(splashIndex);
        splashIndex++;
        return ret;
    }

    /**
     * Private, so instances are created only through getInstance, which also runs the setup.
     */
    private AdConfig() {

    }

    public void initPercent() {
        // The stored config read here takes precedence over the default built below; the default
        // is used and saved only when nothing is stored.
        String locCfg = dataBase.getLocalAdConfig();
        String channel = FilterMgr.getMetaData(FilterMgr.getInstance().getActivity(), "UMENG_CHANNEL");
        Activity ctx = FilterMgr.getInstance().getActivity();
        String gdtAppId = FilterMgr.getMetaData(ctx, "gdtappid");
        // Single quotes are stripped from each meta-data value, so values quoted in the manifest
        // come out bare.
        gdtAppId = gdtAppId.replace("'", "");

        String gdtBannerId = FilterMgr.getMetaData(ctx, "gdtbannerid");
        gdtBannerId = gdtBannerId.replace("'", "");

        String gdtInstlId = FilterMgr.getMetaData(ctx, "gdtinstlid");
        gdtInstlId = gdtInstlId.replace("'", "");

        String gdtSplashId = FilterMgr.getMetaData(ctx, "gdtsplashid");
        gdtSplashId = gdtSplashId.replace("'", "");


        String csjAppId = FilterMgr.getMetaData(ctx, "csjappid");
        csjAppId = csjAppId.replace("'", "");

        String csjBannerId = FilterMgr.getMetaData(ctx, "csjbannerid");
        csjBannerId = csjBannerId.replace("'", "");

        String csjInstlId = FilterMgr.getMetaData(ctx, "csjinstlid");
        csjInstlId = csjInstlId.replace("'", "");

        String csjSplashId = FilterMgr.getMetaData(ctx, "csjsplashid");
        csjSplashId = csjSplashId.replace("'", "");


        // Each channel branch needs an exact match of the whole string. These first three branches
        // each build one group of type 61 with the same fixed id and weight 100 for every slot.
        if (channel.matches("oppo")) {
            String value = "100";
            String id1 = "123";
            String id2 = "123";
            String id3 = "123";

            AdConstants.preConfig = "61," + id1 + "," + value + "," + id2 + "," + value + "," + id3 + "," + value + "," + id3;

        } else if (channel.matches("vivo")) {
            String value = "100";
            String id1 = "123";
            String id2 = "123";
            String id3 = "123";

            AdConstants.preConfig = "61," + id1 + "," + value + "," + id2 + "," + value + "," + id3 + "," + value + "," + id3;

        } else if (channel.matches("huawei")) {
            String value = "100";
            String id1 = "123";
            String id2 = "123";
            String id3 = "123";

            AdConstants.preConfig = "61," + id1 + "," + value + "," + id2 + "," + value + "," + id3 + "," + value + "," + id3;

        } else if (channel.matches("xiaomi")) {

            String xiaomiAppId = FilterMgr.getMetaData(ctx, "xiaomiappid");
            xiaomiAppId = xiaomiAppId.replace("'", "");

            String xiaomiBannerId = FilterMgr.getMetaData(ctx, "xiaomibannerid");
            xiaomiBannerId = xiaomiBannerId.replace("'", "");

            String xiaomiInstId = FilterMgr.getMetaData(ctx, "xiaomiinstlid");
            xiaomiInstId = xiaomiInstId.replace("'", "");

            String xiaomiSpId = FilterMgr.getMetaData(ctx, "xiaomisplashid");
            xiaomiSpId = xiaomiSpId.replace("'", "");
            // Fields follow filterConfig's order: type 103, app id as key1, banner weight 100,
            // banner id as key2, instl weight 0, "false" as key3, splash weight 100, splash id as
            // key4.
            AdConstants.preConfig = "103," + xiaomiAppId + ",100," + xiaomiBannerId + ",0,false,100," + xiaomiSpId ;

        } else if (csjAppId.matches("123")) {
            // Reached only when no channel branch matched; when one network's app id equals the
            // literal, a single-group config for the other network is built.
            AdConstants.preConfig = "61," + gdtAppId + ",100," + gdtBannerId + ",0,false,100," + gdtSplashId ;

        } else if (gdtAppId.matches("123")) {
            AdConstants.preConfig = "62," + csjAppId + ",100," + csjBannerId + ",0,false,100," + csjSplashId;

        } else {
            // Two groups: type 62 has weight 100 in the banner and splash slots and type 61 has
            // weight 0. When both are registered, the draw always returns the 62 entry, because
            // the first running sum of 100 exceeds any d below 100. roll*Next still cycles through
            // both entries.
            AdConstants.preConfig = "62," + csjAppId + ",100," + csjBannerId + ",0,false,100," + csjSplashId +
                    "&61," + gdtAppId + ",0," + gdtBannerId + ",0,false,0," + gdtSplashId;

        }
        System.out.println("pre config    " + AdConstants.preConfig);

        // An empty stored config means nothing has been saved yet: the default is saved and used.
        // Otherwise the stored text, which may come from an earlier online fetch, is applied.
        if (locCfg.equals("")) {
            locCfg = AdConstants.preConfig;
            dataBase.saveLocalConfig(locCfg);
        }
        // Applying before the fetch makes the lists usable at once; an online result that differs
        // replaces them later from the background thread.
        applyConfig(locCfg);
        getOnlineConfig();
    }

    /**
     * synchronized serialises calls on this object. The query carries the package name, a fixed
     * location value and the channel meta-data; connect and read each time out after 25 seconds.
     */
    public synchronized void requestConfig() {
        try {
            String url = "?pkgname=" + FilterMgr.getInstance().getActivity().getPackageName() + "&location=china_cfg&channel=" + getMetaData(FilterMgr.getInstance().getActivity(), "UMENG_CHANNEL");
            System.out.println("request config url  http://api.adconfig.example/android_agent/agent1.php" + url);
            URL requestUrl = new URL("http://api.adconfig.example/android_agent/agent1.php" + url);
            HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setConnectTimeout(25000);
            conn.setReadTimeout(25000);
            conn.connect();
            int code = conn.getResponseCode();
            if (code == 200) {
                StringBuilder sb = new StringBuilder();
                String line = "";
                BufferedReader buf = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                // readLine drops line breaks, so a multi-line response is joined into one string
                // before trimming.
                while ((line = buf.readLine()) != null) {
                    sb.append(line);
                }
                String text = sb.toString().trim();
                String preStr = dataBase.getLocalAdConfig().trim();

                // An empty body, or one equal to the stored config after trimming, is ignored, so
                // the current lists and cursors stay as they are.
                if (text.isEmpty() || text.equals(preStr)) {
                    System.out.println("equal config   g" + text);
                    return;
                } else {
                    System.out.println("save config   g" + text);
                }

                // The text is applied first and then saved, so the next start applies it from
                // storage without waiting for the network.
                applyConfig(text);
                dataBase.saveLocalConfig(text);
            } else {
                System.out.println("HttpURLConnection code" + code);
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
