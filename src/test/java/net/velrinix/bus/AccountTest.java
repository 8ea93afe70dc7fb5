/*
 * Robolectric tests of the account screens: sign-in, nickname change, sign-out, account deletion,
 * password change and the pay page. Each test signs in through shared helpers and then drives the
 * activities by calling their click methods directly. The checks cover toasts, the current
 * AGConnect user, what the server stored and whether the screen is finishing.
 */
package net.velrinix.bus;

import static net.velrinix.bus.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() throws Exception {
        server(0, "菜单");
    }

    /**
     * This returns null whenever no one is signed in, and the tests use that as their signed-out
     * check.
     */
    private static AGConnectUser user() {
        return AGConnectAuth.getInstance().getCurrentUser();
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() {
        // An empty password stops before any auth call: the screen stays open and no user exists.
        LoginActivity empty = signInWith("13800000040", "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertNull(user());

        // The first sign-in with an unknown number succeeds and opens the account, so a later
        // wrong password has an account to fail against.
        assertTrue(signInWith("13800000040", "secret").isFinishing());
        assertEquals("+86-13800000040", user().getPhone());

        // Signing out first lets the null check below prove the wrong password was refused, rather
        // than an old session lingering.
        AGConnectAuth.getInstance().signOut();
        LoginActivity wrong = signInWith("13800000040", "other");
        assertFalse(wrong.isFinishing());
        assertNull(user());
    }

    @Test
    public void nicknameChangeReachesTheServer() {
        signIn("13800000041", "pw");
        UserActivity account = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("13800000041", ((TextView) account.findViewById(R.id.tv_phoneNumber)).getText().toString());
        EditText name = account.findViewById(R.id.et_nickName);
        assertEquals("新用户", name.getText().toString());

        // Seven characters exceed the six-character limit, so the name is refused and the auth
        // user keeps no display name.
        name.setText("一二三四五六七");
        account.onModifyNickNameClick(null);
        assertEquals("昵称长度2至6个字符", ShadowToast.getTextOfLatestToast());
        assertNull(user().getDisplayName());

        // Surrounding spaces are trimmed before saving. The server later receives the trimmed name
        // together with the phone number without the +86 prefix.
        name.setText(" 小明 ");
        account.onModifyNickNameClick(null);
        assertEquals("小明", user().getDisplayName());
        String uid = user().getUid();
        // The test waits for the screen to close before reading the server's copy of the user.
        await(account::isFinishing);
        Map<String, String> stored = server.user(uid);
        assertEquals("小明", stored.get("nickName"));
        assertEquals("13800000041", stored.get("phone"));
    }

    @Test
    public void serverErrorOnTheUpdateStillClosesTheScreen() throws Exception {
        signIn("13800000046", "pw");
        UserActivity account = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The screen must close even when the server call fails. Stopping the failing server in
        // finally keeps it from affecting other tests.
        HttpServer failing = failingServer();
        try {
            ((EditText) account.findViewById(R.id.et_nickName)).setText("小红");
            account.onModifyNickNameClick(null);
            await(account::isFinishing);
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void logOutAfterConfirming() {
        signIn("13800000042", "pw");
        UserActivity account = Robolectric.buildActivity(UserActivity.class).setup().get();
        account.onLogoutClick(null);
        // Sign-out asks for confirmation first, and only the OK button clears the user.
        assertEquals("确定退出登录？", dialogText());
        clickOk(dialog());
        assertNull(user());
        assertTrue(account.isFinishing());
    }

    @Test
    public void deletionRemovesTheAccount() {
        signIn("13800000043", "pw");
        UserActivity account = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Any view serves as the click argument.
        account.onLogOffClick(account.findViewById(R.id.et_nickName));
        assertEquals(LogoffActivity.class.getName(), nextStarted(account));

        LogoffActivity logoff = Robolectric.buildActivity(LogoffActivity.class).setup().get();
        logoff.onLogoffClick(null);
        clickOk(dialog());
        assertNull(user());
        assertTrue(logoff.isFinishing());
        // the phone number is free again: a new password opens a new account
        signIn("13800000043", "new");
        assertEquals("+86-13800000043", user().getPhone());
    }

    @Test
    public void changedPasswordIsTheOneThatSignsIn() {
        signIn("13800000044", "old");
        UserActivity account = Robolectric.buildActivity(UserActivity.class).setup().get();
        account.onModifyPasswordClick(account.findViewById(R.id.et_nickName));
        assertEquals(ChangePwdActivity.class.getName(), nextStarted(account));

        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // An empty new password is refused before any auth call.
        change.onChangePwdClick(null);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_password)).setText("new");
        change.onChangePwdClick(null);
        assertTrue(change.isFinishing());

        // After signing out, the old password must fail and the new one must succeed.
        AGConnectAuth.getInstance().signOut();
        assertFalse(signInWith("13800000044", "old").isFinishing());
        assertTrue(signInWith("13800000044", "new").isFinishing());
    }

    @Test
    public void payPageIsTheSignedInUsersPage() {
        signIn("13800000045", "pw");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // The pay page url carries the signed-in user's uid, and the title comes from the name
        // extra.
        assertEquals(AppConfig.PAY_PAGE_URL + "?uid=" + user().getUid(), lastUrl(pay.findViewById(R.id.webview)));
        assertEquals("打赏开发者", ((TextView) pay.findViewById(R.id.navigation_title)).getText().toString());
    }
}
