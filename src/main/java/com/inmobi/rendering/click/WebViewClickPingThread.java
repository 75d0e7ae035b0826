/*
 * Pings one click URL on its own thread, doing the same as HttpClickPingThread. The only
 * difference is that the third ClickRequest argument is true. A disabled SDK config skips the
 * ping, and any exception is caught and dropped.
 */
package com.inmobi.rendering.click;

import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.configs.SdkConfig;

public final class WebViewClickPingThread extends Thread {
    final ClickPinger pinger;
    final String url;
    final boolean redirectAllowed;

    public WebViewClickPingThread(ClickPinger pinger, String url, boolean redirectAllowed) {
        this.pinger = pinger;
        this.url = url;
        this.redirectAllowed = redirectAllowed;
    }

    @Override
    public final void run() {
        try {
            SdkConfig sdkConfig = new SdkConfig();
            ConfigManager.getInstance().getConfig(sdkConfig, null);
            if (!sdkConfig.disabled) {
                // With maxRetries at 0 the last argument is 1, one more than the configured count.
                ClickRequest request = new ClickRequest(this.url, this.redirectAllowed, true, ClickPinger.config.maxRetries + 1);
                this.pinger.pingClick(request);
            }
        } catch (Exception ex) {
        }
    }
}
