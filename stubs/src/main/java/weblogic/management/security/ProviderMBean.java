/*
 * Stand-in for the application server's API: the configuration of a security provider.
 */
package weblogic.management.security;

public interface ProviderMBean {

    String getProviderClassName();

    String getDescription();

    String getVersion();

    String getName();
}
