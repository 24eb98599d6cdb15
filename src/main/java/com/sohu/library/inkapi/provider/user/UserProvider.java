/*
 * Exposes the logged-in user's identity, profile fields and a few per-user settings to other
 * modules.
 */
package com.sohu.library.inkapi.provider.user;

/**
 * 用户信息模块
 */
public interface UserProvider {

    boolean isLoggedIn();

    String getUserId();

    String getUserName();

    String getUserToken();

    String getNickname();

    // 绑定的手机号，未绑定时为空
    String getPhone();

    void setPhone(String phone);

    void setNickname(String nickname);

    String getAvatarPath();

    void setAvatarPath(String avatarPath);

    void setAvatarUrl(String avatarUrl);

    void setDraftTitle(String title);

    String getLayoutType();

    void setLayoutType(String layoutType);

    /**
     * No clearing call exists here, so once setShareReported is called this flag stays true.
     */
    boolean isShareReported();

    void setShareReported();
}
