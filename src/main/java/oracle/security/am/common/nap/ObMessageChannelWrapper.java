package oracle.security.am.common.nap;

import java.io.IOException;
import java.security.KeyStore;
import java.security.NoSuchProviderException;
import java.util.logging.Logger;

import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.obauthservicelib.ObAAAStatus;
import oracle.security.am.common.nap.util.NAPLogger;
import oracle.security.am.common.nap.util.ObKeyValMap;
import oracle.security.am.common.nap.util.pool.PoolableObject;

/**
 * NAP Message Channel wrapper.
 *
 */
public class ObMessageChannelWrapper 
  extends ObMessageChannelImpl 
  implements PoolableObject 
{
  /**
   * Label that toString appends until setId replaces it.
   */
  String name = "ObMessageChannelWrapper";

  private static final Logger logger = NAPLogger.getLogger();
  

    /**
     * NAP message channel Wrapper constructor.
     *
     * @param serverPort COREid Access System daemon process "port number".
     * @param serverIp COREid FAccess System daemon process "IP Address".
     * @param truststorePath Path to trust store file.
     * @param certStorePath Path to identity certificate store file.
     * @param certStorePassPhrase Certificate/Keys store access password.
     * @param globalPassPhrase "Global" passphrase for identity certificate store encryption
     * @param clientId ObNapConnection ID.
     * @param clientPasswd ObNapConnection Password.
     *
     * @throws NAPException In case of handshake failures.
     */
  public ObMessageChannelWrapper(
                                 int serverPort,
                                 String serverIp,
                                 String truststorePath,
                                 String certStorePath,
                                 String certStorePassPhrase,
                                 String globalPassPhrase,
                                 String clientId,
                                 String clientPasswd,
                                 int    clientMode,
                                 boolean debug)
    throws oracle.security.am.common.exceptions.NAPException
  {
    // Each constructor runs the whole handshake before returning, so any wrapper that exists has
    // passed initNAP; on failure an exception is thrown and no object is handed back.
    super(serverPort, serverIp, debug);

   initialize(truststorePath, certStorePath, certStorePassPhrase, globalPassPhrase, clientId, clientPasswd, clientMode, debug);
  }   

    /**
     * NAP message channel Wrapper constructor.
     *
     * @param serverPort COREid Access System daemon process "port number".
     * @param serverIp COREid FAccess System daemon process "IP Address".
     * @param truststorePath Path to trust store file.
     * @param certStorePath Path to identity certificate store file.
     * @param certStorePassPhrase Certificate/Keys store access password.
     * @param globalPassPhrase "Global" passphrase for identity certificate store encryption
     * @param clientId ObNapConnection ID.
     * @param clientPasswd ObNapConnection Password.
     * @param providerName - Name of the JSEE Security Provider.
     *
     * @throws NAPException In case of handshake failures.
     * @throws NoSuchProviderException
     */
  public ObMessageChannelWrapper(
                                 int serverPort,
                                 String serverIp,
                                 String truststorePath,
                                 String certStorePath,
                                 String certStorePassPhrase,
                                 String globalPassPhrase,
                                 String clientId,
                                 String clientPasswd,
                                 int    clientMode,
                                 boolean debug,
                                 String providerName)
    throws NAPException, NoSuchProviderException
  {
    super(serverPort, serverIp, debug, providerName);
    logger.finer("JSSE Provider: " + providerName);
    initialize(truststorePath, certStorePath, certStorePassPhrase, globalPassPhrase, clientId, clientPasswd, clientMode, debug);
  }   

  /**
     * NAP message channel Wrapper constructor.
     *
     * @param serverPort COREid Access System daemon process "port number".
     * @param serverIp COREid FAccess System daemon process "IP Address".
     * @param trustStore java trust store.
     * @param certStore  java cert/key store.
     * @param certStorePassPhrase Certificate/Keys store access password.
     * @param globalPassPhrase "Global" passphrase for identity certificate store encryption
     * @param clientId ObNapConnection ID.
     * @param clientPasswd ObNapConnection Password.
     *
     * @throws NAPException In case of handshake failures.
     */
  public ObMessageChannelWrapper(
                                 int serverPort,
                                 String serverIp,
                                 KeyStore trustStore,
                                 KeyStore certStore,
                                 String certStorePassPhrase,
                                 String globalPassPhrase,
                                 String clientId,
                                 String clientPasswd,
                                 int    clientMode,
                                 boolean debug)
    throws oracle.security.am.common.exceptions.NAPException
  {
    // The KeyStore variants run the same handshake as the path variants; initNAP tells them apart
    // by the runtime class of the stores.
    super(serverPort, serverIp, debug);
    initialize(trustStore, certStore, certStorePassPhrase, globalPassPhrase, clientId, clientPasswd, clientMode, debug);
  }

  /**
   * NAP message channel Wrapper constructor.
   *
   * @param serverPort COREid Access System daemon process "port number".
   * @param serverIp COREid FAccess System daemon process "IP Address".
   * @param trustStore java trust store.
   * @param certStore  java cert/key store.
   * @param certStorePassPhrase Certificate/Keys store access password.
   * @param globalPassPhrase "Global" passphrase for identity certificate store encryption
   * @param providerName - Name of the JSEE Security Provider
   * @param clientId ObNapConnection ID.
    * @param clientPasswd ObNapConnection Password.
   *
   * @throws NAPException In case of handshake failures.
   */
public ObMessageChannelWrapper(
                               int serverPort,
                               String serverIp,
                               KeyStore trustStore,
                               KeyStore certStore,
                               String certStorePassPhrase,
                               String globalPassPhrase,
                               String clientId,
                               String clientPasswd,
                               int    clientMode,
                               boolean debug,
                               String providerName)
  throws NAPException
{
  super(serverPort, serverIp, debug, providerName);
  logger.finer("JSSE Provider: " + providerName);
  initialize(trustStore, certStore, certStorePassPhrase, globalPassPhrase, clientId, clientPasswd, clientMode, debug);
}

  /**
   * NAP channel initializer.
   *
   * @param truststorePath Path to trust store file.
   * @param certStorePath Path to identity certificate store file.
   * @param certStorePassPhrase Certificate/Keys store access password.
   * @param globalPassPhrase "Global" passphrase for identity certificate store encryption
   * @param clientId ObNapConnection ID.
   * @param clientPasswd ObNapConnection Password.
    * @param clientMode - 0 for Normal, 1 for Open
   *
   * @throws NAPException In case of general failures.
   */
  private void initialize(
                          String truststorePath,
                          String certStorePath,
                          String certStorePassPhrase,
                          String globalPassPhrase,
                          String clientId,
                          String clientPasswd,
                          int    clientMode,
                          boolean debug)
                          throws NAPException
  {

    try
    {
      // The false branch throws inside the try so that it, too, reaches the NAPException handler
      // and the channel is closed.
      if (!initNAP(truststorePath, certStorePath, certStorePassPhrase, globalPassPhrase, clientId, clientPasswd, clientMode, debug))
      {
        logger.severe("False value returned from initNAP.");
        throw new NAPException("Failed during NAP Handshake");
      }
    }
    catch(NAPException ex)
    {
      // a refused handshake closes the connection the channel opened
      close();
      throw ex;
    }
    catch(java.io.IOException ex)
    {
      // The IOException is turned into the declared NAPException, and it is kept as the cause.
      close();
      logger.severe("Failed during NAP Handshake. Nested exception:"+ ex.getMessage());
      throw new NAPException("Failed during NAP Handshake.", ex);
    }
  }

  /**
   * NAP Channel initializer
   *
   * @param trustStore java trust store.
   * @param certStore  java cert/key store.
   * @param certStorePassPhrase Keyst store access password.
   * @param globalPassPhrase "Global" passphrase for identity certificate store encryption
   * @param clientId NAP channel client ID.
   * @param clientPasswd NAP channel client password.
   * @throws NAPException In case of general failures.
   */
  private void initialize(
                          KeyStore trustStore,
                          KeyStore certStore,
                          String certStorePassPhrase,
                          String globalPassPhrase,
                          String clientId,
                          String clientPasswd,
                          int    clientMode,
                          boolean debug)
  throws NAPException
  {
    
    try
    {
      if (!initNAP(trustStore, certStore, certStorePassPhrase, globalPassPhrase, clientId, clientPasswd, clientMode, debug))
      {
        logger.severe("False value returned from initNAP.");
        throw new NAPException("Failed during NAP Handshake");
      }
    }
    catch(NAPException ex)
    {
      // a refused handshake closes the connection the channel opened
      close();
      throw ex;
    }
    catch(java.io.IOException ex)
    {
      // This variant keeps only the IOException's message text, not the exception itself.
      close();
      logger.severe("Failed during NAP Handshake. Nested exception:"+ ex.getMessage());
      throw new NAPException("Failed during NAP Handshake. Nested exception:"+ ex.getMessage());
    }
  }
    
  /**
   * Handles request to close the NAP message channel.
   */
  public void close()
  {
    // Exceptions from shutdown are printed and swallowed, so calling close from the handshake
    // handlers never replaces the exception being rethrown.
    try
    {
      super.shutdown();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Set message channel identifier.
   *
   * @param id NAP message channel identifier.
   */
  public void setId(String id)
  {
    name = id;
  }

  /**
   * Returns string representations the state of the NAP message channel.
   *
   * @return String representation of a object.
   */
  public String toString()
  {
    // Superclass state followed by the label, which is the class name unless setId changed it.
    String s = super.toString() + " " + name;

    return s;
  }

  /**
   * Initializes the NAP channel connection by exchanging necessary protocol parameters.
   *
   * @param trustStore java trust store.
   * @param certStore  java cert/key store.
   * @param keyStore_PP Keyst store access password.
   * @param global_PP "Global" passphrase for identity certificate store encryption
   * @param clientId NAP channel client ID.
   * @param clientPasswd NAP channel client password.
   * @return - True on successful initialization
   * @throws NAPException In case of initialization failures.
   * @throws IOException
   */
  private boolean initNAP(
                          Object   trustStore,
                          Object   certStore,
                          String   keyStore_PP,
                          String   global_PP,
                          String   clientId,
                          String   clientPasswd,
                          int      clientMode,
                          boolean  debug)
  throws NAPException, java.io.IOException
  {
    if (clientPasswd == null) // the password is optional: none is the empty one
      clientPasswd = "";
    // The steps run in a fixed order: NMP check, NAP version exchange (kept outside STS, per
    // ObNap), STS negotiation, then mutual challenge-response. Every failure throws, so this
    // method only ever returns true.
    if (!NMPinitialize())
      throw new NAPException("NMP Version mismatch");

    ObMessage     init_nap_msg = new ObMessage((short) ObMsgOpCodes.kInitNAP);

    init_nap_msg.SetValAlias(ObNap.kProtoNameKey,  ObNap.NAP);
    init_nap_msg.SetVal(     ObNap.kVersionKey,    ObNap.NAP_VERSION_CURRENT);
    init_nap_msg.SetVal(     ObNap.kOldestKey,     ObNap.NAP_VERSION_OLDEST);

    sendMessage(init_nap_msg);
    ObMessage             init_reply_msg = readMessage();

    // A missing version key reads as -1 and fails the check. A missing oldest key defaults to 1.
    if (!ObNap.CheckVersion(init_reply_msg.GetVal(ObNap.kProtoNameKey),
                            init_reply_msg.GetIntVal(ObNap.kVersionKey, -1),
                            init_reply_msg.GetIntVal(ObNap.kOldestKey, ObNap.NAP_VERSION_OLDEST)))
    {
      logger.severe("Error in INIT_NAP");
      throw new NAPException("NAP Version mismatch");
    }


    if (clientMode == 1) // Open mode negotiates without trust or cert stores
    {
      // Any clientMode other than 1 takes the store branch below.
      if (!negotiateSTS(clientMode, "", "", "", ""))
      {
        logger.severe("Error in Negotiate STS");
        throw new NAPException("Error in Negotiate STS");
      }
    }
    else
    {
      // Two String stores select the path overload. Anything else is cast to KeyStore, so mixing a
      // path with a KeyStore throws ClassCastException, and a null store throws
      // NullPointerException here.
      if ((trustStore.getClass() == String.class) && (certStore.getClass() == String.class ))
      {if (!negotiateSTS(clientMode, (String)trustStore, (String)certStore, keyStore_PP, global_PP))
      {
        logger.severe("Error in Negotiate STS");
        throw new NAPException("Error in Negotiate STS");
      }
      }
      else
      {
        if (!negotiateSTS(clientMode, (KeyStore)trustStore, (KeyStore)certStore, keyStore_PP, global_PP))
        {
            logger.severe("Error in Negotiate STS");
            throw new NAPException("Error in Negotiate STS");
        }
      }
    }

    ObMessage        auth_challenge_msg = new ObMessage((short) ObMsgOpCodes.kNAPAuthnChallengeReq);

    auth_challenge_msg.SetValAlias(ObMsgKeys.kCompIDKey, clientId);

    // This is fresh for each handshake, and the server's response must cover it, so a reply
    // recorded from an earlier handshake will not match.
    String           my_challenge = ObNap.CreateChallenge();

    auth_challenge_msg.SetValAlias(ObNap.kChallengeKey, my_challenge);

    auth_challenge_msg.SetValAlias(ObMsgKeys.kOpenModeAAAFlushKey, "1"); //open=true

    if (!sendMessage(auth_challenge_msg))
    {
      logger.severe("Error in sending my challenge ");
      throw new NAPException("Error in sending my challenge.");
    }

    ObMessage        challenge_reply_msg = readMessage();
    ObAAAStatus      opStatus = new ObAAAStatus();

    opStatus.SetVals(new ObKeyValMap(challenge_reply_msg.GetVal(ObMsgKeys.kOpStatusKey)));
    if(debug)
      opStatus.printStatus(System.out);

    // A missing return key defaults to 0 and counts as failure. opStatus carries the server's
    // status into the exception.
    if (challenge_reply_msg.GetIntVal(ObMsgKeys.kReturnKey, 0) == 0)
    {
      logger.severe("Error in receiving server challenge ");
      throw new NAPException("Error in receiving server challenge. ", opStatus);
    }

    String           server_id = challenge_reply_msg.GetVal(ObMsgKeys.kCompIDKey);
    String           server_challenge = challenge_reply_msg.GetVal(ObNap.kChallengeKey);
    // This hashes password, our id and challenge, the server's id and challenge, then password
    // again, in exactly that order.
    String           my_response = ObNap.CreateChallengeResponse(
                                                                 clientId,         // my id
                                                                 my_challenge,      // my challenge
                                                                 server_id,         // peer id
                                                                 server_challenge,  // peer challenge
                                                                 clientPasswd.getBytes("UTF-8")
                                                                 );

    // Null means the digest could not be built.
    if (my_response == null)
    {
      logger.severe("Error in creating challenge");
      throw new NAPException("Error in creating challenge");
    }

    ObMessage        challenge_resp_msg = new ObMessage((short) ObMsgOpCodes.kNAPAuthnChallengeResponse);

    challenge_resp_msg.SetValAlias(ObNap.kResponseKey, my_response);

    if (!sendMessage(challenge_resp_msg))
    {
      logger.severe("Error in getting challenge response.");
      throw new NAPException("Error in sending AuthnChallengeResponse");
    }

    ObMessage        server_response_msg = readMessage();

    opStatus = new ObAAAStatus();
    opStatus.SetVals(new ObKeyValMap(server_response_msg.GetVal(ObMsgKeys.kOpStatusKey)));

    if (server_response_msg.GetIntVal(ObMsgKeys.kReturnKey, 0) == 0)
    {
      logger.severe("Error in receiving hashed server challenge");
      throw new NAPException("Error in receiving hashed server challenge", opStatus);
    }

    opStatus.SetVals(new ObKeyValMap(server_response_msg.GetVal(ObMsgKeys.kOpStatusKey)));
    if(debug)
      opStatus.printStatus(System.out);

    String           server_response = server_response_msg.GetVal(ObNap.kResponseKey);

    // The expected server response puts the server's id and challenge first, so it differs from
    // our own response unless the ids and challenges coincide. Echoing our response back therefore
    // fails.
    if (!ObNap.TestChallengeResponse(clientId, my_challenge,
                                     server_id, server_challenge, clientPasswd.getBytes("UTF-8"), server_response))
    {
      logger.severe("Challenges mismatch");
      throw new NAPException("Challenges mismatch", opStatus);
    }
   return true;
  }
}
