/*
 * Stand-in for the engine's Lua side, which receives GameHelper.nativeCallLuaFunc. Registered as
 * a Robolectric shadow for every run (robolectric.properties); it records and logs each call.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.game.core.GameHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameHelper.class)
public class LuaSide {
    /** Each call that reached Lua, as "function(arg1, arg2)". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    /** The latest call that reached Lua. */
    public static String last() {
        return CALLS.get(CALLS.size() - 1);
    }

    @Implementation
    protected static void nativeCallLuaFunc(String funcname, int arg1, String arg2) {
        String call = funcname + "(" + arg1 + ", " + arg2 + ")";
        Log.i("Lua", call);
        CALLS.add(call);
    }
}
