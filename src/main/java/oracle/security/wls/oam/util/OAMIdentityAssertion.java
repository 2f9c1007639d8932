/*
 * Parses a SAML 2.0 assertion, given either as XML text or as a DOM element, and copies its fields
 * into plain getters. Both constructors end in init, which wraps the element in an Assertion and
 * reads the first authentication statement, the subject's NameID and first subject confirmation,
 * the issuer and the first attribute statement. Three session attributes go into their own fields,
 * and every other attribute goes into a name-to-text map that keeps only its first value. token
 * holds the caller's input text, or the assertion serialized back to XML when the object was built
 * from an element.
 */
package oracle.security.wls.oam.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import oracle.security.xmlsec.saml2.core.Assertion;
import oracle.security.xmlsec.saml2.core.Attribute;
import oracle.security.xmlsec.saml2.core.AttributeStatement;
import oracle.security.xmlsec.saml2.core.AuthnStatement;
import oracle.security.xmlsec.saml2.core.NameID;
import oracle.security.xmlsec.saml2.core.SubjectConfirmation;
import oracle.security.xmlsec.util.XMLUtils;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class OAMIdentityAssertion {
	// The OAM Token Type (urn:oracle:oam:user:assertion:1.0)
	public static final String TOKEN_TYPE = "urn:oracle:oam:user:assertion:1.0";
	// The OAM SST Format Version
	public static final String SST_FORMAT_VERSION = "1.0";

	/**
	 * init compares each attribute's name against the first three of these names; an attribute
	 * matching none of them lands in attrMap.
	 */
	public static final String SESSIONID_URI = "urn:oasis:names:tc:SAML:2.0:profiles:session:sessionId";
	public static final String AUTHSTRENGTH_URI = "urn:oasis:names:tc:SAML:2.0:profiles:session:authenticationStrength";
	public static final String TIMELASTACTIVE_URI = "urn:oasis:names:tc:SAML:2.0:profiles:session:timeLastActive";
	public static final String TOKENFORMATVERSION_URI = "urn:oasis:names:tc:SAML:2.0:profiles:session:tokenFormatVersion";

	/**
	 * The named JAXP factory is loaded through DocumentBuilderFactory.newInstance with a null
	 * class loader, so parsing uses that provider rather than the platform default.
	 */
	private static final String XDK_JAXP_PROVIDER_CLASS_NAME = "oracle.xml.jaxp.JXDocumentBuilderFactory";
	/**
	 * The string constructor sets this before init runs, and init serializes the assertion only
	 * while it is still null, so the caller's exact text is kept.
	 */
	private String token = null;
	private String sessionId;
	private String nameIdentifier;
	private String nameIdentifierFormat;
	private String nameIdentifierRealm;
	private String issuerName;
	private String assertionId;
	private Date issueInstant;
	private Date authInstant;
	private String authStrength;
	/**
	 * Always SST_FORMAT_VERSION; it is never read from the assertion itself.
	 */
	private String tokenFormatVersion;
	private Date timeLastActive;
	private String spProvidedId;
	private String clientIP;
	private String authClass;
	/**
	 * Keyed by attribute name; if two attributes share a name, the later one overwrites the
	 * earlier.
	 */
	private Map<String, String> attrMap;
	private Assertion assertion;

	/**
	 * The element must carry at least one AuthnStatement, SubjectConfirmation and
	 * AttributeStatement, because the first of each is read without a size check; when called from
	 * the string constructor, any exception raised here becomes a DOMException.
	 */
	private void init(Element e) {
		assertion = new Assertion(e);
		// Get unique assertion id
		this.assertionId = assertion.getID();

		// Get authentication instant
		this.authInstant = ((AuthnStatement) assertion.getAuthnStatements().get(0))
				.getAuthnInstant();

		// Get authentication class
		this.authClass = ((AuthnStatement) assertion.getAuthnStatements().get(0)).getAuthnContext().getAuthnContextDeclRef();
		
		// Get subject id
		this.nameIdentifier = ((NameID) assertion.getSubject().getSubjectNameIdentifier())
				.getValue();

		// Get subject id format
		this.nameIdentifierFormat = ((NameID) assertion.getSubject()
				.getSubjectNameIdentifier()).getFormat();
		
		// Get subject id realm
		this.nameIdentifierRealm = ((NameID) assertion.getSubject()
				.getSubjectNameIdentifier()).getNameQualifier();
		
		// Get spId 
		this.spProvidedId = ((NameID) assertion.getSubject()
				.getSubjectNameIdentifier()).getSPProvidedID();
		
		// Get subject client ipaddress
		this.clientIP = ((SubjectConfirmation) assertion.getSubject().getSubjectConfirmations().get(0))
				.getSubjectConfirmationData().getAddress();

		// Get Issuer name
		this.issuerName = assertion.getIssuer().getIDName();

		// Get issue instant
		this.issueInstant = assertion.getIssueInstant();

		// Get Token format version
		this.tokenFormatVersion = SST_FORMAT_VERSION;

		// Only the first attribute statement is read, so attributes in any later statement are
		// ignored.
		AttributeStatement attrStatement = (AttributeStatement) assertion.getAttributeStatements()
				.get(0);
		attrMap = new HashMap<String, String>();
		List attrs = attrStatement.getAllAttributes();
		// A null or empty attribute list leaves attrMap empty and sessionId, authStrength and
		// timeLastActive null.
		if (attrs != null && !attrs.isEmpty()) {
			Iterator attrIter = attrs.iterator();
			while (attrIter.hasNext()) {
				Attribute attribute = (Attribute) attrIter.next();

				if (attribute.getName().equals(SESSIONID_URI)) {
					// The session id comes from the string form of the values, whereas the other
					// attributes take the text content of the first value node; in both cases only
					// the first value is kept.
					this.sessionId = attribute.getAttributeValueStrings()[0];
				} else if (attribute.getName().equals(AUTHSTRENGTH_URI)) {
					this.authStrength = ((Node) attribute.getAttributeValues()
							.get(0)).getTextContent();
				} else if (attribute.getName().equals(TIMELASTACTIVE_URI)) {
					// The text is converted to a Date by XMLUtils.parseDateTime.
					this.timeLastActive = XMLUtils.parseDateTime(((Node) attribute.getAttributeValues().get(0)).getTextContent());
				} else {
					// Example: an attribute named oracle:idm:claims:x with values a and b is
					// stored as x mapped to a.
					this.attrMap.put(attribute.getName(), ((Node) attribute.getAttributeValues().get(0)).getTextContent());
				}
			}
		}

		// Serialization runs last, and its checked TransformerException is wrapped in an unchecked
		// IllegalStateException so that neither constructor has to declare it.
		try {
			if (this.token == null) {
				this.token = assertion.toStringXML();
			}
		} catch (TransformerException e1) {
			throw new IllegalStateException(e1);
		}
	}

	/**
	 * Any failure, whether an encoding, parse or missing-element error from init, is rethrown as a
	 * DOMException with code SYNTAX_ERR and the cause is dropped.
	 */
	public OAMIdentityAssertion(String input) {
		try {
			// Assigned before parsing so that init sees a non-null token and keeps this text
			// instead of re-serializing the element.
			this.token = input;
			InputStream isToken = new ByteArrayInputStream(
					input.getBytes("UTF-8"));
			DocumentBuilder builder = DocumentBuilderFactory
					.newInstance(XDK_JAXP_PROVIDER_CLASS_NAME, null)
					.newDocumentBuilder();
			// Each external entity or DTD reference resolves to empty input, so nothing outside
			// the given string is fetched during parsing.
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = builder.parse(isToken);
			init(doc.getDocumentElement());
		} catch (Exception e) {
			throw new DOMException(DOMException.SYNTAX_ERR, "Error parsing xml string");
		}

	}

	/**
	 * token is still null here, so init fills it with the element serialized to XML; exceptions
	 * from init propagate unchanged.
	 */
	public OAMIdentityAssertion(Element e) {
		init(e);
	}

	/**
	 * Package-private and typed as Object; OAMIdentityAssertionUtil casts it back to Assertion to
	 * verify the signature and the conditions.
	 */
	Object getAssertion() {
		return assertion;
	}

	/**
	 * Returns the constant whatever the assertion contains.
	 */
	public String getType() {
		return TOKEN_TYPE;
	}

	public String getTokenFormatVersion() {
		return tokenFormatVersion;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getNameID() {
		return nameIdentifier;
	}
	
	public String getNameIDFormat() {
	    return nameIdentifierFormat;
	}
	
	public String getSPProvidedID() {
		return spProvidedId;
	}
	
	public String getNameIDRealm() {
	    return nameIdentifierRealm;
	}

	public String getClientIP() {
		return clientIP;
	}

	public String getIssuer() {
		return issuerName;
	}

	public Date getIssueInstant() {
		return issueInstant;
	}

	public Date getAuthenticationInstant() {
		return authInstant;
	}

	public String getAuthenticationStrength() {
		return authStrength;
	}

	public String getAuthenticationClass() {
		return authClass;
	}

	public Date getTimeLastActive() {
		return timeLastActive;
	}

	public String getAssertionID() {
		return assertionId;
	}

	/**
	 * Returns the internal map itself, so any change a caller makes is visible to every later
	 * caller.
	 */
	public Map<String, String> getAttributes() {
		return attrMap;
	}

	/**
	 * Returns either the exact input string or the XML that init serialized.
	 */
	public String getStringValue() {
		return token;
	}
}
