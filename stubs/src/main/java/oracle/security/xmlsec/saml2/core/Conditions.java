/*
 * Stand-in for the XML security API: the validity window of an assertion.
 */
package oracle.security.xmlsec.saml2.core;

import java.util.Date;

import org.w3c.dom.Element;

public class Conditions extends SAMLElement {

    Conditions(Element element) {
        super(element);
    }

    public Date getNotBefore() {
        return date("NotBefore");
    }

    public Date getNotOnOrAfter() {
        return date("NotOnOrAfter");
    }
}
