/*
 * Checks the network layer end to end: requests made by screens or by NetworkMaster's
 * CommonService go to the test server, and their answers are checked on the view and in the stored
 * session. The tap, type, toastAfter and assertStarted helpers come from AccountJobsTest. One test
 * points the service's WX_SERVER field at a local HttpServer to see which header a basic call
 * sends, and restores the field in a finally block. The 401 test ends the session on the server
 * while the app still stores it, so the next session call is answered with a 401.
 */
package com.melterio.calculator;

import static com.melterio.calculator.AccountJobsTest.assertStarted;
import static com.melterio.calculator.AccountJobsTest.tap;
import static com.melterio.calculator.AccountJobsTest.toastAfter;
import static com.melterio.calculator.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.service.CommonService;
import com.melterio.calculator.network.utils.StoreUtils;
import com.melterio.calculator.view.activity.ChangePhoneActivity;
import com.melterio.calculator.view.activity.LoginActivity;
import com.melterio.calculator.view.activity.RegisterActivity;
import com.melterio.calculator.view.activity.UserCenterActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The network layer's rules: answers reach the view, the session token goes only with session
 * calls, and an HTTP 401 ends the session on every open screen.
 */
public class NetworkTest extends AppTestCase {

    /** A presenter's request reaches the server; its success and its refusal come back to the view. */
    @Test
    public void answersReachTheView() {
        // A fresh number is not yet registered, so sending the code succeeds and the send button
        // is then disabled.
        String mobile = newMobile();
        RegisterActivity screen = start(RegisterActivity.class);
        type(screen, R.id.et_register_phone, mobile);
        assertEquals("验证码已发送，请注意查收", toastAfter(() -> tap(screen, R.id.tv_register_send)));
        assertFalse(screen.findViewById(R.id.tv_register_send).isEnabled());

        // Once the number is registered, a second send is refused, and after a refusal the button
        // stays enabled.
        registerUser(mobile, "pw1234");
        RegisterActivity again = start(RegisterActivity.class);
        type(again, R.id.et_register_phone, mobile);
        assertEquals("该手机号已注册", toastAfter(() -> tap(again, R.id.tv_register_send)));
        assertTrue(again.findViewById(R.id.tv_register_send).isEnabled());
    }

    /**
     * The stored session's token goes with session calls (the server's own check accepts them and
     * refuses them once the session is cleared); basic calls, such as those to WeChat, carry none.
     */
    @Test
    public void tokenGoesOnlyWithSessionCalls() throws Exception {
        String token = registerUser(newMobile(), "pw1234").getUserinfo().getToken();
        // call fails with an AssertionError on a refusal, as the end of this test shows, so
        // passing this line means the stored token was accepted.
        call(cb -> NetworkMaster.getInstance().getCommonService().getVipInfo(cb));

        List<String> seen = new CopyOnWriteArrayList<>();
        // Port 0 binds a free loopback port. The handler records the token header and the query,
        // then answers with a WeChat-style error body.
        HttpServer wechat = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        wechat.createContext("/", ex -> {
            seen.add(ex.getRequestHeaders().getFirst("token") + " " + ex.getRequestURI().getQuery());
            byte[] body = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        wechat.start();
        CommonService service = NetworkMaster.getInstance().getCommonService();
        // NetworkMaster hands out one shared service, so its WX_SERVER is saved here and put back
        // in finally for the other tests.
        String wxServer = service.WX_SERVER;
        try {
            service.WX_SERVER = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + wechat.getAddress().getPort() + "/sns/";
            // The callbacks are empty because only the request the handler sees matters here.
            service.getWxOpenID("app", "secret", "code", "authorization_code", new ServiceCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onError(ApiException e) {
                }
            });
            // The handler runs on the HttpServer's own thread, hence the wait and the
            // CopyOnWriteArrayList.
            waitUntil(() -> !seen.isEmpty());
        } finally {
            service.WX_SERVER = wxServer;
            wechat.stop(0);
        }
        // getFirst gives null when the header is absent, so a recorded line starting with "null "
        // means the call sent no token.
        assertTrue(seen.get(0), seen.get(0).startsWith("null "));
        assertFalse(seen.get(0).contains(token));

        // With the stored session cleared, the same session call is refused with the server's
        // message.
        StoreUtils.clear();
        AssertionError refused = assertThrows(AssertionError.class,
                () -> call(cb -> NetworkMaster.getInstance().getCommonService().getVipInfo(cb)));
        assertEquals("refused: 请登录后操作", refused.getMessage());
    }

    /**
     * A session the server no longer knows: the 401's message reaches the view, the stored session
     * is cleared and the open screens go to the login.
     */
    @Test
    public void unauthorizedAnswerSendsOpenScreensToLogin() {
        registerUser(newMobile(), "pw1234");
        ChangePhoneActivity open = start(ChangePhoneActivity.class);
        UserCenterActivity screen = start(UserCenterActivity.class);
        // Logging out through the service ends the session on the server only; the app still
        // stores it, as isLogin shows.
        call(cb -> NetworkMaster.getInstance().getCommonService().logout(cb));
        assertTrue(ConfigStorage.getInstance().isLogin());

        // Cancelling the account takes two confirmations; the second sends the request, which the
        // server answers with a 401.
        tap(screen, R.id.tv_cancel_user);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("请登录后操作", toastAfter(() -> tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))));
        assertFalse(ConfigStorage.getInstance().isLogin());
        assertTrue(screen.isFinishing());
        // Idling 3 seconds of main-looper time lets the delayed move of the other open screen run,
        // which finishes it and starts the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(open.isFinishing());
        assertStarted(open, LoginActivity.class);
    }
}
