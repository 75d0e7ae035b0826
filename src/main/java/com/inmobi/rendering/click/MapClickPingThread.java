/*
 * Pings one click URL with caller-supplied headers on a separate thread. When run, it reads the
 * SDK config and skips the ping if the SDK is disabled. Otherwise it builds a ClickRequest from
 * the URL, the headers, the web view flag and maxRetries plus one, and hands it to the pinger.
 */
package com.inmobi.rendering.click;

import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.configs.SdkConfig;
import com.inmobi.commons.core.events.ErrorEvent;
import com.inmobi.commons.core.reporting.ErrorReporter;

import java.util.Map;

final class MapClickPingThread extends Thread {
    final ClickPinger pinger;
    final String url;
    final Map headers;
    final boolean usesWebView;

    MapClickPingThread(ClickPinger pinger, String url, Map headers) {
        this.pinger = pinger;
        this.url = url;
        this.headers = headers;
        // This constructor always sets the flag to true.
        this.usesWebView = true;
    }

    @Override
    public final void run() {
        try {
            SdkConfig sdkConfig = new SdkConfig();
            ConfigManager.getInstance().getConfig(sdkConfig, null);
            if (!sdkConfig.disabled) {
                ClickRequest request = new ClickRequest(this.url, this.headers, this.usesWebView, ClickPinger.config.maxRetries + 1);
                this.pinger.pingClick(request);
            }
        } catch (Exception ex) {
            // Unlike the other two ping threads, which drop exceptions silently, this one reports
            // each failure to the error reporter.
            ErrorReporter.getInstance().report(new ErrorEvent(ex));
        }
    }
}
