/*
 * Base for main-module screens that listens to the shared EventBus for event type 1002 only
 * between onResume and onPause, and keeps an OfflineWork callback that callers pass in through
 * setOffLineListener.
 */
package com.sohu.module.main.activity;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.inkapi.activity.BaseActivity;
import com.sohu.library.inkapi.widget.InkDialog;

public abstract class MainBaseActivity extends BaseActivity implements EventListener {

    private InkDialog dialogOffLine;
    public OfflineWork offlineWork;

    @Override
    protected void initUtils() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so events reach only a resumed screen.
        EventBus.getInstance().register(this, true, 1002);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //解绑
        EventBus.getInstance().unregister(this, true, 1002);
    }


    @Override
    public void onEvent(int eventType, Object o) {
    }


    @SuppressWarnings("unused")
    public void setOffLineListener(OfflineWork offlineWork) {
        this.offlineWork = offlineWork;
    }

    public interface OfflineWork {
    }
}
