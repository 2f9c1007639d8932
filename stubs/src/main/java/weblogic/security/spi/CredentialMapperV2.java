/*
 * Stand-in for the application server's API: a credential mapper.
 */
package weblogic.security.spi;

import javax.security.auth.Subject;

import weblogic.security.service.ContextHandler;

public interface CredentialMapperV2 {

    Object getCredential(Subject requestor, String initiator, Resource resource, ContextHandler handler, String type);

    Object[] getCredentials(Subject requestor, Subject initiator, Resource resource, ContextHandler handler, String type);
}
