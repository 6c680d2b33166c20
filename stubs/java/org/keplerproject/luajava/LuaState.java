// Stand-in for LuaJava's Lua state: a globals table and a value stack, run on LuaJ.
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
    public static final int LUA_GLOBALSINDEX = -10002;

    private final Globals globals = JsePlatform.standardGlobals();
    private final List<LuaValue> stack = new ArrayList<LuaValue>();
    private boolean closed;

    LuaState() {
    }

    // LuaJ's standard globals hold the libraries from the start.
    public void openLibs() {
    }

    /**
     * A failed script pushes no error message here, unlike LuaJava, where Lua leaves one on the
     * stack.
     */
    public int LdoString(String script) {
        try {
            globals.load(script, "script").call();
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    // Only LUA_GLOBALSINDEX is supported.
    public void getField(int index, String key) {
        stack.add(globals.get(key));
    }

    // Only LUA_GLOBALSINDEX is supported.
    public void setField(int index, String key) {
        globals.set(key, stack.remove(stack.size() - 1));
    }

    public void pushNil() {
        stack.add(LuaValue.NIL);
    }

    public void pushJavaObject(Object obj) {
        stack.add(CoerceJavaToLua.coerce(obj));
    }

    /**
     * Negative nResults push nothing here; Lua's LUA_MULTRET pushes every result.
     */
    public void call(int nArgs, int nResults) {
        LuaValue[] args = new LuaValue[nArgs];
        for (int i = nArgs - 1; i >= 0; i--) {
            args[i] = stack.remove(stack.size() - 1);
        }
        LuaValue function = stack.remove(stack.size() - 1);
        Varargs results = function.invoke(LuaValue.varargsOf(args));
        for (int i = 1; i <= nResults; i++) {
            stack.add(results.arg(i));
        }
    }

    public LuaObject getLuaObject(String globalName) {
        return new LuaObject(globals.get(globalName));
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        stack.clear();
        closed = true;
    }
}
