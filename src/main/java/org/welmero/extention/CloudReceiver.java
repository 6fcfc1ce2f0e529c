/*
 * Carries in-app cloud messages as package-scoped broadcasts on the org.welmero.action.cloud
 * action. The static send methods wrap a remote config, activation, file path, global config list
 * or agree signal in an intent tagged by extra_action_name. The config and file senders drop the
 * message when PlanetNeptune.checkNeedUpdate is false, while activation and agree messages are
 * always sent. A receiver created by register decodes the name and passes the payload to every
 * PlanetNeptune listener on the Bolts background executor. Agree messages, and the
 * action.fantasy.agree broadcast, instead start the persistent scheduler and initialize
 * NeptuneFactory.
 */
package org.welmero.extention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;

import org.galtalin.config.SdkFacade;
import org.obvabex.core.file.FileWatcher;
import org.obvabex.core.util.ContextHelper;
import org.welmero.NeptuneFactory;
import org.welmero.listener.NeptuneListener;
import org.welmero.model.Activation;
import org.welmero.model.RemoteConfig;

public final class CloudReceiver extends BroadcastReceiver {


    /**
     * Per-instance guard that lets one receiver start NeptuneScheduler at most once; each register
     * call creates a new receiver with its own flag.
     */
    boolean persistStarted = false;

    private CloudReceiver() {
    }

    /**
     * 注册 {@link CloudReceiver} 到系统，监听和处理云消息。
     *
     * @param context 上下文。
     * @see #sendRemoteConfig(Context, RemoteConfig)
     * @see #sendActivation(Context, Activation)
     */
    static void register(Context context) {
		// Registration failures are swallowed, so the caller carries on without cloud message
		// handling instead of seeing the exception.
		try {
			IntentFilter intentFilter = new IntentFilter("org.welmero.action.cloud");
			intentFilter.addAction("action.fantasy.agree");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(new CloudReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(new CloudReceiver(), intentFilter);
			}
		} catch (Exception e) {
		}
    }



    public static void sendRemoteFile(Context context, String filePath) {
        PlanetNeptune.getInstance();
        if (!PlanetNeptune.checkNeedUpdate()) {
            return;
        }
        Intent intent = new Intent("org.welmero.action.cloud");
        // setPackage limits delivery to receivers in this app, including ActivityTracker's screen
        // receiver, which also listens for this action.
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_action_name", "remote_file");
        // The path must be non-null, because onReceive builds a File from it and new File(String)
        // throws on null.
        intent.putExtra("extra_action_data", filePath);
        context.sendBroadcast(intent);
    }

    public static void sendGlobalConfig(Context context, ArrayList<String> configStr) {
        PlanetNeptune.getInstance();
        if (!PlanetNeptune.checkNeedUpdate()) {
            return;
        }
        Intent intent = new Intent("org.welmero.action.cloud");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_action_name", "remote_global_config");
        intent.putStringArrayListExtra("extra_action_data", configStr);
        context.sendBroadcast(intent);
    }


    /**
     * 发送激活结果给监听者
     *
     * @param activation 激活数据
     */
    public static void sendActivation(Context context, Activation activation) {
        // activation must be non-null because its type is read here; a start type also makes
        // ActivityTracker's receiver reset the 1001/1002 task times and bypass its three-minute
        // throttle.
        Intent intent = new Intent("org.welmero.action.cloud");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_action_name", "activation");
        intent.putExtra("extra_action_data", activation);
        intent.putExtra("extra_action_type", activation.type);
        context.sendBroadcast(intent);
    }

    public static void sendRemoteConfig(Context context, RemoteConfig remoteConfig) {
        PlanetNeptune.getInstance();
        if (!PlanetNeptune.checkNeedUpdate()) {
            return;
        }
        Intent intent = new Intent("org.welmero.action.cloud");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_action_name", "remote_config");
        intent.putExtra("extra_action_data", remoteConfig);
        context.sendBroadcast(intent);
    }

  

    /**
     * Not gated on checkNeedUpdate; delivery leads to handleAgree in onReceive.
     */
    public static void sendUncoupledAgree(Context context) {
        Intent intent = new Intent("org.welmero.action.cloud");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_action_name", "uncoupled_f_agree");
        context.sendBroadcast(intent);
    }

    /**
     * In a persistent-process configuration, the first call on this instance starts
     * NeptuneScheduler on a background thread and enables SdkFacade unless PlanetNeptune is
     * suspended; NeptuneFactory.initialize runs on every call.
     */
    private void handleAgree(Context context) {
        if (PlanetNeptune.getInstance().config.isRunningPersistProcess()) {
            if (!persistStarted) {

                // Set before the background start, so a second agree that arrives before the
                // scheduler is running does not start it again.
                persistStarted = true;
                Task.callInBackground(new Callable<Object>() {
                    @Override
                    public Object call() {
                        NeptuneScheduler.startUp(
                                ContextHelper.resolve(PlanetNeptune.getContext()));
                        return null;
                    }
                });
                SdkFacade.setEnabled(context, !PlanetNeptune.isSuspended());
            }

        }
        NeptuneFactory.initialize(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ((action) == null) {
            return;
        }

        if ("org.welmero.action.cloud".equals(action)) {
            String actionName = intent.getStringExtra("extra_action_name");
            if (TextUtils.isEmpty(actionName)) {
                return;
            }
            if (actionName.equals("remote_config")) {

                final RemoteConfig remoteConfig = intent.getParcelableExtra("extra_action_data");
                // Listeners are called off the broadcast thread, in the order getListeners returns
                // them.
                Task.call(new Callable<Object>() {
                    @Override
                    public Object call() {
                        for (NeptuneListener listener : PlanetNeptune.getListeners()) {
                            listener.onRemoteConfigUpdate(remoteConfig);
                        }
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);

            } else if (actionName.equals("activation")) {

                final Activation activation = intent.getParcelableExtra("extra_action_data");
                Task.call(new Callable<Object>() {
                    @Override
                    public Object call() {
                        for (NeptuneListener listener : PlanetNeptune.getListeners()) {
                            listener.onActivateSuccess(activation);
                        }
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);

            } else if (actionName.equals("remote_file")) {

                final String filePath = intent.getStringExtra("extra_action_data");
                // Only the last path segment is used as the name; e.g. dir/abc.cfg gives abc.cfg,
                // which goes to FileWatcher and is compared with SdkFacade.currentAltTag.
                final String name = new File(filePath).getName();
                FileWatcher.onFileUpdated(name);

                // A file that matches the current alt tag re-enables SdkFacade, but only in a
                // persistent-process configuration.
                if (name.equals(SdkFacade.currentAltTag)) {
                    if (PlanetNeptune.getInstance().config.isRunningPersistProcess()) {
                        SdkFacade.setEnabled(PlanetNeptune.getContext(), true);
                    }
                }

                Task.call(new Callable<Object>() {
                    @Override
                    public Object call() {
                        for (NeptuneListener listener : PlanetNeptune.getListeners()) {
                            listener.onFileUpdate(name, filePath);
                        }
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);

            } else if (actionName.equals("remote_global_config")) {

                final List<String> globalConfig = intent.getStringArrayListExtra("extra_action_data");
                Task.call(new Callable<Object>() {
                    @Override
                    public Object call() {
                        for (NeptuneListener listener : PlanetNeptune.getListeners()) {
                            listener.onRemoteGlobalConfigUpdate(globalConfig);
                        }
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);

            } else if (actionName.equals("uncoupled_f_agree")) {

                handleAgree(context);

            }
        } else if ("action.fantasy.agree".equals(action)) {

            // Handled the same way as the uncoupled agree cloud message.
            handleAgree(context);

        }
    }
}
