/*
 * Initialises the ad SDK with the configured app id. The static flag turns later init calls into
 * no-ops. get returns the SDK's ad manager.
 */
package net.velrinix.bus;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲SDK初始化
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(AppConfig.BU_APP_ID).build());
            sInit = true;
        }
    }
}
