package org.zenlatec.analytics.util;

/**
 * Reads a duration text as milliseconds: a number with an optional unit, "ms", "s", "m" or "h"
 * ("1500", "250ms", "1.5s", "2m", "1h"); a number without a unit is milliseconds. Surrounding
 * spaces and case are ignored.
 */
public final class DurationParser {

    private DurationParser() {
    }

    /**
     * @return the duration in milliseconds, rounded to the nearest one, or -1 when the text is
     *         null, negative or not of that form
     */
    public static long parse(String text) {
        if (text == null) {
            return -1;
        }
        String s = text.trim().toLowerCase(java.util.Locale.ROOT);
        long unit = 1;
        if (s.endsWith("ms")) {
            s = s.substring(0, s.length() - 2);
        } else if (s.endsWith("s")) {
            unit = 1000L;
        } else if (s.endsWith("m")) {
            unit = 60000L;
        } else if (s.endsWith("h")) {
            unit = 3600000L;
        }
        if (unit != 1) {
            s = s.substring(0, s.length() - 1);
        }
        s = s.trim();
        // Only digits with at most one decimal point: no sign, exponent or "NaN".
        if (!s.matches("\\d+(\\.\\d+)?|\\.\\d+")) {
            return -1;
        }
        double millis = Double.parseDouble(s) * unit;
        return millis <= Long.MAX_VALUE ? Math.round(millis) : -1;
    }
}
