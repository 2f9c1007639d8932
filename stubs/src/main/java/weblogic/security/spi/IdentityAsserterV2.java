/*
 * Stand-in for the application server's API: an identity asserter.
 */
package weblogic.security.spi;

import javax.security.auth.callback.CallbackHandler;

import weblogic.security.service.ContextHandler;

public interface IdentityAsserterV2 {

    /** Validates a token and returns the callback handler for the assertion login modules. */
    CallbackHandler assertIdentity(String type, Object token, ContextHandler handler) throws IdentityAssertionException;
}
