/*
 * Stand-in for the application server's API: the server's principal validator.
 */
package weblogic.security.provider;

import java.security.Principal;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;
import weblogic.security.spi.PrincipalValidator;

public class PrincipalValidatorImpl implements PrincipalValidator {

    /** The server's own user and group principals are valid. */
    public boolean validate(Principal principal) {
        // Only the type is checked here; the server's validator also verifies the principal's
        // signature.
        return principal instanceof WLSUserImpl || principal instanceof WLSGroupImpl;
    }
}
