/*
 * Stand-in for the XML security API: an element of a SAML 2.0 assertion, read with DOM.
 */
package oracle.security.xmlsec.saml2.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import oracle.security.xmlsec.util.XMLUtils;

public class SAMLElement {

    public static final String NS = "urn:oasis:names:tc:SAML:2.0:assertion";

    protected final Element element;

    protected SAMLElement(Element element) {
        this.element = element;
    }

    /** The child elements of the SAML namespace with this local name. */
    protected List<Element> children(String localName) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && NS.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName()))
                list.add((Element) n);
        return list;
    }

    /** The child elements with this local name, each wrapped as the given SAML type. */
    protected <T> List<T> children(String localName, Function<Element, T> wrap) {
        List<T> list = new ArrayList<T>();
        for (Element e : children(localName))
            list.add(wrap.apply(e));
        return list;
    }

    protected Element child(String localName) {
        List<Element> list = children(localName);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The attribute's value, or null when the element has none. */
    protected String attribute(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    protected Date date(String name) {
        String value = attribute(name);
        return value == null ? null : XMLUtils.parseDateTime(value);
    }
}
