/*
 * Fixes the API environment at the online setting as a static constant.
 */
package com.sohu.ink;

import com.sohu.library.inkapi.config.ApiEnvironment;

public final class ApiConfig {

    public static final ApiEnvironment environment = ApiEnvironment.ONLINE;

}
