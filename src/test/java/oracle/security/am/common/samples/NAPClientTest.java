/*
 * Runs the NAPClient sample program against a stub access server and checks what it prints. Each
 * test writes an operation file into a temporary directory, passes it together with server and
 * client options to main, and captures standard output through the stdout helper, which the cache
 * flush test also uses. User state is changed between runs by sync records sent through
 * TestUserCacheFlush, so later runs see locked or disabled users.
 */
package oracle.security.am.common.samples;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import stub.accessserver.AccessServer;

class NAPClientTest {

    static final File DATA = new File("stubs/accessserver/accessserver.properties");

    @TempDir
    Path dir;

    AccessServer server;

    @BeforeEach
    void startServer() throws Exception {
        server = new AccessServer(DATA, 0).start();
    }

    @AfterEach
    void stopServer() throws Exception {
        server.stop();
    }

    private String napClient(String resource, String user, String password, String clientId, String... extra) throws Throwable {
        // The operation file holds the resource, method, user credentials and client IP the sample
        // sends.
        Path operation = dir.resolve("operation.properties");
        Files.writeString(operation, "hostPort=localhost:80\nresource=" + resource + "\noperation=GET\nuserid=" + user
                + "\nuserpassword=" + password + "\nip=127.0.0.1\n");
        String[] args = { "-host", "127.0.0.1", "-port", "" + server.getPort(), "-clientid", clientId,
                "-clientpassword", "welcome1", "-operation", operation.toString(), "-debug", "NO", "-mode", "OPEN" };
        // Extra arguments go after the defaults, so a caller may pass -mode again along with store
        // options.
        String[] all = new String[args.length + extra.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(extra, 0, all, args.length, extra.length);
        return stdout(() -> NAPClient.main(all));
    }

    /** What a sample program prints. */
    static String stdout(Executable program) throws Throwable {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes each println land in the buffer at once.
        System.setOut(new PrintStream(buf, true));
        try {
            program.execute();
        } finally {
            // Restored in finally, so a program that throws does not leave System.out redirected
            // for later tests.
            System.setOut(out);
        }
        return buf.toString();
    }

    @Test
    void protectedResourceFlowEndsInLogout() throws Throwable {
        String out = napClient("/protected/index.html", "alice", "alice123", "webgate1");
        assertTrue(out.contains("Authentication successful for userid alice"), out);
        // The session line must carry a non-blank session id followed by the uid.
        assertTrue(out.matches("(?s).*Session Id \\S+ uid alice.*"), out);
        assertTrue(out.contains("Authorization Successful for user alice and resource /protected/index.html"), out);
        assertTrue(out.matches("(?s).*Return value for Log Out \\S+ true.*"), out);
    }

    @Test
    void flowOverTlsInSimpleAndCertMode() throws Throwable {
        String stores = "stubs/accessserver/";
        for (String mode : new String[] { "SIMPLE", "CERT" }) {
            // Both TLS modes use the same trust store, key store and pass phrases; the server
            // decides per mode whether the client key is used.
            String out = napClient("/protected/index.html", "alice", "alice123", "webgate1", "-mode", mode,
                    "-truststore", stores + "client-trust.jks", "-keystore", stores + "client.jks",
                    "-keystore_PP", "clientpass", "-global_PP", "global");
            assertTrue(out.contains("Authorization Successful for user alice"), mode + out);
            assertTrue(out.matches("(?s).*Return value for Log Out \\S+ true.*"), mode + out);
        }
    }

    @Test
    void failurePathsStopTheFlow() throws Throwable {
        String out = napClient("/public/index.html", "alice", "alice123", "webgate1");
        assertTrue(out.contains("not protected. Skipping authentication."), out);
        // For an unprotected resource the flow stops before authentication.
        assertFalse(out.contains("Authenticate for userid"), out);

        out = napClient("/protected/index.html", "alice", "wrong", "webgate1");
        assertTrue(out.contains("Authentication Failed for userid alice"), out);
        // Failed authentication ends the flow before any authorization call.
        assertFalse(out.contains("Authorization"), out);

        // bob may not sign in at all once his account is locked
        assertTrue(TestUserCacheFlush.flushUser("bob", "USER_LOCKED", server.getPort(), "127.0.0.1", "flushclient", null));
        out = napClient("/protected/index.html", "bob", "bob123", "webgate1");
        assertTrue(out.contains("message=User bob is locked"), out);

        out = napClient("/protected/index.html", "alice", "alice123", "nobody");
        // the handshake is refused, so no request gets an answer
        assertFalse(out.contains("Status:"), out);
    }

    @Test
    void userSyncRecordNeedsAValidClient() throws Throwable {
        assertTrue(TestUserCacheFlush.flushUser("alice", "USER_ATTRIBUTE_CHANGE", server.getPort(), "127.0.0.1", "webgate1", "welcome1"));
        // A user sync record from a client with a wrong password is refused, so the user is not
        // yet disabled.
        assertFalse(TestUserCacheFlush.flushUser("alice", "USER_DISABLED", server.getPort(), "127.0.0.1", "webgate1", "nope"));
        assertTrue(TestUserCacheFlush.flushUser("alice", "USER_DISABLED", server.getPort(), "127.0.0.1", "flushclient", null));
        String out = napClient("/protected/index.html", "alice", "alice123", "webgate1");
        // The disable sent by the flush client takes effect on the next sign-in.
        assertTrue(out.contains("message=User alice is disabled"), out);
    }
}
