/*
 * Stand-in for the security platform's API: a failure of an SSO provider.
 */
package oracle.security.jps.service.sso;

public class SsoServiceException extends Exception {

    static final long serialVersionUID = 1L;

    public SsoServiceException(String message) {
        super(message);
    }
}
