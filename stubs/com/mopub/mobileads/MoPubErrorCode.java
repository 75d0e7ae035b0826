/* Stand-in for the MoPub ad SDK, which no registry serves (see README): the stand-in fills every request, so it reports no error. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
