package org.obvabex.core.util;

import android.app.Application;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class ProcessUtils {

    private ProcessUtils() {
    }

    /** The name of the process this code runs in. */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // Before API 28: the command line of this process, up to its first NUL.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            String line = reader.readLine();
            int end = line != null ? line.indexOf('\0') : -1;
            return end >= 0 ? line.substring(0, end) : line;
        } catch (IOException e) {
            return null;
        }
    }
}
