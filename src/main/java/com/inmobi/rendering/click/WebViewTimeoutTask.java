package com.inmobi.rendering.click;

import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs on its own thread for each page start and fails the ping if loading has not finished in
 * time.
 */
final class WebViewTimeoutTask implements Runnable {
    final WebViewPingClient client;
    final WebView webView;
    // The flag of the page start that launched this task; a later start replaces the client's.
    final AtomicBoolean pageFinished;

    WebViewTimeoutTask(WebViewPingClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
        this.pageFinished = client.pageFinished;
    }

    @Override
    public final void run() {
        try {
            // Seconds become milliseconds, so 10 gives 10000. An interrupt cuts the wait short,
            // but the check below still runs.
            Thread.sleep(ClickPinger.config.timeoutSeconds * 1000);
        } catch (InterruptedException e) {
        }
        // Page did not finish loading within the timeout, and no later page start took over
        if (this.pageFinished == this.client.pageFinished && !this.pageFinished.get()) {
            // Set before reporting failure so that a late onPageFinished skips success.
            this.client.task.request.timedOut.set(true);
            // WebView work goes to the task's handler rather than running on this thread.
            this.client.task.handler.post(new WebViewStopper(this));
            // A load error has already reported the failure.
            if (!this.client.errorReceived) {
                this.client.task.owner.pingListener.onPingFailure(this.client.task.request);
            }
        }
    }
}
