/*
 * Wraps one static MixpanelAPI instance for the app's analytics. init creates that instance,
 * points its decide, events and people endpoints at the URLs in ApiUrls.GriffinUrls, and
 * identifies it by the stored device id. Each track method builds an optional JSONObject of
 * properties and sends one named event. Several of them also add a channel name, which is read
 * lazily from the flavor.txt asset and cached in a static field. registerUser, identifyUser and
 * setDeviceId attach super properties and people profile values. Every method except readFlavor
 * uses the mixpanel field, which stays null until init has run.
 */
package com.sohu.library.inkapi.analytics;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.mixpanel.android.mpmetrics.MPConfig;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.network.ApiUrls;
import com.sohu.library.inkapi.util.InkPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Analytics {
    /**
     * Shared by every method in the class; it is set only once, by the first init call.
     */
    protected static MixpanelAPI mixpanel;

    /**
     * Saved by init so that readFlavor can later reach the assets whenever channelName is still
     * empty.
     */
    private static Context appContext;

    /**
     * Cached channel name; while it is empty, each channel-using method reads the asset again, so
     * a missing or empty asset means a fresh read on every call.
     */
    private static String channelName = "";

    public static void init(Context context) {

        // The guard makes init run only once: later calls, even with another context, keep the
        // first context and device id.
        if (mixpanel == null) {
            appContext = context;
            mixpanel = MixpanelAPI.getInstance(appContext, InkConfig.MIXPANEL_TOKEN);

            // Sends the library's decide, events and people requests to the URLs in
            // ApiUrls.GriffinUrls instead of the library defaults.
            MPConfig.getInstance(appContext).setDecideEndpoint(ApiUrls.GriffinUrls.decideUrl);
            MPConfig.getInstance(appContext).setEventsEndpoint(ApiUrls.GriffinUrls.trackUrl);
            MPConfig.getInstance(appContext).setPeopleEndpoint(ApiUrls.GriffinUrls.engageUrl);
            mixpanel.alias("sohumoke_app", (String) null);
            //自定义 deviceId
            String deviceId = InkPreferences.getInstance(context).getDeviceId(context);
            // The same device id from InkPreferences becomes both the event distinct id and the
            // people profile id, so events and profile updates share one identity.
            mixpanel.identify(deviceId);
            mixpanel.getPeople().identify(deviceId);
        }
    }

    /**
     * Sends queued events immediately instead of waiting for the library's own batching.
     */
    public static void flush() {
        mixpanel.flush();
    }



//1.	设备id生成事件
    public static void trackDeviceCreate(String devID) {
        // JSONObject.put throws only for a null key or a non-finite number. If a put fails, the
        // puts after it are skipped, but the event is still tracked with whatever was already
        // added.
        JSONObject properties = new JSONObject();
        try {
            properties.put("devID", devID);
        } catch (Exception e) {

        }
        mixpanel.track("analysis_deviceActive_createDevID", properties);
    }
//2.	APP进入后台事件,记录开始与结束时间
    public static void trackEnterBackground(String startTime, String endTime) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("startTime", startTime);
            properties.put("endTime", endTime);
        } catch (Exception e) {

        }
        mixpanel.track("analysis_enterBackground_didEnter", properties);
    }
//3.	APP升级成功,记录新旧版本号
    public static void trackAppUpdate(String oldVer, String newVer) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("oldVer", oldVer);
            properties.put("newVer", newVer);
        } catch (Exception e) {

        }
        mixpanel.track("analysis_appUpdate_success", properties);
    }
//4.	首页默认列表图标点击
    public static void trackHomeDefaultIconTap() {

        mixpanel.track("homepage_icon_list_default.tap", (JSONObject) null);
    }

//	登录注册页：登录、注册按钮点击
    public static void trackLoginTap() {
        mixpanel.track("login_button_login.tap", (JSONObject) null);
    }

    public static void trackRegisterTap() {
        mixpanel.track("login_button_register.tap", (JSONObject) null);
    }

//5.	首页第二种列表图标点击
    public static void trackHomeSecondIconTap() {

        mixpanel.track("homepage_icon_list_second.tap", (JSONObject) null);
    }
//6.	点击同步按钮
    public static void trackHomeSyncTap() {


        mixpanel.track("homepage_icon_sync.tap", (JSONObject) null);
    }
//7.	点击新建文章,记录列表样式与文章数
    public static void trackCreatePost(boolean isList, int articleCount) {

        JSONObject properties = new JSONObject();
        try {
            String list_style;
            // Maps the boolean to a style label; for example, trackCreatePost(false, 3) sends
            // list_style "card" and article_count 3.
            if(isList){
                list_style = "list";
            }else{
                list_style = "card";
            }
            properties.put("list_style", list_style);
            properties.put("article_count", articleCount);
        } catch (Exception e) {

        }
        mixpanel.track("homepage_icon_createPost.tap", properties);
    }
//8.	点击删除文章
    public static void trackDeletePostTap() {

        mixpanel.track("homepage_icon_deletePost.tap", (JSONObject) null);
    }
//9.	设置页点击介绍
    public static void trackSettingsIntroTap() {

        mixpanel.track("settingpage_icon_introduction.tap", (JSONObject) null);
    }

//10.	开始下载字体
    public static void trackFontDownloadBegin(String fontID, String fontName) {

        JSONObject properties = new JSONObject();
        try {
            properties.put("fontID", fontID);
            properties.put("fontName", fontName);
        } catch (Exception e) {

        }
        mixpanel.track("fongList_event_downloadFont_begin", properties);
    }

//11.	字体下载成功
    public static void trackFontDownloadSuccess(String fontID, String fontName) {

        JSONObject properties = new JSONObject();
        try {
            properties.put("fontID", fontID);
            properties.put("fontName", fontName);
        } catch (Exception e) {

        }
        mixpanel.track("fontList_event_downloadFont_success", properties);
    }

//12.	移动段落
    public static void trackMoveParagraphDrag() {

        mixpanel.track("editpage_block_moveParagraph.drag", (JSONObject) null);
    }

//13.	点击插入图片
    public static void trackAddPicTap() {

        mixpanel.track("editpage_textKeyboard_icon_addPic.tap", (JSONObject) null);
    }

//14.	在图片编辑页删除图片
    public static void trackDeletePicTap() {


        mixpanel.track("editpage_picEdit_icon_deletePic.tap", (JSONObject) null);
    }

//15.	app点亮
    public static void trackAppActive( String devID, String uid_ink) {

        JSONObject properties = new JSONObject();
        // First lazy read of the channel: it uses the context saved in init, and the result is
        // cached only if it is non-empty.
        if(TextUtils.isEmpty(channelName)){
            channelName = readFlavor(appContext);
        }
        try {
            properties.put("channel",channelName);
            properties.put("devID", devID);
            properties.put("uid_ink", uid_ink);
        } catch (Exception e) {

        }
        mixpanel.track("analysis_appActive_didActive", properties);
    }

//16.	点击'保存'按钮,记录字体与信纸信息
    public static void trackSavePost(String fontID, String fontName, String fontSize, String stationeryID, String stationeryName) {

        JSONObject properties = new JSONObject();
        if(TextUtils.isEmpty(channelName)){
            channelName = readFlavor(appContext);
        }
        try {
            properties.put("channel",channelName);
            properties.put("fontID", fontID);
            properties.put("fontName", fontName);
            properties.put("fontSize", fontSize);
            properties.put("stationeryID", stationeryID);
            properties.put("stationeryName", stationeryName);
        } catch (Exception e) {

        }
        mixpanel.track("editpage_icon_savePost.tap", properties);
    }

//    17.	统计点击分享按钮
    public static void trackShowSharePanel(String uid_ink) {

        JSONObject properties = new JSONObject();
        if(TextUtils.isEmpty(channelName)){
            channelName = readFlavor(appContext);
        }
        try {
            properties.put("channel",channelName);
            // Adds a fixed human-readable event description next to the channel and user id.
            properties.put("event_name_chinese","点击'分享'图标");
            properties.put("uid_ink", uid_ink);
        } catch (Exception e) {

        }
        mixpanel.track("editpage_icon_showSharePanel.tap", properties);
    }


    //    18	分享成功后上报
    public static void trackShareToInkSuccess() {

        JSONObject properties = new JSONObject();
        if(TextUtils.isEmpty(channelName)){
            channelName = readFlavor(appContext);
        }
        try {
            properties.put("channel",channelName);
        } catch (Exception e) {

        }
        mixpanel.track("share_event_shareToInkSuccess", properties);
    }

//19	保存至相册事件点击上报
    public static void trackSaveToPhotosTap() {

        JSONObject properties = new JSONObject();
        if(TextUtils.isEmpty(channelName)){
            channelName = readFlavor(appContext);
        }
        try {
            properties.put("channel",channelName);
            properties.put("mediaType","Image");
        } catch (Exception e) {

        }

        mixpanel.track("share_icon_saveToSystemPhotos.tap", properties);
    }


    //20	保存至相册成功后上报
    public static void trackSaveToPhotosSuccess() {

        // Unlike trackSaveToPhotosTap, this event carries only the media type and no channel
        // property.
        JSONObject properties = new JSONObject();
        try {
            properties.put("mediaType","Image");
        } catch (Exception e) {

        }
        mixpanel.track("share_event_saveToSystemPhotosSuccess", properties);
    }


  //21	以图片分享上报
    public static void trackShareAsPic() {

        JSONObject properties = new JSONObject();
        if(TextUtils.isEmpty(channelName)){
            channelName = readFlavor(appContext);
        }
        try {
            properties.put("channel",channelName);
        } catch (Exception e) {

        }

        mixpanel.track("share_as_pic", properties);
    }


    //22	以图片分享到通行证上报
    public static void trackShareAsPicToPassport() {

        // Sent with no properties at all, so no channel lookup happens here.
        mixpanel.track("share_as_pic_to_passport", (JSONObject) null);
    }
    //从assets中的flavor.txt读取渠道名
    public static String readFlavor(Context context) {
        // Joins every line of the asset without separators, so a line break in the file never
        // reaches the channel name; for example, a file holding "abc" followed by a newline yields
        // "abc".
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        AssetManager assetManager = context.getResources().getAssets();

        try {
            br = new BufferedReader(new InputStreamReader(assetManager.open("flavor.txt")));
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }

        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the method returns whatever was
            // read so far, which may be the empty string.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    //24.	默认文章点击/viewDefaultArticles
    public static void trackDefaultArticleTap(String articleTitle, String uid_ink) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("articleTitle", articleTitle);
            properties.put("uid_ink", uid_ink);
        } catch (Exception e) {

        }
        mixpanel.track("articleListPage_defaultArticle.tap", properties);
    }


    //25.	默认文章分享/shareDefaultArticle
    public static void trackDefaultArticleShareTap(String articleTitle, String uid_ink) {

        JSONObject properties = new JSONObject();
        try {
            properties.put("articleTitle", articleTitle);
            properties.put("uid_ink", uid_ink);
        } catch (Exception e) {

        }
        mixpanel.track("defaultArticlePage_shareIcon.tap", properties);
    }


    public static void registerUser(String uid_ink) {
        // Shares the same lazy channel read as the track methods, so registering can also trigger
        // the first asset read.
        if(TextUtils.isEmpty(channelName)){
            channelName = readFlavor(appContext);
        }
        Map<String, Object> userMap = new HashMap<>();
        // Empty values are left out of the map rather than registered as blanks, so an empty
        // channel or uid_ink adds no super property.
        if(!TextUtils.isEmpty(channelName)){
            userMap.put("channel",channelName);
        }
        if(!TextUtils.isEmpty(uid_ink)){
            userMap.put("uid_ink",uid_ink);
        }
        // Super properties registered here are attached by the library to every event tracked
        // afterwards, including those from the track methods above.
        mixpanel.registerSuperPropertiesMap(userMap);
    }
//上报缓存的事件
    public static void flushPending() {
        // Same call as flush; exposed under a second name for callers that push cached events.
        mixpanel.flush();
    }


    public static void identifyUser(String uid_ink,String app_ver) {
        // Registers the super properties first, then writes the profile. Unlike registerUser,
        // uid_ink is set on the profile even when it is empty.
        registerUser(uid_ink);
        mixpanel.getPeople().set("uid_ink",uid_ink);
        // The app version is stored under the profile's "name" property.
        mixpanel.getPeople().set("name",app_ver);
    }
    /**
     * 人群画像
     * @param deviceID 获取当前设备号
     */
    public static void setDeviceId(String deviceID) {
        // Writes the device id to the people profile under dev_id; init already identified that
        // profile with the device id from InkPreferences.
        mixpanel.getPeople().set("dev_id",deviceID);
    }

}
