package org.welmero.activator;

import java.util.List;

import org.welmero.listener.NeptuneListener;
import org.welmero.model.Activation;
import org.welmero.model.RemoteConfig;

/**
 * Activation as the parts that wait for it see it.
 */
public final class Activator {

    private Activator() {
    }

    /**
     * A NeptuneListener for the activation alone: each activation Neptune reports reaches
     * onActivateSuccess, which subclasses override; the other events are ignored.
     */
    public abstract static class Callback implements NeptuneListener {

        protected Callback() {
        }

        @Override
        public void onActivateSuccess(Activation activation) {
        }

        @Override
        public void onRemoteConfigUpdate(RemoteConfig config) {
        }

        @Override
        public void onFileUpdate(String name, String filePath) {
        }

        @Override
        public void onRemoteGlobalConfigUpdate(List<String> config) {
        }
    }
}
