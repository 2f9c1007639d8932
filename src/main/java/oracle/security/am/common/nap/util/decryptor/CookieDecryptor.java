package oracle.security.am.common.nap.util.decryptor;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.constants.ObNapConstants.NAPVersion;
import oracle.security.am.common.nap.util.APPUtils;
import oracle.security.am.common.nap.util.Base64;
import oracle.security.am.common.nap.util.CookieContent;
import oracle.security.am.common.nap.util.NAPLogger;
import oracle.security.am.common.nap.util.ObHexCoder;
import oracle.security.am.common.nap.util.ObKeyValMap;
import oracle.security.am.common.nap.util.encryptor.CookieEncryptor;

/**
 * Decrypts NAP cookies with a per-instance key and verifies their integrity hash. The version
 * chosen at construction decides which fields are read and hashed.
 */
public class CookieDecryptor {
	private static final Logger logger = NAPLogger.getLogger();

	/* Class Name */
	private static final String CLASS_NAME = "CookieDecryptor";
	private final String UTF8 = "UTF-8";
	private byte[] decryptKey;
	private NAPVersion napVersion;
	
	/**
	 * This is the length of the "validate=" prefix skipped before the hash value: 8 + 1 = 9.
	 */
	private static final int VALIDATE_HASH_KEY_LENGTH = "validate".length()+1;//for =

	/**
	 * Constructor
	 * 
	 * @param napVersion enumerated type to determine version
	 * @param decryptKey the decryption key used
	 *
	 */
	public CookieDecryptor (NAPVersion napVersion, byte[] decryptKey) {
		this.decryptKey = decryptKey;
		this.napVersion = napVersion;
	}

	/**
	 * This method performs Cipher Decryption of the cookie string and
	 * validates its integrity hash
	 * 
	 * @param cookieString
	 *            cookie in string format that is to be decrypted
	 * 
	 * @return Returns the CookieContent containing the decrypted cookie values
	 *         if the decryption was successful else NULL
	 * 
	 * @throws NAPException
	 */
	public CookieContent getDecryptedCookieParams(
			String cookieString) throws NAPException {

		if (cookieString == null) {
			logger.log(Level.SEVERE, "COOKIE_STR_NULL");
			throw new NAPException("NULL cookie specified to decrypt");
		}

		// This overload always validates the hash. Only the two-argument form can skip it.
		return getDecryptedCookieParams(cookieString, true);
	}//end of function

	public CookieContent getDecryptedCookieParams(
			String cookieString, boolean validateHash) throws NAPException {

		final String METHOD_NAME = "getDecryptedCookieParams";
		logger.entering(CLASS_NAME,"getDecryptedCookieParams");

		if (cookieString == null) {
			logger.log(Level.SEVERE, "COOKIE_STR_NULL");
			throw new NAPException("NULL cookie specified to decrypt");
		}

		// Hex decode the cookie string first
		String urlDecodedCookie = ObHexCoder.instance().decode(cookieString);

		// Base64 decode the cookie string now.
		byte[] base64DecodedCookieStr = Base64.decodeBase64(urlDecodedCookie
				.getBytes());

		// Now decrypt the cookie string using AES algorithm below
		byte[] decrypted = doAESDecryption(decryptKey,
				base64DecodedCookieStr);

		// If the decrypted string returned is null, then return null
		if (decrypted == null) {

			logger.log(Level.SEVERE, "DECRYPTED_STR_NULL");
			return null;
		} // end of if

		ObKeyValMap cookieMap;
		try{
			// UTF-8 support is required of every Java platform, so this branch exists only to
			// satisfy the checked exception.
			cookieMap = new ObKeyValMap(new String(decrypted, UTF8));
		}catch(UnsupportedEncodingException e){
			NAPException exception = new NAPException("Exception in decrypting NAP Cookie.",e);
			logger.throwing(CLASS_NAME,CLASS_NAME, exception);
			throw exception;
		}

		// validate the hash
		if (validateHash) {
			// The hash is rebuilt from the parsed field values, not from the raw plaintext. The
			// validate field itself is never part of it.
			String stringToBeHashed = getStringForHash(cookieMap);
			byte[] generatedValidateHash = createValidationHash(stringToBeHashed);
			byte[] cookieValHashBytes = getValidationHashFromCookie(decrypted);

			// Both sides are raw hash bytes: the cookie's copy after hex decoding, and the
			// recomputed one from CookieEncryptor using the same version. Any mismatch aborts with
			// an exception rather than returning null.
			if(!Arrays.equals(cookieValHashBytes, generatedValidateHash)){
				// the hashed fields (user, session) and the hashes stay out of the log
				logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Integrity check failure in cookie.");
				NAPException exception = new NAPException("Integrity check failure in cookie.");
				logger.throwing(CLASS_NAME,CLASS_NAME, exception);
				throw exception;
			}
			if (logger.isLoggable(Level.FINER))
				logger.finer("Cookie integrity check successful");			
		}
		
		// The Key-Value pair set is been created from the cookie and the 
        // appropriate values are been fetched from the ObKeyValMap and then set
        // in the CookieContent object and returned.
        String authLevel = cookieMap.GetVal("ACL");
        String authIdentifier = cookieMap.GetVal("AuthId");
        String sessionIdentifier = cookieMap.GetVal("SessionId");
        String clientIPAddress = cookieMap.GetVal("Ip");
        String sst = null;
        // Version 4 carries the token under TCT, and it is handed to CookieContent in the same
        // slot as SST.
        if (napVersion == NAPVersion.VERSION_4)
        {
          sst = cookieMap.GetVal("TCT");
        }
        else
        {
          sst = cookieMap.GetVal("SST");
        }
        String srt = cookieMap.GetVal("SRT");
        String mist = cookieMap.GetVal("MIST");
        String list = cookieMap.GetVal("LIST");

        // When validateHash is false, missing fields are not checked, so any of these values may
        // be null.
        CookieContent cookieContent = new CookieContent(authLevel,
                                                        authIdentifier,
                                                        sessionIdentifier,
                                                        clientIPAddress,
                                                        sst,
                                                        srt,
                                                        mist,
                                                        list);
        // Return the cookie content
        logger.exiting(CLASS_NAME, "getDecryptedCookieParams", cookieContent);
        return cookieContent;
	} // end of function

	/**
	 * This method performs Cipher.AES decryption 
	 * 
	 * @param decryptKey
	 *            is the decryption key
	 * @param encryptedBytes
	 *            is the cookie in bytes format that is to be decrypted
	 * 
	 * @return Returns the DECRYPTED value of the cookie else returns NULL
	 * 
	 * @throws NAPException
	 */
	public static byte[] doAESDecryption(byte[] decryptKey,
			byte[] encryptedBytes) throws NAPException {

		final String METHOD_NAME = "doAESEncryption";
		logger.entering(CLASS_NAME,"doAESEncryption");

		byte[] decrypted = null;
		// the first 16 bytes hold the IV, the rest is the ciphertext
		byte[] salt = new byte[16] ;
		byte[] bytesToDecrypt = null;
		// Input shorter than one IV is rejected before any copying. If the remainder after the IV
		// is not a whole number of 16-byte AES blocks, doFinal fails, and that failure is wrapped
		// below.
		if (encryptedBytes.length < 16)
			throw new NAPException("Cookie too short to decrypt");
		// For example, 48 input bytes give a 16-byte IV and 32 bytes (two blocks) of ciphertext.
		System.arraycopy(encryptedBytes, 0, salt, 0, 16);
		bytesToDecrypt = new byte[encryptedBytes.length - 16] ;
		System.arraycopy(encryptedBytes, 16, bytesToDecrypt, 0, encryptedBytes.length - 16);
		
		// This is built outside the try, so a null or empty key surfaces as
		// IllegalArgumentException instead of NAPException. An AES key of the wrong length fails
		// in init and is wrapped.
		SecretKeySpec skeySpec = new SecretKeySpec(decryptKey, "AES");

		try {

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec IVSpec = new IvParameterSpec(salt);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, IVSpec);
			// A wrong key or tampered data usually shows up as BadPaddingException. Every cipher
			// failure becomes a NAPException.
			decrypted = cipher.doFinal(bytesToDecrypt);

		} catch (NoSuchAlgorithmException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in decryption", e);
			throw new NAPException("Exception in decryption", e);
		} catch (NoSuchPaddingException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in decryption", e);
			throw new NAPException("Exception in decryption", e);
		} catch (InvalidKeyException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in decryption", e);
			throw new NAPException("Exception in decryption", e);
		} catch (InvalidAlgorithmParameterException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in decryption", e);
			throw new NAPException("Exception in decryption", e);
		} catch (IllegalBlockSizeException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in decryption", e);
			throw new NAPException("Exception in decryption", e);
		} catch (BadPaddingException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in decryption", e);
			throw new NAPException("Exception in decryption",e);
		} // end of try,catch


		logger.exiting(CLASS_NAME, "doAESEncryption");
		return decrypted;
	} // end of function
	
	//creates the string on which validation hash will be generated 
	//from the cookie's identifying fields, excluding the validate hash field 
	private String getStringForHash(ObKeyValMap cookieParams) throws NAPException{
		final String METHOD_NAME = "getStringForHash";
		logger.entering(CLASS_NAME, "getStringForHash");
		
		String tempStr = null;
		StringBuffer sbuff = new StringBuffer();
		
		// The fields are concatenated in a fixed order: Salt (version 4 only), AuthId, Ip, ACL,
		// TCT (version 4) or SST (other versions), SRT (version 3 only), SessionId. This order and
		// the version rules must match how the cookie's hash was produced, or every cookie fails
		// the check.
		if(this.napVersion == NAPVersion.VERSION_4){
			tempStr = cookieParams.GetVal("Salt");
			if(tempStr == null){
				logger.severe("Salt field not found in the cookie");
				throw new NAPException("Salt field not found in the cookie");
			}
			else{
				sbuff.append(tempStr);
			}
		}
		
		tempStr = cookieParams.GetVal("AuthId");
		if(tempStr == null){
			logger.severe("AuthId field not found in the cookie");
			throw new NAPException("AuthId field not found in the cookie");
		}
		else{
			sbuff.append(tempStr);
		}
		
		tempStr = cookieParams.GetVal("Ip");
		if(tempStr == null){
			logger.severe("IP field not found in the cookie");
			throw new NAPException("IP field not found in the cookie");
		}
		else{
			sbuff.append(tempStr);
		}
		
		tempStr = cookieParams.GetVal("ACL");
		if(tempStr == null){
			logger.severe("ACL field not found in the cookie");
			throw new NAPException("ACL field not found in the cookie");
		}
		else{
			sbuff.append(tempStr);
		}
		
		if(this.napVersion == NAPVersion.VERSION_4){
			tempStr = cookieParams.GetVal("TCT");
			if(tempStr == null){
				logger.severe("TCT field not found in the cookie");
				throw new NAPException("TCT field not found in the cookie");
			}
			else{
				sbuff.append(tempStr);
			}
		}
		else{
			tempStr = cookieParams.GetVal("SST");
			if(tempStr == null){
				logger.severe("SST field not found in the cookie");
				throw new NAPException("SST field not found in the cookie");
			}
			else{
				sbuff.append(tempStr);
			}
		}
		
		if(this.napVersion == NAPVersion.VERSION_3){
			tempStr = cookieParams.GetVal("SRT");
			if(tempStr == null){
				logger.severe("SRT field not found in the cookie");
				throw new NAPException("SRT field not found in the cookie");
			}
			else{
				sbuff.append(tempStr);
			}
		}
		
		tempStr = cookieParams.GetVal("SessionId");
		if(tempStr == null){
			logger.severe("SessionId field not found in the cookie");
			throw new NAPException("SessionId field not found in the cookie");
		}
		else{
			sbuff.append(tempStr);
		}
		
		logger.exiting(CLASS_NAME, "getStringForHash");
		return sbuff.toString();
	}
	
	/**
	   * This method performs Cipher.AES decryption
	   *
	   * @param bytesToDecrypt is the Base64 encoded data that is to be decrypted
	   * @param decryptKey is the decryption key
	   * @return Returns the DECRYPTED value of the data else returns NULL
	   * @throws NAPException
	   */
	  public static byte[] decryptString(byte[] bytesToDecrypt,
	                                                  byte[] decryptKey)
	      throws NAPException
	  {
	    final String METHOD_NAME = "decryptString";
	    logger.entering(CLASS_NAME,METHOD_NAME);
	    if(bytesToDecrypt == null){
	      logger.log(Level.SEVERE, "COOKIE_STR_NULL");
	      return null;
	    }
	    
	    // Unlike the cookie path, this expects plain Base64 with no hex layer. A null input
	    // returns null instead of throwing.
	    byte[] base64strtodecrypt = Base64.decodeBase64(bytesToDecrypt);
	    // Now decrypt the data using AES algorithm below
	    byte[] decrypted = doAESDecryption(decryptKey, base64strtodecrypt);

	    // If the decrypted data returned is null, then return null
	    if (decrypted == null)
	    {
	      logger.log(Level.SEVERE, "DECRYPTED_STR_NULL");
	      return null;
	    } // end of if
	    logger.exiting(CLASS_NAME, METHOD_NAME);
	    return decrypted;
	  } // end of function


	/**
	 * Creates the hash on the string passed
	 * @param stringToBeHashed
	 * @return returns hashed value
	 * @throws NAPException
	 */
	private byte[] createValidationHash(String stringToBeHashed) throws NAPException {
		// The encryptor is built with this decryptor's version, so both sides hash the same way.
		CookieEncryptor encryptor = new CookieEncryptor(napVersion);
		return encryptor.createValidationHash(stringToBeHashed);
	}

	/**
	 * 
	 * @param decryptedCookie is the cookie that has been decrypted completely, including decoding
	 * @return the validation hash value as present in the cookie
	 * @throws NAPException
	 */
	private byte[] getValidationHashFromCookie(byte[] decryptedCookie) throws NAPException{
		final String METHOD_NAME = "getValidationHashFrmCookie";
		logger.entering(CLASS_NAME, "getValidationHashFrmCookie");

		if(logger.isLoggable(Level.FINER)){
			logger.finer("decryptedCookie bytes "+CookieEncryptor.getByteArrayAsString(decryptedCookie));
		}
		// one char a byte, so that the index found is the byte offset
		String tempStr = new String (decryptedCookie, StandardCharsets.ISO_8859_1);

		// The first occurrence is used. A cookie without this key fails here, even if the hash
		// fields were all present.
		int indexOfValidateHash = tempStr.indexOf("validate=");

		if (indexOfValidateHash == -1) {
			NAPException exception = new NAPException(
					"No validation hash in cookie string " + new String(decryptedCookie));
			logger.throwing(CLASS_NAME,CLASS_NAME, exception);
			throw exception;
		}

		// The hash value is taken as every byte from just after "validate=" to the end of the
		// plaintext, so the validate field must come last. For example, with 60 plaintext bytes
		// and "validate=" at index 40, the value starts at 49 and is 11 bytes long.
		byte[] ValidateHashValue = new byte[decryptedCookie.length-(indexOfValidateHash + VALIDATE_HASH_KEY_LENGTH)];
		System.arraycopy(decryptedCookie, (indexOfValidateHash + VALIDATE_HASH_KEY_LENGTH), ValidateHashValue, 0, decryptedCookie.length-(indexOfValidateHash + VALIDATE_HASH_KEY_LENGTH)) ;

		byte[] hexDecodedHash = APPUtils.HexDecodeSpecialChars(ValidateHashValue);   

		logger.exiting(CLASS_NAME, "getValidationHashFrmCookie");
		return hexDecodedHash;
	}
}//end of the class
