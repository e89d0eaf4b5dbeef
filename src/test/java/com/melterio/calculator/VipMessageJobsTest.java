/*
 * Drives real screens end to end against the test server: it logs in a new user, opens screens,
 * taps views and waits for server replies. It then checks labels, dialogs, toasts, started
 * intents, download requests and the user's VIP state. Screens are opened through open or
 * startNext, and both record every ActivityController in screens so closeScreens can take each one
 * down after the test. tap clicks a view and runs the main looper's queue, with an extra pause on
 * user-centre views. Some tests change the server's data through serverData before opening a
 * screen, and the update test puts its change back in a finally block.
 */
package com.melterio.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.VipInfoBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.StoreUtils;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.LoginActivity;
import com.melterio.calculator.view.activity.MemberActivity;
import com.melterio.calculator.view.activity.MsgListActivity;
import com.melterio.calculator.view.activity.UserCenterActivity;
import com.melterio.calculator.view.activity.WebViewActivity;
import com.melterio.calculator.view.activity.task.OfferQuickActivity;
import com.melterio.calculator.view.activity.task.PieceCreateActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** VIP, messages, web pages, user centre extras and shortcuts, through the real screens. */
public class VipMessageJobsTest extends AppTestCase {
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time. Its
     * order is the order in which screens were opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Test
    public void alipayFromUserCentreFailsAndUserStaysNonVip() {
        loginNewUser();
        UserCenterActivity center = open(UserCenterActivity.class);
        View vipRow = center.findViewById(R.id.ll_vip);
        // The VIP row turns visible only after the centre has heard from the server, so the tap
        // has to wait for it.
        waitUntil(() -> vipRow.getVisibility() == View.VISIBLE);
        tap(vipRow);
        // The centre's tap queues an intent rather than starting the screen. startNext takes that
        // intent and starts the member screen from it.
        MemberActivity member = startNext(center, MemberActivity.class);
        // ll_2 turning visible shows that the plan list has arrived. The assertions then read the
        // first plan's name and price and the non-member text.
        waitUntil(() -> member.findViewById(R.id.ll_2).getVisibility() == View.VISIBLE);
        assertEquals("季度会员", text(member.findViewById(R.id.tv_name_1)));
        assertEquals("48.00", text(member.findViewById(R.id.tv_price_1)));
        assertEquals("您还不是会员", text(member.findViewById(R.id.tv_desc)));

        // Selecting plan ll_1 is what makes the pay dialog show that plan's 48.00 price.
        tap(member.findViewById(R.id.ll_1));
        tap(member.findViewById(R.id.tv_pay));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("48.00", text(pay.findViewById(R.id.tv_price_pay)));
        // The payment method is chosen before confirming; the other test confirms without choosing
        // and so gets the preselected method.
        tap(pay.findViewById(R.id.ll_ali));
        tap(pay.findViewById(R.id.tv_confirm));
        // The failure toast is the result of the unpaid answer to the Alipay step. Waiting for it
        // lets the steps on other threads finish.
        waitUntil(() -> "支付失败".equals(latestToast()));
        // the order was placed (the "支付中" dialog of the Alipay step) and the answer was unpaid
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> byText(d.getWindow().getDecorView(), "支付中") != null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Both the server's answer and the user bean held in ConfigStorage must still say non-VIP,
        // so neither copy changed.
        assertEquals(0, vipInfo().getIs_vip());
        assertEquals(0, ConfigStorage.getInstance().getUserBean().getUserinfo().getIs_vip());
    }

    @Test
    public void wechatPayFromSaveCheckWaitsOnWeChatAndResultsNeedTheServer() {
        loginNewUser();
        // Three pieces are created through the service before the sheet opens, so that the sheet's
        // check reports the free allowance used up, as the dialog text asserted below expects.
        for (int i = 0; i < 3; i++) {
            call(cb -> NetworkMaster.getInstance().getCommonService().addPiece(HttpsUtil.getCommonPostRequest(), cb));
        }
        PieceCreateActivity piece = open(PieceCreateActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("免费次数已用完，开通VIP后可继续创建", text(check.findViewById(R.id.tv_desc)));
        tap(check.findViewById(R.id.tv_confirm));
        MemberActivity member = startNext(piece, MemberActivity.class);
        // ll_0 is the first plan; it is the one selected when pay is tapped without choosing.
        waitUntil(() -> member.findViewById(R.id.ll_0).getVisibility() == View.VISIBLE);

        // WeChat Pay is the preselected way; with no WeChat app the SDK's request goes nowhere
        tap(member.findViewById(R.id.tv_pay));
        // Confirming without tapping a payment method takes the preselected WeChat Pay path.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The progress dialog stays up because nothing answers the WeChat request. No toast yet
        // shows that no failure was reported.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付中") != null);
        assertNull(latestToast());

        // WeChat's "paid" (WXPayEntryActivity's event) only starts polling: the server says not VIP
        EventBus.getDefault().post(new MessageEvent(66, "0"));
        // The wait uses a wall-clock deadline, so it is only a 3.5 s pause in which the polling
        // runs. After it, neither a toast nor a VIP change should have appeared.
        long polled = System.currentTimeMillis() + 3500;
        waitUntil(() -> System.currentTimeMillis() > polled);
        assertNull(latestToast());
        assertEquals(0, ConfigStorage.getInstance().getUserBean().getUserinfo().getIs_vip());
        // Event 66 with "-2" ends the payment as cancelled. The cancel toast and the closed dialog
        // are read right after the post, with no waiting.
        EventBus.getDefault().post(new MessageEvent(66, "-2"));
        assertEquals("支付取消", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, vipInfo().getIs_vip());
    }

    @Test
    public void vipStateAndPaidOrderKeptByTheServerShowInMemberScreenAndUserCentre() {
        // The mobile number links the logged-in user to its record in the server's data.
        String mobile = loginNewUser().getUserinfo().getMobile();
        // what a paid order leaves on the server (no payment can make a user VIP here)
        JSONObject user = AppTestCase.<java.util.Map<Integer, JSONObject>>serverData("users").values().stream()
                .filter(u -> mobile.equals(u.getString("mobile"))).findFirst().get();
        // A vip_time later than any run date makes the user VIP for the whole test.
        user.put("vip_time", "2099-01-01 00:00:00");
        JSONObject order = new JSONObject();
        // Map.of takes at most ten key-value pairs, and this uses eight, so more fields would need
        // Map.ofEntries. The history row below shows pay_type 1 as the WeChat Pay label.
        order.putAll(java.util.Map.of("id", 1, "user_id", user.getIntValue("id"), "status", "paid", "title", "年度会员",
                "order_price", "168.00", "pay_type", 1, "mobile", mobile, "paytime", "2024-01-02 10:00:00"));
        AppTestCase.<List<JSONObject>>serverData("orders").add(order);

        // The centre is built here rather than through open, because the test needs its controller
        // to pause and resume it. It is still added to screens so it is destroyed after the test.
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
        screens.add(center);
        View vipRow = center.get().findViewById(R.id.ll_vip);
        waitUntil(() -> vipRow.getVisibility() == View.VISIBLE);
        assertEquals("我的VIP", text(center.get().findViewById(R.id.tv_vip)));
        // Pausing the centre here makes the later resume() run its onResume. The VIP labels are
        // then read straight after that, without waiting.
        center.pause();
        tap(vipRow);
        MemberActivity member = startNext(center.get(), MemberActivity.class);
        // The member screen builds its text around the vip_time stored above, so the wait ends
        // only once the server's VIP state has arrived.
        waitUntil(() -> text(member.findViewById(R.id.tv_desc)).equals("您的会员2099-01-01 00:00:00将到期"));
        RecyclerView history = member.findViewById(R.id.mRecyclerView);
        // While its data is empty, the adapter shows an empty-view box as its only row. Checking
        // tv_type as well as the count of 1 separates the real order row from that box.
        waitUntil(() -> history.getChildCount() == 1 && history.getChildAt(0).findViewById(R.id.tv_type) != null);
        View row = history.getChildAt(0);
        assertEquals("微信支付", text(row.findViewById(R.id.tv_type)));
        assertEquals("年度会员", text(row.findViewById(R.id.tv_name)));
        assertEquals("168.00", text(row.findViewById(R.id.tv_money)));
        assertEquals("2024-01-02 10:00:00", text(row.findViewById(R.id.tv_time)));

        center.resume();
        assertEquals("VIP有效期", text(center.get().findViewById(R.id.tv_vip)));
        assertEquals("2099-01-01 00:00:00", text(center.get().findViewById(R.id.tv_vip_time)));
    }

    @Test
    public void openingAMessageMarksItReadShowsItsPageAndLowersTheUnreadCount() {
        loginNewUser();
        // Home is built directly so the test can pause and resume it around the message list.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        screens.add(home);
        TextView unread = home.get().findViewById(R.id.tv_msg_num);
        // The unread badge starts at 2 for a new user, and must be both set and visible before the
        // test goes on.
        waitUntil(() -> "2".equals(text(unread)) && unread.getVisibility() == View.VISIBLE);
        home.pause();
        tap(home.get().findViewById(R.id.iv_msg));
        MsgListActivity list = startNext(home.get(), MsgListActivity.class);
        RecyclerView rv = list.findViewById(R.id.mRecyclerView);
        // The second row's title and the first row's visible unread marker show which message is
        // still unread.
        waitUntil(() -> rv.getChildCount() == 2);
        assertEquals("会员说明", text(rv.getChildAt(1).findViewById(R.id.tv_title)));
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.tv_state).getVisibility());

        tap(rv.getChildAt(0).findViewById(R.id.ll_root));
        // The page is not queued right after the tap, so the test waits until an intent is queued
        // before taking it.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        WebViewActivity page = startNext(list, WebViewActivity.class);
        assertEquals("欢迎使用报盘计算器", text(page.findViewById(R.id.tv_action_bar_title)));
        assertEquals(server.getBaseUrl() + "/page/welcome.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // After the queue runs, the tapped row's marker is INVISIBLE, which shows that the message
        // was marked read in the list itself.
        assertEquals(View.INVISIBLE, rv.getChildAt(0).findViewById(R.id.tv_state).getVisibility());

        home.resume();
        // Resuming home refreshes the badge. It drops from 2 to 1 after one message is read.
        waitUntil(() -> "1".equals(text(unread)));
    }

    @Test
    public void instructionsAndAgreementsOpenOnTheAppHostAndSharingNeedsWeChat() {
        loginNewUser();
        UserCenterActivity center = open(UserCenterActivity.class);
        // Titles and page names line up by index with the rows below: row i opens pages[i][1].html
        // titled pages[i][0].
        String[][] pages = {{"使用说明", "instructions"}, {"隐私政策", "privacy"}, {"用户协议", "agreement"}};
        int[] rows = {R.id.tv_help, R.id.tv_protocol, R.id.tv_protocol2};
        WebViewActivity page = null;
        for (int i = 0; i < rows.length; i++) {
            tap(center.findViewById(rows[i]));
            // Each tap starts one web screen. page keeps the last one for the settings checks
            // after the loop.
            page = startNext(center, WebViewActivity.class);
            assertEquals(pages[i][0], text(page.findViewById(R.id.tv_action_bar_title)));
            assertEquals(server.getBaseUrl() + "/page/" + pages[i][1] + ".html",
                    shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        // a secure page loads no plain-HTTP script or resource
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) page.findViewById(R.id.webView)).getSettings().getMixedContentMode());
        // Opened from the centre without isShowShare, the title bar's share icon is GONE.
        assertEquals(View.GONE, ((com.melterio.calculator.view.widgets.TitleNavBar) page.findViewById(R.id.titleBar)).getRightIv().getVisibility());

        // a banner's page, as home opens it, offers sharing
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "使用说明").putExtra("url", server.getBaseUrl() + "/page/instructions.html")
                .putExtra("shareTiTle", "使用说明").putExtra("isShowShare", true);
        // The extras copy what home passes for a banner; isShowShare true is what makes the share
        // icon visible.
        WebViewActivity shared = open(WebViewActivity.class, banner);
        View share = ((com.melterio.calculator.view.widgets.TitleNavBar) shared.findViewById(R.id.titleBar)).getRightIv();
        assertEquals(View.VISIBLE, share.getVisibility());
        tap(share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sharing to a friend without WeChat installed shows the install toast and closes the
        // share dialog.
        tap(dialog.findViewById(R.id.ll_share_friend));
        assertEquals("安装微信后分享", latestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void userCentreSharesTheAppAndFindsNoNewerVersion() {
        loginNewUser();
        UserCenterActivity center = open(UserCenterActivity.class);
        tap(center.findViewById(R.id.tv_share));
        assertEquals("安装微信后分享", latestToast());

        // With the server's version left as it is, the check reports the latest version and offers
        // only confirm.
        tap(center.findViewById(R.id.tv_update));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("当前版本为最新版本！", text(update.findViewById(R.id.tv_title)));
        assertEquals(View.GONE, update.findViewById(R.id.tv_cancel).getVisibility());
        tap(update.findViewById(R.id.tv_confirm));
        assertFalse(update.isShowing());
        // No request was handed to DownloadManager, since confirm only closes the dialog here.
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void newerVersionOnTheServerIsDownloaded() {
        // 222 is the value the no-newer-version test runs against. It is raised to 223 to offer an
        // update, and the finally block puts 222 back even when an assertion fails.
        JSONObject version = AppTestCase.<JSONObject>serverData("conf").getJSONObject("version");
        version.put("android_version", 223);
        try {
            loginNewUser();
            UserCenterActivity center = open(UserCenterActivity.class);
            tap(center.findViewById(R.id.tv_update));
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本，为了您更好的使用软件请下载更新！", text(update.findViewById(R.id.tv_title)));
            tap(update.findViewById(R.id.tv_confirm));
            assertFalse(update.isShowing());
            // Exactly one download request is made, for the APK on the test server and under the
            // app's title.
            assertEquals(1, shadowOf(downloads()).getRequestCount());
            DownloadManager.Request request = shadowOf(downloads()).getRequest(0);
            assertEquals(server.getBaseUrl() + "/uploads/calculator.apk", shadowOf(request).getUri().toString());
            assertEquals("报盘计算器", shadowOf(request).getTitle().toString());
        } finally {
            version.put("android_version", 222);
        }
    }

    @Test
    public void shortcutsOpenQuickModeAndPieceSheetThroughLoginWithoutSession() throws InterruptedException {
        String mobile = loginNewUser().getUserinfo().getMobile();
        open(HomeActivity.class);
        // Opening home is what publishes the two dynamic shortcuts; the assertions fix their order
        // as quick mode first, then the piece sheet.
        List<ShortcutInfo> shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals("offer_quick_create", shortcuts.get(0).getId());
        assertEquals("piece_create", shortcuts.get(1).getId());

        OfferQuickActivity quick = open(OfferQuickActivity.class, shortcuts.get(0).getIntent());
        assertEquals("报盘计算器-快算模式", text(quick.findViewById(R.id.tv_action_bar_title)));

        // quick mode's requests are answered while the session lasts
        awaitReplies();
        // awaitReplies runs before the store is cleared, so quick mode's requests are answered
        // while the session is still held.
        StoreUtils.clear();
        OfferQuickActivity quickNoSession = open(OfferQuickActivity.class, shortcuts.get(0).getIntent());
        // With the store cleared, quick mode finishes during setup.
        assertTrue(quickNoSession.isFinishing());
        // started screens queue up app-wide: take quick mode's login before the piece sheet's
        assertEquals(LoginActivity.class.getName(), shadowOf(quickNoSession).getNextStartedActivity().getComponent().getClassName());
        PieceCreateActivity noSession = open(PieceCreateActivity.class, shortcuts.get(1).getIntent());
        // The piece sheet's shortcut queues the login screen in the same way, and startNext opens
        // it from that intent.
        LoginActivity login = startNext(noSession, LoginActivity.class);
        assertTrue(noSession.isFinishing());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_psd)).setText("123456");
        tap(login.findViewById(R.id.tv_login_submit));
        // Login starts the next screen only after the server answers, so the test waits for the
        // intent.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        PieceCreateActivity piece = startNext(login, PieceCreateActivity.class);
        assertFalse(piece.isFinishing());
        // The user stored after logging in is the same one, found by the mobile number taken at
        // the start.
        assertEquals(mobile, ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
    }

    private static VipInfoBean vipInfo() {
        // Asks the server directly, so the VIP state is checked apart from what any screen shows.
        return AppTestCase.<VipInfoBean>call(cb -> NetworkMaster.getInstance().getCommonService().getVipInfo(cb)).getData();
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static void tap(View v) {
        // UserCenterActivity drops taps within 500 ms of the last one (Utils.isFastClick).
        try {
            // The 510 ms pause is 10 ms more than the user centre's 500 ms window. It applies only
            // to that screen's views; other views are clicked at once.
            Thread.sleep(v.getContext() instanceof UserCenterActivity ? 510 : 0);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // performClick returns false when the view has no click listener, so tapping a dead view
        // fails here.
        assertTrue(v.performClick());
        // Running the queue lets the click's posted work, such as showing a dialog or a toast,
        // take effect before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T startNext(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue. If none is queued, next is
        // null and the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the screen to resumed; it is destroyed after the test, which stops its timers (VIP polling, autosave). */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Every screen is recorded, so closeScreens can destroy it even when the test fails
        // partway through.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        // Screens are paused, stopped and destroyed in the order they were opened, which also
        // stops their timers.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }
}
