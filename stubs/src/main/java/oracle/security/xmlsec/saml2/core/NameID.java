/*
 * Stand-in for the XML security API: the name identifier of a subject.
 */
package oracle.security.xmlsec.saml2.core;

import org.w3c.dom.Element;

public class NameID extends SAMLElement {

    NameID(Element element) {
        super(element);
    }

    public String getValue() {
        return element.getTextContent();
    }

    public String getFormat() {
        return attribute("Format");
    }

    public String getNameQualifier() {
        return attribute("NameQualifier");
    }

    public String getSPProvidedID() {
        return attribute("SPProvidedID");
    }
}
