/*
 * Finishes startup: it initializes image loading and push, attaches the modules to itself, sets up
 * the analytics identity and version tracking, and watches activity lifecycles. A counter of
 * started activities marks each move between foreground and background, and each move sends an
 * analytics event. The most recently resumed activity is held through a soft reference for
 * getCurrentActivity.
 */
package com.sohu.ink;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.util.InkPreferences;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InkApplication extends BaseApplication {

    /**
     * Set in onCreate and read by getInstance; null before then.
     */
    private static InkApplication instance;
    private SoftReference<Activity> activityRef;
    /**
     * Number of activities started but not yet stopped; 0 means the app is in the background.
     */
    private int mFinalCount;
    /**
     * Time in milliseconds of the last move to the foreground, reported when the app next goes to
     * the background.
     */
    private long startTime = 0;

    public static InkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Must come first: it sets up crash reporting and the shared singletons before anything
        // else here runs.
        super.onCreate();
        Fresco.initialize(this,ImagePipelineConfigFactory.createImagePipelineConfig(this));

        // An Application's context is the object itself, so the cast succeeds and instance is set
        // before initModule and the analytics code read it through getInstance.
        instance = (InkApplication) getApplicationContext();

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        initTestModule();
        // Order matters: webViewProvider and userProvider are null until this call, and the next
        // two lines use them.
        initModule(instance);
        webViewProvider.refreshCache();
        initBIMixpanel();
        registerActivityLifecycle();
    }

    public void initBIMixpanel() {
        Analytics.init(getApplicationContext());

        // Reads userProvider, so this method must run after initModule.
        Analytics.identifyUser(userProvider.getUserId(), userProvider.getUserName());
        String firstDeviceId = InkPreferences.getInstance(getInstance()).getFirstDeviceId();
        String device_id = InkPreferences.getInstance(getInstance()).getDeviceId(getInstance());
        // A device-create event fires when no first device id has been stored or the current id
        // differs from it; the first id is written only when none exists yet.
        if (TextUtils.isEmpty(firstDeviceId) || !device_id.equals(firstDeviceId)) {
            Analytics.trackDeviceCreate(device_id);
        }
        if (TextUtils.isEmpty(firstDeviceId)) {
            InkPreferences.getInstance(getInstance()).setFirstDeviceId(device_id);
        }

        // The same device id tags both crash reports and analytics.
        CrashReport.setUserId(device_id);
        Analytics.setDeviceId(device_id);
        String old_version = InkPreferences.getInstance(getInstance()).getCheckOldVersion();
        // Version tracking: a stored "4.2" sends an update event from 4.2 to 5.0 and then stores
        // 5.0; an empty value, as on a first run, just stores 5.0 with no event; a stored 5.0
        // changes nothing.
        if (!TextUtils.isEmpty(old_version) && !old_version.equals("5.0")) {
            Analytics.trackAppUpdate(old_version, "5.0");
            InkPreferences.getInstance(getInstance()).setCheckOldVersion("5.0");
        } else if (TextUtils.isEmpty(old_version)) {
            InkPreferences.getInstance(getInstance()).setCheckOldVersion("5.0");
        }

    }

    @Override
    public Activity getCurrentActivity() {
        // Returns null if no activity has resumed yet or if the garbage collector has cleared the
        // soft reference.
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    public void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Going from 0 to 1 started activities means the app came to the foreground, so
                // activity is logged and the start time recorded. Example: A starts (1), B starts
                // (2), A stops (1) and nothing is sent; only B stopping (0) sends the background
                // event.
                mFinalCount++;
                if (mFinalCount == 1) {
                    String userId = getUserProvider().getUserId();
                    Analytics.trackAppActive(InkPreferences.getInstance(getInstance()).getDeviceId(getInstance()),userId);
                    startTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mFinalCount--;
                // Back to 0 means background: report the span since startTime and flush so the
                // events are sent now.
                if (mFinalCount == 0) {
                    long endTime = System.currentTimeMillis();
                    String start_time = chargeSecondsToNowTime(startTime);
                    String end_time = chargeSecondsToNowTime(endTime);
                    Analytics.trackEnterBackground(start_time, end_time);
                    Analytics.flush();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A soft reference, so holding the activity here does not keep it from being
                // garbage-collected.
                activityRef = new SoftReference<Activity>(activity);
            }
        });
    }


    /**
     * Takes milliseconds despite the name: it subtracts 8 hours, then formats in the default time
     * zone as year-month-day, three spaces, hours:minutes. For example, an input of 28800000
     * becomes the epoch instant in local time.
     */
    public static String chargeSecondsToNowTime(long time_) {
        Date date = new Date(time_ - 8 * 60 * 60 * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
        return sdf.format(date);
    }


    @Override
    public Context getAppContext() {
        // Returns the static instance, which is this object once onCreate has set it and null
        // before then.
        return instance;
    }

    @Override
    public void onLowMemory() {
        // After the default handling, drops Fresco's in-memory image caches.
        super.onLowMemory();
            //force clean mem of Fresco
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Returns true when a running process has this pid and a name that begins with the package
     * name. Secondary processes named package:suffix also begin with it, so they match too.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && info.processName.startsWith(mainProcessName)) {
                return true;
            }
        }
        return false;
    }
}
