package net.velrinix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.PhoneAuthProvider;

import com.sun.net.httpserver.HttpServer;

import net.velrinix.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the app's server, the launch as a user does it, waiting. */
class TestEnv {
    static AppServer server;

    /** Starts (once) the server with the given config; signs out; forgets the last config. */
    static AppServer server(int ad, String menu) throws Exception {
        if (server == null) {
            server = new AppServer(AppServer.PORT).start();
        }
        server.setConfig(ad, menu);
        AGConnectAuth.getInstance().signOut();
        BaseApplication.config = null;
        return server;
    }

    static void stopServer() {
        server.stop();
        server = null;
    }

    /** In the server's place, one that answers every request with an HTTP error; stop it after. */
    static HttpServer failingServer() throws IOException {
        stopServer();
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", AppServer.PORT), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        return failing;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Marks today's daily permission check as done, so the tabs go straight to config and location. */
    static void permissionCheckedToday() {
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("can_checked_permission", today).commit();
    }

    static void signIn(String phone, String password) {
        AGConnectAuth.getInstance().signIn(PhoneAuthProvider.credentialWithPassword("86", phone, password));
    }

    /** Signs in through LoginActivity, as a user does. */
    static LoginActivity signInWith(Intent intent, String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.onLoginClick(null);
        return login;
    }

    static LoginActivity signInWith(String phone, String password) {
        return signInWith(new Intent(app(), LoginActivity.class), phone, password);
    }

    /** The first launch as a user makes it: the agreement's continue button, then MainActivity. */
    static MainActivity launchMain() {
        return launchMainController().get();
    }

    static ActivityController<MainActivity> launchMainController() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_continue).performClick();
        idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers come from another thread). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Lets an answer that should change nothing arrive. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence dialogText() {
        AlertDialog dialog = dialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage();
    }

    static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Follows a link in a WebView the way its page does. */
    static void link(WebView webview, String url) {
        WebViewClient client = shadowOf(webview).getWebViewClient();
        client.shouldOverrideUrlLoading(webview, url);
        idle();
    }

    static String lastUrl(WebView webview) {
        return shadowOf(webview).getLastLoadedUrl();
    }

    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
