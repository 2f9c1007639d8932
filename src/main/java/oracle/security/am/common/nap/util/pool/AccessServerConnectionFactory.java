package oracle.security.am.common.nap.util.pool;

import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import oracle.security.am.common.nap.ObMessageChannelWrapper;

/**
 * 
 * This class is used to create connections for Access Server. Connections are
 * configured either with truststore/keystore profile names or with KeyStore
 * objects directly.
 * 
 */

public class AccessServerConnectionFactory implements PoolableObjectFactory {

    private static final String CLASS_NAME= AccessServerConnectionFactory.class.getName();

    private int port = 0;
    private String host = "localhost";
    private boolean debug = false;
    private static final AtomicInteger count = new AtomicInteger();
    private String truststore;
    private String keyStore;
    private String keyStore_PP;
    private String global_PP;
    private String clientId;
    private String clientPasswd;
    /**
     * Only used when useKeyStore is true.
     */
    private KeyStore trustKStore;
    private KeyStore certKStore;
    private boolean useKeyStore = false;
    private String providerName;
    /**
     * Defaults to 1 but every constructor overwrites it with the supplied mode.
     */
    private int clientmode = 1;

    /**
     * This constructor creates the factory to create client connections.
     * @param   port the port at which agent register its listener.
     * @param   host string representation of the host_name at which to connect.
     * @param   truststore configuration profile name for truststore.
     * @param   keyStore configuration profile name for keyStore.
     * @param   keyStore_PP password used to get configuration profile for keyStore.
     * @param   global_PP password used to get default configuration profile.
     * @param   clientId string representation of the agent id.
     * @param   clientPasswd password for agent as it is stored in policy store.
     * @param   mode int value of the mode. See oracle.security.am.common.nap.ObMessageChannelWrapper for valid modes.
     * @param   debug if <code>true</code> enables wrapper log otherwise disables.
     */
    public AccessServerConnectionFactory(final int port, final String host, final String truststore,
            final String keyStore, final String keyStore_PP, final String global_PP, final String clientId,
            final String clientPasswd, final int mode, final boolean debug) {
        // Profile-name mode: useKeyStore stays false, so constructObject uses the truststore and
        // keyStore names and providerName remains null.
        this.port = port;
        this.host = host;
        this.debug = debug;
        this.truststore = truststore;
        this.keyStore = keyStore;
        this.keyStore_PP = keyStore_PP;
        this.global_PP = global_PP;
        this.clientId = clientId;
        this.clientPasswd = clientPasswd;
        this.clientmode = mode;
    }

    /**
     * This constructor creates the factory to create client connections.
     * @param   port the port at which agent register its listener.
     * @param   host string representation of the host_name at which to connect.
     * @param   truststore configuration profile name for truststore.
     * @param   keyStore configuration profile name for keyStore.
     * @param   keyStore_PP password used to get configuration profile for keyStore.
     * @param   global_PP password used to get default configuration profile.
     * @param   clientId string representation of the agent id.
     * @param   clientPasswd password for agent as it is stored in policy store.
     * @param   mode int value of the mode. See oracle.security.am.common.nap.ObMessageChannelWrapper for valid modes.
     * @param   debug if <code>true</code> enables wrapper log otherwise disables.
     * @param   providerName name of the provider
     */
    public AccessServerConnectionFactory(final int port, final String host, final String truststore,
            final String keyStore, final String keyStore_PP, final String global_PP, final String clientId,
            final String clientPasswd, final int mode, final boolean debug, final String providerName) {
        // Same as the profile-name constructor above, but also records providerName for the
        // wrapper.
        this.port = port;
        this.host = host;
        this.debug = debug;
        this.truststore = truststore;
        this.keyStore = keyStore;
        this.keyStore_PP = keyStore_PP;
        this.global_PP = global_PP;
        this.clientId = clientId;
        this.clientPasswd = clientPasswd;
        this.clientmode = mode;
        this.providerName = providerName;
    }

    /**
     * This constructor is used to create the factory for ObMessageChannelWrapper objects which represent
     * connections to an Agent. This is same as the previous constructor, except for the truststore and keystore. In
     * this case, the trust store and key store are not propagated using profiles in a properties file but are set
     * directly as objects.
     * 
     * @param port
     *            the port at which agent register its listener.
     * @param host
     *            string representation of the host_name at which to connect.
     * @param trustKStore
     *            an object of a KeyStore containing the trusted certificates.
     * @param certKStore
     *            an object of a KeyStore containing the certificates.
     * @param keyStorePassPhrase
     *            password for keyStore.
     * @param globalPassPhrase
     *            password used to get default configuration profile.
     * @param clientId
     *            string representation of the agent id.
     * @param clientPasswd
     *            password for agent as it is stored in policy store.
     * @param mode
     *            int value of the mode. See oracle.security.am.common.nap.ObMessageChannelWrapper for valid modes.
     * @param debug
     *            if <code>true</code> enables wrapper log otherwise disables.
     */
    public AccessServerConnectionFactory(final int port, final String host, final KeyStore trustKStore,
            final KeyStore certKStore, final String keyStorePassPhrase, final String globalPassPhrase,
            final String clientId, final String clientPasswd, final int mode, final boolean debug) {
        // Sets useKeyStore so constructObject passes the KeyStore objects; the truststore and
        // keyStore name fields stay null.
        this.port = port;
        this.host = host;
        this.debug = debug;
        this.trustKStore = trustKStore;
        this.certKStore = certKStore;
        this.keyStore_PP = keyStorePassPhrase;
        this.global_PP = globalPassPhrase;
        this.clientId = clientId;
        this.clientPasswd = clientPasswd;
        this.clientmode = mode;
        this.useKeyStore = true;
    }

    /**
     * This constructor is used to create the factory for ObMessageChannelWrapper objects which represent connections
     * to an Agent. This is same as the previous constructor, except for the truststore and keystore. In this case, the
     * trust store and key store are not propagated using profiles in a properties file but are set directly as
     * objects.
     *
     * @param port
     *              the port at which agent register its listener.
     * @param host
     *              string representation of the host_name at which to connect.
     * @param trustKStore
     *              an object of a KeyStore containing the trusted certificates.
     * @param certKStore
     *              an object of a KeyStore containing the certificates.
     * @param keyStorePassPhrase
     *              password for keyStore.
     * @param globalPassPhrase
     *              password used to get default configuration profile.
     * @param clientId
     *              string representation of the agent id.
     * @param clientPasswd
     *              password for agent as it is stored in policy store.
     * @param mode
     *              int value of the mode. See oracle.security.am.common.nap.ObMessageChannelWrapper for valid modes.
     * @param debug
     *              if <code>true</code> enables wrapper log otherwise disables.
     * @param   providerName name of the provider
     */
    public AccessServerConnectionFactory(final int port, final String host, final KeyStore trustKStore,
            final KeyStore certKStore, final String keyStorePassPhrase, final String globalPassPhrase,
            final String clientId, final String clientPasswd, final int mode, final boolean debug,
            final String providerName) {
        // KeyStore-object mode with an explicit providerName.
        this.port = port;
        this.host = host;
        this.debug = debug;
        this.trustKStore = trustKStore;
        this.certKStore = certKStore;
        this.keyStore_PP = keyStorePassPhrase;
        this.global_PP = globalPassPhrase;
        this.clientId = clientId;
        this.clientPasswd = clientPasswd;
        this.clientmode = mode;
        this.useKeyStore = true;
        this.providerName = providerName;
    }

    /**
     * Creates one new connection per call; never reuses or caches. Exceptions from the wrapper
     * constructor propagate to the pool.
     */
    public PoolableObject constructObject() throws Exception {
        final String method = "constructObject";
        PoolLogger.logEntry(method);
        ObMessageChannelWrapper channel = null;

        // Selects the KeyStore-object constructor only when the factory was built from one of the
        // KeyStore constructors; otherwise the profile-name fields are passed, and the unused pair
        // stays null.
        if (useKeyStore) {
            channel = new ObMessageChannelWrapper(port, host, trustKStore, certKStore, keyStore_PP, global_PP,
                    clientId, clientPasswd, clientmode, debug, providerName);
        } else {
            channel = new ObMessageChannelWrapper(port, host, truststore, keyStore, keyStore_PP, global_PP, clientId,
                    clientPasswd, clientmode, debug, providerName);
        }

        // The id counter advances only in debug mode, so ids are sequential across all factories
        // in the JVM (count is static and atomic, so no two channels share an id).
        if (debug) {
            // Example: the third channel created with debug on gets id "3".
            channel.setId("" + count.incrementAndGet());
        }
        PoolLogger.logExit(method);
        return channel;
    }

    /**
     * Checks reachability by building a real connection and closing it at once. This costs a full
     * connection setup per call. Any construction failure is logged at FINE and reported as false
     * rather than thrown.
     */
    public boolean validateObject() {
        PoolLogger.logEntry(CLASS_NAME + " validateObject");
        boolean ret = false;
        PoolableObject poolableObj = null;
        try {
            poolableObj = constructObject();
            if (poolableObj != null) {
                ret = true;
            }
        } catch (Exception e) {
            PoolLogger.log(Level.FINE, "Unable to create Poolable object : " + e);
        } finally {
            // Closing in finally ensures the probe connection is released even if construction
            // partly succeeded and later code threw.
            if (poolableObj != null) {
                poolableObj.close();
            }
            poolableObj = null;
        }
        PoolLogger.logExit(CLASS_NAME + " validateObject");
        return ret;
    }
}
