/*
 * Holds endpoint URL constants. Interface fields are implicitly public static final, so each is
 * built once, at class initialization, from InkConfig values.
 */
package com.sohu.library.inkapi.network;

import com.sohu.library.inkapi.config.InkConfig;

public final class ApiUrls {

    public interface GriffinUrls {

        String domain = InkConfig.Domains.domainGriffin;
        String trackUrl = domain + "/griffin/track/";
        String engageUrl = domain + "/griffin/engage/";
        String decideUrl = domain + "/griffin/decide/";
    }

    public interface PassportUrls {
        String findPasswordUrl = InkConfig.serverUrl("https://m.account.example/security/findpwd");
    }

}
