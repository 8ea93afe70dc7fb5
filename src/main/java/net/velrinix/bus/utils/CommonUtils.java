/*
 * Small helpers: the app version and channel through the application context, query parameter
 * lookup and decoding for links, bitmap to PNG bytes, and a time-based transaction string.
 */
package net.velrinix.bus.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;

import net.velrinix.bus.BaseApplication;
import net.velrinix.bus.SetFragment;

public class CommonUtils {
    /**
     * App版本名，读取失败返回""
     */
    public static String getVersion() {
        // Depends on BaseApplication.onCreate having stored the context first.
        return SetFragment.getAppVersionName(BaseApplication.getContext());
    }

    public static String getChannelName() {
        return ChannelUtil.getChannel(BaseApplication.getContext());
    }

    /**
     * The raw (still encoded) value of a query parameter, or null when the url has none.
     */
    public static String getUrlParam(String url, String name) {
        // Only the first '?' counts. Pairs are split on '&', and the first pair that starts with
        // the name plus '=' wins. For a?x=1&y=2 and name y the result is 2, and a parameter given
        // twice returns its first value.
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    /**
     * UTF-8 decoding; the input is returned as it is when it cannot be decoded.
     */
    public static String urlDecoder(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    public static String buildTransaction(String type) {
        // Appends the current time in milliseconds to type, so for img at 1000 ms the result is
        // img1000. A null type gives the time alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
