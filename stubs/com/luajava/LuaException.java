package com.luajava;

/** Stand-in for the Lua engine's error (luajava): carries a LuaJ error on to Java callers. */
public class LuaException extends Exception {

    public LuaException(String message, Throwable cause) {
        super(message, cause);
    }
}
