package common.app;

import android.app.Application;

import org.app.AppContextHolder;
import org.bridevo.coreservice.CoreServiceManager;

/**
 * The common start every SDK part needs, for hosts that start analytics without APUSLib.init:
 * the application context for code without one of its own, and the service registry's context.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application app) {
        if (AppContextHolder.context == null) {
            AppContextHolder.context = app;
        }
        CoreServiceManager.init(app);
    }
}
