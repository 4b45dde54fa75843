package com.a.q.aq.plugins;

import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IShare;
import com.a.q.aq.utils.AQLogUtil;

/**
 * Routes sharing to the share plugin (plugin type 4 of the plugin table). The plugins report
 * through onShareSuccess and onShareFail, which go to the callback of the last share.
 */
public class AQShare {
    private static final String TAG = AQShare.class.getSimpleName();
    private static AQShare instance;
    private IShare sharePlugin;
    private ShareCallback shareCallback;

    private AQShare() {
    }

    public static AQShare getInstance() {
        if (instance == null) {
            instance = new AQShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = (IShare) SDKPluginFactory.getInstance().initPlugin(4);
        if (sharePlugin != null) {
            sharePlugin.init();
        }
    }

    /**
     * 1 when a share plugin is loaded, else 0.
     */
    public int supportShare() {
        return sharePlugin == null ? 0 : 1;
    }

    public void share(AQShareParams params, ShareCallback callback) {
        AQLogUtil.iT(TAG, "share called; sharePlugin==" + sharePlugin);
        shareCallback = callback;
        if (sharePlugin == null) {
            AQLogUtil.iT(TAG, "sharePlugin is null");
            return;
        }
        sharePlugin.share(params, callback);
    }

    public void onShareSuccess() {
        AQLogUtil.iT(TAG, "onShareSuccess");
        if (shareCallback != null) {
            shareCallback.onSuccess();
        }
    }

    public void onShareFail() {
        AQLogUtil.iT(TAG, "onShareFail");
        if (shareCallback != null) {
            shareCallback.onCancel();
        }
    }

    public interface ShareCallback {
        void onSuccess();

        void onCancel();
    }
}
