/*
 * Stand-in for the H365 SDK, which no registry serves. Sign-in, billing and event tracking are
 * not rebuilt; see H365SDK.
 */
package games.h365.sdk;

public class H365SDKParameterData {
    public final String merchantId, serviceId, environment, languageCode;
    public final boolean hideLogo;

    public H365SDKParameterData(String merchantId, String serviceId, String environment,
            String languageCode, boolean hideLogo) {
        this.merchantId = merchantId;
        this.serviceId = serviceId;
        this.environment = environment;
        this.languageCode = languageCode;
        this.hideLogo = hideLogo;
    }
}
