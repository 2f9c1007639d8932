/*
 * Checks the credential mapper: a login through the host's /credential path yields an OAMSSOToken
 * whose value is a live access server session for that user, proven by asserting it back as an
 * ObSSOCookie. It also checks the text returned when the type is not mapped or the password is
 * wrong. Finally it calls getCredential directly on a Subject that holds more than one private
 * credential.
 */
package oracle.security.wls.oam.providers.credentials;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import javax.security.auth.Subject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.security.jps.service.credstore.PasswordCredential;
import stub.appserver.Realm;
import weblogic.security.spi.CredentialMapperV2;

class OAMCredentialMappingProviderTest {

    @TempDir
    Path dir;

    @Test
    void ssoTokenIsTheUsersAccessServerSession() throws Exception {
        try (Realm realm = new Realm(dir, Map.of())) {
            String[] mapped = realm.get("/credential", "alice", "alice123", Map.of());
            assertTrue(mapped[1].startsWith("OAMSSOToken: "), mapped[1]);
            // The token is whatever follows the label, with trailing whitespace trimmed.
            String token = mapped[1].substring("OAMSSOToken: ".length()).trim();
            // the token is a live session of alice at the access server
            String[] asserted = realm.get("/assert", null, null, Map.of("Cookie", "ObSSOCookie=" + token));
            assertTrue(asserted[1].contains("WLSUserImpl(alice)"), asserted[1]);

            // The type query parameter selects the credential type; PasswordCredential is not
            // mapped.
            assertTrue(realm.get("/credential?type=PasswordCredential", "alice", "alice123", Map.of())[1]
                    .startsWith("No PasswordCredential credential"));
            // A wrong password gives no session, so there is no token to return.
            assertTrue(realm.get("/credential", "alice", "wrong", Map.of())[1].startsWith("No OAMSSOToken credential"));

            // another private credential beside the password does not hide it
            Subject subject = new Subject();
            subject.getPrivateCredentials().add("another credential");
            subject.getPrivateCredentials().add(new PasswordCredential("bob", "bob123".toCharArray()));
            assertNotNull(((CredentialMapperV2) realm.host.provider("mapper")).getCredential(subject, "bob", null, null,
                    "OAMSSOToken"));
        }
    }
}
