package com.hl.game.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery facts from the system's last battery state; -1 when there is none.
 */
public class DeviceUtils {

    /** The battery's charge level, on the scale of getBatteryCapacityMax. */
    public static float getBatteryCapacity(Context context) {
        return batteryExtra(context, BatteryManager.EXTRA_LEVEL);
    }

    /** The top of the charge level's scale (a full battery). */
    public static float getBatteryCapacityMax(Context context) {
        return batteryExtra(context, BatteryManager.EXTRA_SCALE);
    }

    private static float batteryExtra(Context context, String name) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? -1 : battery.getIntExtra(name, -1);
    }
}
