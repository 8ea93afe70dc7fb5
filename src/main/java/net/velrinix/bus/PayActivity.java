/*
 * Opens the pay page for the current user, passing the uid in the query; the uid is empty when no
 * one is signed in. The url and title extras are put on the intent before super.onCreate runs.
 */
package net.velrinix.bus;

import android.os.Bundle;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;

/**
 * 打赏/支付页面：当前登录用户的服务器支付页
 */
public class PayActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        getIntent().putExtra("url", AppConfig.PAY_PAGE_URL + "?uid=" + (user != null ? user.getUid() : ""));
        getIntent().putExtra("name", "打赏开发者");
        super.onCreate(savedInstanceState);
    }
}
