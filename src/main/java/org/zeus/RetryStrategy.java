package org.zeus;

/**
 * What the client does about failed requests.
 */
public interface RetryStrategy {
    /** Called by RequestTask after each request that failed. */
    void onRetry();

    /** Whether requests should go to the backup host instead of the usual one. */
    boolean useBackupChannel();
}
