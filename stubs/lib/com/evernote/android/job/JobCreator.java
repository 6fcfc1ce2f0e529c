/*
 * Stand-in for the android-job library's JobCreator (not served by any registry): maps a tag to a
 * new job, or null for a tag it does not handle.
 */
package com.evernote.android.job;

public interface JobCreator {
    Job create(String tag);
}
