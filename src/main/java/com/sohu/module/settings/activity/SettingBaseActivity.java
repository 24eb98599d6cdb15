/*
 * Base for the settings screens. It clears the window background when created and registers with
 * EventBus for event type 1002 only between onResume and onPause. It also provides empty onEvent
 * and initUtils defaults and holds an optional OfflineListener.
 */
package com.sohu.module.settings.activity;

import android.os.Bundle;

import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.inkapi.activity.BaseActivity;

public abstract class SettingBaseActivity extends BaseActivity implements EventListener {

    public interface OfflineListener {
    }

    public OfflineListener offlineWork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().register(this, true, 1002);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this, true, 1002);
    }

    @Override
    public void onEvent(int type, Object msg) {
    }

    @Override
    protected void initUtils() {
    }

    public void setOffLineListener(OfflineListener listener) {
        this.offlineWork = listener;
    }

}
