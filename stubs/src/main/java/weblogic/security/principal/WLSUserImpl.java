/*
 * Stand-in for the application server's API: the server's user principal.
 */
package weblogic.security.principal;

public class WLSUserImpl extends WLSAbstractPrincipal {

    static final long serialVersionUID = 1L;

    public WLSUserImpl(String name) {
        super(name);
    }
}
