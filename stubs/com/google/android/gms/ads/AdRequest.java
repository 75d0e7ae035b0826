/* Stand-in for the Google ad SDK, which no registry serves (see README): an ad request. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
