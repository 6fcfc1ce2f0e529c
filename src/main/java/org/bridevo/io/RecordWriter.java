/*
 * Writes one framed record to a file: a marker byte 2, an int version, a short length, an int
 * checksum, then the payload, which is the header layout VersionedAssetReader parses. Callers set
 * the public fields before calling writeRecord.
 */
package org.bridevo.io;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class RecordWriter {

    private int version;
    public short length;
    public int checksum;
    public byte[] payload;
    private DataOutputStream stream;

    /**
     * A failed open leaves stream null, which writeRecord reports as false.
     */
    public RecordWriter(File file) {
        try {
            this.stream = new DataOutputStream(new FileOutputStream(file));
        } catch (Exception ignore) {

        }
    }


    public final boolean writeRecord() {
        boolean success = false;
        if (stream == null || payload == null) {
            return success;
        }
        try {
            stream.writeByte(2);
            stream.writeInt(version);
            stream.writeShort(length);
            stream.writeInt(checksum);
            stream.write(payload);
            stream.flush();
        } catch (Exception ignore) {
            return success;
        } finally {
            // The stream is closed after every write attempt, so a later call fails and returns
            // false.
            try {
                stream.close();
            } catch (IOException ignore) {
            }
        }

        success = true;
        return success;
    }

}
