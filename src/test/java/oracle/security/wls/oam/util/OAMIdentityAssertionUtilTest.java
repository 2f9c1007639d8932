/*
 * Tests the assertion utility on the sample assertions under stubs/appserver: parsing and field
 * access, validation against a JKS trust store, and mapping to identity context claims. It also
 * tests the multi-tenant helpers, which take the user and tenant from the request's user principal
 * and fall back to the jps.tenant.name system property. The last part checks the callback
 * handler's answer to a TenantCallback before and after a tenant name is set.
 */
package oracle.security.wls.oam.util;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Principal;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import oracle.security.idm.IdentityContext.Context;
import oracle.security.jps.callback.TenantCallback;
import oracle.security.opss.principals.TenantUser;
import oracle.security.wls.oam.jaas.callbackhandler.OAMCallbackHandlerImpl;
import weblogic.security.principal.WLSUserImpl;

class OAMIdentityAssertionUtilTest {

    /**
     * Paths are relative to the working directory, so the tests expect to run from the project
     * root.
     */
    static OAMIdentityAssertion sample(String file) throws Exception {
        return OAMIdentityAssertionUtil.getOAMIdentityAssertion(Files.readString(Path.of("stubs/appserver", file)));
    }

    /**
     * Loading with a null password reads the store without checking its integrity.
     */
    static KeyStore trust() throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(Files.newInputStream(Path.of("stubs/appserver/assertion-trust.jks")), null);
        return store;
    }

    @Test
    void assertionIsParsedValidatedAndMappedToClaims() throws Exception {
        OAMIdentityAssertion assertion = sample("assertion.xml");
        assertEquals("alice", OAMIdentityAssertionUtil.fetchUserIdFromAssertion(assertion));
        assertEquals("session-assertion", assertion.getSessionId());
        assertEquals("127.0.0.1", assertion.getClientIP());
        assertEquals("Basic Over LDAP", assertion.getAuthenticationClass());
        assertTrue(OAMIdentityAssertionUtil.validateAssertion(assertion, trust()));
        // The expired sample fails validation against the same trust store that accepts the
        // current one.
        assertFalse(OAMIdentityAssertionUtil.validateAssertion(sample("expired-assertion.xml"), trust()));
        // a trust store without the signing certificate
        KeyStore empty = KeyStore.getInstance("JKS");
        // Loading from a null stream creates an empty store, so the signing certificate cannot be
        // found.
        empty.load(null, null);
        assertFalse(OAMIdentityAssertionUtil.validateAssertion(assertion, empty));

        Context context = OAMIdentityAssertionUtil.getIdentityContext(assertion);
        // The name ID claim holds the full subject name, while the user ID fetched above is its
        // uid value alone.
        assertEquals("cn=Alice,uid=alice,o=company", context.getClaim("oracle:idm:claims:nameid:value"));
        assertEquals("session-assertion", context.getClaim("oracle:idm:claims:session:sessionid"));
        assertEquals("1", context.getClaim("oracle:idm:claims:session:authnlevel"));
        assertEquals("Sales", context.getClaim("oracle:idm:claims:client:department"));
        // mail lacks the oracle:idm:claims: prefix, which addClaim requires, so it can never be a
        // key in the context.
        assertNull(context.getClaim("mail"));
    }

    @Test
    void containerUserTenantAndTenantCallback() throws Exception {
        Logger logger = Logger.getLogger("test");
        // A TenantUser supplies both name and tenant; a plain WLSUserImpl supplies only a name.
        assertEquals("alice", OAMMTUtil.retrieveContainerUserName(request(new TenantUser("acme", "alice")), logger));
        assertEquals("acme", OAMMTUtil.retrieveContainerUserTenancy(request(new TenantUser("acme", "alice")), logger));
        assertEquals("bob", OAMMTUtil.retrieveContainerUserName(request(new WLSUserImpl("bob")), logger));
        // With no tenant on the principal and no system property set, the tenant is null.
        assertNull(OAMMTUtil.retrieveContainerUserTenancy(request(new WLSUserImpl("bob")), logger));
        // The helper then falls back to the tenant named by this property, which
        // AppSecurityContext reads; it is cleared in finally so later tests run without a tenant.
        System.setProperty("jps.tenant.name", "globex");
        try {
            assertEquals("globex", OAMMTUtil.retrieveContainerUserTenancy(request(new WLSUserImpl("bob")), logger));
        } finally {
            System.clearProperty("jps.tenant.name");
        }

        OAMCallbackHandlerImpl handler = new OAMCallbackHandlerImpl();
        TenantCallback tenant = new TenantCallback();
        // Before setTenantName is called the handler cannot answer a TenantCallback.
        assertThrows(javax.security.auth.callback.UnsupportedCallbackException.class,
                () -> handler.handle(new javax.security.auth.callback.Callback[] { tenant }));
        handler.setTenantName("acme");
        handler.handle(new javax.security.auth.callback.Callback[] { tenant });
        assertEquals("acme", tenant.getTenantName());
    }

    /**
     * Only getUserPrincipal is answered; every other request method returns null.
     */
    static HttpServletRequest request(Principal principal) {
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class },
                (proxy, method, args) -> method.getName().equals("getUserPrincipal") ? principal : null);
    }
}
