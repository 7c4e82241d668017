/*
 * Turns JSON text into instances of one bean class. Most methods use Gson, while parseArray copies
 * string values into the class's declared fields by reflection. Every list-returning method
 * appends to the same results list held by the instance and returns that list, so a second call on
 * one parser also returns the earlier items. Single-object methods return null on any parse
 * failure. List methods log the failure and return whatever was collected before it.
 */
package com.evnerel.ownersapp.util.http;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonModelParser<T> {
    private Class beanClass;
    private Field[] fields;
    private List<T> results;

    public JsonModelParser(Class<T> beanClass) {
        this.beanClass = beanClass;
        // Only fields declared on the class itself are used, so parseArray does not fill inherited
        // fields.
        fields = beanClass.getDeclaredFields();
        results = new ArrayList<>();
    }

    public T parseObject(String result) {
        try {
            // Round-tripping through JSONObject requires the input to be a JSON object. An array
            // or malformed text is caught and yields null.
            JSONObject jo = new JSONObject(result);
            String json = jo.toString();
            T t = (T) new Gson().fromJson(json, beanClass);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<T> parseArray(String jsonArrayStr, String arrayName) {
        JSONArray ja;
        String str;
        Object o;
        try {
            // A null arrayName means the text itself is an array. Otherwise the text must be an
            // object holding the array under that key.
            if (arrayName == null) {
                ja = new JSONArray(jsonArrayStr);
            } else {
                JSONObject t = new JSONObject(jsonArrayStr);
                ja = t.getJSONArray(arrayName);
            }

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);

                // The bean class needs an accessible no-argument constructor. Otherwise the
                // exception ends the whole loop.
                o = beanClass.newInstance();

                boolean ok = true;
                for (int j = 0; j < fields.length; j++) {
                    try {
                        // Every value is read with getString and stored as a String, so every
                        // declared field must be String-typed. A field of another type makes set
                        // throw, and the remaining elements are not parsed.
                        str = jo.getString(fields[j].getName());
                    } catch (JSONException e1) {
                        str = null;
                        // A missing key still lets the other fields be set, but ok turns false and
                        // the element is discarded at the end.
                        ok = false;
                    }
                    if (str != null) {
                        fields[j].setAccessible(true);
                        fields[j].set(o, str);
                    }
                }
                if (ok) results.add((T) o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
    public T parseDataObject(String jsonStr){
        try {
            JSONObject jo = new JSONObject(jsonStr);
            // Same as parseObjectByKey with the key fixed to "data". A missing key or a value that
            // is not an object gives null.
            JSONObject jsonObject = jo.getJSONObject("data");
             String json = jsonObject.toString();
            T t = (T) new Gson().fromJson(json, beanClass);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public T parseObjectByKey(String jsonStr,final String key){
        try {
            JSONObject jo = new JSONObject(jsonStr);
            JSONObject jsonObject = jo.getJSONObject(key);
            String json = jsonObject.toString();
            T t = (T) new Gson().fromJson(json, beanClass);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<T> parseArrayByKey(String jsonStr, String arrayName) {
        try {
            JSONObject jo = new JSONObject(jsonStr);
            // Each element must itself be an object. Gson maps fields by name, so unlike
            // parseArray it accepts fields that are not Strings and leaves missing keys at their
            // defaults.
            JSONArray ja = jo.getJSONArray(arrayName);
            Gson gson = new Gson();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                String json = jsonObject.toString();
                T t = (T) gson.fromJson(json, beanClass);
                results.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    public List<T> parseNestedArray(String jsonObjStr, String objName, String arrayName) {
        try {
            JSONObject jo = new JSONObject(jsonObjStr);
            // For example, {"page":{"list":[{...},{...}]}} with objName "page" and arrayName
            // "list" adds two beans to results.
            JSONObject jsonOb = jo.getJSONObject(objName);
            JSONArray ja = jsonOb.getJSONArray(arrayName);
            Gson gson = new Gson();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                String json = jsonObject.toString();
                T t = (T) gson.fromJson(json, beanClass);
                results.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

}
