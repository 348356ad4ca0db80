// Stand-in for RxPatternLockView (library not served by any registry): a PatternLockView's events as Observables.
package com.andrognito.rxpatternlockview;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public class RxPatternLockView {

    public static Observable<PatternLockCompleteEvent> patternComplete(final PatternLockView view) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompleteEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompleteEvent> emitter) {
                listen(view, emitter, new PatternLockViewListener() {
                    public void onStarted() {
                    }

                    public void onProgress(List<PatternLockView.Dot> progressPattern) {
                    }

                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        emitter.onNext(new PatternLockCompleteEvent());
                    }

                    public void onCleared() {
                    }
                });
            }
        });
    }

    public static Observable<PatternLockCompoundEvent> patternChanges(final PatternLockView view) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompoundEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompoundEvent> emitter) {
                listen(view, emitter, new PatternLockViewListener() {
                    public void onStarted() {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EventType.PATTERN_STARTED));
                    }

                    public void onProgress(List<PatternLockView.Dot> progressPattern) {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EventType.PATTERN_PROGRESS));
                    }

                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EventType.PATTERN_COMPLETE));
                    }

                    public void onCleared() {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EventType.PATTERN_CLEARED));
                    }
                });
            }
        });
    }

    private static void listen(final PatternLockView view, ObservableEmitter<?> emitter, final PatternLockViewListener listener) {
        view.addPatternLockListener(listener);
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                view.removePatternLockListener(listener);
            }
        });
    }
}
