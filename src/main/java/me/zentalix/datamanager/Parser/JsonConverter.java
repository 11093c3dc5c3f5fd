/*
 * Turns JSON text into a ResponseDictionary of plain maps and lists. Parse tries a JSON object
 * first and wraps it as a one-element list; if that fails it retries the text as an array, whose
 * elements must all be objects. toMap and toList call each other, so nested objects become
 * HashMaps and nested arrays become Lists, while scalars stay as org.json returns them.
 */
package me.zentalix.datamanager.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.zentalix.datamanager.DataObjects.ResponseDictionary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    public static ResponseDictionary Parse(String json) throws JSONException {  // Pass the raw JSON response
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            // Any text that is not an object is retried as an array; if it is neither, the
            // JSONException from the array parse reaches the caller.
            return ParseArray(json);
        }
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonObj!=JSONObject.NULL)
            map = toMap(jsonObj);
        ResponseDictionary hashMapList = new ResponseDictionary();
        hashMapList.add(map);
        return hashMapList;
    }

    public static ResponseDictionary ParseArray(String json) throws JSONException {
        JSONArray jsonArray;
        jsonArray = new JSONArray(json);
        ResponseDictionary hashMapList = new ResponseDictionary();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray!=JSONObject.NULL)
                hashMapList.add(0, toMap(jsonArray.getJSONObject(i)));
        }
        return hashMapList;
    }

    public static HashMap<Object, Object> toMap(JSONObject object) throws JSONException {
        HashMap<Object, Object> map = new HashMap<Object, Object>();

        Iterator<String> keysItr;

        keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // A JSON null arrives as the JSONObject.NULL sentinel and is stored as that object,
            // not as a Java null.
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /*
    Uses recursion to convert an array. If items are JSONObjects they are converted using toMap();
    JSONArrays are iterated using recursion and placed in the ArrayList.
    */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();

        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            // Unlike ParseArray, nested lists keep the order of the array.
            list.add(value);
        }
        return list;
    }
}
