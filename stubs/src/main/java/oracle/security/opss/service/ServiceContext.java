/*
 * Stand-in for the security platform's API: a named service context, such as a tenant's.
 */
package oracle.security.opss.service;

public class ServiceContext {

    private final String name;

    public ServiceContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
