/*
 * Stand-in for the application server's API: the server's group principal.
 */
package weblogic.security.principal;

public class WLSGroupImpl extends WLSAbstractPrincipal {

    static final long serialVersionUID = 1L;

    public WLSGroupImpl(String name) {
        super(name);
    }
}
