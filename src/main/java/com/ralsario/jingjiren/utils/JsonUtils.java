package com.ralsario.jingjiren.utils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * Appends one map to list holding the object's key -> value entries, in the object's order.
     * A JSON null value is kept as JSONObject.NULL, whose toString() is "null".
     */
    public static void JsonObject2HashMap(JSONObject jsonObject, List<Map<?, ?>> list) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.opt(key));
        }
        list.add(map);
    }
}
