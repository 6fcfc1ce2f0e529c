/*
 * Sorts ModuleInfo by name with String.compareTo, so the order is case-sensitive and a null name
 * throws.
 */
package org.welmero.statistics;

import java.util.Comparator;

import org.welmero.model.ModuleInfo;

/**
 * Orders modules by name.
 */
public final class ModuleNameComparator implements Comparator<ModuleInfo> {
    @Override
    public int compare(ModuleInfo a, ModuleInfo b) {
        return a.name.compareTo(b.name);
    }
}
