/*
 * Stand-in for the security platform's API: the security context of the running application.
 */
package oracle.security.jps.runtime;

import oracle.security.jps.JpsException;
import oracle.security.opss.service.ServiceContext;

public class AppSecurityContext {

    /** The system property that names the tenant of the application, when it has one. */
    public static final String TENANT_PROPERTY = "jps.tenant.name";

    /** The tenant's context, or null when the application runs for no tenant. */
    public static ServiceContext getTenantContext() throws JpsException {
        String tenant = System.getProperty(TENANT_PROPERTY);
        return tenant == null ? null : new ServiceContext(tenant);
    }
}
