package com.daltevex.timing;

import org.jdesktop.animation.timing.Animator;

/**
 * Creates animators that replace a previous one.
 */
public class TimingHelper {

    private TimingHelper() {
    }

    /**
     * Stops the previous animator if asked and it is running, then returns a new animator of the
     * given duration, or null for a duration of 0 (the caller then applies the end state at once).
     */
    public static Animator getAnimator(Animator previous, int durationMillis, boolean stopPrevious) {
        if (stopPrevious && previous != null && previous.isRunning()) {
            // cancel() rather than stop(): stop() would call end() on the targets and snap the
            // view to the old destination before the next animation starts from where it is.
            previous.cancel();
        }
        return durationMillis == 0 ? null : new Animator(durationMillis);
    }
}
