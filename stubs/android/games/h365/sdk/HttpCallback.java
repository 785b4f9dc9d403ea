/*
 * Stand-in for the H365 SDK, which no registry serves. Sign-in, billing and event tracking are
 * not rebuilt; see H365SDK.
 */
package games.h365.sdk;

public interface HttpCallback {
    void onCallback(HttpResult httpResult);
}
