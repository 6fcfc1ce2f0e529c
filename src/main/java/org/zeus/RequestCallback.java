package org.zeus;

/**
 * Receives the result of a request sent with {@link RequestTask#enqueue(RequestCallback)}, on a
 * background thread.
 */
public interface RequestCallback<T> {
    void onResult(RequestResult<T> result);
}
