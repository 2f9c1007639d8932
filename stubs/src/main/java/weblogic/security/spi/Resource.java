/*
 * Stand-in for the application server's API: the resource a request is about.
 */
package weblogic.security.spi;

public interface Resource {
}
