/*
 * Reads and writes key pairs in one private SharedPreferences file named by PREFS_NAME. Each
 * public call looks the file up anew through getPreferences and skips its work when that yields
 * null.
 */
package com.yixia.muserecord.PowerVUIModule.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerui.publish.MVUConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps key pairs in the app's shared preferences, so they outlive the process. Storing a key
 * again replaces its text. Before MVUConfigure is built there is no app context: nothing is
 * loaded, stored or removed then.
 */
public class KeyPairStorage {
    /**
     * Renaming this file name leaves earlier entries behind in the old file.
     */
    private static final String PREFS_NAME = "record_projects";

    public static List<KeyPair> loadAll() {
        List<KeyPair> pairs = new ArrayList<>();
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            // Entries whose value is not a String are skipped; the list order follows getAll's
            // map, not the order of saving.
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (entry.getValue() instanceof String) {
                    pairs.add(new KeyPair(entry.getKey(), (String) entry.getValue()));
                }
            }
        }
        return pairs;
    }

    public static void save(KeyPair pair) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            // commit writes to disk before returning; its success flag is not checked.
            prefs.edit().putString(pair.getKey(), pair.getSecret()).commit();
        }
    }

    public static void remove(String key) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().remove(key).commit();
        }
    }

    private static SharedPreferences getPreferences() {
        try {
            Context context = MVUConfigure.getInstance().getApplicationContext();
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (MVEException e) {
            return null;
        }
    }
}
