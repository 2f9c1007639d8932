/*
 * Tests ObAAAServiceClient against a stub access server that is started on a free port before each
 * test and stopped after it. The cases cover the session token cycle, client config lookup, logout
 * by a sync record, failover from a dead primary to a live secondary, TLS handshake refusals and
 * the credential check of the static connect call. Tests that build a client store it in the
 * shared field so that teardown can close it before stopping the server.
 */
package oracle.security.am.common.aaaclient;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.constants.ObNapConstants.ObMode;
import oracle.security.am.common.nap.obauthservicelib.ObAAAStatus;
import oracle.security.am.common.nap.obauthservicelib.ObAuthUser;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo.ObSyncChangeType;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo.ObSyncRecordType;
import oracle.security.am.common.nap.util.ObKeyValMap;
import stub.accessserver.AccessServer;

class ObAAAServiceClientTest {

    AccessServer server;
    /**
     * Set only by tests that build a client instance; stays null otherwise, which the teardown
     * checks for.
     */
    ObAAAServiceClient client;

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 lets the stub pick its own port, read back through getPort, so parallel or
        // repeated runs do not collide.
        server = new AccessServer(new File("stubs/accessserver/accessserver.properties"), 0).start();
    }

    @AfterEach
    void stop() throws Exception {
        // The client goes first so that its connections close while the server still listens.
        if (client != null)
            client.close();
        server.stop();
    }

    @Test
    void sessionCalls() throws Exception {
        client = new ObAAAServiceClient(server.getPort(), "127.0.0.1", "webgate1", "welcome1", 1, "", "", "", "",
                false, 1, 2, 5000);
        ObAuthUser user = new ObAuthUser();
        // ObKeyValMap parses space-separated key=value pairs, so this user carries a uid and an IP
        // address.
        user.SetInstance(new ObKeyValMap("uid=alice ip=127.0.0.1"));
        ObAAAStatus status = new ObAAAStatus();
        // On success the token is stored on the user object rather than returned.
        assertTrue(client.generateSessionToken(user, "webgate1", status));
        String token = user.getSessionToken();
        assertNotNull(token);

        ObKeyValMap info = new ObKeyValMap();
        StringBuilder fresh = new StringBuilder();
        // Fills info with the session's attributes and appends a newer token to the builder, which
        // the next call then exchanges.
        assertTrue(client.getSessionInfo(token, "webgate1", info, status, fresh));
        assertEquals("alice", info.GetVal("uid"));
        // The session identifier under key sd is what the logout record names further down.
        String session = info.GetVal("sd");
        assertTrue(fresh.length() > 0);
        StringBuilder newer = new StringBuilder();
        assertTrue(client.getNewSessionToken(fresh.toString(), "webgate1", new ObKeyValMap(), status, newer));

        ObKeyValMap config = new ObKeyValMap();
        // The last argument comes back as maxConnections, and the password is asserted absent from
        // the returned config.
        assertTrue(client.getClientConfigInfo("webgate1", 0L, config, status, 4));
        assertEquals("4", config.GetVal("maxConnections"));
        assertNull(config.GetVal("password"));
        // An unknown client id fails, and the status records minor code 23 for it.
        assertFalse(client.getClientConfigInfo("nobody", 0L, new ObKeyValMap(), status, 4));
        assertTrue(status.toString().contains("minor=23"), status.toString());

        // log out: the session and every token of it are gone
        ObSyncInfo logout = new ObSyncInfo(ObSyncRecordType.SYNC_USER, ObSyncChangeType.SYNC_DELETE, -1L, "alice",
                new Date(), session, null);
        // Deleting the user's session by sync record invalidates tokens issued for it, even the
        // newer one from getNewSessionToken.
        assertTrue(ObAAAServiceClient.SyncInfo("127.0.0.1", server.getPort(), "webgate1", "welcome1", logout));
        assertFalse(client.getSessionInfo(newer.toString(), "webgate1", new ObKeyValMap(), status, new StringBuilder()));
        // Minor code 71 is the status reported for a token whose session is gone.
        assertTrue(status.toString().contains("minor=71"), status.toString());
        // A null builder is accepted when the call fails.
        assertFalse(client.getSessionInfo("garbage", "webgate1", new ObKeyValMap(), status, null));

        user.SetInstance(new ObKeyValMap("uid=mallory"));
        // The stub refuses a token for this uid, so the call returns false instead of throwing.
        assertFalse(client.generateSessionToken(user, "webgate1", status));
    }

    @Test
    void failsOverToTheSecondaryServer() throws Exception {
        int closed;
        // Binding and at once closing a socket yields a port with no listener, so the primary
        // connect is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        List<Map<String, String>> primary = List.of(Map.of("host", "127.0.0.1", "port", "" + closed, "numOfConnections", "1"));
        List<Map<String, String>> secondary = List.of(Map.of("host", "127.0.0.1", "port", "" + server.getPort(), "numOfConnections", "1"));
        client = new ObAAAServiceClient("webgate1", "welcome1", 1, "", "", "", "", false, 2000, 60000L, 60000L, 1,
                primary, secondary);
        // Success proves the request reached the secondary server.
        assertTrue(client.getClientConfigInfo("webgate1", 0L, new ObKeyValMap(), new ObAAAStatus(), 4));
    }

    @Test
    void tlsHandshakeRefusals() throws Exception {
        String dir = "stubs/accessserver/";
        int port = server.getPort();
        // CERT mode with the client trust store, a key store holding a client key and its pass
        // phrase completes the handshake.
        assertTrue(ObAAAServiceClient.connect("127.0.0.1", port, "webgate1", "welcome1", ObMode.CERT,
                dir + "client-trust.jks", dir + "client.jks", "clientpass", ""));
        // the trust store lacks the server certificate
        assertThrows(NAPException.class, () -> ObAAAServiceClient.connect("127.0.0.1", port, "webgate1", "welcome1",
                ObMode.SIMPLE, dir + "server-trust.jks", dir + "client.jks", "clientpass", ""));
        // wrong pass phrase of the key store
        assertThrows(NAPException.class, () -> ObAAAServiceClient.connect("127.0.0.1", port, "webgate1", "welcome1",
                ObMode.CERT, dir + "client-trust.jks", dir + "client.jks", "wrong", ""));
        // cert mode with a key store that holds no client key
        assertThrows(NAPException.class, () -> ObAAAServiceClient.connect("127.0.0.1", port, "webgate1", "welcome1",
                ObMode.CERT, dir + "client-trust.jks", dir + "client-trust.jks", "changeit", ""));
    }

    @Test
    void modeTheServerDoesNotAcceptIsRefused(@TempDir Path tmp) throws Exception {
        Path data = tmp.resolve("open-only.properties");
        // A server file that allows only OPEN mode, so any TLS mode is refused at negotiation.
        Files.writeString(data, "modes=OPEN\ncookie.key=0123456789abcdef\nagent.webgate1.password=welcome1\n");
        AccessServer open = new AccessServer(data.toFile(), 0).start();
        try {
            NAPException e = assertThrows(NAPException.class, () -> ObAAAServiceClient.connect("127.0.0.1",
                    open.getPort(), "webgate1", "welcome1", ObMode.SIMPLE, "stubs/accessserver/client-trust.jks",
                    "stubs/accessserver/client.jks", "clientpass", ""));
            // The refusal surfaces as a NAPException whose message names the Negotiate STS step.
            assertTrue(e.getMessage().contains("Negotiate STS"), e.getMessage());
            // The same server still accepts a client in the mode it allows.
            assertTrue(ObAAAServiceClient.connect("127.0.0.1", open.getPort(), "webgate1", "welcome1", ObMode.OPEN, "", "", "", ""));
        } finally {
            open.stop();
        }
    }

    @Test
    void connectChecksTheClientCredentials() throws Exception {
        assertTrue(ObAAAServiceClient.connect("127.0.0.1", server.getPort(), "webgate1", "welcome1", ObMode.OPEN, "", "", "", ""));
        NAPException e = assertThrows(NAPException.class, () -> ObAAAServiceClient.connect("127.0.0.1", server.getPort(),
                "webgate1", "wrong", ObMode.OPEN, "", "", "", ""));
        // A bad password gives a message saying so, while an unknown client id only has to throw.
        assertTrue(e.getMessage().contains("Wrong password"), e.getMessage());
        assertThrows(NAPException.class, () -> ObAAAServiceClient.connect("127.0.0.1", server.getPort(), "nobody",
                "welcome1", ObMode.OPEN, "", "", "", ""));
    }
}
