/*
 * Stand-in for the XML security API: a SAML 2.0 assertion; verify checks its enveloped XML signature with javax.xml.crypto.dsig.
 */
package oracle.security.xmlsec.saml2.core;

import java.io.StringWriter;
import java.security.PublicKey;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.security.xmlsec.dsig.VerifyException;

public class Assertion extends SAMLElement {

    public Assertion(Element element) {
        super(element);
    }

    public String getID() {
        return attribute("ID");
    }

    public Date getIssueInstant() {
        return date("IssueInstant");
    }

    public Issuer getIssuer() {
        return new Issuer(child("Issuer"));
    }

    public Subject getSubject() {
        return new Subject(child("Subject"));
    }

    public Conditions getConditions() {
        return new Conditions(child("Conditions"));
    }

    public List<AuthnStatement> getAuthnStatements() {
        return children("AuthnStatement", AuthnStatement::new);
    }

    public List<AttributeStatement> getAttributeStatements() {
        return children("AttributeStatement", AttributeStatement::new);
    }

    public String toStringXML() throws TransformerException {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(out));
        return out.toString();
    }

    /**
     * Checks the enveloped signature of the assertion with the key: true when the signature and
     * its reference to this assertion are valid, false when there is no signature or it fails.
     */
    public boolean verify(PublicKey key) throws VerifyException {
        NodeList signatures = element.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (signatures.getLength() == 0)
            return false;
        try {
            DOMValidateContext context = new DOMValidateContext(key, signatures.item(0));
            context.setIdAttributeNS(element, null, "ID");
            XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
            String reference = ((javax.xml.crypto.dsig.Reference) signature.getSignedInfo().getReferences().get(0)).getURI();
            return ("#" + getID()).equals(reference) && signature.validate(context);
        } catch (Exception e) {
            throw new VerifyException("Cannot check the signature: " + e.getMessage(), e);
        }
    }
}
