/*
 * Reads the distribution channel from the app's manifest meta-data.
 */
package net.velrinix.bus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ChannelUtil {
    /**
     * 读取清单中的渠道号(UMENG_CHANNEL)，读取失败返回""
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and a missing key also yields the
            // empty default.
            if (info.metaData != null) {
                return info.metaData.getString("UMENG_CHANNEL", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If looking up the app's own package fails, the error is only logged and the method
            // falls through to the empty result.
            Log.e("XDY", e.toString());
        }
        return "";
    }
}
