package com.tj.power.supe.conf;

import android.content.Context;
import android.content.SharedPreferences;

import com.tj.power.supe.app.CJSDMyApplication;

/**
 * Settings and last readings shared by the screens, kept in SharedPreferences.
 */
public class CJSDAConfig {
    private static final String NAME = "cjsd_a_config";
    private static final String PUSH = "push";
    private static final String TEM = "tem";
    private static final String TEM0 = "tem0";
    private static final String SAVE_TIME = "save_time";
    private static final String DEEP_SIZE = "deep_size";

    private static volatile CJSDAConfig instance;

    private CJSDAConfig() {
    }

    public static CJSDAConfig getInstance() {
        if (instance == null) {
            synchronized (CJSDAConfig.class) {
                if (instance == null) {
                    instance = new CJSDAConfig();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        return CJSDMyApplication.Companion.getCONTEXT().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private double getDouble(String key, double defaultValue) {
        return Double.longBitsToDouble(sp().getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    private void putDouble(String key, double value) {
        sp().edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    public boolean getPush() {
        return sp().getBoolean(PUSH, true);
    }

    public void setPush(boolean push) {
        sp().edit().putBoolean(PUSH, push).apply();
    }

    /**
     * Battery temperature in °C from the latest battery event.
     */
    public double getTem() {
        return getDouble(TEM, 0);
    }

    /**
     * A changed reading keeps the one before it as tem0.
     */
    public void setTem(double tem) {
        double old = getTem();
        if (sp().contains(TEM) && old != tem) {
            putDouble(TEM0, old);
        }
        putDouble(TEM, tem);
    }

    /**
     * The battery temperature reading before the latest change.
     */
    public double getTem0() {
        return getDouble(TEM0, getTem());
    }

    /**
     * Remaining battery time in hours.
     */
    public float getSaveTime() {
        return sp().getFloat(SAVE_TIME, 0f);
    }

    public void setSaveTime(float saveTime) {
        sp().edit().putFloat(SAVE_TIME, saveTime).apply();
    }

    /**
     * Size in GB the deep clean reports as left to clean.
     */
    public double getDeepSize() {
        return getDouble(DEEP_SIZE, 3.5);
    }

    public void setDeepSize(double deepSize) {
        putDouble(DEEP_SIZE, deepSize);
    }
}
