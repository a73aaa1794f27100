/*
 * Stand-in for the Cocos2d-x Lua-Java bridge: there is no Lua VM here, so each call is logged and
 * kept in order (what each Lua handle received, which handles were released) for a run to read.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";
    public static final Map<Integer, List<String>> received = new LinkedHashMap<>();
    public static final List<Integer> released = new ArrayList<>();

    /**
     * No Lua runs: the real bridge calls the Lua function natively and returns its result, while
     * this always returns 0.
     */
    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "lua function " + luaFunctionId + " <- " + value);
        List<String> values = received.get(luaFunctionId);
        if (values == null) {
            values = new ArrayList<>();
            received.put(luaFunctionId, values);
        }
        values.add(value);
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "lua function " + luaFunctionId + " released");
        released.add(luaFunctionId);
        return 0;
    }
}
