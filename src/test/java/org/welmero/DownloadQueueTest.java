package org.welmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welmero.model.UpdateInfoList.UpdateInfo;
import org.welmero.net.DownloadCallback;
import org.welmero.update.AppUpdateManager;
import org.welmero.update.UpdateQueueManager;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    private static final String FILES = "http://analytics-update.telemetry.example/files/";
    /** A version in whole seconds, as every file system keeps last-modified times. */
    private static final long VERSION = 1_600_000_000_000L;

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestNeptune.start("https://analytics-activate.telemetry.example");
    }

    /** Waits until file holds what the stand-in serves for it, with version as its last-modified time. */
    private static void awaitDownload(File file, long version, Runnable poke) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (file.lastModified() != version && System.currentTimeMillis() < deadline) {
            if (poke != null) {
                poke.run();
            }
            Thread.sleep(20);
        }
        assertEquals(version, file.lastModified());
        assertEquals("file " + file.getName() + "\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadsOnlyAVersionNewerThanTheFile() throws Exception {
        File file = new File(context.getFilesDir(), "a.txt");
        Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        assertTrue(file.setLastModified(VERSION));
        DownloadCallback.httpClient = null;

        UpdateQueueManager.enqueue(context, new UpdateInfo("file", "a.txt", FILES + "a.txt", VERSION));
        // nothing was sent: the download client is built by the first download only
        assertNull(DownloadCallback.httpClient);
        assertEquals("old", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        UpdateQueueManager.enqueue(context, new UpdateInfo("file", "a.txt", FILES + "a.txt", VERSION + 1000));
        awaitDownload(file, VERSION + 1000, null);
    }

    @Test
    public void savedEntryIsRestoredAndDownloaded() throws Exception {
        UpdateInfo info = new UpdateInfo("file", "b.txt", FILES + "b.txt", VERSION);
        info.meta = "kept";
        UpdateQueueManager.saveEntry(context, info);
        File queue = context.getFileStreamPath("UpdateQueue");
        assertEquals(1, queue.listFiles().length);

        UpdateQueueManager.restoreQueue(context);
        assertEquals(0, queue.listFiles().length);
        awaitDownload(new File(context.getFilesDir(), "b.txt"), VERSION, null);
    }

    private static boolean refused(StandIn standIn) {
        return !standIn.received("/files/c.txt").isEmpty() && standIn.received("/files/c.txt").get(0).status == 500;
    }

    @Test
    public void failedDownloadIsKeptUntilResumed() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.fail("/files/c.txt", 500);
        UpdateQueueManager.enqueue(context, new UpdateInfo("file", "c.txt", FILES + "c.txt", VERSION));
        long deadline = System.currentTimeMillis() + 20000;
        while (!refused(standIn) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        standIn.fail("/files/c.txt", 0);
        File file = new File(context.getFilesDir(), "c.txt");
        assertTrue(refused(standIn));
        assertFalse(file.exists());
        // PendingResumeTask resumes on each main activity start; here until the kept download is back
        awaitDownload(file, VERSION, () -> AppUpdateManager.getInstance(context).resumePending("pending"));
    }
}
