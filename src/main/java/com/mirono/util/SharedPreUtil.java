/*
 * Wraps one private SharedPreferences file. Some overloads use a default key fixed at construction
 * and others take an explicit key. One editor is created in the constructor and reused by every
 * setter; each setter commits synchronously and returns the result of commit. Getters fall back to
 * false, "" or null when nothing is stored.
 */
package com.mirono.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirono.LuaActivity;

import java.util.HashSet;
import java.util.Set;

public class SharedPreUtil {
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mSharedPreferences_edit;
    private String key;

    /*
     * key为无参读写方法使用的默认键
     * */
    public SharedPreUtil(LuaActivity activity, String spName, String key) {
        this.key = key;
        mSharedPreferences = activity.getSharedPreferences(spName, Context.MODE_PRIVATE);
        mSharedPreferences_edit = mSharedPreferences.edit();
    }

    /**
     * Leaves key null, so the overloads without a key parameter pass null as the key.
     */
    public SharedPreUtil(LuaActivity activity, String spName) {
        mSharedPreferences = activity.getSharedPreferences(spName, Context.MODE_PRIVATE);
        mSharedPreferences_edit = mSharedPreferences.edit();
    }

    /**
     * When nothing is stored under key, value is saved as given. Otherwise each element is added
     * to the stored set, with duplicates collapsing, and the merged set is saved: stored {a,b}
     * plus {b,c} gives {a,b,c}.
     */
    public void appendHashSet(HashSet<String> value) {
        HashSet<String> oldHashSet = (HashSet<String>) getHashSet();
        if (oldHashSet == null) {
            setHashSet(value);
        } else {
            for (String s : value) {
                oldHashSet.add(s);
            }
            setHashSet(oldHashSet);
        }
    }

    public boolean appendString(String value) {
        String oldValue = getString();
        // getString returns "" when the key is unset, so the first append stores just value; a
        // stored "ab" with value "c" becomes "abc".
        return setString(oldValue + value);
    }

    public boolean getBoolean() {
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public Set<String> getHashSet() {
        return mSharedPreferences.getStringSet(key, null);
    }

    public String getString() {
        return mSharedPreferences.getString(key, "");
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public boolean setBoolean(String key, boolean value) {
        mSharedPreferences_edit.putBoolean(key, value);
        return mSharedPreferences_edit.commit();
    }

    public boolean setBoolean(boolean value) {
        mSharedPreferences_edit.putBoolean(key, value);
        return mSharedPreferences_edit.commit();
    }

    public Boolean setHashSet(Set<String> values) {
        // An empty set is applied under key before values is put and committed, so the key changes
        // to empty first. appendHashSet passes in the same set instance it got from getHashSet.
        mSharedPreferences_edit.putStringSet(key, new HashSet<String>()).apply();
        mSharedPreferences_edit.putStringSet(key, values);
        return mSharedPreferences_edit.commit();
    }

    public boolean setString(String value) {
        mSharedPreferences_edit.putString(key, value);
        return mSharedPreferences_edit.commit();
    }

    public boolean setString(String key, String value) {
        mSharedPreferences_edit.putString(key, value);
        return mSharedPreferences_edit.commit();
    }
}
