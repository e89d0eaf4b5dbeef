/*
 * Base screen for the app's activities. onCreate runs a fixed sequence: it darkens the status-bar
 * text, inflates the subclass layout, binds views, registers on the EventBus and loads shared
 * preferences, then calls the subclass hooks initView, initPresenter and initData in that order.
 * Bus events can close every screen except home, or send each non-login screen to the login
 * activity after a delay. Resume and pause are reported to Umeng analytics only after the stored
 * protocol flag is true.
 */
package com.melterio.calculator.view.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.melterio.calculator.MyApplication;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.LoginActivity;
import com.gyf.barlibrary.FlymeOSStatusBarFontUtils;
import com.gyf.barlibrary.OSUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends BaseShareActivity {

    protected SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the share base first, so the WeChat API object already exists when the subclass
        // hooks below run.
        super.onCreate(savedInstanceState);
        // Status-bar flags are applied to the window before the content view is set.
        initBarTVColor();
        //setContentView 把布局绑定到Activity中---决定屏幕上要显示的内容
        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife has no views to find before it.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // This is assigned before the subclass hooks, so initView and initData may read
        // preferences, and onResume relies on it being non-null.
        mSharedPreferences = MyApplication.getApplication().getSharedPreferences("spname", Context.MODE_PRIVATE);
        //initView()  查找View
        initView();

        // Presenter setup sits between view lookup and data loading, so initData can already use
        // the presenter.
        initPresenter();
        //initData()  设置数据
        initData();
    }

    //当其他类调用EventBus.getDefault().post(new MessageEvent(type, msg))
    //这里就能接收并处理收到的消息
    @Subscribe
    public void onMessage(MessageEvent messageEvent) {
        // Every activity still registered receives each posted event, and the type alone decides
        // the action; unknown types are ignored.
        int type = messageEvent.getType();
        switch (type) {
            case MessageType.TYPE_START_LOGIN_ACTIVITY://退出登录, 延迟跳转到登录界面
                if (!(this instanceof LoginActivity)) {
                    // Each non-login screen posts what=0 with a 2500 ms delay; the handler then
                    // opens the login screen and finishes this one.
                    handler.sendEmptyMessageDelayed(0, 2500);
                }
                break;
            case MessageType.TYPE_START_HOME_ACTIVITY://除首页外的界面-----结束
                if (!(this instanceof HomeActivity)) {
                    // Finishing every screen except the home one leaves home as the visible
                    // screen.
                    finish();
                }
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding and calling a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // 获取id
    protected abstract int getLayoutId();

    //查找控件
    public abstract void initView();

    //设置数据
    public abstract void initData();

    protected abstract void initPresenter();

    private void initBarTVColor() {
        if (Build.VERSION.SDK_INT >= 19) {

            int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Dark text is requested only on API 21+ and not on EMUI 3.1; on API 19 and 20 only
            // LAYOUT_STABLE is set.
            if (Build.VERSION.SDK_INT >= 21 && !OSUtils.isEMUI3_1()) {
                systemUiVisibility = setStatusBarDarkFont(systemUiVisibility);//状态栏黑色字体
            }
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        // MIUI 6+ and Flyme 4+ get their vendor calls in addition to the standard flag.
        if (OSUtils.isMIUI6Later()) {
            setMIUIStatusBarDarkFont(getWindow(), true);
        }
        if (OSUtils.isFlymeOS4Later()) {
            FlymeOSStatusBarFontUtils.setStatusBarDarkIcon(getWindow(), true);
        }

    }

    private int setStatusBarDarkFont(int systemUiVisibility) {
        if (Build.VERSION.SDK_INT >= 23) {
            // LIGHT_STATUS_BAR is used only from API 23, so on 21 and 22 the value comes back
            // unchanged.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return systemUiVisibility;
    }

    private void setMIUIStatusBarDarkFont(Window window, boolean darkFont) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                // The flag value is read by reflection from a class present only on MIUI; the
                // field is static, so the object passed to getInt is ignored.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkFont) {
                    // setExtraFlags takes (value, mask): passing the flag as both sets it, and
                    // passing 0 as the value clears it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                // Any reflection failure, such as the class being absent, is only printed and
                // leaves the status bar as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to false, so nothing is reported until it has been saved as true.
        if (mSharedPreferences.getBoolean("isCheckedProtocol", false)) {
            //友盟统计
            MobclickAgent.onResume(this);
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.setDebugMode(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSharedPreferences.getBoolean("isCheckedProtocol", false)) {
            MobclickAgent.onPause(this);
        }
    }

}
