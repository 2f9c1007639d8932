/*
 * Stand-in for the application server's API: a provider that keeps application versions.
 */
package weblogic.management.security;

public interface ApplicationVersionerMBean {
}
