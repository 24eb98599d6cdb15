/*
 * Base for editor activities. It registers with EventBus under 1002 in onResume and unregisters in
 * onPause, so onEvent can fire only while the activity is resumed. initUtils and onEvent do
 * nothing here and are overridden by subclasses.
 */
package com.sohu.module.editor.ui.main;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.inkapi.activity.BaseActivity;

public abstract class EditorBaseActivity extends BaseActivity implements EventListener{

    public OfflineWorkListener offlineWork;

    @Override
    protected void initUtils() {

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

    public void setOffLineListener(OfflineWorkListener l) {
        // Stores the listener as given; the base class never calls it.
        offlineWork = l;
    }

   @Override
   public void onEvent(int type, Object msg){

    }

    public interface OfflineWorkListener {

    }
}
