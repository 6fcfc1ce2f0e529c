package org.welmero;

public final class R {
    public static final class string {
        public static int neptune_empty = com.pribetix.library.R.string.neptune_empty;
    }
}
