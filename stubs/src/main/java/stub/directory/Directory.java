/*
 * Stand-in for the policy directory: starts UnboundID's in-memory directory server on 127.0.0.1,
 * loaded from an LDIF file, with one administrator that may bind.
 */
package stub.directory;

import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class Directory {

    /** Starts the server on the port given (0 for a free one); the caller shuts it down. */
    public static InMemoryDirectoryServer start(String baseDN, String ldifFile, int port, String bindDN,
                                                String password) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDN);
        config.addAdditionalBindCredentials(bindDN, password);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, ldifFile);
        server.startListening();
        return server;
    }

    /** Usage: Directory BASE_DN LDIF_FILE PORT BIND_DN PASSWORD */
    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.out.println("Usage: Directory <base DN> <LDIF file> <port> <bind DN> <password>");
            System.exit(1);
        }
        InMemoryDirectoryServer server = start(args[0], args[1], Integer.parseInt(args[2]), args[3], args[4]);
        System.out.println("Directory stand-in listening on ldap://127.0.0.1:" + server.getListenPort());
    }
}
