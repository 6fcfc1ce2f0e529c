package org.welmero.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pribetix.library.HostRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welmero.extention.PlanetNeptune;
import org.welmero.model.UpdateInfoList.UpdateInfo;
import org.welmero.net.DownloadCallback;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String FILES = "http://analytics-update.telemetry.example/files/";
    /** A version in whole seconds, as every file system keeps last-modified times. */
    private static final long VERSION = 1_600_000_000_000L;

    private StandIn standIn;
    /** The SDK's context: the first test's application (the SDK installs once a process). */
    private Context context;

    @Before
    public void setUp() throws Exception {
        standIn = HostRun.start();
        context = PlanetNeptune.getContext();
    }

    /** Waits until the file holds what the stand-in serves for it, with version as its last-modified time. */
    private static void awaitDownload(File file, long version) throws Exception {
        // The file's last-modified time reaching the version is the completion signal; the content
        // check comes after it.
        HostRun.await(file.getName() + " is downloaded", () -> file.lastModified() == version);
        assertEquals("file " + file.getName() + "\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void fetchesOnlyANewerFileIntoItsFolder() throws Exception {
        File file = new File(context.getFilesDir(), "a.txt");
        Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        assertTrue(file.setLastModified(VERSION));
        // Cleared so the null check below shows that neither enqueue started a download.
        DownloadCallback.httpClient = null;

        UpdateQueueManager.enqueue(context, new UpdateInfo("file", "a.txt", FILES + "a.txt", VERSION));
        // Neither entry is fetched. "a.txt" has the same version as the local file, and
        // "../up.txt" has a path that leaves the files folder.
        UpdateQueueManager.enqueue(context, new UpdateInfo("file", "../up.txt", FILES + "up.txt", VERSION));
        // nothing was sent: the download client is built by the first download only
        assertNull(DownloadCallback.httpClient);

        // One second newer, matching the whole-second times kept on disk.
        UpdateQueueManager.enqueue(context, new UpdateInfo("file", "a.txt", FILES + "a.txt", VERSION + 1000));
        awaitDownload(file, VERSION + 1000);
        // One request in all, so the earlier equal-version enqueue sent none.
        assertEquals(1, standIn.received("/files/a.txt").size());
    }

    @Test
    public void savedEntryIsRestoredAndFetched() throws Exception {
        UpdateInfo info = new UpdateInfo("file", "b.txt", FILES + "b.txt", VERSION);
        info.meta = "kept";
        UpdateQueueManager.saveEntry(context, info);
        File queue = context.getFileStreamPath("UpdateQueue");
        // saveEntry writes one file per entry into the UpdateQueue folder.
        assertEquals(1, queue.listFiles().length);

        UpdateQueueManager.restoreQueue(context);
        // Restoring consumes the saved file and then downloads the entry.
        assertEquals(0, queue.listFiles().length);
        awaitDownload(new File(context.getFilesDir(), "b.txt"), VERSION);
    }

    @Test
    public void failedDownloadIsKeptUntilResumed() throws Exception {
        standIn.fail("/files/c.txt", 500);
        UpdateQueueManager.enqueue(context, new UpdateInfo("file", "c.txt", FILES + "c.txt", VERSION));
        HostRun.await("the download is refused", () -> !standIn.received("/files/c.txt").isEmpty()
                && standIn.received("/files/c.txt").get(0).status == 500);
        standIn.fail("/files/c.txt", 0);
        File file = new File(context.getFilesDir(), "c.txt");
        // A refused download leaves no file behind.
        assertFalse(file.exists());
        // PendingResumeTask resumes on a main activity start; here until the kept download is back
        HostRun.await("the kept download is back", () -> {
            AppUpdateManager.getInstance(context).resumePending("pending");
            return file.lastModified() == VERSION;
        });
        awaitDownload(file, VERSION);
    }
}
