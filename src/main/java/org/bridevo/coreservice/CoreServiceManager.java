package org.bridevo.coreservice;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the SDK's in-process services. A registered factory makes the binder for a service
 * name the first time it is asked for; the binder is kept and handed out again afterwards.
 */
public final class CoreServiceManager {
    private static final List<BinderFactory> factories = new CopyOnWriteArrayList<>();
    private static final Map<String, IBinder> binders = new HashMap<>();
    private static volatile Context appContext;

    private CoreServiceManager() {
    }

    public static void init(Application app) {
        appContext = app;
    }

    public static void registerFactory(BinderFactory factory) {
        if (factory != null && !factories.contains(factory)) {
            factories.add(factory);
        }
    }

    /**
     * The named service, converted by converter, or null when no factory makes it.
     */
    public static IInterface getService(Context context, String name, InterfaceConverter converter) {
        IBinder binder;
        synchronized (binders) {
            binder = binders.get(name);
            if (binder == null) {
                Context owner = context != null ? context : appContext;
                for (BinderFactory factory : factories) {
                    binder = factory.createBinder(owner, name);
                    if (binder != null) {
                        binders.put(name, binder);
                        break;
                    }
                }
            }
        }
        return binder != null ? converter.convert(binder) : null;
    }

    public interface BinderFactory {
        IBinder createBinder(Context context, String serviceName);
    }

    public interface InterfaceConverter {
        IInterface convert(IBinder binder);
    }
}
