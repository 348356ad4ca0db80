// Stand-in for RxPatternLockView's compound event (library not served by any registry): a change of the pattern being drawn.
package com.andrognito.rxpatternlockview.events;

public class PatternLockCompoundEvent {

    public static class EventType {
        public static final int PATTERN_STARTED = 0;
        public static final int PATTERN_PROGRESS = 1;
        public static final int PATTERN_COMPLETE = 2;
        public static final int PATTERN_CLEARED = 3;
    }

    private final int eventType;

    public PatternLockCompoundEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
