/*
 * Stand-in for the application server's API: the check of the principals a provider makes.
 */
package weblogic.security.spi;

import java.security.Principal;

public interface PrincipalValidator {

    boolean validate(Principal principal);
}
