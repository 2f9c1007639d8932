/*
 * Stand-in for the XML security API: XML helpers.
 */
package oracle.security.xmlsec.util;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class XMLUtils {

    /** Parses an xsd:dateTime, such as 2020-01-01T00:00:00Z. */
    public static Date parseDateTime(String text) {
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text.trim()).toGregorianCalendar().getTime();
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
