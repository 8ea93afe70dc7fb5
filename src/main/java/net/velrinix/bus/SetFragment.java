/*
 * Builds the "我的" settings tab: a header that opens the profile or login screen, and a six-row
 * menu list whose row index decides the action in toNewActivity. onCreateView reads the current
 * AGConnectAuth user, builds the rows through getData, which also keeps them in the list field,
 * and then calls requestConfig. The asynchronous reply to requestConfig stores the server config
 * in BaseApplication.config and replaces the first row's label with the server menu text. onResume
 * reads the user again each time the tab shows and fills the name header. The userInfo field is
 * shared by the header click, requestConfig and the pay row, and onResume and onPause report the
 * page to MobclickAgent.
 */
package net.velrinix.bus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.velrinix.bus.adapter.SetAdapter;
import net.velrinix.bus.api.ApiService;
import net.velrinix.bus.bean.SetBean;
import net.velrinix.bus.model.ConfigResp;
import net.velrinix.bus.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetFragment extends Fragment {
    /**
     * Header area; its click handler checks the login state again before it chooses the profile or
     * login screen.
     */
    private View topView;
    private ListView listView;
    /**
     * Last user read from AGConnectAuth; null means nobody is signed in. It is read again in
     * onCreateView, on a header click and in onResume, so a login done in another activity shows
     * up when this tab resumes.
     */
    private AGConnectUser userInfo;
    /**
     * The same list object is handed to the adapter, so changing an item here and calling
     * notifyDataSetChanged updates that row; requestConfig relies on index 0 being the pay row.
     */
    List list;
    SetAdapter adapter;

    /**
     * Name label in the header, filled in onResume with the nickname, the phone digits or a
     * sign-in prompt.
     */
    TextView mtvNickName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);

        topView = view.findViewById(R.id.topView);
        // Each read of the auth singleton is guarded; if it is absent, userInfo keeps its previous
        // value.
        if(AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        topView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 点击时重新获取当前登录用户
                if(AGConnectAuth.getInstance() != null) {
                    userInfo = AGConnectAuth.getInstance().getCurrentUser();
                }
                // A signed-in user opens UserActivity; otherwise the login screen opens instead.
                if(userInfo != null) {
                    Intent intent = new Intent(v.getContext(), UserActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        listView = view.findViewById(R.id.listView);
        TextView textView = view.findViewById(R.id.navigation_title);

        textView.setText("我的");
        mtvNickName = view.findViewById(R.id.tv_nick_name);

        // getData runs before requestConfig because the reply callback indexes the list that
        // getData fills.
        adapter = new SetAdapter(getActivity(), R.layout.set_item, getData());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the index in getData's list, so reordering the rows there
                // also means changing the branches in toNewActivity.
                toNewActivity(position);
            }
        });

        // Uses the userInfo read above, so the request carries the uid only if someone was already
        // signed in when the view was created.
        requestConfig();

        return view;
    }

    /**
     * Sends the uid, app version and channel name through Retrofit's enqueue, which keeps the UI
     * thread free. When the reply has a body, it stores the config and relabels the first row. An
     * empty body or a failed call leaves the default label in place; a failure only prints the
     * stack trace.
     */
    public void requestConfig() {
        String appVersion = CommonUtils.getVersion();
        String channelName = CommonUtils.getChannelName();
        // A signed-out user sends an empty uid instead of null.
        String uid = userInfo!=null?userInfo.getUid():"";

        Call<ConfigResp> call = ApiService.getInstance().getConfig(uid,appVersion,channelName);
        call.enqueue(new Callback<ConfigResp>() {
            @Override
            public void onResponse(Call<ConfigResp> call, Response<ConfigResp> response) {
                // Retrofit also gives a null body for non-2xx replies, so this check covers HTTP
                // errors as well as empty replies.
                if (response.body() == null) {
                    return;
                }
                // Stored in the static BaseApplication.config before the row is relabeled, so the
                // value is kept beyond this fragment.
                BaseApplication.config = response.body().config;
                ((SetBean)list.get(0)).menuName = BaseApplication.config.menu;
                // Required: the adapter does not notice field changes on its items by itself.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ConfigResp> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 准备数据
     *
     * @return 列表项数据
     */
    private List<SetBean> getData() {
        // Assigns the field as well as returning it, so the adapter and requestConfig share one
        // list.
        list = new ArrayList<SetBean>(); // 存放列表项的列表
        //----------------------------第一项开始--------------------------------//
        SetBean setBean = new SetBean(); // 保存一项中的图标和名称
        // Row 0 (pay); its label is replaced by the server's menu text once requestConfig gets a
        // body.
        setBean.iconId = R.drawable.menu_pay;
        setBean.menuName = "打赏开发者";
        list.add(setBean);

        //----------------------------第二项开始--------------------------------//
        SetBean setBean1 = new SetBean();
        setBean1.iconId = R.drawable.menu_share;
        setBean1.menuName = "分享给好友";
        list.add(setBean1);

        //----------------------------第三项开始--------------------------------//
        SetBean setBean2 = new SetBean();
        setBean2.iconId = R.drawable.menu_help;
        setBean2.menuName = "使用帮助";
        list.add(setBean2);

        //----------------------------第四项开始--------------------------------//
        SetBean setBean3 = new SetBean();
        setBean3.iconId = R.drawable.menu_privacy;
        setBean3.menuName = "隐私政策";
        list.add(setBean3);

        //----------------------------第五项开始--------------------------------//
        SetBean setBean4 = new SetBean();
        setBean4.iconId = R.drawable.menu_protol;
        setBean4.menuName = "用户协议";
        list.add(setBean4);

        //----------------------------第六项开始--------------------------------//
        SetBean setBean6 = new SetBean();
        // Sixth row, index 5. toNewActivity handles it in its final else, so any row appended
        // after it would also open the about dialog.
        setBean6.iconId = R.drawable.menu_about;
        setBean6.menuName = "关于";
        list.add(setBean6);

        return list;
    }

    /**
     * 列表项被点击的时候触发，跳转到新的界面
     *
     * @param position 序号
     */
    private void toNewActivity(int position) {
        // Maps the row index to an action: 0 is pay and needs a login, 1 shares to WeChat, 2 to 4
        // open web pages, and any other index opens the about dialog.
        if (position == 0) { //打赏
            // Uses the cached userInfo, last refreshed in onResume, without asking AGConnectAuth
            // again.
            if(userInfo != null) {
                startActivity(new Intent(getContext(), PayActivity.class));
            } else {
                Toast.makeText(getActivity(), "请先登录.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        } else if (position == 1){  //分享给好友
            shareToWeChat();
        } else if (position == 2){  //使用帮助
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            // WebViewActivity takes the page address in the "url" extra and the title in "name";
            // SplashActivity.showWebView uses the same keys.
            intent.putExtra("url", AppConfig.HELP_PAGE_URL);
            intent.putExtra("name", "使用帮助");
            startActivity(intent);
        } else if (position == 3){  //隐私政策
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", AppConfig.PRIVACY_PAGE_URL);
            intent.putExtra("name", "隐私政策");
            startActivity(intent);
        } else if (position == 4){ //用户协议
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", AppConfig.PROTOCOL_PAGE_URL);
            intent.putExtra("name", "用户协议");
            startActivity(intent);
        } else { //关于
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View viewContent = LayoutInflater.from(getContext()).inflate(R.layout.layout_about, null);
            TextView version = viewContent.findViewById(R.id.version);
            // Version text is versionName, a dot, then the channel from AnalyticsConfig; for
            // example versionName 2.1 and channel "store" show "2.1.store". A failed version
            // lookup shows ".store".
            version.setText(getAppVersionName(getContext()) + "." + AnalyticsConfig.getChannel(getActivity().getApplicationContext()));
            TextView icp = viewContent.findViewById(R.id.icp);
            icp.setText(AppConfig.ICP_CODE);
            // Blue text marks the ICP_CODE line as tappable; a tap opens the registration site in
            // a browser through ACTION_VIEW.
            icp.setTextColor(Color.BLUE);
            icp.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/#/home"));
                                   startActivity(intent);
                               }
                           });

                builder.setView(viewContent);
            builder.show();
        }
    }

    /**
     * Wraps AppConfig.SHARE_URL in a web-page message with a title, a description and the app icon
     * as thumbnail, then sends it to a single WeChat chat (WXSceneSession). A new IWXAPI is
     * created on each call, and no reply from WeChat is handled here.
     */
    public void shareToWeChat()
    {
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = AppConfig.SHARE_URL;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "百斗公交";
        msg.description = "一款公交和地铁查询系统，支持公交线路，公交站点和换乘方案查询,是您城市出行的好帮手。";

        // The icon resource is decoded to a Bitmap and converted to bytes for the thumbnail.
        msg.thumbData = CommonUtils.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = CommonUtils.buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 获取当前应用的版本号
     * @return 如果获取成功则返回版本号，否则返回空字符串
     */
    public static String getAppVersionName(Context context)
    {
        // Reads versionName for this package from PackageManager. It returns an empty string when
        // the name is unset or empty, and also on any exception, which is logged.
        String versionName = "";
        try
        {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0)
            {
                return "";
            }
        }
        catch (Exception e)
        {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for MobclickAgent is paired with onPause below.
        MobclickAgent.onResume(getActivity());
        // The user is read again on every resume, so the header reflects a login or logout done in
        // another activity.
        if(AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        if(userInfo != null) {
            String phoneNumber = userInfo.getPhone();  //手机号
            String nickName = userInfo.getDisplayName(); //昵称
            // Prefers the nickname. Without one, the phone number is shown minus its first four
            // characters, e.g. "abcd1234" shows "1234"; an account without a phone shows nothing.
            if(nickName != null)
            {
                mtvNickName.setText(nickName);
            } else
            {
                mtvNickName.setText(phoneNumber != null ? phoneNumber.substring(4) : "");
            }

        } else {
            // Signed-out prompt; a tap on the header then leads to LoginActivity.
            mtvNickName.setText("注册/登录");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the MobclickAgent page session opened in onResume.
        MobclickAgent.onPause(getActivity());
    }
}
