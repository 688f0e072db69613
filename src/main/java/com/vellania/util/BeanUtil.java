/*
 * Converts org.json objects and arrays into Gson-mapped beans by re-serializing them to strings.
 * Parse failures are printed and swallowed. jsonToBean then returns null, while jsonToList returns
 * the elements converted before the failure, possibly an empty list.
 */
package com.vellania.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeanUtil {

    public static <T> T jsonToBean(Class<T> classOfT, JSONObject json) {
        Gson g = new Gson();
        T t = null;
        try {
            t = g.fromJson(json.toString(), classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> jsonToList(Class<T> classOfT, JSONArray json) {
        List<T> list = new ArrayList<T>();
        try {
            Gson g = new Gson();
            for (int i = 0; i < json.length(); i++) {
                // A non-object element makes this cast throw, which ends the loop early.
                JSONObject s = (JSONObject) json.get(i);
                T b = g.fromJson(s.toString(), classOfT);
                list.add(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
