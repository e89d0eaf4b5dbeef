package com.melterio.calculator.network;

import android.app.Application;

import com.melterio.calculator.network.service.CommonService;

/**
 * Entry point of the network layer. The app host is a setting, not code: the system property
 * "calculator.host" (for example http://127.0.0.1:8080), read once in init(); without it the host
 * is http://localhost:8080. The same host serves every build type.
 */
public class NetworkMaster {
    private static final String HOST_PROPERTY = "calculator.host";
    private static final String DEFAULT_HOST = "http://localhost:8080";

    private static NetworkMaster mInstance;

    /**
     * Scheme and host without a trailing slash.
     */
    private final String mHostUrl;

    private NetworkMaster(String hostUrl) {
        mHostUrl = hostUrl;
    }

    /**
     * Must run before the first getCommonService() call, because CommonService builds its base
     * URLs from getHostUrl() when it is constructed.
     */
    public static void init(Application application, String buildType) {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        mInstance = new NetworkMaster(host);
    }

    public static NetworkMaster getInstance() {
        return mInstance;
    }

    public String getHostUrl() {
        return mHostUrl;
    }

    public CommonService getCommonService() {
        return CommonService.getInstance();
    }
}
