/*
 * Stand-in for the application server's API: a provider of credentials.
 */
package weblogic.security.spi;

public interface CredentialProviderV2 extends SecurityProvider {

    CredentialMapperV2 getCredentialProvider();
}
