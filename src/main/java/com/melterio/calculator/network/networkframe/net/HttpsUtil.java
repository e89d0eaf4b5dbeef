package com.melterio.calculator.network.networkframe.net;

import java.util.HashMap;
import java.util.Map;

public class HttpsUtil {

    /**
     * A new map for the fields of one form request. The session token travels in a header (see
     * RxService), so the map starts empty. Retrofit's @FieldMap refuses null values, so putting
     * null leaves the field out of the request instead.
     */
    public static Map<String, Object> getCommonPostRequest() {
        return new HashMap<String, Object>() {
            @Override
            public Object put(String key, Object value) {
                return value == null ? remove(key) : super.put(key, value);
            }
        };
    }
}
