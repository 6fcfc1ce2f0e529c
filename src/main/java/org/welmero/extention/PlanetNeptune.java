package org.welmero.extention;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;
import remote.config.RemoteConfigManager;
import common.error.InstallException;
import core.handler.UrlActionTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.galtalin.config.EventCallback;
import org.galtalin.config.SdkFacade;
import org.bridevo.util.DeviceIdentity;
import org.bridevo.util.SharedPref;
import org.obvabex.base.util.CountryStore;
import org.obvabex.base.util.IdGenerator;
import org.obvabex.common.util.PackageUtils;
import org.obvabex.base.util.UpdateScheduler;
import org.tellatix.Lausanne;
import org.welmero.INeptune;
import org.welmero.NeptuneConfigBase;
import org.welmero.NeptuneFactory;
import org.welmero.config.ConfigStore;
import org.welmero.model.ModuleInfo;
import org.welmero.model.ServerResponse;
import org.welmero.listener.NeptuneListener;
import org.welmero.plugin.NeptunePlugin;
import org.welmero.request.ConfigRequest;
import org.welmero.request.ConfigResponseParser;
import org.welmero.request.ProfileRequest;
import org.welmero.request.ProfileResponseParser;
import org.welmero.request.ResponseParser;
import org.welmero.statistics.ModuleNameComparator;
import org.welmero.statistics.StatisticEvents;
import org.welmero.statistics.StatisticListener;
import org.welmero.statistics.StatisticReporter;
import org.zeus.RetryStrategy;
import org.zeus.RequestCallback;
import org.zeus.RequestResult;
import org.zeus.RequestTask;
import org.zeus.protocol.NetRequest;

public class PlanetNeptune {

    @Keep
    public static String appLang = null;

    private static String localeToString(Locale locale) {
        return TextUtils.join("_", new String[]{locale.getLanguage(), locale.getCountry()});
    }

    private static String getSystemLanguage(Context context) {
        String lang = "";

        try {
            Configuration conf = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                lang = localeToString(conf.getLocales().get(0));
            } else {
                lang = localeToString(conf.locale);
            }
        } catch (Exception e) {
        }

        return lang;
    }

    private static String getLanguage(Context context) {
        if (!TextUtils.isEmpty(appLang)) {
            return appLang;
        }

        return getSystemLanguage(context);
    }

    private PlanetNeptune() {

    }

    private static PlanetNeptune instance = new PlanetNeptune();
    static Context appContext;
    private static boolean installed = false;
    private static volatile boolean initialized = false;

    private static List<NeptuneListener> listeners = new ArrayList<>();

    public static Collection<NeptuneListener> getListeners() {
        synchronized (listeners) {
            return Collections.unmodifiableCollection(listeners);
        }
    }

    private static boolean addListener(NeptuneListener listener) {
        synchronized (listeners) {
            return listeners.add(listener);
        }
    }

    public static long getLastInsVcUpdateTime(Context context) {
        return SharedPref.getLong(context, "neptuneplus_pref",
                "sp_last_last_update_ins_vc", 0L);
    }

    public RetryStrategy netPolicy = new RetryPolicy();
    public NeptuneConfigBase config = null;

    public static PlanetNeptune getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void initBase(Application application) {
        // prevent re-init
        if (initialized) return;

        // init appContext
        appContext = application;

        SharedPref.init();
        NeptuneServiceImpl.register();
        RemoteConfigManager.init();

        initialized = true;
    }

    private static boolean suspended = false;

    public static void suspendPersist(Context context) {
        suspended = true;

        SdkFacade.setLogEnabled(false);
        CloudReceiver.sendUncoupledAgree(context);
    }

    static boolean isSuspended() {
        return suspended;
    }

    public static void install(final Application application, final NeptuneConfigBase config) {
        if (!initialized) throw new InstallException("fail,Please first in the Application.attachBaseContext call Neptune.install() method");
        if (application.getResources() == null) System.exit(0);

        // prevent re-install
        synchronized (PlanetNeptune.class) {
            if (installed) return;

            Context applicationContext = application.getApplicationContext();
            final Context context = applicationContext != null ? applicationContext : application;

            // step.1 check config param
            config.checkConfig(context);
            appContext = context;

            // step.2 save config;
            instance.config = config;

            Task.callInBackground(new Callable<Object>() {

                @Override
                public Object call() {
                    new IdGenerator(appContext).update();
                    return null;
                }
            });

            // init Lausanne
            Lausanne.init(context);

            CloudReceiver.register(context);

            if (config.isRunningPersistProcess()) {
                SdkFacade.registerCallback(new EventCallback() {
                    @Override
                    public void onEvent(String name, Bundle bundle) {
                        // forward event
                        StatisticListener listener = config.getStatisticListener();
                        if (listener != null) {
                            listener.logEvent(67275893, name, bundle);
                        }
                    }
                });

                SdkFacade.setLogEnabled(!suspended);// default:only off in 'suspendPersist()'
                SdkFacade.initSdk(context);
                ConfigStore.init(context);

                Task.call(new Callable<Boolean>() {

                    @Override
                    public Boolean call() {
                        return checkNeedUpdate();
                    }
                }, Task.BACKGROUND_EXECUTOR)
                        .continueWithTask(new Continuation() {
                            @Override
                            public Object then(Task task) {
                                Boolean needUpdate = (Boolean) task.getResult();
                                if (needUpdate)
                                    NeptuneFactory.initialize(context);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);

                ChannelUtil.init(context);
            }

            NeptuneListener listener = NeptuneFactory.instantiate("org.pelrivel.PelriVel");
            if (listener != null) {
                addListener(listener);
            }

            installed = true;
        }
    }

    public static void registerClasses(List<Class<? extends NeptunePlugin>> clazzs) {
        if (clazzs == null || clazzs.isEmpty()) {
            return;
        }

        List<String> stringList = new ArrayList(4);
        for (Class<? extends NeptunePlugin> cls : clazzs)
            stringList.add(cls.getName());

        try {
            INeptune neptune = NeptuneServiceImpl.getService(appContext);
            if (neptune != null) {
                neptune.submitBatch(stringList);
            }
        } catch (RemoteException e) {
        }
    }

    public static void sendMainActivityStart() {
        Context context = appContext;
        Intent intent = new Intent("org.welmero.act.mainactivity.start");
        intent.putExtra("on_main_activity_start_window_name", (String) null);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    static void applyConfig(RequestResult<ServerResponse> task) {
        ServerResponse response = task.data;
        Context context = appContext;

        if (response != null) {
            final String androidId = DeviceIdentity.getSavedAndroidId(context);
            int isSet = (response.flags & 2) == 2 ? 1 : 0;
            if (!TextUtils.isEmpty(response.androidId)) {
                if (TextUtils.isEmpty(androidId)) {
                    isSet = 1;
                }
            } else {
                isSet = 0;
            }
            if (isSet == 1) {
                DeviceIdentity.setAndroidId(context, response.androidId);

                if (TextUtils.isEmpty(DeviceIdentity.getAndroidId(context))) {
                    SharedPref.putString(context, "", "", response.androidId);
                }
            }

            String countryCode = response.countryCode;
            if (!TextUtils.isEmpty(countryCode)) {
                if (CountryStore.isWritable(context)) {
                    CountryStore.setCountry(context, countryCode);
                }
            }

            if (!TextUtils.isEmpty(response.locale)) {
                final String locale = DeviceIdentity.getLocale(context);
                if (DeviceIdentity.getDefaultLocale().equals(locale)
                        ? !response.locale.equals(locale)
                        : (response.flags & 4) == 4) {
                    DeviceIdentity.setLocale(context, response.locale);
                    String newLocale = DeviceIdentity.getLocale(context);
                    if (!response.locale.equals(newLocale)) {
                        SharedPref.putString(context, "", "", response.locale);
                    }

                    response.resultFlags |= 1;
                }
            }

            if (!TextUtils.isEmpty(response.clientId)) {
                DeviceIdentity.setClientId(context, response.clientId);
                String storedClientId = DeviceIdentity.getClientId(context);
                if (storedClientId == null || !storedClientId.equals(response.clientId)) {
                    SharedPref.putString(context, "", "", response.clientId);
                }
            }

            if (!TextUtils.isEmpty(response.simOperator)) {
                SharedPref.putString(context, "", "", response.simOperator);
            }

            if (response.heartbeatTimeout > 0) {
                SharedPref.putInt(context, "", "", response.heartbeatTimeout);
            }

            isSet = (response.flags & 1) == 1 ? 1 : 0;

            final String downloadUrl = response.downloadUrl;
            if (!TextUtils.isEmpty(downloadUrl)) {
                if (isSet == 1) {
                    Task.delay(1000L).continueWith(new UrlActionTask(context, downloadUrl), Task.BACKGROUND_EXECUTOR);
                }
            }
        }

        if (response != null) {
            if (!TextUtils.isEmpty(response.androidId)) {
                CloudReceiver.sendActivation(appContext, response);
            }
        }
    }

    static boolean checkNeedUpdate() {
        boolean checkNeedUpdate = true;

        if (!suspended) {
            long lastUpdateVC = PlanetNeptune.getLastInsVcUpdateTime(appContext);
            if (lastUpdateVC == 0 || PackageUtils.getVersionCode(appContext) == lastUpdateVC) {
                checkNeedUpdate = UpdateScheduler.isUpdateDue(appContext);
            }
        }

        return checkNeedUpdate;
    }

    public final <T> RequestResult<T> request(NetRequest request, ResponseParser<T> responseParser, boolean test) {
        request.setVersionName(config.getVersionName());
        request.language = getLanguage(appContext);
        RequestTask<T> task = new RequestTask<>(appContext, request, responseParser, test);
        task.policy = netPolicy;
        return task.execute();
    }

    final RequestResult queryModules(List<ModuleInfo> modules) {
        // Statistics
        Bundle statData = new Bundle();
        statData.putString("action_s", "start");
        statData.putString("from_source_s", "auto");
        statData.putInt("module_count_l", modules.size());
        StringBuilder moduleNames = new StringBuilder();
        List<ModuleInfo> sorted = new ArrayList<>(modules);
        java.util.Collections.sort(sorted, new ModuleNameComparator());
        for (ModuleInfo m : sorted)
            moduleNames.append(m.name).append('|');

        if (modules.size() > 0)
            moduleNames.deleteCharAt(moduleNames.length() - 1);

        statData.putString("module_names_s", moduleNames.toString());
        StatisticReporter.reportEvent(67280501, statData, true);

        long start = System.currentTimeMillis();
        RequestResult resp = request(new ProfileRequest(appContext, modules), new ProfileResponseParser(appContext, "auto"), false);
        long duration = System.currentTimeMillis() - start;

        if (resp.code == RequestResult.UNREACHABLE) {
            // Statistics
            statData = StatisticEvents.createResultBundle("auto", duration, resp.code, -1, "NULL", -1, "NULL", "NULL");
            StatisticReporter.reportEvent(67280501, statData, true);
        }

        return resp;
    }

    public final void fetchConfig(final String appId, final String appKey, final RequestCallback<ServerResponse> listener) {
        if (!installed)
            return;

        NetRequest request = new ConfigRequest(appContext, appId, appKey);
        RequestCallback<ServerResponse> callback = new RequestCallback<ServerResponse>() {
            @Override
            public void onResult(RequestResult<ServerResponse> task) {
                applyConfig(task);

                if (listener != null)
                    listener.onResult(task);
            }
        };
        ConfigResponseParser parser = new ConfigResponseParser(appContext, appId);

        request.setVersionName(config.getVersionName());
        request.language = getLanguage(appContext);
        RequestTask<ServerResponse> task = new RequestTask<>(appContext, request, parser, true);
        task.policy = netPolicy;
        task.enqueue(callback);
    }

}
