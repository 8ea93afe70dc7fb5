// Stand-in for Huawei AGConnect (sign-in service): the SDK instance, null until initialized.
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {
    private static AGConnectInstance sInstance;

    public static AGConnectInstance getInstance() {
        return sInstance;
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AGConnectInstance();
        }
    }
}
