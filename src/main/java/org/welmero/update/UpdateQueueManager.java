package org.welmero.update;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import core.table.UpdateRecord;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.bridevo.externalstorage.FolderNameGenerator;
import org.bridevo.io.RecordWriter;
import org.bridevo.io.VersionedAssetReader;
import org.bridevo.util.SharedPref;
import org.obvabex.common.util.AppInfo;
import org.obvabex.common.util.ByteUtils;
import org.obvabex.common.util.DigestUtils;
import org.obvabex.common.util.FileUtils;
import org.obvabex.common.util.HexUtils;
import org.welmero.model.UpdateInfoList.UpdateInfo;
import org.welmero.net.DownloadCallback;

/**
 * Resolves download folders, keeps pending update entries as files under the "UpdateQueue" files
 * directory, and starts downloads for entries newer than the file already on disk.
 */
public final class UpdateQueueManager {
    public static final Set<String> storageSchemes = new HashSet();

    static {
        storageSchemes.add("file");
        storageSchemes.add("external");
    }

    /**
     * An empty destination or one starting with "file:" maps to the internal files directory. Only
     * the exact value "external:neptunePlus" maps to external storage. Any other value returns
     * null, and enqueue then skips the item.
     */
    public static File resolveDirectory(Context context, String destination) {
        File neptuneDir = null;
        if (TextUtils.isEmpty(destination)) {
            neptuneDir = context.getFilesDir();
        } else {
            String seed;
            // The limit of 2 keeps any later colons in the second part. A value without a colon
            // gives one element, so splited[1] is read only in the branch whose exact match
            // guarantees two parts.
            String[] splited = destination.split(":", 2);
            if ("file".equals(splited[0])) {
                neptuneDir = context.getFilesDir();
            } else if ("external:neptunePlus".equals(destination)) {
                String folderKey = splited[1];
                String root = SharedPref.getString(context, "storage", "root", null);
                boolean emptyRoot = TextUtils.isEmpty(root);
                boolean emptyDir = false;
                String dir = null;
                if (!TextUtils.isEmpty(folderKey)) {
                    dir = SharedPref.getString(context, "storage", folderKey, null);
                    emptyDir = TextUtils.isEmpty(dir);
                }
                // Folder names are derived once from a hash and then remembered
                if (emptyRoot || emptyDir) {
                    // Package name plus identifier seeds both hashes, so the folder names are
                    // stable per app. The root name is 9 characters long and the subfolder name is
                    // as long as folderKey, e.g. 11 for "neptunePlus".
                    seed = context.getPackageName() + AppInfo.getIdentifier(context);
                    FolderNameGenerator generator = new FolderNameGenerator();
                    if (emptyRoot) {
                        root = generator.generate(DigestUtils.digest("MD5", seed.getBytes()), 9);
                        SharedPref.putString(context, "storage", "root", root);
                    }
                    if (emptyDir) {
                        dir = generator.generate(DigestUtils.digest("MD5", (seed + folderKey).getBytes()), folderKey.length());
                        SharedPref.putString(context, "storage", folderKey, dir);
                    }
                }
                // If no root name is available, files go directly into the external storage root.
                if (TextUtils.isEmpty(root)) {
                    neptuneDir = Environment.getExternalStorageDirectory();
                } else {
                    neptuneDir = new File(Environment.getExternalStorageDirectory(), root);
                }
                // The mkdirs results are ignored, so the returned directory is not guaranteed to
                // exist.
                if (TextUtils.isEmpty(folderKey) || TextUtils.isEmpty(dir)) {
                    neptuneDir.mkdirs();
                } else {
                    neptuneDir = new File(neptuneDir, dir);
                    neptuneDir.mkdirs();
                }
            }
        }
        return neptuneDir;
    }

    /**
     * Entries that fail to decode are left on disk. A decoded entry's file is deleted before it is
     * enqueued, and enqueue does not save it again.
     */
    public static void restoreQueue(Context context) {
        File fs = context.getFileStreamPath("UpdateQueue");
        if (fs != null) {
            File[] files = fs.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    for (File file : files) {
                        UpdateRecord rec = null;
                        try {
                            rec = UpdateRecord.fromBuffer(VersionedAssetReader.readFile(file));
                        } catch (Exception e) {
                        }
                        if (rec != null) {
                            file.delete();
                            UpdateQueueManager.enqueue(context, new UpdateInfo(rec));
                        }
                    }
                }
            }
        }
    }

    public static void enqueue(Context context, UpdateInfo item) {
        String destination = item.destination;
        String fileName = item.fileName;
        File destDir = resolveDirectory(context, destination);
        if (destDir != null) {
            File destFile = new File(destDir, fileName);
            // Rejects file names such as "../x" whose canonical path leaves destDir.
            if (!isWithinDirectory(destDir, destFile)) {
                return;
            }
            PackageDownloadTask task = new PackageDownloadTask(context);
            task.file = destFile;
            File file = task.file;
            String absolutePath = file.getAbsolutePath();
            // Downloads only when item.version is strictly greater than the version on disk; equal
            // versions are skipped. ".p2" files are read with VersionedAssetReader, all others
            // with FileUtils.getFileVersion.
            if (item.version > (absolutePath.endsWith(".p2") ? VersionedAssetReader.readVersionFromFile(file) : FileUtils.getFileVersion(absolutePath, false))) {
                task.url = item.url;
                task.extra = item.extra;
                task.attributes = item.attributes;
                task.options = item.options;
                task.version = item.version;
                task.meta = item.meta;
                String url = task.url;
                File target = task.file;
                Request.Builder requestBuilder = new Request.Builder();
                if (url == null) {
                    throw new NullPointerException("url == null");
                }
                // WebSocket schemes are mapped onto their HTTP counterparts
                String httpUrl;
                if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                    httpUrl = "http:" + url.substring(3);
                } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                    httpUrl = "https:" + url.substring(4);
                } else {
                    httpUrl = url;
                }
                HttpUrl parsedUrl = HttpUrl.parse(httpUrl);
                if (parsedUrl == null) {
                    throw new IllegalArgumentException("unexpected url: " + httpUrl);
                }
                Request request = requestBuilder.url(parsedUrl).build();
                // The shared client is built on first use and reused by every later enqueue.
                if (DownloadCallback.httpClient == null) {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
                    clientBuilder.followSslRedirects(true);
                    clientBuilder.followRedirects(true);
                    DownloadCallback.httpClient = clientBuilder.build();
                }
                DownloadCallback.httpClient.newCall(request).enqueue(new DownloadCallback(url, target, task));
            }
        }
    }

    /**
     * The trailing separator keeps "/a/bc" from counting as inside "/a/b". An IOException counts
     * as outside.
     */
    private static boolean isWithinDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isFlagSet(UpdateInfo item) {
        // Only bit 0 of flags is tested.
        return (item.flags & 1) == 1;
    }

    /**
     * Delete failures are swallowed, so part of the queue may remain.
     */
    public static void deleteQueue(Context context) {
        File dir = context.getFileStreamPath("UpdateQueue");
        if (dir != null && dir.exists()) {
            try {
                FileUtils.deleteRecursively(dir);
            } catch (Throwable th) {
            }
        }
    }

    public static void saveEntry(Context context, UpdateInfo item) {
        // The file name is the MD5 hex of fileName plus destination, so saving the same target
        // again overwrites the same entry.
        String ueId = HexUtils.toHexString(DigestUtils.digest("MD5", (item.fileName + item.destination).getBytes()));
        File dir = context.getFileStreamPath("UpdateQueue");
        dir.mkdirs();
        File fs = new File(dir, ueId);
        com.google.flatbuffers.FlatBufferBuilder builder = item.serialize();
        int offset = builder.dataBuffer().position();
        int length = builder.offset();
        RecordWriter rw = new RecordWriter(fs);
        byte[] bytes = builder.dataBuffer().array();
        // Only the low 16 bits of the length are kept, e.g. 70000 is stored as 4464.
        rw.length = (short) (65535 & length);
        CRC32 checksum = new CRC32();
        // The checksum covers only offset..offset+length of the backing array, not the whole
        // array.
        checksum.update(bytes, offset, length);
        // The CRC fits in 32 bits, and the int cast turns values of 2^31 and above negative.
        rw.checksum = (int) (checksum.getValue() & 4294967295L);
        rw.payload = ByteUtils.pack(bytes, offset, length);
        rw.writeRecord();
    }
}
