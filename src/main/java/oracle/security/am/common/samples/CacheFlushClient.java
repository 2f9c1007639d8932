package oracle.security.am.common.samples;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.naming.NamingException;

import oracle.security.am.common.aaaclient.ObAAAServiceClient;
import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.constants.ObNapConstants;
import oracle.security.am.common.nap.obauthservicelib.ObSyncInfo;
import oracle.security.am.common.nap.util.LDAPUtil;
import oracle.security.am.common.nap.util.NAPLogger;

/**
 * This sample sends the same sync record five times, each through a different SyncInfo overload.
 * Only the last return value is printed.
 */
public class CacheFlushClient {

   /**
    *
    * Main entry point for CacheFlushClient
    * Prints usage if less than required arguments are passed
    * Gets parameters passed on command line.
    * Sends cache flush (sync) requests to the Access Server
    *
    * @param args list of command line argument
    * @throws  IOException
    *          NamingException
    *          KeyStoreException
    *          NoSuchAlgorithmException
    *          CertificateException
    */
   public static final void main(String[] args) throws IOException,
   NamingException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
      // Check for number of arguments
      if(args.length <8){
         usage();
         System.exit(1);
      }
      // Initialize the NAP Logger. This is an optional step.
      // This should be called only once during initialization phase.
      initializeNAPLibrary();

      String serverHost = args[0];
      // Malformed numbers throw NumberFormatException straight out of main.
      int serverPort = Integer.parseInt(args[1]);
      Properties oprops = new Properties();
      String ldapUrl = args[2];
      String ldapPrincipal = args[3];
      String ldapCredential = args[4];
      String policyBase = args[5];
      long GSN = Long.parseLong(args[6]);
      String compID = args[7];

      oprops.put("LDAP_URL" , ldapUrl);
      oprops.put("PRINCIPAL" , ldapPrincipal);
      oprops.put("CREDENTIAL" , ldapCredential);
      oprops.put("AUTHN_SECURITY" , "simple");
      oprops.put("POLICY_BASE" , policyBase);

      String modeStr = "open";
      String truststore = null;
      String keyStore = null;
      String keyStore_PP = null;
      String global_PP = null;

      // Each parameter after the mode is read when it is given.
      if(args.length > 8){
         modeStr = args[8];
         truststore = args.length > 9 ? args[9] : null;
         keyStore = args.length > 10 ? args[10] : null;
         keyStore_PP = args.length > 11 ? args[11] : null;
         global_PP = args.length > 12 ? args[12] : null;
      }

      String accessClientId = null;
      String accessClientPwd = null;

      if(args.length > 13){
         accessClientId = args[13];
         accessClientPwd = args.length > 14 ? args[14] : null;
      }

      ObSyncInfo.ObSyncRecordType recordType = ObSyncInfo.ObSyncRecordType.SYNC_URLPREFIX;
      ObSyncInfo.ObSyncChangeType changeType = ObSyncInfo.ObSyncChangeType.SYNC_ADD;

      ObNapConstants.ObMode mode;

      if(modeStr.equalsIgnoreCase("simple")){
         mode = ObNapConstants.ObMode.SIMPLE;
      }
      else if(modeStr.equalsIgnoreCase("cert")){
         mode = ObNapConstants.ObMode.CERT;
      }
      else {
         // Any unrecognised mode string falls back to OPEN.
         mode = ObNapConstants.ObMode.OPEN;
      }

      Date createTime = new Date();
      ObSyncInfo syncRecord = new ObSyncInfo(recordType, changeType, GSN, compID , createTime);
      // The shared secret is read from the directory using the properties above before any request
      // is sent.
      byte[] bSharedSecret = LDAPUtil.getSharedSecret(oprops);
      System.out.println("Sending cache flush request");

      boolean retVal = false;
      try {
    	  System.out.println("Sending the request in OPEN mode. Using Shared Secret");
    	  retVal = ObAAAServiceClient.SyncInfo(serverPort, serverHost, syncRecord, bSharedSecret);

    	  // Using OAM mode and keystore paths
    	  System.out.println("Sending the request in the specified mode "+mode + " " +
    			  "Using keystore paths "+truststore+" "+keyStore + " Using Shared Secret");
    	  retVal = ObAAAServiceClient.SyncInfo(serverPort, serverHost, syncRecord, bSharedSecret, mode, truststore, keyStore, keyStore_PP, global_PP);


    	  // Using OAM mode and keystore objects

    	  // Open mode needs no key stores, as in the path overload.
    	  KeyStore rootKeyStore = null;
    	  KeyStore certKeyStore = null;
    	  if (mode != ObNapConstants.ObMode.OPEN) {
    		  rootKeyStore = KeyStore.getInstance("JKS");
    		  try (FileInputStream in = new FileInputStream(truststore)) {
    			  rootKeyStore.load(in, null);
    		  }
    		  certKeyStore = KeyStore.getInstance("JKS");
    		  try (FileInputStream in = new FileInputStream(keyStore)) {
    			  certKeyStore.load(in, keyStore_PP.toCharArray());
    		  }
    	  }

    	  System.out.println("Sending the request in the specified mode "+mode + " " +
    			  "Using keystore objects "+rootKeyStore+" "+certKeyStore + " Using Shared Secret");
    	  retVal = ObAAAServiceClient.SyncInfo(serverPort, serverHost, syncRecord, bSharedSecret, mode, rootKeyStore, certKeyStore, keyStore_PP, global_PP);


    	  // Access Client in simple or cert mode
    	  System.out.println("Sending the request in the specified mode "+mode + " " +
    			  "Using keystore objects "+rootKeyStore+" " + certKeyStore + " " +
    			  "Using Client Id/Pwd " + accessClientId + " / " + "****" );
    	  // With fewer than 14 arguments the client id is null, with fewer than 15 the password.
    	  retVal = ObAAAServiceClient.SyncInfo(serverPort, serverHost, syncRecord, accessClientId, accessClientPwd, mode, rootKeyStore, certKeyStore, keyStore_PP, global_PP);


    	  // Access Client with keystore paths
    	  System.out.println("Sending the request in the specified mode "+mode + " " +
    			  "Using keystore paths "+truststore+" " + keyStore + " " +
    			  "Using Client Id/Pwd " + accessClientId + " / " + "****" );
    	  retVal = ObAAAServiceClient.SyncInfo(serverPort, serverHost, syncRecord, accessClientId, accessClientPwd, mode, truststore, keyStore, keyStore_PP, global_PP);



	} catch (NAPException e) {
		e.printStackTrace();
	}
     System.out.println("Sent cache flush request. Return Value " + retVal);
   }


   /**
    *
    * Prints usage to stdout
    *
    */
   private static void usage() {
      System.out.println("Usage: ");
      System.out.println(
         "<AccessServer Host> <AccessServer Port> <Ldap Url> <Ldap Principal> <Ldap Credential> <Policy Base> <GSN> <Policy Id> <Mode> <truststore> <keyStore> <keyStore_PP> <global_PP> <AccessClient Id>AccessClient Password");
      System.out.println(" Mode can be OPEN|SIMPLE|CERT. If not specified mode is OPEN.");
      System.out.println(" Parameters after mode are required for SIMPLE|CERT mode only");

   }

   /**
    * Initialize the NAPLibrary logger
    */
   public static void initializeNAPLibrary(){
	   // Configure logger for NAP Library
	   Logger logger = Logger.getLogger("NAPLogger");

	   // Log everything for testing.
	   logger.setLevel(Level.ALL);

	   // Parent handler is set to false.
	   logger.setUseParentHandlers(false);

	   // Create the log file.
	   try {
		// The true flag appends to the log across runs. An IO failure leaves NAPLogger
		// unconfigured, but execution continues.
		FileHandler fh = new FileHandler("naplibrary.log", true);
		fh.setFormatter(new SimpleFormatter());
        logger.addHandler(fh);
        NAPLogger.setLogger(logger);
	} catch (IOException e) {
		e.printStackTrace();
	}
   }

}
