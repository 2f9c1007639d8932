/*
 * Tests the authenticator both over HTTP, where Realm.get sends Basic credentials to the host's
 * /login path, and directly through the JAAS configuration entries the provider hands out. It
 * checks group principals for a good login and the reason given for a bad one. It also covers the
 * assertion entry that accepts a name without a password, and the reuse of one LoginContext across
 * a failed and a successful login. The last two tests cover how ApplicationDomain changes the
 * resource the access server checks, and the initialization checks on settings. The last test
 * builds only a Host, since it expects the constructor itself to fail.
 */
package oracle.security.wls.oam.providers.authenticator;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.security.wls.oam.util.Util;
import stub.appserver.Host;
import stub.appserver.Realm;
import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;
import weblogic.security.spi.ProviderInitializationException;

class OAMAuthenticationProviderTest {

    @TempDir
    Path dir;

    @Test
    void basicLoginThroughTheHost() throws Exception {
        try (Realm realm = new Realm(dir, Map.of())) {
            // alice must come back with both her groups, Staff and Administrators.
            String[] ok = realm.get("/login", "alice", "alice123", Map.of());
            assertEquals("200", ok[0], ok[1]);
            assertTrue(ok[1].contains("WLSUserImpl(alice)") && ok[1].contains("WLSGroupImpl(Staff)")
                    && ok[1].contains("WLSGroupImpl(Administrators)"), ok[1]);
            String[] refused = realm.get("/login", "alice", "wrong", Map.of());
            assertEquals("401", refused[0]);
            // The refusal body carries the reason reported for the bad password.
            assertTrue(refused[1].contains("Wrong password"), refused[1]);
            // With no credentials at all the request is also refused.
            assertEquals("401", realm.get("/login", null, null, Map.of())[0]);
        }
    }

    @Test
    void assertionModeTakesTheNameAlone() throws Exception {
        try (Realm realm = new Realm(dir, Map.of("provider.authenticator.UseRetreivedUsernameAsPrincipal", "true"))) {
            OAMAuthenticationProviderImpl provider = (OAMAuthenticationProviderImpl) realm.host.provider("authenticator");
            AppConfigurationEntry assertion = provider.getAssertionModuleConfiguration();
            // fetching the other entry leaves this one in assertion mode
            provider.getLoginModuleConfiguration();
            // The handler fills only a name and assumes the first callback is a NameCallback; bob
            // then gets his user and Guests group principals with no password asked.
            Subject subject = Host.runJaas(callbacks -> ((NameCallback) callbacks[0]).setName("bob"), assertion);
            assertTrue(subject.getPrincipals().contains(new WLSUserImpl("bob")));
            assertTrue(subject.getPrincipals().contains(new WLSGroupImpl("Guests")));
            // A freshly fetched assertion entry still refuses a name the access server does not
            // know.
            assertThrows(LoginException.class, () -> Host.runJaas(
                    callbacks -> ((NameCallback) callbacks[0]).setName("mallory"), provider.getAssertionModuleConfiguration()));
        }
    }

    @Test
    void loginContextUsedAgainCommitsOnlyTheNewUser() throws Exception {
        try (Realm realm = new Realm(dir, Map.of())) {
            OAMAuthenticationProviderImpl provider = (OAMAuthenticationProviderImpl) realm.host.provider("authenticator");
            // The assertion entry runs before the password entry, so alice passes the first module
            // and is stopped by the second.
            AppConfigurationEntry[] entries = { provider.getAssertionModuleConfiguration(),
                    provider.getLoginModuleConfiguration() };
            // Held in an array so the handler lambda sees the values changed between logins.
            String[] user = { "alice", "wrong" };
            // Any callback other than NameCallback is taken to be a PasswordCallback.
            CallbackHandler handler = callbacks -> {
                for (Callback c : callbacks)
                    if (c instanceof NameCallback)
                        ((NameCallback) c).setName(user[0]);
                    else
                        ((PasswordCallback) c).setPassword(user[1].toCharArray());
            };
            Subject subject = new Subject();
            // Returns both entries for any application name, so the name realm is arbitrary.
            LoginContext context = new LoginContext("realm", subject, handler, new Configuration() {
                public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                    return entries;
                }
            });
            // the name alone passes, the password fails: the whole login is aborted
            assertThrows(LoginException.class, context::login);
            // The same context logs in again with good credentials; the exact set checked below
            // shows nothing from alice's aborted attempt reached the subject.
            user[0] = "bob";
            user[1] = "bob123";
            context.login();
            assertEquals(Set.of(new WLSUserImpl("bob"), new WLSGroupImpl("Guests")), subject.getPrincipals());
            // Logging out and in again must leave exactly the same two principals, with none left
            // over from the first commit.
            context.logout();
            context.login();
            assertEquals(Set.of(new WLSUserImpl("bob"), new WLSGroupImpl("Guests")), subject.getPrincipals());
        }
    }

    @Test
    void applicationDomainLeadsTheResourceName() throws Exception {
        // With app1 the basic-authentication resource becomes /app1/Authen/Basic, which the access
        // server reports as unprotected, so even alice's correct password gets a 401.
        try (Realm realm = new Realm(dir, Map.of("provider.authenticator.ApplicationDomain", "app1"))) {
            String[] refused = realm.get("/login", "alice", "alice123", Map.of());
            assertEquals("401", refused[0]);
            assertTrue(refused[1].contains("/app1/Authen/Basic is not protected"), refused[1]);
        }
    }

    @Test
    void initializeRefusesIncompleteSettings() throws Exception {
        // Each bad setting is tried alone: a blank AccessGateName counts as missing, and an
        // ApplicationDomain containing a space is refused for the space.
        for (Map.Entry<String, String> bad : Map.of("provider.authenticator.AccessGateName", " ",
                "provider.authenticator.ApplicationDomain", "my domain").entrySet()) {
            ProviderInitializationException e = assertThrows(ProviderInitializationException.class,
                    () -> new Host(Realm.write(dir, 1, Map.of(bad.getKey(), bad.getValue()))));
            String key = bad.getKey().endsWith("AccessGateName") ? "REQUIRED_PARAMETERS_NOT_FOUND" : "VALUE_CONTAINS_WHITESPACE";
            assertEquals(Util.getMessage(key), e.getMessage());
        }
    }
}
