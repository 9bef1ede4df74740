package com.luajava;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

/** Stand-in for the Lua engine's function handle (luajava): hands the call on to LuaJ. */
public class LuaFunction {
    private final LuaValue mFunction;

    public LuaFunction(LuaValue function) {
        mFunction = function;
    }

    /** Calls the Lua function with the arguments turned into Lua values; returns its first result as Java. */
    public Object call(Object... args) throws LuaException {
        LuaValue[] values = new LuaValue[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = CoerceJavaToLua.coerce(args[i]);
        }
        try {
            return toJava(mFunction.invoke(values).arg1());
        } catch (LuaError e) {
            throw new LuaException(e.getMessage(), e);
        }
    }

    static Object toJava(LuaValue v) {
        switch (v.type()) {
            case LuaValue.TNIL:
                return null;
            case LuaValue.TBOOLEAN:
                return v.toboolean();
            case LuaValue.TNUMBER:
                return v.isint() ? (Object) v.toint() : (Object) v.todouble();
            case LuaValue.TSTRING:
                return v.tojstring();
            case LuaValue.TUSERDATA:
                return v.touserdata();
            default:
                return v;
        }
    }
}
