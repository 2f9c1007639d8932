/*
 * Stand-in for the application server's API: an authentication provider: its login modules and identity asserter.
 */
package weblogic.security.spi;

import javax.security.auth.login.AppConfigurationEntry;

public interface AuthenticationProviderV2 extends SecurityProvider {

    AppConfigurationEntry getLoginModuleConfiguration();

    AppConfigurationEntry getAssertionModuleConfiguration();

    IdentityAsserterV2 getIdentityAsserter();

    PrincipalValidator getPrincipalValidator();
}
