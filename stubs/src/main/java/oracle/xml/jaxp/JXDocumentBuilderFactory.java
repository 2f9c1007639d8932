/*
 * Stand-in for the XML security API: the parser factory the code names, on the JDK's own namespace-aware parser.
 */
package oracle.xml.jaxp;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class JXDocumentBuilderFactory extends DocumentBuilderFactory {

    private final DocumentBuilderFactory jdk = DocumentBuilderFactory.newDefaultInstance();

    public JXDocumentBuilderFactory() {
        jdk.setNamespaceAware(true);
    }

    /**
     * Flags like setValidating never reach the builders, which always parse namespace-aware,
     * unlike a JAXP factory's.
     */
    @Override
    public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        return jdk.newDocumentBuilder();
    }

    @Override
    public void setAttribute(String name, Object value) {
        jdk.setAttribute(name, value);
    }

    @Override
    public Object getAttribute(String name) {
        return jdk.getAttribute(name);
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException {
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException {
        return jdk.getFeature(name);
    }
}
