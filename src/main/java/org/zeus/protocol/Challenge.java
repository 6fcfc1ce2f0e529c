package org.zeus.protocol;

/**
 * The challenge a request answers: a version and the bytes the server handed out earlier (empty
 * when none are known). Written into the request by {@link NetRequest#buildChallenge}.
 */
public final class Challenge {
    public final byte version;
    public final byte[] data;

    public Challenge(byte version, byte[] data) {
        this.version = version;
        this.data = data;
    }
}
