/*
 * Routes the pool classes' messages to a static logger. It starts as the logger NAPLogger holds
 * when this class loads, and init replaces it unless given null. Entry, exit and plain messages go
 * at FINER, so they appear only when that level is enabled.
 */
package oracle.security.am.common.nap.util.pool;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.security.am.common.nap.util.NAPLogger;

/**
 * Logging for the pool classes, to the logger the pool manager was configured with.
 */
public class PoolLogger {

    private static Logger logger = NAPLogger.getLogger();

    public static void init(Logger poolLogger) {
        if (poolLogger != null)
            logger = poolLogger;
    }

    public static void logEntry(String method) {
        logger.log(Level.FINER, "ENTRY " + method);
    }

    public static void logExit(String method) {
        logger.log(Level.FINER, "RETURN " + method);
    }

    public static void log(String message) {
        logger.log(Level.FINER, message);
    }

    public static void log(Level level, String message) {
        logger.log(level, message);
    }
}
