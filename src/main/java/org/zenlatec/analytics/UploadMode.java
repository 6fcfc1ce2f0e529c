package org.zenlatec.analytics;

/**
 * How an event is to be uploaded. An event carries its mode minus one, so a normal event has
 * upload type 0; events of any other type are stored but never uploaded.
 */
public final class UploadMode {

    private UploadMode() {
    }

    public static final class Values {
        public static final int normal = 1;

        private Values() {
        }
    }
}
