package remote.config;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import data.module.ModulePrefs;

import java.util.Locale;

import org.bridevo.coreservice.CoreServiceManager;
import org.welmero.INeptuneRemoteConfig;
import org.welmero.extention.PlanetNeptune;

/**
 * The remote config service ("RemoteConfigImpl" in CoreServiceManager). Keys are
 * "&lt;module&gt;:&lt;key&gt;", e.g. "ads:limit"; the value is the one the profile server sent last
 * for that module, else the plugin's default, else the caller's default.
 */
public final class RemoteConfigManager {
    private static final String SERVICE = "RemoteConfigImpl";

    private static final CoreServiceManager.BinderFactory factory = new CoreServiceManager.BinderFactory() {
        @Override
        public IBinder createBinder(Context context, String serviceName) {
            return SERVICE.equals(serviceName) ? new Impl() : null;
        }
    };

    private RemoteConfigManager() {
    }

    /** Registers the service so it can be created on demand. */
    public static void init() {
        CoreServiceManager.registerFactory(factory);
    }

    /** The service, or null before init. */
    public static INeptuneRemoteConfig getRemoteConfig() {
        return (INeptuneRemoteConfig) CoreServiceManager.getService(PlanetNeptune.getContext(), SERVICE,
                new CoreServiceManager.InterfaceConverter() {
                    @Override
                    public IInterface convert(IBinder binder) {
                        return INeptuneRemoteConfig.Stub.asInterface(binder);
                    }
                });
    }

    private static final class Impl extends INeptuneRemoteConfig.Stub {

        /** The stored value of a "module:key" key, or null. */
        private static String lookup(String key) {
            Context context = PlanetNeptune.getContext();
            int colon = key != null ? key.indexOf(':') : -1;
            if (context == null || colon <= 0) {
                return null;
            }
            String module = key.substring(0, colon).toLowerCase(Locale.US);
            return context.getSharedPreferences(ModulePrefs.getPrefName(context, module), Context.MODE_PRIVATE)
                    .getString(key.substring(colon + 1), null);
        }

        @Override
        public String getStringConfig(String key, String defaultValue) {
            String value = lookup(key);
            return value != null ? value : defaultValue;
        }

        @Override
        public long getLongConfig(String key, long defaultValue) {
            try {
                return Long.parseLong(lookup(key));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        @Override
        public double getDoubleConfig(String key, double defaultValue) {
            try {
                return Double.parseDouble(lookup(key));
            } catch (NumberFormatException | NullPointerException e) {
                return defaultValue;
            }
        }
    }
}
