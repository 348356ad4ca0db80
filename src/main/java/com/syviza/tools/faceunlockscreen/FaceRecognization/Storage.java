/*
 * Keeps string lists in the private face_storage SharedPreferences. Each list is stored as one
 * string per key, joined on a separator character and split on it again when read.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class Storage {

    private static final String SEPARATOR = "\u241E";
    private SharedPreferences prefs;

    public Storage(Context context) {
        prefs = context.getSharedPreferences("face_storage", Context.MODE_PRIVATE);
    }

    public ArrayList<String> getListString(String key) {
        String value = prefs.getString(key, "");
        // A missing or empty value reads as an empty list. The -1 limit keeps trailing empty
        // items.
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(SEPARATOR, -1)));
    }

    public void putListString(String key, ArrayList<String> list) {
        prefs.edit().putString(key, TextUtils.join(SEPARATOR, list)).commit();
    }
}
