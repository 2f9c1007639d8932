/*
 * Stand-in for the application server's API: the configuration of a credential mapper.
 */
package weblogic.management.security.credentials;

import weblogic.management.security.ProviderMBean;

public interface CredentialMapperMBean extends ProviderMBean {
}
