/*
 * Static helpers for the NAP handshake: checking the peer's protocol version, making a random
 * challenge, and computing and verifying MD5 challenge responses. The channel first passes the
 * reply's protocol name and versions to CheckVersion, then sends a challenge from CreateChallenge,
 * answers the server's challenge with CreateChallengeResponse and checks the server's answer with
 * TestChallengeResponse. The only shared state is the static logger and one SecureRandom used for
 * every challenge.
 */
package oracle.security.am.common.nap;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObNap
{
  private static final Logger logger = Logger.getLogger("NAPLogger", null);

  private static final SecureRandom random = new SecureRandom();

  // NAP keys and version numbers.

  public static final String kProtoNameKey = "protocol";
  public static final String kVersionKey = "version";
  public static final String kOldestKey = "oldest";
  public static final String kChallengeKey = "challenge";
  public static final String kResponseKey = "response";

  public static final String MESSAGE_CHANNEL_STATE = "MESSAGE_CHANNEL_STATE";
  public static final String NAP = "NAP";

  public static final int NAP_VERSION_CURRENT = 4;
  public static final int NAP_VERSION_OLDEST = 1;

  /*******************************************************************
   * Functions to implement challenge and response
   */

  /**
   * Creates a fresh random challenge as a 16 character hex string.
   */
  public static String CreateChallenge()
  {
    // Each of the 8 random bytes becomes two lowercase hex digits, since %02x formats a negative
    // byte as its unsigned value (-1 gives ff), so every challenge is exactly 16 characters.
    byte[] bytes = new byte[8];
    random.nextBytes(bytes);
    StringBuilder challenge = new StringBuilder();
    for (byte b : bytes)
      challenge.append(String.format("%02x", b));
    return challenge.toString();
  }

  /**
   * Computes the MD5 hex digest of password, both ids and challenges, and password again.
   */
  public static String CreateChallengeResponse(
                                               String my_id,
                                               String my_challenge,
                                               String peer_id,
                                               String peer_challenge, byte[] password)
  {
    // Construct the canonical hash of the data...
    try
    {
      StringBuffer strbuf = new StringBuffer();
      
      // A null password is left out at both ends, so the hash then covers only the ids and
      // challenges.
      if(password != null)
        strbuf.append(new String(password, "UTF-8"));  //Convert to canonical string format
      
      strbuf.append(my_id);
      strbuf.append(my_challenge);
      strbuf.append(peer_id);
      strbuf.append(peer_challenge);

      if(password != null)
        strbuf.append(new String(password, "UTF-8"));  //Convert to canonical string format
      
      MessageDigest m = MessageDigest.getInstance("MD5");
      byte[] inputbytes = strbuf.toString().getBytes("UTF-8");
      m.update(inputbytes, 0, inputbytes.length);

      byte[] digestbytes = m.digest();

      //Convert the byte array to a hex string for reply
      String digest = new BigInteger(1, digestbytes).toString(16);

      // BigInteger.toString(16) drops leading zeros, so a digest whose first byte is 0x0a yields
      // 31 digits and one zero is prepended to restore 32.
      int len = 32 - digest.length();
      for (int i = 0; i < len; i++)
      {
        digest = "0" + digest;
      }

      logger.log(Level.FINEST, "Created NAP challenge");
      return digest;
    }
    catch(Exception ex)
    {
      // Any failure, such as MD5 being unavailable, is logged and turned into null, which both
      // callers treat as a failed handshake.
      logger.severe(ex.toString());
      return null;
    }
    
  }

  public static boolean TestChallengeResponse(
                                              String my_id,
                                              String my_challenge,
                                              String peer_id,
                                              String peer_challenge, byte[] password,
                                              String response)
  {

    String should_be = new String();
    // The roles are swapped because the peer hashes its own id and challenge first: client A with
    // challenge a sends hash(pw A a B b pw), so it expects server B to send hash(pw B b A a pw).
    should_be = CreateChallengeResponse( peer_id/*id*/, peer_challenge /*challenge*/,
                                         my_id, my_challenge, password);
    if (should_be == null)
    {
      logger.severe("Mismatch should_be: " + should_be + " Mismatch response: "
                     + response);
      return false;
    }
    // A null response never equals the computed digest, so a reply without a response key fails
    // here.
    if (!should_be.equals(response))
    {
      logger.severe("Mismatch should_be: " + should_be + " Mismatch response: "
                     + response);
      return false;
    }
    return true;
  }

  /*******************************************************************
   * Functions to implement versioning.
   * These operate on our protocol versions, which are exchanged +outside+ of STS.
   */
  public static boolean CheckVersion(String proto, int peer_vers, int peer_oldest)
  {
    // The versions are accepted when the two ranges overlap: the peer's newest must be at least
    // our oldest (1) and its oldest at most our current (4); peer 3 with oldest 2 passes, oldest 5
    // fails, and a missing version read as -1 fails.
    if (proto == null || !proto.equals(NAP) ||
        peer_vers < NAP_VERSION_OLDEST ||
        NAP_VERSION_CURRENT <  peer_oldest)
    {
      logger.severe("NAP version mismatch: proto " + proto + " peer_vers: "
                     + peer_vers + " peer_oldest " + peer_oldest);
      return false;
    }
    else
      return true;
  }
}
