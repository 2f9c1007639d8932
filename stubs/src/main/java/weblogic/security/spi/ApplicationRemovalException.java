/*
 * Stand-in for the application server's API: a failed removal of an application.
 */
package weblogic.security.spi;

public class ApplicationRemovalException extends Exception {

    static final long serialVersionUID = 1L;
}
