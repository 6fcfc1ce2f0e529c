package org.welmero.model;

import com.google.flatbuffers.FlatBufferBuilder;

import core.table.UpdateRecord;

import static org.zeus.protocol.FlatTable.string;

/**
 * Holds {@link UpdateInfo}, one file to download.
 */
public final class UpdateInfoList {

    private UpdateInfoList() {
    }

    /**
     * A file to download from url into fileName under destination (see
     * UpdateQueueManager.resolveDirectory). version is the file's version: a plain file's
     * last-modified time, or the version header of a ".p2" file. extra, attributes, options and
     * meta travel with the download unread.
     */
    public static final class UpdateInfo {
        public String destination;
        public String fileName;
        public String url;
        public long version;
        public int flags;
        public String extra;
        public String attributes;
        public String options;
        public String meta;

        public UpdateInfo(String destination, String fileName, String url, long version) {
            this.destination = destination;
            this.fileName = fileName;
            this.url = url;
            this.version = version;
        }

        public UpdateInfo(UpdateRecord record) {
            this(record.destination(), record.fileName(), record.url(), record.version());
            flags = record.flags();
            extra = record.extra();
            attributes = record.attributes();
            options = record.options();
            meta = record.meta();
        }

        /** This entry as a finished UpdateRecord buffer. */
        public FlatBufferBuilder serialize() {
            FlatBufferBuilder builder = new FlatBufferBuilder(256);
            builder.finish(UpdateRecord.create(builder, string(builder, destination), string(builder, fileName),
                    string(builder, url), version, flags, string(builder, extra), string(builder, attributes),
                    string(builder, options), string(builder, meta)));
            return builder;
        }
    }
}
