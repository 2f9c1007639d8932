/*
 * Stand-in for the XML security API: the data of a subject confirmation.
 */
package oracle.security.xmlsec.saml2.core;

import org.w3c.dom.Element;

public class SubjectConfirmationData extends SAMLElement {

    SubjectConfirmationData(Element element) {
        super(element);
    }

    public String getAddress() {
        return attribute("Address");
    }
}
