/*
 * Stand-in for the application server's API: the configuration of an authentication provider.
 */
package weblogic.management.security.authentication;

import weblogic.management.security.ProviderMBean;

public interface AuthenticatorMBean extends ProviderMBean {

    /** REQUIRED, REQUISITE, SUFFICIENT or OPTIONAL. */
    String getControlFlag();
}
