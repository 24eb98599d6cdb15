/*
 * Keeps app-wide string settings in a preference store named ink_api_global, shared as one lazily
 * created instance. Most accessors map a single method pair onto one fixed key. The device id and
 * login status fill in a value on first read and persist it. The share card and bubble settings
 * are each written as several separate keys and read back together into a HashMap whose keys are
 * short names. Only the login status is saved with true as the third argument to save.
 */
package com.sohu.library.inkapi.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class InkPreferences extends com.sohu.library.common.util.PreferenceStore {

    private static volatile InkPreferences instance;

    /**
     * Double-checked locking on the volatile field creates the store once. Only the first caller's
     * context is used, and contexts passed later are ignored.
     */
    public static InkPreferences getInstance(Context context){
        if (instance == null) {
            synchronized (InkPreferences.class){
                if (instance == null) {
                    instance = new InkPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Package-private, so classes in other packages must go through getInstance.
     */
    InkPreferences(Context context) {
        super(context);
    }

    public String getInkVersion() {
        return get("ink_version_str", String.class);
    }

    public void setInkVersion(String version) {
        save("ink_version_str", version, false);
    }

    public void setDeviceId(String deviceId) {
        save("device_id", deviceId, false);
    }

    @Override
    protected String getPreferenceName() {
        // The preference file name is shared by every key in this class.
        return "ink_api_global";
    }

    /**
     * When the stored id is missing or empty, a new one is generated, saved and returned. Later
     * calls then read the saved value, and the context is used only for that first generation.
     */
    public String getDeviceId(Context context) {
        String deviceId = get("device_id", String.class);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId(context);
            setDeviceId(deviceId);
        }
        return deviceId;
    }

    /**
     * The identifier and serial are concatenated and then hashed, so what gets stored is the hash
     * rather than the raw device values.
     */
    private static String generateDeviceId(Context context) {
        String deviceId = com.sohu.library.common.device.DeviceUtils.getIdentifier(context) + com.sohu.library.common.device.DeviceUtils.getSerial(context);
        return com.sohu.library.common.util.FileUtils.hash(deviceId);
    }

    /**
     * 通行证设备标识 gid（cookie gidinf）
     */
    public String getGid() {
        return get("gid", String.class);
    }

    /**
     * 首次生成的设备ID
     *
     * @param firstDeviceId
     */
    public void setFirstDeviceId(String firstDeviceId) {
        save("first_device_id", firstDeviceId, false);
    }

    public String getFirstDeviceId() {
        return get("first_device_id", String.class);
    }

    /**
     * 是否提示检查旧版本
     */
    public void setCheckOldVersion(String flag) {
        save("check_old_version", flag, false);
    }

    /**
     * 是否提示检查旧版本
     */
    public String getCheckOldVersion() {
        return get("check_old_version", String.class);
    }

    /**
     * 登录状态，未设置时保存并返回default
     */

    public String getLoginStatus() {
        // The first call on a fresh store returns "default" and also persists it. Calling
        // setLoginStatus with an empty string makes the next read reset the value to "default".
        String loginStatus = get("islogin", String.class);
        if (TextUtils.isEmpty(loginStatus)) {
            loginStatus = "default";
            save("islogin", loginStatus, true);
        }

        return loginStatus;
    }

    /**
     * 保存登录状态
     */
    public void setLoginStatus(String value) {
        save("islogin", value, true);
    }

    /**
     * 保存活动文字
     * @param text
     */
    public void setActivityText(String text) {
        save("activity_text", text, false);
    }

    /**
     * 活动文字
     * @return
     */
    public String getActivityText() {
        return get("activity_text", String.class);
    }

    /**
     * 分享小图配置
     * @return {id, img_url, jump_url, offline_time 上下线时间}
     */
    public HashMap<String, String> getShareCard() {
        String id = get("share_card_id", String.class);
        String img_url = get("share_card_image_url", String.class);
        String jump_url = get("share_card_jump_url", String.class);
        String offline_time = get("share_card_offline", String.class);

        // The map keys differ from the storage keys. For example, img_url holds the value stored
        // under share_card_image_url, and offline_time holds share_card_offline.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("img_url", img_url);
        maps.put("jump_url", jump_url);
        maps.put("offline_time", offline_time);
        return maps;
    }

    /**
     * 设置分享小图的配置
     * @param img_url
     * @param jump_url
     * @param offline_time
     */
    public void setShareCard(String id, String img_url, String jump_url, String offline_time) {
        save("share_card_id", id, false);
        save("share_card_image_url", img_url, false);
        save("share_card_jump_url", jump_url, false);
        save("share_card_offline", offline_time, false);
    }

    /**
     * 气泡配置
     * @return {id, text, offline_time, isShowned}
     */
    public HashMap<String, String> getBubble() {
        String id = get("bubble_id", String.class);
        String bubble_text = get("bubble_text", String.class);
        String offline_time = get("bubble_offline", String.class);
        Boolean bubble_is_showned = isBubbleShown();

        HashMap<String, String> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("text", bubble_text);
        maps.put("offline_time", offline_time);
        // The shown flag is stored as a boolean but returned in the map as the string "true" or
        // "false".
        maps.put("isShowned", bubble_is_showned + "");
        return maps;
    }

    /**
     * 设置气泡的配置，包括id， show， text， offline_time
     * @param bubble_is_showned
     * @param bubble_text
     */
    public void setBubble(boolean bubble_is_showned, String id, String bubble_text, String offline_time) {
        save("bubble_id", id, false);
        save("bubble_text", bubble_text, false);
        save("bubble_offline", offline_time, false);
        // The flag is written through setBubbleShown, so setBubble and direct flag updates share
        // the bubble_is_showned key.
        setBubbleShown(bubble_is_showned);
    }


    public void setBubbleShown(boolean bubble_is_showned) {
        save("bubble_is_showned", bubble_is_showned, false);
    }

    public boolean isBubbleShown() {
        // Reads the boolean key that setBubbleShown writes and unboxes it to a primitive result.
        return get("bubble_is_showned", Boolean.class);
    }
}
