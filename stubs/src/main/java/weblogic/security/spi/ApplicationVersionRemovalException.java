/*
 * Stand-in for the application server's API: a failed removal of an application version.
 */
package weblogic.security.spi;

public class ApplicationVersionRemovalException extends Exception {

    static final long serialVersionUID = 1L;
}
