/*
 * Keeps one share broadcast receiver per integer key in a static SparseArray; init sets ShareSdk
 * credentials from ShareConfig and starts an empty map, register creates and registers a receiver
 * for the share action, and unregister undoes that for one key.
 */
package com.sohu.library.inkapi.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.sohu.share.ShareBroadcastReceiver;
import com.sohu.share.ShareSdk;

public class ShareReceiverManager {
    private static Context appContext;
    private static SparseArray<BroadcastReceiver> receivers;

    public static void init(Context context) {
        appContext = context;
        ShareSdk.setCredentials(ShareConfig.appKey, ShareConfig.appId);
        receivers = new SparseArray<>();
    }

    public static void register(int key, Context context) throws Exception {
        if (receivers == null) {
            receivers = new SparseArray<>();
        }

        // A key already holding a receiver throws, so each key must be unregistered before reuse.
        if (null != receivers.get(key)) {
            throw new Exception(" this key has registered receiver");
        }

        IntentFilter filter = new IntentFilter("com.sohu.snssharesdk.ACTION_SHARE");
        ShareBroadcastReceiver receiver = new ShareBroadcastReceiver();
        context.registerReceiver(receiver, filter);
        receivers.put(key, receiver);
    }

    public static void unregister(int key, Context context) throws Exception {
        // Before any init or register there is nothing to remove, so this returns quietly, while
        // an unknown key throws.
        if (null == receivers) {
            return;
        }

        BroadcastReceiver receiver = receivers.get(key);
        if (null == receiver) {
            throw new Exception(" has not registered receiver");
        }

        // Android expects this to be the same context that registered the receiver.
        context.unregisterReceiver(receiver);
        receivers.remove(key);
    }
}
