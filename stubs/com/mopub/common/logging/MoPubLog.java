/* Stand-in for the MoPub ad SDK, which no registry serves (see README): log levels. */
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG
    }
}
