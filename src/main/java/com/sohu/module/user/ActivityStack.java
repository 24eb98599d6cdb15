/*
 * Collects activities in a singleton list so finishAll can finish each one and empty the list. The
 * list holds strong references until finishAll runs, nothing removes a single entry, and the same
 * activity can be added twice.
 */
package com.sohu.module.user;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录注册流程中的页面，可一起关闭
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : instance.activities) {
            activity.finish();
        }
        instance.activities.clear();
    }
}
