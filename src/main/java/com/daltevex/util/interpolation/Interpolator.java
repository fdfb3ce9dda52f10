package com.daltevex.util.interpolation;

/**
 * Eases a value from start to end over a duration counted from construction.
 */
public class Interpolator {

    private final double start;
    private final double end;
    private final long durationNanos;
    private final long startNanos = System.nanoTime();
    private boolean finished;

    public Interpolator(double start, double end, long durationMillis) {
        this.start = start;
        this.end = end;
        this.durationNanos = durationMillis * 1_000_000L;
    }

    /**
     * Returns the value at the current time, eased with smoothstep; exactly end once the duration
     * has passed.
     */
    public double getSmoothValue() {
        final long elapsed = System.nanoTime() - startNanos;
        if (elapsed >= durationNanos) {
            // Returned as is, since start + (end - start) * 1 may miss end by a rounding error.
            finished = true;
            return end;
        }
        final double t = (double) elapsed / durationNanos;
        return start + (end - start) * t * t * (3 - 2 * t);
    }

    /**
     * True once getSmoothValue has returned end, so a loop that stops on it has applied end.
     */
    public boolean finished() {
        return finished;
    }
}
