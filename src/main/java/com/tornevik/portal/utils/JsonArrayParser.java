package com.tornevik.portal.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns each object of a JSON array into a T through the given parse function.
 */
public class JsonArrayParser<T> {

    private final JSONArray mArray;

    /**
     * A null array parses to an empty list.
     */
    public JsonArrayParser(JSONArray array) {
        mArray = array;
    }

    /**
     * Elements that are not objects are skipped. The element type comes from the parse function,
     * so new JsonArrayParser<>(array) works in one expression.
     */
    public <E extends T> List<E> parasToObjects(JsonObjectParseIt<E> parseIt) {
        List<E> list = new ArrayList<>();
        if (mArray == null) {
            return list;
        }
        for (int i = 0; i < mArray.length(); i++) {
            JSONObject object = mArray.optJSONObject(i);
            if (object != null) {
                list.add(parseIt.parasJsonObject(object));
            }
        }
        return list;
    }

    public interface JsonObjectParseIt<T> {
        T parasJsonObject(JSONObject jb);
    }
}
