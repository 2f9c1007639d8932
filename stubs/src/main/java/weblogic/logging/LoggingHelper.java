/*
 * Stand-in for the application server's API: the server's logger.
 */
package weblogic.logging;

import java.util.logging.Logger;

public class LoggingHelper {

    public static Logger getServerLogger() {
        return Logger.getLogger("ServerLogger");
    }
}
