/*
 * Sends one user cache flush record to an Access Server from the command line. main takes host,
 * port, user id, event name, client id and an optional password from positional arguments, then
 * opens the library log file. flushUser maps the event name to a record type and sends it as a
 * SYNC_MOD change. A NAPException is printed and reported as false.
 */
package oracle.security.am.common.samples;

import java.io.IOException;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import oracle.security.am.common.aaaclient.ObAAAServiceClient;
import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo.ObSyncChangeType;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo.ObSyncRecordType;
import oracle.security.am.common.nap.util.NAPLogger;

public class TestUserCacheFlush {

	public static void main(String[] args) {
		// the access client id (args[4]) is required, only the password is optional
		if (args.length < 5) {
			usage();
			System.exit(1);
		}
		String serverHost = args[0];
		// A non-numeric port makes parseInt throw, ending main before anything is sent.
		int serverPort = Integer.parseInt(args[1]);
		String userId = args[2];
		String event = args[3];
		String accessClientId = args[4];
		String accessClientPwd = null;
		if (args.length > 5)
			accessClientPwd = args[5];

		initializeNAPLibrary();

		System.out.println("Sending cache flush request: User " + userId);
		boolean retVal = TestUserCacheFlush.flushUser(userId, event,
				serverPort, serverHost, accessClientId, accessClientPwd);
		System.out.println("Sent cache flush request: User " + userId
				+ " retVal " + retVal);
	}

	public static boolean flushUser(String userId, String event,
			int serverPort, String serverHost, String accessClientId,
			String accessClientPwd) {
		ObSyncRecordType recordType = getRecordType(event);
		// -1 is used as the global sequence number.
		long globalSynNo = -1L;

		ObSyncInfo synInfo = new ObSyncInfo(recordType,
				ObSyncChangeType.SYNC_MOD, globalSynNo, userId, new Date());
		boolean retVal = false;
		try {
			// This overload takes host, port, client id and password directly, with no mode or
			// store arguments.
			retVal = ObAAAServiceClient.SyncInfo(serverHost, serverPort,
					accessClientId, accessClientPwd, synInfo);
		} catch (NAPException e) {
			e.printStackTrace();
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Matching is exact and case-sensitive, and any other string yields null, which goes unchanged
	 * into the ObSyncInfo. For example, "user_locked" gives null.
	 */
	private static ObSyncRecordType getRecordType(String type) {
		ObSyncRecordType recordType = null;
		if (type.equals("USER_LOCKED")) {
			recordType = ObSyncRecordType.SYNC_USER_LOCKED;
		} else if (type.equals("USER_DISABLED")) {
			recordType = ObSyncRecordType.SYNC_USER_DISABLED;
		}
		if (type.equals("USER_ATTRIBUTE_CHANGE")) {
			recordType = ObSyncRecordType.SYNC_USER;
		}
		return recordType;
	}

	private static void usage() {
		System.out.println("Usage: ");
		System.out.println("<AccessServer Host> <AccessServer Port> <User Id> <Event><AccessClient Id><AccessClient Password>");
		System.out.println(" Event can be USER_LOCKED|USER_DISABLED|USER_ATTRIBUTE_CHANGE.");
	}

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
