/*
 * Drives periodic work from screen on/off, main-activity-start and in-app cloud broadcasts. One
 * ScreenReceiver, registered through registerScreenReceiver, limits these events to one runTasks
 * call per three minutes. It persists the last trigger time so the limit survives process
 * restarts. runTasks submits every task added through register to a single-thread executor, where
 * each task is checked against its own persisted last-run and last-success times before it
 * executes. A main-activity start also reports a statistics event and, at most once a minute,
 * chains ConfigLoadTask and ConfigApplyTask after a three-second delay.
 */
package org.welmero.extention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import bolts.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.galtalin.config.SdkFacade;
import org.obvabex.core.util.ValueLoader;
import org.welmero.model.Activation;
import org.welmero.statistics.StatisticReporter;

/**
 * 监听屏幕亮灭和主界面启动的广播，通过这些时机来做任务触发。
 * <p/>
 * {@link #registerScreenReceiver(android.content.Context)}
 * 动态注册广播来监听用户的操作，根据内置的逻辑来调用触发器{@link #runTasks(android.content.Context)}。
 * <p/>
 * {@link #register(int, ScheduledTask)}
 * 注册定时任务，触发器遍历执行已注册的任务。
 */
public final class ActivityTracker {

    protected ActivityTracker() {
    }

    /**
     * Holds the registered receiver; once it is non-null, later calls to registerScreenReceiver do
     * nothing.
     */
    private static BroadcastReceiver screenReceiver;

    /**
     * 监听屏幕亮屏灭屏事件和程序启动事件
     */
    private static final class ScreenReceiver extends BroadcastReceiver {

        private ScreenReceiver() {
        }


        /**
         * Wall-clock time of the last accepted main-activity start, used to allow the config chain
         * at most once per minute; 0 until the first start.
         */
        private long lastMainActivityStart = 0;
        /**
         * Last time this receiver triggered runTasks, mirrored to the pref_last_trigger_screen
         * preference.
         */
        private long lastScreenTrigger = 0;
        private long lastCheck = 0;
        private boolean mainActivityStarted = false;



        @Override
        public void onReceive(final Context context, Intent intent) {


            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            PlanetNeptune.getInstance();
            if ((action.equals(Intent.ACTION_SCREEN_ON)
                    || action.equals(Intent.ACTION_SCREEN_OFF) || action.equals("org.welmero.act.mainactivity.start"))) {
                // When an update is needed, screen and main-start events switch SdkFacade off for
                // this context before anything else runs.
                if (PlanetNeptune.checkNeedUpdate()) {
                    SdkFacade.setEnabled(context, false);  
                }
            }

            if (action.equals("org.welmero.act.mainactivity.start")) {
                mainActivityStarted = true;
                // The statistics report runs off the broadcast thread; an empty window-name extra
                // falls back to the receiving context's simple class name.
                Task
                        .callInBackground(new Callable() {
                            @Override
                            public Object call() {
                                String windowName = intent.getStringExtra("on_main_activity_start_window_name");
                                windowName = TextUtils.isEmpty(windowName) ? context.getClass().getSimpleName() : windowName;
                                Bundle b = new Bundle();
                                b.putString("name_s", windowName);
                                StatisticReporter.reportEvent(67297141, "xAlex", b, false);
                                return null;
                            }
                        });


                if (PlanetNeptune.checkNeedUpdate()) {
                    long now = System.currentTimeMillis();
                    long difference = now - lastMainActivityStart;
                    // Accepts the start if a minute has passed or the clock moved backwards; e.g.
                    // starts at t=0 and t=40000 ms give a difference of 40000, below 60000, so the
                    // second start schedules nothing.
                    if (now < lastMainActivityStart || difference >= TimeUnit.MINUTES.toMillis(1)) {
                        lastMainActivityStart = now;

                        Task configLoad = Task.delay(3000L)
                                .continueWithTask(new ConfigLoadTask(context), Task.BACKGROUND_EXECUTOR);

                        // onSuccess runs ConfigApplyTask only if the load task neither failed nor
                        // was cancelled; ConfigApplyTask then checks the Boolean result itself.
                        configLoad.onSuccess(new ConfigApplyTask(), Task.BACKGROUND_EXECUTOR);

                    }

                }

            }

            boolean appInsOrUn = false;
            // Cloud broadcasts whose action name is not activation return here, so they never
            // reach the screen throttle below.
            if (action.equals("org.welmero.action.cloud")) {
                String actionName = intent.getStringExtra("extra_action_name");
                if (TextUtils.isEmpty(actionName) || !actionName.equals("activation")) {
                    return;
                }
                final Activation activation = intent.getParcelableExtra("extra_action_data");

                // A start activation clears the persisted run and success times of tasks 1001 and
                // 1002 so their next check treats them as never run, resets firstRunDone, and sets
                // appInsOrUn to bypass the three-minute throttle; commit writes synchronously.
                if (activation != null && activation.type.equals("start")) {
                    appInsOrUn = true;
                    NeptuneScheduler.firstRunDone = false;
                    SharedPreferences.Editor editor = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE).edit();
                    editor.putLong(ScheduledTask.buildKey("pref_pre_last_run_time", 1001), -1);
                    editor.putLong(ScheduledTask.buildKey("pref_pre_last_run_time", 1002), -1);
                    editor.putLong(ScheduledTask.buildKey("pref_pre_last_success_time", 1001), -1);
                    editor.putLong(ScheduledTask.buildKey("pref_pre_last_success_time", 1002), -1);
                    editor.commit();
                }
            }


            //内存中没有记录时，从持久化中读取上次触发时间
            lastScreenTrigger = lastScreenTrigger > 0 ? lastScreenTrigger
                    : PrefsHelper.getLong(context, "pref_last_trigger_screen", -1);
            // A limit of 0 makes now - limit exceed minIntervalMs and forces a run; otherwise,
            // e.g., a last trigger 120000 ms ago is under 180000 ms and nothing runs, while now <
            // limit lets a clock that was set back through.
            long limit = appInsOrUn ? 0 : lastScreenTrigger;
            long now = System.currentTimeMillis();
            if (now < limit || now - limit >= minIntervalMs) {
                lastScreenTrigger = now;
                PrefsHelper.putLong(context, "pref_last_trigger_screen", now);
                runTasks(context);
            }
            // Screen events also re-arm ReferrerStore's debounced upload with no referrer content.
            if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {
                ReferrerStore.scheduleUpload(null);
            }
        }
    }

    /**
     * Tasks are keyed by id; registering the same id again replaces the earlier task.
     */
    public static synchronized void register(int id, ScheduledTask task) {
        tasks.put(id, task);
    }

    /**
     * On API 33 and above the not-exported flag keeps other apps' broadcasts out; the
     * three-argument overload exists only from that level.
     */
    public static void registerScreenReceiver(Context context) {

        if (screenReceiver == null) {
            synchronized (ActivityTracker.class) {
                screenReceiver = new ScreenReceiver();
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction("org.welmero.act.mainactivity.start");
                intentFilter.addAction("org.welmero.action.cloud");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(screenReceiver, intentFilter);
                }
            }
        }


    }

    public static final int defaultId = 1;
    private static final int[] ids = new int[]{defaultId};
    private static final SparseArray<ScheduledTask> tasks = new SparseArray<ScheduledTask>();
    /**
     * One worker thread, so task checks and executions run one after another in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Minimum gap between receiver-triggered runTasks calls: 180000 ms.
     */
    private static final long minIntervalMs;

    static {

        minIntervalMs = TimeUnit.MINUTES.toMillis(3);
    }

    static boolean enabled = false;

    /**
     * Set when the next remote config run must ask for every module again; RemoteConfigTask clears
     * it after a successful run.
     */
    static boolean forceRefresh = false;

    /**
     * Starts a background ValueLoader load when no device id is known yet and does not wait for
     * it, then queues one check per registered task.
     */
    public static void runTasks(final Context context) {
        if (TextUtils.isEmpty(ValueLoader.deviceId)) {
            Task.callInBackground(new Callable() {
                @Override
                public Object call() {
                    new ValueLoader(context).load();
                    return null;
                }
            });
        }

        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            // Only the id is captured; the task is looked up when the job runs, so a task
            // registered under the same id in between is the one executed.
            final int id = tasks.keyAt(i);

            executor.submit(new Runnable() {

                @Override
                public void run() {
                    ScheduledTask task = tasks.get(id);
                    if (task == null) {
                        return;
                    }


                    long now = System.currentTimeMillis();
                    // interval is the task period in milliseconds; a non-positive value ends the
                    // job with an AssertionError, which the Future returned by submit captures, so
                    // it reaches no caller.
                    long interval = task.getIntervalSeconds() * 1000L;
                    long lastRunTime = PrefsHelper.getLong(context, task.getKey("pref_pre_last_run_time"), -1);
                    long lastSuccessTime = PrefsHelper.getLong(context, task.getKey("pref_pre_last_success_time"), -1);
                    if (interval <= 0) {
                        throw new AssertionError("interval overflow: interval = [" + task.getIntervalSeconds() + "S ]");
                    }
                    // Due when enabled, at least min(interval, 30 s) after the last attempt and a
                    // full interval after the last success; e.g. with 3600 s, a failed attempt is
                    // retried every 30 s, but after a success nothing runs for an hour. Missing
                    // times read as -1 and pass both checks, as does a clock that was set back.
                    boolean due = task.isEnabled() && (now <= lastRunTime || now - lastRunTime >= Math.min(interval, TimeUnit.SECONDS.toMillis(30))) &&
                            (now < lastSuccessTime || now - lastSuccessTime >= interval);
                    if (due) {
                        // The attempt time is stored before execute so failures or exceptions
                        // still space out retries; the success time is written only when execute
                        // returns true.
                        PrefsHelper.putLong(context, task.getKey("pref_pre_last_run_time"), System.currentTimeMillis());
                        if (task.execute()) {
                            PrefsHelper.putLong(context, task.getKey("pref_pre_last_success_time"), System.currentTimeMillis());
                        }
                    }
                }
            });
        }
    }


}
