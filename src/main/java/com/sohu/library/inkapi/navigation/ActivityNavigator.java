/*
 * Opens app screens by turning a route string from resources, a map of string parameters and a
 * transition name into a custom-scheme view URI, then starting whichever activity resolves it.
 * Each openX helper looks up its route and fills a small parameter map, then hands off to openUrl
 * or openUrlForResult. Those build the URI with buildSchemeUri, check with canResolveIntent that
 * some activity matches, and start it through startWithTransition or startForResultWithTransition,
 * which apply AnimationResolver animations and can finish the caller. Several photo helpers
 * navigate only from ActionGuard's onAllowed callback, while the camera, email and options-based
 * launchers start their own intents directly.
 */
package com.sohu.library.inkapi.navigation;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.sohu.library.inkapi.R;
import com.sohu.library.inkapi.action.ActionCallback;
import com.sohu.library.inkapi.action.ActionGuard;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.widget.SnackbarUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Web-Style Activity Navigator
 *
 * scheme://host:port/path?json={...}&direction=RIGHT_IN_LEFT_OUT
 */
public class ActivityNavigator {
    /**
     * Transition directions understood by AnimationResolver
     */
    public static final String RIGHT_IN_LEFT_OUT = "RIGHT_IN_LEFT_OUT";
    public static final String LEFT_IN_RIGHT_OUT = "LEFT_IN_RIGHT_OUT";
    public static final String FADE_IN_FADE_OUT = "FADE_IN_FADE_OUT";
    public static final String BOTTOM_IN = "BOTTOM_IN";

    /**
     * When context is an Activity and clear is true, the calling activity is finished right after
     * the welcome screen starts, so back does not return to it.
     */
    public static void openWelcome(Context context, String direction, boolean clear) {
        String targetUrl = context.getResources().getString(R.string.lib_inkapi_welcomeguideactivity);
        openUrl(context, targetUrl, null, direction, clear);
    }

    /**
     * The wxLogin value travels under the key phone, and source is "1" only when coming from the
     * welcome guide; openUrl reacts to that "1" by launching login on a fresh cleared task.
     */
    public static void openLogin(Context context, boolean fromWelcomeGuideActivity, String wxLogin, String direction, boolean clear) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("phone", wxLogin);
        parameters.put("source", fromWelcomeGuideActivity ? "1" : "0");

        String targetUrl = context.getResources().getString(R.string.lib_inkapi_loginactivity);
        openUrl(context, targetUrl, parameters, direction, clear);
    }

    /**
     * Never finishes the caller, because clear is fixed to false; the from value reaches the
     * target as source_to_phone inside the json parameter.
     */
    public static void openRegister(Context context, String from, String direction) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("source_to_phone", from);

        String targetUrl = context.getResources().getString(R.string.lib_inkapi_registeractivity);
        openUrl(context, targetUrl, parameters, direction, false);
    }

    public static void openForgetPassword(Context context, String direction) {
        String targetUrl = context.getResources().getString(R.string.lib_inkapi_forgetpwdphoneactivity);
        openUrl(context, targetUrl, null, direction, false);
    }

    public static void openRegisterInputCaptcha(Context context, String phone, String direction) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("phone", phone);

        String targetUrl = context.getResources().getString(R.string.lib_inkapi_registerinputcaptchaactivity);
        openUrl(context, targetUrl, parameters, direction, false);
    }

    public static void openThirdPartPhone(Context context, String registerType, String openId, String direction) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("register_type", registerType);
        parameters.put("openid", openId);

        String targetUrl = context.getResources().getString(R.string.lib_inkapi_third_part_phone_activity);
        openUrl(context, targetUrl, parameters, direction, false);
    }

    /**
     * openUrl always adds NEW_TASK and CLEAR_TASK for this route, so the main screen replaces the
     * whole back stack regardless of clear.
     */
    public static void openMain(Context context, String direction, boolean clear) {
        String targetUrl = context.getResources().getString(R.string.lib_inkapi_mainactivity);
        openUrl(context, targetUrl, null, direction, clear);
    }

    /**
     * Goes through openUrlForResult, so when context is an Activity the editor's result comes back
     * to its onActivityResult under requestCode.
     */
    public static void openEditor(Context context, String nativeId, String direction, boolean clear, int requestCode) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("ArticleNativeId", nativeId);

        String targetUrl = context.getResources().getString(R.string.lib_inkapi_editor);
        openUrlForResult(context, targetUrl, parameters, direction, clear, requestCode);
    }

    public static void openPersonalCenter(Context context, String path, String direction, boolean clear) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("uploadAvatarPath", path);

        String targetUrl = context.getResources().getString(R.string.lib_inkapi_personalcenteractivity);
        openUrl(context, targetUrl, parameters, direction, clear);
    }

    /**
     * Builds a send intent typed message/rfc822 so mail apps can handle it, with the same address
     * in both the To and CC fields. It calls startActivity directly instead of going through
     * canResolveIntent and the transition helpers.
     */
    public static void openFeedbackEmail(Context context, String direction, boolean clear) {
        String address = "feedback@mail.example";
        String[] addresses = {address};
        String body = "请详细描述您遇到的问题及提出的建议";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_CC, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    public static void openMessageCenter(Context context, String direction, boolean clear) {
        String targetUrl = context.getResources().getString(R.string.lib_inkapi_messagecenteractivity);
        openUrl(context, targetUrl, null, direction, clear);
    }

    public static void openFunctions(Context context, String direction, boolean clear) {
        String targetUrl = context.getResources().getString(R.string.lib_inkapi_functionactivity);
        openUrl(context, targetUrl, null, direction, clear);
    }

    public static void openNickname(Context context, String direction, boolean clear) {
        String targetUrl = context.getResources().getString(R.string.lib_inkapi_nicknameactivity);
        openUrl(context, targetUrl, null, direction, clear);
    }

    public static void openFaceTypeEditor(Context context, String direction, boolean clear) {
        String targetUrl = context.getResources().getString(R.string.lib_inkapi_editorfacetypeactivity);
        openUrl(context, targetUrl, null, direction, clear);
    }

    /**
     * The parameter map is built up front and captured by the callback, so navigation happens only
     * when ActionGuard invokes onAllowed; if it never does, nothing opens.
     */
    public static void openSingleSelectPhoto(Context context, View from, String fromSource, String direction, boolean clear) {
        HashMap<String, String> paramters = new HashMap<>();
        paramters.put("fromsource", fromSource);

        ActionGuard.check(context, from, new ActionCallback() {
            @Override
            public void onAllowed() {
                String targetUrl = context.getResources().getString(R.string.lib_inkapi_photosingleselectactivity);
                openUrl(context, targetUrl, paramters, direction, clear);
            }
        });
    }

    /**
     * Same guarded flow as openSingleSelectPhoto, but the picker is started for result so the
     * chosen photo can return under requestCode.
     */
    public static void openSingleSelectPhotoForResult(Context context, View from, String fromSource, String direction, boolean clear, int requestCode) {
        HashMap<String, String> paramters = new HashMap<>();
        paramters.put("fromsource", fromSource);

        ActionGuard.check(context, from, new ActionCallback() {
            @Override
            public void onAllowed() {
                String targetUrl = context.getResources().getString(R.string.lib_inkapi_photosingleselectactivity);
                openUrlForResult(context, targetUrl, paramters, direction, clear, requestCode);
            }
        });
    }

    /**
     * No parameters are sent, so buildSchemeUri encodes an empty "{}" json value for this route.
     */
    public static void openMultiSelectPhoto(Context context, View from, String direction, boolean clear, int requestCode) {
        ActionGuard.check(context, from, new ActionCallback() {
            @Override
            public void onAllowed() {
                String targetUrl = context.getResources().getString(R.string.lib_inkapi_photomultiselectactivity);
                openUrlForResult(context, targetUrl, null, direction, clear, requestCode);
            }
        });
    }

    public static void openAvatarClip(Context context, String path, String fromSource, String direction, boolean clear) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("photoPath", path);
        parameters.put("fromsource", fromSource);

        String targetUrl = context.getResources().getString(R.string.lib_inkapi_photoclipavataractivity);
        openUrl(context, targetUrl, parameters, direction, clear);
    }

    /**
     * Same extras as openAvatarClip; only the launch differs, letting the clipped result come back
     * under requestCode.
     */
    public static void openAvatarClipForResult(Context context, String path,String fromSource, String direction, boolean clear, int requestCode) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("photoPath", path);
        parameters.put("fromsource", fromSource);

        String targetUrl = context.getResources().getString(R.string.lib_inkapi_photoclipavataractivity);
        openUrlForResult(context, targetUrl, parameters, direction, clear, requestCode);
    }

    /**
     * Returns before the guard check when value is null or empty, so no clip screen opens without
     * a picture. The position is sent as text, for example 3 becomes "3" under index.
     */
    public static void openClipImage(Context context, View from, String uuid, int position, String value, String direction, boolean clear, int requestCode) {
        if (TextUtils.isEmpty(value)) return;

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("uuid", uuid);
        parameters.put("index", "" + position);
        parameters.put("pic", value);

        ActionGuard.check(context, from, new ActionCallback() {
            @Override
            public void onAllowed() {
                String targetUrl = context.getResources().getString(R.string.lib_inkapi_clip_image);
                openUrlForResult(context, targetUrl, parameters, direction, clear, requestCode);
            }
        });
    }

    /**
     * The position is stored as a string under photoPosition, e.g. 0 becomes "0", since every
     * parameter map holds only strings.
     */
    public static void openPhotoPreview(Context context, String albumId, int position, String direction, boolean clear, int requestCode) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("albumId", albumId);
        parameters.put("photoPosition", "" + position);

        String targetUrl = context.getResources().getString(R.string.lib_inkapi_photopreviewactivity);
        openUrlForResult(context, targetUrl, parameters, direction, clear, requestCode);
    }

    /**
     * Here index is put as an int extra rather than a string, and options must be non-null because
     * toBundle is called on both paths. A result can only come back under requestCode when context
     * is an Activity.
     */
    public static void startActivityWithOptions(Context context, String uuid, int position, Intent intent, ActivityOptions options, int requestCode) {
        intent.putExtra("uuid", uuid);
        intent.putExtra("index", position);
        if (context instanceof Activity){
            ((Activity) context).startActivityForResult(intent,requestCode,options.toBundle());
        }else{
            context.startActivity(intent, options.toBundle());
        }
    }

    /**
     * Same as startActivityWithOptions, plus the height and width as int extras for the target to
     * size its transition.
     */
    public static void startActivityWithSizeOptions(Context context, String uuid, int position, Intent intent,int height, int width,ActivityOptions options, int requestCode) {
        intent.putExtra("uuid", uuid);
        intent.putExtra("index", position);
        intent.putExtra("height", height);
        intent.putExtra("width", width);
        if (context instanceof Activity){
            ((Activity) context).startActivityForResult(intent,requestCode,options.toBundle());
        }else{
            context.startActivity(intent, options.toBundle());
        }
    }

    /**
     * An Activity context gets a result launch followed by the center-enter animation with 0 for
     * the exit, meaning no exit animation; any other context starts plainly with no result or
     * animation.
     */
    public static void startActivityForResultWithTransition(Context context, String uuid, int position, Intent intent, int requestCode) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("uuid", uuid);

        intent.putExtra("uuid", uuid);
        intent.putExtra("index", position);
        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, requestCode);
            ((Activity)context).overridePendingTransition(R.anim.m_inkapi_anim_center_enter, 0);
        } else {
            context.startActivity(intent);
        }

    }

    /**
     * Creates the target file and its parents before launching. From Android N, file URIs can't be
     * shared with other apps, so a same-named file in the app's external Pictures folder is
     * exposed through FileProvider with read permission. Older versions pass the original file
     * directly as a file URI.
     */
    public static void openCamera(Context context, String externalImagePath) {
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File file = FileUtils.createFileWithParents(externalImagePath);

            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A null resolveActivity means no camera app can take the intent, so the method
                // returns without starting anything.
                if (captureIntent.resolveActivity(context.getPackageManager()) != null) {

                    String fileName = file.getName();
                    // For an externalImagePath ending in photo.jpg, this yields the app's external
                    // Pictures directory plus "/photo.jpg", which becomes the capture output on N
                    // and later.
                    String cachePath =
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + fileName;
                    File cacheFile = FileUtils.createFileWithParents(cachePath);

                    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus ".fileprovider", which must match a
                    // FileProvider declared with that authority or getUriForFile throws
                    // IllegalArgumentException.
                    imageUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".fileprovider", cacheFile);
                } else {
                    imageUri = null;
                    return;
                }
            } else {
                imageUri = Uri.fromFile(file);
            }

            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The request code is fixed at 1001, so the calling activity must check for 1001 in
            // onActivityResult to pick up the photo.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(captureIntent, 1001);
            } else {
                context.startActivity(captureIntent);
            }
        } catch (IOException e) {
            // An IOException from either file creation is only printed, and the camera is not
            // started.
            e.printStackTrace();
        }
    }

    /**
     * Unlike openUrlForResult, this path can force a new cleared task; a non-Activity context also
     * gets NEW_TASK later in startWithTransition.
     */
    public static void openUrl(Context context,
                               String targetUrl,
                               HashMap<String, String> parameters,
                               String direction,
                               boolean clear) {
        Uri uri = Uri.parse(buildSchemeUri(context, targetUrl, parameters, direction));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Start on a cleared task for the main page and for parameters with source "1"
        if (targetUrl.equals(context.getResources().getString(R.string.lib_inkapi_mainactivity))
                || (parameters != null
                && !TextUtils.isEmpty(parameters.get("source"))
                && parameters.get("source").equals("1"))) {
            // With both flags the target becomes the root of a new task and earlier activities are
            // dropped, so back leaves the app instead of returning to the previous screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // Shows a snackbar and stops instead of letting startActivity throw when no installed
        // activity handles the built URI.
        if (!canResolveIntent(context, intent)) {
            SnackbarUtils.showMessage(context, "Intent无效");
            return;
        }

        startWithTransition(context, intent, direction, clear);
    }

    public static String buildSchemeUri(Context context,
                                        String targetUrl,
                                        HashMap<String, String> parameters,
                                        String direction) {
        Uri.Builder builder = new Uri.Builder();

        String parameters2json = parameters == null ? "{}" : AnimationResolver.encodeJsonParams(parameters);
        String scheme = context.getResources().getString(R.string.lib_inkapi_scheme);
        String host = context.getResources().getString(R.string.lib_inkapi_host)
                + ":" + context.getResources().getString(R.string.lib_inkapi_port);
        // The first character of targetUrl is dropped, since appendEncodedPath adds its own
        // separator after the authority; targetUrl must therefore be non-empty or substring
        // throws.
        String path = targetUrl.substring(1);

        builder
                .scheme(scheme)
                .encodedAuthority(host)
                .appendEncodedPath(path)
                .appendQueryParameter("json", parameters2json)
                .appendQueryParameter("direction", direction);
        // The built string is percent-decoded once before being returned, so the json and
        // direction values appear raw in it; callers then reparse it with Uri.parse.
        return Uri.decode(builder.build().toString());
    }

    /**
     * anims[0] is the enter animation and anims[1] the exit one. overridePendingTransition is
     * called right after startActivity, or after finish when clear is true, so it replaces the
     * default animation for that switch.
     */
    public static void startWithTransition(Context context,
                                           Intent intent,
                                           String direction,
                                           boolean clear) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            int[] anims = AnimationResolver.getOpenAnims(direction);
            if (clear) {
                activity.startActivity(intent);

                activity.finish();
                activity.overridePendingTransition(anims[0], anims[1]);
            } else {
                activity.startActivity(intent);
                activity.overridePendingTransition(anims[0], anims[1]);
            }
        } else {
            // A non-Activity context needs NEW_TASK to start an activity at all, and it gets
            // neither animation nor finish.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same URI building and resolvability check as openUrl, but without the task-clearing flags,
     * so the caller stays alive to receive the result.
     */
    public static void openUrlForResult(Context context,
                                        String targetUrl,
                                        HashMap<String, String> parameters,
                                        String direction,
                                        boolean clear,
                                        int requestCode) {
        Uri uri = Uri.parse(buildSchemeUri(context, targetUrl, parameters, direction));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        if (!canResolveIntent(context, intent)) {
            SnackbarUtils.showMessage(context, "Intent无效");
            return;
        }

        startForResultWithTransition(context, intent, direction, clear, requestCode);
    }

    /**
     * Finishing the caller when clear is true means it will not be around to receive the result
     * for requestCode. A non-Activity context starts the intent plainly, with no result, animation
     * or finish.
     */
    public static void startForResultWithTransition(Context context,
                                                    Intent intent,
                                                    String direction,
                                                    boolean clear,
                                                    int requestCode) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            int[] anims = AnimationResolver.getOpenAnims(direction);
            if (clear) {
                activity.startActivityForResult(intent, requestCode);

                activity.finish();
                activity.overridePendingTransition(anims[0], anims[1]);
            } else {
                activity.startActivityForResult(intent, requestCode);
                activity.overridePendingTransition(anims[0], anims[1]);
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Matches with flags 0 and returns true when at least one activity accepts the intent,
     * including this app's own handlers for the custom scheme.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        return !resolveInfo.isEmpty();
    }

    public static void openWebView(Context context, String webUrl, String direction, boolean clear, int requestCode){
        HashMap<String, String> parameters = new HashMap<>();
        // The web URL is encoded here because buildSchemeUri decodes the whole URI once, so its
        // own reserved characters survive that step with one layer of encoding left.
        parameters.put("webUrl", Uri.encode(webUrl));

        String targetUrl = context.getResources().getString(R.string.lib_inkapi_inkwebview);
        openUrlForResult(context, targetUrl, parameters, direction, clear, requestCode);
    }
}
