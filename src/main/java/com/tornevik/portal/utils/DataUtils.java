package com.tornevik.portal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.quanoza.PingApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a Serializable object in SharedPreferences: each key has a preferences file of its own,
 * holding the object's serialized bytes as Base64 under that key.
 */
public class DataUtils {

    private static SharedPreferences sp(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static void serializationWithSP(Object object, String key) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            String value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            sp(PingApplication.getInstance(), key).edit().putString(key, value).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under the key or it can no longer be read.
     */
    public static Object deserializationWithSP(Context context, String key) {
        String value = sp(context, key).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void remove(String key) {
        sp(PingApplication.getInstance(), key).edit().remove(key).commit();
    }

    /**
     * Empties the whole preferences file of the key.
     */
    public static void clear(String key) {
        sp(PingApplication.getInstance(), key).edit().clear().commit();
    }
}
