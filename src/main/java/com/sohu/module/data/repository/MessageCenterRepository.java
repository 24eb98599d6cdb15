/*
 * Fetches the user's message-center list in pages of 100, chaining requests until a short page
 * arrives. The collected beans are then posted as event 8001, or null is posted on any failure.
 * The offset field carries the paging position between the chained callbacks. It is reset to 0
 * whenever a chain ends, so the next call starts from the first page.
 */
package com.sohu.module.data.repository;

import android.content.Context;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.inkapi.beans.dbbean.MessageCenterBaseBean;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.module.data.DataManager;
import com.sohu.module.data.netrequest.StoreNetApi;
import com.sohu.module.data.netrequest.netbean.SyncBeans;

import java.util.ArrayList;

public class MessageCenterRepository {
    private static volatile MessageCenterRepository instance;

    /**
     * This is the position of the next page, shared by every call, so only one chain should run at
     * a time.
     */
    private int offset = 0;

    private ArrayList<MessageCenterBaseBean> messages;
    public static MessageCenterRepository getInstance() {
        if (instance == null) {
            synchronized (MessageCenterRepository.class) {
                if (instance == null) {
                    instance  = new MessageCenterRepository();
                }
            }
        }
        return  instance;
    }

    public void fetchMessages(final Context context, final String userId) {
        StoreNetApi.fetchMessages(userId, "" + offset, "100", new DownloadListener<SyncBeans.MessageCenterListData>() {
            @Override
            public void onData(okhttp3.Call call, SyncBeans.MessageCenterListData data) {
                if (data != null && data.authUserAndVersion(context) && data.status == NetBaseBean.SUCCESS) {
                    // Only the first page starts a new list; later pages are appended. For
                    // example, 250 messages lead to requests at offsets 0, 100 and 200, which
                    // return 100, 100 and 50 beans, and all 250 are posted.
                    if (offset == 0 ) {
                        messages = new ArrayList<>();
                    }
                    for (int i = 0; i < data.data.size(); i++) {
                        MessageCenterBaseBean bean = new MessageCenterBaseBean();
                        bean.messageId = data.data.get(i).message_id;
                        bean.title = data.data.get(i).title;
                        bean.hasRead = data.data.get(i).has_read;
                        bean.isTop = data.data.get(i).is_top;
                        bean.sendTime = data.data.get(i).send_time;
                        bean.summary = data.data.get(i).summary;
                        bean.h5Url = data.data.get(i).h5_url;
                        messages.add(bean);
                    }
                    // A full page means more may follow. With exactly 200 messages, a third
                    // request returns nothing and the list is posted then.
                    if (data.data.size() == 100) {
                        offset += 100;
                        fetchMessages(context, userId);
                    } else {
                        offset = 0;
                        DataManager.getInstance().application.getEventHelper().post(8001, messages);
                    }

                } else {
                    // A null, unauthenticated or non-success response takes the failure path with
                    // a null exception, which resets offset and posts null.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, Exception e) {
                super.onFailure(call, e);
                offset = 0;
                DataManager.getInstance().application.getEventHelper().post(8001, null);
            }
        });
    }

}
