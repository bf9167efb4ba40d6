/*
 * Maps the running platform level to one of two API versions through a lazily created singleton,
 * so callers branch on the enum rather than on the SDK number.
 */
package com.dalrelix.colorseverywhere.core;

import android.os.Build;

public class ApiVersionProvider {

    public enum ApiVersion {V1, V2}

    private static ApiVersionProvider instance;

    public static ApiVersionProvider getInstance() {
        if (instance == null)
            instance = new ApiVersionProvider();
        return instance;
    }

    /**
     * V2 from Lollipop on, V1 below.
     */
    public ApiVersion getApiVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ApiVersion.V2 : ApiVersion.V1;
    }
}
