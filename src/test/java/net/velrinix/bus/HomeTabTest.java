/*
 * Robolectric tests of the main screen's home tab. They cover how ads follow the server config,
 * when the sign-in prompt and the pay page appear, how map page links are handled, how location
 * fixes drive the map, and how a chosen city reloads the page. Each test starts with the daily
 * permission check marked done and launches MainActivity. It then inspects dialogs, toasts,
 * started activities and the WebView's last loaded url.
 */
package net.velrinix.bus;

import static net.velrinix.bus.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @Before
    public void setUp() throws Exception {
        server(0, "菜单");
        permissionCheckedToday();
    }

    /**
     * A banner counts as shown only when the holder has exactly one child, a UnifiedBannerView
     * that itself holds one view. An empty banner view does not count.
     */
    private static boolean bannerShown(MainActivity main) {
        ViewGroup holder = main.findViewById(R.id.GDTbannerView);
        return holder.getChildCount() == 1 && holder.getChildAt(0) instanceof UnifiedBannerView
                && ((ViewGroup) holder.getChildAt(0)).getChildCount() == 1;
    }

    @Test
    public void adsFollowTheServerConfig() throws Exception {
        // With this config nothing shows: no banner and no dialog. This is checked only after the
        // config has arrived and pending work has settled.
        MainActivity none = launchMain();
        await(() -> BaseApplication.config != null);
        settle();
        assertFalse(bannerShown(none));
        assertNull(dialogText());

        // Each new launch reads the changed config. Config 1 must yield the banner plus a dialog
        // reading GDT, and config 2 the banner plus one reading TT.
        server.setConfig(1, "菜单");
        MainActivity gdt = launchMain();
        await(() -> bannerShown(gdt) && "GDT".equals(String.valueOf(dialogText())));

        server.setConfig(2, "菜单");
        MainActivity tt = launchMain();
        await(() -> bannerShown(tt) && "TT".equals(String.valueOf(dialogText())));
    }

    @Test
    public void serverDownFallsBackToTT() {
        // With no server the config never arrives, and the tab still shows the banner with the TT
        // dialog.
        stopServer();
        MainActivity main = launchMain();
        await(() -> bannerShown(main) && "TT".equals(String.valueOf(dialogText())));
    }

    @Test
    public void closedAdAsksSignedOutUserToSignIn() {
        server.setConfig(1, "菜单");
        MainActivity main = launchMain();
        // Confirming the ad dialog prompts a signed-out user to sign in, and confirming that
        // prompt starts LoginActivity.
        await(() -> "GDT".equals(String.valueOf(dialogText())));
        clickOk(dialog());
        assertEquals("登录以后使用APP全部功能。", dialogText());
        clickOk(dialog());
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void unpaidUserGetsThePayPageOnceAnHour() throws Exception {
        signIn("13800000010", "pw");
        server.setConfig(1, "菜单");
        MainActivity main = launchMain();
        // resume asks the pay status: unpaid, so the pay page
        await(() -> PayActivity.class.getName().equals(nextStarted(main)));
        // the ad's close asks again, but within the hour no pay page
        await(() -> "GDT".equals(String.valueOf(dialogText())));
        clickOk(dialog());
        settle();
        assertNull(nextStarted(main));
        // an hour later, a closed ad brings the pay page again
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove("can_checked_pay_status").commit();
        ((HomeFragment) main.getSupportFragmentManager().getFragments().get(0)).onADClosed();
        await(() -> PayActivity.class.getName().equals(nextStarted(main)));
    }

    @Test
    public void answersAfterTheUserLeftChangeNothing() throws Exception {
        signIn("13800000014", "pw");
        server.setConfig(1, "菜单");
        // The controller is kept so the activity can be destroyed while requests are still
        // pending.
        ActivityController<MainActivity> controller = launchMainController();
        controller.get().findViewById(R.id.tab_route).performClick();
        List<Fragment> tabs = controller.get().getSupportFragmentManager().getFragments();
        HomeFragment home = (HomeFragment) tabs.get(0);
        SendFragment route = (SendFragment) tabs.get(1);
        // After destroy, the config, pay status and route config requests are sent again, and
        // their replies must arrive without throwing in the detached fragments.
        controller.pause().stop().destroy();
        // Cleared so the wait below can tell when a fresh reply has been stored.
        BaseApplication.config = null;
        home.requestConfig();
        home.getPayStatus(AGConnectAuth.getInstance().getCurrentUser().getUid());
        route.requestConfig();
        await(() -> BaseApplication.config != null);
        settle();
    }

    @Test
    public void paidUserGetsNoPayPage() throws Exception {
        signIn("13800000011", "pw");
        // With the uid marked paid on the server, launch starts no pay page.
        server.setPaid(AGConnectAuth.getInstance().getCurrentUser().getUid());
        MainActivity main = launchMain();
        await(() -> BaseApplication.config != null);
        settle();
        assertNull(nextStarted(main));
    }

    @Test
    public void linksOfTheMap() {
        MainActivity main = launchMain();
        WebView webview = main.findViewById(R.id.webview);
        // Station search needs a signed-in user, so the signed-out tab answers with the sign-in
        // prompt.
        link(webview, "velrinix://searchStation?name=x");
        assertEquals("登录以后使用APP全部功能。", dialogText());
        clickOk(dialog());
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        link(webview, "velrinix://noStationData");
        assertEquals("没有相关站点", ShadowToast.getTextOfLatestToast());
        link(webview, "velrinix://noLineData");
        assertEquals("没有相关路线", ShadowToast.getTextOfLatestToast());
        // tel links open the dialer with the same uri instead of loading in the map.
        link(webview, "tel:010-12345678");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-12345678", dial.getDataString());

        signIn("13800000012", "pw");
        // A fresh launch after signing in, because the map type links are checked with a user
        // present.
        webview = launchMain().findViewById(R.id.webview);
        link(webview, "velrinix://mapType=0");
        assertEquals("标准视图", ShadowToast.getTextOfLatestToast());
        link(webview, "velrinix://mapType=1");
        assertEquals("卫星视图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fixesCentreTheMapThenMoveTheMarker() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = launchMain();
        WebView webview = main.findViewById(R.id.webview);
        shadowOf(webview).getWebViewClient().onPageFinished(webview, lastUrl(webview));
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix(116.4, 39.9));
        idle();
        // The first fix zooms to level 15 and centres on longitude then latitude, and also places
        // the marker.
        assertEquals("javascript:setZoomAndCenter(15,116.4,39.9);updateUserMarker(116.4,39.9);", lastUrl(webview));
        // Three seconds later a new fix only moves the marker and does not centre the map again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(lm).simulateLocation(fix(116.5, 39.8));
        idle();
        assertEquals("javascript:updateUserMarker(116.5,39.8);", lastUrl(webview));
    }

    @Test
    public void dailyPermissionCheckShowsTipsAndAsksAndLoadsTheAds() {
        server.setConfig(1, "菜单");
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove("can_checked_permission").commit();
        MainActivity main = launchMain();
        // With the daily check cleared, launch requests two permissions in one call.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        await(() -> bannerShown(main));
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof TextView));
        // Eleven seconds later the tip window is gone, although it was shown as a TextView window
        // while the permissions were being asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(windows.getViews().stream().anyMatch(v -> v instanceof TextView));
    }

    @Test
    public void failedFixLeavesTheMapAlone() {
        signIn("13800000015", "pw");
        MainActivity main = launchMain();
        WebView webview = main.findViewById(R.id.webview);
        shadowOf(webview).getWebViewClient().onPageFinished(webview, lastUrl(webview));
        // Without a granted permission or a fix, the locate link leaves the loaded page as it was:
        // the home page for city 110000.
        link(webview, "velrinix://locationButtonClick");
        assertEquals(AppConfig.HOME_PAGE_URL + "?id=110000", lastUrl(webview));
    }

    @Test
    public void chosenCityReloadsTheHomePage() {
        signIn("13800000013", "pw");
        server.setPaid(AGConnectAuth.getInstance().getCurrentUser().getUid());
        MainActivity main = launchMain();
        WebView webview = main.findViewById(R.id.webview);
        link(webview, "velrinix://goCityListPage");
        // The city list is started for a result, with CITY_PAGE_URL as its url extra.
        Intent cityPage = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AppConfig.CITY_PAGE_URL, cityPage.getStringExtra("url"));

        WebViewActivity city = Robolectric.buildActivity(WebViewActivity.class, cityPage).setup().get();
        // The changeCity link stores the id in the data preferences and finishes the city page
        // with a result.
        link(city.findViewById(R.id.webview), "velrinix://changeCity?id=310000");
        assertTrue(city.isFinishing());
        assertEquals("310000", app().getSharedPreferences("data", Context.MODE_PRIVATE).getString("cityId", ""));
        // Feeding that result back goes through onActivityResult to the home tab, which reloads
        // the home page with the new id.
        shadowOf(main).receiveResult(cityPage, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals(AppConfig.HOME_PAGE_URL + "?id=310000", lastUrl(webview));
    }

    /**
     * Builds a GPS fix at the given longitude and latitude, stamped with the current wall-clock
     * time and elapsed-realtime time.
     */
    private static Location fix(double lon, double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
