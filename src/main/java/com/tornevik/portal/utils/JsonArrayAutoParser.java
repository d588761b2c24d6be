/*
 * Builds a list of beans from a JSON array by calling, through reflection, each class's public
 * constructor that takes one JSONObject. JsonArrayParser does the loop over the array.
 */
package com.tornevik.portal.utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JsonArrayParser for beans that have a public constructor taking the JSONObject.
 */
public class JsonArrayAutoParser {

    public static <T> List<T> parasToObjects(JSONArray array, final Class<T> clazz) {
        return new JsonArrayParser<T>(array).parasToObjects(new JsonArrayParser.JsonObjectParseIt<T>() {
            @Override
            public T parasJsonObject(JSONObject jb) {
                try {
                    return clazz.getConstructor(JSONObject.class).newInstance(jb);
                } catch (ReflectiveOperationException e) {
                    // A missing or throwing constructor is rethrown unchecked, so one bad element
                    // aborts the whole list rather than being skipped.
                    throw new IllegalArgumentException(e);
                }
            }
        });
    }
}
