/*
 * Stand-in for the XML security API: a signature that could not be checked.
 */
package oracle.security.xmlsec.dsig;

public class VerifyException extends Exception {

    static final long serialVersionUID = 1L;

    public VerifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
