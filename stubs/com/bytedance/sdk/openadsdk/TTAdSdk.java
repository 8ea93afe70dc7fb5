// Stand-in for the Pangle (TT) ad SDK: plain, serves blank ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig sConfig;
    private static boolean sReady;
    private static final TTAdManager sManager = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    /** Succeeds once init has been given an app id. */
    public static void start(Callback callback) {
        if (sConfig == null || sConfig.appId == null || sConfig.appId.isEmpty()) {
            callback.fail(4000, "TTAdSdk not initialized");
            return;
        }
        sReady = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
