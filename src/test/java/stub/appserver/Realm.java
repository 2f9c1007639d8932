package stub.appserver;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import stub.accessserver.AccessServer;

/**
 * Test helper: the access server stand-in and the host on free loopback ports, with the realm
 * file of stubs/appserver changed as a test needs.
 */
public class Realm implements AutoCloseable {

    public final AccessServer accessServer;
    public final Host host;
    public final int port;

    public Realm(Path dir, Map<String, String> changes) throws Exception {
        // Port 0 lets the system pick a free port.
        accessServer = new AccessServer(new File("stubs/accessserver/accessserver.properties"), 0).start();
        try {
            host = new Host(write(dir, accessServer.getPort(), changes));
            port = host.start(0);
        } catch (Exception e) {
            accessServer.stop();
            throw e;
        }
    }

    /** The realm file pointing at the given access server port, with the changes applied. */
    public static File write(Path dir, int accessServerPort, Map<String, String> changes) throws Exception {
        // The template's fixed access server address is rewritten to the running one's port.
        StringBuilder text = new StringBuilder(Files.readString(Path.of("stubs/appserver/realm.properties"))
                .replace("127.0.0.1:5575", "127.0.0.1:" + accessServerPort));
        // Each change goes on its own line after the template, so a key the template has appears
        // twice.
        changes.forEach((k, v) -> text.append('\n').append(k).append('=').append(v));
        Path file = dir.resolve("realm.properties");
        Files.writeString(file, text);
        return file.toFile();
    }

    /** GET on the host: the status line's code and the body. */
    public String[] get(String path, String user, String password, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        // Redirects are not followed, so a 302 and its Location reach the caller.
        c.setInstanceFollowRedirects(false);
        // Only the user decides the header; a null password is sent as "null".
        if (user != null)
            c.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        headers.forEach(c::setRequestProperty);
        int code = c.getResponseCode();
        // Codes of 400 or more carry their body on the error stream.
        byte[] body = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
        // The Location is null when the response has none.
        return new String[] { "" + code, new String(body, StandardCharsets.UTF_8), c.getHeaderField("Location") };
    }

    @Override
    public void close() throws Exception {
        // The host stops first, while the access server it uses is still up.
        host.stop();
        accessServer.stop();
    }
}
