/*
 * Stand-in for the application server's API: a refused identity assertion.
 */
package weblogic.security.spi;

public class IdentityAssertionException extends Exception {

    static final long serialVersionUID = 1L;

    public IdentityAssertionException() {
    }

    public IdentityAssertionException(String message) {
        super(message);
    }
}
