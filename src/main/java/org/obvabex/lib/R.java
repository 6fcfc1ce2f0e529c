package org.obvabex.lib;

public final class R {
    public static final class string {
        public static int interlakentest = com.pribetix.library.R.string.interlakentest;
    }
}
