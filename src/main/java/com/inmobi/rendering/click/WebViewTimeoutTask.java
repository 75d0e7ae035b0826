package com.inmobi.rendering.click;

import android.webkit.WebView;

/**
 * Runs on its own thread for each page start and fails the ping if loading has not finished in
 * time.
 */
final class WebViewTimeoutTask implements Runnable {
    final WebViewPingClient client;
    final WebView webView;

    WebViewTimeoutTask(WebViewPingClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public final void run() {
        try {
            // Seconds become milliseconds, so 10 gives 10000. An interrupt cuts the wait short,
            // but the check below still runs.
            Thread.sleep(ClickPinger.config.timeoutSeconds * 1000);
        } catch (InterruptedException e) {
        }
        // Page did not finish loading within the timeout
        if (!this.client.pageFinished.get()) {
            String str = ClickPinger.LOG_TAG;
            new StringBuilder("Pinging click (").append(this.client.task.request.url).append(") via WebView timed out!");
            // Set before reporting failure so that a late onPageFinished skips success.
            this.client.task.request.timedOut.set(true);
            // WebView work goes to the task's handler rather than running on this thread.
            this.client.task.handler.post(new WebViewStopper(this));
            this.client.task.owner.pingListener.onPingFailure(this.client.task.request);
        }
    }
}
