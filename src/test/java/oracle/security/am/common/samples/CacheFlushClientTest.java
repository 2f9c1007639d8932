/*
 * Tests the cache flush sample and the shared secret path against a stub access server and an
 * in-memory LDAP directory, both started on free ports before each test and shut down after. The
 * main method is run with a full argument list in CERT mode and with a short one in OPEN mode, and
 * its printed output is checked. The last test reads the shared secret from the directory and uses
 * it for a sync record the server must accept.
 */
package oracle.security.am.common.samples;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.naming.AuthenticationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import oracle.security.am.common.aaaclient.ObAAAServiceClient;
import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo;
import oracle.security.am.common.nap.util.LDAPUtil;
import stub.accessserver.AccessServer;
import stub.directory.Directory;

class CacheFlushClientTest {

    AccessServer server;
    InMemoryDirectoryServer directory;

    @BeforeEach
    void start() throws Exception {
        server = new AccessServer(new File("stubs/accessserver/accessserver.properties"), 0).start();
        // Loads the policy entries under the given base from the LDIF file and binds the manager
        // account with its password.
        directory = Directory.start("o=company,c=us", "stubs/directory/policy.ldif", 0, "cn=Directory Manager", "directory");
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
        directory.shutDown(true);
    }

    /**
     * Directory connection settings in the form LDAPUtil reads; only the credential varies between
     * calls.
     */
    private Properties ldap(String credential) {
        Properties props = new Properties();
        props.put("LDAP_URL", "ldap://127.0.0.1:" + directory.getListenPort());
        props.put("PRINCIPAL", "cn=Directory Manager");
        props.put("CREDENTIAL", credential);
        props.put("AUTHN_SECURITY", "simple");
        props.put("POLICY_BASE", "o=company,c=us");
        return props;
    }

    @Test
    void flushesThroughEveryOverloadInCertMode() throws Throwable {
        String s = "stubs/accessserver/";
        // The arguments are positional: server address and port, directory URL, bind account,
        // password and policy base, then the flush record values, the mode, the stores, their pass
        // phrases and the client id and password.
        String[] args = { "127.0.0.1", "" + server.getPort(), "ldap://127.0.0.1:" + directory.getListenPort(),
                "cn=Directory Manager", "directory", "o=company,c=us", "12345", "0:/identity/test", "CERT",
                s + "client-trust.jks", s + "client.jks", "clientpass", "global", "webgate1", "welcome1" };
        String out = NAPClientTest.stdout(() -> CacheFlushClient.main(args));
        // Return Value true is printed when the flush was accepted.
        assertTrue(out.contains("Return Value true"), out);
    }

    @Test
    void openModeWithoutKeyStoresRunsEveryRequest() throws Throwable {
        // the mode named and nothing after it
        String[] args = { "127.0.0.1", "" + server.getPort(), "ldap://127.0.0.1:" + directory.getListenPort(),
                "cn=Directory Manager", "directory", "o=company,c=us", "12345", "0:/identity/test", "OPEN" };
        String out = NAPClientTest.stdout(() -> CacheFlushClient.main(args));
        // With nothing after the mode, the store, secret and client fields stay null, and the
        // program prints them as such instead of failing.
        assertTrue(out.contains("Using keystore objects null null Using Shared Secret")
                && out.contains("Using Client Id/Pwd null"), out);
    }

    @Test
    void sharedSecretFromTheDirectoryIsTheOneTheServerAccepts() throws Exception {
        byte[] secret = LDAPUtil.getSharedSecret(ldap("directory"));
        assertEquals("stand-in shared secret 0123456789", new String(secret));
        ObSyncInfo record = new ObSyncInfo(ObSyncInfo.ObSyncRecordType.SYNC_URLPREFIX,
                ObSyncInfo.ObSyncChangeType.SYNC_ADD, 1L, "0:/identity", new Date());
        // The server accepts a sync record signed with the secret stored in the directory and
        // rejects one signed with any other.
        assertTrue(ObAAAServiceClient.SyncInfo(server.getPort(), "127.0.0.1", record, secret));
        assertThrows(NAPException.class,
                () -> ObAAAServiceClient.SyncInfo(server.getPort(), "127.0.0.1", record, "another secret".getBytes()));
        // A wrong bind password fails in the directory lookup itself, as a JNDI
        // AuthenticationException.
        assertThrows(AuthenticationException.class, () -> LDAPUtil.getSharedSecret(ldap("wrong")));
    }
}
