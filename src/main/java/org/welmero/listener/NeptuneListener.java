package org.welmero.listener;

import java.util.List;

import org.welmero.model.Activation;
import org.welmero.model.RemoteConfig;

/**
 * Told about Neptune's cloud events, on a background thread.
 */
public interface NeptuneListener {
    void onRemoteConfigUpdate(RemoteConfig config);

    void onActivateSuccess(Activation activation);

    void onFileUpdate(String name, String filePath);

    void onRemoteGlobalConfigUpdate(List<String> config);
}
