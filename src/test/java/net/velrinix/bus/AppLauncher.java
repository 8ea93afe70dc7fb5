/*
 * Runs as a JUnit test and starts the app server on its fixed port. It resolves the launcher
 * activity through the package manager and sets it up under Robolectric. It prints the visible
 * text of the first screen to standard output, then stops the server.
 */
package net.velrinix.bus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.velrinix.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's host (README): starts the app's server, launches the manifest's launcher
 * activity under Robolectric and prints what its first screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(AppServer.PORT).start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("net.velrinix.bus");
        // The class is loaded by name from the intent's component, so the harness follows
        // whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + launcher.getSimpleName());
        print(first.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons print inside square brackets and other text views as plain lines. Empty
            // texts are skipped, and the walk goes depth-first in child order.
            boolean button = view instanceof Button;
            System.out.println(button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
