/*
 * Builds one space-separated string from a list of values. Each item is hex-coded for '%', '=',
 * space and newline, so spaces inside an item cannot be mistaken for separators.
 */
package oracle.security.am.common.nap.util;

import java.util.Iterator;
import java.util.List;

public class ValList {
    private StringBuilder valListStr = new StringBuilder("");

    public ValList( ) {
    }

    /**
     * A null list throws NullPointerException at iterator().
     */
    public ValList(List<String> list) {
        Iterator<String> listIterator = list.iterator();
        while (listIterator.hasNext()) {
            appendEncoded(listIterator.next());
        }
    }   
    
    public String GetString( ) {     
        return valListStr.toString( );
    }

    public void FromString( String str ) {
    }


    private void appendEncoded(String str) {
        // A space is added only before the second and later items, so the string never starts with
        // a separator.
        if (valListStr.length( ) > 0) {
            valListStr.append(" ");
        }
        String encodedStr = encodeString(str);
        valListStr.append(encodedStr);
    }

    private String encodeString(String str) {
        String encodedstr = null;
        byte[] charstoEscape = { '%','=',' ','\n' };
        ObHexCoder hexencoder = ObHexCoder.instance( );
        encodedstr = hexencoder.encode(str, charstoEscape);
        return encodedstr;
    }
    
}
