/*
 * Launch screen that either shows a one-time consent page or starts the SDKs and shows a splash ad
 * before MainActivity. The "first_launch" value in the "data" SharedPreferences decides the path.
 * Until the user taps continue, or agrees in the refuse dialog, the welcome layout is shown and no
 * SDK starts. After that, onBtnContinueClick and later onCreate calls run the same start-up
 * sequence. On later launches, TTAdSdk is started and loadSplashAd renders the ad into
 * mSplashContainer. An SDK start failure, a load or render failure, and closing the ad each lead
 * to MainActivity. On two hard-coded days the ad is skipped, and MainActivity opens once the SDK
 * start reports back.
 */
package net.velrinix.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.huawei.agconnect.AGConnectInstance;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.velrinix.bus.utils.ChannelUtil;

public class SplashActivity extends AppCompatActivity {

    /**
     * Also used by the static nested listeners below, which is why it is static.
     */
    private static final String TAG = "XDY-SplashActivity";

    //开屏广告加载超时时间(毫秒)
    private static final int AD_TIME_OUT = 3600;
    /**
     * Default ad code id; getExtraInfo replaces it when the launching intent carries a non-empty
     * "splash_rit" extra.
     */
    private String mCodeId =  AppConfig.BU_OPEN_SCREEN_ID;
    /**
     * Set from the "is_express" extra; it chooses which AdSlot shape loadSplashAd builds.
     */
    private boolean mIsExpress = false; //是否请求模板广告

    /**
     * View the splash ad is drawn into; it is hidden on first launch.
     */
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;

    /**
     * Kept as a field so the broadcast receiver registered in registerWeChatPay can register the
     * same instance again.
     */
    private IWXAPI api;

    /**
     * Holds the ad only after it renders; it is used to show the view and attach the listeners.
     */
    private CSJSplashAd mSplashAd;

    /**
     * Reads the framework's internal Window styleable array by reflection, gets this activity's
     * theme attributes for it, and calls the hidden ActivityInfo.isTranslucentOrFloating on them.
     * Any reflection failure is printed and reported as false, meaning not translucent. The
     * TypedArray is recycled in finally whether or not the call succeeded.
     */
    private boolean isTranslucentOrFloating()
    {
        boolean result = false;
        TypedArray ta = null;
        try
        {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (ta != null) {
                ta.recycle();
            }
        }
        return result;
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Android 8.0 透明/浮动窗口不能固定方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating())
        {
            // Portrait is requested on every other version, and on 8.0 only when the theme check
            // reports an opaque window.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_splash);

        mSplashContainer = findViewById(R.id.splash_container);

        Button btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setTextColor(Color.WHITE);
        View layoutView = findViewById(R.id.layoutView);

        // First launch: the welcome layout is visible, the ad container is gone, and no SDK is
        // started until the user consents through the buttons.
        if(isFirstLaunch()) {   //如果是首次启动，显示欢迎页面
            Log.d("XDY", "isFirstLaunch");
            btnContinue.setVisibility(View.VISIBLE);
            layoutView.setVisibility(View.VISIBLE);
            mSplashContainer.setVisibility(View.GONE);
        } else {
            btnContinue.setVisibility(View.GONE);
            layoutView.setVisibility(View.GONE);

            // Same start-up sequence as onBtnContinueClick, without the preference write; the two
            // have to be kept in step.
            GDTAdSdk.initWithoutStart(this, AppConfig.GDT_APP_ID);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                               @Override
                               public void onStartSuccess() {
                                   Log.i("XDY", "GDTAdSdk onStartSuccess.");
                               }

                               @Override
                               public void onStartFailed(Exception e) {
                                   Log.e("XDY GDT onStartFailed:", e.toString());
                               }
                           });

            //初始化AGConnect
            if (AGConnectInstance.getInstance() == null) {
                // Initialised only when no instance exists yet.
                AGConnectInstance.initialize(getApplicationContext());
            }

            // 创建IWXAPI实例
            registerWeChatPay();

            // 设置UMeng产品渠道号
            initUMeng();

            // Ad loader that loadSplashAd uses later.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
            // Must run before loadSplashAd so the code id and express flag from the intent apply.
            getExtraInfo();

            // The date text uses the default locale and time zone; a match with either listed day
            // skips the splash ad.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String currDateTime = sdf.format(new Date(System.currentTimeMillis()));
            Log.d("XDY", "当前日期时间:" + currDateTime);
            // 指定日期不加载开屏广告，直接进入主界面
            if(currDateTime.equals("2025年02月24日") || currDateTime.equals("2025年02月25日")){
                // The SDK still starts, but its callback goes straight to MainActivity without
                // loading an ad.
                initStartTTSDK();
            } else {
                TTAdManagerHolder.init(this);
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        Log.i(TAG, "TTAdSdk.start success: " + TTAdSdk.isSdkReady());
                        // Ad loading starts only after the SDK reports a successful start; a start
                        // failure skips the ad.
                        loadSplashAd();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                        goToMainActivity();
                    }
                });
            }

            Log.d("XDY", "notFirstLaunch");
        }
    }

    /**
     * Pre-initialises UMConfigure with the app key and the channel that ChannelUtil reads from
     * this context.
     */
    private void initUMeng(){
        // 设置UMeng产品渠道号
        String UMengChannel = ChannelUtil.getChannel(this);
        UMConfigure.preInit(getApplicationContext() ,AppConfig.UMENG_APPKEY, UMengChannel);
    }

    /**
     * Starts TTAdSdk and opens MainActivity whether the start succeeds or fails, so an SDK failure
     * does not keep the user on this screen.
     */
    private void initStartTTSDK(){
        TTAdManagerHolder.init(this);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "TTAdSdk.start success: " + TTAdSdk.isSdkReady());
                goToMainActivity();
            }

            @Override
            public void fail(int code, String msg) {
                Log.i(TAG, "TTAdSdk.start fail:  code = " + code + " msg = " + msg);
                goToMainActivity();
            }
        });
    }

    /**
     * Creates the IWXAPI, registers the app id, and registers a receiver for the WeChat refresh
     * broadcast that repeats the registration through the same api field.
     */
    private void registerWeChatPay(){
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        //监听微信启动广播，重新注册到微信
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * A missing or empty "splash_rit" keeps the default code id; "is_express" defaults to false
     * when absent.
     */
    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Requests a full-screen splash ad within AD_TIME_OUT. Express slots get the size in dp as
     * well as pixels; others get only the pixel size. The callback shows the ad in
     * mSplashContainer once it renders, and falls back to MainActivity on a load or render
     * failure.
     */
    private void loadSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        float expressWidth = UIUtils.getScreenWidthDp(this);
        int iw = UIUtils.getScreenWidthInPx(this);
        int ih = UIUtils.getScreenHeight(this);
        float expressHeight = UIUtils.px2dip(this, ih);
        AdSlot adSlot;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                    .setExpressViewAcceptedSize(expressWidth, expressHeight)
                    .setImageAcceptedSize(iw,ih)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(iw,ih)
                    .build();
        }

        //加载开屏广告
        CSJSplashAd.SplashAdListener mSplashAdListener = new SplashAdListener(this, false);
        // The listener is created once per load and only attached after the ad renders; it holds
        // this activity through a weak reference.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Loading alone shows nothing; the ad is displayed only in onSplashRenderSuccess.
                Log.d(TAG, "onSplashLoadSuccess...");
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.d(TAG, error.getMsg());
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A null render result is ignored and does not navigate.
                if (ad == null) {
                    return;
                }
                mSplashAd = ad;
                //展示开屏广告
                mSplashAd.showSplashView(mSplashContainer);
                //注册开屏广告的监听器
                mSplashAd.setSplashAdListener(mSplashAdListener);

                //如果是下载类型的广告，可以注册下载的监听器
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    SplashDownloadListener downloadListener = new SplashDownloadListener();
                    mSplashAd.setDownloadListener(downloadListener);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                Log.d(TAG, error.getMsg());
                goToMainActivity();
            }
        }, AD_TIME_OUT);
    }

    /**
     * finish removes the splash from the back stack, so Back in MainActivity does not return here.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Static and holding the activity only weakly, so the ad SDK keeping this listener does not
     * keep the activity alive. Navigation is skipped if the activity has already been collected.
     * The is_express argument is not stored.
     */
    public static class SplashAdListener implements CSJSplashAd.SplashAdListener {

        public WeakReference<Activity> mContextRef;
        public SplashAdListener(Activity activity, boolean is_express) {
            mContextRef = new WeakReference<>(activity);
        }

        private void goToMainActivity() {
            if(mContextRef.get() == null) {
                return;
            }
            Intent intent = new Intent(mContextRef.get(), MainActivity.class);
            mContextRef.get().startActivity(intent);
            mContextRef.get().finish();
        }

        @Override
        public void onSplashAdShow(CSJSplashAd ad) {
            Log.d(TAG, "onSplashAdShow");
        }

        @Override
        public void onSplashAdClick(CSJSplashAd ad) {
            Log.d(TAG, "onSplashAdClick");
        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
            // closeType 1, 2 and 3 only choose the log text; any close, including other values,
            // goes on to MainActivity.
            if (closeType == 1) {
                Log.d(TAG, "开屏广告点击跳过");
            } else if (closeType == 2) {
                Log.d(TAG, "开屏广告点击倒计时结束");
            } else if (closeType == 3) {
                Log.d(TAG, "点击跳转");
            }
            goToMainActivity();
        }
    }

    /**
     * Only logs download events; hasShow limits the in-progress message to the first
     * onDownloadActive call for each listener instance.
     */
    public static class SplashDownloadListener implements TTAppDownloadListener {
        private  boolean hasShow = false;
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!hasShow) {
                Log.d(TAG, "下载中...");
                hasShow = true;
            }

        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d(TAG, "下载暂停...");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d(TAG, "下载失败...");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Log.d(TAG, "下载完成...");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Log.d(TAG, "安装完成...");
        }
    }

    /**
     * 用户协议页面
     * @param view
     */
    public void onBtnProtolClick(View view) {
        showWebView(AppConfig.PROTOCOL_PAGE_URL, "用户协议");
    }

    /**
     * 隐私政策页面
     * @param view
     */
    public void onBtnPrivacyClick(View view) {
        showWebView(AppConfig.PRIVACY_PAGE_URL, "隐私政策");
    }

    /**
     * 退出应用
     * @param view
     */
    public void onBtnRefuseClick(View view) {
        // The agree button reuses onBtnContinueClick with the same view, so consenting here takes
        // the full continue path; the other button ends the process with System.exit.
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("提示"); // 设置对话框的标题
        builder.setMessage("为了更好地保护您的合法权益，请您阅读并同意用户协议和隐私政策。"); // 设置对话框的内容

        // 设置对话框的按钮
        builder.setPositiveButton("同意并进入应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBtnContinueClick(view);
            }
        });
        builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("点了取消");
                System.exit(0);//代表正常退出
            }
        });
        builder.show();
    }

    /**
     * 进入应用
     * @param view
     */
    public void onBtnContinueClick(View view) {
        // The flag is written first, so the next launch skips the welcome page even if an SDK
        // start later fails. This path ends in initStartTTSDK, so no splash ad is shown right
        // after consent.
        setNotFirstLaunch();
        GDTAdSdk.initWithoutStart(this, AppConfig.GDT_APP_ID);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                Log.i("XDY", "XDY GDTAdSdk onStartSuccess.");
            }

            @Override
            public void onStartFailed(Exception e) {
                Log.e("XDY GDT onStartFailed:", e.toString());
            }
        });

        //初始化AGConnect
        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(getApplicationContext());
        }

        // 创建微信实例
        registerWeChatPay();
        // 设置UMeng产品渠道号
        initUMeng();
        // 初始化头条SDK并进入主界面
        initStartTTSDK();
    }

    /**
     * 标记应用非第一次启动
     */
    public void setNotFirstLaunch(){
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // isFirstLaunch sees "no" straight away.
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("first_launch", "no");
        //使用apply()或者commit()来提交修改
        editor.apply();
    }

    /**
     * 获取是否为第一次启动
     * @return 如果是第一次启动，返回true；否则返回false
     */
    public boolean isFirstLaunch(){
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        String firstLaunch = sp.getString("first_launch", "");
        Log.d("XDY","firstLaunch="+firstLaunch);
        // Any stored value other than "no", including a missing key, counts as a first launch.
        return ! firstLaunch.equals("no") ;//存储的值不是"no"则为第一次启动
    }
    
    /**
     * 显示WebView界面
     * @param sUrl: WebView网址
     * @param pageName: 页面名称
     */
    public void showWebView(String sUrl, String pageName) {
        // Uses the same "url" and "name" extras that SetFragment passes to WebViewActivity.
        Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
        intent.putExtra("url", sUrl);
        intent.putExtra("name", pageName);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so this screen is left only through the buttons, the ad callbacks
            // or the exit.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
