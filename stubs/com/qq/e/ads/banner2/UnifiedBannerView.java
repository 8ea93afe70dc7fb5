// Stand-in for the GDT (Tencent) ad SDK: a banner that shows a plain blank ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnifiedBannerView extends FrameLayout {
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("广告");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onADReceive();
            // Exposure is reported at once, even off screen; GDT reports it only once the banner
            // shows.
            listener.onADExposure();
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
