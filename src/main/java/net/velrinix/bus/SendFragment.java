package net.velrinix.bus;

import android.Manifest;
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
import net.velrinix.bus.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as listener for location updates and for both the unified banner and unified interstitial
 * ads, so the ad callbacks below are shared by both ad types.
 */
public class SendFragment extends Fragment implements AMapLocationListener,UnifiedBannerADListener, UnifiedInterstitialADListener {
    public static final String TAG = "XDY";
    WebView webview;
    /**
     * Latitude and longitude of the last good fix; 0.0 means no fix yet, and the code tests
     * mCurrentLon != 0 for that.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * True until the first fix that arrives after the page has loaded; that fix also recentres the
     * map.
     */
    boolean isFirstLoc = true;
    /**
     * Set in onPageFinished; before that, fixes are only stored, because the page functions may
     * not exist yet.
     */
    boolean webViewLoadFinished = false;
    /**
     * Request code passed with the search activity launch; the result goes to the host activity
     * because it starts the activity.
     */
    private static final int REQUESTCODE = 2;
    public String mCurCityName;
    public AMapLocationClient mlocationClient=null;
    AMapLocationClientOption mLocationOption=null;
    private ViewGroup gdtBannerView;
    UnifiedBannerView gdtBannerAD;
    private UnifiedInterstitialAD gdtInterstitialAD = null;
    private TTAdNative mTTInterstitial;
    /**
     * Set true on the first download progress event and false when the download goes idle.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Current signed-in user, or null when nobody is signed in; null makes every page action show
     * the login prompt instead.
     */
    private AGConnectUser userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the WebView, loads the route page, then fetches config and starts the location
        // or permission flow.
        View view = inflater.inflate(R.layout.fragment_send, container, false);
        webview = view.findViewById(R.id.webview);
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        //region
        //打开JS接口
        webview.getSettings().setJavaScriptEnabled(true);
        //启用地理定位
        webview.getSettings().setGeolocationEnabled(true);
        //开启 database storage API 功能
        webview.getSettings().setDatabaseEnabled(true);
        // Private app directory given to the WebView as its geolocation database path.
        String cacheDirPath = requireActivity().getApplicationContext().getDir("earth_database", Context.MODE_PRIVATE).getPath();
        //设置定位的数据库路径
        webview.getSettings().setGeolocationDatabasePath(cacheDirPath);
        //开启DOM storage API 功能
        webview.getSettings().setDomStorageEnabled(true);

        webview.setWebChromeClient(new WebChromeClient(){
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback){

                // Grants geolocation to every origin that asks, without remembering the choice
                // (third argument false).
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        //endregion

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);//私有数据
        // City id saved under "cityId" in the "data" preferences, with "110000" used when none is
        // saved; it becomes the id query parameter.
        String cityId = sharedPreferences.getString("cityId", "110000");

        webview.loadUrl(AppConfig.ROUTE_PAGE_URL + "?id=" + cityId);//设置加载页
        webview.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links open the dialer, and the page is reloaded after leaving.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);//拨打电话
                    view.reload();
                    return true;
                }else if(url.startsWith("velrinix://mapType=")) {
                    if(userInfo == null) {
                        showLoginAlert();
                    } else {
                        changeMapType(url);
                    }
                    return true;
                }else if(url.startsWith("velrinix://locationButtonClick")) {
                    if(userInfo == null) {
                        showLoginAlert();
                    } else {
                        onLocationButtonClick();
                    }
                    return true;
                }else if(url.startsWith("velrinix://setStartClick")) {
                    if(userInfo == null) {
                        showLoginAlert();
                    } else {
                        toSearchPage("START");
                    }
                    return true;
                }else if(url.startsWith("velrinix://setEndClick")) {
                    if(userInfo == null) {
                        showLoginAlert();
                    } else {
                        toSearchPage("END");
                    }
                    return true;
                }
                // Any other URL loads inside this same WebView rather than an external browser.
                view.loadUrl(url);//设置不用系统浏览器打开,直接显示判断
                return true;
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webViewLoadFinished = true;
                // If a fix arrived before the page finished, it is pushed now: zoom 15 on the fix,
                // move the user marker there and set it as the start point labelled as the current
                // location.
                if(mCurrentLon != 0) {
                    String jsString = "javascript:setZoomAndCenter(15," + mCurrentLon + "," + mCurrentLat + ");updateUserMarker(" + mCurrentLon + "," + mCurrentLat + ");setStartPoi(" + mCurrentLon + "," + mCurrentLat + ",'当前位置');";
                    view.loadUrl(jsString);//设置加载页
                }
            }
        });
        gdtBannerView = view.findViewById(R.id.GDTbannerView);
        mTTInterstitial = TTAdManagerHolder.get().createAdNative(getContext());
        // From API 23, runtime permissions apply: on the first view creation of a day the
        // permission check runs, which starts location only if both permissions are already
        // granted; otherwise location starts directly. onResume calls initLocation too, so updates
        // also start on every resume.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (CanCheckedPermission()) {
                requestConfig();
                //请求权限
                checkPermission();
            }else {
                requestConfig();
                initLocation();
            }
        }else {
            requestConfig();
            initLocation();
        }

        return view;
    }

    public void toSearchPage(String poiType) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        // The search page receives the current fix as lng and lat, which are 0.0 when there is no
        // fix yet.
        intent.putExtra("url", AppConfig.SEARCH_PAGE_URL + "?lng=" + this.mCurrentLon + "&lat=" + this.mCurrentLat);
        intent.putExtra("poiType", poiType);
        // Starting from the activity means the result goes to the activity's onActivityResult with
        // REQUESTCODE, not to this fragment.
        getActivity().startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * Reads lng, lat and name from the search result URL and passes them to setStartPoi for
     * "START" or setEndPoi for "END"; any other poiType does nothing.
     */
    public void onSearchResult(String poiType, String resultUrl) {
        Log.d(TAG, "poiType="+poiType);
        if(poiType.equals("START")) {
            // Coordinates go through jsNumber and the name through escapeJsString, so the built
            // javascript: call keeps the form setStartPoi(number,number,'text').
            String jsString = "javascript:setStartPoi(" + jsNumber(CommonUtils.getUrlParam(resultUrl, "lng")) + "," + jsNumber(CommonUtils.getUrlParam(resultUrl, "lat")) + ",'" + escapeJsString(CommonUtils.urlDecoder(CommonUtils.getUrlParam(resultUrl, "name"))) + "');";
            Log.d(TAG, "jsString="+jsString);
            webview.loadUrl(jsString);
        }else if(poiType.equals("END")){
            String jsString = "javascript:setEndPoi(" + jsNumber(CommonUtils.getUrlParam(resultUrl, "lng")) + "," + jsNumber(CommonUtils.getUrlParam(resultUrl, "lat")) + ",'" + escapeJsString(CommonUtils.urlDecoder(CommonUtils.getUrlParam(resultUrl, "name"))) + "');";
            Log.d(TAG, "jsString="+jsString);
            webview.loadUrl(jsString);
        }
    }

    //转义后放入JS单引号字符串
    private static String escapeJsString(String value) {
        // Concatenating the null returned here into the script gives the text null inside the
        // quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before each quote would itself be doubled. Example: O'Hare becomes O\'Hare.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    //转为JS数值字面量
    private static String jsNumber(String value) {
        // Turns a missing parameter into the JS literal null so the script still parses.
        if (value == null) {
            return "null";
        }
        try {
            // Parsing and re-printing lets only a number through: "116.40" becomes 116.4, "1e3"
            // becomes 1000.0, and "abc" falls to the catch and becomes null.
            return String.valueOf(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return "null";
        }
    }

    public void changeMapType(String url){
        // Only the exact URLs ending in mapType=0 and mapType=1 get a toast; other values are
        // ignored.
        if(url.equals("velrinix://mapType=0")) {
            showToast("标准视图");
        }else if(url.equals("velrinix://mapType=1")) {
            showToast("卫星视图");
        }
    }
    public void onLocationButtonClick(){
        // Does nothing until a first fix exists; otherwise recentres at zoom 15 and moves the user
        // marker.
        if (mCurrentLon != 0) {
            String jsString = "javascript:setZoomAndCenter(15," + mCurrentLon + "," + mCurrentLat + ");updateUserMarker(" + mCurrentLon + "," + mCurrentLat + ");";
            Log.d(TAG, "onLocationButtonClick-jsString="+jsString);
            webview.loadUrl(jsString);//加载
        }
    }
    public void requestConfig(){
        // Sends app version, channel and user id to the config endpoint; the id is an empty string
        // when nobody is signed in.
        String version = CommonUtils.getVersion();
        String channelName = CommonUtils.getChannelName();
        String uid = "";
        if (userInfo != null) {
            uid = userInfo.getUid();
        }
        ApiService.getInstance().getConfig(uid, version, channelName).enqueue(new Callback<ConfigResp>() {
            @Override
            public void onResponse(Call<ConfigResp> call, Response<ConfigResp> response) {
                if (response.body() == null) {
                    return;
                }
                // The config is stored globally before the attached check, so it is kept even if
                // the fragment has already left its activity.
                BaseApplication.config = response.body().config;//响应数据中的config
                //页面已离开则不显示广告
                if (getActivity() == null) {
                    return;
                }
                // The ad field picks the path: 0 shows no ads, 1 shows the unified banner and
                // interstitial, and any other value runs showTTAD.
                if (BaseApplication.config.ad == 0) {
                    Log.d(TAG, "不显示广告");
                } else if(BaseApplication.config.ad == 1) {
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
                // When the config request fails, showTTAD runs, as for an unknown ad value.
                showTTAD();
            }
        });
    }

    //判断当天是否可以检查权限
    public boolean CanCheckedPermission() {
        // Returns true only on the first call of a calendar day: the stored date is read, today's
        // date is written back at once, and the two are compared, so a second call on the same day
        // sees its own date and returns false.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String permission_date = sharedPreferences.getString("can_checked_permission", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");//获取日期数据
        String dateString = sdf.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "CanCheckedPermission:" + dateString);//获取当前日期
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("can_checked_permission", dateString);
        editor.apply();
        return !permission_date.equals(dateString);
    }
    //region //动态地址授权,
    private static final int REQUEST_PERMISSIONS = 1000;
    /**
     * Location permissions requested at runtime; both are checked each time.
     */
    String[] sPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    List<String> mPermissionList = new ArrayList<>();

    //检查权限
    private void checkPermission() {
        // Cleared first so a repeated check lists only what is still not granted.
        mPermissionList.clear();
        for (int i = 0; i < sPermissions.length; i++) {//判断权限集合
            if (ContextCompat.checkSelfPermission(getContext(), sPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(sPermissions[i]);//添加未授权的权限
            }
        }
        // When both are already granted, location starts here; otherwise the system dialog is
        // shown and its result goes to the host activity, since the request is made on it.
        if (mPermissionList.isEmpty()) {//全部授权完毕
            initLocation();
        } else {//请求授权
            // Shows the tip overlay alongside the system permission dialog.
            showAlert();
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//转为数组
            //这个触发回调弹出授权dialog
            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_PERMISSIONS);
        }
    }
    //endregion
    public void showAlert() {
        // Adds the tips layout as a window at the top of the screen and removes it after 10
        // seconds.
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tips, null);
        // A one-element array lets the delayed Runnable both read and clear the manager, which a
        // plain local could not since it must be final.
        final WindowManager[] windowManager = {(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)};
        if (windowManager[0] != null) {

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            // The overlay takes neither focus nor touches, so the permission dialog under it still
            // gets input.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP;
            params.y = 30;
            // Height is 50 + 69 = 119 pixels, placed 30 pixels down from the top edge.
            params.height=50+69;
            params.windowAnimations = R.style.popwindowAnimStyle;
            windowManager[0].addView(contentView, params);

            // The Handler is bound to the calling thread's looper; after removal the manager slot
            // is nulled so the removal runs only once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (windowManager[0] != null) {
                        windowManager[0].removeViewImmediate(contentView);
                        windowManager[0] = null;
                    }
                }
            }, 10000);
        }
    }

    //region //初始化并启动定位服务
    protected void initLocation() {
        // Reuses the existing client if onPause has not cleared it; a fresh option object is built
        // on every call.
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为 高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //定位失败时保留上次位置
        if (aMapLocation.getErrorCode() != 0) {
            // A non-zero error code means the fix failed, so the previous position and city are
            // kept.
            return;
        }
        mCurrentLat = aMapLocation.getLatitude();
        mCurrentLon = aMapLocation.getLongitude();
        mCurCityName = aMapLocation.getCity();
        // Before page load, the fix is only stored and onPageFinished sends it later. After load,
        // the first fix recentres at zoom 15 and moves the marker; later fixes only move the
        // marker, so the user's own panning is left alone.
        if(webViewLoadFinished) {
            if(isFirstLoc){
                isFirstLoc = false;
                String jsString = "javascript:setZoomAndCenter(15," + mCurrentLon + "," + mCurrentLat + ");updateUserMarker(" + mCurrentLon + "," + mCurrentLat + ");";
                webview.loadUrl(jsString);//加载
            } else {
                String jsString = "javascript:updateUserMarker(" + mCurrentLon + "," + mCurrentLat + ");";
                webview.loadUrl(jsString);//加载
            }
        }
    }
    //endregion
    //获取ApP版本
    public String getVersion() {
        // Returns the installed versionName, or "1.1" when the package lookup throws.
        try {
            PackageManager manager = requireActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.1";

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent, paired with onPause.
        MobclickAgent.onResume(getActivity());
        if (AGConnectAuth.getInstance() != null) {
            // Reloads the signed-in user so a sign-in finished in LoginActivity applies once this
            // screen is back.
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        initLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        // Stops updates and destroys the client, then clears the field so the next initLocation
        // builds a new client.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();//停止定位
            mLocationOption.setNoLocReqCgiEnable(false);
            mlocationClient.onDestroy();//销毁定位客户端。
        }
        mlocationClient = null;
    }

    /**
     * Returns true when the last call was in a different minute, since the time format stops at
     * minutes; the current minute is stored before the comparison. Within the same minute, the
     * result is true only when the channel is none of the four names listed.
     */
    public boolean canShowInterstitial() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String interstitial_date = sharedPreferences.getString("interstitial_show_date", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");//获取日期数据
        String dateString = sdf.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "canShowInterstitial当前日期时间:" + dateString);//获取当前日期
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("interstitial_show_date", dateString);
        editor.apply();
        String channel = AnalyticsConfig.getChannel(getActivity().getApplicationContext());
        //上次显示日期不一样，返回可以显示
        //否则判断渠道,指定渠道以外才返回可以显示
        if(!interstitial_date.equals(dateString)) {
            return true;
        }else {
            return !channel.equals("OPPO") && !channel.equals("xiaomi") && !channel.equals("VIVO")  && !channel.equals("honor");
        }
    }

    //region 显示TT广告
    private void showTTAD() {
        // Shows the unified banner, then a full-screen ad when canShowInterstitial allows it.
        showGDTBanner();
        if (canShowInterstitial()) {
            showTTInterstitial();
        }
    }

    private void showTTBanner(){

    }
    //endregion
    public void showLoginAlert() {
        // A one-button dialog; confirming opens LoginActivity, and dismissing it just closes the
        // dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
        builder.setTitle("登录提示");
        builder.setMessage("登录以后使用APP全部功能");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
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

    public boolean canCheckPayStatus() {
        // Same once-per-period scheme as CanCheckedPermission but by the hour: true only for the
        // first call in each clock hour.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String check_date = sharedPreferences.getString("can_checked_pay_status", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时");//获取日期小时数据
        String dateString = sdf.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, "canCheckPayStatus:" + dateString);//获取当前日期
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("can_checked_pay_status", dateString);
        editor.apply();
        return !check_date.equals(dateString);
    }

    /**
     * Requests a vertical full-screen video ad and shows it as soon as it loads; a load error
     * falls back to the unified interstitial.
     */
    private void showTTInterstitial() {
        //创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.BU_FULL_SCREEN_INTERSTITIL_ID)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        //请求广告
        mTTInterstitial.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "loadInteractionExpressAd  error : " + code + ", " + message);
                showGDTInterstitialAD();
            }
            @Override
            public void onFullScreenVideoCached() {
                Log.d(TAG, "onFullScreenVideoCached");
            }
            @Override
            public void onFullScreenVideoCached(final TTFullScreenVideoAd ad) {
                Log.d(TAG, "onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                if (ad != null) {
                    // Shown with the activity before the listeners are set, so events raised right
                    // away during show may not reach them.
                    ad.showFullScreenVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d(TAG, "onAdShow");

                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d(TAG, "onAdVideoBarClick");
                        }

                        //点击了关闭  判断支付状态
                        @Override
                        public void onAdClose() {
                            // When the ad closes, the user is read again; without a user the login
                            // prompt appears, otherwise PayActivity opens at most once per clock
                            // hour.
                            Log.d(TAG, "onAdClose");
                            if (AGConnectAuth.getInstance() != null) {
                                userInfo = AGConnectAuth.getInstance().getCurrentUser();
                            }
                            if(userInfo == null) {
                                showLoginAlert();
                            }else {
                                if (canCheckPayStatus()) {
                                    goPayActivity();
                                }
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d(TAG, "onVideoComplete");
                        }


                        @Override
                        public void onSkippedVideo() {
                            Log.d(TAG, "onSkippedVideo");
                        }
                    });
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            // Idle resets the flag so the next progress event counts as the first
                            // one again.
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        }
                    });

                }
            }
        });
    }
    //region //GDT插屏广告展示

    @Override
    public void onNoAD(AdError adError) {
        // Called for both banner and interstitial failures, since this fragment listens to both.
        Log.i(TAG, String.format("GDT UnifiedAD onNoAD，eCode = %d, eMsg = %s", adError.getErrorCode(),
                adError.getErrorMsg()));
    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onVideoCached() {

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
    public void onADOpened() {
        Log.i(TAG, "GDT UnifiedAD onADOpened");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "GDT UnifiedAD onADClosed");
    }

    /**
     * The interstitial is shown only after it has rendered; loadAD alone does not show it.
     */
    @Override
    public void onRenderSuccess() {
        if (gdtInterstitialAD != null) {
            gdtInterstitialAD.show();
        }
    }

    @Override
    public void onRenderFail() {

    }
    //endregion
    //region //GDT广告处理
    public void showGDTAD() {
        showGDTBanner();
        showGDTInterstitialAD();

    }

    /**
     * Each call makes a new banner view and adds it to the container before it loads.
     */
    private void showGDTBanner() {
        // 1.创建广告
        gdtBannerAD = new UnifiedBannerView(getActivity(), AppConfig.GDT_BANNER_ID, this);
        // 2.将广告放入容器中
        gdtBannerView.addView(gdtBannerAD, getUnifiedBannerLayoutParams());
        // 3.加载广告
        gdtBannerAD.loadAD();
    }
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width with a 6.4:1 ratio: a 1080-pixel-wide screen gives 1080 / 6.4 =
        // 168.75, rounded to 169 pixels high.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
    //GDT插屏广告加载
    private void showGDTInterstitialAD() {
        // One interstitial object is created and kept; later calls only load it again, and
        // onRenderSuccess shows it.
        if (gdtInterstitialAD == null) {
            gdtInterstitialAD = new UnifiedInterstitialAD(getActivity(), AppConfig.GDT_INTERSTITIL_ID, this);
        }
        gdtInterstitialAD.loadAD();
    }

    //endregion

    private void showToast(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever ad objects were created; either may still be null if its path never
        // ran.
        if (gdtInterstitialAD != null) {
            gdtInterstitialAD.destroy();
        }
        if (gdtBannerAD != null) {
            gdtBannerAD.destroy();
        }
    }
}
