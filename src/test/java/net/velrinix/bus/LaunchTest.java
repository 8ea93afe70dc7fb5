/*
 * Checks the app's first and later launches under Robolectric. Each test starts SplashActivity and
 * follows the activities it starts through Robolectric's record of started intents. The shared
 * TestEnv helpers run the local server, sign the user out and clear the cached config before each
 * test. Robolectric gives each test fresh preferences, so the "first_launch" flag decides the
 * path. When it is missing, the agreement is shown; when it is "no", the splash ad is shown.
 */
package net.velrinix.bus;

import static net.velrinix.bus.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        // Ad setting 0 and menu "菜单": the shared AppServer is reused across tests, so only its
        // config is reset here, along with sign-out and BaseApplication.config.
        server(0, "菜单");
    }

    @Test
    public void firstLaunchShowsAgreementAndContinueOpensMainWithThreeTabs() {
        // No "first_launch" value is stored yet, so the agreement layout is visible and the ad
        // container is hidden.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layoutView).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_container).getVisibility());

        // getNextStartedActivity removes the intent it returns, so each assert reads only the page
        // opened by the click just before it.
        splash.onBtnProtolClick(null);
        assertEquals(AppConfig.PROTOCOL_PAGE_URL, shadowOf(splash).getNextStartedActivity().getStringExtra("url"));
        splash.onBtnPrivacyClick(null);
        assertEquals(AppConfig.PRIVACY_PAGE_URL, shadowOf(splash).getNextStartedActivity().getStringExtra("url"));

        // launchMain clicks the agreement's continue button on a second splash; that click is what
        // stores "first_launch" as "no".
        MainActivity main = launchMain();
        assertEquals("no", app().getSharedPreferences("data", Context.MODE_PRIVATE).getString("first_launch", ""));
        WebView home = main.findViewById(R.id.webview);
        // The home page loads with "?id=110000" appended to HOME_PAGE_URL.
        assertEquals(AppConfig.HOME_PAGE_URL + "?id=110000", lastUrl(home));

        main.findViewById(R.id.tab_route).performClick();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.tab_home).performClick();
        // Counts the fragments that are not hidden. Each tab click creates its fragment, and
        // switching tabs only hides the others, so three exist but one is shown.
        int visible = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            visible += f.isHidden() ? 0 : 1;
        }
        // Index 0 is the home fragment, created first; it must be the visible one after tab_home
        // is clicked last.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        assertEquals(1, visible);
        assertFalse(main.getSupportFragmentManager().getFragments().get(0).isHidden());
    }

    @Test
    public void refusingAsksAgainAndAgreeContinues() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Refusing does not close the app. It shows a dialog that asks again, and its positive
        // button continues to MainActivity as the continue button does.
        splash.onBtnRefuseClick(null);
        assertEquals("为了更好地保护您的合法权益，请您阅读并同意用户协议和隐私政策。", dialogText());
        clickOk(dialog());
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchShowsSplashAdThenMain() {
        // Written with commit() before the splash is built, so onCreate already sees "no" and
        // takes the splash-ad path.
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("first_launch", "no").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the tasks the splash posted, so the ad view is added to the container before it is
        // checked.
        idle();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertNull(nextStarted(splash));

        // Advancing the main looper's clock by four seconds runs the delayed tasks, including the
        // ad's close. Only after that is MainActivity started and the splash finished.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }
}
