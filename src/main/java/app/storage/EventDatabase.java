package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import core.upload.NetworkUploader;
import org.zenlatec.analytics.MetricType;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.EventBatch;
import org.zenlatec.analytics.biz.core.domain.SessionInfo;

/**
 * The stored events and upload sessions ("alex_events.db").
 *
 * <p>t_e holds the events: module e_m, id e_i, time e_t, strategy id e_s, user id e_u, upload
 * type e_y, priority e_p, values e_v (NetworkUploader's "values" form) and e_k, the key of the
 * upload session that took the event (null while it is pending). t_s holds the upload sessions:
 * key s_k and lock s_l. An upload locks its session; one that fails on the way, is refused or
 * finds the uploader busy releases it, so the session becomes the current one and is sent again as
 * it is. Any other failure keeps the lock, and locks last only while this process runs.
 */
public class EventDatabase extends SQLiteOpenHelper {
    private static final String[] EVENT_COLUMNS = {"_id", "e_m", "e_i", "e_t", "e_s", "e_u", "e_y", "e_p", "e_v"};

    public EventDatabase() {
        super(AlexManager.getContext(), "alex_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE t_e (_id INTEGER PRIMARY KEY AUTOINCREMENT, e_m TEXT, e_i INTEGER, e_t INTEGER,"
                + " e_s TEXT, e_u TEXT, e_y INTEGER, e_p INTEGER, e_v BLOB, e_k TEXT)");
        db.execSQL("CREATE TABLE t_s (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_k TEXT, s_l INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // No upload from an earlier run is still in flight.
        db.execSQL("UPDATE t_s SET s_l=0");
    }

    /** The database, or null when it cannot be opened. */
    public SQLiteDatabase openDatabase() {
        try {
            return getWritableDatabase();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Stores the events as pending, all or none. */
    public boolean saveEvents(List<AppEvent> events) {
        List<AppEvent> copy;
        synchronized (events) {
            copy = new ArrayList<>(events);
        }
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            for (AppEvent event : copy) {
                ContentValues row = new ContentValues();
                row.put("e_m", event.moduleName);
                row.put("e_i", event.eventId);
                row.put("e_t", event.time);
                row.put("e_s", event.getStrategyId());
                row.put("e_u", event.userId);
                row.put("e_y", event.getUploadType());
                row.put("e_p", event.priority);
                row.put("e_v", encode(event));
                event.id = db.insertOrThrow("t_e", null, row);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException | IOException e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public List<AppEvent> getAllEvents() {
        return queryEvents(null, null, null);
    }

    /** Events in no upload session, except those never to upload (strategy "5"). */
    public List<AppEvent> getPendingEvents() {
        return queryEvents("e_k IS NULL AND e_s IS NOT ?", new String[]{"5"}, null);
    }

    public List<AppEvent> getEventsForSession(String key) {
        return queryEvents("e_k=?", new String[]{key}, null);
    }

    /**
     * The oldest pending events, of the key's module when a key is given, at most
     * MAX_EVENT_COUNT_FOR_UPLOAD. When priority events (strategy "4") are pending, the batch holds
     * only those (type 1).
     */
    public EventBatch queryBatch(String key) {
        String limit = String.valueOf(MetricType.MAX_EVENT_COUNT_FOR_UPLOAD.getValue());
        String pending = key != null ? "e_k IS NULL AND e_m=? AND " : "e_k IS NULL AND ";
        EventBatch batch = new EventBatch();
        batch.priorityEvents = queryEvents(pending + "e_s=?", args(key, "4"), limit);
        if (!batch.priorityEvents.isEmpty()) {
            batch.type = 1;
            batch.count = batch.priorityEvents.size();
        } else {
            batch.normalEvents = queryEvents(pending + "e_s IS NOT ?", args(key, "5"), limit);
            batch.count = batch.normalEvents.size();
        }
        return batch;
    }

    private static String[] args(String key, String strategy) {
        return key != null ? new String[]{key, strategy} : new String[]{strategy};
    }

    /** Makes a new upload session of the batch's events; its id, or -1 when not stored. */
    public long insertBatch(EventBatch batch) {
        List<AppEvent> events = batch.type == 1 ? batch.priorityEvents : batch.normalEvents;
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return -1;
        }
        db.beginTransaction();
        try {
            String key = UUID.randomUUID().toString();
            ContentValues session = new ContentValues();
            session.put("s_k", key);
            long id = db.insertOrThrow("t_s", null, session);
            ContentValues taken = new ContentValues();
            taken.put("e_k", key);
            for (AppEvent event : events) {
                db.update("t_e", taken, "_id=?", new String[]{String.valueOf(event.id)});
            }
            db.setTransactionSuccessful();
            return id;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            db.endTransaction();
        }
    }

    public SessionInfo loadSession(long id) {
        return querySession("_id=?", new String[]{String.valueOf(id)});
    }

    /** The oldest unlocked upload session, or null. */
    public SessionInfo getCurrentSession() {
        return querySession("s_l=0", null);
    }

    public void lockSession(long id) {
        setLock(id, 1);
    }

    public void releaseSession(SessionInfo session) {
        if (session != null) {
            setLock(session.sessionId, 0);
        }
    }

    /** Deletes the uploaded events, and their session once it holds no more. */
    public void removeEvents(long sessionId, List<AppEvent> events) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        for (AppEvent event : events) {
            db.delete("t_e", "_id=?", new String[]{String.valueOf(event.id)});
        }
        db.delete("t_s", "_id=? AND s_k NOT IN (SELECT e_k FROM t_e WHERE e_k IS NOT NULL)",
                new String[]{String.valueOf(sessionId)});
    }

    public void discardSession(long sessionId) {
        SQLiteDatabase db = openDatabase();
        if (db != null) {
            db.delete("t_s", "_id=?", new String[]{String.valueOf(sessionId)});
        }
    }

    private void setLock(long id, int lock) {
        SQLiteDatabase db = openDatabase();
        if (db != null) {
            ContentValues row = new ContentValues();
            row.put("s_l", lock);
            db.update("t_s", row, "_id=?", new String[]{String.valueOf(id)});
        }
    }

    private SessionInfo querySession(String selection, String[] args) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return null;
        }
        try (Cursor c = db.query("t_s", new String[]{"_id", "s_k"}, selection, args, null, null, "_id", "1")) {
            return c.moveToFirst() ? new SessionInfo(c.getLong(0), c.getString(1)) : null;
        }
    }

    private List<AppEvent> queryEvents(String selection, String[] args, String limit) {
        List<AppEvent> events = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return events;
        }
        try (Cursor c = db.query("t_e", EVENT_COLUMNS, selection, args, null, null, "_id", limit)) {
            while (c.moveToNext()) {
                AppEvent event = new AppEvent(c.getString(1), c.getInt(2), decode(c.getBlob(8)), c.getLong(3),
                        c.getInt(6), c.getInt(7));
                event.id = c.getLong(0);
                event.setStrategyId(c.getString(4));
                event.userId = c.getString(5);
                events.add(event);
            }
        }
        return events;
    }

    private static byte[] encode(AppEvent event) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        NetworkUploader.writeValues(out, event.values);
        out.flush();
        return bytes.toByteArray();
    }

    private static android.os.Bundle decode(byte[] blob) {
        try {
            return NetworkUploader.readValues(new DataInputStream(new ByteArrayInputStream(blob)));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
