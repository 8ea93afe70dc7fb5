package net.velrinix.bus;

import static net.velrinix.bus.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteTabTest {
    @Before
    public void setUp() throws Exception {
        server(0, "菜单");
        permissionCheckedToday();
    }

    private static View routeTab(MainActivity main) {
        main.findViewById(R.id.tab_route).performClick();
        // Only the route tab has been opened after home, so its fragment is at index 1.
        return main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    @Test
    public void placePickedInSearchBecomesTheStartPoint() {
        signIn("13800000020", "pw");
        // paid, so that no pay page opens while the search page is
        server.setPaid(AGConnectAuth.getInstance().getCurrentUser().getUid());
        MainActivity main = launchMain();
        WebView route = routeTab(main).findViewById(R.id.webview);
        assertEquals(AppConfig.ROUTE_PAGE_URL + "?id=110000", lastUrl(route));

        // setStartClick opens SearchActivity for a result, carrying the search URL and the point
        // type.
        link(route, "velrinix://setStartClick");
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // No location fix has arrived yet, so both coordinates in the search URL are 0.0.
        assertEquals(AppConfig.SEARCH_PAGE_URL + "?lng=0.0&lat=0.0", search.getStringExtra("url"));

        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        assertEquals(search.getStringExtra("url"), lastUrl(searchActivity.findViewById(R.id.webview)));
        // The name holds an apostrophe and an encoded "%". In the JavaScript sent back, the
        // apostrophe is escaped with a backslash and %25 is decoded, so the string literal stays
        // closed.
        link(searchActivity.findViewById(R.id.webview), "velrinix://onPoiSelected?lng=116.397&lat=39.909&name=%E5%A4%A9%E5%AE%89%E9%97%A8'%25");
        assertTrue(searchActivity.isFinishing());
        // Result code 1 marks a picked place; receiveResult hands that result to MainActivity's
        // result handling.
        assertEquals(1, shadowOf(searchActivity).getResultCode());
        shadowOf(main).receiveResult(search, 1, shadowOf(searchActivity).getResultIntent());
        assertEquals("javascript:setStartPoi(116.397,39.909,'天安门\\'%');", lastUrl(route));

        link(route, "velrinix://setEndClick");
        Intent end = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("END", end.getStringExtra("poiType"));
        // A bad result: lng "x" and no lat both become null, while the name still reaches
        // setEndPoi.
        shadowOf(main).receiveResult(end, 1, new Intent().putExtra("poiType", "END").putExtra("url", "velrinix://onPoiSelected?lng=x&name=a"));
        assertEquals("javascript:setEndPoi(null,null,'a');", lastUrl(route));
    }

    @Test
    public void firstPermissionCheckOfTheDayStillLoadsTheAds() {
        // Ad setting 1 makes the route tab load a banner.
        server.setConfig(1, "菜单");
        MainActivity main = launchMain();
        // Removed after launch and before the tab opens, so the tab runs its daily check. It asks
        // for two permissions and still loads the banner.
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove("can_checked_permission").commit();
        ViewGroup banner = routeTab(main).findViewById(R.id.GDTbannerView);
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        await(() -> banner.getChildCount() == 1);
    }

    @Test
    public void serverErrorShowsNoAds() throws Exception {
        // failingServer stops the shared server and answers 500 on its port. The finally block
        // frees the port, and the next test's server() starts a new AppServer because the field is
        // null.
        HttpServer failing = failingServer();
        try {
            ViewGroup banner = routeTab(launchMain()).findViewById(R.id.GDTbannerView);
            // Gives the failed answer time to arrive; with no config, no banner view is added.
            settle();
            assertEquals(0, banner.getChildCount());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void signedOutStartButtonAsksToSignIn() {
        MainActivity main = launchMain();
        // Signed out, the start button shows a sign-in dialog, and its positive button opens
        // LoginActivity.
        link(routeTab(main).findViewById(R.id.webview), "velrinix://setStartClick");
        assertEquals("登录以后使用APP全部功能", dialogText());
        clickOk(dialog());
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void routeTabShowsTTAdAndBannerAndItsCloseAsksToSignIn() {
        // Ad setting 2: after the config arrives, launching shows a dialog with the message "TT".
        server.setConfig(2, "菜单");
        MainActivity main = launchMain();
        await(() -> "TT".equals(String.valueOf(dialogText())));
        clickOk(dialog());
        // The dialog is dismissed so that the next "TT" text must come from a new dialog shown by
        // the route tab.
        dialog().dismiss();
        ViewGroup banner = routeTab(main).findViewById(R.id.GDTbannerView);
        await(() -> banner.getChildCount() == 1 && "TT".equals(String.valueOf(dialogText())));
        // Clicking the banner dialog's positive button leads to the sign-in prompt, since no user
        // is signed in.
        clickOk(dialog());
        assertEquals("登录以后使用APP全部功能", dialogText());
    }
}
