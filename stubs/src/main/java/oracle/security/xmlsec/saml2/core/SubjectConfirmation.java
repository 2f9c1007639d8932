/*
 * Stand-in for the XML security API: how a subject is confirmed.
 */
package oracle.security.xmlsec.saml2.core;

import org.w3c.dom.Element;

public class SubjectConfirmation extends SAMLElement {

    SubjectConfirmation(Element element) {
        super(element);
    }

    public SubjectConfirmationData getSubjectConfirmationData() {
        return new SubjectConfirmationData(child("SubjectConfirmationData"));
    }
}
