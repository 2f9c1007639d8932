package oracle.security.am.common.aaaclient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.ObMessage;
import oracle.security.am.common.nap.ObMessageChannelWrapper;
import oracle.security.am.common.nap.ObMsgOpCodes;
import oracle.security.am.common.nap.constants.ObNapConstants;
import oracle.security.am.common.nap.obauthservicelib.ObAAAEvent;
import oracle.security.am.common.nap.obauthservicelib.ObAAAStatus;
import oracle.security.am.common.nap.obauthservicelib.ObAuthUser;
import oracle.security.am.common.nap.obauthservicelib.ObAuthnScheme;
import oracle.security.am.common.nap.obauthservicelib.ObRequestContext;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo;
import oracle.security.am.common.nap.obauthservicelib.ObUserCreds;
import oracle.security.am.common.nap.obauthservicelib.ObWebResrcOp;
import oracle.security.am.common.nap.util.Base64;
import oracle.security.am.common.nap.util.NAPLogger;
import oracle.security.am.common.nap.util.ObKeyValMap;
import oracle.security.am.common.nap.util.ValNameList;
import oracle.security.am.common.nap.util.pool.AccessServerConnectionFactory;
import oracle.security.am.common.nap.util.pool.ObjectPoolManager;

/**
 * Client for Access Server AAA requests, sent over pooled connections.
 */
public class ObAAAServiceClient {

	private static final String CLASS_NAME = "ObAAAServiceClient";
	private static final Logger logger =  NAPLogger.getLogger();
    /**
     * Created once per instance by initialize. It is null only if a constructor failed, which
     * close and finalize allow for.
     */
    private ObjectPoolManager poolManager = null;
    // provider name passed to the connection factories and message channels
    protected static String providerName="SunX509";
	/**
	 * Creates a client backed by a connection pool for a single Access Server,
	 * using trust/key store file paths.
	 * 
	 * @param serverPort Port number to be used.
	 * @param serverIp  IP to connect to server
	 * @param Id	Id used in Access System for Agent
	 * @param password	Password for Agent
	 * @param mode	Communication mode open/simple/cert.
	 * @param truststore	Trust store path
	 * @param keystore     Key store path
	 * @param keystore_PP Key store pass phrase
	 * @param global_PP		Global pass phrase
	 * @param _debug	Debug enabled / disabled
	 * @param minConn		Initial pool size
	 * @param maxConn	Maximum pool size
	 * @param timeout Maximum wait time
	 * @param providerName provider name for the connections
	 */
    public ObAAAServiceClient(int serverPort, String serverIp, String Id,
			String password, int mode, String truststore,
			String keystore, String keystore_PP, String global_PP,
			boolean _debug, int minConn, int maxConn, int timeout,String providerName) throws Exception {
		// providerName is static, so this assignment changes the provider for every instance
		// created later and for the static connect methods. It must be set before initialize,
		// which passes it to the factory.
		this.providerName=providerName;
		initialize( serverPort,  serverIp,  Id,
				 password, mode,  truststore,
				 keystore,  keystore_PP,  global_PP,
				 _debug,  minConn,  maxConn,  timeout, "");
	}

	/**
	 * Creates a client backed by a connection pool for a single Access Server,
	 * using trust/key store file paths.
	 * 
	 * @param serverPort Port number to be used.
	 * @param serverIp  IP to connect to server
	 * @param Id	Id used in Access System for Agent
	 * @param password	Password for Agent
	 * @param mode	Communication mode open/simple/cert.
	 * @param truststore	Trust store path
	 * @param keystore     Key store path
	 * @param keystore_PP Key store pass phrase
	 * @param global_PP		Global pass phrase
	 * @param _debug	Debug enabled / disabled
	 * @param minConn		Initial pool size
	 * @param maxConn	Maximum pool size
	 * @param timeout Maximum wait time
	 */
	public ObAAAServiceClient(int serverPort, String serverIp, String Id, String password,
			int mode, String truststore, String keystore, String keystore_PP,
			String global_PP, boolean _debug, int minConn, int maxConn,
			int timeout) throws Exception {
				
				// This constructor leaves providerName at whatever value was last set by any
				// instance, initially "SunX509".
				initialize( serverPort,  serverIp,  Id,
				 password, mode,  truststore,
				 keystore,  keystore_PP,  global_PP,
				 _debug,  minConn,  maxConn,  timeout, "");

	}


	/**
	 * Builds one connection factory for a single Access Server and hands it to the pool manager as
	 * the primary pool only. typeTrustOrKeyStore "keystore" means the stores are KeyStore objects;
	 * otherwise they are path strings.
	 */
	private void initialize(int serverPort, String serverIp, String Id,
			String password, int mode, Object truststore,
			Object keystore, String keystore_PP, String global_PP,
			boolean _debug, int minConn, int maxConn, int timeout, String typeTrustOrKeyStore) throws Exception {
		AccessServerConnectionFactory factory;
		if(typeTrustOrKeyStore.equals("keystore")){
			// Casts rely on the constructor having passed KeyStore objects with the "keystore"
			// tag.
			factory = new AccessServerConnectionFactory(serverPort, serverIp, (KeyStore)truststore,
					(KeyStore)keystore, keystore_PP, global_PP, Id, password, mode, _debug, providerName);
		}
		else{
			// Casts rely on the constructor having passed path strings with an empty tag.
			factory = new AccessServerConnectionFactory(serverPort, serverIp, (String)truststore,
					(String)keystore, keystore_PP, global_PP, Id, password, mode, _debug, providerName);
		}

		Map<String, Object> conf = new HashMap();
		// Pool sizes are passed as strings, for example maxConn 10 becomes "10".
		conf.put("primary_object_pool_max_objects", Integer.toString(maxConn));
		conf.put("primary_object_pool_min_objects", Integer.toString(minConn));
		// Stored as a boxed Integer, not a string, unlike the pool sizes.
		conf.put("pool_timeout", timeout);
		conf.put("pool_logger", NAPLogger.getLogger());
		conf.put("primary_object_pool_factory", factory);
		// Failover is always requested, even though only a primary factory is configured here.
		conf.put("failover_support", Boolean.TRUE.toString());		

		// The pool manager is created last, after the factory and all settings are in conf. Each
		// client instance keeps its own reference for sendMessage and close.
		poolManager = ObjectPoolManager.getManager(conf);	
	}

	/**
	 * To create AAA Client instance using keystore object
	 * @param serverPort
	 * @param serverIp
	 * @param Id
	 * @param password
	 * @param mode
	 * @param truststore
	 * @param keystore
	 * @param keystore_PP
	 * @param global_PP
	 * @param _debug
	 * @param minConn
	 * @param maxConn
	 * @param timeout
	 * @throws Exception
	 */
	public ObAAAServiceClient(int serverPort, String serverIp, String Id,
			String password, int mode, KeyStore truststore,
			KeyStore keystore, String keystore_PP, String global_PP,
			boolean _debug, int minConn, int maxConn, int timeout) throws Exception {		
			initialize( serverPort,  serverIp,  Id,
		 password, mode,  truststore,
		 keystore,  keystore_PP,  global_PP,
		 _debug,  minConn,  maxConn,  timeout, "keystore");
	}

	/**
	 * To create AAA Client instance using keystore object
	 * @param serverPort
	 * @param serverIp
	 * @param Id
	 * @param password
	 * @param mode
	 * @param truststore
	 * @param keystore
	 * @param keystore_PP
	 * @param global_PP
	 * @param _debug
	 * @param minConn
	 * @param maxConn
	 * @param timeout
	 * @param providerName
	 * @throws Exception
	 */
	public ObAAAServiceClient(int serverPort, String serverIp, String Id,
			String password, int mode, KeyStore truststore,
			KeyStore keystore, String keystore_PP, String global_PP,
			boolean _debug, int minConn, int maxConn, int timeout, String providerName) throws Exception {
		// Set before initialize for the same reason as in the path-based constructor; it also
		// affects every other instance.
		this.providerName=providerName;
			initialize( serverPort,  serverIp,  Id,
		 password, mode,  truststore,
		 keystore,  keystore_PP,  global_PP,
		 _debug,  minConn,  maxConn,  timeout, "keystore");
	}

   /**
	 * To create AAA Client instance with primary and secondary server lists,
	 * using trust/key store file paths.
	 */
   public ObAAAServiceClient(String id, String password, int mode, 
		   String truststore, String keystore, String keystore_PP, 
		   String global_PP, boolean debug, int timeout, 
		   long periodForWatcher, long initDelayForWatcher, 
		   Integer minConInPool, List<Map<String,String>> pServerList, 
		   List<Map<String,String>> sServerList) throws Exception {
       
	   initialize(id, password, mode, 
			   truststore, keystore, keystore_PP, 
			   global_PP, debug, timeout, 
			   periodForWatcher, initDelayForWatcher, 
			   minConInPool, pServerList, sServerList, "");
       
   }
   /**
	 * To create AAA Client instance with primary and secondary server lists,
	 * using trust/key store file paths and the given provider name.
	 */
   public ObAAAServiceClient(String id, String password, int mode, 
		   String truststore, String keystore, String keystore_PP, 
		   String global_PP, boolean debug, int timeout, 
		   long periodForWatcher, long initDelayForWatcher, 
		   Integer minConInPool, List<Map<String,String>> pServerList, 
		   List<Map<String,String>> sServerList, String providerName) throws Exception {
       // The provider must be set before initialize, because both factories read providerName when
       // they are constructed.
       this.providerName=providerName;
	   initialize(id, password, mode, 
			   truststore, keystore, keystore_PP, 
			   global_PP, debug, timeout, 
			   periodForWatcher, initDelayForWatcher, 
			   minConInPool, pServerList, sServerList, "");
       
   }

   /**
    * Server-list form using KeyStore objects. It keeps the current static providerName.
    */
   public ObAAAServiceClient(String id, String password, int mode, 
		   KeyStore truststore, KeyStore keystore, 
		   String keystore_PP, String global_PP, boolean debug, 
		   int timeout, long periodForWatcher, 
		   long initDelayForWatcher, Integer minConInPool, 
		   List<Map<String,String>> pServerList, List<Map<String,String>> 
		   sServerList) throws Exception {
       
	   initialize(id, password, mode, 
			   truststore, keystore, keystore_PP, 
			   global_PP, debug, timeout, 
			   periodForWatcher, initDelayForWatcher, 
			   minConInPool, pServerList, sServerList, "keystore");
   }
   /**
    * Server-list form using KeyStore objects and an explicit provider name.
    */
   public ObAAAServiceClient(String id, String password, int mode, 
		   KeyStore truststore, KeyStore keystore, 
		   String keystore_PP, String global_PP, boolean debug, 
		   int timeout, long periodForWatcher, 
		   long initDelayForWatcher, Integer minConInPool, 
		   List<Map<String,String>> pServerList, List<Map<String,String>> 
		   sServerList, String providerName) throws Exception {
       // Same ordering rule: set the provider first, then build the factories.
       this.providerName=providerName;
	   initialize(id, password, mode, 
			   truststore, keystore, keystore_PP, 
			   global_PP, debug, timeout, 
			   periodForWatcher, initDelayForWatcher, 
			   minConInPool, pServerList, sServerList, "keystore");
   }
   private void initialize(String id, String password, int mode, 
		   Object truststore, Object keystore, 
		   String keystore_PP, String global_PP, 
		   boolean debug, int timeout, 
		   long periodForWatcher, long initDelayForWatcher,
		   Integer minConInPool, List<Map<String,String>> pServerList, 
		   List<Map<String,String>> sServerList, String typeTrustOrKey)throws Exception {
                 // The conf keys are the names ObjectPoolManager reads. Numeric pool sizes are
                 // stored as strings, while the timeout and watcher periods are stored as boxed
                 // numbers.
                 Map<String, Object> conf = new HashMap();
                 conf.put("pool_timeout", timeout);
                 conf.put("pool_logger", NAPLogger.getLogger());
                 // Failover is always on; the secondary pool is used only when the secondary list
                 // was given.
                 conf.put("failover_support", Boolean.TRUE.toString());
		// The watcher delay and interval are stored as boxed Longs.
		conf.put("initialDelayForPoolWatcher", initDelayForWatcher);
		conf.put("scheduleIntervalForPoolWatcher", periodForWatcher);
                 // minConInPool applies to both pools. A null value throws NullPointerException
                 // here, before any factory is built.
                 conf.put("primary_object_pool_min_objects",minConInPool.toString());
                 conf.put("secondary_object_pool_min_objects",minConInPool.toString());
		
                 StringBuilder serverHost = new StringBuilder();
                 StringBuilder serverPort = new StringBuilder();
                 StringBuilder numOfCons = new StringBuilder();
                 String pServerHost = null;
                 Integer intpServerPort = null;
                 String intpNumOfCon = null;
		AccessServerConnectionFactory primaryfactory = null;
		AccessServerConnectionFactory secondaryfactory = null;

                 if(setHostPort(pServerList,
                             serverHost, serverPort,numOfCons)){
                   pServerHost = serverHost.toString();
                   // Integer.valueOf throws NumberFormatException if the port text is not a plain
                   // decimal number, and the constructor fails.
                   intpServerPort = Integer.valueOf(serverPort.toString());
                   intpNumOfCon = numOfCons.toString();
		   // typeTrustOrKey selects how truststore and keystore are cast. "keystore" means
		   // KeyStore objects; any other value means file path strings. A mismatch between the two
		   // throws ClassCastException.
		   if(typeTrustOrKey.equals("keystore")){
			primaryfactory = new AccessServerConnectionFactory(intpServerPort, pServerHost, (KeyStore)truststore,
				(KeyStore)keystore, keystore_PP, global_PP, id, password, mode, debug, providerName);
		   }
		   else{
			primaryfactory = new AccessServerConnectionFactory(intpServerPort, pServerHost, (String)truststore,
				(String)keystore, keystore_PP, global_PP, id, password, mode, debug, providerName);
		   }

                   conf.put("primary_object_pool_factory", primaryfactory);
                   conf.put("primary_object_pool_max_objects", intpNumOfCon);

                   // The same builders are reused for the secondary list, so they are emptied
                   // here. Otherwise the secondary host and port would be appended to the primary
                   // ones.
                   serverHost.delete(0, serverHost.length());
                   serverPort.delete(0, serverPort.length());
                   numOfCons.delete(0, numOfCons.length());
                } else {
                   // A primary server entry is mandatory; without one no pool manager is created.
                   throw new Exception("No Entry found for Primary server.");
                }

                 String sServerHost = null;
                 Integer intsServerPort = null;
                 String intsNumOfCon = null;

                 // The secondary server list is optional. When it is null or empty, no secondary
                 // factory or max size is put into conf, and the secondary pool key is left unset.
                 if(setHostPort(sServerList,
                             serverHost, serverPort,numOfCons)){
                   sServerHost = serverHost.toString();
                   intsServerPort = Integer.valueOf(serverPort.toString());
                   intsNumOfCon = numOfCons.toString();
		   if(typeTrustOrKey.equals("keystore")){
                   		// The secondary factory uses the same credentials and stores as the
                   		// primary one.
                   		secondaryfactory = new AccessServerConnectionFactory(intsServerPort,
                   			sServerHost, (KeyStore)truststore, (KeyStore)keystore, keystore_PP,
                    		global_PP, id, password, mode, debug, providerName);
		   }
		   else{
			secondaryfactory = new AccessServerConnectionFactory(intsServerPort,
                   			sServerHost, (String)truststore, (String)keystore, keystore_PP,
                    		global_PP, id, password, mode, debug, providerName);
		   }

                   // The secondary pool exists only when this line runs; otherwise the fallback in
                   // sendMessage finds no such pool.
                   conf.put("secondary_object_pool_factory", secondaryfactory);
                   conf.put("secondary_object_pool_max_objects", intsNumOfCon);
                }

		// Reached only when the primary entry was present. The primary branch either builds a
		// factory or throws first, so this check never sees both factories null.
		if ((primaryfactory == null)
                      && (secondaryfactory == null)) {
			String excep = "Unable to create Access server connection, invalid configuration found.";
                        throw new Exception(excep);
		}
                 // Both pools' settings must be in conf before this call; the manager reads them
                 // only here.
                 poolManager = ObjectPoolManager.getManager(conf);
         }
         
         
	/**
	 * based on resource url, methods and method operation it is decided whether
	 * resource is  protected or not.
	 * 
	 * @param resrcOp
	 *            - contains url, methods and method operation.
	 * @param retainerInfo
	 *            -object used for communication between agent and server.
	 * @param opStatus
	 *            - server operation status.
	 * @param postData
	 *            -list of post date.
	 * @param NAPVersion
	 *            - NAP version; the request always sends version 4.
	 * @return true or false - if resource is protected it returns true
	 *         otherwise false.
	 */
	public boolean isResourceProtected(ObWebResrcOp resrcOp,
			ObKeyValMap retainerInfo, ObAAAStatus opStatus,
			ValNameList postData, int NAPVersion) throws Exception {
		final String method = "isResourceProtected";
		NAPLogger.logEntry(CLASS_NAME, method);
		ObMessage pReply;
		// The reply fields "ro", "ri" and "st" are written back into the caller's objects, so
		// resrcOp, retainerInfo and opStatus are both input and output.
		ObMessage msg = new ObMessage((short) ObMsgOpCodes.kIsResrcOpProtected);
		ObKeyValMap resrcMap = new ObKeyValMap();
		ObKeyValMap statusMap = new ObKeyValMap();
		resrcOp.Append2KeyValMap(resrcMap);
		msg.SetValAlias("ro", resrcMap);
		opStatus.Append2KeyValMap(statusMap);
		msg.SetValAlias("st", statusMap);
		// The protocol version sent is always 4; the NAPVersion argument is not used.
		msg.SetVal("version", 4);
		msg.SetValAlias("pd", postData.toString());
		pReply = sendMessage(msg);
		// Reply maps are wrapped in new ObKeyValMap instances before SetVals, except "ri", which
		// is passed directly.
		resrcOp.SetVals(new ObKeyValMap(pReply.GetVal("ro")));
		// retainerInfo takes the raw "ri" value.
		retainerInfo.SetVals(pReply.GetVal("ri"));
		// The status is filled on both outcomes.
		opStatus.SetVals(new ObKeyValMap(pReply.GetVal("st")));

		// get the result
		NAPLogger.logExit(CLASS_NAME, method);
		// A missing "rt" reads as 0 and yields false.
		return (pReply.GetIntVal("rt", 0) != 0) ? true : false;
	}

	/**
	 * Retrieved the authentication scheme for given scheme identifier.
	 * 
	 * @param schemeId
	 *            - identifier for authentication scheme
	 * @param authnScheme
	 *            - object used for communication between agent and server.
	 * @param opStatus
	 *            - server operation status.
	 * @return true or false - if it gets authentication scheme it returns true
	 *         otherwise false.
	 */
	public boolean GetAuthnScheme(String schemeId, ObAuthnScheme authnScheme,
			ObAAAStatus opStatus) throws Exception {
		final String method = "GetAuthnScheme";
		NAPLogger.logEntry(CLASS_NAME, method);
		ObMessage pReply;
		ObMessage msg = new ObMessage((short) ObMsgOpCodes.kGetAuthnScheme);
		msg.SetValAlias("sc", schemeId);
		// authnScheme and opStatus are filled from the reply regardless of the result in "rt".
		pReply = sendMessage(msg);
		// The scheme is filled even when "rt" reports failure.
		authnScheme.SetVals(new ObKeyValMap(pReply.GetVal("as")));
		// The status is filled on both outcomes.
		opStatus.SetVals(new ObKeyValMap(pReply.GetVal("st")));

		NAPLogger.logExit(CLASS_NAME, method);
		// A missing "rt" is treated as a failure.
		return (pReply.GetIntVal("rt", 0) != 0) ? true : false;
	}

	/**
	 * Performs authentication and audit of the same.
	 * 
	 * @param retainerInfo
	 *            - object used for communication between agent and server.
	 * @param creds
	 *            - user credentials
	 * @param authUser
	 *            - authenticated user.
	 * @param authentInfo
	 *            - authentication related information
	 * @param authActions
	 *            - action on resources.
	 * @param event
	 *            - used for regestration
	 * @param webResrcOp
	 *            - contains url, methods and method operation
	 * @param additionalInfo
	 *            - userDN
	 * @param eventStatus
	 *            - status of regestration.
	 * @param opStatus
	 *            - status of authenticate.
	 * @return true or false - if it authenticate the user and audit it returns
	 *         true otherwise false.
	 */
	public boolean AuthenticateWAudit(ObKeyValMap retainerInfo,
			ObUserCreds creds, ObAuthUser authUser, ValNameList authentInfo,
			ObKeyValMap authActions, ObAAAEvent event, ObWebResrcOp webResrcOp,
			ObKeyValMap additionalInfo, ObAAAStatus eventStatus,
			ObAAAStatus opStatus) throws Exception {
		final String method = "AuthenticateWAudit";
		NAPLogger.logEntry(CLASS_NAME, method);
		ObMessage pReply;
		// authUser is replaced from the reply's "au" map, and authentInfo is refilled from "an".
		// Both arguments hold the server's view after the call.
		ObMessage msg = new ObMessage((short) ObMsgOpCodes.kAuthenticateWAudit);
		msg.SetValAlias("ri", retainerInfo);
		ObKeyValMap credsMap = new ObKeyValMap();
		ObKeyValMap authUserMap = new ObKeyValMap();
		ObKeyValMap eventMap = new ObKeyValMap();
		ObKeyValMap resrcOpMap = new ObKeyValMap();
		ObKeyValMap opStatusMap = new ObKeyValMap();
		creds.Append2KeyValMap(credsMap);
		event.Append2KeyValMap(eventMap);
		webResrcOp.Append2KeyValMap(resrcOpMap);
		msg.SetValAlias("uc", credsMap);
		authUser.Append2KeyValMap(authUserMap);
		// "au" carries the user state that the reply replaces.
		msg.SetValAlias("au", authUserMap);
		msg.SetValAlias("aa", eventMap);
		msg.SetValAlias("ro", resrcOpMap);
		msg.SetValAlias("an", authentInfo.toString());
		opStatus.Append2KeyValMap(opStatusMap);
		msg.SetValAlias("st", opStatusMap);
		// additionalInfo goes out as given. Unlike the other objects, it is not converted into a
		// new map first.
		msg.SetValAlias("ai", additionalInfo);
		pReply = sendMessage(msg);
		ObKeyValMap tempAuthUser = new ObKeyValMap(pReply.GetVal("au"));
		authUser.SetInstance(tempAuthUser);
		// authentInfo is parsed back from the reply's string form.
		authentInfo.FromString(pReply.GetVal("an"));
		// authActions receives the reply's "pa" value as is.
		authActions.SetVals(pReply.GetVal("pa"));
		// The status is filled on both outcomes.
		opStatus.SetVals(new ObKeyValMap(pReply.GetVal("st")));

		NAPLogger.logExit(CLASS_NAME, method);
		// A missing "rt" reads as 0 and yields false.
		return (pReply.GetIntVal("rt", 0) != 0) ? true : false;
	}

	/**
	 * Performs authorization, refresh the cookie and audit the same.
	 * 
	 * @param retainerInfo
	 *            - object used for communication between agent and server.
	 * @param authUser
	 *            - authenticated user.
	 * @param reqContext
	 *            - server access time.
	 * @param webResrcOp
	 *            - contains url, methods and method operation
	 * @param additionalInfo
	 *            - userDN
	 * @param event
	 *            - used for regestration
	 * @param actions
	 *            - protected action on resources.
	 * @param opStatus
	 *            - status of authorize.
	 * @return true or false - if it authorize the user and refresh the session
	 *         cookie returns true otherwise false.
	 */
	public boolean IsAuthorizedWRefreshAndAudit(ObKeyValMap retainerInfo,
			ObAuthUser authUser, ObRequestContext reqContext,
			ObWebResrcOp webResrcOp, ObKeyValMap additionalInfo,
			ObAAAEvent event, ObKeyValMap actions, ObAAAStatus opStatus)
			throws Exception {
		final String method = "IsAuthorizedWRefreshAndAudit";
		NAPLogger.logEntry(CLASS_NAME, method);
		ObMessage pReply;
		// authUser and actions are overwritten from the reply; retainerInfo and additionalInfo are
		// only sent.
		ObMessage msg = new ObMessage((short) ObMsgOpCodes.kIsAuthorizedWRefreshAndAudit);
		msg.SetValAlias("ri", retainerInfo);
		ObKeyValMap authUserMap = new ObKeyValMap();
		ObKeyValMap contextMap = new ObKeyValMap();
		ObKeyValMap resrcOpMap = new ObKeyValMap();
		ObKeyValMap eventMap = new ObKeyValMap();
		authUser.Append2KeyValMap(authUserMap);
		webResrcOp.Append2KeyValMap(resrcOpMap);
		event.Append2KeyValMap(eventMap);
		msg.SetValAlias("au", authUserMap);
		msg.SetValAlias("ro", resrcOpMap);
		reqContext.Append2KeyValMap(contextMap);
		msg.SetValAlias("rc", contextMap);
		msg.SetValAlias("ai", additionalInfo);
		msg.SetValAlias("aa", eventMap);
		pReply = sendMessage(msg);
		ObKeyValMap tempAuthUser = new ObKeyValMap(pReply.GetVal("au"));
		authUser.SetInstance(tempAuthUser);
		// actions receives the reply's "pa" value as is.
		actions.SetVals(pReply.GetVal("pa"));
		// The status is filled on both outcomes.
		opStatus.SetVals(new ObKeyValMap(pReply.GetVal("st")));

		NAPLogger.logExit(CLASS_NAME, method);
		// A missing "rt" reads as 0 and yields false.
		return (pReply.GetIntVal("rt", 0) != 0) ? true : false;
	}

	/**
	 * retursn the user information based on session id.
	 * 
	 * @param sessionToken
	 *            - unique identifier of user.
	 * @param compID
	 *            - unique agent id.
	 * @param sessionInfo
	 *            - object used for communication between agent and server.
	 * @param opStatus
	 *            - server operation status.
	 * @param newSessionToken
	 *            - refreshed cookie value.
	 * @return true or false it it gets the user information based on the agent
	 *         id and session token.
	 * @throws Exception
	 *             For any Exception.
	 */
	public boolean getSessionInfo(String sessionToken, String compID,
			ObKeyValMap sessionInfo, ObAAAStatus opStatus,
			StringBuilder newSessionToken) throws Exception {
		final String method = "getSessionInfo";
		NAPLogger.logEntry(CLASS_NAME, method);
		// Boolean constants auto-unbox into the primitive.
		boolean retVal = Boolean.FALSE;
		String temp = null;
		ObMessage reply = null;
		ObMessage msg = new ObMessage((short) ObMsgOpCodes.kGetSessionInfo);
		msg.SetValAlias("at", sessionToken);
		msg.SetValAlias("cm", compID);
		reply = sendMessage(msg);
		// Any nonzero "rt" counts as success. The status and session info are filled in whatever
		// the result.
		retVal = (reply.GetIntVal("rt", 0) == 0) ? Boolean.FALSE : Boolean.TRUE;
		// The status is set before the session info, whatever the result.
		opStatus.SetVals(new ObKeyValMap(reply.GetVal("st")));
		sessionInfo.SetVals(reply.GetVal("at"));
		temp = reply.GetVal("au");
		// A null builder is allowed; the token is then dropped and only logged.
		if (newSessionToken != null) {
			// The new token is appended, so the caller should pass an empty builder. A missing
			// "au" value appends whatever GetVal returns for it.
			newSessionToken.append(temp);
		} else {
			String str = "Null value received for new sessiontoken";
			// Logged at info level because a missing builder loses the refreshed token.
			logger.info(str);
		}
		// Only the token length is logged, not the token itself.
		logger.finer("newSessionToken length: " + (newSessionToken == null ? 0 : newSessionToken.length()));
		NAPLogger.logExit(CLASS_NAME, method);
		return retVal;
	}

	/**
	 * closes all the connection in the pool if exist.
	 * 
	 */
	public void close() throws Exception {
		// Safe to call more than once and before setup has finished, because the null check skips
		// shutdown when no pool manager was created.
		if(poolManager != null){
			poolManager.shutdown();
		}
	}

	/**
	 * Returns refreshed session cookie for given user.
	 * 
	 * @param sessiontoken
	 *            - UserInfo
	 * @param compID
	 *            - component Id
	 * @param sessionInfo
	 *            - session Information
	 * @param opStatus
	 *            - server operation status.
	 * @param sessionToken
	 *            - refreshed session token.
	 * @return true or false - if it refreshes the cookie it returns true
	 *         otherwise false.
	 */
	public boolean getNewSessionToken(String sessiontoken, String compID,
			ObKeyValMap sessionInfo, ObAAAStatus opStatus,
			StringBuilder sessionToken) throws Exception {
		final String method = "getNewSessionToken";
		NAPLogger.logEntry(CLASS_NAME, method);
		ObMessage msg = new ObMessage((short) ObMsgOpCodes.kGetNewSessionToken);
		ObMessage reply;
		ObKeyValMap authUserMap = new ObKeyValMap();
		msg.SetValAlias("at", sessiontoken);
		msg.SetValAlias("cm", compID);
		// An empty "au" map is sent; the refreshed token comes back in the reply's "au" field.
		msg.SetValAlias("au", authUserMap);
		reply = sendMessage(msg);
		// Same nonzero rule as the other requests: any "rt" other than 0 is true.
		boolean rtval = (reply.GetIntVal("rt", 0) == 0) ? Boolean.FALSE
				: Boolean.TRUE;
		// The status is filled on both outcomes.
		opStatus.SetVals(new ObKeyValMap(reply.GetVal("st")));
		// sessionInfo is filled from the reply's "at" field.
		sessionInfo.SetVals(reply.GetVal("at"));
		String info = reply.GetVal("au");
		// A null builder is allowed here too; the refreshed token is then discarded silently.
		if (sessionToken != null) {
			sessionToken.append(info);
		}
		NAPLogger.logExit(CLASS_NAME, method);
		return rtval;
	}

	/**
	 * generates a session token for given user.
	 * 
	 * @param authUser
	 *            - given user.
	 * @param compID
	 *            - compID of agent.
	 * @param opStatus
	 *            - operation status.
	 * @return true or false - authenticates user against the database. if
	 *         authenticate it generate cookie and returns true otherwise false.
	 */
	public boolean generateSessionToken(ObAuthUser authUser, String compID,
			ObAAAStatus opStatus) throws Exception {
		final String method = "generateSessionToken";
		NAPLogger.logEntry(CLASS_NAME, method);
		ObMessage reply;
		ObMessage msg = new ObMessage((short) ObMsgOpCodes.kGenerateSessionToken);
		ObKeyValMap authUserMap = new ObKeyValMap();
		authUser.Append2KeyValMap(authUserMap);
		msg.SetValAlias("au", authUserMap);
		msg.SetValAlias("cm", compID);
		reply = sendMessage(msg);
		// authUser is replaced by the server's copy, which carries the generated token.
		ObKeyValMap tempAuthUser = new ObKeyValMap(reply.GetVal("au"));
		// SetInstance replaces the whole user state, not selected fields.
		authUser.SetInstance(tempAuthUser);
		// The status is set before the result is computed.
		opStatus.SetVals(new ObKeyValMap(reply.GetVal("st")));
		// opStatus is filled before the result is computed, so it is set on both outcomes.
		boolean retVal = (reply.GetIntVal("rt", 0) == 0) ? Boolean.FALSE
				: Boolean.TRUE;
		NAPLogger.logExit(CLASS_NAME, method);
		return retVal;
	}
	
	/**
	 * Client Asks for ClientConfig information specific to a server version,
	 * If the ConfigVersion number is less compared to AAAServerRowVersion.
	 * 
	 * @param clientId
	 *            - Agent Id
	 * @param lastConfigTime
	 *            - Previous ConfigData) version.
	 * @param config
	 *            - Client Config versions specific to servers.
	 * @param opStatus
	 *            - server operation status.
	 * @param napVersion
	 *            - NAP version; the request always sends version 4.
	 * @return true or false
	 * @throws Exception
	 */
	
	public boolean getClientConfigInfo(String clientId,
			long lastConfigTime, ObKeyValMap config, ObAAAStatus opStatus,
			int napVersion) throws Exception {
		final String method = "getClientConfigInfo";
		NAPLogger.logEntry(CLASS_NAME, method);
		boolean retVal = false;

		ObMessage msg = new ObMessage((short) ObMsgOpCodes.kGetConfigInfo);
		msg.SetValAlias("cm", clientId);
		// The long time is narrowed to int before it is sent, so only its low 32 bits reach the
		// server.
		msg.SetVal("ct", (int) lastConfigTime);
		// Version 4 is always sent; napVersion is not used.
		msg.SetVal("version", 4);
		ObMessage reply = sendMessage(msg);

		// config is filled from the reply's "ci" field even when "rt" reports failure.
		config.SetVals(reply.GetVal("ci"));
		// The status is filled on both outcomes.
		opStatus.SetVals(new ObKeyValMap(reply.GetVal("st")));
		// Any nonzero "rt" is success.
		retVal = (reply.GetIntVal("rt", 0) == 0) ? false : true;
		NAPLogger.logExit(CLASS_NAME, method);
		return retVal;
	}


	
	/**
	 * Sends the message to the primary pool, falling back to the secondary pool.
	 * 
	 * @param msg
	 *            - Object used to store authentication information
	 * @return reply - reply read from the channel.
	 */
	private ObMessage sendMessage(ObMessage msg) throws Exception {
		ObMessage reply = null;
		// The primary pool is always tried first for every message. The secondary pool is used
		// only when the primary attempt, including its one retry, gave no reply.
		reply = sendMessage(msg, "primary_object_pool_factory");
		if (reply == null) {
			reply = sendMessage(msg, "secondary_object_pool_factory");
		}

		// Callers never see a null reply. Failure on both pools becomes an exception, so the
		// public request methods can read the reply without null checks.
		if (reply == null) {
			NAPLogger.log(Level.SEVERE,
					"Failed to communicate with any of configured Access Server, ensure that it is up and running.");
			throw new Exception(
					"Failed to communicate with any of configured Access Server, ensure that it is up and running.");
		}
		return reply;
	}

	/**
	 * Sends the message over a connection taken from the given pool.
	 * 
	 * @param msg
	 *            - Object used to store authentication information
	 * @param poolId
	 *            - poolid used to get the connection from.
	 * @return reply - reply read from the channel, or null.
	 */
	private ObMessage sendMessage(ObMessage msg, String poolId)
			throws Exception {
		// Tries one pool and returns null instead of throwing on failure, so the caller can fall
		// back to the other pool. Exceptions from acquire or send are caught here and only logged.
		final String method = "sendMessage";
		NAPLogger.logEntry(CLASS_NAME, method);
		ObMessageChannelWrapper obchannel = null;
		ObMessage reply = null;
		boolean timedout = false;
		try {
			NAPLogger.log(Level.FINER, "Getting object using poolid " + poolId);
			obchannel = (ObMessageChannelWrapper) poolManager
					.acquireObject(poolId);
			// A null result is logged too; it is handled just after this.
			NAPLogger.log(Level.FINER, "got object " + obchannel
					+ " from pool with id = " + poolId);
			// A null channel from the pool skips the send and leaves reply null. Because obchannel
			// is also null, the finally block then does nothing, and the caller falls back.
			if (obchannel != null) {
				// The reply is read only after a successful send.
				if (obchannel.sendMessage(msg)) {
					// A null reply here triggers the retry path in finally.
					reply = obchannel.readMessage();
				}
			}
		} catch (Exception e) {
			NAPLogger.log(Level.FINER, CLASS_NAME, method,
					"Failed to get object using poolid " + poolId, e);
			// Exceptions from acquireObject, sendMessage or readMessage are handled the same way.
			// The finally block decides between release and retry from reply and obchannel alone.
			timedout = true;
		} finally {
			// A non-null reply means the channel worked and goes back to the pool. Any other
			// outcome leaves either no channel (nothing to release) or a channel that failed.
			if (reply != null) {
				NAPLogger.log(Level.FINER,
						"Releasing object into pool with id = " + poolId);
				// The channel goes back to the same pool id it was taken from.
				poolManager.releaseObject(obchannel, poolId);
				NAPLogger.log(Level.FINER,
						"Released object into pool with id = " + poolId);
			} else if (obchannel != null) {
				/*
				 * Connections may have timed out at the Access Server: remove
				 * the pooled objects and retry once with a fresh connection.
				 */
				NAPLogger.log(Level.FINER,
						"Removing connections from pool with id " + poolId);
				// Removes the pooled objects for this id before retrying, so the retry gets a new
				// connection instead of another stale one.
				poolManager.remove(poolId);
				try {
					NAPLogger.log(Level.FINER, "Retrying to pool with id "
							+ poolId);
					// Only one retry is made. If it yields no reply or throws, the whole pool is
					// invalidated and null is returned, which makes the caller try the secondary
					// pool.
					obchannel = (ObMessageChannelWrapper) poolManager
							.acquireObject(poolId);
					if (obchannel != null) {
						if (obchannel.sendMessage(msg)) {
							reply = obchannel.readMessage();
							// Even on retry, the channel is returned to the pool only when a reply
							// arrived.
							if (reply != null) {
								poolManager.releaseObject(obchannel, poolId);
								NAPLogger.log(Level.FINER,
										"Released object into pool with id = "
												+ poolId);
							} else {
								NAPLogger.log(Level.FINER,
										"invalidating pool with id = " + poolId);
								// A retry that sends but gets no reply invalidates the pool, as an
								// exception does.
								poolManager.invalidatePool(poolId);
								NAPLogger.log(Level.FINER,
										"invalidated pool with id = " + poolId);
							}
						} else {
							// A retry whose send fails invalidates the pool as well.
							poolManager.invalidatePool(poolId);
						}
					}
				} catch (Exception e) {
					NAPLogger.log(Level.FINER,
							"invalidating pool with id = " + poolId);
					// Exceptions during the retry are not rethrown; the caller sees null.
					poolManager.invalidatePool(poolId);
					NAPLogger.log(Level.FINER, "invalidated pool with id = "
							+ poolId);
				}
			}
		}
		// Exit is logged on every path, including the null result.
		NAPLogger.logExit(CLASS_NAME, method);
		return reply;
	}

	
	/**
	 * server host, port and maxConnections, from list
	 * @param list
	 * @param host
	 * @param port
	 * @param maxConnections
	 * @return true if the list has entries, false otherwise
	 */
        private boolean setHostPort(List<Map<String, String>> list, StringBuilder host,StringBuilder port, StringBuilder maxConnections) {
   	final String method = "setHostPort";
		NAPLogger.logEntry(CLASS_NAME, method);
		// A null list and an empty list are treated the same.
		if(list ==null || list.isEmpty()){
			// Logged at fine level because an absent secondary list is a normal case.
			NAPLogger.log(Level.FINE, "There are no entries in given access server list.");
			return false;
		}
		// Only the first map in the list is read; further entries are ignored. Each list therefore
		// configures at most one server per pool.
		ListIterator<Map<String, String>> listIter = list.listIterator();
		if (listIter.hasNext()) {
			// The list must hold maps with "host" and "port" keys. "numOfConnections" becomes the
			// pool's maximum size.
			Map<String, String> server = listIter.next();
			String serverHost = server.get("host");
			String serverPort = server.get("port");
			String numOfCon = server.get("numOfConnections");

			// A present entry without "host" or "port" is a configuration error and throws. An
			// empty or null list returns false instead.
			if ((serverHost == null) || (serverPort == null)) {
				String msg = "No entry found for access server";
				// Logged at fine level before the exception reaches the caller.
				NAPLogger.log(Level.FINE, msg);
				throw new InvalidParameterException(msg);
			}

			// The builders are appended to, not replaced, so the caller must empty them between
			// calls. initialize clears them after the primary list for that reason.
			host.append(serverHost);
			port.append(serverPort);
			// If "numOfConnections" is absent, StringBuilder.append writes the text "null", and
			// that becomes the max-objects value.
			maxConnections.append(numOfCon);
		}
		NAPLogger.logExit(CLASS_NAME, method);
		// true means the builders now hold the first entry's values.
		return true;
	}

	/**
	 * Provides information to propagate current operation (like unregister) to
	 * all other servers in cluster.
	 * 
	 * @param serverPort
	 *            - port no.
	 * @param serverHost
	 *            - host name or IP
	 * @param syncRecord
	 *            - sync opertaion. (eg. unregister web agent / unregister host
	 *            / unregister. )
	 * @param bSharedSecret
	 *            - cs1/cs2 shared secret.
	 * @return true or false - if it synces all server it returns true otherwise
	 *         false.
	 */
	public static boolean SyncInfo(int serverPort, String serverHost,
			ObSyncInfo syncRecord, byte[] bSharedSecret) throws NAPException {
		final String method = "SyncInfo";
		NAPLogger.logEntry(CLASS_NAME, method);
		String id = "";
		// The encoded shared secret, framed by newlines, is passed to sendCacheFlushRequest as the
		// password, with an empty id.
		byte[] tempArray = Base64.encodeBase64(bSharedSecret);
		logger.finest("tempArray length " + tempArray.length);
		// StringBuffer is used so the line break can be inserted in place.
		StringBuffer strbuf = new StringBuffer();
		strbuf.append('\n');
		strbuf.append(new String(tempArray));
		// A 64-byte secret Base64-encodes to 88 characters, plus the leading newline for 89.
		// Inserting at index 73 breaks the text after the first 72 encoded characters. Secrets of
		// any other length get no inner line break.
		if (bSharedSecret.length == 64 && strbuf.length() >= 73) {
			strbuf.insert(73, '\n');
		}
		// This overload always uses open mode, getObMode(1), with no key stores.
		return sendCacheFlushRequest(serverPort, serverHost, syncRecord,
				getObMode(1), null, null, null, null, id, strbuf.toString());
	}

	public static boolean SyncInfo(int serverPort, String serverHost,
			ObSyncInfo syncRecord, byte[] bSharedSecret,
			ObNapConstants.ObMode mode, String rootStorePath,
			String certStorePath, String keystorePassPhrase,
			String globalPassPhrase) throws NAPException {
			try {
				final String method = "SyncInfo";
				NAPLogger.logEntry(CLASS_NAME, method);
				KeyStore rootKeyStore = null;
				KeyStore certKeyStore = null;
				String id = "";
				// bSharedSecret must not be null; both its encoding and its length are read.
				byte[] tempArray = Base64.encodeBase64(bSharedSecret);
				StringBuffer strbuf = new StringBuffer();
				strbuf.append('\n');
				strbuf.append(new String(tempArray));
				// Same framing as the open-mode overload: 64-byte secrets get a line break after
				// 72 encoded characters.
				if (bSharedSecret.length == 64 && strbuf.length() >= 73) {
					strbuf.insert(73, '\n');
				}
				// Open mode needs no key stores. The other modes load both JKS files before any
				// connection is attempted.
				if (mode == ObNapConstants.ObMode.OPEN) {
					// Explicit nulls: open mode hands no stores to the channel.
					rootKeyStore = null;
					certKeyStore = null;
				} else {
					// Both stores must be JKS files; any other format fails to load and becomes a
					// NAPException.
					rootKeyStore = KeyStore.getInstance("JKS");
					// The root store is loaded without a password, so its integrity is not checked
					// on load. The cert store uses the key store pass phrase.
					try (FileInputStream in = new FileInputStream(rootStorePath)) {
						rootKeyStore.load(in, null);
					}
					certKeyStore = KeyStore.getInstance("JKS");
					// keystorePassPhrase must be non-null outside open mode, or toCharArray throws
					// NullPointerException.
					try (FileInputStream in = new FileInputStream(certStorePath)) {
						certKeyStore.load(in, keystorePassPhrase.toCharArray());
					}
				}
		
				return sendCacheFlushRequest(serverPort, serverHost, syncRecord,
						mode, rootKeyStore, certKeyStore, keystorePassPhrase,
						globalPassPhrase, id, strbuf.toString());
			} catch (KeyStoreException ex) {
				logger.severe("Exception in cache flush request. " + ex.getMessage());
				throw new NAPException("Exception in cache flush request. ", ex);
			} catch (NoSuchAlgorithmException ex) {
				logger.severe("Exception in cache flush request. " + ex.getMessage());
				throw new NAPException("Exception in cache flush request. ", ex);
			} catch (CertificateException ex) {
				logger.severe("Exception in cache flush request. " + ex.getMessage());
				throw new NAPException("Exception in cache flush request. ", ex);
			} catch (FileNotFoundException ex) {
				logger.severe("Exception in cache flush request. " + ex.getMessage());
				throw new NAPException("Exception in cache flush request. ", ex);
			} catch (IOException ex) {
				logger.severe("Exception in cache flush request. " + ex.getMessage());
				throw new NAPException("Exception in cache flush request. ", ex);
			}
	}

	/**
	 * Provides information to propagate current operation (like unregister) to
	 * all other servers in cluster.
	 * 
	 * @param serverPort
	 *            - port no.
	 * @param serverHost
	 *            - host name or IP
	 * @param syncRecord
	 *            - sync opertaion. (eg. unregister web agent / unregister host
	 *            / unregister. )
	 * @param bSharedSecret
	 *            - cs1/cs2 shared secret.
	 * @param mode
	 *            - operation mode
	 * @param rootStore
	 *            - root Object
	 * @param certStore
	 *            - cert Object
	 * @param keystorePassPhrase
	 *            - obfuscated passphrase.
	 * @param globalPassPhrase
	 *            - obfuscation key.
	 * @return true or false - if it synces all server it returns true otherwise
	 *         false.
	 */
	public static boolean SyncInfo(int serverPort, String serverHost,
			ObSyncInfo syncRecord, byte[] bSharedSecret,
			ObNapConstants.ObMode mode, KeyStore rootStore, KeyStore certStore,
			String keystorePassPhrase, String globalPassPhrase)
			throws NAPException {
		final String method = "SyncInfo";
		NAPLogger.logEntry(CLASS_NAME, method);
		String id = "";
		// Same secret framing as the other shared-secret overloads. Here the caller supplies key
		// stores that are already loaded.
		byte[] tempArray = Base64.encodeBase64(bSharedSecret);
		logger.finest("tempArray length " + tempArray.length);
		StringBuffer strbuf = new StringBuffer();
		strbuf.append('\n');
		strbuf.append(new String(tempArray));
		// With fewer than 73 characters no insert happens, which avoids an index error.
		if (bSharedSecret.length == 64 && strbuf.length() >= 73) {
			strbuf.insert(73, '\n');
		}
		return sendCacheFlushRequest(serverPort, serverHost, syncRecord, mode,
				rootStore, certStore, keystorePassPhrase, globalPassPhrase, id,
				strbuf.toString());
	}

	/**
	 * Provides information to propagate current operation (like unregister) to
	 * all other servers in cluster.
	 * 
	 * @param serverPort
	 *            - port no.
	 * @param serverHost
	 *            - host name or IP
	 * @param syncRecord
	 *            - sync opertaion. (eg. unregister web agent / unregister host
	 *            / unregister. )
	 * @param accessClientId
	 *            - Id used in Access System for Agent
	 * @param accessClientPassword
	 *            - Password for Agent
	 * @param mode
	 *            - operation mode
	 * @param rootStorePath
	 *            - Root restore path.
	 * @param certStorePath
	 *            - cert restore path.
	 * @param keystorePassPhrase
	 *            - obfuscated passphrase.
	 * @param globalPassPhrase
	 *            - obfuscation key.
	 * @return true or false - if it synces all server it returns true otherwise
	 *         false.
	 */
	public static boolean SyncInfo(int serverPort, String serverHost,
			ObSyncInfo syncRecord, String accessClientId,
			String accessClientPassword, ObNapConstants.ObMode mode,
			String rootStorePath, String certStorePath,
			String keystorePassPhrase, String globalPassPhrase)
			throws NAPException {
			try {
				final String method = "SyncInfo";
				NAPLogger.logEntry(CLASS_NAME, method);
				KeyStore rootKeyStore = null;
				KeyStore certKeyStore = null;
				// Same key store handling as the shared-secret overload. Here the caller's client
				// id and password are sent instead of an encoded secret.
				if (mode == ObNapConstants.ObMode.OPEN) {
					// Explicit nulls for open mode, as in the overload above.
					rootKeyStore = null;
					certKeyStore = null;
				} else {
					// Both stores must be JKS files.
					rootKeyStore = KeyStore.getInstance("JKS");
					try (FileInputStream in = new FileInputStream(rootStorePath)) {
						rootKeyStore.load(in, null);
					}
					certKeyStore = KeyStore.getInstance("JKS");
					// keystorePassPhrase must be non-null here, as in the shared-secret overload.
					try (FileInputStream in = new FileInputStream(certStorePath)) {
						certKeyStore.load(in, keystorePassPhrase.toCharArray());
					}
				}
		
				return sendCacheFlushRequest(serverPort, serverHost, syncRecord,
						mode, rootKeyStore, certKeyStore, keystorePassPhrase,
						globalPassPhrase, accessClientId,
						accessClientPassword);
			} catch (KeyStoreException ex) {
				logger.severe("Exception in cache flush request. " + ex.getMessage());
				throw new NAPException("Exception in cache flush request. ", ex);
			} catch (NoSuchAlgorithmException ex) {
				logger.severe("Exception in cache flush request. " + ex.getMessage());
				throw new NAPException("Exception in cache flush request. ", ex);
			} catch (CertificateException ex) {
				logger.severe("Exception in cache flush request. " + ex.getMessage());
				throw new NAPException("Exception in cache flush request. ", ex);
			} catch (FileNotFoundException ex) {
				logger.severe("Exception in cache flush request. " + ex.getMessage());
				throw new NAPException("Exception in cache flush request. ", ex);
			} catch (IOException ex) {
				logger.severe("Exception in cache flush request. " + ex.getMessage());
				throw new NAPException("Exception in cache flush request. ", ex);
			}
	}

	/**
	 * Provides information to propagate current operation (like unregister) to
	 * all other servers in cluster.
	 * 
	 * @param serverPort
	 *            - port no.
	 * @param serverHost
	 *            - host name or IP
	 * @param syncRecord
	 *            - sync opertaion. (eg. unregister web agent / unregister host
	 *            / unregister. )
	 * @param accessClientId
	 *            - Id used in Access System for Agent
	 * @param accessClientPassword
	 *            - Password for Agent
	 * @param mode
	 *            - operation mode
	 * @param rootStore
	 *            - rootStore Object
	 * @param certStore
	 *            - certStore Object
	 * @param keystorePassPhrase
	 *            - obfuscated passphrase.
	 * @param globalPassPhrase
	 *            - obfuscation key.
	 * @return true or false - if it synces all server it returns true otherwise
	 *         false.
	 */
	public static boolean SyncInfo(int serverPort, String serverHost,
			ObSyncInfo syncRecord, String accessClientId,
			String accessClientPassword, ObNapConstants.ObMode mode,
			KeyStore rootStore, KeyStore certStore, String keystorePassPhrase,
			String globalPassPhrase) throws NAPException {
		final String method = "SyncInfo";
		NAPLogger.logEntry(CLASS_NAME, method);
		// The caller's id and password are sent as they are, with the given stores and mode.
		return sendCacheFlushRequest(serverPort, serverHost, syncRecord, mode,
				rootStore, certStore, keystorePassPhrase, globalPassPhrase,
				accessClientId, accessClientPassword);
	}

	/**
	 * Provides information to propagate current operation (like unregister) to
	 * all other servers in cluster.
	 * 
	 * @param serverHost
	 *            - host name or IP
	 * @param serverPort
	 *            - port no.
	 * @param accessClientId
	 *            - Id used in Access System for Agent
	 * @param accessClientPassword
	 *            - Password for Agent
	 * @param syncRecord
	 *            - sync opertaion. (eg. unregister web agent / unregister host
	 *            / unregister. )
	 * @return true or false - if it synces all server it returns true otherwise
	 *         false.
	 */
	public static boolean SyncInfo(String serverHost, int serverPort,
			String accessClientId, String accessClientPassword,
			ObSyncInfo syncRecord) throws NAPException {
		final String method = "SyncInfo";
		NAPLogger.logEntry(CLASS_NAME, method);
		// Always open mode, with no key stores or pass phrases.
		return sendCacheFlushRequest(serverPort, serverHost, syncRecord,
				ObNapConstants.ObMode.OPEN, null, null, null, null,
				accessClientId, accessClientPassword);
	}

	/**
	 * Creates a obMessageChannelWrapper instance and send the message over ssl.
	 * 
	 * @param serverPort
	 *            - port no.
	 * @param serverHost
	 *            - host name or IP
	 * @param syncRecord
	 *            - sync opertaion. (eg. unregister web agent / unregister host
	 *            / unregister. )
	 * @param mode
	 *            - operation mode
	 * @param rootStore
	 *            - rootStore Object
	 * @param certStore
	 *            - certStore Object
	 * @param keystorePassPhrase
	 *            - Obfuscated passphrase.
	 * @param globalPassPhrase
	 *            - Obfuscation key.
	 * @param id
	 *            - Id used in Access System for Agent
	 * @param password
	 *            - Password for Agent
	 * @return true or false - if it synces and write it to the channle it
	 *         returns true otherwise false.
	 */
	private static boolean sendCacheFlushRequest(int serverPort,
			String serverHost, ObSyncInfo syncRecord, ObNapConstants.ObMode mode,
			KeyStore rootStore, KeyStore certStore, String keystorePassPhrase,
			String globalPassPhrase, String id, String password)
			throws NAPException {
		final String method = "sendCacheFlushRequest";
		ObMessage pReply;
		// A fresh channel is opened for every cache flush request rather than taken from a pool.
		// The static SyncInfo methods therefore work without any ObAAAServiceClient instance and
		// without the pool manager.
		ObMessageChannelWrapper messageChannel = 
			new ObMessageChannelWrapper(serverPort, serverHost, rootStore, certStore,
					keystorePassPhrase, globalPassPhrase, id, password, mode
							.getMode(), false);
		// Logs only the channel object, not the secret or the password.
		logger.finest("Created messageChannel for cache flush "
				+ messageChannel);
		ObAAAStatus opStatus = new ObAAAStatus();
		// opStatus starts empty, is sent as "st", and is overwritten from the reply for the error
		// message below.
		ObMessage msg = new ObMessage((short) ObMsgOpCodes.kSyncInfoEvent);
		ObKeyValMap syncMap = new ObKeyValMap();
		syncRecord.Append2KeyValMap(syncMap);
		msg.SetValAlias("si", syncMap);
		ObKeyValMap statusMap = new ObKeyValMap();
		opStatus.Append2KeyValMap(statusMap);
		msg.SetValAlias("st", statusMap);
		// A false from sendMessage is treated as a failed send and never leads to readMessage.
		boolean retVal = messageChannel.sendMessage(msg);
		if (retVal == true) {
			// The reply is read only after a successful send. The channel is closed before the
			// status is checked, so it is released on the success and every error path.
			try {
				pReply = messageChannel.readMessage();
				// The server status replaces the empty one that was sent.
				opStatus.SetVals(new ObKeyValMap(pReply.GetVal("st")));
			} finally {
				messageChannel.close();
			}
			// Logged at finest level, since it may carry server detail.
			logger.finest("Received cache flush response. opStatus "
					+ opStatus);
			NAPLogger.logExit(CLASS_NAME, method);
			// Logging of the exit happens before the status check, so it is logged even when the
			// server reports an error.
			int majorStatus = pReply.GetIntVal("rt", 0);
			// Only a major status of exactly 1 counts as success. A zero, which is the default
			// when "rt" is missing, throws, and so does any other value.
			if (majorStatus != 1) {
				// Sets the same values again before they go into the message.
				opStatus.SetVals(new ObKeyValMap(pReply.GetVal("st")));
				// The server's status text is included in the exception message.
				throw new NAPException(
						"Server returned error in cache flush. " + opStatus);
			}
			return true;
		} else {
			// The channel is also closed when sending fails, before the exception is raised.
			messageChannel.close();
			NAPLogger.logExit(CLASS_NAME, method);
			// Reached only when sendMessage returned false.
			throw new NAPException(
					"Error in sending cache flush request."
							+ "Unexpected NULL value returned from "
							+ "sendMessage() method");
		}
	}

	/**
	 * Valdiates the given pramerters are valid. if are valid then it creates
	 * ObMessageChannelWrapper object.
	 * 
	 * @param accessClientId
	 *            - Id used in Access System for Agent
	 * @param accessClientPassword
	 *            - Password for Agent
	 * @param mode
	 *            - operation mode
	 * @param rootStorePath
	 *            - Root store path
	 * @param certStorePath
	 *            - Cert store path
	 * @param certStorePassword
	 *            - obfuscated passphrase.
	 * @param globalPassPhrase
	 *            - obfuscation key.
	 * @return true once a channel has been opened and closed again.
	 */
	public static boolean connect(String serverHost, int serverPort,
			String accessClientId, String accessClientPassword,
			ObNapConstants.ObMode mode, String rootStorePath,
			String certStorePath, String certStorePassword,
			String globalPassPhrase) throws NAPException,
			NoSuchProviderException {
		final String method = "connect";
		NAPLogger.logEntry(CLASS_NAME, method);

		// Opening the channel is the whole check; no message is sent. The static providerName is
		// used, which depends on the last instance constructed.
		ObMessageChannelWrapper messageChannel = new ObMessageChannelWrapper(
				serverPort, serverHost, rootStorePath, certStorePath,
				certStorePassword, globalPassPhrase, accessClientId,
				accessClientPassword, mode.getMode(), false, providerName);
		// A constructor never returns null, so this branch cannot be taken. Failures surface as
		// exceptions from the constructor instead.
		if (messageChannel == null) {
			return false;
		}
		// Closed immediately, because the channel is only opened to prove that the connection and
		// credentials work.
		messageChannel.close();
		// Reached only after the channel has been opened and closed.
		NAPLogger.logExit(CLASS_NAME, method);
		return true;
	}

	/**
	 * Valdiates the given pramerters are valid. if are valid then it creates
	 * ObMessageChannelWrapper object.
	 * 
	 * @param serverHost
	 *            - serverHost
	 * @param serverPort
	 *            - serverPort
	 * @param accessClientId
	 *            - Id used in Access System for Agent
	 * @param accessClientPassword
	 *            - Password for Agent
	 * @param mode
	 *            - operation mode
	 * @param rootStore
	 *            - rootStore
	 * @param certStore
	 *            - certStore
	 * @param certStorePassword
	 *            - obfuscated passphrase.
	 * @param globalPassPhrase
	 *            - obfuscation key.
	 * @return true once a channel has been opened and closed again.
	 */
	public static boolean connect(String serverHost, int serverPort,
			String accessClientId, String accessClientPassword,
			ObNapConstants.ObMode mode, KeyStore rootStore,
			KeyStore certStore, String certStorePassword,
			String globalPassPhrase) throws NAPException {
		final String method = "connect";
		NAPLogger.logEntry(CLASS_NAME, method);

		// Same check as the path-based connect, with KeyStore objects.
		ObMessageChannelWrapper messageChannel = new ObMessageChannelWrapper(
				serverPort, serverHost, rootStore, certStore,
				certStorePassword, globalPassPhrase, accessClientId,
				accessClientPassword, mode.getMode(), false, providerName);
		if (messageChannel == null) {
			return false;
		}
		messageChannel.close();
		// Reached only after the channel has been opened and closed.
		NAPLogger.logExit(CLASS_NAME, method);
		return true;
	}

	/**
	 * Get the ObMode according to the parameter value
	 * 
	 * @param inMode
	 *            - instance of mode
	 * @return ObMode value of the instance mode
	 */
	public static ObNapConstants.ObMode getObMode(int inMode) {
		ObNapConstants.ObMode mode;
		// Any value other than 2 or 3, including 0 and negatives, maps to OPEN.
		switch (inMode) {
		case 1:
			mode = ObNapConstants.ObMode.OPEN;
			break;
		case 2:
			mode = ObNapConstants.ObMode.SIMPLE;
			break;
		case 3:
			mode = ObNapConstants.ObMode.CERT;
			break;
		default:
			// OPEN is the fallback for every unknown code.
			mode = ObNapConstants.ObMode.OPEN;
		}
		// Never null; see the default case.
		return mode;
	}

	/**
	 * Shuts down the pool if the client was never closed explicitly. super.finalize runs even if
	 * close throws.
	 */
	protected void finalize() throws Throwable {
		try {
			// close tolerates a null pool manager.
			close();
		} finally {
			// Runs whether or not close threw.
			super.finalize();
		}
	}

}
