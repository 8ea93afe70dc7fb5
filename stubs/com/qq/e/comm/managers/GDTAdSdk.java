// Stand-in for the GDT (Tencent) ad SDK: plain, serves blank ads, no network.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String sAppId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        sAppId = appId;
    }

    public static void start(OnStartListener listener) {
        if (sAppId == null || sAppId.isEmpty()) {
            listener.onStartFailed(new IllegalStateException("GDTAdSdk not initialized"));
        } else {
            listener.onStartSuccess();
        }
    }
}
