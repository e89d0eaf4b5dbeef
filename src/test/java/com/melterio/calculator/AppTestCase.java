package com.melterio.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.server.AppServer;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rx.plugins.RxJavaHooks;

/**
 * Base of the tests that run the app: the server stand-in runs on a free port of this machine and
 * the app's host setting ("calculator.host") points at it. Each test starts with a fresh app (no
 * session, no consent); the server keeps its accounts for the whole run, so each test uses new
 * mobiles. A Robolectric sandbox (one per graphics mode) has its own statics, so its own server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static AppServer server;
    private static final AtomicInteger REQUESTS = new AtomicInteger();
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** Runs before the class's first app starts, which reads the host setting. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = AppServer.start(0);
        }
        System.setProperty("calculator.host", server.getBaseUrl());
        // counts the requests under way: each runs as one action on Rx's io scheduler
        RxJavaHooks.setOnScheduleAction(action -> {
            REQUESTS.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    REQUESTS.decrementAndGet();
                }
            };
        });
    }

    /**
     * ButterKnife's click debouncer is static and turned back on by a post to the main looper,
     * which Robolectric drops at the end of a test: without this a bound click in the last step
     * would leave every bound click of later tests dropped.
     */
    @Before
    public void enableBoundClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * The screens of a test stay registered on EventBus's static default bus: a new bus keeps
     * them from getting the events of later tests.
     */
    @After
    public void newEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * A server reply or a picture that lands after a test has ended is posted to the main looper of
     * the next test's start-up, where it lays out a screen of a finished app: so each test ends
     * only when every request it made has been answered and handed to the main thread.
     */
    @After
    public void awaitRequests() throws InterruptedException {
        Glide.tearDown();
        awaitReplies();
    }

    /** Waits until every request sent so far has been answered and handed to the main thread. */
    public static void awaitReplies() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        do {
            while (REQUESTS.get() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (REQUESTS.get() > 0 && System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds: server replies arrive from other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A mobile no account has used yet in this run. */
    public static String newMobile() {
        return String.format("139%08d", MOBILES.incrementAndGet() % 100000000);
    }

    /** The agreement dialog was accepted on an earlier start. */
    public static void agreeProtocol() {
        RuntimeEnvironment.getApplication().getSharedPreferences("spname", Context.MODE_PRIVATE).edit()
                .putBoolean("is_first", true).putBoolean("isCheckedProtocol", true).apply();
    }

    /** The code the server's SMS log shows for the mobile and event. */
    public static String smsCode(String mobile, String event) {
        return AppServer.lastSmsCode(mobile, event);
    }

    /** Registers a new account through the app's network layer and stores its session, as registering in the app does. */
    public static LoginBean registerUser(String mobile, String password) {
        Map<String, Object> sms = HttpsUtil.getCommonPostRequest();
        sms.put("mobile", mobile);
        sms.put("event", "register");
        call(cb -> NetworkMaster.getInstance().getCommonService().getSmsCode(sms, cb));
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("mobile", mobile);
        map.put("code", smsCode(mobile, "register"));
        map.put("password", password);
        BaseResp<LoginBean> resp = call(cb -> NetworkMaster.getInstance().getCommonService().register(map, cb));
        ConfigStorage.getInstance().saveUserBean(resp.getData());
        return resp.getData();
    }

    /** A new registered user with a session, who agreed on an earlier start. */
    public static LoginBean loginNewUser() {
        agreeProtocol();
        return registerUser(newMobile(), "123456");
    }

    /** Makes a CommonService call and waits for its successful answer. */
    @SuppressWarnings("unchecked")
    public static <T> BaseResp<T> call(Consumer<ServiceCallback> request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new ServiceCallback<BaseResp<T>>() {
            @Override
            public void onSuccess(BaseResp<T> resp) {
                result.set(resp);
            }

            @Override
            public void onError(ApiException e) {
                result.set(e);
            }
        });
        waitUntil(() -> result.get() != null);
        if (!(result.get() instanceof BaseResp) || ((BaseResp<T>) result.get()).getCode() != 1) {
            throw new AssertionError("refused: " + (result.get() instanceof BaseResp
                    ? ((BaseResp<T>) result.get()).getMsg() : ((ApiException) result.get()).errorInfo.error));
        }
        return (BaseResp<T>) result.get();
    }

    /** A finger put down on the table and moved left by the distance, then lifted. */
    public static void drag(View table, int left) {
        int[] xs = {300, 300 - left / 2, 300 - left, 300 - left};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            table.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], xs[i], 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity to resumed, as the system does. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** The first view of the class in the tree, depth first; null when there is none. */
    public static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The RecyclerView inside a table or list widget. */
    public static RecyclerView recycler(View v) {
        return find(v, RecyclerView.class);
    }

    /** The first visible TextView that shows the text; null when there is none. */
    public static TextView byText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(text(root))) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A field of the server stand-in's data (changed only by tests). */
    @SuppressWarnings("unchecked")
    public static <T> T serverData(String field) {
        try {
            Field f = AppServer.class.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
