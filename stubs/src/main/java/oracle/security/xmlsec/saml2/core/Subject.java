/*
 * Stand-in for the XML security API: the subject of an assertion.
 */
package oracle.security.xmlsec.saml2.core;

import java.util.List;

import org.w3c.dom.Element;

public class Subject extends SAMLElement {

    Subject(Element element) {
        super(element);
    }

    public NameID getSubjectNameIdentifier() {
        return new NameID(child("NameID"));
    }

    public List<SubjectConfirmation> getSubjectConfirmations() {
        return children("SubjectConfirmation", SubjectConfirmation::new);
    }
}
