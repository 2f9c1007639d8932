/*
 * Stand-in for the application server's API: the marker of configuration beans.
 */
package weblogic.descriptor;

public interface DescriptorBean {
}
