// Stand-in for the cocos2d-x engine's Lua bridge (the engine is not rebuilt here):
// it keeps, for each Lua function handle, the strings it was called with, so that the
// start example can print what the Lua scripts receive. It prints nothing itself.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {

    public static final Map<Integer, List<String>> CALLS = new HashMap<Integer, List<String>>();
    private static final Map<Integer, Integer> retained = new HashMap<Integer, Integer>();

    public static synchronized int retainLuaFunction(int luaFunctionId) {
        Integer count = retained.get(luaFunctionId);
        retained.put(luaFunctionId, count == null ? 1 : count + 1);
        return retained.get(luaFunctionId);
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        Integer count = retained.get(luaFunctionId);
        if (count == null || count <= 1) {
            retained.remove(luaFunctionId);
            return 0;
        }
        retained.put(luaFunctionId, count - 1);
        return count - 1;
    }

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (!retained.containsKey(luaFunctionId)) {
            return -1;
        }
        List<String> calls = CALLS.get(luaFunctionId);
        if (calls == null) {
            calls = new ArrayList<String>();
            CALLS.put(luaFunctionId, calls);
        }
        calls.add(value);
        return 0;
    }
}
