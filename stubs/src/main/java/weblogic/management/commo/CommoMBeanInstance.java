/*
 * Stand-in for the application server's API: the management instance behind a configuration MBean.
 */
package weblogic.management.commo;

public interface CommoMBeanInstance {
}
