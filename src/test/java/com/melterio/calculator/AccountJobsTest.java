/*
 * Runs the account flows through the real screens under Robolectric, against the AppServer that
 * AppTestCase starts, and checks the toasts, the started activities, the stored session in
 * ConfigStorage and what the server now accepts. The server keeps its accounts for the whole run,
 * so every test takes fresh numbers from newMobile. Setup usually registers through registerUser,
 * and StoreUtils.clear() runs before a login screen opens. Screens are driven only through tap,
 * type and toastAfter, because replies arrive on other threads and must be pumped onto the main
 * looper. SMS codes are read from the server's log, and loginOnServer checks server-side effects
 * without touching the stored session.
 */
package com.melterio.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.StoreUtils;
import com.melterio.calculator.view.activity.BindPhoneActivity;
import com.melterio.calculator.view.activity.ChangePhoneActivity;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.LoginActivity;
import com.melterio.calculator.view.activity.RegisterActivity;
import com.melterio.calculator.view.activity.UserCenterActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs run through the real screens against the server stand-in: first start,
 * register, the three logins, passwords, binding WeChat to a mobile, changing the mobile, the
 * user centre and WeChat login.
 */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void firstStartAsksForTheAgreement() {
        // On a first start the agreement dialog shows. Closing it finishes home, starts nothing
        // and leaves is_first unset or false; both give false here.
        HomeActivity home = start(HomeActivity.class);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yyb_close));
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(prefs().getBoolean("is_first", false));

        // Closing stored nothing, so this second start is still a first start. Agreeing stores
        // both flags and moves on to LoginActivity.
        home = start(HomeActivity.class);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yyb_agree));
        assertTrue(prefs().getBoolean("is_first", false));
        assertTrue(prefs().getBoolean("isCheckedProtocol", false));
        assertStarted(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void registerNeedsTheRightSmsCode() {
        String mobile = newMobile();
        RegisterActivity screen = start(RegisterActivity.class);
        type(screen, R.id.et_register_phone, mobile);
        String code = sendCode(screen, R.id.tv_register_send, mobile, "register");
        type(screen, R.id.et_register_psd, "pw1234");
        type(screen, R.id.et_register_psd_again, "pw1234");
        // With the code field still empty, submitting is refused with its own toast. The "0" typed
        // next is a wrong code, and the screen must stay open after it.
        assertEquals("请输入验证码", toastAfter(() -> tap(screen, R.id.tv_register_submit)));
        type(screen, R.id.et_register_code, "0");
        assertEquals("验证码不正确", toastAfter(() -> tap(screen, R.id.tv_register_submit)));
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_register_code, code);
        assertEquals("注册成功", toastAfter(() -> tap(screen, R.id.tv_register_submit)));
        assertLoggedIn(screen, mobile);
        // Proves the account reached the server: loginOnServer throws "refused: ..." if the
        // password does not log in there.
        loginOnServer(mobile, "pw1234");
    }

    @Test
    public void passwordLogin() {
        String mobile = newMobile();
        registerUser(mobile, "pw1234");
        // Clearing the store after registerUser saved a session means the login screen starts
        // without one; wrongPasswordIsRefusedWithTheServersMessage checks that isLogin stays
        // false.
        StoreUtils.clear();
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.et_login_phone, mobile);
        type(screen, R.id.et_login_psd, "pw1234");
        assertEquals("登录成功", toastAfter(() -> tap(screen, R.id.tv_login_submit)));
        assertLoggedIn(screen, mobile);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        String mobile = newMobile();
        registerUser(mobile, "pw1234");
        StoreUtils.clear();
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.et_login_phone, mobile);
        // One character longer than the registered password. The toast shows the refusal text, and
        // no session may be stored.
        type(screen, R.id.et_login_psd, "pw12345");
        assertEquals("密码不正确", toastAfter(() -> tap(screen, R.id.tv_login_submit)));
        assertFalse(screen.isFinishing());
        assertFalse(ConfigStorage.getInstance().isLogin());
    }

    @Test
    public void smsLogin() {
        String mobile = newMobile();
        registerUser(mobile, "pw1234");
        StoreUtils.clear();
        LoginActivity screen = start(LoginActivity.class);
        // Switches to code mode before typing, so the code field is used. The "mobilelogin" event
        // picks the code the server logged for this purpose.
        tap(screen, R.id.tv_login_mode_sms);
        type(screen, R.id.et_login_phone, mobile);
        type(screen, R.id.et_login_code, sendCode(screen, R.id.tv_login_send, mobile, "mobilelogin"));
        assertEquals("登录成功", toastAfter(() -> tap(screen, R.id.tv_login_submit)));
        assertLoggedIn(screen, mobile);
    }

    @Test
    public void visitorLogin() {
        LoginActivity screen = start(LoginActivity.class);
        // Needs no mobile or password: a session is stored, but isRegister stays false.
        assertEquals("登录成功", toastAfter(() -> tap(screen, R.id.tv_login_visitor)));
        assertTrue(ConfigStorage.getInstance().isLogin());
        assertFalse(ConfigStorage.getInstance().isRegister());
        assertStarted(screen, HomeActivity.class);
    }

    /** Forgot password (type 1) keeps the session; change password (type 2) ends it. */
    @Test
    public void forgotAndChangePassword() {
        String mobile = newMobile();
        registerUser(mobile, "pw1234");
        StoreUtils.clear();
        // Type 1 runs with no stored session. The saved bean from the new password gives type 2
        // the stored session it runs with.
        BindPhoneActivity forgot = start(BindPhoneActivity.class, bindIntent(1));
        assertEquals("密码已重置", newPassword(forgot, mobile, "pw5678"));
        assertTrue(forgot.isFinishing());
        ConfigStorage.getInstance().saveUserBean(loginOnServer(mobile, "pw5678"));

        BindPhoneActivity change = start(BindPhoneActivity.class, bindIntent(2));
        assertEquals("修改成功，请重新登录", newPassword(change, mobile, "pw9012"));
        // Changing the password ends the session and opens the login screen; the newest password
        // must then work on the server.
        assertFalse(ConfigStorage.getInstance().isLogin());
        assertStarted(change, LoginActivity.class);
        loginOnServer(mobile, "pw9012");
    }

    @Test
    public void bindWechatAccountToMobile() {
        String mobile = newMobile();
        String unionid = "union-" + mobile;
        // Type 0 with a unionid and a WeChat name is the binding mode, which hides the password
        // row (ll_psd GONE).
        BindPhoneActivity screen = start(BindPhoneActivity.class, bindIntent(0)
                .putExtra("unionid", unionid).putExtra("wx_username", "微信用户"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_psd).getVisibility());
        type(screen, R.id.register_phone, mobile);
        type(screen, R.id.register_code, sendCode(screen, R.id.tv_send_code, mobile, "thirdregister"));
        assertEquals("绑定成功", toastAfter(() -> tap(screen, R.id.register_user)));
        assertLoggedIn(screen, mobile);
        assertEquals(unionid, ConfigStorage.getInstance().getUserBean().getUserinfo().getWx_unionid());

        // Server-side check: a WeChat login with the same unionid now returns the bound mobile and
        // the nickname passed in.
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("wx_unionid", unionid);
        BaseResp<LoginBean> wx = call(cb -> NetworkMaster.getInstance().getCommonService().loginWx(map, cb));
        assertEquals(mobile, wx.getData().getUserinfo().getMobile());
        assertEquals("微信用户", wx.getData().getUserinfo().getNickname());
    }

    @Test
    public void changeTheBoundMobile() {
        String old = newMobile();
        String mobile = newMobile();
        registerUser(old, "pw1234");
        ChangePhoneActivity screen = start(ChangePhoneActivity.class);
        // The screen shows the current mobile. Each of the two codes goes to a different number
        // with its own event, the old number first and the new one second.
        assertEquals(old, text(screen, R.id.change_phone));
        type(screen, R.id.change_code, sendCode(screen, R.id.tv_send_code, old, "changemobile"));
        type(screen, R.id.change_phone2, mobile);
        type(screen, R.id.change_code2, sendCode(screen, R.id.tv_send_code2, mobile, "changenewmobile"));
        assertEquals("修改成功", toastAfter(() -> tap(screen, R.id.finish)));
        assertTrue(screen.isFinishing());
        assertEquals(mobile, ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
        // Only the mobile changed: the original password still logs in under the new number.
        loginOnServer(mobile, "pw1234");
    }

    @Test
    public void userCentreShowsTheUserAndLogsOutEveryScreen() {
        String mobile = newMobile();
        agreeProtocol();
        LoginBean user = registerUser(mobile, "pw1234");
        // Home is started and settled first so its start-up calls are answered; logging out from
        // the user centre must also close this earlier screen.
        HomeActivity home = start(HomeActivity.class);
        settle();
        UserCenterActivity screen = start(UserCenterActivity.class);
        assertEquals(mobile, text(screen, R.id.tv_phone));
        assertEquals(user.getUserinfo().getNickname(), text(screen, R.id.tv_name));

        assertEquals("退出成功", toastAfter(() -> tap(screen, R.id.tv_logout)));
        assertTrue(screen.isFinishing());
        assertStarted(screen, LoginActivity.class);
        // The session may be cleared after the toast appears. Home reacts only through later
        // main-looper work, and idling three seconds of looper time lets it run.
        waitUntil(() -> !ConfigStorage.getInstance().isLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(home.isFinishing());
        assertStarted(home, LoginActivity.class);
    }

    @Test
    public void deleteAccountAfterTwoConfirmations() {
        String mobile = newMobile();
        registerUser(mobile, "pw1234");
        UserCenterActivity screen = start(UserCenterActivity.class);
        // First round: confirm the first dialog, then cancel the second. Nothing is deleted, so
        // the server login still works.
        tap(screen, R.id.tv_cancel_user);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertFalse(screen.isFinishing());
        loginOnServer(mobile, "pw1234");

        // Second round: two distinct dialogs are confirmed in turn. Afterwards call's "refused: "
        // prefix plus the server's text forms the expected message.
        tap(screen, R.id.tv_cancel_user);
        Dialog first = ShadowDialog.getLatestDialog();
        tap(first.findViewById(R.id.tv_confirm));
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertEquals("注销成功", toastAfter(() -> tap(second.findViewById(R.id.tv_confirm))));
        assertFalse(ConfigStorage.getInstance().isLogin());
        assertStarted(screen, LoginActivity.class);
        AssertionError refused = assertThrows(AssertionError.class, () -> loginOnServer(mobile, "pw1234"));
        assertEquals("refused: 账号不存在", refused.getMessage());
    }

    /**
     * Without WeChat the user is told to install it; with it, the SDK hands the auth request to
     * WeChat's entry screen. Nothing answers here, and the screen stays usable.
     */
    @Test
    public void wechatLoginGoesToWechat() throws Exception {
        LoginActivity screen = start(LoginActivity.class);
        // Robolectric's package manager has no com.tencent.mm yet, so the tap only shows the
        // install toast and starts no activity.
        assertEquals("安装微信后登录", toastAfter(() -> tap(screen, R.id.tv_login_wx)));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // WeChat installed, signed as the SDK expects.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        tap(screen, R.id.tv_login_wx);
        // The auth request is an intent to WeChat's package, carrying the scope and state the
        // login screen asked for.
        Intent req = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("login", req.getStringExtra("_wxapi_sendauth_req_state"));

        // With no answer from WeChat the screen stays open. Submitting with an empty phone still
        // gives the validation toast, so taps are still handled.
        assertFalse(screen.isFinishing());
        assertEquals("请输入手机号", toastAfter(() -> tap(screen, R.id.tv_login_submit)));
    }

    // ---- helpers

    private static Intent bindIntent(int type) {
        // The int extra selects the screen's mode: these tests use 0 to bind, 1 for a forgotten
        // password and 2 to change the password.
        return new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("type", type);
    }

    /** Forgot/change password on BindPhoneActivity; answers the toast of the result. */
    private static String newPassword(BindPhoneActivity screen, String mobile, String password) {
        // Both password fields get the same value. Both modes send the code with the "resetpwd"
        // event.
        type(screen, R.id.register_phone, mobile);
        type(screen, R.id.register_code, sendCode(screen, R.id.tv_send_code, mobile, "resetpwd"));
        type(screen, R.id.et_login_psd, password);
        type(screen, R.id.et_login_psd_again, password);
        return toastAfter(() -> tap(screen, R.id.register_user));
    }

    /** The login succeeded: session of that mobile stored, home opened, this screen closed. */
    private static void assertLoggedIn(Activity screen, String mobile) {
        // assertStarted takes the next started intent off the queue, so a later assertStarted on
        // the same screen sees the start after this one.
        assertEquals(mobile, ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
        assertStarted(screen, HomeActivity.class);
        assertTrue(screen.isFinishing());
    }

    /** Logs in by password on the server (not stored); AssertionError "refused: ..." if refused. */
    private static LoginBean loginOnServer(String mobile, String password) {
        // Common post parameters plus account and password. call throws "refused: msg" unless the
        // reply's code is 1, which is what makes this usable as an assertion.
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("account", mobile);
        map.put("password", password);
        BaseResp<LoginBean> resp = call(cb -> NetworkMaster.getInstance().getCommonService().login(map, cb));
        return resp.getData();
    }

    private static android.content.SharedPreferences prefs() {
        // The same "spname" file that agreeProtocol writes and HomeActivity's agreement dialog is
        // checked against.
        return RuntimeEnvironment.getApplication().getSharedPreferences("spname", Context.MODE_PRIVATE);
    }

    // Also used by NetworkTest.

    /** Taps the code button, waits for the answer and reads the code from the server's log. */
    static String sendCode(Activity screen, int id, String mobile, String event) {
        // Waiting for the sent toast means the server has taken the request; reading the log
        // before that could find no code or an older one.
        assertEquals("验证码已发送，请注意查收", toastAfter(() -> tap(screen, id)));
        return smsCode(mobile, event);
    }

    /** Screens drop a tap within 500 ms of the last (Utils.isFastClick, ButterKnife's debounce). */
    static void tap(View view) {
        try {
            // A real 510 ms sleep is 10 ms past the 500 ms window, so no tap is dropped; every tap
            // therefore costs half a second of test time.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Idling afterwards runs the work the click posted, but not replies from other threads.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the action and waits for the next toast. */
    static String toastAfter(Runnable action) {
        // Counting before running the action also catches a toast shown during the action itself:
        // with 3 shown before, a fourth ends the wait. If two toasts appear, the later one's text
        // is returned.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return latestToast();
    }

    static void assertStarted(Activity from, Class<? extends Activity> cls) {
        // Null when nothing was started, so the failure reads expected class name, actual null,
        // instead of a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** Lets the replies to a screen's start-up calls arrive. */
    static void settle() {
        // A fixed 1.5 s of real time while waitUntil keeps idling the main looper; it lets replies
        // land but does not check that any arrived.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
