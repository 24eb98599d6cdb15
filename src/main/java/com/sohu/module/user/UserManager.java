/*
 * Stores the current user's identity, profile and a few settings in the "ink_user" preferences and
 * serves them as the UserProvider. setInkApi must run first: it sets the preferences name and the
 * application context that every getter and setter passes to UserPrefs. login writes the id, token
 * and passport and sets the shared login status. logout blanks identity and profile values and
 * sets the status back to "false". isLoggedIn needs both that status and a non-empty user id.
 */
package com.sohu.module.user;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.provider.user.UserProvider;
import com.sohu.library.inkapi.sns.WeiXinApiHolder;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.module.user.prefs.UserPrefs;

/**
 * 当前登录用户，保存在 UserPrefs 中
 */
public class UserManager implements UserProvider {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PASSPORT = "passport";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_DRAFT_TITLE = "draft_title";
    private static final String KEY_LAYOUT_TYPE = "layout_type";
    private static final String KEY_SHARE_REPORTED = "share_reported";

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile UserManager instance;

    public AppComponents syncManager;
    /**
     * Null until setInkApi runs. Every preference read and write goes through it.
     */
    public Context appContext;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserManager() {
    }

    public UserManager setInkApi(AppComponents inkApi) {
        this.syncManager = inkApi;
        this.appContext = inkApi.getAppContext();
        // The preferences name is static and set here, so it must be set before any read or write.
        UserPrefs.spName = "ink_user";
        WeiXinApiHolder.init(appContext);
        return this;
    }

    /**
     * 登录成功后保存用户
     */
    public void login(String userId, String token, String passport) {
        UserPrefs.putString(appContext, KEY_USER_ID, userId);
        UserPrefs.putString(appContext, KEY_TOKEN, token);
        UserPrefs.putString(appContext, KEY_PASSPORT, passport);
        // Login status is kept in the shared InkPreferences, separate from the user's own
        // preferences.
        InkPreferences.getInstance(appContext).setLoginStatus("true");
    }

    /**
     * Blanks id, token, passport, nickname, phone and avatar. Draft title, layout type and the
     * share flag are left as they are.
     */
    public void logout() {
        UserPrefs.putString(appContext, KEY_USER_ID, "");
        UserPrefs.putString(appContext, KEY_TOKEN, "");
        UserPrefs.putString(appContext, KEY_PASSPORT, "");
        UserPrefs.putString(appContext, KEY_NICKNAME, "");
        UserPrefs.putString(appContext, KEY_PHONE, "");
        UserPrefs.putString(appContext, KEY_AVATAR, "");
        InkPreferences.getInstance(appContext).setLoginStatus("false");
    }

    @Override
    public boolean isLoggedIn() {
        // Both checks must pass. A "true" status with an empty id counts as logged out.
        return "true".equals(InkPreferences.getInstance(appContext).getLoginStatus())
                && !TextUtils.isEmpty(getUserId());
    }

    @Override
    public String getUserId() {
        // Missing values read as "", not null. The other string getters here do the same.
        return UserPrefs.getString(appContext, KEY_USER_ID, "");
    }

    @Override
    public String getUserName() {
        // There is no separate name field; this returns the nickname.
        return getNickname();
    }

    @Override
    public String getUserToken() {
        return UserPrefs.getString(appContext, KEY_TOKEN, "");
    }

    public String getPassport() {
        return UserPrefs.getString(appContext, KEY_PASSPORT, "");
    }

    @Override
    public String getNickname() {
        return UserPrefs.getString(appContext, KEY_NICKNAME, "");
    }

    @Override
    public String getPhone() {
        return UserPrefs.getString(appContext, KEY_PHONE, "");
    }

    @Override
    public void setPhone(String phone) {
        UserPrefs.putString(appContext, KEY_PHONE, phone);
    }

    @Override
    public void setNickname(String nickname) {
        UserPrefs.putString(appContext, KEY_NICKNAME, nickname);
    }

    @Override
    public String getAvatarPath() {
        return UserPrefs.getString(appContext, KEY_AVATAR, "");
    }

    @Override
    public void setAvatarPath(String avatarPath) {
        UserPrefs.putString(appContext, KEY_AVATAR, avatarPath);
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        // Writes the same key as setAvatarPath, so getAvatarPath returns whichever of the two was
        // set last.
        UserPrefs.putString(appContext, KEY_AVATAR, avatarUrl);
    }

    @Override
    public void setDraftTitle(String title) {
        UserPrefs.putString(appContext, KEY_DRAFT_TITLE, title);
    }

    @Override
    public String getLayoutType() {
        return UserPrefs.getString(appContext, KEY_LAYOUT_TYPE, "");
    }

    @Override
    public void setLayoutType(String layoutType) {
        UserPrefs.putString(appContext, KEY_LAYOUT_TYPE, layoutType);
    }

    @Override
    public boolean isShareReported() {
        return UserPrefs.getBoolean(appContext, KEY_SHARE_REPORTED, false);
    }

    @Override
    public void setShareReported() {
        // Only ever stores true. Logout does not reset it.
        UserPrefs.putBoolean(appContext, KEY_SHARE_REPORTED, true);
    }
}
