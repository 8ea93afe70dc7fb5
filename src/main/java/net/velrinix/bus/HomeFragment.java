package net.velrinix.bus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velrinix.bus.api.ApiService;
import net.velrinix.bus.model.ConfigResp;
import net.velrinix.bus.model.PayStatusResp;
import net.velrinix.bus.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements AMapLocationListener, UnifiedBannerADListener, UnifiedInterstitialADListener {

    /**
     * Log tag shared by every log call in this class.
     */
    public static final String TAG = "XDY";
    WebView webview;
    /**
     * Layout container that receives the banner view the first time showGDTBanner runs.
     */
    private ViewGroup gdtBannerView;
    /**
     * Ad loader created once in onCreateView; showTTInterstitial requests its full-screen video
     * through it.
     */
    private TTAdNative mTTInterstitial;
    /**
     * 0.0 in both coordinates means no fix has arrived yet; onPageFinished and
     * onLocationButtonClick test only the longitude against 0.0 before pushing a position, so a
     * fix at longitude exactly 0.0 is also treated as none.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Only the first fix delivered after the page loaded zooms and centres the map; it is never
     * set back to true, so later fixes only move the marker.
     */
    boolean isFirstLoc = true;
    /**
     * Set by onPageFinished and never cleared; until then onLocationChanged only stores fixes
     * instead of calling into the page.
     */
    boolean webViewLoadFinished = false;
    /**
     * Built in initLocation and destroyed and nulled in onPause and stopLocation, so each resume
     * builds a fresh client.
     */
    public AMapLocationClient mlocationClient = null;
    /**
     * City name from the latest successful fix, left unchanged by failed fixes.
     */
    public String mCurCityName;
    /**
     * Replaced by a new option object on every initLocation call.
     */
    AMapLocationClientOption mLocationOption = null;
    /**
     * Created on first use and reused; loading it ends in onRenderSuccess, which shows it.
     */
    private UnifiedInterstitialAD gdtInterstitialAD = null;
    /**
     * Created once by showGDTBanner; later calls only reload it.
     */
    UnifiedBannerView gdtBannerAD;
    /**
     * Tracks whether download progress has been reported for the TT ad: onDownloadActive sets it
     * and onIdle clears it.
     */
    private boolean mHasShowDownloadActive = false;
    private AGConnectUser userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        webview = root.findViewById(R.id.webview);
        gdtBannerView = root.findViewById(R.id.GDTbannerView);
        // 1.穿山甲
        mTTInterstitial = TTAdManagerHolder.get().createAdNative(getActivity());
        // 2.高德定位
        AMapLocationClient.updatePrivacyShow(getContext(),true,true);
        // These privacy calls run before initLocation constructs any AMapLocationClient, which
        // happens later in this method or in onResume.
        AMapLocationClient.updatePrivacyAgree(getContext(),true);
        // 3.用户状态检测
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        webview.getSettings().setJavaScriptEnabled(true);    //设置js可用
        webview.getSettings().setGeolocationEnabled(true);    //允许使用地理定位
        webview.getSettings().setDatabaseEnabled(true);   //启用地理定位缓存数据库
        // The geolocation cache lives in an app-private directory named "home_database".
        webview.getSettings().setGeolocationDatabasePath(requireActivity().getApplicationContext().getDir("home_database", Context.MODE_PRIVATE).getPath());
        //启动缓存DOM Storage
        webview.getSettings().setDomStorageEnabled(true);
        //设置WebChromeClient，拦截js代码，如果在js代码中执行了获取地理位置操作时，会调用该函数
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin without asking the user; the third argument
                // false means the grant is not retained.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // Uses "110000" when no city id has been stored, and passes the id as the page's id query
        // parameter.
        String cityId = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).getString("cityId", "110000");
        webview.loadUrl(AppConfig.HOME_PAGE_URL + "?id=" + cityId);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link opens the dialer with the number filled in and then reloads the
                // current page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    view.reload();
                    return true;
                } else if (url.startsWith("velrinix://mapType=")) {
                    if (userInfo == null) {
                        showLoginAlert();
                    } else {
                        changeMapType(url);
                    }
                } else if (url.startsWith("velrinix://searchStation")) {
                    if (userInfo == null) {
                        showLoginAlert();
                    }
                } else if (url.startsWith("velrinix://searchLine")) {
                    if (userInfo == null) {
                        showLoginAlert();
                    }
                } else if (url.startsWith("velrinix://noStationData")) {
                    showToast("没有相关站点");
                } else if (url.startsWith("velrinix://noLineData")) {
                    showToast("没有相关路线");
                } else if (url.startsWith("velrinix://goCityListPage")) {
                    if (userInfo == null) {
                        showLoginAlert();
                    } else {
                        toCityListPage();
                    }
                } else if (url.startsWith("velrinix://locationButtonClick")) {
                    if (userInfo == null) {
                        showLoginAlert();
                    } else {
                        onLocationButtonClick();
                    }
                } else {
                    // Any other URL, including http links, loads in this same WebView.
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, including changeCity reloads, so the stored fix is
                // re-sent to each new page.
                webViewLoadFinished = true;
                if (mCurrentLon != 0.0) {
                    // Longitude comes before latitude in both calls and the zoom is 15; with lon
                    // 120.1 and lat 30.2 the URL is
                    // javascript:setZoomAndCenter(15,120.1,30.2);updateUserMarker(120.1,30.2);
                    String jsString = "javascript:setZoomAndCenter(15," + mCurrentLon + "," + mCurrentLat + ");" +
                            "updateUserMarker(" + mCurrentLon + "," + mCurrentLat + ");";
                    view.loadUrl(jsString);
                }
            }
        });
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String currentDate = sdf.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "当前日期时间:" + currentDate);
        // On either of two hard-coded days only the config request runs and no location is started
        // from this method; onResume still calls initLocation.
        if (currentDate.equals("2025年02月24日") || currentDate.equals("2025年02月25日")) {
            // 这两天不启动定位
            requestConfig();
        } else {
            // Runtime permission requests exist only from API 23; below that location permission
            // is granted at install, so location starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The first call of the day also goes to the permission check. Later calls that day
                // skip the check and start location directly.
                if (CanCheckedPermission()) {
                    requestConfig();
                    checkPermission();
                } else {
                    requestConfig();
                    initLocation();
                }
            } else {
                requestConfig();
                initLocation();
            }
        }
        return root;
    }

    public void changeCity(String cityId) {
        // Only the page changes; the stored cityId that onCreateView reads is not updated here.
        String homePageUrl = AppConfig.HOME_PAGE_URL + "?id=" + cityId;
        webview.loadUrl(homePageUrl);
    }

    public void toCityListPage() {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", AppConfig.CITY_PAGE_URL);
        intent.putExtra("name", "城市选择");
        // The request goes through the hosting activity, so the chosen city comes back to the
        // activity's onActivityResult with request code 1, not to this fragment.
        getActivity().startActivityForResult(intent, REQUESTCODE);
    }

    public void changeMapType(String url) {
        // Only the exact strings ending in "=0" and "=1" show a toast; any other value does
        // nothing, and the map itself is not switched here.
        if (url.equals("velrinix://mapType=0")) {
            showToast("标准视图");
        } else if (url.equals("velrinix://mapType=1")) {
            showToast("卫星视图");
        }
    }

    /**
     * Follows the same permission branching as onCreateView, but the first call of the day only
     * checks permission without requesting config. In the other branches each tap also refetches
     * the config, which can show ads again.
     */
    public void onLocationButtonClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CanCheckedPermission()) {
                checkPermission();
            } else {
                requestConfig();
                initLocation();
            }
        } else {
            requestConfig();
            initLocation();
        }
        // The position pushed here is the last stored one, since the client just started reports
        // asynchronously through onLocationChanged.
        if (mCurrentLon != 0.0) {
            String jsString = "javascript:setZoomAndCenter(15," + mCurrentLon + "," + mCurrentLat + ");" +
                    "updateUserMarker(" + mCurrentLon + "," + mCurrentLat + ");";
            Log.d(TAG, "onLocationButtonClick-jsString=" + jsString);
            webview.loadUrl(jsString);
        }
    }

    public void requestConfig() {
        // The version comes from CommonUtils, not from this class's getVersion.
        String appVersion = CommonUtils.getVersion();
        String channelName = CommonUtils.getChannelName();
        String userId = "";
        if (userInfo != null) {
            userId = userInfo.getUid();
        }
        // The call is asynchronous; both callbacks run later and must check that the fragment
        // still has an activity before touching the UI.
        ApiService.getInstance().getConfig(userId, appVersion, channelName).enqueue(new Callback<ConfigResp>() {
            @Override
            public void onResponse(Call<ConfigResp> call, Response<ConfigResp> response) {
                ConfigResp configResp = response.body();
                // Retrofit gives a null body for non-success responses, which leaves the previous
                // global config in place and shows no ads.
                if (configResp == null) {
                    return;
                }
                // The global config is replaced even if the fragment has since detached, because
                // this assignment precedes the activity check.
                BaseApplication.config = configResp.config;
                // No ads once the user has left and the fragment is detached.
                if (getActivity() == null) {
                    return;
                }
                // ad 0 shows nothing, 1 takes the GDT path, and any other value, such as 2, takes
                // the TT path.
                if (BaseApplication.config.ad == 0) {
                    //不显示广告
                    Log.d(TAG, "不显示广告");
                } else if (BaseApplication.config.ad == 1) {
                    Log.d(TAG, "gdt-ad");
                    showGDTAD();
                } else {
                    Log.d(TAG, "TT-ad");
                    showTTAD();
                }
            }

            @Override
            public void onFailure(Call<ConfigResp> call, Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "接口报错");
                if (getActivity() == null) {
                    return;
                }
                // A failed config request always takes the TT path while the fragment is attached.
                showTTAD();
            }
        });
    }

    public void showLoginAlert() {
        // The dialog has only a positive button; cancelling it leaves the user signed out and
        // nothing else happens.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("登录提示");
        builder.setMessage("登录以后使用APP全部功能。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goLoginActivity();
            }
        });
        builder.show();
    }

    public void goLoginActivity() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    public void goPayActivity() {
        Intent intent = new Intent(getContext(), PayActivity.class);
        startActivity(intent);
    }

    /**
     * Hourly throttle for the pay screen: it compares the stored key with the current hour and
     * then always overwrites it. Calls at 14:05 and 14:50 on the same day return true then false,
     * and one at 15:00 returns true. The empty default never matches a formatted hour, so the
     * first call ever returns true.
     */
    public boolean canCheckPayStatus() {
        SharedPreferences sp = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String storeString = sp.getString("can_checked_pay_status", "");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时");
        String currentDate = sdf.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "canCheckPayStatus:" + currentDate);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("can_checked_pay_status", currentDate);
        editor.apply();
        return !storeString.equals(currentDate);
    }

    /**
     * Daily version of the same throttle: the first call on a calendar day returns true and every
     * later call that day returns false, because each call stores today's date.
     */
    public boolean CanCheckedPermission() {
        SharedPreferences sp = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String storeString = sp.getString("can_checked_permission", "");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String currentDate = sdf.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "CanCheckedPermission:" + currentDate);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("can_checked_permission", currentDate);
        editor.apply();
        return !storeString.equals(currentDate);
    }

    /**
     * Reuses an existing client but always installs a new option, sets this fragment as listener
     * and starts high-accuracy locating; results arrive in onLocationChanged. It can run again
     * while a client is active, from onResume, checkPermission or a location button tap.
     */
    public void initLocation() {
        if (mlocationClient == null) {
            try {
                // The constructor declares a checked exception, so construction is wrapped here.
                mlocationClient = new AMapLocationClient(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Performs the same teardown as onPause; nulling the field makes the next initLocation build a
     * new client.
     */
    public void stopLocation() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mLocationOption.setNoLocReqCgiEnable(false);
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A failed fix (non-zero error code) carries no position and keeps the last one.
        if (amapLocation.getErrorCode() != 0) {
            return;
        }
        // A successful fix is stored even before the page has loaded, so onPageFinished can send
        // it later.
        mCurrentLat = amapLocation.getLatitude();
        mCurrentLon = amapLocation.getLongitude();
        mCurCityName = amapLocation.getCity();
        if (webViewLoadFinished) {
            if (isFirstLoc) {
                isFirstLoc = false;
                String jsString = "javascript:setZoomAndCenter(15," + mCurrentLon + "," + mCurrentLat + ");" +
                        "updateUserMarker(" + mCurrentLon + "," + mCurrentLat + ");";
                webview.loadUrl(jsString);
            } else {
                // After the first fix only the marker moves, leaving the user's zoom and pan
                // untouched.
                String jsString = "javascript:updateUserMarker(" + mCurrentLon + "," + mCurrentLat + ");";
                webview.loadUrl(jsString);
            }
        }
    }

    /**
     * Scratch list refilled on each checkPermission call with the permissions not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Request code for the city list page started by toCityListPage.
     */
    private final static int REQUESTCODE = 1;
    /**
     * Permissions are requested through the activity, so the result with this code reaches the
     * hosting activity rather than this fragment.
     */
    private static final int REQUEST_PERMISSIONS = 1000;

    String sPermissions[] = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        mPermissionList.clear();
        for (int i = 0; i < sPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getContext(), sPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(sPermissions[i]);
            }
        }
        if (mPermissionList.isEmpty()) {
            initLocation();
        } else {
            showAlert();
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//转为数组
            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_PERMISSIONS);
        }
    }

    public void showAlert() {
        // Shows a tip strip over the top of the screen while the permission dialog is up, and
        // removes it after 10000 ms.
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tips, null);
        // The manager is held in a one-element array so the delayed Runnable can both use it and
        // set it to null, which keeps the view from being removed twice.
        final WindowManager[] windowManager = {(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)};
        if (windowManager[0] != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The overlay neither takes focus nor receives touches, so the permission dialog and
            // the screen below stay usable.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不获取焦点
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE  //不接收触摸事件
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; //窗口外的触摸事件传给后面的窗口
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP;
            params.y = 30;
            // The window is 119 pixels high and sits 30 pixels below the top edge.
            params.height = 119;
            params.windowAnimations = R.style.popwindowAnimStyle;
            windowManager[0].addView(contentView, params);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // 10秒后移除提示
                    if (windowManager[0] != null) {
                        windowManager[0].removeViewImmediate(contentView);
                        windowManager[0] = null;
                    }
                }
            }, 10000);
        }
    }

    /**
     * Returns the package's versionName, or "1.1" if the lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.1";
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * On every resume a signed-in user's pay status is queried and location restarts with a new
     * client.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        if (userInfo != null) {
            getPayStatus(userInfo.getUid());
        }
        initLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        // Location is fully torn down on pause, so no fixes are delivered while the fragment is
        // not resumed.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mLocationOption.setNoLocReqCgiEnable(false);
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns false only when the stored key equals the current one and the channel is one of the
     * four listed. Every call overwrites the stored key, so calling this counts as a use.
     */
    public boolean canShowInterstitial() {
        SharedPreferences sp = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String storeString = sp.getString("interstitial_show_date", "");
        // The key has minute resolution: two calls in the same minute on an "OPPO" channel return
        // true then false, while on any other channel both return true.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        String currentDate = sdf.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "canShowInterstitial当前日期时间:" + currentDate);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("interstitial_show_date", currentDate);
        editor.apply();

        // Channel name reported by AnalyticsConfig for the application context.
        String channelString = AnalyticsConfig.getChannel(getActivity().getApplicationContext());
        if (storeString.equals(currentDate)) {
            if (channelString.equals("OPPO") || channelString.equals("xiaomi") || channelString.equals("VIVO") || channelString.equals("honor")) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * The TT path still uses the GDT banner; the full-screen video is only requested when
     * canShowInterstitial allows it.
     */
    private void showTTAD() {
        //显示banner
        showGDTBanner();
        if (canShowInterstitial()) {
            showTTInterstitial();
        }
    }

    /**
     * Requests a vertical full-screen video and shows it as soon as it loads; a load error falls
     * back to the GDT interstitial.
     */
    private void showTTInterstitial() {
        //创建广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.BU_HALF_SCREEN_INTERSTITIL_ID) // 广告id
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)//设置期望全屏视频的播放方向
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次广告请求的用途
                .build();

        //请求广告
        mTTInterstitial.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            //请求失败
            @SuppressLint("LongLogTag")
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "loadInteractionExpressAd  error : " + code + ", " + message);
                // Falls back to the GDT interstitial, which shows itself from onRenderSuccess once
                // rendered.
                showGDTInterstitialAD();
            }

            //请求成功
            @SuppressLint("LongLogTag")
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A null ad shows nothing and triggers no fallback.
                if (ad != null) {

                    //展示广告
                    ad.showFullScreenVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
                    //设置广告互动监听回调
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onAdShow() {
                            Log.d(TAG, "onAdShow");
                        }

                        //广告条点击回调
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onAdVideoBarClick() {
                            Log.d(TAG, "onAdVideoBarClick");
                        }

                        //广告关闭时回调
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onAdClose() {
                            // On close a signed-out user gets the login prompt, while a signed-in
                            // user is sent to the pay screen at most once per hour without a pay
                            // status query.
                            Log.d(TAG,"onAdClose");
                            if (AGConnectAuth.getInstance() != null) {
                                userInfo = AGConnectAuth.getInstance().getCurrentUser(); }
                            if (userInfo == null) {
                                showLoginAlert();
                            } else {
                                if (canCheckPayStatus()) {
                                    goPayActivity();
                                }
                            }
                        }

                        //播放完成后的回调
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onVideoComplete() {
                            Log.d(TAG, "onVideoComplete");
                        }

                        @SuppressLint("LongLogTag")
                        @Override
                        public void onSkippedVideo() {
                            Log.d(TAG, "onSkippedVideo");
                        }
                    });
                    //设置下载监听
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            // Download events only update this flag or log; none of them change
                            // what is shown.
                            mHasShowDownloadActive = false;
                        }

                        @SuppressLint("LongLogTag")
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }
                        }

                        @SuppressLint("LongLogTag")
                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @SuppressLint("LongLogTag")
                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @SuppressLint("LongLogTag")
                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @SuppressLint("LongLogTag")
                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        }
                    });
                }
            }

            //视频加载完成
            @SuppressLint("LongLogTag")
            @Override
            public void onFullScreenVideoCached() {
                // Cache callbacks only log; showing already happened in onFullScreenVideoAdLoad.
                Log.d(TAG, "onFullScreenVideoCached");
            }

            //视频加载完成的回调
            @SuppressLint("LongLogTag")
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.d(TAG, "onFullScreenVideoCached");
            }
        });

    }

    public void showGDTAD() {
        //显示banner
        showGDTBanner();
        // The interstitial is loaded on every call, so each config reply with ad 1 can show it
        // again.
        showGDTInterstitialAD();
    }

    private void showTTBanner() {
    }

    private void showGDTBanner() {
        // The banner is added to the container only once; later calls just reload the same view.
        if (this.gdtBannerAD == null) {
            this.gdtBannerAD = new UnifiedBannerView(getActivity(), AppConfig.GDT_BANNER_ID, this);
            gdtBannerView.addView(this.gdtBannerAD, getUnifiedBannerLayoutParams());
            this.gdtBannerAD.loadAD();
        } else {
            this.gdtBannerAD.loadAD();
        }
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width with a 6.4:1 aspect ratio; a 1080-pixel-wide screen gives a height of
        // Math.round(168.75) = 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    private void showGDTInterstitialAD() {
        // Created once with this fragment as listener; after loadAD the ad appears only when
        // onRenderSuccess fires.
        if (gdtInterstitialAD == null) {
            gdtInterstitialAD =  new UnifiedInterstitialAD(getActivity(), AppConfig.GDT_INTERSTITIL_ID, this);
        }
        gdtInterstitialAD.loadAD();
    }

    @Override
    public void onNoAD(AdError adError) {
        // A failed GDT load is only logged; there is no fallback from this path.
        Log.i(TAG, String.format("GDT UnifiedAD onNoAD，eCode = %d, eMsg = %s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onADOpened() {
        Log.i(TAG, "GDT UnifiedAD onADOpened");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "GDT UnifiedAD onADExposure");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "GDT UnifiedAD onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "GDT UnifiedAD onADLeftApplication");
    }

    @Override
    public void onADClosed() {
        // Refreshes the user, then shows the login prompt or queries the pay status, which may
        // open the pay screen.
        Log.i(TAG, "GDT UnifiedAD onADClosed");
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser(); }
        if (userInfo == null) {
            showLoginAlert();
        } else {
            getPayStatus(userInfo.getUid());
        }
    }

    public void getPayStatus(String userId) {
        // Asynchronous; failures are only printed.
        ApiService.getInstance().getPayStatus(userId).enqueue(new Callback<PayStatusResp>() {
            @Override
            public void onResponse(Call<PayStatusResp> call, Response<PayStatusResp> response) {
                PayStatusResp payStatusResp = response.body();
                // Nothing to do without a body or once the fragment is detached.
                if (payStatusResp == null || getActivity() == null) {
                    return;
                }
                // Only status 0 consults the hourly throttle, so other statuses do not use up the
                // hour's allowance shared with the TT close handler.
                if (payStatusResp.status == 0) {
                    boolean canShow = canCheckPayStatus();
                    if (canShow) {
                        goPayActivity();
                    }
                }
                Log.d(TAG, "payStatusResp.status=" + payStatusResp.status);
            }

            @Override
            public void onFailure(Call<PayStatusResp> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onRenderSuccess() {
        // Shows the interstitial as soon as it has rendered, with no further check.
        if (gdtInterstitialAD != null) {
            // 插屏广告渲染成功，可以展示插屏广告了
            gdtInterstitialAD.show();
        }
    }

    @Override
    public void onRenderFail() {
    }

    @Override
    public void onVideoCached() {
    }
}
