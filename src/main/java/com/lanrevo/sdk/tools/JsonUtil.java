package com.lanrevo.sdk.tools;

import org.json.JSONObject;

import java.util.HashMap;

public class JsonUtil {

    /**
     * The map as one JSON object, e.g. {"event":"login"}. Returns null for a null map.
     */
    public static String MapToJson(HashMap<String, String> map) {
        if (map == null) {
            return null;
        }
        return new JSONObject(map).toString();
    }
}
