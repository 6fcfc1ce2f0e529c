package app.analytics;

import core.callback.SessionUploadCallback;
import core.clock.ClockProvider;
import app.config.ConfigCheck;
import app.upload.strategy.AlwaysUploadStrategy;
import app.upload.strategy.BatchUploadStrategy;
import app.upload.strategy.FixedIntervalStrategy;
import app.upload.strategy.NoUploadStrategy;
import app.upload.strategy.NormalUseStrategy;
import core.session.SessionUploadHandler;
import app.storage.EventDatabase;
import core.store.EventStore;
import app.upload.UploadStrategy;
import core.sync.ConfigSync;
import app.upload.trigger.BundleRetryTrigger;
import app.upload.trigger.BundleUploadTrigger;
import app.upload.trigger.ImmediateUploadTrigger;
import app.upload.trigger.PeriodicUploadTrigger;
import app.upload.trigger.TimedUploadTrigger;
import core.upload.NetworkUploader;
import core.upload.SessionUploadTask;
import core.upload.InstantUploadTask;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.zenlatec.analytics.MetricType;
import org.zenlatec.analytics.UploadMode;
import org.zenlatec.analytics.AnalyticsConfig;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.AnalyticsSdk;
import org.zenlatec.analytics.biz.EventLog;
import org.zenlatec.analytics.biz.EventReporter;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.EventEnvelope;
import org.zenlatec.analytics.biz.core.domain.SessionData;
import org.zenlatec.analytics.internal.FeatureSwitches;
import org.zenlatec.analytics.internal.ModuleSettings;
import org.zenlatec.analytics.internal.Prefs;
import org.zenlatec.analytics.internal.SdkUtils;
import org.obvabex.common.info.DependencyInfo;
import org.obvabex.common.info.LicenseInfo;
import org.obvabex.core.net.NetworkUtils;

public final class EventManager {

   private List<AppEvent> pendingEvents = Collections.synchronizedList(new ArrayList());
   public Handler handler;
   public EventDatabase eventDatabase;
   public NetworkUploader networkUploader;
   public SessionState session;
   /**
    * Shared across threads, so it is volatile.
    */
   private static volatile long startTime = 0L;

   private EventManager() {
      // All message handling runs in order on this single thread. The buffer and the database work
      // rely on that order.
      HandlerThread thread = new HandlerThread("a_h");
      thread.start();
      Looper looper = thread.getLooper();
      this.handler = new Handler(looper) {
         public final void handleMessage(Message msg) {
            // Only messages 1 and 12 run without an enabled session, so events are still buffered
            // and recorded before the session is set up; every other message is dropped until
            // then.
            if(msg.what == 1 || msg.what == 12 || EventManager.this.session != null && EventManager.this.session.enabled) {
               switch(msg.what) {
               case 1:
                  Bundle b = msg.getData();
                  EventEnvelope envelope = b.getParcelable("b_k_e_d");
                  if(envelope != null) {
                     // The oldest event is dropped once the buffer holds more than 1000, so it
                     // never grows past 1001 entries.
                     if(EventManager.this.pendingEvents.size() > 1000) {
                        EventManager.this.pendingEvents.remove(0);
                     }

                     AppEvent event = envelope.event;
                     EventManager.this.pendingEvents.add(event);
                     EventManager.updateEncryptFlag(event.getModuleName(), event.isEncrypt());
                     EventManager.updateSecondaryFlag(event.getModuleName(), event.isSecondaryProperties());
                  }

                  if(EventManager.this.session != null && EventManager.this.session.enabled && envelope != null) {
                     if(envelope.strategy.isRetryable()) {
                        EventManager.this.sendEventMessage(b, 2);
                     } else {
                        EventManager.this.sendEventMessage(b, 3);
                     }
                  }
                  break;
               case 2:
                  EventManager.this.flushPending(msg.getData());
                  break;
               case 3:
                  EventManager.this.flushPending(msg.getData());
                  break;
               case 5:
                  Bundle deferredData = msg.getData();
                  if(deferredData != null) {
                     (new BundleUploadTrigger()).onBundleEvent(deferredData, EventManager.this);
                  }
                  break;
               case 6:
                  (new BundleRetryTrigger()).onRetryEvent(msg.getData(), EventManager.this);
                  break;
               case 7:
                  SessionUploadHandler uploadHandler = new SessionUploadHandler();
                  Bundle sessionBundle = msg.getData();
                  EventManager manager = EventManager.this;

                  // Session upload needs connectivity and a session payload; otherwise the message
                  // is dropped without stamping a time.
                  if(NetworkUtils.isNetworkAvailable(AlexManager.getContext()) && sessionBundle != null && sessionBundle.containsKey("b_k_s_d")) {
                     if(ConfigCheck.isUploadBlocked(manager.session.config)) {
                        EventLog.record(7);
                     } else {
                        SessionData sessionInfo = sessionBundle.getParcelable("b_k_s_d");
                        SharedPreferences sp = Prefs.getPreferences();
                        int sessionFailCount = sp.getInt("u_s_f_c", 0);
                        int sessionSuccessCount = sp.getInt("u_s_s_c", 0);
                        AnalyticsConfig config = manager.session.config;
                        if(sessionInfo != null) {
                           // This is the time elapsed since the last session upload, not a
                           // timestamp; with no stored time it equals the current epoch millis.
                           long lastUploadTime = System.currentTimeMillis() - sp.getLong("l_s_u_t", 0L);
                           if(sessionInfo.condition.shouldUpload(lastUploadTime, sessionFailCount, sessionSuccessCount)) {
                              Editor timeEditor = sp.edit();
                              // The upload time is stamped whenever the condition passes, even
                              // when the bundle is empty or an upload is already running. The same
                              // editor is also handed to the result listener.
                              timeEditor.putLong("l_s_u_t", System.currentTimeMillis());
                              Bundle data = manager.session.buildSessionBundle();
                              if(data.size() > 0) {
                                 if(config != null && FeatureSwitches.reportServerUrls(AlexManager.getContext())) {
                                    data.putString("adv_url", config.getAdvertisementServerUrl());
                                    data.putString("product_url", config.getServerUrl());
                                 }

                                 data.putString("alex_version", "1.6.9");
                                 if(FeatureSwitches.reportLibraryVersions(AlexManager.getContext())) {
                                    Iterator iterator = DependencyInfo.getVersions().entrySet().iterator();

                                    while(iterator.hasNext()) {
                                       Map.Entry entry = (Map.Entry)iterator.next();
                                       String key = (String)entry.getKey();
                                       String value = (String)entry.getValue();
                                       data.putString(key + "_dp_v", value);
                                    }
                                 }

                                 if(FeatureSwitches.reportStoreVersions(AlexManager.getContext())) {
                                    try {
                                       PackageManager packageManager = AlexManager.getContext().getPackageManager();
                                       PackageInfo gmsPackageInfo = packageManager.getPackageInfo("com.google.android.gms", 0);
                                       // Both lookups run before either value is stored, so if
                                       // either package is missing neither version is reported.
                                       PackageInfo gpPackageInfo = packageManager.getPackageInfo("com.android.vending", 0);
                                       data.putString("gms_version", gmsPackageInfo.versionName);
                                       data.putString("gp_version", gpPackageInfo.versionName);
                                    } catch (Throwable ignored) {
                                       ;
                                    }
                                 }

                                 data.putBoolean("strict_mode", AnalyticsSdk.isStrictMode());
                                 data.putBoolean("license_agr", LicenseInfo.isAgreed(AlexManager.getContext()));
                                 data.putBoolean("exp_plan", AnalyticsSdk.isExperimentPlan());
                                 data.putBoolean("strict_mode_external", Prefs.getBoolean("s_k_h_s_s_m", false));
                                 NetworkUploader uploader = manager.networkUploader;
                                 SessionUploadCallback listener = new SessionUploadCallback(uploadHandler, timeEditor, sp, sessionFailCount);
                                 // While a session upload is in flight, this session bundle is not
                                 // sent.
                                 if(!uploader.uploading.get()) {
                                    uploader.uploading.set(true);
                                    TaskExecutor.executor.execute(new SessionUploadTask(uploader, data, config, listener));
                                 }
                              }

                              timeEditor.apply();
                           }
                        }
                     }
                  }
                  break;
               case 8:
                  EventDatabase database = EventManager.this.eventDatabase;

                  try {
                     // Rows whose e_t is older than now minus the configured maximum age are
                     // deleted.
                     long endTime = SdkUtils.currentTime() - MetricType.MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT.getLong();
                     SQLiteDatabase db = database.openDatabase();
                     if(db != null) {
                        int deleted = db.delete("t_e", "e_t<?", new String[]{String.valueOf(endTime)});
                        if(deleted > 0) {
                           Bundle extras = new Bundle();
                           extras.putInt("overdue_count_l", deleted);
                           EventLog.get().log(67251829, extras);
                        }
                     }
                  } catch (Exception ignored) {
                     ;
                  }

                  // Config sync runs even when the cleanup above threw.
                  SessionState state = EventManager.this.session;
                  if(state != null) {
                     ConfigSync.sync(AlexManager.getContext(), state.config);
                  }
                  break;
               case 9:
                  (new TimedUploadTrigger()).onTimerEvent(EventManager.this);
                  break;
               case 10:
                  (new PeriodicUploadTrigger()).onPeriodicEvent(EventManager.this);
                  break;
               case 11:
                  (new ImmediateUploadTrigger()).onImmediateEvent(EventManager.this);
                  break;
               case 12:
                  b = msg.getData();
                  EventStore.record(b.getString("b_k_e_n"));
                  break;
               case 13:
                  Bundle usageData = msg.getData();
                  String pName = usageData.getString("b_k_p_n");
                  long totalTime = usageData.getLong("b_k_p_u_t");
                  Editor usageEditor = Prefs.edit();
                  String totalTimeKey = pName + "_p_t_c_s";
                  // Upload times for the same name add up across messages.
                  long storedTime = Prefs.getLong(totalTimeKey);
                  usageEditor.putLong(totalTimeKey, storedTime + totalTime);
                  Set pNameSet = Prefs.getStringSet("_p_n_s", Collections.synchronizedSet(new HashSet()));
                  // The set returned from preferences is copied before adding, because Android
                  // does not allow changing that instance.
                  Set tpNameSet = new HashSet(pNameSet);
                  tpNameSet.add(pName);
                  usageEditor.putStringSet("_p_n_s", tpNameSet);
                  usageEditor.apply();
                  break;
               case 14:
                  Bundle eventBundle = msg.getData();
                  // Instant events skip the buffer and the database and are uploaded on their own.
                  // Nothing is sent when the config is blocked.
                  EventEnvelope instantEnvelope = eventBundle.getParcelable("b_k_e_d");
                  if(EventManager.this.session != null && EventManager.this.session.enabled && instantEnvelope != null) {
                     AppEvent instantEvent = instantEnvelope.event;
                     EventManager.updateEncryptFlag(instantEvent.getModuleName(), instantEvent.isEncrypt());
                     EventManager.updateSecondaryFlag(instantEvent.getModuleName(), instantEvent.isSecondaryProperties());
                     ArrayList events = new ArrayList();
                     events.add(instantEvent);
                     EventManager.this.session.prepareEvents(events);
                     NetworkUploader uploader = EventManager.this.networkUploader;
                     AnalyticsConfig instantConfig = EventManager.this.session.config;
                     InstantUploadCallback callback = new InstantUploadCallback(EventManager.this);
                     if(ConfigCheck.isUploadBlocked(instantConfig)) {
                        EventLog.record(7);
                     } else {
                        TaskExecutor.executor.execute(new InstantUploadTask(uploader, events, instantConfig, callback));
                     }
                  }
                  break;
               case 15:
                  Calendar today;
                  Calendar now;
                  try {
                     // If the time zone lookup fails, this heartbeat is skipped.
                     today = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                     now = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                  } catch (Exception ignored) {
                     break;
                  }

                  // ss is midnight today in GMT+8 and marks the day.
                  today.set(Calendar.HOUR_OF_DAY, 0);
                  today.set(Calendar.SECOND, 0);
                  today.set(Calendar.MINUTE, 0);
                  today.set(Calendar.MILLISECOND, 0);
                  long ss = today.getTimeInMillis();
                  long oldTime = Prefs.getLong("_c_date_hb_t");
                  long ts = now.getTimeInMillis();
                  long oldTs = Prefs.getLong("_c_ts_hb_t");
                  int count = Prefs.getInt("_count_hb_t");

                  // the counter restarts on a new day or after six hours; at most two heartbeats per window
                  if(ss != oldTime) {
                     Prefs.putLong("_c_date_hb_t", ss);
                     Prefs.putLong("_c_ts_hb_t", ts);
                     count = 0;
                  } else if(ts - oldTs > 21600000L) {
                     Prefs.putLong("_c_ts_hb_t", ts);
                     count = 0;
                  }

                  // Only counts of one and two are stored and sent. A third call in the same
                  // window leaves the stored count at 2 and sends nothing. 21600000 ms is six
                  // hours.
                  if(++count <= 2) {
                     Prefs.putInt("_count_hb_t", count);
                     if(SdkUtils.useDirectLog()) {
                        EventLog.get().builder().withDefaults().send(67301493);
                     } else {
                        EventLog.get().flush();
                     }

                     EventReporter.reportIfReady();
                  }
                  break;
               case 16:
                  Bundle rangeData = msg.getData();
                  String rangeName = rangeData.getString("b_k_p_n");
                  long rangeStart = rangeData.getLong("b_k_s_t_p");
                  long rangeEnd = rangeData.getLong("b_k_e_t_p");
                  Editor rangeEditor = Prefs.edit();
                  Set rangeSet = Prefs.getStringSet(rangeName + "_a_l_t_c_s", Collections.synchronizedSet(new HashSet()));
                  HashSet newRangeSet = new HashSet(rangeSet);
                  StringBuilder builder = new StringBuilder();
                  // Each range is stored as "start;end". Because the value is a set, an identical
                  // range recorded twice is kept once.
                  newRangeSet.add(builder.append(rangeStart).append(";").append(rangeEnd).toString());
                  rangeEditor.putStringSet(rangeName + "_a_l_t_c_s", newRangeSet);
                  rangeEditor.apply();
                  break;
               case 17:
                  Bundle durationData = msg.getData();
                  long duration = durationData.getLong("b_k_s_o_d_t");
                  Editor durationEditor = Prefs.edit();
                  long storedDuration = Prefs.getLong("s_k_s_o_t_i_m");
                  durationEditor.putLong("s_k_s_o_t_i_m", storedDuration + duration);
                  durationEditor.apply();
               }
            }

         }
      };
      this.eventDatabase = new EventDatabase();
      this.networkUploader = NetworkUploader.getInstance();
      // The store shares this looper, so its work is queued on the same thread.
      EventStore.init(AlexManager.getContext(), looper);
   }

   static EventManager create() {
      return new EventManager();
   }

   public static void setStartTime(long time) {
      startTime = time;
   }

   private void sendEventMessage(Bundle bundle, int what) {
      Message message = this.handler.obtainMessage();
      message.what = what;
      EventEnvelope envelope = bundle.getParcelable("b_k_e_d");
      if(envelope != null) {
         // Any new event cancels a waiting priority flush (what 2) and reschedules it, so a burst
         // of events ends in one flush. Queued normal flushes (what 3) are not removed.
         this.handler.removeMessages(2);
         message.setData(bundle);
         int size = this.pendingEvents.size();
         // The delay comes from the event's strategy and may depend on how many events are still
         // buffered.
         this.handler.sendMessageDelayed(message, envelope.strategy.getRetryInterval(size));
      }
   }

   /**
    * Prefs are written only when the flag differs from the module's current setting.
    */
   private static void updateEncryptFlag(String moduleName, boolean encrypt) {
      if(encrypt != ModuleSettings.isEncrypted(moduleName)) {
         Prefs.putBoolean(moduleName + "_m_e_s", encrypt);
      }
   }

   public static UploadStrategy chooseStrategy(AppEvent event, boolean fromSession) {
      UploadStrategy strategy;
      if(event != null) {
         // Any upload type other than this one gets strategy "5" and is never uploaded.
         if(event.getUploadType() == UploadMode.Values.normal - 1) {
            if(fromSession) {
               event.setStrategyId("4");
               strategy = new FixedIntervalStrategy();
            } else if(!MetricType.ENABLE_NEW_INSTALL_STRATEGY.getBoolean() || !SdkUtils.isNewInstall(AlexManager.getContext()) || !FeatureSwitches.allowNewInstallStrategy(AlexManager.getContext())) {
               Calendar midnight = Calendar.getInstance();
               midnight.set(Calendar.HOUR_OF_DAY, 0);
               midnight.set(Calendar.MINUTE, 0);
               midnight.set(Calendar.SECOND, 0);
               midnight.set(Calendar.MILLISECOND, 0);
               // The lenient default Calendar rolls day 32 into the next month, so this is always
               // the next local midnight.
               midnight.set(Calendar.DAY_OF_MONTH, midnight.get(Calendar.DAY_OF_MONTH) + 1);
               // less than two hours left until midnight
               boolean nearMidnight = midnight.getTimeInMillis() - System.currentTimeMillis() < 7200000L;
               if(nearMidnight && FeatureSwitches.allowNightUpload()) {
                  event.setStrategyId("2");
                  strategy = new AlwaysUploadStrategy();
               } else {
                  event.setStrategyId("3");
                  strategy = new NormalUseStrategy();
               }
            } else {
               event.setStrategyId("1");
               strategy = new BatchUploadStrategy();
            }
         } else {
            event.setStrategyId("5");
            strategy = new NoUploadStrategy();
         }
      } else {
         // A null event gets a strategy but no strategy id.
         strategy = fromSession?new FixedIntervalStrategy():new NoUploadStrategy();
      }

      return strategy;
   }

   static void clearStore() {
      EventStore.clear();
   }

   private static void updateSecondaryFlag(String moduleName, boolean flag) {
      if(flag != ModuleSettings.hasSecondaryProperties(moduleName)) {
         Prefs.putBoolean(moduleName + "_m_s_p_s", flag);
      }
   }

   public static long getStartTime() {
      return startTime;
   }

   final void scheduleSession(int flag) {
      if(MetricType.ENABLE_ALEX.getBoolean()) {
         // Scheduling again replaces any waiting session upload, so only the latest request runs.
         this.handler.removeMessages(7);
         SessionData sessionInfo = SessionData.create(new ClockProvider());
         Bundle bundle = new Bundle();
         bundle.putParcelable("b_k_s_d", sessionInfo);
         bundle.putInt("b_k_s_f_s", flag);
         Message messageSend = this.handler.obtainMessage();
         messageSend.what = 7;
         messageSend.setData(bundle);
         long messageTime = 6000L;
         // Flag 1 adds the configured upload delay to the 6 s base. For example, a 4000 ms delay
         // gives 10000 ms.
         if(flag == 1) {
            messageTime += SdkUtils.getUploadDelay();
         }

         this.handler.sendMessageDelayed(messageSend, messageTime);
      }

   }

   public final void flushPending(Bundle bundle) {
      List pending = this.pendingEvents;
      this.session.prepareEvents(pending);
      // The buffer is cleared only after the database save succeeds; on failure the events stay
      // and are retried on the next flush. The session must already be set, which the handler's
      // enabled check ensures for messages 2 and 3.
      if(this.eventDatabase.saveEvents(pending)) {
         this.pendingEvents.clear();
         if(bundle != null) {
            EventEnvelope envelope = bundle.getParcelable("b_k_e_d");
            if(envelope != null && envelope.event != null) {
               // Deferred strategies collapse repeated uploads into one message 5 sent after the
               // configured upload delay; other strategies start the upload right away.
               if(envelope.strategy.isEnabled()) {
                  this.handler.removeMessages(5);
                  Message message = this.handler.obtainMessage();
                  message.what = 5;
                  EventEnvelope delayedEnvelope = bundle.getParcelable("b_k_e_d");
                  if(delayedEnvelope != null) {
                     message.setData(bundle);
                     this.handler.sendMessageDelayed(message, SdkUtils.getUploadDelay());
                  }
               } else {
                  (new BundleUploadTrigger()).onBundleEvent(bundle, this);
               }
            }
         }
      }

   }

   public final void enqueueEvent(AppEvent event, boolean isFromSdk) {
      Message message = this.handler.obtainMessage();
      // The strategy is chosen on the calling thread, but buffering happens on the handler thread.
      // The event must be non-null because its module name is read first.
      EventEnvelope eventData = EventEnvelope.create(event, event.getModuleName(), chooseStrategy(event, isFromSdk));
      Bundle data = new Bundle();
      data.putParcelable("b_k_e_d", eventData);
      message.what = 1;
      message.setData(data);
      this.handler.sendMessage(message);
   }

   public final boolean post(Runnable runnable) {
      return this.handler.post(runnable);
   }

   public final void scheduleHeartbeat() {
      if(this.session != null && this.session.enabled) {
         // Calls within 3 seconds collapse into a single heartbeat.
         this.handler.removeMessages(15);
         this.handler.sendMessageDelayed(this.handler.obtainMessage(15), 3000L);
      }

   }
}
