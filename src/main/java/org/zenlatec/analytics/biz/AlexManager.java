/*
 * Connects the app process to an analytics service that CoreServiceManager provides under the name
 * "xAlex", and forwards queries, settings and listeners to it. install must run first: it
 * registers the binder factory for that name, and initialize throws InstallException without it.
 * initialize keeps the application context and the config class, then runs initRemote, which is
 * retried once after two seconds if no service answers. The query methods look the service up on
 * every call and fall back to defaults when it is absent or the call fails. Listeners registered
 * before a connection wait in pendingCallbacks until initRemote connects.
 */
package org.zenlatec.analytics.biz;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import common.app.AppInitializer;
import common.error.InstallException;
import common.upload.DataUploader;
import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.EventLogger;
import org.zenlatec.analytics.MetricType;
import org.zenlatec.analytics.EventHub.EventListener;
import org.bridevo.coreservice.CoreServiceManager;
import org.obvabex.core.net.NetworkUtils;
import org.obvabex.core.util.ProcessUtils;
import org.obvabex.core.utils.ReportPolicy;
import org.zeus.RequestStats;
import org.zeus.RequestStatsListener;
import org.zeus.StatsDispatcher;
import bolts.Task;
import bolts.Continuation;

public class AlexManager {

    /**
     * Guarded by the class lock. It is set once initialize passes its checks and is never cleared
     * in this class.
     */
    private static boolean initialized = false;
    /**
     * Volatile, so an install on one thread is seen by the check in initialize on another. It
     * becomes true only after the factory is registered.
     */
    private static volatile boolean installed = false;
    /**
     * Null until initialize stores it. That happens after the lock is released, so a reader can
     * briefly see initialized as true while this is still null.
     */
    private static Class<? extends AnalyticsConfig> analyticsClass;
    private static Context appContext;
    /**
     * Holds listeners registered while no service was found. Access is synchronized on the list
     * itself, and initRemote empties it once a service answers.
     */
    private static List<EventListener> pendingCallbacks = new ArrayList<EventListener>();

    /**
     * The enum ordinal is the key sent to the other process, so both sides depend on the same
     * MetricType order. With no service or a RemoteException, the type's own default is returned.
     */
    public static long getMetric(MetricType type){
        try{
            CrossProcessService service = getRemoteService(appContext);
            if (service != null) {
                return service.queryLong(type.ordinal());
            }
        }catch(RemoteException ignore){} 
        return type.getDefaultValue();
    }
    
    public static CrossProcessService getRemoteService(Context context) {
        // The converter wraps the raw binder as a CrossProcessService. Every caller in this class
        // treats a null result as no service available.
        return (CrossProcessService) CoreServiceManager.getService(context, "xAlex", new CoreServiceManager.InterfaceConverter() {
            @Override
            public final IInterface convert(IBinder binder) {
                return CrossProcessBinder.asInterface(binder);
            }
        });
    }
    
    /**
     * Returns at once if initialize has not run. Otherwise it repeats the remote setup with the
     * stored context and class.
     */
    static void retryInit() {
        synchronized (AlexManager.class) {
            if (!initialized) {
                return;
            }
        }

        Context context = appContext;
        Class<? extends AnalyticsConfig> clazz = analyticsClass;

        // initialize sets initialized before it stores analyticsClass, so this check covers the
        // window between those two steps.
        if (context == null || clazz == null) {
            return;
        }

        initRemote((Application) context.getApplicationContext(), clazz);
    }

    /**
     * Re-runs the remote setup when a caller found no service, as retryInit does; the reason names
     * the caller.
     */
    public static void reconnect(Context context, String reason) {
        retryInit();
    }

    /**
     * Puts the key as an int under "a_bg_cad_key". Delivery is asynchronous, and sendToService
     * drops any failure.
     */
    static void sendCadKey(int cadKey) {
        Bundle extras = new Bundle();
        extras.putInt("a_bg_cad_key", cadKey);
        sendToService(extras);
    }
    
    /**
     * The factory answers only the name "xAlex", with a new CrossProcessBinder, and returns null
     * for every other name. It is registered only while installed is false, but appContext is
     * replaced on every call.
     */
    public static void install(Application app) {
        if (!installed) {
            CoreServiceManager.registerFactory(new CoreServiceManager.BinderFactory() {
                @Override
                public final IBinder createBinder(Context context, String serviceName) {
                    if ("xAlex".equals(serviceName)) {
                        return new CrossProcessBinder();
                    }
                    return null;
                }
            });
            installed = true;
        }
        appContext = app;
        
    }

    /**
     * Must follow install. Once initialized is set, a later call returns early and keeps the class
     * stored by the first call.
     */
    public static void initialize(final Application app, final Class<? extends AnalyticsConfig> clazz) {
        if (!installed) {
            throw new InstallException("fail,Please first in the Application.attachBaseContext call Alex.install() method");
        }

        synchronized (AlexManager.class) {
            if (initialized) {
                return;
            }

            try {
                // Fails unless the class can be instantiated reflectively through a public
                // no-argument constructor. Any such failure becomes a RuntimeException.
                Class.forName(clazz.getName()).newInstance();
            } catch (Exception ignore) {
                throw new RuntimeException("Must be a public static class。");
            }
            // keep application context.
            Context context = app.getApplicationContext();
            if (context != null) {
                appContext = context;
            }
            initialized = true;
        }
        
        AppInitializer.init(app);
        analyticsClass = clazz;
        
        // If the first setup finds no service, one more attempt runs on the background executor
        // after 2000 ms. Its result is ignored, so this path schedules no further attempt.
        if (!initRemote(app, clazz)) {
            // retry two seconds later.
            Task.delay(2000L).continueWith(new Continuation() {
                @Override
                public Object then(Task taskChain) {
                    initRemote(app, clazz);
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }
        
    }

    /**
     * Uploads only when the network is available and ReportPolicy allows this app's channel.
     * Otherwise the data is dropped without error.
     */
    public static void logEvent(Context context, String data) throws IllegalAccessException, InstantiationException {
        EventLogger logger = analyticsClass.newInstance();
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
        if (isNetworkAvailable && ReportPolicy.isAllowed(context, 0, ChannelUtil.getChannel(context))) {
            DataUploader.upload(context, logger, data);
        }
    }
    
    /**
     * Runs on the background executor, so the binder call does not block the caller.
     * RemoteException and SecurityException are swallowed, and callers never learn whether
     * delivery worked.
     */
    static void sendToService(final Bundle extras) {
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The context is read when the task runs, not when it was queued.
                    CrossProcessService service = getRemoteService(getContext());
                    if (service != null) {
                        service.sendBundle(extras);
                    }
                } catch (RemoteException | SecurityException e) {
                }
            }
        });        
    }
    
    /**
     * If a service is found, the listener is added remotely at once; an exception there is
     * swallowed and the listener is not queued. If no service is found, the listener is queued for
     * initRemote.
     */
    public static void registerCallback(final EventListener listener) {
        CrossProcessService service = getRemoteService(appContext);
        if (service != null) {
            try {
                service.addListener(listener);
            } catch (Exception ignore) {
            }
        } else {
            synchronized (pendingCallbacks) {
                // A listener equal to one already queued is not added again.
                if (!pendingCallbacks.contains(listener)) {
                    pendingCallbacks.add(listener);
                }
            }
        }
    }
    
    public static Context getContext() {
        return appContext;
    }
    
    /**
     * Uses the ordinal as the flag key. With no service or a RemoteException, the type's default
     * decides.
     */
    public static boolean isMetricEnabled(MetricType type){
        try{
            CrossProcessService service = getRemoteService(appContext);
            if (service != null) {
                return service.isFlagSet(type.ordinal());
            }
        }catch(RemoteException ignore) {}
        return type.isDefaultEnabled();
    }
    
    /**
     * A missing service, or any exception, counts as enabled.
     */
    public static boolean isRemoteEnabled(){
        try{
            CrossProcessService service = getRemoteService(appContext);
            if (service != null) {
                return service.isEnabled();
            }
        }catch(Exception ignore) {}
        return true;
    }
    
    /**
     * Returns true only when a service was found and neither trackPage nor queuing the bundle
     * threw. The bundle itself is sent asynchronously, so a failure there does not change the
     * result.
     */
    private static boolean initRemote(Application app,Class<? extends AnalyticsConfig> clazz) {
        // forward request stats to the event log
        StatsDispatcher.setListener(new RequestStatsListener() {
            @Override
            public final void onStats(RequestStats event) {
                // Negative times are clamped to zero before they are added: waitTime -5 and
                // costTime 120 give 120. The result field joins the code and the cache flag, so
                // result 200 served from cache becomes "200_1".
                EventLog.record(event.module, event.action, Math.max(0, event.waitTime) + Math.max(0L, event.costTime),
                        event.requestBytes, event.responseBytes,
                        event.resultCode + "_" + (event.fromCache ? "1" : "0"),
                        event.host, event.statusCode, event.errorType, event.protocol,
                        event.serverIp, event.retryCount, event.networkType, event.traceId, String.valueOf(event.extra));
            }
        });

        boolean connectted = false;
        CrossProcessService service = getRemoteService(app);
        if (service != null){
            // satisfy pending callbacks in memory when service is connectted
            synchronized (pendingCallbacks) {
                for (EventListener listener : pendingCallbacks) {
                    registerCallback(listener);
                }
                pendingCallbacks.clear();
            }
            
            try {
                service.trackPage(clazz.getName());

                // pass the cad key
                Bundle extras = new Bundle();
                // Sends key 4 together with the current process name.
                extras.putInt("a_bg_cad_key", 4);
                extras.putString("pro_s_n", ProcessUtils.getProcessName());
                sendToService(extras);
                
                // set the flag of connection is ready.
                connectted = true;
            } catch (Exception ignore) {
            }

            // set application callbacks
            if(connectted){
                // Application callbacks are registered only after a successful connection.
                AppCallbacks.register(app);
            }
        }
        return connectted;
    }
    
    /**
     * As in isRemoteEnabled, a missing service or any exception reads as ready.
     */
    public static boolean isRemoteReady(){
        try{
            CrossProcessService service = getRemoteService(appContext);
            if (service != null) {
                return service.isReady();
            }
        }catch(Exception ignore) {}
        return true;
    }
    
    /**
     * Requires initialize to have stored the class first, otherwise analyticsClass.newInstance
     * throws NullPointerException. Instantiation errors are printed and give null.
     */
    public static AnalyticsConfig createAnalyticsInstance(){
        try{
            return analyticsClass.newInstance();
        }catch(InstantiationException e){
            e.printStackTrace();
        }catch(IllegalAccessException ie){
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Changes only the remote flag, and only when a service is found. Failures are ignored, and no
     * local state records the change.
     */
    public static void disableRemote() {
        try{
            CrossProcessService service = getRemoteService(appContext);
            if (service != null) {
                service.setEnabled(false);
            }
        }catch(Exception ignore) {}
    }
    
}
