package data.module;

import java.util.ArrayList;
import java.util.Collection;

import org.welmero.plugin.NeptunePlugin;

/**
 * The registered module plugins. updating is true while plugin defaults are being written, under
 * lock; remote config requests wait meanwhile.
 */
public final class ModuleRegistry {
    public final Collection<NeptunePlugin> plugins = new ArrayList<>();
    public final Object lock = new Object();
    public volatile boolean updating;
}
