/*
 * Receives share-result broadcasts, drops any response code outside four ShareSdk results, and
 * passes the code to the static ShareSdk.callback when the action is the share action.
 */
package com.sohu.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * SDK分享结果的广播接收者.
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (null == intent) {
			return;
		}
 
		switch (intent.getIntExtra("responseCode", -1)) {
		case ShareSdk.SHARE_SUCCESS:
		case ShareSdk.SHARE_CANCEL:
		case ShareSdk.SHARE_UNSUPPORT_FORMAT_OR_PARAM:
		case ShareSdk.SHARE_PARAM_ERROR:
			break;
		default:
			return;
		}
		
		final String action = intent.getAction();
		final String packageName = intent.getStringExtra("packageName");
		
		final int version = intent.getIntExtra("snsShareVersion", -1);

		if ("com.sohu.snssharesdk.ACTION_SHARE".equals(action)) {
			// From sender version 214 on, the callback fires only when the broadcast names a
			// non-empty package equal to ShareSdk.packageName.
			if (version >= 214) {
				if (null != ShareSdk.callback
						&& !TextUtils.isEmpty(packageName)
						&& ShareSdk.equalsSafe(packageName, ShareSdk.packageName)
						) {
					ShareSdk.callback.onResult(intent.getIntExtra("responseCode", -1));
		    	}
			}
			// 对Sdk版本小于214的支持
			else {
				// Below 214, including a missing version read as -1, the package name is not
				// checked.
				if (null != ShareSdk.callback) {
					ShareSdk.callback.onResult(intent.getIntExtra("responseCode", -1));
		    	}
			} 
		}
	}

}
