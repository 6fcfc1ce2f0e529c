package org.apache.a.a;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public final class b_2 {

    public static final char a = File.separatorChar;

    public static final String b;

    static {
        org.apache.commons.io.output.StringBuilderWriter sb = new org.apache.commons.io.output.StringBuilderWriter((byte) 0);
        final PrintWriter pw = new PrintWriter(sb);
        pw.println();
        b = sb.toString();
        pw.close();
    }

    public static int a(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];

        long count = 0;
        for (int n = 0;  -1 != (n = input.read(buffer)); ) {
            output.write(buffer, 0, n);
            count += n;
        }

        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    private static void a(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {}
        }
    }

    public static void a(InputStream is) {
        a((Closeable)is);
    }

    public static void a(InputStream in, byte[] dst) throws IOException {
        int len = dst.length;
        if (len < 0) {
            throw new IllegalArgumentException("Length must not be negative: " + len);
        }

        int offset = 0;
        int left;
        for (left = len;  left > 0;  ) {
            int n = in.read(dst, offset + len - left, left);
            if (-1 == n) {
                break;
            }
            left -= n;
        }

        int got = len - left;
        if (got != len) {
            throw new EOFException("Length to read: " + len + " actual: " + got);
        }
    }

    public static void a(OutputStream os) {
        a((Closeable)os);
    }

    public static byte[] b(InputStream input) throws IOException {
        org.apache.commons.io.output.ByteArrayOutputStream output = new org.apache.commons.io.output.ByteArrayOutputStream();
        a(input, output);
        return output.toByteArray();
    }

}
