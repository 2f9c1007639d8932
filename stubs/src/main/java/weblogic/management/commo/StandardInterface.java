/*
 * Stand-in for the application server's API: the marker of generated configuration interfaces.
 */
package weblogic.management.commo;

public interface StandardInterface {
}
