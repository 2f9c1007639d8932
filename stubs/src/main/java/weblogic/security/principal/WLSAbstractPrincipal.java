/*
 * Stand-in for the application server's API: the server's principals: a name, equal by class and name.
 */
package weblogic.security.principal;

import java.io.Serializable;
import java.security.Principal;

/**
 * Unlike the server's class, this keeps no salt or signature.
 */
public abstract class WLSAbstractPrincipal implements Principal, Serializable {

    static final long serialVersionUID = 1L;

    private final String name;

    protected WLSAbstractPrincipal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && name.equals(((WLSAbstractPrincipal) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + ")";
    }
}
