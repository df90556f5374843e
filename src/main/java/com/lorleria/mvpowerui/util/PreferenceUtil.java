/*
 * Saves and reads single values in the private SharedPreferences file "localfile". The typed put
 * or get method is chosen from the simple class name of the value or default, and only String,
 * Integer, Boolean, Float and Long are handled.
 */
package com.lorleria.mvpowerui.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    /**
     * 将key-value写入缓存
     *
     * @param context 应用程序上下文
     * @param key     待写入小key
     * @param object  待写入
     */
    public static void put(Context context, String key, Object object) {

        // A null value writes nothing.
        if (object == null) {
            return;
        }

        // Types outside the five listed are ignored, so commit runs with no change.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("localfile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously and returns only after the file is saved.
        editor.commit();
    }

    /**
     * 根据key获取到values
     *
     * @param context       应用程序上下文
     * @param key           待获取的key
     * @param defaultObject 默认返回值，依该类型调用不同的方法获取真实返回值
     * @return object
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // defaultObject must be non-null because its class picks the getter; for example get(ctx,
        // "k", 0) returns an Integer, and an unsupported type returns null.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("localfile", Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }
}
