package net.velrinix.bus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import java.text.SimpleDateFormat;
import java.util.Date;

import net.velrinix.bus.api.ApiService;
import net.velrinix.bus.model.ConfigResp;
import net.velrinix.bus.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 使用活动 webview
 */

public class WebViewActivity extends AppCompatActivity implements UnifiedBannerADListener, UnifiedInterstitialADListener {
    /**
     * Refreshed in onCreate and onResume. Its uid goes into the config request, and an empty
     * string is sent when nobody is signed in.
     */
    AGConnectUser userInfo;
    public static final String TAG="XDY";
    /**
     * Created in onCreate only when ads are enabled; showTTInterstitial uses it without a check,
     * so it must run only after that.
     */
    private TTAdNative mTTInterstitial;
    private WebView webview;
    /**
     * Created on the first interstitial request and reused afterwards; onRenderSuccess shows
     * whatever this instance loaded.
     */
    private UnifiedInterstitialAD gdtInterstitialAD = null;
    /**
     * Set true on the first download-progress callback of an ad download and reset when the
     * download goes idle.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Container the banner views are added to; looked up only when ads are enabled.
     */
    private ViewGroup gdtBannerView;
    //广点通Banner广告
    UnifiedBannerView gdtBannerAD;

    //是否显示Banner
    private boolean showBanner =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        TextView titleView = findViewById(R.id.navigation_title);

        webview = findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Mixed content mode exists only from API 21. The guard keeps older devices from calling
        // it. A secure page loads no plain-HTTP scripts or frames.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            // Any URL containing "protocol" or "privacy" gets no ads, and every other URL turns
            // them on. For example, ".../privacy.html" leaves showBanner false, so requestConfig
            // is never called. The extra must be present, since contains is called on it directly.
            if (url.contains("protocol") || url.contains("privacy")){
                showBanner =false;
            }else{
                showBanner =true;
            }
            webview.loadUrl(url);
            String name = intent.getStringExtra("name");
            if(name!=null){
                titleView.setText(name);
            }

        }

        //当加载的网页需要重定向的时候就需要通过实现WebViewClient来处理
        webview.setWebViewClient(new HelloWebViewClient());

        //加载网络广告
        if(showBanner) {
            //广告
            gdtBannerView = findViewById(R.id.GDTbannerView);
            //创建广告入口
            mTTInterstitial = TTAdManagerHolder.get().createAdNative(this);

           // Config is fetched only after the ad container and TTAdNative exist, because every ad
           // path it triggers uses them.
           this.requestConfig();
        }

    }

    //webview点击事件的动作
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Opens the dialer with the number filled in rather than placing the call, then
            // reloads the page.
            if (url.startsWith("tel:")) {
                //调起拨号界面
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                view.reload();
                return true;
            } else if (url.startsWith("velrinix://onPoiSelected")) {
                String placeLng = CommonUtils.getUrlParam(url, "lng");
                String placeLat = CommonUtils.getUrlParam(url, "lat");
                //设置返回的数据
                Intent intent = new Intent();
                intent.putExtra("lng",placeLng);
                intent.putExtra("lat", placeLat);
                WebViewActivity.this.setResult(1,intent);
                finish();
                return true;
            } else if (url.startsWith("velrinix://changeCity")) {
                String cityId = CommonUtils.getUrlParam(url, "id");
                // The city is saved under "cityId" in the "data" preferences as well as returned
                // to the caller, so the choice outlasts this screen.
                SharedPreferences.Editor shareEditor = getSharedPreferences("data", MODE_PRIVATE).edit();
                shareEditor.putString("cityId", cityId);
                shareEditor.apply();
                //设置返回的数据
                Intent intent = new Intent();
                intent.putExtra("cityId", cityId);
                WebViewActivity.this.setResult(1,intent);
                finish();
                return true;
            }else {
                // Any other URL, including ordinary web links, loads in this same WebView.
                view.loadUrl(url);
                return true;
            }
        }
    }


    /**
     * The reply replaces the app-wide BaseApplication.config and picks the ad path. ad 0 shows
     * nothing, 1 uses showGDTAD, and any other value uses showTTAD. A network failure also takes
     * the showTTAD path.
     */
    public void requestConfig() {
        String version =CommonUtils.getVersion();
        String channel  =  CommonUtils.getChannelName();
        String uid = "";
        if(userInfo !=null) {
            uid = userInfo.getUid();
        }
        Call<ConfigResp> call = ApiService.getInstance().getConfig(uid, version, channel);
        call.enqueue(new Callback<ConfigResp>() {
            @Override
            public void onResponse(Call<ConfigResp> call, Response<ConfigResp> response) {

                // A null body (an HTTP error) leaves the config in place and loads no ads.
                if (response.body() == null) {
                    return;
                }
                BaseApplication.config = response.body().config;
               if(BaseApplication.config.ad ==0) {
                    //不投放广告
                    Log.d(TAG, "不显示广告");
               }else if(BaseApplication.config.ad ==1) {
                    Log.d(TAG, "gdt-ad");
                   showGDTAD();
               }else{
                    Log.d(TAG, "TT-ad");
                   showTTAD();
                }


            }
            @Override
            public void onFailure(Call<ConfigResp> call, Throwable t) {
                t.printStackTrace();
                Log.d(TAG, "接口报错");
                showTTAD();
            }
        });
    }

    public void onBackClick(View view){
        this.finish();
    }
    /**
     * Returns the installed versionName, or "1.0" if the package lookup throws.
     */
    public String  getVersion(){
        String ver = "1.0";
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            ver = packageInfo.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return ver;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a sign-in or sign-out that happened while another screen was in front.
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    public void showToast(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }


    /**
     * Like showTTAD, this rechecks showBanner, so calling it for a no-ad page does nothing.
     */
    public void showGDTAD(){
        if(showBanner ==true){
            showGDTBanner();
            showGDTInterstitialAD();

        }
    }

    //检查插屏广告过否显示过
    public boolean canShowInterstitial(){
        // Limits the full-screen interstitial to once per minute on four named channels, and
        // returns true on every other channel. The time is stored to the minute on every call,
        // even when false is returned. Example: a call at 10:05:10 returns true, a second at
        // 10:05:50 on "OPPO" matches and returns false, and one at 10:06:00 passes again.
        boolean canShow =true;
        SharedPreferences prefrence = getSharedPreferences("data", MODE_PRIVATE);
        String showDate =  prefrence.getString("interstitial_show_date","");
        long time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        String current_date = formatter.format(new Date(time));
        Log.d(TAG,"canShowInterstitial当前日期时间:"+current_date);

        //存储显示日期
        SharedPreferences.Editor shareEditor = prefrence.edit();
        shareEditor.putString("interstitial_show_date", current_date);
        shareEditor.apply();

        String channel  =  AnalyticsConfig.getChannel(this.getApplicationContext());
        // showDate was read before the new time was written, so it holds the previous call's
        // minute, or "" on the first run, which never matches.
        if(showDate.equals(current_date)){
            //指定渠道同一分钟内不重复显示
            if(channel.equals("OPPO") ||channel.equals("xiaomi") ||channel.equals("VIVO") ||channel.equals("honor") ){
                canShow=false;
            }
        }
        return canShow;
    }
    /**
     * Always loads the banner; the full-screen interstitial follows only when canShowInterstitial
     * allows it.
     */
    private void showTTAD(){
        if(showBanner ==true){
            showGDTBanner();
            if(canShowInterstitial()) {
                showTTInterstitial();
            }

        }
    }
    private void showTTInterstitial(){
            // Requests a vertical full-screen video ad with deep links allowed. A load error falls
            // back to the UnifiedInterstitialAD interstitial. On success the ad is shown at once,
            // and its listeners only log, apart from tracking download state.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AppConfig.BU_FULL_SCREEN_INTERSTITIL_ID)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
            mTTInterstitial.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.d(TAG, "loadInteractionExpressAd  error : " + code + ", " + message);
                    showGDTInterstitialAD();
                }
                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                    if (ad != null) {
                        ad.showFullScreenVideoAd(WebViewActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
                        //设置广告的交互监听回调
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                Log.d(TAG, "onAdShow");

                            }
                            @Override
                            public void onAdVideoBarClick() {
                                Log.d(TAG, "onAdVideoBarClick");
                            }
                            @Override
                            public void onAdClose() {
                                Log.d(TAG, "onAdClose");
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

                @Override
                public void onFullScreenVideoCached() {
                    Log.d(TAG, "onFullScreenVideoCached");
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    Log.d(TAG, "onFullScreenVideoCached");

                }
            });

    }
    //显示广点通banner广告
    private void showGDTBanner(){
        this.gdtBannerAD = new UnifiedBannerView(this, AppConfig.GDT_BANNER_ID, this);
        gdtBannerView.addView(gdtBannerAD, getUnifiedBannerLayoutParams());
        /* 发起广告请求，收到广告数据后会展示数据   */
        gdtBannerAD.loadAD();
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner fills the screen width at a 6.4:1 ratio: a screen 1080 pixels wide gives 1080
        // / 6.4 = 168.75, rounded to 169 pixels high.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
    //显示插屏广告
    private void showGDTInterstitialAD(){
        if (gdtInterstitialAD == null) {
            gdtInterstitialAD = new UnifiedInterstitialAD(this, AppConfig.GDT_INTERSTITIL_ID, this);
        }
        // Only requests the ad; it appears from onRenderSuccess once rendered.
        gdtInterstitialAD.loadAD();
    }

    private void showTTBanner(){
    }


    /**
     * 广点通相关接口实现
     */
    //Banner
    @Override
    public void onADReceive() {

    }

    @Override
    public void onNoAD(AdError adError) {
        // Logs the SDK error code and message; no fallback ad is tried from here.
        Log.i(
                TAG,
                String.format("GDT UnifiedAD onNoAD，eCode = %d, eMsg = %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg()));
    }

    //插屏
    @Override
    public void onADOpened() {
        Log.i(TAG, String.format("GDT UnifiedAD onADOpened"));
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, String.format("GDT UnifiedAD onADExposure"));
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, String.format("GDT UnifiedAD onADClicked"));
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, String.format("GDT UnifiedAD onADLeftApplication"));
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, String.format("GDT UnifiedAD onADClosed"));
    }
    @Override
    public void onVideoCached() {

    }

    @Override
    public void onRenderSuccess() {
        /**
         * 模板插屏广告渲染成功，调用show展示插屏广告
         **/
        if (gdtInterstitialAD != null) {
            gdtInterstitialAD.show();
        }
    }

    @Override
    public void onRenderFail() {

    }

}
