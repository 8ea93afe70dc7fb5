/*
 * Checks WebViewActivity, which shows the URL and title passed as the "url" and "name" extras. The
 * help page loads the server config and its banner ad. The agreement and privacy pages ask the
 * server for nothing, and the search page returns a picked place as an activity result. Ad setting
 * 1 is used throughout, and a server that only answers 500 is swapped in for the error case.
 */
package net.velrinix.bus;

import static net.velrinix.bus.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Before
    public void setUp() throws Exception {
        // Ad setting 1 makes pages that load ads show a banner and a "GDT" dialog.
        server(1, "菜单");
    }

    private static WebViewActivity open(String url, String name) {
        Intent intent = new Intent(app(), WebViewActivity.class).putExtra("url", url).putExtra("name", name);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageWithTitleAdsAndBack() {
        WebViewActivity page = open(AppConfig.HELP_PAGE_URL, "使用帮助");
        assertEquals(AppConfig.HELP_PAGE_URL, lastUrl(page.findViewById(R.id.webview)));
        assertEquals("使用帮助", ((TextView) page.findViewById(R.id.navigation_title)).getText().toString());
        // The page's WebView refuses mixed content, so plain-HTTP resources on an HTTPS page are
        // not loaded.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) page.findViewById(R.id.webview)).getSettings().getMixedContentMode());
        ViewGroup banner = page.findViewById(R.id.GDTbannerView);
        // Both the banner view and the "GDT" dialog appear only after the config answer arrives on
        // another thread.
        await(() -> banner.getChildCount() == 1 && "GDT".equals(String.valueOf(dialogText())));
        page.onBackClick(null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void serverErrorLoadsNoAds() throws Exception {
        HttpServer failing = failingServer();
        try {
            WebViewActivity page = open(AppConfig.HELP_PAGE_URL, "使用帮助");
            settle();
            // The config stays null after an error answer, and no banner view is added.
            assertNull(BaseApplication.config);
            assertEquals(0, ((ViewGroup) page.findViewById(R.id.GDTbannerView)).getChildCount());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void agreementAndPrivacyPagesAskNoConfig() throws Exception {
        open(AppConfig.PROTOCOL_PAGE_URL, "用户协议");
        open(AppConfig.PRIVACY_PAGE_URL, "隐私政策");
        // Waits long enough for any config request to be answered; a null config and no dialog
        // show that none was made.
        settle();
        assertNull(BaseApplication.config);
        assertNull(dialogText());
    }

    @Test
    public void pickedPlaceReturnsItsPosition() {
        WebViewActivity page = open(AppConfig.SEARCH_PAGE_URL, "搜索");
        // With no name parameter, the result still holds lng and lat as strings, with result code
        // 1.
        link(page.findViewById(R.id.webview), "velrinix://onPoiSelected?lng=121.47&lat=31.23");
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
        assertEquals("121.47", shadowOf(page).getResultIntent().getStringExtra("lng"));
        assertEquals("31.23", shadowOf(page).getResultIntent().getStringExtra("lat"));
    }
}
