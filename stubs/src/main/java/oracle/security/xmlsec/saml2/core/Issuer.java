/*
 * Stand-in for the XML security API: the issuer of an assertion.
 */
package oracle.security.xmlsec.saml2.core;

import org.w3c.dom.Element;

public class Issuer extends SAMLElement {

    Issuer(Element element) {
        super(element);
    }

    public String getIDName() {
        return element.getTextContent();
    }
}
