/*
 * Values the SDK reads from the host app: a backup profile, behavior counts keyed by string, and
 * the app's version name.
 */
package org.welmero;

import java.util.Map;

import org.welmero.model.BackupProfile;

public interface NeptuneInfo {
    BackupProfile getBackupProfile();

    Map<String, Integer> getBehaviorStats();

    String getVersionName();
}
