package com.a.q.aq.factory;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the plugin table (assets/aq_plugin_config.properties, lines "<type>=<class name>") and the
 * developer config (assets/aq_developer_config.properties, lines "<key>=<value>"), and builds the
 * plugin named for a type through its public (Activity) constructor.
 */
public class SDKPluginFactory {
    private static final String TAG = SDKPluginFactory.class.getSimpleName();
    private static final String PLUGIN_CONFIG = "aq_plugin_config.properties";
    private static final String DEVELOPER_CONFIG = "aq_developer_config.properties";

    private static SDKPluginFactory instance;

    private Map<Integer, String> supportedPlugins = new HashMap<>();

    private SDKPluginFactory() {
    }

    public static SDKPluginFactory getInstance() {
        if (instance == null) {
            instance = new SDKPluginFactory();
        }
        return instance;
    }

    /**
     * Replaces the table with the asset's entries. A line whose key is not a number is skipped.
     */
    public void loadPluginInfo(Context context) {
        Properties properties = readAssetProperties(context, PLUGIN_CONFIG);
        supportedPlugins.clear();
        if (properties == null) {
            return;
        }
        for (String key : properties.stringPropertyNames()) {
            try {
                supportedPlugins.put(Integer.parseInt(key.trim()), properties.getProperty(key).trim());
            } catch (NumberFormatException e) {
                AQLogUtil.iT(TAG, "plugin type is not a number: " + key);
            }
        }
        AQLogUtil.iT(TAG, "plugins: " + supportedPlugins);
    }

    /**
     * null when the config cannot be read.
     */
    public AQSDKParams getSDKParams(Context context) {
        Properties properties = readAssetProperties(context, DEVELOPER_CONFIG);
        if (properties == null) {
            return null;
        }
        AQSDKParams params = new AQSDKParams();
        for (String key : properties.stringPropertyNames()) {
            params.put(key, properties.getProperty(key).trim());
        }
        return params;
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isSupportPlugin(int type) {
        return supportedPlugins.containsKey(type);
    }

    /**
     * Builds the plugin of this type with AQSDK's activity; null when the table names none or
     * it cannot be built.
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        if (className == null) {
            AQLogUtil.iT(TAG, "no plugin of type " + type);
            return null;
        }
        return loadObject(className, AQSDK.getInstance().getContext());
    }

    /**
     * The class needs a public (Activity) constructor; context must be an Activity. Any failure
     * is logged and gives null.
     */
    public Object loadObject(String className, Context context) {
        AQLogUtil.iT("PluginFactory-loadObject", className);
        try {
            Class<?> cls = Class.forName(className);
            Constructor<?> constructor = cls.getConstructor(Activity.class);
            return constructor.newInstance(context);
        } catch (ClassNotFoundException e) {
            AQLogUtil.iT("找不到类:", className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Properties readAssetProperties(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, "UTF-8"));
            return properties;
        } catch (IOException e) {
            AQLogUtil.iT(TAG, "cannot read " + fileName + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
