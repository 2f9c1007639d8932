/*
 * Stand-in for the security platform's API: the callback that asks for the tenant of a login.
 */
package oracle.security.jps.callback;

import javax.security.auth.callback.Callback;

public class TenantCallback implements Callback {

    private String tenantName;

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantName() {
        return tenantName;
    }
}
