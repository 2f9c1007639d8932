/*
 * Stand-in for the application server's API: the server's log levels on java.util.logging.
 */
package weblogic.logging;

import java.util.logging.Level;

public class WLLevel extends Level {

    static final long serialVersionUID = 1L;

    public static final WLLevel DEBUG = new WLLevel("DEBUG", Level.FINE.intValue());
    public static final WLLevel INFO = new WLLevel("INFO", Level.INFO.intValue());
    public static final WLLevel ERROR = new WLLevel("ERROR", Level.SEVERE.intValue());
    public static final WLLevel ALERT = new WLLevel("ALERT", Level.SEVERE.intValue() + 100);

    private WLLevel(String name, int value) {
        super(name, value);
    }
}
