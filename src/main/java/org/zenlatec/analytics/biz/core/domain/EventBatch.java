package org.zenlatec.analytics.biz.core.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored events chosen for one upload. A type 1 batch holds priority events (those to upload at
 * once, strategy "4"), any other type normal ones; count is the number of events it holds.
 */
public final class EventBatch {
    public int count;
    public int type;
    public List<AppEvent> priorityEvents = new ArrayList<>();
    public List<AppEvent> normalEvents = new ArrayList<>();
}
