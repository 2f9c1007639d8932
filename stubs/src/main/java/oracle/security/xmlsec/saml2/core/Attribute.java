/*
 * Stand-in for the XML security API: an attribute with its values.
 */
package oracle.security.xmlsec.saml2.core;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Attribute extends SAMLElement {

    Attribute(Element element) {
        super(element);
    }

    public String getName() {
        return attribute("Name");
    }

    /** The AttributeValue elements. */
    public List<Node> getAttributeValues() {
        return new ArrayList<Node>(children("AttributeValue"));
    }

    public String[] getAttributeValueStrings() {
        List<Element> values = children("AttributeValue");
        String[] strings = new String[values.size()];
        for (int i = 0; i < strings.length; i++)
            strings[i] = values.get(i).getTextContent();
        return strings;
    }
}
