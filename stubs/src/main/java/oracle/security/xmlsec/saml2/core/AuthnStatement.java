/*
 * Stand-in for the XML security API: an authentication statement.
 */
package oracle.security.xmlsec.saml2.core;

import java.util.Date;

import org.w3c.dom.Element;

public class AuthnStatement extends SAMLElement {

    AuthnStatement(Element element) {
        super(element);
    }

    public Date getAuthnInstant() {
        return date("AuthnInstant");
    }

    public AuthnContext getAuthnContext() {
        return new AuthnContext(child("AuthnContext"));
    }
}
