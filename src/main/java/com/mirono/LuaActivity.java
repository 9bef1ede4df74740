package com.mirono;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.luajava.LuaException;
import com.luajava.LuaFunction;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.util.ArrayList;

/**
 * An activity scripted in Lua: runs main.lua of its Lua folder (the intent's data path, else the
 * app's files folder) with the global "activity" set to itself.
 */
public class LuaActivity extends Activity {
    private static final String TAG = "LuaActivity";

    private final ArrayList<LuaGcable> mGcList = new ArrayList<>();
    private Globals mGlobals;
    private String mLuaDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        mLuaDir = data != null ? data.getPath() : getFilesDir().getPath();
        mGlobals = JsePlatform.standardGlobals();
        mGlobals.load(new AppLuajavaLib());
        mGlobals.set("activity", CoerceJavaToLua.coerce(this));
        try {
            mGlobals.loadfile(mLuaDir + "/main.lua").call();
        } catch (LuaError e) {
            Log.e(TAG, "main.lua", e);
            toast(e.getMessage());
        }
    }

    public String getLuaDir() {
        return mLuaDir;
    }

    /** Calls the script's global function name with args; returns its first result, or null. */
    public Object runFunc(String name, Object... args) {
        LuaValue func = mGlobals.get(name);
        if (!func.isfunction()) {
            Log.e(TAG, "no function " + name);
            return null;
        }
        try {
            return new LuaFunction(func).call(args);
        } catch (LuaException e) {
            Log.e(TAG, name, e);
            toast(e.getMessage());
            return null;
        }
    }

    public void regGc(LuaGcable obj) {
        mGcList.add(obj);
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** The screen width in px. */
    public int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public View getDecorView() {
        return getWindow().getDecorView();
    }

    /** luajava looking classes up in the app's class loader, not the system's; LuaJ makes it anew, so public. */
    public static class AppLuajavaLib extends LuajavaLib {
        @Override
        protected Class classForName(String name) throws ClassNotFoundException {
            return Class.forName(name, true, LuaActivity.class.getClassLoader());
        }
    }

    /** Hands a started activity's result to the script's onActivityResult(requestCode, resultCode, data), if it has one. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mGlobals.get("onActivityResult").isfunction()) {
            runFunc("onActivityResult", requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        for (LuaGcable obj : mGcList) {
            obj.gc();
        }
        mGcList.clear();
        super.onDestroy();
    }
}
