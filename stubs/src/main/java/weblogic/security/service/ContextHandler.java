/*
 * Stand-in for the application server's API: the named values that come with a request.
 */
package weblogic.security.service;

public interface ContextHandler {

    Object getValue(String name);
}
