/*
 * Stand-in for the application server's API: a failed application version.
 */
package weblogic.security.spi;

public class ApplicationVersionCreationException extends Exception {

    static final long serialVersionUID = 1L;
}
