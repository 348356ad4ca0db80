// Stand-in for RxPatternLockView's complete event (library not served by any registry): a pattern was finished.
package com.andrognito.rxpatternlockview.events;

public class PatternLockCompleteEvent {
}
