/*
 * Static helpers that turn assertion XML into an OAMIdentityAssertion, check its signature and
 * time window, pick a user id from it, and copy its fields into an identity Context as claims.
 * validateAssertion works on the library Assertion held inside an OAMIdentityAssertion, so it
 * takes an object produced by getOAMIdentityAssertion or by one of that class's constructors. The
 * class keeps no state of its own; its only field besides a constant is the shared server logger
 * that every method uses for debug and status messages.
 */
package oracle.security.wls.oam.util;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.security.idm.IdentityContext.Context;
import oracle.security.idm.IdentityContext.ContextException;
import oracle.security.idm.IdentityContext.DuplicateClaimException;
import oracle.security.idm.IdentityContext.UnknownClaimException;
import oracle.security.xmlsec.dsig.VerifyException;
import oracle.security.xmlsec.saml2.core.Assertion;
import oracle.security.xmlsec.saml2.core.Conditions;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import weblogic.logging.LoggingHelper;
import weblogic.logging.WLLevel;

public class OAMIdentityAssertionUtil {

	private static final Logger logger = LoggingHelper.getServerLogger();
	private static final String XDK_JAXP_PROVIDER_CLASS_NAME = "oracle.xml.jaxp.JXDocumentBuilderFactory";

	/**
	 * Unlike the string constructor of OAMIdentityAssertion, this lets parser and encoding errors
	 * escape as checked exceptions instead of turning them into a DOMException; runtime errors
	 * from init still propagate. It returns null only when the parsed document has no root
	 * element.
	 */
	public static OAMIdentityAssertion getOAMIdentityAssertion(
			String samlAssertion) throws ParserConfigurationException,
			UnsupportedEncodingException, SAXException, IOException {
		if(logger.isLoggable(WLLevel.DEBUG)){
			logger.log(WLLevel.DEBUG, "In OAMIdentityAssertionUtil : getOAMIdentityAssertion()");
		}
		Element node = null;
		OAMIdentityAssertion oamAssertion = null;

		InputStream isToken = new ByteArrayInputStream(
				samlAssertion.getBytes("UTF-8"));
		DocumentBuilder builder = DocumentBuilderFactory
				.newInstance(XDK_JAXP_PROVIDER_CLASS_NAME, null)
				.newDocumentBuilder();
		// As in OAMIdentityAssertion, every external entity resolves to empty input, so parsing
		// never reads outside the given text.
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document doc = builder.parse(isToken);
		node = doc.getDocumentElement();
		if (node != null) {
			oamAssertion = new OAMIdentityAssertion(node);
		}
		return oamAssertion;
	}

	/**
	 * The certificate is looked up under a fixed alias; KeyStore.getCertificate gives null when
	 * that alias is absent, and an entry that is not an X509Certificate makes the cast throw.
	 */
	private static X509Certificate getOAMCertificate(KeyStore keyStore)
			throws KeyStoreException, NoSuchAlgorithmException,
			CertificateException, FileNotFoundException, IOException {
		if(logger.isLoggable(WLLevel.DEBUG)){
			logger.log(WLLevel.DEBUG, "In OAMIdentityAssertionUtil : getOAMCertificate()");
		}
		X509Certificate oamCert = null;
		oamCert = (X509Certificate) keyStore
				.getCertificate("oam.assertion.cert");
		return oamCert;
	}

	/**
	 * Returns true only when the assertion and key store are both non-null, the certificate
	 * exists, the signature verifies against its public key and the current time falls inside the
	 * Conditions window. Missing pieces are logged and yield false, whereas a VerifyException is
	 * logged and rethrown wrapped in a plain Exception.
	 */
	public static boolean validateAssertion(OAMIdentityAssertion oamAssertion,
			KeyStore keyStore) throws Exception {
		if(logger.isLoggable(WLLevel.DEBUG)){
			logger.log(WLLevel.DEBUG, "In OAMIdentityAssertionUtil : validateAssertion()");
		}
		boolean isValidAssertion = false;

		X509Certificate oamCert = null;

		if (oamAssertion != null && keyStore != null) {
			Assertion samlAssertion = (Assertion) oamAssertion.getAssertion();
			if(logger.isLoggable(WLLevel.DEBUG)){
				logger.log(WLLevel.DEBUG, "keyStore "+keyStore);
			}
			//Call getOAM Certificate
			oamCert = getOAMCertificate(keyStore);

			try {
				if (samlAssertion != null) {
					if (oamCert != null) {
						isValidAssertion = samlAssertion.verify(oamCert
								.getPublicKey());
					} else {
						logger.log(WLLevel.INFO, "OAM certificate is invalid or null");
					}
				} else {
					logger.log(WLLevel.INFO, "OAM User Assertion is invalid or null");
				}
			} catch (VerifyException e) {
				logger.log(WLLevel.ERROR, "Failed to verify the digital signaturein SAML Assertion ", e);
				throw new Exception(e);
			}

			// The time window is checked only after the signature has passed; a failed signature
			// skips it and returns false.
			if (isValidAssertion == true) {

				// Check for the Time validity
				Date currDate = Calendar.getInstance().getTime();
				// The assertion must carry Conditions with both NotBefore and NotOnOrAfter,
				// because the Date comparisons below use them without null checks.
				Conditions samlCondition = samlAssertion.getConditions();
				Date assertionValidityStart = samlCondition.getNotBefore();
				Date assertionValidityEnd = samlCondition.getNotOnOrAfter();

				// The formatter is built only when debug logging is on, so the normal path does
				// not pay for it.
				if (logger.isLoggable(WLLevel.DEBUG)) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					logger.log(
									WLLevel.DEBUG,
									new StringBuilder()
											.append("[ Signature Verify Status: ")
											.append(isValidAssertion)
											.append(" ] && ")
											.append("[ Time Validity Check: ")
											.append(formatter
													.format(assertionValidityStart))
											.append(" < ")
											.append(formatter.format(currDate))
											.append(" < ")
											.append(formatter
													.format(assertionValidityEnd))
											.append(" ]").toString());
				}

				// The window includes its start and excludes its end. Example: with NotBefore at
				// 10:00:00 and NotOnOrAfter at 10:05:00, a current time of 10:00:00 or 10:04:59
				// gives true, while 10:05:00 gives false through the equals test. The
				// non-short-circuit & evaluates all three comparisons.
				isValidAssertion = !currDate
						.before(assertionValidityStart)
						& !currDate.equals(assertionValidityEnd)
						& !currDate.after(assertionValidityEnd);
			} else {
				logger.log(WLLevel.INFO, "Invalid OAM User Assertion");
			}

		} else {
			logger.log(WLLevel.INFO, "SAML Assertion not present in http request header");
		}
		return isValidAssertion;
	}

	/**
     * Get UserId from Assertion.
     * @param oam
     * @return String userId sent in assertion
     * @throws Exception
     */
    public static String fetchUserIdFromAssertion(OAMIdentityAssertion oam)
        throws Exception {
		if(logger.isLoggable(WLLevel.DEBUG)){
			logger.log(WLLevel.DEBUG, "In OAMIdentityAssertionUtil : fetchUserIdFromAssertion()");
		}
        String user = null;
        
        
        
        // A null assertion is logged at ALERT and rejected with an Exception that has no message.
        if (oam == null) {
        	logger.log(WLLevel.ALERT, "OAM User Assertion is null");
            throw new Exception();
        }
        
        // Get UserId from SPProvidedID/NameID

		//First try to read from the spProvidedId attribute
		user = oam.getSPProvidedID();
		// An SPProvidedID that is null, empty or only whitespace falls back to the NameID.
		if (user == null || user.trim().length() == 0) {
		    //Look for the uid inside the value returned by OAMIdentityAssertion getNameID()
		    String nameId = oam.getNameID();
		    // Defaults to the whole NameID, so a NameID without a uid pair is returned unchanged.
		    user = nameId;
		    
		    // The NameID is split on commas and each piece on =, and the value of a piece whose
		    // name is exactly uid is taken. Example: uid=user1,ou=people,dc=example gives user1.
		    // Matching is case-sensitive and does not trim spaces, so a piece written as "
		    // uid=user1" is not matched, and when uid appears more than once the last occurrence
		    // wins.
		    StringTokenizer stok = new StringTokenizer(nameId, ",");
		    while(stok.hasMoreTokens()) {
		        String temp = stok.nextToken();
		        String nameValuePair[] = temp.split("=");
		        if(nameValuePair[0].equals("uid")) {
		            // Read and return the userid attribute
		            user = nameValuePair[1];
		            if(logger.isLoggable(WLLevel.DEBUG)){
		            	logger.log(WLLevel.DEBUG, "UserId fetched from Assertion : "+user);
		            }
		            
		        }
		    }
		}
		
        return user; 
  
    }
    
    /**
     * Each non-null field is added under a fixed claim name, then every attribute whose name
     * starts with oracle:idm:claims is added under its own name; any ContextException,
     * UnknownClaimException or DuplicateClaimException from addClaim propagates to the caller.
     */
    public static Context getIdentityContext(OAMIdentityAssertion assertion)
    		throws ContextException, UnknownClaimException,
    		DuplicateClaimException {
    	
    	Context context = new Context();
    	
    	// Name ID value
    	String nameID = assertion.getNameID();
    	if (nameID != null) {
    		context.addClaim("oracle:idm:claims:nameid:value", nameID, true);
    	}
    	
    	// Name ID format
    	String nameIDFormat = assertion.getNameIDFormat();
    	if (nameIDFormat != null) {
    		context.addClaim("oracle:idm:claims:nameid:format", nameIDFormat, true);
    	}
    	
    	// NameID format qualifier
    	String nameIDRealm = assertion.getNameIDRealm();
    	if (nameIDRealm != null) {
    		context.addClaim("oracle:idm:claims:nameid:qualifier", nameIDRealm, true);
    	}
    	
    	// SPProvidedID
    	String spProvidedID = assertion.getSPProvidedID();
    	if (spProvidedID != null) {
    		context.addClaim("oracle:idm:claims:nameid:spprovidedid", spProvidedID, true);
    	}
    	
    	// Client's IP Address
    	String clientIP = assertion.getClientIP();
    	if (clientIP != null) {
    		context.addClaim("oracle:idm:claims:session:appclientip", clientIP, true);
    	}
    	
    	// Authentication Strength
    	String authStrength = assertion.getAuthenticationStrength();
    	if (authStrength != null) {
    		context.addClaim("oracle:idm:claims:session:authnlevel", authStrength, true);
    	}
    	
    	// OAM Session ID
    	String sessionId = assertion.getSessionId();
    	if (sessionId != null) {
    		context.addClaim("oracle:idm:claims:session:sessionid", sessionId, true);
    	}
    	
    	// init always creates this map, so it is never null here and keySet is safe to call.
    	// Example: an attribute named oracle:idm:claims:tenant:name is copied into the context,
    	// while one named mail is dropped.
    	Map<String,String> attributes = assertion.getAttributes();
    	Set<String> keys = attributes.keySet();
    	for(String key: keys) {
    		if (key.startsWith("oracle:idm:claims")) {
    			context.addClaim(key, attributes.get(key), true);
    		}
    	}
    	
		return context;
		
    }

}
