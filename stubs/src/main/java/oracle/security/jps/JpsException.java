/*
 * Stand-in for the security platform's API: a failure of the platform.
 */
package oracle.security.jps;

public class JpsException extends Exception {

    static final long serialVersionUID = 1L;

    public JpsException(String message) {
        super(message);
    }
}
