/*
 * Reads the bid price of a loaded ad object by reaching into the ad plugin's internal classes
 * through reflection. Each get...Price method first finds the ad's Bridge field with getBridge. It
 * then uses the plugin class loader's findClass, made accessible, to load a format-specific
 * internal class and read that class's field pf from the bridge. getCpmList calls method z on the
 * result to get a list of entries, reads each entry's cpm through method xk, and sorts the values
 * from highest to lowest, so callers take element 0 as the price. Reflective failures are caught
 * and logged, and the price falls back to 0.0.
 */
package com.windmill.gromore;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.pangle.PluginClassLoader;
import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.windmill.sdk.base.WMLogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdPriceHelper {
    /**
     * Log tag for every log call in this class; it is public and not final, so any code can change
     * it at run time.
     */
    public static String tag = "a";


    /**
     * Returns the highest cpm found for a splash ad, or 0.0 when the bridge, the plugin or any
     * reflected member is missing. The ad must be non-null, since the log line below calls
     * getClass on it outside the try.
     */
    public static double getSplashPrice(CSJSplashAd cSJSplashAd) {
        double price = 0.0;

        WMLogUtil.e(tag,"getSplashPrice:" + cSJSplashAd.getClass().getName());
        Bridge bridge = getBridge(cSJSplashAd);
        if(bridge != null) {
            try {
                // The plugin is looked up by its package name on every call; a failure here is
                // caught below and leaves the price at 0.0.
                PluginClassLoader classLoader = Zeus.getPlugin("com.byted.pangle.m").mClassLoader;
                // findClass is fetched with getDeclaredMethod and made accessible, and the same
                // Method is handed to getCpmList so it can load further internal classes from this
                // loader.
                Method method = PluginClassLoader.class.getDeclaredMethod("findClass", new Class[]{String.class});
                method.setAccessible(true);
                Class Class1 = (Class) method.invoke(classLoader, new Object[]{"com.bytedance.sdk.gromore.pf.pf.rb.tf"});
                // Reading pf with the bridge as receiver only works when the bridge is an instance
                // of the loaded class; otherwise field.get throws and the price stays 0.0.
                Field field = Class1.getDeclaredField("pf");
                field.setAccessible(true);
                Object xv = field.get(bridge);

                List<Double> list = getCpmList(classLoader, method, xv);
                // The list comes back sorted descending, so element 0 is the top cpm; an empty
                // list leaves 0.0.
                if (list.size() > 0) {
                    price = list.get(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else{
            WMLogUtil.e(tag,"getSplashPrice bridge is null");
        }
        return price;
    }


    /**
     * Same steps as getSplashPrice, but pf is read through the internal class used for draw feed
     * ads.
     */
    public static double getNativeDrawPrice(TTDrawFeedAd cSJSplashAd) {
        double price = 0.0;

        WMLogUtil.e(tag,"getNativeDrawPrice:" + cSJSplashAd.getClass().getName());
        Bridge bridge = getBridge(cSJSplashAd);
        if(bridge != null) {
            try {
                PluginClassLoader classLoader = Zeus.getPlugin("com.byted.pangle.m").mClassLoader;
                Method method = PluginClassLoader.class.getDeclaredMethod("findClass", new Class[]{String.class});
                method.setAccessible(true);
                Class Class1 = (Class) method.invoke(classLoader, new Object[]{"com.bytedance.sdk.gromore.pf.pf.tf.tf"});
                Field field = Class1.getDeclaredField("pf");
                field.setAccessible(true);
                Object xv = field.get(bridge);

                List<Double> list = getCpmList(classLoader, method, xv);
                if (list.size() > 0) {
                    price = list.get(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else{
            WMLogUtil.e(tag,"getNativeDrawPrice bridge is null");
        }
        return price;
    }

    /**
     * Same steps as getSplashPrice, with the internal class used for feed ads.
     */
    public static double getNativePrice(TTFeedAd cSJSplashAd) {
        double price = 0.0;

        WMLogUtil.e(tag,"getNativePrice:" + cSJSplashAd.getClass().getName());
        Bridge bridge = getBridge(cSJSplashAd);
        if(bridge != null) {
            try {
                PluginClassLoader classLoader = Zeus.getPlugin("com.byted.pangle.m").mClassLoader;
                Method method = PluginClassLoader.class.getDeclaredMethod("findClass", new Class[]{String.class});
                method.setAccessible(true);
                Class Class1 = (Class) method.invoke(classLoader, new Object[]{"com.bytedance.sdk.gromore.pf.pf.w.h"});
                Field field = Class1.getDeclaredField("pf");
                field.setAccessible(true);
                Object xv = field.get(bridge);
                List<Double> list = getCpmList(classLoader, method, xv);
                if (list.size() > 0) {
                    price = list.get(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else{
            WMLogUtil.e(tag,"getNativePrice bridge is null");
        }
        return price;
    }

    /**
     * Same steps as getSplashPrice, with the internal class used for full-screen video ads.
     */
    public static double getFullScreenVideoPrice(TTFullScreenVideoAd cSJSplashAd) {
        double price = 0.0;

        WMLogUtil.e(tag,"getFullScreenVideoPrice:" + cSJSplashAd.getClass().getName());
        Bridge bridge = getBridge(cSJSplashAd);
        if(bridge != null) {
            try {
                PluginClassLoader classLoader = Zeus.getPlugin("com.byted.pangle.m").mClassLoader;
                Method method = PluginClassLoader.class.getDeclaredMethod("findClass", new Class[]{String.class});
                method.setAccessible(true);
                Class Class1 = (Class) method.invoke(classLoader, new Object[]{"com.bytedance.sdk.gromore.pf.pf.ry.kd"});
                Field field = Class1.getDeclaredField("pf");
                field.setAccessible(true);
                Object xv = field.get(bridge);

                List<Double> list = getCpmList(classLoader, method, xv);
                if (list.size() > 0) {
                    price = list.get(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else{
            WMLogUtil.e(tag,"getFullScreenVideoPrice bridge is null");
        }
        return price;
    }

    /**
     * Banner ads need one extra hop: after pf is read from the bridge, field kd of class
     * com.bytedance.msdk.core.admanager.t is read from that value, and only that second object is
     * passed to getCpmList.
     */
    public static double getBannerPrice(TTNativeExpressAd cSJSplashAd) {
        double price = 0.0;

        WMLogUtil.e(tag,"getBannerPrice:" + cSJSplashAd.getClass().getName());
        Bridge bridge = getBridge(cSJSplashAd);
        if(bridge != null) {
            try {
                PluginClassLoader classLoader = Zeus.getPlugin("com.byted.pangle.m").mClassLoader;
                Method method = PluginClassLoader.class.getDeclaredMethod("findClass", new Class[]{String.class});
                method.setAccessible(true);
                Class Class1 = (Class) method.invoke(classLoader, new Object[]{"com.bytedance.sdk.gromore.pf.pf.pf.pf"});
                Field field = Class1.getDeclaredField("pf");
                field.setAccessible(true);
                Object xv = field.get(bridge);
                Class Class2 = (Class) method.invoke(classLoader, new Object[]{"com.bytedance.msdk.core.admanager.t"});
                Field field2 = Class2.getDeclaredField("kd");
                field2.setAccessible(true);
                // xv is replaced here, so if the pf value is not an instance of class t, or kd is
                // absent, the lookup throws and 0.0 is returned.
                xv = field2.get(xv);

                List<Double> list = getCpmList(classLoader, method, xv);
                if (list.size() > 0) {
                    price = list.get(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else{
            WMLogUtil.e(tag,"getBannerPrice bridge is null");
        }
        return price;
    }


    /**
     * Same steps as getSplashPrice, with the internal class used for reward video ads.
     */
    public static double getRewardPrice(TTRewardVideoAd cSJSplashAd) {
        double price = 0.0;

        WMLogUtil.e(tag,"getRewardPrice:" + cSJSplashAd.getClass().getName());
        Bridge bridge = getBridge(cSJSplashAd);
        if(bridge != null) {
            try {
                PluginClassLoader classLoader = Zeus.getPlugin("com.byted.pangle.m").mClassLoader;
                Method method = PluginClassLoader.class.getDeclaredMethod("findClass", new Class[]{String.class});
                method.setAccessible(true);
                Class Class1 = (Class) method.invoke(classLoader, new Object[]{"com.bytedance.sdk.gromore.pf.pf.kd.tf"});
                Field field = Class1.getDeclaredField("pf");
                field.setAccessible(true);
                Object xv = field.get(bridge);

                List<Double> list = getCpmList(classLoader, method, xv);
                if (list.size() > 0) {
                    price = list.get(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else{
            WMLogUtil.e(tag,"getRewardPrice bridge is null");
        }
        return price;
    }


    /**
     * Scans the fields declared directly on the object's runtime class, not its superclasses, and
     * returns the last one whose value is a Bridge. Returns null when none matches or when any
     * step throws, including for a null argument.
     */
    public static Bridge getBridge(Object object){
        Bridge bridge = null;
        try {
            // Class.forName with one argument resolves through this class's own loader; if that
            // loader cannot see the ad's class, it throws and null is returned.
            Class cls = Class.forName(object.getClass().getName());
            Field[] field = cls.getDeclaredFields();
            for(int i =0;i < field.length;i++){
                field[i].setAccessible(true);

                Object vl1 = field[i].get(object);
                // There is no break after a match, so with two Bridge fields the later one in the
                // getDeclaredFields array wins.
                if(vl1 instanceof Bridge){
                    bridge = (Bridge) vl1;
                    WMLogUtil.e(tag,"getBridge:"+field[i].getName()+":"+vl1.getClass().getName()+":"+Bridge.class.getName());
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bridge;
    }



    /**
     * Loads the list owner class and the entry class through the given findClass Method, calls z
     * on obj to get the entries and xk on each to get its cpm, then sorts descending. For example
     * cpm values 1.5, 3.0 and 2.0 come back as 3.0, 2.0, 1.5. The list is empty if obj is null or
     * z fails.
     */
    public static List<Double> getCpmList(PluginClassLoader classLoader, Method method, Object obj) {
        List<Double> currentList = new ArrayList<>();
        try {
            Class Class1 = (Class) method.invoke(classLoader, new Object[]{"com.bytedance.msdk.core.rb.ry"});
            // getMethod only finds public methods, so z here and xk below must be public on these
            // classes.
            Method getList = Class1.getMethod("z");
            getList.setAccessible(true);
            List iList = (List) getList.invoke(obj);

            Class Class2 = (Class) method.invoke(classLoader, new Object[]{"com.bytedance.msdk.pf.ry"});
            Method getCpm = Class2.getMethod("xk");
            getCpm.setAccessible(true);
            for (Object widthObj : iList) {
                // Each entry must return a Double from xk; any other type throws
                // ClassCastException, which is caught below, and the values read so far are
                // returned.
                Double cpm = (Double) getCpm.invoke(widthObj);
                WMLogUtil.d(tag,"mergeList getCpm:"+cpm);
                currentList.add(cpm);

            }
            if (currentList.size()>0) {
                Collections.sort(currentList,new Comparator() {
                    @Override
                    public int compare(Object obj1, Object obj2){
                        Double i = (Double)obj1;
                        Double j = (Double)obj2;
                        // The arguments are swapped in compareTo, which orders larger values
                        // first.
                        return j.compareTo(i);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentList;

    }




}
