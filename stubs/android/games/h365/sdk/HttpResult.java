/*
 * Stand-in for the H365 SDK, which no registry serves. Sign-in, billing and event tracking are
 * not rebuilt; see H365SDK.
 */
package games.h365.sdk;

public class HttpResult {
    public final int statusCode;
    public final String exception;
    public final String data;

    public HttpResult(int statusCode, String exception, String data) {
        this.statusCode = statusCode;
        this.exception = exception;
        this.data = data;
    }
}
