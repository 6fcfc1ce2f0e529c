/*
 * A Binder service named "NeptuneImpl" that lets callers change the scheduler's module whitelist
 * and register plugin classes. The factory given to CoreServiceManager creates the instance for
 * that name, and getService obtains the interface through the same manager. submitEvents adds
 * lowercase names to the whitelist and submitEvent removes one. submitBatch loads plugin classes
 * by name and hands them to ClassRegistrationTask on the background executor. Whitelist changes
 * synchronize on the set, as NeptuneScheduler and ClassRegistrationTask do.
 */
package org.welmero.extention;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bridevo.coreservice.CoreServiceManager;
import org.welmero.INeptune;
import org.welmero.plugin.NeptunePlugin;

/**
 * NeptuneServiceImpl implements the {@link INeptune INeptune} Binder API. The
 * class is responsible for converting Binder API calls into the local Neptune
 * implementation calls.
 */
public final class NeptuneServiceImpl extends org.welmero.INeptune.Stub {
    /**
     * Factory for creating NeptuneServiceImpl objects.
     */
    static final CoreServiceManager.BinderFactory serviceFactory = new CoreServiceManager.BinderFactory() {
        @Override
        public final IBinder createBinder(Context context, String serviceName) {
            // Any other service name makes this factory return null.
            if ("NeptuneImpl".equals(serviceName)) {
                return new NeptuneServiceImpl();
            }
            return null;
        }
    };

    private NeptuneServiceImpl() {
    }

    public static INeptune getService(final Context context) {
        return (INeptune) CoreServiceManager.getService(context, "NeptuneImpl", new CoreServiceManager.InterfaceConverter() {
            @Override
            public final IInterface convert(IBinder binder) {
                // For a Binder in the same process, asInterface returns the local object;
                // otherwise it returns a proxy.
                return NeptuneServiceImpl.asInterface(binder);
            }
        });
    }

    /**
     * Registers the NeptuneServiceImpl factory such that it can be created
     * on-demand.
     */
    static void register() {
        CoreServiceManager.registerFactory(serviceFactory);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void submitEvent(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            NeptuneScheduler sched = NeptuneScheduler.getInstance();
            // Lowercasing with Locale.US matches the form used by the other writers. Removing a
            // name such as "core" drops that module from RemoteConfigTask's requests.
            String cleanEventId = eventId.toLowerCase(Locale.US);
            synchronized (sched.whitelist) {
                sched.whitelist.remove(cleanEventId);
            }
        }
    }

    @Override
    public final void submitEvents(List<String> events) {
        if (!(events == null || events.isEmpty())) {
            NeptuneScheduler sched = NeptuneScheduler.getInstance();
            List<String> cleaned = new ArrayList();
            for (String eventId : events) {
                // Null and empty names are dropped, and duplicates collapse in the set.
                if (!TextUtils.isEmpty(eventId)) {
                    cleaned.add(eventId.toLowerCase(Locale.US));
                }
            }
            synchronized (sched.whitelist) {
                sched.whitelist.addAll(cleaned);
            }
        }
    }

    @Override
    public final void submitBatch(List<String> pluginClassNames) {
        NeptuneScheduler sched = NeptuneScheduler.getInstance();
        // A null list is ignored, but an empty list still queues a task with an empty set.
        if (pluginClassNames != null) {
            Set<Class<? extends NeptunePlugin>> classes = new HashSet(4);
            for (String name : pluginClassNames) {
                if (!TextUtils.isEmpty(name)) {
                    try {
                        Class<?> clazz = Class.forName(name);
                        // Names that are not found, or whose classes are not NeptunePlugin
                        // subclasses, are skipped silently.
                        if (NeptunePlugin.class.isAssignableFrom(clazz)) {
                            classes.add((Class<? extends NeptunePlugin>) clazz);
                        }
                    } catch (ClassNotFoundException e) {
                    }
                }
            }
            // The set is handed over to the task, which clears it when done.
            bolts.Task.BACKGROUND_EXECUTOR.execute(new ClassRegistrationTask(sched, classes));
        }
    }
}
