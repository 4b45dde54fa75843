/*
 * Resolves resource ids by name at run time through Resources.getIdentifier, in the app's own
 * package. Each public getter fixes the resource type. The getters without a Context take one from
 * getContext, which prefers AQSDK's activity and falls back to its application.
 */
package com.a.q.aq.utils;

import android.content.Context;

import com.a.q.aq.plugins.AQSDK;

/**
 * Looks resource ids up by name, so SDK screens need no R class. 0 means the resource is missing.
 * The variants without a Context use the SDK's activity, or its application before init.
 */
public class AQUniR {

    private static Context getContext() {
        Context context = AQSDK.getInstance().getContext();
        return context != null ? context : AQSDK.getInstance().getApplication();
    }

    private static int getId(Context context, String name, String type) {
        // Looks only in the package of the given Context, so SDK resources must be merged into the
        // app. For example, getLayoutId with a name the app lacks returns 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getStringId(getContext(), name);
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyleId(String name) {
        return getStyleId(getContext(), name);
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(String name) {
        return getLayoutId(getContext(), name);
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(String name) {
        return getViewID(getContext(), name);
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * Raw, drawable and dimen ids have only the form without a Context.
     */
    public static int getRawId(String name) {
        return getId(getContext(), name, "raw");
    }

    public static int getDrawableId(String name) {
        return getId(getContext(), name, "drawable");
    }

    public static int getDimenId(String name) {
        return getId(getContext(), name, "dimen");
    }
}
