/*
 * Enum of server address sets with a single constant. Each address passes through
 * InkConfig.serverUrl in the constructor.
 */
package com.sohu.library.inkapi.config;

/**
 * 接口环境：各业务的域名
 */
public enum ApiEnvironment {

    ONLINE("https://app.example", "https://qrcode.app.example", "https://api.example",
            "https://h5.app.example/club/");

    // 主业务
    public final String domain;
    // 二维码
    public final String domainQr;
    // 商店、消息中心
    public final String domainApi;
    // 分享区域
    public final String domainAd;
    // 投稿
    public final String domainClub;
    // 文章分享状态
    public final String domainShare;
    // 同步
    public final String domainSync;
    // 俱乐部 H5
    public final String club;

    /**
     * serverUrl runs while the enum class initializes, so the ink.server property must be set
     * before ApiEnvironment is first used to take effect. domainAd, domainClub, domainShare and
     * domainSync all reuse domain.
     */
    ApiEnvironment(String domain, String domainQr, String domainApi, String club) {
        this.domain = InkConfig.serverUrl(domain);
        this.domainQr = InkConfig.serverUrl(domainQr);
        this.domainApi = InkConfig.serverUrl(domainApi);
        this.domainAd = this.domain;
        this.domainClub = this.domain;
        this.domainShare = this.domain;
        this.domainSync = this.domain;
        this.club = InkConfig.serverUrl(club);
    }
}
