/*
 * Stand-in for the security platform's API: the configuration properties of an SSO provider.
 */
package oracle.security.jps.service.sso;

import java.util.Map;

public class SsoServiceConfig {

    private final Map<String, ?> properties;

    public SsoServiceConfig(Map<String, ?> properties) {
        this.properties = properties;
    }

    public Map<String, ?> getProperties() {
        return properties;
    }
}
