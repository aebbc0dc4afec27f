/*
 * Stand-in for the AdColony SDK: it keeps the app id and zones it is configured with, the ids it
 * is given, and the virtual-currency rewards that the network's dashboard gives a zone. Configured
 * with an app id, it reports each zone available to the availability listeners.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdColony {

    /** A zone's reward settings from the dashboard, and the views counted against them. */
    static class Zone {
        String currencyName = "";
        int amount;
        int viewsPerReward;
        int viewsPerDay;
        int viewsToday;
        int viewsSinceReward;
    }

    private static final Map<String, Zone> rewards = new HashMap<String, Zone>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners =
            new ArrayList<AdColonyAdAvailabilityListener>();
    static String appId = "";
    static List<String> zoneIds = new ArrayList<String>();
    private static String customId = "";
    private static String deviceId = "";

    /** Stands for the network's dashboard: gives a zone a V4VC reward. */
    public static void setV4VCReward(String zoneId, String currencyName, int amount, int viewsPerReward,
            int viewsPerDay) {
        Zone zone = new Zone();
        zone.currencyName = currencyName;
        zone.amount = amount;
        zone.viewsPerReward = viewsPerReward;
        zone.viewsPerDay = viewsPerDay;
        rewards.put(zoneId, zone);
    }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        AdColony.appId = appId;
        AdColony.zoneIds = Arrays.asList(zoneIds);
        if (appId == null || appId.isEmpty())
            return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AdColonyAdAvailabilityListener listener : availabilityListeners)
                for (String zoneId : zoneIds)
                    listener.onAdColonyAdAvailabilityChange(true, zoneId);
        });
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void setCustomID(String customId) {
        AdColony.customId = customId;
    }

    public static String getCustomID() {
        return customId;
    }

    public static void setDeviceID(String deviceId) {
        AdColony.deviceId = deviceId;
    }

    public static String getDeviceID() {
        return deviceId;
    }

    /** The reward settings of a configured zone, or null for a zone without a reward. */
    static Zone reward(String zoneId) {
        return zoneIds.contains(zoneId) ? rewards.get(zoneId) : null;
    }
}
