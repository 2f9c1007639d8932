package oracle.security.am.common.nap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.util.NAPLogger;

/**
 * A NAP message channel over one TCP connection to the Access Server.
 *
 * Wire format: the connection opens with the NMP version (an int each way), then the transport
 * mode the client asks for (an int) and the server's answer (1 accepted, 0 refused); modes 2
 * (simple) and 3 (cert) continue over TLS on the same connection. Every message after that is
 * a frame: opcode (short), sequence number (int), length of the body (int) and the body, the
 * message's key/value string in UTF-8.
 */
public class ObMessageChannelImpl {

    private static final Logger logger = NAPLogger.getLogger();

    public static final int NMP_VERSION = 1;
    /**
     * Upper bound on a frame body that read accepts, 16 MiB.
     */
    public static final int MAX_MESSAGE_SIZE = 16 * 1024 * 1024;
    private static final int CONNECT_TIMEOUT = 10000;

    private final String host;
    private final int port;
    private final boolean debug;
    private final String providerName;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    /**
     * Numbering starts at 1, because sendMessage increments before it assigns.
     */
    private int seqno = 0;
    /**
     * Stays 0 until a mode negotiation succeeds; only toString reads it.
     */
    private int mode = 0;

    public ObMessageChannelImpl(int port, String host, boolean debug) throws NAPException {
        this(port, host, debug, null);
    }

    public ObMessageChannelImpl(int port, String host, boolean debug, String providerName) throws NAPException {
        this.port = port;
        this.host = host;
        this.debug = debug;
        this.providerName = providerName;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            setStreams(socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            // Closes the socket that was created before connect failed, so a failed constructor
            // leaves no open connection behind.
            shutdown();
            throw new NAPException("Cannot connect to the Access Server at " + host + ":" + port, e);
        }
    }

    /**
     * Both streams are buffered, so every write path flushes before it waits on the server's
     * answer.
     */
    private void setStreams(InputStream is, OutputStream os) {
        in = new DataInputStream(new BufferedInputStream(is));
        out = new DataOutputStream(new BufferedOutputStream(os));
    }

    /** Exchanges the message protocol version; true when both sides speak the same one. */
    public boolean NMPinitialize() throws IOException {
        // This exchange comes first on the connection; negotiateSTS follows it.
        out.writeInt(NMP_VERSION);
        out.flush();
        return in.readInt() == NMP_VERSION;
    }

    public boolean negotiateSTS(int mode, String trustStorePath, String certStorePath,
                                String keyStorePassPhrase, String globalPassPhrase) throws IOException, NAPException {
        // Open mode reads no store files, so both paths may be null there.
        if (mode == 1)
            return negotiateSTS(mode, (KeyStore) null, (KeyStore) null, keyStorePassPhrase, globalPassPhrase);
        return negotiateSTS(mode, load(trustStorePath, null), load(certStorePath, keyStorePassPhrase),
                keyStorePassPhrase, globalPassPhrase);
    }

    /**
     * Agrees on the transport mode with the server. Open mode (1) stays plain TCP; simple (2)
     * and cert (3) continue over TLS, trusting the server certificates of the trust store, and in
     * cert mode presenting the certificate of the key store.
     */
    public boolean negotiateSTS(int mode, KeyStore trustStore, KeyStore certStore,
                                String keyStorePassPhrase, String globalPassPhrase) throws IOException, NAPException {
        // The TLS context is built before the mode is sent, so an unreadable trust or key store
        // fails before the server hears anything.
        SSLContext context = (mode == 1) ? null : sslContext(mode, trustStore, certStore, keyStorePassPhrase);
        out.writeInt(mode);
        out.flush();
        // Any answer other than 1 counts as a refusal; the connection stays open and plain.
        if (in.readInt() != 1) {
            logger.severe("The Access Server refused transport mode " + mode);
            return false;
        }
        if (context != null) {
            // autoClose is true, so closing the TLS socket also closes the TCP socket beneath it,
            // and shutdown closes only the current socket.
            SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(socket, host, port, true);
            ssl.setUseClientMode(true);
            ssl.startHandshake();
            socket = ssl;
            // From here every frame travels inside TLS over the same TCP connection.
            setStreams(ssl.getInputStream(), ssl.getOutputStream());
        }
        this.mode = mode;
        return true;
    }

    private SSLContext sslContext(int mode, KeyStore trustStore, KeyStore certStore, String passPhrase)
            throws NAPException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null trust store makes the factory fall back to the platform's default trust
            // store.
            tmf.init(trustStore);
            KeyManager[] keyManagers = null;
            if (mode == 3) {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(
                        providerName == null ? KeyManagerFactory.getDefaultAlgorithm() : providerName);
                kmf.init(certStore, passPhrase == null ? null : passPhrase.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, tmf.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new NAPException("Cannot set up TLS for mode " + mode + ": " + e.getMessage(), e);
        }
    }

    private static KeyStore load(String path, String passPhrase) throws IOException, NAPException {
        try (FileInputStream fis = new FileInputStream(path)) {
            KeyStore store = KeyStore.getInstance("JKS");
            // A null pass phrase loads the store without checking its integrity.
            store.load(fis, passPhrase == null ? null : passPhrase.toCharArray());
            return store;
        } catch (GeneralSecurityException e) {
            throw new NAPException("Cannot load key store " + path, e);
        }
    }

    /** Sends a message with the next sequence number; false when the connection failed. */
    public boolean sendMessage(ObMessage msg) {
        try {
            // The number is written into the message object itself, so sending the same object
            // again gives it a new number.
            msg.SetSequenceNumber(++seqno);
            if (debug)
                msg.Print(System.out, "Sent: ");
            write(out, msg);
            return true;
        } catch (IOException e) {
            logger.log(Level.FINE, "Failed to send message on " + this, e);
            return false;
        }
    }

    /** Reads the next message from the server. */
    public ObMessage readMessage() throws NAPException {
        try {
            ObMessage msg = read(in);
            if (debug)
                msg.Print(System.out, "Received: ");
            return msg;
        } catch (IOException e) {
            throw new NAPException("Failed to read message on " + this, e);
        }
    }

    public static void write(DataOutputStream out, ObMessage msg) throws IOException {
        // The length field counts UTF-8 bytes, not characters: "é" is one char but two bytes.
        byte[] body = msg.GetString().getBytes(StandardCharsets.UTF_8);
        out.writeShort(msg.GetOpCode());
        out.writeInt(msg.GetSequenceNumber());
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    public static ObMessage read(DataInputStream in) throws IOException {
        short opcode = in.readShort();
        int seq = in.readInt();
        int length = in.readInt();
        // The length is checked before allocating, so a corrupt length cannot create a negative or
        // huge array.
        if (length < 0 || length > MAX_MESSAGE_SIZE)
            throw new IOException("Bad message length " + length);
        byte[] body = new byte[length];
        // Blocks until the whole body has arrived; throws EOFException if the stream ends first.
        in.readFully(body);
        return new ObMessage(opcode, seq, new String(body, StandardCharsets.UTF_8));
    }

    public void shutdown() {
        try {
            // socket is null only if creating the Socket itself failed.
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            logger.log(Level.FINE, "Failed to close " + this, e);
        }
    }

    @Override
    public String toString() {
        return "ObMessageChannel[" + host + ":" + port + " mode " + mode + "]";
    }
}
