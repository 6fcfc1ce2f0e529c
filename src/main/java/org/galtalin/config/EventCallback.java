/*
 * Receives named events with a Bundle of parameters once registered through
 * SdkFacade.registerCallback.
 */
package org.galtalin.config;

import android.os.Bundle;

public interface EventCallback {

    void onEvent(String event, Bundle params);

}
