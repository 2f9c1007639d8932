/*
 * Stand-in for the XML security API: an attribute statement.
 */
package oracle.security.xmlsec.saml2.core;

import java.util.List;

import org.w3c.dom.Element;

public class AttributeStatement extends SAMLElement {

    AttributeStatement(Element element) {
        super(element);
    }

    public List<Attribute> getAllAttributes() {
        return children("Attribute", Attribute::new);
    }
}
