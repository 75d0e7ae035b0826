/*
 * Pings one click URL on its own thread, so the caller is not blocked. When run, it fills an
 * SdkConfig from the config manager and does nothing if the SDK is disabled. Otherwise it builds a
 * ClickRequest from the stored URL and redirect flag and passes it to the pinger.
 */
package com.inmobi.rendering.click;

import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.configs.SdkConfig;

public final class HttpClickPingThread extends Thread {
    final ClickPinger pinger;
    final String url;
    final boolean redirectAllowed;

    public HttpClickPingThread(ClickPinger pinger, String url, boolean redirectAllowed) {
        this.pinger = pinger;
        this.url = url;
        this.redirectAllowed = redirectAllowed;
    }

    @Override
    public final void run() {
        // Any exception, including one from the config lookup, is caught and dropped, so the
        // thread just ends.
        try {
            SdkConfig sdkConfig = new SdkConfig();
            ConfigManager.getInstance().getConfig(sdkConfig, null);
            if (!sdkConfig.disabled) {
                // The last argument is the configured maxRetries plus one, so a maxRetries of 2
                // passes 3.
                ClickRequest request = new ClickRequest(this.url, this.redirectAllowed, false, ClickPinger.config.maxRetries + 1);
                this.pinger.pingClick(request);
            }
        } catch (Exception ex) {
        }
    }
}
