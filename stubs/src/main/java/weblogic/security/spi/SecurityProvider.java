/*
 * Stand-in for the application server's API: what every security provider implements.
 */
package weblogic.security.spi;

import weblogic.management.security.ProviderMBean;

public interface SecurityProvider {

    void initialize(ProviderMBean mbean, SecurityServices services);

    String getDescription();

    void shutdown();
}
