/* Stand-in for the MoPub ad SDK, which no registry serves (see README): a banner area; every request is filled at once. */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("MoPub", "banner filled " + adUnitId);
        if (listener != null) {
            // This runs inside loadAd() before it returns; the SDK calls onBannerLoaded later,
            // once an ad arrives.
            listener.onBannerLoaded(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
