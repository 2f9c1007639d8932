/*
 * Stand-in for the application server's API: a provider told about application versions.
 */
package weblogic.security.spi;

public interface VersionableApplicationProvider {

    void createApplicationVersion(String appName, String versionId) throws ApplicationVersionCreationException;

    void deleteApplicationVersion(String appName) throws ApplicationVersionRemovalException;

    void deleteApplication(String appName) throws ApplicationRemovalException;
}
