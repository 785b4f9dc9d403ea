/*
 * A callback that receives an SDK result as a JSON object.
 */
package com.game.sdk;

import org.json.JSONObject;

public interface SdkCallback {
    void callback(JSONObject obj);
}
