/*
 * Stand-in for the application server's API: the services the server offers its providers.
 */
package weblogic.security.spi;

public interface SecurityServices {
}
