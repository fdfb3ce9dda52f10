package com.daltevex.util.logging;

/**
 * Reports throwables that are caught and not rethrown.
 */
public class Logging {

    private static final Logging INSTANCE = new Logging();

    private Logging() {
    }

    public static Logging getInstance() {
        return INSTANCE;
    }

    /**
     * Prints the throwable's stack trace on stderr.
     */
    public void process(Throwable throwable) {
        throwable.printStackTrace();
    }
}
