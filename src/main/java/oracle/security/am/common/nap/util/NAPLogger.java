/*
 * Keeps one static java.util.logging logger that the library's classes fetch through getLogger or
 * use through the static helpers. setLogger swaps it and ignores null. A class that copied the
 * logger into its own field, as ObMessageChannelImpl does when it loads, keeps the old logger
 * after a swap.
 */
package oracle.security.am.common.nap.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The logger shared by the NAP library, named "NAPLogger"; an application may hand in its own.
 */
public class NAPLogger {

    private static Logger logger = Logger.getLogger("NAPLogger");

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger newLogger) {
        if (newLogger != null)
            logger = newLogger;
    }

    public static void log(Level level, String message) {
        logger.log(level, message);
    }

    public static void log(Level level, String className, String method, String message, Throwable t) {
        // logp records the class and method names it is given instead of inferring the caller.
        logger.logp(level, className, method, message, t);
    }

    public static void logEntry(String className, String method) {
        logger.entering(className, method);
    }

    public static void logExit(String className, String method) {
        logger.exiting(className, method);
    }
}
