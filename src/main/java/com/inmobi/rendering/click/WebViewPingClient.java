package com.inmobi.rendering.click;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Turns WebView callbacks into one ping outcome. Success needs a finished page with no error and
 * no timeout.
 */
final class WebViewPingClient extends WebViewClient {
    AtomicBoolean pageFinished;
    boolean errorReceived;
    final WebViewPingTask task;

    WebViewPingClient(WebViewPingTask task) {
        this.task = task;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reset for every page start. Each start also launches its own timeout thread, so a
        // redirect chain can run several; only the newest page's one may fail the ping.
        this.pageFinished = new AtomicBoolean(false);
        this.errorReceived = false;
        new Thread(new WebViewTimeoutTask(this, view)).start();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.pageFinished.set(true);
        // An earlier error or a timeout blocks success, so a reported failure is not followed by
        // success.
        if (!this.errorReceived && !this.task.request.timedOut.get()) {
            this.task.owner.pingListener.onPingSuccess(this.task.request);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Set before reporting so the coming onPageFinished does not also report success.
        this.errorReceived = true;
        this.task.owner.pingListener.onPingFailure(this.task.request);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only the click page itself fails the ping, not one of its images or scripts.
        if (request.isForMainFrame()) {
            this.errorReceived = true;
            this.task.owner.pingListener.onPingFailure(this.task.request);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (request.isForMainFrame()) {
            this.errorReceived = true;
            this.task.owner.pingListener.onPingFailure(this.task.request);
        }
    }

    // Blocks navigation away from the click URL unless redirects are allowed
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Returning true cancels the load. With redirects off, only the exact click URL may
            // load; below API 21 nothing is blocked.
            return !this.task.request.redirectAllowed && !request.getUrl().toString().equals(this.task.request.url);
        }
        return false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL must equal the click URL exactly; any other URL is cancelled unless redirects
        // are allowed.
        return !this.task.request.redirectAllowed && !url.equals(this.task.request.url);
    }
}
