/*
 * Base activity for web view screens that listens on the shared event bus only while in the
 * foreground. It registers in onResume and unregisters in onPause with the same arguments, so the
 * two calls stay balanced, and onEvent here ignores every event.
 */
package com.sohu.module.webview.activity;

import android.os.Bundle;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.inkapi.activity.BaseActivity;

public abstract class WebViewBaseActivity extends BaseActivity implements EventListener {

    public OffLineListener offlineWork;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With a null background drawable, the window paints nothing behind the activity's
        // content.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initUtils() {

    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().register(this, true, 1002);
    }


    @Override
    public void onEvent(int eventType, Object eventData) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this, true, 1002);
    }

    public void setOffLineListener(OffLineListener offlneWork) {
        this.offlineWork = offlneWork;
    }

    public interface OffLineListener {
    }
}
