// Stand-in for the Pangle (TT) ad SDK: a blank full-screen ad shown as a plain dialog whose close
// button closes the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String customScene) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("广告")
                .setMessage("TT")
                .setCancelable(false)
                .setPositiveButton("关闭", (d, which) -> {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                })
                .create();
        dialog.setOnShowListener(d -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        dialog.show();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A blank ad downloads nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
