/*
 * Sets up the process once at start: it records itself in a static field, prepares MMKV storage
 * and the network layer, starts tracking the foreground activity and, if a stored flag allows,
 * starts the analytics SDK. Static getters then expose the application and the last resumed
 * activity to code that has no Context.
 */
package com.melterio.calculator;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.melterio.calculator.network.NetworkMaster;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

public class MyApplication extends MultiDexApplication {
    private static Application application;

    private static Activity current;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other setup steps so anything they call can already read
        // getApplication().
        application=this;
        // MMKV files go in the mmkv folder under shared_prefs in the app data directory, e.g.
        // /data/data/com.melterio.calculator/shared_prefs/mmkv. This must run before any MMKV access.
        MMKV.initialize(new File(getDataDir(), "shared_prefs").getAbsolutePath()+"/mmkv");
        // Passes the fixed build type, here "release", to the network layer.
        NetworkMaster.init(this, BuildConfig.BUILD_TYPE);
        initLifecycle();
        init3rd();
    }

    // Third-party SDKs are only initialised once the user has agreed
    private void init3rd() {
        SharedPreferences setting = getSharedPreferences("spname", MODE_PRIVATE);
        // The flag defaults to false, so with no stored value the analytics setup below is
        // skipped; it is read only here, at process start.
        boolean isAgree = setting.getBoolean("is_first", false);
        if (isAgree) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }
    }

    private void initLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only resume updates this field, so it keeps pointing at the last resumed
                // activity after that one pauses or is destroyed.
                current = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Returns null until some activity has been resumed in this process.
     */
    public static Activity getCurrentActivity() {
        return current;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        Log.d("MyApplication", "onTerminate");
    }
}
