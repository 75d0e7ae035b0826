/* Stand-in for the MoPub ad SDK, which no registry serves (see README): told when initialisation is finished. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
