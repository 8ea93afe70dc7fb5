package net.velrinix.bus;

/**
 * Ids and addresses the app reads. The ad and analytics keys are placeholders to be replaced with
 * the app's own; the server is the app's own server, here on this machine.
 */
public class AppConfig {
    // 穿山甲
    public static final String BU_APP_ID = "YOUR_BU_APP_ID";
    public static final String BU_OPEN_SCREEN_ID = "YOUR_BU_OPEN_SCREEN_ID";
    public static final String BU_HALF_SCREEN_INTERSTITIL_ID = "YOUR_BU_HALF_SCREEN_INTERSTITIL_ID";
    public static final String BU_FULL_SCREEN_INTERSTITIL_ID = "YOUR_BU_FULL_SCREEN_INTERSTITIL_ID";
    // 广点通
    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    public static final String GDT_BANNER_ID = "YOUR_GDT_BANNER_ID";
    public static final String GDT_INTERSTITIL_ID = "YOUR_GDT_INTERSTITIL_ID";
    // 友盟
    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";

    public static final String ICP_CODE = "YOUR_ICP_CODE";

    // 服务器
    public static final String BASE_URL = "http://localhost:8765/";
    public static final String HOME_PAGE_URL = BASE_URL + "page/home.html";
    public static final String ROUTE_PAGE_URL = BASE_URL + "page/route.html";
    public static final String CITY_PAGE_URL = BASE_URL + "page/city.html";
    public static final String SEARCH_PAGE_URL = BASE_URL + "page/search.html";
    public static final String HELP_PAGE_URL = BASE_URL + "page/help.html";
    public static final String PROTOCOL_PAGE_URL = BASE_URL + "page/protocol.html";
    public static final String PRIVACY_PAGE_URL = BASE_URL + "page/privacy.html";
    public static final String PAY_PAGE_URL = BASE_URL + "page/pay.html";
    public static final String SHARE_URL = BASE_URL + "page/share.html";
}
