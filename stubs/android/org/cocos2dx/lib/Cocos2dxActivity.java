/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: a plain Activity that,
 * as the engine does, loads the native libraries from onCreate. No renderer or Lua VM runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    protected static final String TAG = "Cocos2dxActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
    }

    /**
     * Only logs, where the engine's version loads the native library named in the manifest.
     */
    protected void onLoadNativeLibraries() {
        Log.d(TAG, "engine stand-in: no native libraries to load");
    }
}
