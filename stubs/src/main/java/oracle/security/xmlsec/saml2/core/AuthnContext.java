/*
 * Stand-in for the XML security API: the context of an authentication.
 */
package oracle.security.xmlsec.saml2.core;

import org.w3c.dom.Element;

public class AuthnContext extends SAMLElement {

    AuthnContext(Element element) {
        super(element);
    }

    public String getAuthnContextDeclRef() {
        Element ref = child("AuthnContextDeclRef");
        return ref == null ? null : ref.getTextContent();
    }
}
