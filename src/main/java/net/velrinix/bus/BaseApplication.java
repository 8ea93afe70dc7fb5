/*
 * Keeps the application context in a static field when the app starts, so code that has no Context
 * of its own, such as CommonUtils, can reach it through getContext.
 */
package net.velrinix.bus;

import android.app.Application;
import android.content.Context;

import net.velrinix.bus.model.ConfigResp;

public class BaseApplication extends Application {
    /**
     * The server's config, replaced by each config response.
     */
    public static ConfigResp.Config config;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
