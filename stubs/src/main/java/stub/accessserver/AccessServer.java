/*
 * Stand-in for the access server, which cannot be had here. It listens on a loopback port and
 * answers the NAP requests of the client library from its own data file (agents, users, groups,
 * authentication schemes, protected resources with their rules and actions, the shared secret
 * and the TLS key stores). Sessions it issues are kept and checked, sync records are applied.
 */
package stub.accessserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.ObMessage;
import oracle.security.am.common.nap.ObMessageChannelImpl;
import oracle.security.am.common.nap.ObMsgKeys;
import oracle.security.am.common.nap.ObMsgOpCodes;
import oracle.security.am.common.nap.ObNap;
import oracle.security.am.common.nap.constants.ObNapConstants.NAPVersion;
import oracle.security.am.common.nap.obauthservicelib.ObAAAStatus;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo;
import oracle.security.am.common.nap.obauthservicelib.ObWebResrcOp;
import oracle.security.am.common.nap.util.Base64;
import oracle.security.am.common.nap.util.CookieContent;
import oracle.security.am.common.nap.util.ObKeyValMap;
import oracle.security.am.common.nap.util.decryptor.CookieDecryptor;
import oracle.security.am.common.nap.util.encryptor.CookieEncryptor;

public class AccessServer {

    static final int SESSION_INVALID = 71;
    static final int UNKNOWN_COMPONENT = 23;

    private final Properties data;
    private final String serverId;
    private final byte[] cookieKey;
    private final SSLContext sslContext;
    private final ServerSocket listener;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    /** Live sessions by session id: the user name and the client address. */
    final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
    final Set<String> lockedUsers = ConcurrentHashMap.newKeySet();
    final Set<String> disabledUsers = ConcurrentHashMap.newKeySet();
    final List<String> flushedUrlPrefixes = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Loads the data file and listens on 127.0.0.1 on the port given: 0 for a free one, -1 for
     * the port of the data file.
     */
    public AccessServer(File dataFile, int port) throws Exception {
        data = new Properties();
        try (InputStream in = new FileInputStream(dataFile)) {
            data.load(in);
        }
        serverId = data.getProperty("server.id", "AccessServer");
        cookieKey = data.getProperty("cookie.key").getBytes(StandardCharsets.UTF_8);
        sslContext = data.getProperty("keystore") == null ? null : sslContext(dataFile.getAbsoluteFile().getParentFile());
        if (port < 0)
            port = Integer.parseInt(data.getProperty("port", "0"));
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    private SSLContext sslContext(File dir) throws Exception {
        char[] password = data.getProperty("keystore.password").toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadStore(new File(dir, data.getProperty("keystore")), password), password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(loadStore(new File(dir, data.getProperty("truststore")), null));
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    private static KeyStore loadStore(File file, char[] password) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(in, password);
            return store;
        }
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /** Accepts connections on a daemon thread until stop is called. */
    public AccessServer start() {
        Thread acceptor = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket socket = listener.accept();
                    connections.add(socket);
                    Thread worker = new Thread(() -> serve(socket), "nap-connection");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // the listener was closed
                }
            }
        }, "nap-acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() throws IOException {
        listener.close();
        for (Socket socket : connections)
            socket.close();
    }

    private void serve(Socket socket) {
        try {
            Socket channel = handshake(socket);
            if (channel == null)
                return;
            DataInputStream in = new DataInputStream(new BufferedInputStream(channel.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(channel.getOutputStream()));
            String clientId = authenticateClient(in, out);
            if (clientId == null)
                return;
            while (true) {
                ObMessage request = ObMessageChannelImpl.read(in);
                ObMessageChannelImpl.write(out, answer(request, socket.getInetAddress().getHostAddress()));
            }
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            connections.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** NMP version, NAP version and transport mode; returns the channel to go on with. */
    private Socket handshake(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        int nmp = in.readInt();
        out.writeInt(ObMessageChannelImpl.NMP_VERSION);
        out.flush();
        if (nmp != ObMessageChannelImpl.NMP_VERSION)
            return null;
        ObMessage init = ObMessageChannelImpl.read(in);
        ObMessage reply = new ObMessage(init.GetOpCode(), init.GetSequenceNumber(), "");
        reply.SetValAlias(ObNap.kProtoNameKey, ObNap.NAP);
        reply.SetVal(ObNap.kVersionKey, ObNap.NAP_VERSION_CURRENT);
        reply.SetVal(ObNap.kOldestKey, ObNap.NAP_VERSION_OLDEST);
        ObMessageChannelImpl.write(out, reply);
        if (!ObNap.CheckVersion(init.GetVal(ObNap.kProtoNameKey), init.GetIntVal(ObNap.kVersionKey, -1),
                init.GetIntVal(ObNap.kOldestKey, ObNap.NAP_VERSION_OLDEST)))
            return null;
        int mode = in.readInt();
        List<String> modes = Arrays.asList(data.getProperty("modes", "OPEN").split(","));
        String[] names = { "", "OPEN", "SIMPLE", "CERT" };
        boolean accepted = mode >= 1 && mode <= 3 && modes.contains(names[mode]) && (mode == 1 || sslContext != null);
        out.writeInt(accepted ? 1 : 0);
        out.flush();
        if (!accepted || mode == 1)
            return accepted ? socket : null;
        SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
        ssl.setUseClientMode(false);
        ssl.setNeedClientAuth(mode == 3);
        ssl.startHandshake();
        return ssl;
    }

    /** The challenge and response both ways; returns the client id, or null when refused. */
    private String authenticateClient(DataInputStream in, DataOutputStream out) throws IOException {
        ObMessage request = ObMessageChannelImpl.read(in);
        String clientId = request.GetVal(ObMsgKeys.kCompIDKey);
        if (clientId == null)
            clientId = "";
        String clientChallenge = request.GetVal(ObNap.kChallengeKey);
        String password = clientPassword(clientId);
        if (password == null) {
            ObMessageChannelImpl.write(out, reply(request, false, UNKNOWN_COMPONENT, "Unknown access client " + clientId));
            return null;
        }
        String serverChallenge = ObNap.CreateChallenge();
        ObMessage challenge = reply(request, true, 0, "OK");
        challenge.SetValAlias(ObMsgKeys.kCompIDKey, serverId);
        challenge.SetValAlias(ObNap.kChallengeKey, serverChallenge);
        ObMessageChannelImpl.write(out, challenge);

        request = ObMessageChannelImpl.read(in);
        byte[] secret = password.getBytes(StandardCharsets.UTF_8);
        if (!ObNap.TestChallengeResponse(serverId, serverChallenge, clientId, clientChallenge, secret,
                request.GetVal(ObNap.kResponseKey))) {
            ObMessageChannelImpl.write(out, reply(request, false, 0, "Wrong password for access client " + clientId));
            return null;
        }
        ObMessage response = reply(request, true, 0, "OK");
        response.SetValAlias(ObNap.kResponseKey,
                ObNap.CreateChallengeResponse(serverId, serverChallenge, clientId, clientChallenge, secret));
        ObMessageChannelImpl.write(out, response);
        return clientId;
    }

    /**
     * The password of an access client; a client with an empty id proves the shared secret,
     * framed as the cache flush requests send it.
     */
    private String clientPassword(String clientId) {
        if (!clientId.isEmpty())
            return data.getProperty("agent." + clientId + ".password");
        String secret = data.getProperty("shared.secret");
        if (secret == null)
            return null;
        byte[] bytes = secret.getBytes(StandardCharsets.UTF_8);
        StringBuilder framed = new StringBuilder("\n").append(new String(Base64.encodeBase64(bytes)));
        if (bytes.length == 64 && framed.length() >= 73)
            framed.insert(73, '\n');
        return framed.toString();
    }

    /** The reply to a request; peer is the client's address, for sessions that name none. */
    ObMessage answer(ObMessage request, String peer) {
        switch (request.GetOpCode()) {
        case ObMsgOpCodes.kIsResrcOpProtected:
            return isProtected(request);
        case ObMsgOpCodes.kGetAuthnScheme:
            return authnScheme(request);
        case ObMsgOpCodes.kAuthenticateWAudit:
            return authenticate(request, peer);
        case ObMsgOpCodes.kIsAuthorizedWRefreshAndAudit:
            return authorize(request);
        case ObMsgOpCodes.kGetSessionInfo:
        case ObMsgOpCodes.kGetNewSessionToken:
            return sessionInfo(request);
        case ObMsgOpCodes.kGenerateSessionToken:
            return generateSessionToken(request, peer);
        case ObMsgOpCodes.kGetConfigInfo:
            return configInfo(request);
        case ObMsgOpCodes.kSyncInfoEvent:
            return syncInfo(request);
        default:
            return reply(request, false, 0, "Unsupported operation " + ObMessage.GetOpCodeStr(request.GetOpCode()));
        }
    }

    private static ObMessage reply(ObMessage request, boolean ok, int minor, String message) {
        ObMessage reply = new ObMessage(request.GetOpCode(), request.GetSequenceNumber(), "");
        reply.SetVal(ObMsgKeys.kReturnKey, ok ? 1 : 0);
        ObKeyValMap status = new ObKeyValMap();
        new ObAAAStatus(ok ? 1 : 0, minor, message).Append2KeyValMap(status);
        reply.SetValAlias(ObMsgKeys.kOpStatusKey, status);
        return reply;
    }

    private static ObKeyValMap map(ObMessage request, String key) {
        String val = request.GetVal(key);
        return new ObKeyValMap(val == null ? "" : val);
    }

    /** The index of the first resource of the data file that covers the operation, or null. */
    private String findResource(ObWebResrcOp op) {
        for (int i = 1; data.getProperty("resource." + i + ".url") != null; i++) {
            String prefix = "resource." + i + ".";
            String url = op.getUrl() == null ? "" : op.getUrl();
            if (!data.getProperty(prefix + "type", "http").equals(op.getResourceType())
                    || !url.startsWith(data.getProperty(prefix + "url")))
                continue;
            String host = data.getProperty(prefix + "host");
            if (host != null && !host.equalsIgnoreCase(op.getHostPort()))
                continue;
            String ops = data.getProperty(prefix + "operations");
            if (ops != null && !Arrays.asList(ops.split(",")).contains(op.getResourceOperation()))
                continue;
            return prefix;
        }
        return null;
    }

    private ObWebResrcOp resourceOp(ObMessage request) {
        ObWebResrcOp op = new ObWebResrcOp();
        op.SetVals(map(request, ObMsgKeys.kResourceOpKey));
        return op;
    }

    private ObMessage isProtected(ObMessage request) {
        ObWebResrcOp op = resourceOp(request);
        String resource = findResource(op);
        ObMessage reply = reply(request, resource != null, 0,
                resource == null ? "Resource " + op.getUrl() + " is not protected" : "Resource is protected");
        ObKeyValMap retainer = new ObKeyValMap();
        if (resource != null) {
            op.setAuthenticationSchemeId(data.getProperty(resource + "scheme"));
            retainer.SetValAlias("AUTHENTSCHEMEID", data.getProperty(resource + "scheme"));
        }
        ObKeyValMap resrc = new ObKeyValMap();
        op.Append2KeyValMap(resrc);
        reply.SetValAlias(ObMsgKeys.kResourceOpKey, resrc);
        reply.SetValAlias(ObMsgKeys.kRetainerInfoKey, retainer);
        return reply;
    }

    private ObMessage authnScheme(ObMessage request) {
        String id = request.GetVal(ObMsgKeys.kSchemeIdKey);
        String prefix = "scheme." + id + ".";
        boolean found = id != null && data.getProperty(prefix + "name") != null;
        ObMessage reply = reply(request, found, 0, found ? "OK" : "No authentication scheme " + id);
        ObKeyValMap scheme = new ObKeyValMap();
        if (found) {
            scheme.SetValAlias("name", data.getProperty(prefix + "name"));
            scheme.SetValAlias("level", data.getProperty(prefix + "level", "1"));
            scheme.SetValAlias("challenge", data.getProperty(prefix + "challenge", "basic"));
        }
        reply.SetValAlias(ObMsgKeys.kAuthnSchemeKey, scheme);
        return reply;
    }

    /** Why the user may not have a session, or null when it may. */
    private String refusal(String user) {
        if (user == null || data.getProperty("user." + user + ".password") == null)
            return "Unknown user " + user;
        if (lockedUsers.contains(user))
            return "User " + user + " is locked";
        if (disabledUsers.contains(user))
            return "User " + user + " is disabled";
        return null;
    }

    private ObMessage authenticate(ObMessage request, String peer) {
        ObKeyValMap creds = map(request, ObMsgKeys.kUserCredsKey);
        String user = creds.GetVal("userid");
        String why = refusal(user);
        // a resource whose scheme asserts the user name takes the name alone
        String resource = findResource(resourceOp(request));
        String scheme = (resource == null) ? null : data.getProperty(resource + "scheme");
        boolean assertion = "assertion".equals(data.getProperty("scheme." + scheme + ".challenge"));
        if (why == null && !assertion && !data.getProperty("user." + user + ".password").equals(creds.GetVal("password")))
            why = "Wrong password for user " + user;
        ObMessage reply = reply(request, why == null, 0, why == null ? "Authentication successful" : why);
        ObKeyValMap authUser = new ObKeyValMap();
        if (why == null) {
            String session = newSession(user, creds.GetVal("RequesterIP"), peer);
            authUser = userMap(session);
            ObKeyValMap info = new ObKeyValMap();
            info.SetValAlias("sd", session);
            info.SetValAlias("uid", user);
            reply.SetValAlias(ObMsgKeys.kAuthentInfoKey, info);
        }
        reply.SetValAlias(ObMsgKeys.kAuthUserKey, authUser);
        return reply;
    }

    /**
     * Sessions here live only in memory and never time out. They end only through a SYNC_USER
     * record or a restart, and a lock or disable refuses them. The real access server also expires
     * sessions by idle time and lifetime.
     */
    private String newSession(String user, String ip, String peer) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, new String[] { user, (ip == null || ip.isEmpty()) ? peer : ip });
        return id;
    }

    /** The session's user: its name, address and a fresh session token. */
    private ObKeyValMap userMap(String session) {
        ObKeyValMap map = new ObKeyValMap();
        map.SetValAlias("uid", sessions.get(session)[0]);
        map.SetValAlias("ip", sessions.get(session)[1]);
        map.SetValAlias("at", token(session));
        return map;
    }

    private String token(String session) {
        String[] s = sessions.get(session);
        try {
            CookieContent content = new CookieContent("1", s[0], session, s[1], null, null, null, null);
            return new String(new CookieEncryptor(NAPVersion.VERSION_4, content, cookieKey).getEncryptedSessionToken(),
                    StandardCharsets.US_ASCII);
        } catch (NAPException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The live session a token names, or null. */
    private String session(String token) {
        if (token == null)
            return null;
        try {
            String id = new CookieDecryptor(NAPVersion.VERSION_4, cookieKey).getDecryptedCookieParams(token)
                    .getSessionIdentifier();
            String[] s = sessions.get(id);
            return (s != null && refusal(s[0]) == null) ? id : null;
        } catch (Exception e) {
            return null;
        }
    }

    private ObMessage authorize(ObMessage request) {
        String session = session(map(request, ObMsgKeys.kAuthUserKey).GetVal("at"));
        ObWebResrcOp op = resourceOp(request);
        String resource = findResource(op);
        String why = null;
        if (session == null)
            why = "Session invalid";
        else if (resource == null)
            why = "Resource " + op.getUrl() + " is not protected";
        else if (!allowed(sessions.get(session)[0], data.getProperty(resource + "allow", "")))
            why = "User " + sessions.get(session)[0] + " is not allowed " + op.getResourceOperation() + " on " + op.getUrl();
        ObMessage reply = reply(request, why == null, session == null ? SESSION_INVALID : 0, why == null ? "Authorized" : why);
        reply.SetValAlias(ObMsgKeys.kAuthUserKey, session == null ? new ObKeyValMap() : userMap(session));
        if (why == null) {
            ObKeyValMap actions = new ObKeyValMap();
            String user = sessions.get(session)[0];
            for (String action : data.getProperty(resource + "actions", "").split(",")) {
                if (action.equals("obmygroups"))
                    actions.SetValAlias(action, data.getProperty("user." + user + ".groups", ""));
                else if (!action.isEmpty())
                    actions.SetValAlias(action, user);
            }
            reply.SetValAlias(ObMsgKeys.kPolicyActionsKey, actions);
        }
        return reply;
    }

    /** Rules: "*" allows every user, "user:NAME" one user, "group:NAME" the members of a group. */
    private boolean allowed(String user, String rules) {
        List<String> groups = Arrays.asList(data.getProperty("user." + user + ".groups", "").split(","));
        for (String rule : rules.split(",")) {
            rule = rule.trim();
            if (rule.equals("*") || rule.equals("user:" + user)
                    || (rule.startsWith("group:") && groups.contains(rule.substring(6))))
                return true;
        }
        return false;
    }

    private ObMessage sessionInfo(ObMessage request) {
        String session = session(request.GetVal(ObMsgKeys.kSessionToken));
        ObMessage reply = reply(request, session != null, session == null ? SESSION_INVALID : 0,
                session == null ? "Session invalid" : "OK");
        if (session != null) {
            String[] s = sessions.get(session);
            ObKeyValMap info = new ObKeyValMap();
            info.SetValAlias("uid", s[0]);
            info.SetValAlias("sd", session);
            info.SetValAlias("ip", s[1]);
            reply.SetValAlias(ObMsgKeys.kSessionToken, info);
            reply.SetValAlias(ObMsgKeys.kAuthUserKey, token(session));
        }
        return reply;
    }

    private ObMessage generateSessionToken(ObMessage request, String peer) {
        ObKeyValMap authUser = map(request, ObMsgKeys.kAuthUserKey);
        String user = authUser.GetVal("uid");
        String why = refusal(user);
        ObMessage reply = reply(request, why == null, 0, why == null ? "OK" : why);
        reply.SetValAlias(ObMsgKeys.kAuthUserKey,
                why == null ? userMap(newSession(user, authUser.GetVal("ip"), peer)) : new ObKeyValMap());
        return reply;
    }

    private ObMessage configInfo(ObMessage request) {
        String agent = request.GetVal(ObMsgKeys.kCompIDKey);
        boolean known = agent != null && data.getProperty("agent." + agent + ".password") != null;
        ObMessage reply = reply(request, known, known ? 0 : UNKNOWN_COMPONENT, known ? "OK" : "Unknown access client " + agent);
        if (known) {
            ObKeyValMap config = new ObKeyValMap();
            config.SetValAlias("id", agent);
            config.SetValAlias("primaryServer", "127.0.0.1:" + getPort());
            for (String name : data.stringPropertyNames())
                if (name.startsWith("agent." + agent + ".") && !name.endsWith(".password"))
                    config.SetValAlias(name.substring(agent.length() + 7), data.getProperty(name));
            reply.SetValAlias(ObMsgKeys.kConfigInfoKey, config);
        }
        return reply;
    }

    /** Applies a sync record to the state: log out, lock, disable, flush a user or a URL prefix. */
    private ObMessage syncInfo(ObMessage request) {
        ObSyncInfo record = new ObSyncInfo(map(request, ObMsgKeys.kSyncInfoEventKey));
        String id = record.getCompID();
        boolean delete = record.getChangeType() == ObSyncInfo.ObSyncChangeType.SYNC_DELETE;
        if (record.getRecordType() == null || record.getChangeType() == null)
            return reply(request, false, 0, "Unsupported sync record " + record);
        switch (record.getRecordType()) {
        case SYNC_USER:
            String session = record.getCompSDID();
            sessions.entrySet().removeIf(e -> e.getValue()[0].equals(id)
                    && (session == null || session.isEmpty() || e.getKey().equals(session)));
            break;
        case SYNC_USER_LOCKED:
        case SYNC_USER_DISABLED:
            Set<String> users = record.getRecordType() == ObSyncInfo.ObSyncRecordType.SYNC_USER_LOCKED ? lockedUsers : disabledUsers;
            if (delete)
                users.remove(id);
            else
                users.add(id);
            break;
        case SYNC_URLPREFIX:
            if (delete)
                flushedUrlPrefixes.remove(id);
            else
                flushedUrlPrefixes.add(id);
            break;
        default:
            return reply(request, false, 0, "Unsupported sync record " + record);
        }
        System.out.println("Applied sync record " + record);
        return reply(request, true, 0, "Applied sync record");
    }

    /** Usage: AccessServer DATA_FILE [PORT] */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: AccessServer <data file> [port]");
            System.exit(1);
        }
        AccessServer server = new AccessServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : -1);
        server.start();
        System.out.println("Access server stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
