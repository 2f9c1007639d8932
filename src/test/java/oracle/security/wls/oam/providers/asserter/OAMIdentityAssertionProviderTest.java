/*
 * Drives the identity asserter end to end through Realm.get on the host's /assert path, and also
 * directly through assertIdentity. The tests cover a user header in encoded-word form and a tenant
 * split off in compatibility mode with a renamed header. They also cover signed assertions that
 * must match the header user, verify and still be valid, and session cookies obtained from a real
 * login. Unsupported, empty and wrongly typed tokens must be refused. Each test opens its own
 * Realm in a fresh temporary directory and closes it through try-with-resources, so the access
 * server and host never outlive a test.
 */
package oracle.security.wls.oam.providers.asserter;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.security.wls.oam.providers.authenticator.OAMAuthenticationProviderImpl;
import oracle.security.wls.oam.util.OAMUtil;
import oracle.security.wls.oam.util.Util;
import stub.appserver.Realm;
import weblogic.security.spi.IdentityAssertionException;

class OAMIdentityAssertionProviderTest {

    /**
     * JUnit injects a new temporary directory for each test; Realm.write places the changed
     * realm.properties there, leaving the file under stubs/appserver untouched.
     */
    @TempDir
    Path dir;

    /**
     * Wraps the UTF-8 bytes as a MIME B encoded word, so encoded("alice") gives
     * =?UTF-8?B?YWxpY2U=?=; a 200 for that value shows the asserter decodes this form before
     * looking the user up.
     */
    static String encoded(String value) {
        return "=?UTF-8?B?" + Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)) + "?=";
    }

    @Test
    void userHeaderIsAsserted() throws Exception {
        try (Realm realm = new Realm(dir, Map.of())) {
            // Realm.get returns the status code, the body and the Location header; the body
            // doubles as the failure message of each assertion.
            String[] ok = realm.get("/assert", null, null, Map.of("OAM_REMOTE_USER", encoded("alice")));
            assertEquals("200", ok[0], ok[1]);
            assertTrue(ok[1].contains("WLSUserImpl(alice)") && ok[1].contains("WLSGroupImpl(Staff)"), ok[1]);
            assertFalse(ok[1].contains("Tenant:"), ok[1]);
            // the anonymous user is not asserted
            assertEquals("401", realm.get("/assert", null, null, Map.of("OAM_REMOTE_USER", "OblixAnonymous"))[0]);
            // without the compatibility mode a dotted name stays whole, and names no known user
            assertEquals("401", realm.get("/assert", null, null, Map.of("OAM_REMOTE_USER", "acme.bob"))[0]);
        }
    }

    @Test
    void tenantIsSplitOffInCompatibilityMode() throws Exception {
        // These entries are appended to the realm file: the mode makes the asserter split the
        // header value at the dot, and SSOHeaderName makes it read X-User instead of
        // OAM_REMOTE_USER.
        try (Realm realm = new Realm(dir, Map.of("provider.asserter.InternalCompatibilityMode", "ORCLMTUID",
                "provider.asserter.SSOHeaderName", "X-User"))) {
            String[] ok = realm.get("/assert", null, null, Map.of("X-User", "acme.bob"));
            assertEquals("200", ok[0], ok[1]);
            // acme.bob yields tenant acme and user bob, where the same value gets a 401 in
            // userHeaderIsAsserted.
            assertTrue(ok[1].contains("Tenant: acme") && ok[1].contains("WLSUserImpl(bob)"), ok[1]);
        }
    }

    @Test
    void signedAssertionMustVerifyAndBeCurrent() throws Exception {
        // Sample paths are relative to the working directory, so the tests expect to run from the
        // project root.
        String xml = Files.readString(Path.of("stubs/appserver/assertion.xml"));
        try (Realm realm = new Realm(dir, Map.of())) {
            String[] ok = realm.get("/assert", null, null,
                    Map.of("OAM_REMOTE_USER", "alice", "OAM_IDENTITY_ASSERTION", encoded(xml)));
            assertEquals("200", ok[0], ok[1]);
            // Success also forwards the assertion XML into the body under oamIdentityAssertion.
            assertTrue(ok[1].contains("WLSUserImpl(alice)") && ok[1].contains("oamIdentityAssertion=<?xml"), ok[1]);

            // the header's user must be the assertion's
            assertEquals("401", realm.get("/assert", null, null,
                    Map.of("OAM_REMOTE_USER", "bob", "OAM_IDENTITY_ASSERTION", encoded(xml)))[0]);
            // The header user matches the altered uid here, so the 401 can only come from the
            // signature no longer verifying over the changed content.
            String forged = xml.replace("uid=alice", "uid=alicf");
            assertEquals("401", realm.get("/assert", null, null,
                    Map.of("OAM_REMOTE_USER", "alicf", "OAM_IDENTITY_ASSERTION", encoded(forged)))[0]);
            // A correctly signed sample that is past its validity window is refused even though
            // its user matches the header.
            String expired = Files.readString(Path.of("stubs/appserver/expired-assertion.xml"));
            assertEquals("401", realm.get("/assert", null, null,
                    Map.of("OAM_REMOTE_USER", "alice", "OAM_IDENTITY_ASSERTION", encoded(expired)))[0]);
        }
    }

    @Test
    void sessionCookieFromALogin() throws Exception {
        try (Realm realm = new Realm(dir, Map.of())) {
            // The login module options carry the OAMUtil instance under oam_util_instance, so the
            // session is created through the same OAMUtil the authenticator was configured with.
            OAMAuthenticationProviderImpl authenticator = (OAMAuthenticationProviderImpl) realm.host.provider("authenticator");
            OAMUtil util = (OAMUtil) authenticator.getLoginModuleConfiguration().getOptions().get("oam_util_instance");
            String token = util.validateUsingCredentials(Map.of("userid", "bob", "password", "bob123"), false, false).getSession();
            String[] ok = realm.get("/assert", null, null, Map.of("Cookie", "ObSSOCookie=" + token));
            assertEquals("200", ok[0], ok[1]);
            assertTrue(ok[1].contains("WLSUserImpl(bob)") && ok[1].contains("obSSOCookie=" + token), ok[1]);
            // Dropping the first four characters leaves a token the access server holds no session
            // for, so the cookie is refused.
            assertEquals("401", realm.get("/assert", null, null, Map.of("Cookie", "ObSSOCookie=" + token.substring(4)))[0]);
        }
    }

    @Test
    void unsupportedAndEmptyTokensAreRefused() throws Exception {
        try (Realm realm = new Realm(dir, Map.of())) {
            // Calling assertIdentity directly reaches argument checks that an HTTP request through
            // the host does not produce.
            OAMIdentityAssertionProviderImpl asserter = (OAMIdentityAssertionProviderImpl) realm.host.provider("asserter");
            // Messages are compared through Util.getMessage, so the test follows the message
            // catalog rather than fixed text.
            IdentityAssertionException e = assertThrows(IdentityAssertionException.class,
                    () -> asserter.assertIdentity("X509", "alice".getBytes(), null));
            assertEquals(Util.getMessage("UNSUPPORTED_TOKEN_TYPE"), e.getMessage());
            // An empty byte array is refused even for a supported token type.
            e = assertThrows(IdentityAssertionException.class, () -> asserter.assertIdentity("ObSSOCookie", new byte[0], null));
            assertEquals(Util.getMessage("RECEIVED_EMPTY_TOKEN"), e.getMessage());
            // A String where the token bytes are expected is refused as the wrong token class.
            e = assertThrows(IdentityAssertionException.class, () -> asserter.assertIdentity("ObSSOCookie", "token", null));
            assertEquals(Util.getMessage("UNEXPECTED_TOKEN_TYPE"), e.getMessage());
        }
    }
}
