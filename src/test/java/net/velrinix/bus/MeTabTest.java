/*
 * Checks the "我的" tab of MainActivity: the signed-in or signed-out header, the list items and the
 * pages or dialogs they open. Each test reaches the tab through the full launch, via openMeTab,
 * and reads the activities it starts from Robolectric's queue. The server's menu value "赞助"
 * renames the list's first item. The daily permission check is marked as done, so the tab goes
 * straight to config and location.
 */
package net.velrinix.bus;

import static net.velrinix.bus.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.ProfileRequest;

import net.velrinix.bus.bean.SetBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private MainActivity main;
    private View me;

    @Before
    public void setUp() throws Exception {
        // Menu "赞助" is what serverConfigRenamesTheFirstItem waits for in the first list item.
        server(0, "赞助");
        // Stores today's date under "can_checked_permission", so opening the tab does not ask for
        // permissions.
        permissionCheckedToday();
    }

    private void openMeTab() {
        main = launchMain();
        main.findViewById(R.id.tab_me).performClick();
        // The Me fragment is the second one in the manager: the home fragment is created at launch
        // and this one on the click.
        me = main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    private Intent clickItem(int position) {
        ListView list = me.findViewById(R.id.listView);
        // Clicks the row without a view, using the position as the id too. The returned intent is
        // null when the click started no activity.
        list.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void serverConfigRenamesTheFirstItem() {
        openMeTab();
        ListView list = me.findViewById(R.id.listView);
        // The menu name arrives from the server on another thread, so the looper is run until item
        // 0 carries "赞助".
        await(() -> "赞助".equals(((SetBean) list.getAdapter().getItem(0)).menuName));
        assertEquals("我的", ((TextView) me.findViewById(R.id.navigation_title)).getText().toString());
    }

    @Test
    public void signedOutRewardAndHeaderLeadToSignIn() {
        openMeTab();
        assertEquals("注册/登录", ((TextView) me.findViewById(R.id.tv_nick_name)).getText().toString());
        // Signed out, item 0 opens LoginActivity and shows the "请先登录." toast instead of the paid
        // page.
        assertEquals(LoginActivity.class.getName(), clickItem(0).getComponent().getClassName());
        assertEquals("请先登录.", ShadowToast.getTextOfLatestToast());

        me.findViewById(R.id.topView).performClick();
        // Signs in through the intent the header click started; LoginActivity finishes once the
        // sign-in succeeds.
        assertTrue(signInWith(shadowOf(main).getNextStartedActivity(), "13800000031", "pw").isFinishing());
        // Launches again so the new fragment's header reads the now signed-in user, whose phone
        // number is the nickname.
        openMeTab();
        assertEquals("13800000031", ((TextView) me.findViewById(R.id.tv_nick_name)).getText().toString());
    }

    @Test
    public void signedInHeaderShowsTheUserAndOpensTheAccount() {
        signIn("13800000030", "pw");
        openMeTab();
        assertEquals("13800000030", ((TextView) me.findViewById(R.id.tv_nick_name)).getText().toString());
        me.findViewById(R.id.topView).performClick();
        assertEquals(UserActivity.class.getName(), nextStarted(main));
        // Signed in, the same item 0 opens PayActivity instead of LoginActivity.
        assertEquals(PayActivity.class.getName(), clickItem(0).getComponent().getClassName());

        // Once a display name is set, the header shows it in place of the phone number.
        AGConnectAuth.getInstance().getCurrentUser().updateProfile(new ProfileRequest.Builder().setDisplayName("小明").build());
        openMeTab();
        assertEquals("小明", ((TextView) me.findViewById(R.id.tv_nick_name)).getText().toString());
    }

    @Test
    public void menuPagesAndAbout() {
        openMeTab();
        String[][] pages = {{AppConfig.HELP_PAGE_URL, "使用帮助"}, {AppConfig.PRIVACY_PAGE_URL, "隐私政策"}, {AppConfig.PROTOCOL_PAGE_URL, "用户协议"}};
        for (int i = 0; i < pages.length; i++) {
            // Items 2, 3 and 4 open WebViewActivity with the help, privacy and agreement pages,
            // each with its title in "name".
            Intent page = clickItem(i + 2);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][0], page.getStringExtra("url"));
            assertEquals(pages[i][1], page.getStringExtra("name"));
        }

        // Item 5 opens the about dialog, which shows the version and the ICP code. Clicking the
        // code opens the filing site in a browser through ACTION_VIEW.
        clickItem(5);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1.0.official", ((TextView) about.findViewById(R.id.version)).getText().toString());
        TextView icp = about.findViewById(R.id.icp);
        assertEquals(AppConfig.ICP_CODE, icp.getText().toString());
        icp.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://beian.miit.gov.cn/#/home", browser.getDataString());
    }

    @Test
    public void shareWithoutWeChatIsRefusedQuietly() {
        openMeTab();
        // Robolectric has no WeChat installed, so sharing (item 1) starts no activity at all.
        assertNull(clickItem(1));
    }
}
