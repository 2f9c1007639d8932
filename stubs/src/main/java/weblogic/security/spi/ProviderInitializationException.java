/*
 * Stand-in for the application server's API: the failure of a provider's initialize.
 */
package weblogic.security.spi;

public class ProviderInitializationException extends RuntimeException {

    static final long serialVersionUID = 1L;

    public ProviderInitializationException(String message) {
        super(message);
    }
}
