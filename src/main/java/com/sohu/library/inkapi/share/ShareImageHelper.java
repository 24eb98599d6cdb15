/*
 * Sends one image file through ShareSdk; on success it only notifies the optional callback, and on
 * any other known result it shows a matching localized message in a Snackbar on the given root
 * view.
 */
package com.sohu.library.inkapi.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sohu.library.common.util.Callback;
import com.sohu.library.inkapi.R;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.share.ShareResultListener;
import com.sohu.share.ShareSdk;

public class ShareImageHelper {

    // 分享图片，失败时提示原因
    public static void shareImage(final Context context, final View rootView, final String imagePath, final Callback<Object> callback) {
        InkLog.logError("http--", "sharePictureToHuYou");
        InkLog.logError("http--huyou--appid : ", ShareConfig.appId);
        InkLog.logError("http--imagePath : ", imagePath);

        // context must be an Activity, since it is cast before the call; the single path is
        // wrapped as a one-element array.
        ShareSdk.shareImages((Activity) context, new String[]{imagePath}, new ShareResultListener() {
            @Override
            public void onResult(int resultCode) {
                // Stays empty for success and for any code outside 0 to 6, and an empty message
                // shows nothing.
                String msg = "";
                switch (resultCode) {
                    // Codes 0 and 2 through 6 each pick a string resource and skip the callback,
                    // so callers learn of these outcomes only through the Snackbar.
                    case 0:
                        msg = context.getResources().getString(R.string.lib_inkapi_sns_share_unknown);
                        break;
                    case 1:
                        // 分享成功
                        if (callback != null) {
                            callback.onSuccess(new Object());
                        }
                        break;
                    case 2:
                        msg = context.getResources().getString(R.string.lib_inkapi_sns_share_cancel);
                        break;
                    case 3:
                        msg = context.getResources().getString(R.string.lib_inkapi_sns_share_fail);
                        break;
                    case 4:
                        msg = context.getResources().getString(R.string.lib_inkapi_sns_share_uninstall);
                        break;
                    case 5:
                        msg = context.getResources().getString(R.string.lib_inkapi_sns_share_version_low);
                        break;
                    case 6:
                        msg = context.getResources().getString(R.string.lib_inkapi_sns_share_token_fail);
                        break;
                }

                if (!TextUtils.isEmpty(msg)) {
                    SnackbarUtils.showMessage(rootView, msg);
                }
            }
        });
    }

}
