/*
 * Stand-in for the security platform's API: a user principal of a tenant.
 */
package oracle.security.opss.principals;

import java.security.Principal;

public class TenantUser implements Principal {

    private final String tenantName;
    private final String tenantUsername;

    public TenantUser(String tenantName, String tenantUsername) {
        this.tenantName = tenantName;
        this.tenantUsername = tenantUsername;
    }

    public String getName() {
        return tenantName + "." + tenantUsername;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getTenantUsername() {
        return tenantUsername;
    }
}
