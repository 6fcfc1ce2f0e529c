package org.zenlatec.analytics.biz.core.domain;

/**
 * A stored upload session: the events taken into one upload. The key goes with the upload, so
 * the server can tell a session sent again after a failure.
 */
public final class SessionInfo {
    public final long sessionId;
    public final String key;

    public SessionInfo(long sessionId, String key) {
        this.sessionId = sessionId;
        this.key = key;
    }
}
