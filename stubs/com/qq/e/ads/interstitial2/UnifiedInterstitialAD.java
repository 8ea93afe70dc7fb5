// Stand-in for the GDT (Tencent) ad SDK: a blank interstitial shown as a plain dialog whose close
// button closes the ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private UnifiedInterstitialADListener listener;

    /**
     * posId is ignored here, and no request is made; GDT uses it to choose which ad slot to fill.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onADReceive();
                listener.onRenderSuccess();
            }
        });
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("广告")
                .setMessage("GDT")
                .setCancelable(false)
                .setPositiveButton("关闭", (d, which) -> {
                    if (listener != null) {
                        listener.onADClosed();
                    }
                })
                .create();
        dialog.setOnShowListener(d -> {
            if (listener != null) {
                listener.onADOpened();
                listener.onADExposure();
            }
        });
        dialog.show();
    }

    public void destroy() {
        listener = null;
    }
}
