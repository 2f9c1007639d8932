/*
 * Builds an encrypted, Base64-encoded session token from a CookieContent for a given NAP version.
 * getEncryptedSessionToken drives the flow: makeSessionToken concatenates cookie fields into one
 * string, hashes it with MD5 through createValidationHash, and writes the fields as a key/value
 * map followed by a validate entry carrying that hash. doAESEncryption then encrypts those bytes
 * under AES/CBC and prepends a fresh random IV. The napVersion field decides which fields enter
 * the hash and the map, and whether the hash is Base64-encoded, so VERSION_3 and VERSION_4 tokens
 * differ in layout. Static helpers produce random salts and a readable byte dump for logs.
 */
package oracle.security.am.common.nap.util.encryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.constants.ObNapConstants;
import oracle.security.am.common.nap.util.APPUtils;
import oracle.security.am.common.nap.util.Base64;
import oracle.security.am.common.nap.util.CookieContent;
import oracle.security.am.common.nap.util.NAPLogger;
import oracle.security.am.common.nap.util.ObKeyValMap;

public class CookieEncryptor
{
    /**
     * Raw AES key handed straight to SecretKeySpec, so its length must be one AES accepts (16, 24
     * or 32 bytes) or encryption fails with a NAPException.
     */
    private byte[] encryptKey;
    /**
     * Selects the token layout: VERSION_4 adds a salt and a TCT entry and Base64-encodes the hash;
     * VERSION_3 adds SRT, MIST and LIST; any version other than VERSION_4 writes SST.
     */
    private ObNapConstants.NAPVersion napVersion;
    /**
     * Source of every field put into the token; it stays null when the single-argument constructor
     * is used.
     */
    private CookieContent cookieContent;
    private static final Logger logger = NAPLogger.getLogger();
    private static final String CLASS_NAME = "CookieEncryptor";
    /**
     * Key names written into the token's key/value map by makeSessionToken.
     */
    public static final String ACL = "ACL";
    public static final String AUTHID = "AuthId";
    public static final String IP = "Ip";
    public static final String SST = "SST";
    public static final String TCT = "TCT";
    public static final String SESSIONID = "SessionId";
    public static final String SRT = "SRT";
    public static final String MIST = "MIST";
    public static final String LIST = "LIST";
    public static final String VALIDATE = "validate";
    public static final char EQUAL = '=';
    public static final char SPACE = ' ';
    public static final String DN = "DnU";
    public static final String SALT = "Salt";


    /**
     * Use this constructor before calling getEncryptedSessionToken, since that path needs both the
     * content and the key.
     */
    public CookieEncryptor(ObNapConstants.NAPVersion napVersion, CookieContent data, byte[] encryptKey)
    {
        this.encryptKey = encryptKey;
        this.napVersion = napVersion;
        this.cookieContent = data;
    }

    /**
     * Leaves cookieContent and encryptKey null, so only the methods that do not read them, such as
     * createValidationHash and generateSessionID, work on an instance built this way.
     */
    public CookieEncryptor(ObNapConstants.NAPVersion napVersion) {
        this.napVersion = napVersion;
    }

    private byte[] makeSessionToken()
            throws NAPException
    {
        String METHOD_NAME = "makeSessionToken";
        logger.entering(CLASS_NAME, METHOD_NAME);
        byte[] sessionToken = null;

        try
        {
            // Epoch seconds, not milliseconds; the same value goes into the hash input and into
            // the SST or TCT map entry, so the two always agree.
            long currentTime = System.currentTimeMillis() / 1000L;
            String srt = this.cookieContent.getSessionRefreshTime();
            // The session refresh time falls back to the current time, but it is only used for
            // VERSION_3 tokens.
            if (srt == null) {
                srt = Long.toString(currentTime);
            }

            StringBuilder sbuff = new StringBuilder();
            String szAuthId = this.cookieContent.getAuthIdentifier();
            String salt = null;
            // For VERSION_4 a new salt leads the hashed string, so two tokens built from identical
            // content in the same second still get different hashes.
            if (this.napVersion == ObNapConstants.NAPVersion.VERSION_4) {
                salt = generateEncodedSalt();
                strictAppend(sbuff, salt);
            }
            // Order here fixes the hash input: [salt] authId, IP, auth level, time, [srt], session
            // id. Fields are joined with no separator, and a null field adds nothing.
            strictAppend(sbuff, szAuthId);
            strictAppend(sbuff, this.cookieContent.getClientIPAddress());
            strictAppend(sbuff, this.cookieContent.getAuthLevel());

            strictAppend(sbuff, Long.toString(currentTime));

            if (this.napVersion == ObNapConstants.NAPVersion.VERSION_3) {
                strictAppend(sbuff, srt);
            }
            strictAppend(sbuff, this.cookieContent.getSessionIdentifier());

            String stringToBeHashed = sbuff.toString();

            sbuff = null;

            // The hash covers the concatenation only; it is not computed over the serialized map
            // below.
            byte[] vhash = createValidationHash(stringToBeHashed);

            ObKeyValMap keyValMap = new ObKeyValMap();


            // The salt placed in the map is the same string that was hashed, so a reader can
            // rebuild the hash input from the token.
            if (this.napVersion == ObNapConstants.NAPVersion.VERSION_4) {
                keyValMap.SetValAlias(SALT, salt);
            }

            keyValMap.SetValAlias(ACL, this.cookieContent.getAuthLevel());

            keyValMap.SetValAlias(AUTHID, szAuthId);

            keyValMap.SetValAlias(IP, this.cookieContent.getClientIPAddress());

            if (this.napVersion == ObNapConstants.NAPVersion.VERSION_4)
                keyValMap.SetValAlias(TCT, Long.toString(currentTime));
            else {
                keyValMap.SetValAlias(SST, Long.toString(currentTime));
            }

            keyValMap.SetValAlias(SESSIONID, this.cookieContent.getSessionIdentifier());

            if (this.napVersion == ObNapConstants.NAPVersion.VERSION_3) {
                keyValMap.SetValAlias(SRT, srt);
                keyValMap.SetValAlias(MIST, this.cookieContent.getMaxIdleSessionTime());
                keyValMap.SetValAlias(LIST, this.cookieContent.getLongestIdleSessionTime());
            }

            // Token bytes are the UTF-8 map text, then " validate=", then the hash after
            // APPUtils.hexEncodeSpecialChars.
            ByteArrayOutputStream oBs = new ByteArrayOutputStream();
            oBs.write(keyValMap.GetString().getBytes("UTF-8"));

            oBs.write(" validate=".getBytes("UTF-8"));
            oBs.write(APPUtils.hexEncodeSpecialChars(vhash));
            oBs.flush();

            sessionToken = oBs.toByteArray();


            oBs.close();

            logger.exiting(CLASS_NAME, CLASS_NAME);
        }
        catch (Exception e)
        {
            NAPException exception = new NAPException(
                    "Exception in creating NAP Cookie. ", e);
            logger.throwing(CLASS_NAME, CLASS_NAME, exception);
            throw exception;
        }
        return sessionToken;
    }

    /**
     * Skips null values so that a missing field neither adds the text "null" nor throws.
     */
    private void strictAppend(StringBuilder strbuf, String value) {
        if (value != null)
            strbuf.append(value);
    }

    /**
     * Output is 16 IV bytes followed by the PKCS5-padded ciphertext. For example, a 100-byte token
     * pads to 112 bytes of ciphertext, which gives 128 bytes in total.
     */
    public static byte[] doAESEncryption(byte[] encryptKey, byte[] toEncrypt)
            throws NAPException
    {
        String METHOD_NAME = "doAESEncryption";

        logger.entering(CLASS_NAME, METHOD_NAME);

        byte[] encryptedOutput = null;
        byte[] salt = null;
        try
        {
            // Sixteen random bytes, matching the AES block size that CBC requires for its IV.
            salt = generateSalt();

            SecretKeySpec skeySpec = new SecretKeySpec(encryptKey, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Each call draws a new IV, so encrypting the same token twice gives different output.
            IvParameterSpec iv = new IvParameterSpec(salt);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(toEncrypt);

            // output is the random IV followed by the ciphertext
            ByteArrayOutputStream oBArr = new ByteArrayOutputStream();

            // Writing the IV first lets a decryptor split off the first 16 bytes before decrypting
            // the rest.
            oBArr.write(salt);
            oBArr.write(encrypted);
            oBArr.flush();

            encryptedOutput = oBArr.toByteArray();

            oBArr.close();


            logger.log(Level.FINER, "Byte stream length after encryption: {0}", encryptedOutput == null ? 0 : encryptedOutput.length );
        }
        catch (NoSuchAlgorithmException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in encryption", e);
        }
        catch (NoSuchPaddingException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in encryption", e);
        }
        catch (InvalidKeyException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in encryption", e);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in encryption", e);
        }
        catch (IllegalBlockSizeException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in encryption", e);
        }
        catch (BadPaddingException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in encryption", e);
        }
        catch (IOException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in encryption", e);
        }

        logger.exiting(CLASS_NAME, METHOD_NAME);
        return encryptedOutput;
    }

    /**
     * Returns 16 bytes from a SHA1PRNG SecureRandom; doAESEncryption uses them as its IV.
     */
    public static byte[] generateSalt()
            throws NAPException
    {
        String METHOD_NAME = "generateSalt";

        logger.entering(CLASS_NAME, METHOD_NAME);

        byte[] randomBytes = new byte[16];
        try
        {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");

            random.nextBytes(randomBytes);
        }
        catch (NoSuchAlgorithmException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in generating the salt", e);
        }

        logger.exiting(CLASS_NAME, METHOD_NAME);
        return randomBytes;
    }

    /**
     * Draws 16 random bytes, Base64-encodes them, and keeps only the first 16 characters, so the
     * salt string always has length 16.
     */
    public static String generateEncodedSalt()
            throws NAPException
    {
        String METHOD_NAME = "generateEncodedSalt";

        logger.entering(CLASS_NAME, METHOD_NAME);
        byte[] randomBytes = new byte[16];
        try
        {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            random.nextBytes(randomBytes);
            byte[] encoded = Base64.encodeBase64(randomBytes);
            // The leading 16 characters of the encoding come from the first 12 random bytes, and
            // the later bytes are dropped.
            String salt = new String(encoded, 0, 16, "US-ASCII");
            logger.exiting(CLASS_NAME, METHOD_NAME);
            return salt;
        }
        catch (UnsupportedEncodingException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in generating the salt", e);
        }
        catch (NoSuchAlgorithmException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in generating the salt", e);
        }
    }

    /**
     * Adds a non-negative random value of up to 128 bits to the current time in milliseconds and
     * returns the sum as a decimal string.
     */
    public String generateSessionID()
            throws NoSuchAlgorithmException
    {
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        byte[] randomBytes = new byte[16];
        random.nextBytes(randomBytes);

        // BigInteger reads the bytes as two's complement and may come out negative; abs makes the
        // random part non-negative.
        BigInteger oRandomNum = new BigInteger(randomBytes).abs();
        long currentTime = new Date().getTime();
        BigInteger oCurrentTime = BigInteger.valueOf(currentTime);

        return oRandomNum.add(oCurrentTime).toString();
    }

    /**
     * Hashes the UTF-8 bytes of the input with MD5. For VERSION_4 the 16 digest bytes are then
     * Base64-encoded, so the returned array is ASCII text instead of raw bytes.
     */
    public byte[] createValidationHash(String stringToBeHashed)
            throws NAPException
    {
        String METHOD_NAME = "createValidationHash";
        logger.entering(CLASS_NAME, METHOD_NAME);
        if (stringToBeHashed == null) {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "The string to be create validate hash passed NULL");

            throw new NAPException("The string to be create validate hash passed NULL");
        }
        byte[] vHash = null;
        try
        {
            vHash = createValidationHash(stringToBeHashed.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in creating validation hash: " + e.getMessage());

            throw new NAPException("Exception in creating validation hash ", e);
        }

        // This check uses the instance's napVersion, so the same input gives a different return
        // value depending on how the instance was constructed.
        if (this.napVersion == ObNapConstants.NAPVersion.VERSION_4) {
            vHash = Base64.encodeBase64(vHash);
        }
        if ( logger.isLoggable(Level.FINER))
        {
        	// The Base64 in the log is applied to vHash as it stands, so for VERSION_4 the logged
        	// value is encoded twice.
        	logger.logp(Level.FINER, CLASS_NAME, METHOD_NAME, "Input: {0}, B64 encoded hash: {1}, Raw bytes: {2}", new Object[] { stringToBeHashed,
        			new String(Base64.encodeBase64(vHash)), getByteArrayAsString(vHash) });
        }
        logger.exiting(CLASS_NAME, METHOD_NAME);
        return vHash;
    }

    /**
     * Returns the 16-byte MD5 digest of the input; a null input is rejected with a NAPException
     * before any hashing.
     */
    private byte[] createValidationHash(byte[] bytesToBeHashed)
            throws NAPException
    {
        String METHOD_NAME = "createValidationHash";
        logger.entering(CLASS_NAME, METHOD_NAME);
        if (bytesToBeHashed == null) {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "The string to be create validate hash passed NULL");

            throw new NAPException("The string to be create validate hash passed NULL");
        }

        MessageDigest md = null;

        byte[] validateHash = null;
        try
        {
            md = MessageDigest.getInstance("MD5");

            md.update(bytesToBeHashed, 0, bytesToBeHashed.length);
            byte[] barrValidationHash = md.digest();
            md = null;

            // The digest is copied through a ByteArrayOutputStream, so the caller gets a new array
            // with the same 16 bytes.
            ByteArrayOutputStream ob = new ByteArrayOutputStream();
            ob.write(barrValidationHash);
            ob.flush();

            validateHash = ob.toByteArray();


            ob.close();
        }
        catch (NoSuchAlgorithmException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in generating the salt", e);
        }
        catch (IOException e)
        {
            logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in encryption", e);
            throw new NAPException("Exception in generating the salt", e);
        }
        logger.exiting(CLASS_NAME, METHOD_NAME);
        return validateHash;
    }

    /**
     * Public entry point: it builds the plain token, encrypts it with encryptKey, and
     * Base64-encodes the IV plus ciphertext so the result can be stored as cookie text.
     */
    public byte[] getEncryptedSessionToken()
            throws NAPException
    {
        String METHOD_NAME = "getEncryptedSessionToken";

        logger.entering(CLASS_NAME, METHOD_NAME);
        byte[] token = makeSessionToken();
        byte[] encryptedToken = doAESEncryption(this.encryptKey, token);
        byte[] encodedOutput = Base64.encodeBase64(encryptedToken);

        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Formed encoded cookie, length : " + (encodedOutput == null ? 0 : encodedOutput.length));
        }

        logger.exiting(CLASS_NAME, METHOD_NAME);
        return encodedOutput;
    }

    /**
     * Lists each byte as a signed decimal separated by commas; for example, {1, -1, 16} becomes
     * "1,-1,16" and an empty array becomes "".
     */
    public static String getByteArrayAsString(byte[] inBytes)
    {
        StringBuilder strBuilder = new StringBuilder();
        for (int cnt = 0; cnt < inBytes.length; cnt++) {
            // The comma goes before every element except the first, so the result has no trailing
            // separator.
            if (cnt != 0) {
                strBuilder.append(',');
            }
            strBuilder.append(inBytes[cnt]);
        }

        return strBuilder.toString();
    }

}
