/*
 * Runs one access check against an Access Server from the command line. parseOptions fills the
 * static fields from CmdLineParameters, and main then drives a single ObAAAServiceClient through
 * five steps in order: the protection check, the authentication scheme lookup, authentication,
 * authorization, and a session delete record that logs the user out. A false result at any step
 * ends the run early, so each later step sees only the state that earlier successful calls put
 * into retainerInfo, authentInfo, resrcOp, authUser, event and authActions. getUserCredentials
 * reads the same static fields, so it is valid only after parseOptions. createCacheFlushClient
 * instead sends a URL prefix record authenticated with a secret read from a directory.
 */
package oracle.security.am.common.samples;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import oracle.security.am.common.aaaclient.ObAAAServiceClient;
import oracle.security.am.common.nap.obauthservicelib.ObAAAEvent;
import oracle.security.am.common.nap.obauthservicelib.ObAAAStatus;
import oracle.security.am.common.nap.obauthservicelib.ObAuthUser;
import oracle.security.am.common.nap.obauthservicelib.ObAuthnScheme;
import oracle.security.am.common.nap.obauthservicelib.ObRequestContext;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo.ObSyncChangeType;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo.ObSyncRecordType;
import oracle.security.am.common.nap.obauthservicelib.ObUserCreds;
import oracle.security.am.common.nap.obauthservicelib.ObWebResrcOp;
import oracle.security.am.common.nap.util.LDAPUtil;
import oracle.security.am.common.nap.util.NAPLogger;
import oracle.security.am.common.nap.util.ObKeyValMap;
import oracle.security.am.common.nap.util.ValNameList;

/**
 * Java Client program that communicates with the Access Server and checks
 * the access for the given user: IsResourceProtected, GetAuthnScheme,
 * Authenticate, Authorize and Log Out.
 */

public class NAPClient {

	/**
	 * Stays null until parseOptions runs. main also reads clientMode, the trust store, the key
	 * store and the passphrases straight from it, both to build the client and to send the logout
	 * record.
	 */
	private static CmdLineParameters params = null;

	private static int serverPort;

	private static String serverIp;

	private static String webgateId;

	private static String webgatePassword;

	private static String res;

	private static String hostPort;

	/**
	 * After parseOptions, userName, userpassword and ip hold an empty string rather than null when
	 * the parameter is absent, so the concatenations and credential fields below never get null.
	 */
	private static String userName = null;

	private static String userpassword = null;

	private static String ip = null;

	private static String targetHost = null;

	private static String operation = null;

	private static boolean debug = false;

	/**
	 * Pause in milliseconds that main takes before each request.
	 */
	private static int delay = 400;

	private static boolean isCache = true;

	// This will hold the name of the file containing the user certificate.
	private static String certPath = null;

	/**
	 * Initializes Java Client parameters
	 */
	private static void parseOptions(String[] args) {
		// A parse failure is printed and ends the program, as a usage error does.
		try {
			// CmdLineParameters reads the host, port, client id, password, mode and stores. Each
			// getInitParam result below is checked for null, and every parameter except hostPort
			// and certificateFilePath gets a default.
			params = new CmdLineParameters(args);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
		serverPort = params.AccessServerPort;
		serverIp = params.AccessServerHost;
		webgateId = params.clientid;
		webgatePassword = params.clientpassword;

		res = params.getInitParam("resource");
		if (res == null)
			res = "";
		// hostPort is the only required init parameter. Without it printinputParamError exits with
		// status 1 before any connection is tried.
		hostPort = params.getInitParam("hostPort");
		if (hostPort == null)
			printinputParamError("hostPort");

		ip = params.getInitParam("ip");
		if (ip == null)
			ip = "";

		targetHost = "http://" + hostPort;

		operation = params.getInitParam("operation");
		if (operation == null)
			operation = "GET";

		userName = params.getInitParam("userid");
		if (userName == null)
			userName = "";

		userpassword = params.getInitParam("userpassword");
		if (userpassword == null)
			userpassword = "";

		debug = params.debug;
		// Left null when absent. getUserCredentials then falls back to the user name and password.
		certPath = params.getInitParam("certificateFilePath");
	}

	/**
	 * Execute the basic operations like IsProtected, Authenticate, Authorize
	 * 
	 * @param args
	 *            Command line Arguments should be according to command line
	 *            options passed to CmdLineParameters object
	 */
	public static void main(String[] args) throws Exception {
		ObAAAServiceClient aaaclient = null;
		try {
			parseOptions(args);

			initializeNAPLibrary();

			ObWebResrcOp resrcOp = new ObWebResrcOp(res, hostPort);
			ObKeyValMap retainerInfo = new ObKeyValMap();
			ObAAAStatus opStatus = new ObAAAStatus();
			ValNameList postData = new ValNameList();
			// Protocol version passed to isResourceProtected.
			int NAPVersion = 3;
			// The same host, port, id, password, mode and stores are passed again to the static
			// SyncInfo for logout, which does not go through this instance.
			aaaclient = new ObAAAServiceClient(serverPort, serverIp,
					webgateId, webgatePassword, params.clientMode,
					params.truststore, params.keystore, params.keystore_PP,
					params.global_PP, debug, 1, // Thread Pool Size
					1, // Back Up Agent Retry
					30000 // readTimeOut
					);

			System.out.println("========================================================================");
			System.out.println("Starting NAP handshake from Java client...........");
			System.out.println("========================================================================");
			// The two handshake banners bracket only this sleep; no call is made between them.
			Thread.sleep(delay);
			System.out.println("========================================================================");
			System.out.println("NAP Handshake from Java client complete.");
			System.out.println("========================================================================");

			for (int j = 0; j < 7; j++)
				System.out.println("");

			System.out.println("========================================================================");
			System.out.println("Processing Request IsResourceProtected for resource "
					+ targetHost + res + ".......");
			System.out.println("========================================================================");
			Thread.sleep(delay);

			// The operation, GET by default, is set before the check. It is reused later in the
			// credentials and in the authorization request context.
			resrcOp.setResourceOperation(operation);
			// retainerInfo comes back from this call carrying the AUTHENTSCHEMEID read below.
			// opStatus is the same object printed after every later call.
			boolean isProtected = aaaclient.isResourceProtected(resrcOp,
					retainerInfo, opStatus, postData, NAPVersion);

			opStatus.printStatus(System.out);

			if (isProtected) {

				System.out.println("========================================================================");
				System.out.println("Resource " + targetHost + res
						+ " is protected ");
				System.out.println("========================================================================");

				for (int j = 0; j < 7; j++)
					System.out.println("");

			} else {

				System.out.println("========================================================================");
				System.out.println("Resource  " + targetHost + res
						+ " not protected. Skipping authentication.");
				System.out.println("========================================================================");
				
				// An unprotected resource ends the run here, and the finally block still closes
				// the client.
				return;
			}

			// The scheme id read here is also stored on resrcOp before authentication.
			String authSchemeId = retainerInfo.GetVal("AUTHENTSCHEMEID");

			ObAuthnScheme authnScheme = new ObAuthnScheme();

			System.out.println("========================================================================");
			System.out.println("Processing Request GetAuthenticationScheme.......");
			System.out.println("========================================================================");
			Thread.sleep(delay);

			boolean retVal = aaaclient.GetAuthnScheme(authSchemeId, authnScheme,
					opStatus);

			opStatus.printStatus(System.out);

			System.out.println("========================================================================");
			System.out.println("Get Authentication Scheme Successfull ");
			System.out.println("========================================================================");

			for (int j = 0; j < 7; j++)
				System.out.println("");

			if (!retVal) {

				System.out.println("No Authentication Scheme Defined " + retVal);
				return;
			}

			// Returns certificate or password credentials, depending on whether certPath is set.
			ObUserCreds creds = getUserCredentials();
			ValNameList authentInfo = new ValNameList();
			ObKeyValMap authActions = new ObKeyValMap();

			ObAuthUser authUser = new ObAuthUser();

			ObAAAEvent event = new ObAAAEvent();

			ObKeyValMap additionalInfo = new ObKeyValMap();

			ObAAAStatus eventStatus = new ObAAAStatus();

			event.setCallerId(webgateId);

			resrcOp.setAuthenticationSchemeId(authSchemeId);

			authUser.setIp(ip);

			// AGID holds the webgate id inside retainerInfo, which both authentication and
			// authorization receive.
			retainerInfo.SetValAlias("AGID", webgateId);

			System.out.println("========================================================================");
			System.out.println("Processing Request Authenticate for userid "
					+ userName + " password " + "********" + "...........");
			System.out.println("========================================================================");
			Thread.sleep(delay);

			// After success, the session id is read from authentInfo under "sd" and the user id
			// under "uid". authUser, event and authActions are passed on unchanged to the
			// authorization call.
			retVal = aaaclient.AuthenticateWAudit(retainerInfo, creds,
					authUser, authentInfo, authActions, event, resrcOp,
					additionalInfo, eventStatus, opStatus);
			opStatus.printStatus(System.out);

			if (!retVal) {
				System.out.println("========================================================================");
				System.out.println("Authentication Failed for userid "
						+ userName + " and password " + "********");
				System.out.println("========================================================================");

				System.out.println("");

				return;
			}

			System.out.println("========================================================================");
			System.out.println("Authentication successful for userid " + userName
					+ " and password " + "********");
			String sessionId = authentInfo.GetVal("sd");
			String uid = authentInfo.GetVal("uid");
			System.out.println("Session Id " + sessionId + " uid " + uid);
			System.out.println("========================================================================");

			for (int j = 0; j < 7; j++)
				System.out.println("");

			// The URL is "//" + hostPort + res. For example, "h:80" and "/index.html" give
			// "//h:80/index.html", without the http prefix that targetHost carries.
			ObRequestContext reqContext = new ObRequestContext();
			reqContext.setID(webgateId);
			reqContext.setOperation(operation);
			reqContext.setResourceType(resrcOp.getResourceType());
			reqContext.setURL("//" + hostPort + res);

			System.out.println("========================================================================");
			System.out.println("Processing Request Authorization for user "
					+ userName + " and resource " + res + "............");
			System.out.println("========================================================================");

			Thread.sleep(delay);

			// Reuses the same retainerInfo, authUser, resrcOp, event and authActions that
			// authentication was given.
			retVal = aaaclient.IsAuthorizedWRefreshAndAudit(retainerInfo,
					authUser, reqContext, resrcOp, additionalInfo, event,
					authActions, opStatus);

			opStatus.printStatus(System.out);

			if (!retVal) {
				opStatus.printStatus(System.out);
				System.out.println("========================================================================");
				System.out.println("Authorization Failed for user "
						+ userName + " and resource " + res);
				System.out.println("========================================================================");

				return;
			}

			System.out.println("========================================================================");
			System.out.println("Authorization Successful for user "
					+ userName + " and resource " + res);
			System.out.println("========================================================================");

			System.out.println("========================================================================");
			System.out.println("Processing Request Log Out for user session "
					+ sessionId);
			System.out.println("========================================================================");

			Thread.sleep(delay);

			// Logout is sent as a SYNC_DELETE user record carrying the session id taken from
			// authentication, with -1 as its sequence number.
			ObSyncInfo synInfo = new ObSyncInfo(ObSyncRecordType.SYNC_USER,
					ObSyncChangeType.SYNC_DELETE, -1L, userName, new Date(),
					sessionId, null);

			// getObMode converts the textual client mode for this static overload, which takes all
			// connection settings again as arguments.
			boolean isSuccess = ObAAAServiceClient.SyncInfo(serverPort, serverIp,
					synInfo, webgateId, webgatePassword, ObAAAServiceClient
							.getObMode(params.clientMode), params.truststore,
					params.keystore, params.keystore_PP, params.global_PP);

			System.out.println("========================================================================");
			System.out.println("Return value for Log Out " + sessionId + " "
					+ isSuccess);
			System.out.println("========================================================================");

		} catch (Exception ex) {
			// Any failure is printed here and main returns normally, so the process exit status
			// does not reflect it.
			ex.printStackTrace();
		} finally {
			// every return and failure closes the client, so that its pool threads end
			if (aaaclient != null)
				aaaclient.close();
		}
	}

	/**
	 * Sends a URL prefix cache flush record to the Access Server, using the
	 * shared secret read from the policy directory.
	 */
	private static void createCacheFlushClient() throws Exception {
		System.out.println("creating cache flush channel");
		ObSyncRecordType recordType = ObSyncRecordType.SYNC_URLPREFIX;
		ObSyncChangeType changeType = ObSyncChangeType.SYNC_ADD;
		// The sequence number, component id and directory settings below are fixed values.
		// getSharedSecret uses the settings to read the secret, and this SyncInfo overload takes
		// that secret in place of a client id and password.
		long GSN = 12345566L;
		String compID = "0:/identity/test";
		Date createTime = new Date();
		ObSyncInfo syncRecord = new ObSyncInfo(recordType, changeType, GSN,
				compID, createTime);

		Properties oprops = new Properties();
		String ldapUrl = "ldap://ldap.example:2005";
		String ldapPrincipal = "cn=Directory Manager";
		String ldapCredential = "CHANGE_ME";
		String policyBase = "o=company,c=us";
		oprops.put("LDAP_URL", ldapUrl);
		oprops.put("PRINCIPAL", ldapPrincipal);
		oprops.put("CREDENTIAL", ldapCredential);
		oprops.put("AUTHN_SECURITY", "simple");
		oprops.put("POLICY_BASE", policyBase);

		byte[] bSharedSecret = LDAPUtil.getSharedSecret(oprops);
		boolean retVal = ObAAAServiceClient.SyncInfo(serverPort, serverIp,
				syncRecord, bSharedSecret);
		System.out.println("Created cache flush channel. Return Value "
				+ retVal);
	}

	private static ObUserCreds getUserCredentials()
			throws FileNotFoundException, CertificateException {

		ObUserCreds creds = null;
		/*
		 * If the user provided a certificate file name, create a
		 * certificate-based ObUserCreds object, otherwise create a basic ObUserCreds
		 * object.
		 */
		if (certPath != null && certPath.trim().length() > 0) {
			creds = new ObUserCreds(1, certPath);
		} else {
			creds = new ObUserCreds();
			creds.userName = userName;
			creds.userpassword = userpassword;

		}

		creds.ip = ip;
		creds.resource = res;
		creds.targetHost = "http://" + hostPort;
		creds.operation = operation;

		return creds;
	}

	/**
	 * Prints which parameter is missing and ends the JVM with status 1, so it never returns to its
	 * caller.
	 */
	private static void printinputParamError(String err) {
		System.out.println("ERROR. Parameter " + err
				+ " not specified in properties file.");
		System.exit(1);
	}

	/**
	 * Sends the "NAPLogger" logger's records to naplibrary.log in the working directory, appending
	 * to any earlier content. With parent handlers off, records do not reach the console. If the
	 * file cannot be opened, the trace is printed and NAPLogger.setLogger is skipped, though the
	 * level and parent-handler changes stay applied. Each call adds one more file handler.
	 */
	public static void initializeNAPLibrary() {
		Logger logger = Logger.getLogger("NAPLogger");
		logger.setLevel(Level.ALL);
		logger.setUseParentHandlers(false);

		try {
			FileHandler fh = new FileHandler("naplibrary.log", true);
			fh.setFormatter(new SimpleFormatter());
			logger.addHandler(fh);
			NAPLogger.setLogger(logger);
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
}
