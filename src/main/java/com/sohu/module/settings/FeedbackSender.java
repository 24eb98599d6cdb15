/*
 * Sends user feedback to the server and reports the outcome on the main thread. One shared
 * instance takes its context, thread helper and event bus from SettingsManager when it is first
 * created. submitFeedback hands the text, contact and user id to FeedbackApi. Its listener then
 * dismisses the caller's loading dialog, shows a snackbar and, only on success, calls the caller's
 * callback.
 */
package com.sohu.module.settings;

import android.app.Dialog;
import android.content.Context;

import com.sohu.library.common.app.AppInfo;
import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.settings.api.FeedbackApi;

import okhttp3.Call;

public class FeedbackSender {

    private volatile static FeedbackSender instance;
    public Context context;
    public ThreadHelper threadHelper;
    public EventBus eventHelper;
    /**
     * Everything is read from SettingsManager, so SettingsManager.setConfig must run before the
     * first getInstance call; otherwise getConfig() returns null and this throws.
     */
    private FeedbackSender(){
      context = SettingsManager.getInstance().context;
      threadHelper = SettingsManager.getInstance().getConfig().getDefThreadHelper();
      eventHelper = SettingsManager.getInstance().getConfig().getEventHelper();
    }

    public static FeedbackSender getInstance() {
        if (instance == null) {
            // Double-checked locking: the volatile field lets the unlocked first check see a fully
            // built instance, and the second check stops two threads that both saw null from
            // creating two.
            synchronized (FeedbackSender.class) {
                if (instance == null) {
                    instance = new FeedbackSender();
                }
            }
        }
        return instance;
    }


    public void submitFeedback(final Context context,String contact,String describe,String uid,final Dialog loadingDialog,final SimpleCallback<Object> callback){
        // The app descriptor is the name, a space, then the version. Each callback posts its work
        // through threadHelper so the dialog and snackbar calls run on the main thread.
        FeedbackApi.sendFeedback("5.0", contact,AppInfo.getName() + " " + AppInfo.getVersion(), describe, uid, new DownloadListener<NetBaseBean>() {
            @Override
            public void onData(Call call,final NetBaseBean bean) {
                FeedbackSender.this.threadHelper.postToMain(new Task() {
                    @Override
                    public void execute() {
                        loadingDialog.dismiss();
                        // A null body, or one that fails authUserAndVersion, ends here with no
                        // message and no callback, after the dialog has already closed.
                        if (bean == null || !bean.authUserAndVersion(context)) {
                            return;
                        }
                        if (bean.status == NetBaseBean.SUCCESS) {
                            // Strings come from the stored context. The snackbar uses the context
                            // passed in, which inside these tasks shadows the field.
                            String success = FeedbackSender.this.context.getResources().getString(R.string.m_settings_feedback_success);
                            SnackbarUtils.showMessage(context,success);
                            if(callback!=null){
                                callback.onSuccess(bean);
                            }

                        } else {
                            String fail = FeedbackSender.this.context.getResources().getString(R.string.m_settings_feedback_fail);
                            SnackbarUtils.showMessage(context,fail);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                FeedbackSender.this.threadHelper.postToMain(new Task() {
                    @Override
                    public void execute() {
                        loadingDialog.dismiss();
                        String fail = FeedbackSender.this.context.getResources().getString(R.string.m_settings_http_fail);
                        SnackbarUtils.showMessage(context,fail);

                    }
                });
            }
        });
    }




}
